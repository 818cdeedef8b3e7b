// Stand-in for jrunx.kernel.JRun, the kernel of the maker's app server, served by no
// registry. Only the members the program calls.
package jrunx.kernel;

import java.io.File;

public class JRun {

    /** The root directory of the server install: here the directory the JVM was started in. */
    public static String getRootDirectory() {
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }
}
