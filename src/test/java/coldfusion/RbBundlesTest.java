package coldfusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.appdeployment.AppDeploymentLogger;
import coldfusion.util.WebEntityResolver;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * The message bundles read through coldfusion.util.RB: the build values of Version, a message
 * with an argument put in by MessageFormat, and a bundle with its own base name.
 */
class RbBundlesTest {

    @Test
    void versionTakesItsBuildAndDateFromTheBundles() {
        // The build number and build date come from the message bundles, so these expectations
        // follow the bundle contents.
        assertEquals("0", Version.getBuild());
        // The version string is the major, minor and service pack numbers followed by the build
        // number "0", joined by commas.
        assertEquals(String.join(",", Version.getMajor(), Version.getMinor(), Version.getServicePack(), "0"),
                Version.getVersionString());
        assertEquals("2026-12-12", Version.getBuildDate());
    }

    @Test
    void missingMappedDtdIsReportedWithItsPath() {
        Properties map = new Properties();
        String missing = new File("no-such-dir", "web-app.dtd").getPath();
        map.put("-//Test//DTD Web Application//EN", missing);
        SAXException e = assertThrows(SAXException.class,
                () -> new WebEntityResolver(map).resolveEntity("-//Test//DTD Web Application//EN", null));
        // The message is the bundle's text with the mapped file's path put in as its argument.
        assertEquals("The mapped DTD file " + missing + " could not be found.", e.getMessage());
    }

    @Test
    void installLogWordsItsEntriesFromTheLogMessagesBundle(@TempDir Path dir) throws Exception {
        AppDeploymentLogger logger = new AppDeploymentLogger("demo", dir.toString());
        // The key names a message in the log messages bundle, and the two arguments fill its
        // placeholders in order.
        logger.error("mapping.created", new Object[] { "/demo", "/apps/demo" });
        logger.close();
        List<String> lines = Files.readAllLines(Path.of(AppDeploymentLogger.getLogFilePath("demo", dir.toString())));
        assertEquals(1, lines.size());
        // What comes before the level in each line varies, so only the end of the entry is
        // checked.
        assertTrue(lines.get(0).endsWith(":Error:Created the mapping /demo for /apps/demo."), lines.get(0));
    }
}
