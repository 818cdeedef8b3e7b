package coldfusion.ant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NeoRelativize Ant task run through Ant's own Project: absolute paths of existing files in
 * the settings files' string elements become paths under the relative prefixes.
 */
class ToolsNeoRelativizeTest {

    @TempDir
    Path root;

    private static Replace replace(String absolute, String relative) {
        Replace r = new Replace();
        r.setAbsolute(absolute);
        r.setRelative(relative);
        return r;
    }

    @Test
    void existingPathsAreRewrittenWithTheMostSpecificReplace() throws Exception {
        File install = root.resolve("install").toFile().getCanonicalFile();
        File jar = new File(install, "lib/ext/a.jar");
        jar.getParentFile().mkdirs();
        Files.writeString(jar.toPath(), "");
        File settings = root.resolve("conf/neo-runtime.xml").toFile();
        settings.getParentFile().mkdirs();
        Files.writeString(settings.toPath(), "<wddxPacket><string>" + jar.getPath() + "</string>"
                + "<string>/no/such/file.jar</string></wddxPacket>\n");

        Project project = new Project();
        project.init();
        NeoRelativize task = new NeoRelativize();
        task.setProject(project);
        FileSet files = new FileSet();
        files.setDir(settings.getParentFile());
        files.setIncludes("*.xml");
        task.addFileSet(files);
        // The two prefixes overlap. The longer lib prefix wins for the jar, giving ./ext/a.jar
        // rather than ../lib/ext/a.jar.
        task.addReplace(replace(install.getPath(), "../"));
        task.addReplace(replace(new File(install, "lib").getPath(), "./"));
        task.execute();

        // The path of a file that does not exist is left unchanged. The file is rewritten ending
        // with the platform line separator, not "\n".
        assertEquals("<wddxPacket><string>./ext/a.jar</string><string>/no/such/file.jar</string></wddxPacket>"
                + System.lineSeparator(), Files.readString(settings.toPath()));
    }
}
