// Stand-in for jrunx.kernel.JRun, the kernel of the maker's app server, served by no
// registry. Only the members the program calls.
package jrunx.kernel;

import java.io.File;

public class JRun {

    /**
     * The server's command line (coldfusion.ColdFusion hands it every argument). The kernel that
     * would start, stop or report a server is not here: it says so and starts nothing.
     */
    public static void main(String[] args) {
        System.out.println("jrun " + String.join(" ", args) + ": the app server kernel is not available; no server was started");
    }

    /** The root directory of the server install: here the directory the JVM was started in. */
    public static String getRootDirectory() {
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }
}
