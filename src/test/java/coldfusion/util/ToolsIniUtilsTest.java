package coldfusion.util;

import static coldfusion.tools.ToolsCommandLineTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IniUtils' main writes its three test properties into the ini file named by its argument:
 * into the section of that name where the file has one (any case), else into a new section at
 * the end; comments and the other lines stay.
 */
class ToolsIniUtilsTest {

    @TempDir
    Path dir;

    @Test
    void thePropertiesAreWrittenIntoTheIniFile() throws Exception {
        Path ini = Files.writeString(dir.resolve("app.ini"), "; settings\n[another section]\nold=1\n");
        // Success prints nothing.
        assertEquals("", run("coldfusion.util.IniUtils", ini.toString()));
        // "prop two" joins the existing section after old=1, and the other two properties get new
        // sections at the end. Line ends are normalised because the file may be written with CRLF.
        assertEquals("; settings\n[another section]\nold=1\nprop two=damn\n[A New Section]\nprop5=hi, I'm a new property\n"
                + "[Third Section]\nprop 3=damn it\n", Files.readString(ini).replace("\r\n", "\n"));
    }

    @Test
    void anIndentedSectionHeaderIsStillASection() throws Exception {
        // The indented header is written back without its leading spaces.
        Path ini = Files.writeString(dir.resolve("app.ini"), "  [another section]\nold=1\n");
        assertEquals("", run("coldfusion.util.IniUtils", ini.toString()));
        assertEquals("[another section]\nold=1\nprop two=damn\n[A New Section]\nprop5=hi, I'm a new property\n"
                + "[Third Section]\nprop 3=damn it\n", Files.readString(ini).replace("\r\n", "\n"));
    }

    @Test
    void aFileInADirectoryThatIsNotThereIsAnInvalidIniPath() throws Exception {
        Path ini = dir.resolve("no/such/dir/app.ini");
        // The exception is printed as a line of output, not thrown out of main.
        assertEquals("coldfusion.util.IniUtils$InvalidIniPathException: The ini path is not valid: filename " + ini + ".\n",
                run("coldfusion.util.IniUtils", ini.toString()));
    }
}
