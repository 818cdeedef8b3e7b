package coldfusion.tagext.net;

import static coldfusion.tools.ToolsCommandLineTest.runWithInput;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * ResolvePage's command line: the HTML page on standard input, the page's URL as the argument,
 * the page with its relative links made absolute on standard output.
 */
class ToolsResolvePageTest {

    @Test
    void relativeLinksAreResolvedAgainstThePageUrlAndRootLinksAgainstTheHost() throws Exception {
        String page = "<a href=\"docs/a.html\">a</a>\n<img src='/logo.png'>\n<a href=\"http://other.example/x\">x</a>\n";
        // docs/a.html resolves against the page's directory /blah/, /logo.png against the host,
        // and an absolute URL is left alone; the tool adds "resolved: " before the page and a
        // newline after it.
        assertEquals("resolved: <a href=\"http://www.host.example/blah/docs/a.html\">a</a>\n"
                        + "<img src='http://www.host.example/logo.png'>\n"
                        + "<a href=\"http://other.example/x\">x</a>\n\n",
                runWithInput(page, "coldfusion.tagext.net.ResolvePage", "http://www.host.example/blah/blee.html"));
    }

    @Test
    void withoutAnArgumentTheBaseIsLocalhost() throws Exception {
        assertEquals("resolved: <form action=\"http://localhost/post.cfm\"></form>\n\n",
                runWithInput("<form action=\"post.cfm\"></form>\n", "coldfusion.tagext.net.ResolvePage"));
    }

    // pluginspace (the later group of the pattern) comes first in the tag
    @Test
    void embedWithPluginspaceBeforeSrcResolvesBoth() throws Exception {
        // Called in this JVM, without a process, to test resolve on a single tag.
        assertEquals("<embed pluginspace=\"http://www.host.example/blah/p\" src=\"http://www.host.example/blah/m.swf\">",
                new ResolvePage().resolve("<embed pluginspace=\"p\" src=\"m.swf\">", "http://www.host.example/blah/blee.html"));
    }
}
