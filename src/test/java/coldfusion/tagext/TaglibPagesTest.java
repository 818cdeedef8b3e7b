package coldfusion.tagext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One page per tag family, run in the web application (src/main/webapp with the pages of
 * src/test/resources/taglib under /taglib/) from the program's start, as mvn jetty:run runs it.
 * The tags resolve through WEB-INF/cftags/META-INF/taglib.tld and are checked against
 * cfml_data.xml. Skipped until the start-up chain and the page compiler are in the build.
 */
class TaglibPagesTest {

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
        Path root = WebApp.copy("taglib");
        // a tag in the server's custom tag folder, the default entry of lib/neo-runtime.xml
        Path tags = Files.createDirectories(root.resolve("WEB-INF/cfusion/CustomTags"));
        Files.writeString(tags.resolve("servertag.cfm"), "<cfif thisTag.executionMode is \"start\">Server tag;</cfif>");
        app = WebApp.start(root);
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/taglib/" + page);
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
    void outputFlushAndSilent() throws Exception {
        String html = page("output.cfm");
        assertTrue(html.contains("[2]") && html.contains("[flushed]"), html);
        assertFalse(html.contains("hidden"), html);
    }

    @Test
    void languageConstructsBuiltinFunctionsAndEvaluate() throws Exception {
        // conditions, the loop forms, switch, try/catch, a user function with a default, script,
        // one built-in function of each family and Evaluate on a string built at run time
        String html = page("language.cfm").replaceAll("\\s+", "");
        assertTrue(html.contains("three;123;c1c2;abc;1020;K=v;1:one;case3;caughtboom;hibob!hiann?;script10;"), html);
        assertTrue(html.contains("ABC32YES20242YES7;6;YES;"), html);
        // boolean literals as simple values, equal to each other and in a WDDX packet; a variable
        // read only inside a quoted string
        assertTrue(html.contains("YESYES2YES;q;"), html);
    }

    @Test
    void includeModuleAndCustomTags() throws Exception {
        String html = page("include.cfm");
        assertTrue(html.contains("included hi;"), html);
        assertTrue(html.contains("Hello Custom;") && html.contains("Hello Module;") && html.contains("Hello Imported;"), html);
        assertTrue(html.contains("Server tag;Server tag;"), html);
    }

    @Test
    void paramSettingProcessingDirectiveAbortAndExit() throws Exception {
        String html = page("control.cfm");
        assertTrue(html.contains("n=5;") && html.contains("in tag;") && html.contains("end;"), html);
        assertFalse(html.contains("not shown") || html.contains("after abort"), html);
    }

    @Test
    void throwRethrowAndTryCatch() throws Exception {
        String html = page("exceptions.cfm");
        assertTrue(html.contains("caught boom;") && html.contains("rethrown again;"), html);
    }

    @Test
    void errorNamesTheTemplateThatShowsAnError() throws Exception {
        assertTrue(body(get("errorpage.cfm")).contains("error handler: handled elsewhere"));
    }

    @Test
    void lockSaveContentTimerAndLog() throws Exception {
        String html = page("lock.cfm");
        assertTrue(html.contains("locked;") && html.contains("[kept]") && html.contains("timed;") && html.contains("logged;"), html);
    }

    @Test
    void headerAndCookie() throws Exception {
        HttpURLConnection c = get("headers.cfm");
        assertEquals(200, c.getResponseCode());
        assertEquals("yes", c.getHeaderField("X-Taglib"));
        assertTrue(String.valueOf(c.getHeaderFields().get("Set-Cookie")).toUpperCase().contains("TAGLIB=COOKIE"));
    }

    @Test
    void locationRedirects() throws Exception {
        HttpURLConnection c = get("location.cfm");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").endsWith("output.cfm"));
    }

    @Test
    void contentResetsTheOutputAndSetsTheType() throws Exception {
        HttpURLConnection c = get("content.cfm");
        String text = body(c);
        assertTrue(c.getContentType().startsWith("text/plain"));
        assertEquals("plain text", text.trim());
    }

    @Test
    void fileDirectoryAndZip() throws Exception {
        assertTrue(page("files.cfm").contains("file content;files=1;entries=1"));
    }

    @Test
    void formControlsAndTheirServerSideValidation() throws Exception {
        String html = page("form.cfm");
        assertTrue(html.contains("<form") && html.contains("name=\"age\"") && html.contains("<select") && html.contains("<textarea"), html);
        assertTrue(html.contains("age_CFFORMINTEGER") && html.contains("age_CFFORMREQUIRED"), html);

        HttpURLConnection post = get("form.cfm");
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("age=abc&age_CFFORMINTEGER=Age+must+be+a+number&age_CFFORMREQUIRED=Age+is+needed".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(body(post).contains("Age must be a number"));
    }

    @Test
    void dumpShowsTheStructure() throws Exception {
        String html = page("dump.cfm");
        assertTrue(html.contains("cfdump_struct") && html.contains("a struct") && html.contains("KEY") && html.contains("value"), html);
    }

    @Test
    void queryOfQueriesSetsNameAndResult() throws Exception {
        assertTrue(page("qoq.cfm").contains("rows=2;2"));
    }

    // a '--' inside a string literal starts no comment, so the marker after it takes the value
    @Test
    void positionalParamAfterDashesInALiteralIsBound() throws Exception {
        String html = page("qoqparams.cfm");
        assertTrue(html.contains("id=2;"), html);
    }

    @Test
    void anAttributeOfTheWrongTypeFailsTheCompile() throws Exception {
        HttpURLConnection c = get("badattribute.cfm");
        String html = body(c);
        assertEquals(500, c.getResponseCode());
        assertTrue(html.toLowerCase().contains("maxrows"), html);
    }

    // a Java error (a setter that does not link) gets the error page, not a cut-off answer
    @Test
    void aJavaErrorShowsTheErrorPage() throws Exception {
        HttpURLConnection c = get("javaerror.cfm");
        String html = body(c);
        assertEquals(500, c.getResponseCode());
        assertTrue(html.contains("<h1>setMaxrows(int)</h1>"), html);
    }

    // the form tags pass ordinary HTML attributes through to their elements
    @Test
    void formTagsPassHtmlAttributesThrough() throws Exception {
        String html = page("tags2_form.cfm");
        assertTrue(html.contains("class=\"fk\""), html);
        assertTrue(html.contains("class=\"k\"") && html.contains("size=\"5\"") && html.contains("id=\"myid\""), html);
        assertTrue(html.contains("checked=\"checked\"") && html.contains("class=\"sk\"") && html.contains("rows=\"3\""), html);
    }

    // cfassociate fills the base tag's THISTAG; the base template path is the requested page's
    // inside an include and a component; the base tag list leaves out internal tags
    @Test
    void baseTagDataPathsAndList() throws Exception {
        String html = page("tags2_base.cfm");
        assertTrue(html.contains("[kids=2b]"), html);
        assertTrue(html.contains("[inc=tags2_base.cfm,tags2_base.cfm]"), html);
        assertTrue(html.contains("[cfc=tags2_base.cfm][CFOUTPUT]"), html);
    }

    // a custom tag called again in one request starts from its own attributes, THISTAG and
    // VARIABLES: cfdump, writeDump, trace and an own tag in a loop; an unprefixed variable of the
    // base tag through GetBaseTagData; cfassociate from a loop
    @Test
    void customTagCalledInALoopStartsAfresh() throws Exception {
        String html = page("tagstate.cfm").replaceAll("\\s+", "");
        assertTrue(html.contains("11;22;33;") && html.contains("cfdump\">7</div><divclass=\"cfdump\">8</div>"), html);
        assertTrue(html.contains("[t]lapj=1</div>") && html.contains("[t]lapj=2</div>"), html);
        assertTrue(html.contains("[n=1,1][n=2,2][n=3,3]") && !html.contains("[stale]"), html);
        assertTrue(html.contains("[fruit][fruit][fruit][kids=123]"), html);
    }

    // in a cffunction with output="true" #expr# is evaluated and ## is a #, as in cfoutput;
    // without it the text stays as written
    @Test
    void functionWithOutputTrueEvaluatesHashes() throws Exception {
        String html = page("fnoutput.cfm");
        assertTrue(html.contains("Hello Ann! #1|plain #1+1#"), html);
    }

    // cfmodule(...) in script without a body runs the tag once (hasEndTag NO), as the tag
    // without an end tag does; with a body it runs in start and end mode
    @Test
    void scriptModuleCallWithoutBodyRunsOnce() throws Exception {
        String html = page("scriptmodule.cfm").replaceAll("\\s+", "");
        assertTrue(html.contains("[sstartNO][tstartNO][bstartYES]body[bendYES]"), html);
        assertFalse(html.contains("[send"), html);
    }

    // cfloop(...) { } in script loops as the tag does: from/to/step, list with delimiters,
    // array, query and condition, with break and continue
    @Test
    void scriptCfloopCallLoops() throws Exception {
        String html = page("scriptloop.cfm");
        assertTrue(html.contains("A:15 B:xy C:4 D:ab E:123"), html);
    }

    // cffile append writes a number as the page shows it (42, not 42.0), as write does
    @Test
    void fileAppendWritesNumbersAsShown() throws Exception {
        String html = page("append.cfm");
        assertTrue(html.contains("[42|42|420.5][84]"), html);
    }

    // cfzip storepath="no" still takes the files of subfolders, without their path; a cfzipparam
    // content number is stored as the page shows it
    @Test
    void zipWithoutStorePathTakesSubfolderFiles() throws Exception {
        String html = page("zip.cfm");
        assertTrue(html.contains("[a.txt,c.txt][42]"), html);
    }

    // a file error names its file: cffile move of a missing source, cfloop over a folder and
    // cffile read of a missing file
    @Test
    void fileErrorsNameTheirFile() throws Exception {
        String html = page("filemsgs.cfm");
        String d = html.substring(html.indexOf("[dir=") + 5, html.indexOf(']', html.indexOf("[dir=")));
        assertTrue(html.contains("[The source file " + d + "/gone.txt does not exist.]"), html);
        assertTrue(html.contains("[" + d + " is not a file that can be used here.]"), html);
        assertTrue(html.contains(d + "/none.txt"), html);
    }

    // the error page writes the program's messages as they are: they are HTML already
    @Test
    void theErrorPageWritesMessagesOnce() throws Exception {
        String html = body(get("errparse.cfm"));
        assertTrue(html.contains("<p>The error is at the text &gt;.</p>"), html);
        html = body(get("errqoq.cfm"));
        assertTrue(html.contains("<p><br><b>Query Of Queries runtime error.</b><br>"), html);
    }

    // an html cfslider without a name takes a generated id
    @Test
    void htmlSliderWithoutNameRenders() throws Exception {
        String html = page("slider.cfm");
        assertTrue(html.contains("_cfslider_cf_slider") && html.contains("[done]"), html);
    }

    // an html cfslider run again in a loop keeps the default range 0 to 100
    @Test
    void htmlSliderAgainInALoopKeepsItsRange() throws Exception {
        String html = page("sliderloop.cfm");
        assertTrue(html.contains("'s2',false,null,20,5,0.0,100.0,") && html.contains("[done]"), html);
    }

    // a cfmediaplayer with borders shown sizes its container to the player plus the border widths
    @Test
    void mediaPlayerWithBordersSizesItsContainer() throws Exception {
        String html = page("mediaplayer.cfm");
        assertTrue(html.contains("style=width:410.0px;height:320.0px;") && html.contains("style=width:400.0px;></div>"), html);
    }

    // cftextarea writes its onkeypress handler without maxlength validation too
    @Test
    void textareaWritesItsOnKeyPress() throws Exception {
        assertTrue(page("textarea.cfm").contains("onKeyPress=\"doKey()\""));
    }

    // in an xml cfform the instance holds the checked radio's value and nothing for an unchecked box
    @Test
    void xmlFormInstanceHoldsTheCheckedValues() throws Exception {
        String html = page("xform.cfm");
        assertTrue(html.contains("<cf_data><r>a</r><c/></cf_data>"), html);
    }

    // a file loop by characters runs to the end of the file; to counts lines only
    @Test
    void fileLoopByCharactersWithToReadsToTheEnd() throws Exception {
        String html = page("charloop.cfm");
        assertTrue(html.contains("[abc][def][gh]") && html.contains("[done]"), html);
    }

    // a cfform run again in a loop writes the mask script for its own fields only
    @Test
    void maskedFormAgainInALoopKeepsItsOwnFields() throws Exception {
        String html = page("maskforms.cfm");
        assertFalse(html.substring(html.indexOf("m2")).contains("'m1'"), html);
        assertTrue(html.contains("[done]"), html);
    }

    // a masked cfinput writes the user's onkeyup once, after the mask handler
    @Test
    void maskedInputWritesItsOnKeyUpOnce() throws Exception {
        String html = page("maskforms.cfm");
        assertTrue(html.contains("onkeyup=\"mask_onValueChanged();up()\"") && !html.contains("onkeyup=\"up()\""), html);
    }

    // an onblur check list whose last check writes nothing ends without a dangling ||
    @Test
    void onBlurChecksEndWithoutADanglingOr() throws Exception {
        String html = page("onblur.cfm");
        assertTrue(html.contains("_CF_checkinteger(") && !html.contains("||  )"), html);
    }

    // cfselect queryposition with surrounding spaces still puts the query options below the body
    @Test
    void selectQueryPositionIsTrimmed() throws Exception {
        String html = page("selectbelow.cfm");
        assertTrue(html.indexOf("value=\"body\"") < html.indexOf("value=\"fromquery\""), html);
    }
}
