package coldfusion.tagext.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file registry of cfregistry: RegReader reads back the file RegNode.traverse writes.
 */
class RegReaderTest {

    @TempDir
    Path dir;

    // the entry on the file's last line is read too
    @Test
    void theLastEntryOfTheFileIsRead() throws Exception {
        Path file = dir.resolve("cf.registry");
        // The size entry is on the file's last line. Before it come a blank line, the key line and
        // the colour entry. Each value line has name, tabs, value, ";", a tab and the type.
        Files.write(file, ("\nHKEY_LOCAL_MACHINE\\Software\\App:2\n"
                + "colour:\t\tblue;\tREG_SZ\n"
                + "size:\t\t4;\tREG_SZ\n").getBytes(StandardCharsets.UTF_8));
        RegNode root = new RegReader(file.toFile()).load();
        assertEquals("blue", root.doGet("HKEY_LOCAL_MACHINE\\Software\\App", "colour", "string"));
        // A REG_SZ value reads back as a string, here "4".
        assertEquals("4", root.doGet("HKEY_LOCAL_MACHINE\\Software\\App", "size", "string"));
    }
}
