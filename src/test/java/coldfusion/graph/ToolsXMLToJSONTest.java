package coldfusion.graph;

import static coldfusion.tools.ToolsCommandLineTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMLToJSON's main converts a chart style in the XML form to the JSON form: the server root's
 * charting/styles/bar is the JSON base, and the result is written beside the XML file, named as
 * it without ".xml".
 */
class ToolsXMLToJSONTest {

    @TempDir
    Path dir;

    @Test
    void theXmlStyleIsWrittenAsJsonOverTheBarStyle() throws Exception {
        Path styles = Files.createDirectories(dir.resolve("cfroot/charting/styles"));
        // The base style holds a line break inside its JSON, so the result is checked by its
        // opening and by substrings, never against one whole string.
        Files.writeString(styles.resolve("bar"), "{\"graphset\":[{\"type\":\"bar\",\n\"plot\":{}}]}");
        Path xml = Files.writeString(dir.resolve("sales.xml"), "<frameChart font=\"Arial-12-bold\">"
                + "<title foreground=\"#333333\">Sales</title><pieChart is3D=\"true\" style=\"sliced\"/></frameChart>");
        // run returns what the tool printed, so an empty string means neither an error nor a usage
        // message. The server root is passed ending in a slash.
        assertEquals("", run("coldfusion.graph.XMLToJSON", xml.toString(), dir.resolve("cfroot") + "/"));
        String json = Files.readString(dir.resolve("sales"));
        assertTrue(json.startsWith("{\"graphset\":[{"), json);
        assertTrue(json.contains("\"type\":\"pie3d\""), json);
        // A pie with style "sliced" comes out with an offset of 20, and is3D="true" turns its type
        // into pie3d.
        assertTrue(json.contains("\"offset\":20"), json);
        assertTrue(json.contains("\"title\":{\"color\":\"#333333\",\"text\":\"Sales\"}"), json);
    }

    @Test
    void withoutTheServerRootItAsksForThePaths() throws Exception {
        // This message is printed whenever the server root is missing, even though the XML path
        // was given.
        assertEquals("Path to XML file is required.\n", run("coldfusion.graph.XMLToJSON", "sales.xml"));
    }
}
