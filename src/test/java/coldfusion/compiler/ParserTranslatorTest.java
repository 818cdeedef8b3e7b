package coldfusion.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The template parser as the program drives it: NeoTranslator parses pages and components into
 * their trees, EvaluateEngine parses the expressions of Evaluate().
 * <p>
 * The parser and the compiler classes around it stand in the build only once the whole compiler
 * compiles; until then these tests are skipped. They reach the compiler through reflection so
 * that they compile either way.
 */
class ParserTranslatorTest
{
    @TempDir
    Path webroot;

    private static Object call(Object target, String name, Object... args) throws Throwable
    {
        // A Class target means a static call: the method is looked up on that class itself and
        // invoked with a null receiver.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                // Matches by name and argument count only. Among overloads of the same count,
                // whichever getDeclaredMethods lists first is taken.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the exception so that callers see the method's own exception,
                        // such as ParseException.
                        throw e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object field(Object target, String name) throws Exception
    {
        // Walks up from the runtime class, so a field in a subclass hides one of the same name
        // higher up.
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A servlet context over the temporary web root, with the tag library that ships with the code. */
    private ServletContext context() throws Exception
    {
        Map<String, Object> attributes = new HashMap<>();
        Path work = Files.createDirectories(webroot.resolve("WEB-INF/cfclasses"));
        // The work directory the servlet specification names with this attribute, here under the
        // temporary web root.
        attributes.put("javax.servlet.context.tempdir", work.toFile());
        Path shipped = Paths.get("src/main/webapp/WEB-INF/cftags").toAbsolutePath();
        return (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
            (proxy, m, a) -> {
                switch (m.getName()) {
                    case "getAttribute":
                        return attributes.get(a[0]);
                    case "setAttribute":
                        attributes.put((String) a[0], a[1]);
                        return null;
                    case "getInitParameter":
                        // Names the tag directory only when the shipped one exists; otherwise the
                        // translator sees no cftags parameter.
                        return "cftags".equals(a[0]) && Files.isDirectory(shipped) ? "/WEB-INF/cftags" : null;
                    case "getRealPath":
                        String path = (String) a[0];
                        if (path.startsWith("/WEB-INF/cftags"))
                            return shipped + path.substring("/WEB-INF/cftags".length());
                        // The leading slash is dropped because resolving an absolute string would
                        // replace the web root instead of going under it.
                        return webroot.resolve(path.startsWith("/") ? path.substring(1) : path).toString();
                    case "getResourceAsStream":
                        return null;
                    default:
                        Class<?> r = m.getReturnType();
                        // A proxy that returns null for a primitive return type throws
                        // NullPointerException. Here only boolean and int methods get false or 0.
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                }
            });
    }

    private Object translate(String name, String source) throws Throwable
    {
        Path page = webroot.resolve(name);
        Files.write(page, source.getBytes(StandardCharsets.UTF_8));
        Class<?> translator = Class.forName("coldfusion.compiler.NeoTranslator");
        // A fresh translator over a fresh context for each page.
        Object neo = translator.getConstructor(ServletContext.class).newInstance(context());
        return call(neo, "translateToASTNode", page.toFile().getCanonicalPath());
    }

    private static List<Object> children(Object node) throws Throwable
    {
        List<Object> result = new ArrayList<>();
        int n = (Integer) call(node, "jjtGetNumChildren");
        for (int i = 0; i < n; i++)
            result.add(call(node, "jjtGetChild", i));
        return result;
    }

    private static String kind(Object node)
    {
        return node.getClass().getSimpleName();
    }

    private static Object find(List<Object> nodes, String kind, int statementType) throws Throwable
    {
        for (Object n : nodes) {
            // A negative statementType matches on kind alone. Otherwise the first node whose
            // statement type is equal is returned.
            if (kind(n).equals(kind) && (statementType < 0 || (Integer) call(n, "getStatementType") == statementType))
                return n;
        }
        fail("no " + kind + " among " + nodes);
        // Never reached, since fail throws; the return is there only for the compiler.
        return null;
    }

    private static boolean parserInBuild()
    {
        return WebApp.inBuild("coldfusion.compiler.cfml40", "coldfusion.compiler.NeoTranslator");
    }

    @Test
    void pageOfTagsAndExpressionsParsesIntoItsTree() throws Throwable
    {
        // A missing compiler skips the test instead of failing it.
        assumeTrue(parserInBuild(), "the compiler is not in the build yet");
        Object start = translate("page.cfm",
            "<html>\n"
            + "<!--- a comment <!--- nested ---> --->\n"
            + "<cfset total = price * (1 + rate)>\n"
            + "<cfif total GT 100 AND NOT isDefined(\"free\")>big<cfelse>small</cfif>\n"
            + "<cfloop from=\"1\" to=\"#total#\" index=\"i\"><cfset list = list & \"#i#,\"></cfloop>\n"
            + "</html>\n");
        assertEquals("ASTstart", kind(start));
        List<Object> top = children(start);

        // <cfset total = price * (1 + rate)>: an assignment whose value is price * (1 + rate)
        Object assignment = find(top, "ASTcfscriptStatement", 3);
        Object value = call(assignment, "getExpression", "RVAL");
        assertEquals(204, field(value, "id"));
        assertEquals(200, field(children(value).get(1), "id"));
        assertEquals("ASTsimpleVariableReference", kind(call(assignment, "getExpression", "LVAL")));

        // <cfif ...>big<cfelse>small</cfif>: IF with the AND of the comparison and the NOT, the
        // then-branch as children and the cfelse body as ELSE
        Object cfif = find(top, "ASTcfscriptStatement", 2);
        Object predicate = call(cfif, "getExpression", "PREDICATE");
        assertEquals(216, field(predicate, "id"));
        assertEquals(220, field(children(predicate).get(0), "id"));
        assertEquals(214, field(children(predicate).get(1), "id"));
        assertEquals("ASTpcdata", kind(children(cfif).get(0)));
        assertEquals("ASTcfscript", kind(call(cfif, "getNode", "ELSE")));

        // <cfloop ...>: its attributes, "#total#" being the expression itself, and the cfset body
        Object loop = find(top, "ASTcfloop", -1);
        assertEquals("ASTsimpleVariableReference", kind(call(loop, "getAttrNode", "to")));
        assertEquals("ASTliteral", kind(call(loop, "getAttrNode", "from")));
        Object concat = call(find(children(loop), "ASTcfscriptStatement", 3), "getExpression", "RVAL");
        assertEquals(202, field(concat, "id"));

        // the comment is gone, the text around the tags stays
        StringBuilder text = new StringBuilder();
        for (Object n : top)
            if (kind(n).equals("ASTpcdata"))
                text.append(field(n, "buffer"));
        assertTrue(text.toString().startsWith("<html>\n"));
        // The comment, nested one included, leaves no text behind.
        assertTrue(!text.toString().contains("comment"));
    }

    @Test
    void scriptComponentParsesIntoItsTree() throws Throwable
    {
        assumeTrue(parserInBuild(), "the compiler is not in the build yet");
        Object start = translate("Greeter.cfc",
            "/** Says hello. */\n"
            + "component extends=\"Base\" accessors=true {\n"
            + "    property name=\"greeting\" type=\"string\";\n"
            + "    public string function greet(required string who, numeric times = 1) {\n"
            + "        var result = \"\";\n"
            + "        for (var i = 1; i <= times; i++) {\n"
            + "            result &= \"#greeting#, #who#! \";\n"
            + "        }\n"
            + "        try { check(who); } catch (any e) { result = \"?\"; }\n"
            + "        return result;\n"
            + "    }\n"
            + "}\n");
        assertEquals("ASTstart", kind(start));
        assertTrue((Boolean) call(start, "isComponent"));
        assertNotNull(call(start, "getAttrNode", "extends"));

        List<Object> members = children(start);
        assertEquals("ASTcfproperty", kind(members.get(0)));
        Object function = find(members, "ASTcffunction", -1);
        assertEquals("greet", field(call(function, "getNameToken"), "image"));

        List<Object> body = children(function);
        Object params = body.get(0);
        assertEquals("ASTparameterDefinition", kind(params));
        // The two parameters are who and times.
        assertEquals(2, children(params).size());
        assertEquals("ASTvariableDefinition", kind(body.get(1)));
        Object loop = find(body, "ASTcfscriptStatement", 5);
        assertNotNull(call(loop, "getStatement", "INIT"));
        assertEquals(228, field(call(loop, "getExpression", "TEST"), "id"));
        find(body, "ASTcftry", -1);
        find(body, "ASTreturnStatement", -1);
    }

    @Test
    void syntaxErrorGivesTheParseErrorWithItsLine() throws Throwable
    {
        assumeTrue(parserInBuild(), "the compiler is not in the build yet");
        try {
            translate("broken.cfm", "<html>\n<cfset x = 1>\n<cfif x GT>yes</cfif>\n");
            // fail's AssertionFailedError is caught below as well, and the ParseException check
            // then reports it.
            fail("a page with a syntax error parsed");
        } catch (Throwable t) {
            // The short-circuit keeps Class.forName from running while ParseException is not in
            // the build.
            assertTrue(WebApp.inBuild("coldfusion.compiler.ParseException")
                && Class.forName("coldfusion.compiler.ParseException").isInstance(t), t.toString());
            assertEquals(3, call(t, "getLine"));
        }
    }

    @Test
    void evaluateParsesAnExpression() throws Throwable
    {
        assumeTrue(WebApp.inBuild("coldfusion.compiler.cfml40", "coldfusion.compiler.EvaluateEngine"),
            "the compiler is not in the build yet");
        Class<?> engine = Class.forName("coldfusion.compiler.EvaluateEngine");
        Object statement = call(engine, "parse", "a.b[1] & \"x#y#\" CONTAINS 'z' ? 1 : 2", null);
        assertEquals(4, call(statement, "getStatementType"));
        Object hook = call(statement, "getExpression", "EXPR");
        assertEquals(237, field(hook, "id"));
        Object test = children(hook).get(0);
        assertEquals(224, field(test, "id"));
        Object concat = children(test).get(0);
        assertEquals(202, field(concat, "id"));
        assertEquals("ASTarrayReference", kind(children(concat).get(0)));
        assertEquals(238, field(children(hook).get(1), "id"));
    }
}
