/*
 * Loads a native library for the current platform when the class is initialized and exposes
 * getReport, a native method that takes one byte array and returns another. A failed load is
 * logged as a warning, not thrown.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;

public class ReportDecoder {

    static {
        
        String suffix = null;

        String x = System.getProperty("os.name");
        if (x != null)
        {
            // Uppercasing makes the prefix checks case-insensitive; for example, "Mac OS X"
            // becomes "MAC OS X" and selects osx.
            x = x.toUpperCase();

            if (x.startsWith("WINDOWS"))
                suffix = "win";
            
            else if (x.startsWith("LINUX"))
                suffix = "linux";
            
            else if (x.startsWith("SUNOS") || x.startsWith("SOLARIS"))
                suffix = "solaris";

            else if (x.startsWith("MAC"))
                suffix = "osx";

            else if (x.startsWith("AIX"))
                suffix = "aix";
            
            else if (x.startsWith("HP"))
                suffix = "hpux";

            if (suffix != null)
            {
                try
                {
                    /**
                     * Load native reporting library, using the 64bit build on
                     * 64bit Windows or Linux.  If that fails, attempt load for 32bit.
                     */
                    String arch = System.getProperty("os.arch");
                    // For example, os.name "Windows 10" with os.arch "amd64" loads nvr_win64,
                    // while "Mac OS X" loads nvr_osx whatever the architecture.
                    if (arch.indexOf("64") != -1
                        && (suffix.equals("linux") || suffix.equals("win")))
                    {
                        System.loadLibrary("nvr_" + suffix + "64");
                    }
                    else System.loadLibrary("nvr_" + suffix);
                }
                catch (Throwable e)
                {
                    // Any failure in the first attempt falls back to the name with "32" appended,
                    // such as nvr_win32 after nvr_win64, or nvr_linux32 after nvr_linux.
                    String suffix32 = suffix + "32";
                    try
                    {
                        System.loadLibrary("nvr_" + suffix32);
                    }
                    catch (Throwable e2)
                    {
                        // The warning names the base library and reports the first failure, not
                        // the fallback's.
                        CFLogs.SERVER_LOG.warn("Unable to load library: nvr_" + suffix + ": " + e.toString(), e);
                    }
                }
            }
            else CFLogs.SERVER_LOG.warn("Unable to load reporting library: " + "Unrecognized OS: " + x);
        }
        else CFLogs.SERVER_LOG.warn("Unable to load reporting library: " + "os.name System property not set");
    }

    public static native byte[] getReport(byte[] encoded);
}
