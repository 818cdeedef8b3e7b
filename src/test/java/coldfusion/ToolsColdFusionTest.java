package coldfusion;

import static coldfusion.tools.ToolsCommandLineTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The anchor class's main is the app server's command line: it hands every argument to the
 * server kernel (a stand-in here, which starts no server).
 */
class ToolsColdFusionTest {

    @Test
    void theArgumentsGoToTheServerKernel() throws Exception {
        // The expected text shows the arguments passed through in order after "jrun", and that no
        // server is started.
        assertEquals("jrun -start default: the app server kernel is not available; no server was started\n",
                run("coldfusion.ColdFusion", "-start", "default"));
    }
}
