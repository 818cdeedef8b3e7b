package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Script pages (src/test/resources/script under /script/) run in the web application as
 * mvn jetty:run runs it: closures, member functions, CreateUUID per request, ValueList of a column.
 */
class ScriptPagesTest {

    private static WebApp app;
    private static int port;

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40", "coldfusion.jsp.JRunTagLibraryInfo", "coldfusion.tagext.GenericTag");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        app = WebApp.start(WebApp.copy("script"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/script/" + page);
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String page(String page) throws IOException {
        return WebApp.body(get(page), 200);
    }

    @Test
    void closureAssignedAndPassedToArrayMap() throws Exception {
        String html = page("closure.cfm");
        assertTrue(html.contains("[6]") && html.contains("[11,12,13]"), html);
    }

    @Test
    void memberFunctionsOnStructArrayString() throws Exception {
        String html = page("member.cfm");
        assertTrue(html.contains("[YES]") || html.contains("[true]"), html);
        assertTrue(html.contains("[3][ABC]"), html);
    }

    @Test
    void createUUIDDiffersPerRequest() throws Exception {
        assertNotEquals(page("uuid.cfm"), page("uuid.cfm"));
    }

    @Test
    void valueListOfQueryColumn() throws Exception {
        assertTrue(page("valuelist.cfm").contains("[a,b]"));
    }

    @Test
    void builtinCallInTagAttribute() throws Exception {
        String html = page("attrcall.cfm");
        assertTrue(html.contains("[a2]"), html);
    }

    @Test
    void evaluateOfArrayStructAndClosure() throws Exception {
        String html = page("evaluate.cfm");
        assertTrue(html.contains("[[1,[2,3],{\"B\":4}]][1][6][3][[\"1!\",\"2!\"]]"), html);
    }

    @Test
    void memberCallsOnArrayAndStructLiterals() throws Exception {
        String html = page("literalmember.cfm");
        assertTrue(html.contains("[4,5,][3][2]"), html);
    }

    @Test
    void encodeForHtml() throws Exception {
        assertTrue(page("encode.cfm").contains("[&lt;a&gt;]"));
    }

    // IIf evaluates the chosen expression string, DE quotes a string for it; JavaCast gives the Java type
    @Test
    void iifDeAndJavaCastReturnTheirValues() throws Exception {
        String html = page("values.cfm");
        assertTrue(html.contains("[many \"n\"][200][java.lang.Integer:[J:YES]"), html);
    }

    @Test
    void directoryAndFileFunctionsCreateListMoveAndDelete() throws Exception {
        String html = page("files.cfm");
        assertTrue(html.contains("[a.txt,c.txt][3][NO]"), html);
    }

    // an XML element as a struct of its child elements, through the functions and their member forms
    @Test
    void xmlNodeFunctionsCountListDeleteUpdateAndClearChildren() throws Exception {
        String html = page("xmlnodes.cfm");
        assertTrue(html.contains("[3:a,b,a:YES][3:a,a,c][NO]"), html);
    }

    // a member call on a literal as the operand of an operator and as the expression of #...#
    @Test
    void memberCallsOnLiteralsAsOperands() throws Exception {
        String html = page("literaloperand.cfm");
        assertTrue(html.contains("[4][n=4-5][20]"), html);
    }

    @Test
    void scriptParametersTakeAttributes() throws Exception {
        String html = page("paramattributes.cfm");
        assertTrue(html.contains("[abab][the name:true][query:2]"), html);
    }

    // literals in a cfelseif condition, as the whole if condition and as the sides of a ternary
    @Test
    void literalsInConditionsAndTernaries() throws Exception {
        String html = page("literalcondition.cfm");
        assertTrue(html.replaceAll("\\s", "").contains("[B][D][E][F][H][2]"), html);
    }

    // a function held in an array element or a struct key, called through the index or the key
    @Test
    void functionInArrayElementOrStructKeyIsCalled() throws Exception {
        String html = page("i23destr_fncall.cfm");
        assertTrue(html.contains("[2][30][8][10]"), html);
    }

    // [a, b] = ..., {x, y} = ..., var [p, q] = f() and var {v, w} = ... in a function; a skipped
    // position, nested patterns, a renamed key and rest
    @Test
    void destructuringAssignsEachVariable() throws Exception {
        String html = page("i23destr_destruct.cfm");
        assertTrue(html.contains("[1,2][10,20][12:NO][5,7,8,9,10][K:2]"), html);
    }

    // a pattern longer than the array, and an array element that is not a function, called
    @Test
    void destructuringPastTheEndAndCallingANonFunctionElementFail() throws Exception {
        String html = page("i23destr_errors.cfm");
        assertTrue(html.contains("[The index 3 is out of bounds") && html.contains("[Entity has incorrect type for being called as a function: 1.]"), html);
    }
}
