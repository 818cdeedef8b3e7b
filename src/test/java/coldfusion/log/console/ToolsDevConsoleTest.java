package coldfusion.log.console;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import org.junit.jupiter.api.Test;

/**
 * The log console windows run from their mains under a virtual X display (Xvfb from the system's
 * packages; the tests are skipped where it is not installed): each window comes up and stays up.
 * The logger tree's model takes a logger made on another thread on the event thread.
 */
public class ToolsDevConsoleTest {

    @Test
    void mainShowsTheLogConsoleWindow() throws Exception {
        showsWindow(DevConsole.class, "ColdFusion Log Console");
    }

    @Test
    void loggerTreeMainShowsTheTreeOfLoggers() throws Exception {
        showsWindow(LoggerTree.class, "LogUI");
    }

    /** A logger made on another thread than the event thread changes the tree model on the event thread. */
    @Test
    void loggerMadeOnAnotherThreadIsAddedOnTheEventThread() {
        LoggerTreeModel model = new LoggerTreeModel();
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {}
            public void treeNodesInserted(TreeModelEvent e) {}
            public void treeNodesRemoved(TreeModelEvent e) {}
            public void treeStructureChanged(TreeModelEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        try {
            coldfusion.log.Logger.getLogger("consoletree.worker");
            assertFalse(onEventThread.isEmpty());
            assertFalse(onEventThread.contains(false), String.valueOf(onEventThread));
        } finally {
            coldfusion.log.Logger.removeLoggerListener(model);
        }
    }

    private static void showsWindow(Class<?> mainClass, String title) throws Exception {
        assumeTrue(new File("/usr/bin/Xvfb").canExecute() && new File("/usr/bin/xwininfo").canExecute(), "Xvfb is not installed");
        String display = ":" + (90 + (int) (ProcessHandle.current().pid() % 100));
        Process x = new ProcessBuilder("/usr/bin/Xvfb", display, "-screen", "0", "1280x800x24")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Process console = null;
        try {
            Thread.sleep(1000);
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), mainClass.getName())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("DISPLAY", display);
            console = pb.start();
            String tree = "";
            for (int i = 0; i < 30 && !tree.contains("\"" + title + "\""); i++) {
                Thread.sleep(500);
                Process info = new ProcessBuilder("/usr/bin/xwininfo", "-root", "-tree", "-display", display).start();
                tree = new String(info.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                info.waitFor(10, TimeUnit.SECONDS);
            }
            assertTrue(tree.contains("\"" + title + "\""), tree);
            assertTrue(console.isAlive());
        } finally {
            if (console != null) console.destroy();
            x.destroy();
            x.waitFor(10, TimeUnit.SECONDS);
        }
    }
}
