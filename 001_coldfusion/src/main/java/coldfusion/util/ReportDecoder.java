/*
 * Declares a native method that turns one byte array into another, and loads the native library
 * behind it when the class is first initialised. The library file name is built from the operating
 * system and architecture, and a 32-bit variant is tried if the first load fails. A final load
 * failure, an unrecognised OS or a missing os.name is only logged, so getReport would then fail
 * with UnsatisfiedLinkError when called.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;
import coldfusion.server.CFService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.File;

public class ReportDecoder {
    public static native byte[] getReport(byte[] ar);
    
    static {
        String suffix   = null;
        String fileExtension = ".so";
        String x        = System.getProperty("os.name");
        // The lib path comes from CFService first, then from the runtime service; if that service
        // is unavailable, the exception is ignored and libPath stays null.
        String libPath = CFService.getLibPath();
        if(libPath == null) {
            try {
                RuntimeService service = ServiceFactory.getRuntimeService();
                 libPath = service.getLibDir();
            } catch (ServiceFactory.ServiceNotAvailableException e) {
            }
        }
        if (x != null) {
            // Matching is by prefix of the upper-cased name. For example, "Windows 10" maps to win
            // with .dll and "Mac OS X" maps to osx with .jnilib; other systems keep .so.
            x = x.toUpperCase();
            if (x.startsWith("WINDOWS")) {
                suffix   = "win";
                fileExtension = ".dll";
            }
            else if (x.startsWith("LINUX")) {
                suffix = "linux";
            }
            else if (x.startsWith("SUNOS") || x.startsWith("SOLARIS")) {
                suffix = "solaris";
            }
            else if (x.startsWith("MAC")) {
                suffix = "osx";
                fileExtension = ".jnilib";
            }
            else if (x.startsWith("AIX")) {
                suffix = "aix";
            }
            else if (x.startsWith("HP")) {
                suffix = "hpux";
            }
            if (suffix != null) {
                try {
                    String arch = System.getProperty("os.arch");
                    // Examples: Linux on amd64 loads libnvr_linux64.so, Windows on amd64 loads
                    // nvr_win64.dll, Linux on ppc64 loads libnvr_powerlinux.so, and Solaris on any
                    // architecture loads libnvr_solaris.so.
                    if(arch.indexOf("ppc")!=-1 && suffix.equals("linux")){
                        System.load(libPath + File.separator + "libnvr_powerlinux"+fileExtension);
                    } else if(arch.indexOf("64") != -1 && (suffix.equals("linux") || suffix.equals("win"))){
                        System.load(libPath + File.separator + (suffix.equals("linux")?"libnvr_":"nvr_") + suffix + "64"+fileExtension);
                    } else{
                        System.load(libPath + File.separator + (suffix.equals("win")?"nvr_":"libnvr_") + suffix + fileExtension);
                    }
                }
                catch (Throwable t) {
                    // The fallback appends 32, as in libnvr_linux32.so; if it also fails, the
                    // warning reports the first failure, not the fallback's.
                    String suffix32 = suffix + "32";
                    try {
                        System.load(libPath + File.separator + (suffix.equals("win")?"nvr_":"libnvr_") + suffix32+ fileExtension);
                    }
                    catch (Throwable tt2) {
                        CFLogs.SERVER_LOG.warn("Unable to load library: nvr_" + suffix + ": "+t.toString(),t);
                    }
                }
            } else {
                CFLogs.SERVER_LOG.warn("Unable to load reporting library: Unrecognized OS: "+x);
            }
        } else {
            CFLogs.SERVER_LOG.warn("Unable to load reporting library: os.name System property not set");
        }
    }
    
}
