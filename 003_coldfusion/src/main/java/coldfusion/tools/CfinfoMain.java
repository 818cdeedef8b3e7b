/*
 * Command-line entry that prints product information or the version string for each recognised
 * argument, and usage text otherwise.
 */
package coldfusion.tools;

import coldfusion.Version;
import coldfusion.util.RB;

public class CfinfoMain {
    /**
     * command line tool to interrogate the ColdFusion version
     */
    public static void main(String args[]) {
        // no arguments is an error
        int argc = args.length;
        // printUsage exits the JVM with status 0, so with no arguments, or at the first
        // unrecognised one, nothing after it runs; arguments before it are still handled.
        if ( argc==0 ) {
            printUsage();
        }
        for ( int i=0; i<argc; i++ ) {
            if ( "-info".equals(args[i]) )
                System.out.println(getInfo());
            else
            if ( "-version".equals(args[i]) )
                System.out.println(Version.getVersionString());
            else
                printUsage();
        }
    }
    /**
     * Joins the product name and version string, followed by the build date in parentheses.
     */
    public static String getInfo() {
        return Version.getProductName() + " " +
               Version.getVersionString() + " (" +
               Version.getBuildDate() + ")";
    }
    private static void printUsage() {
        System.out.println();
        System.out.print(RB.getString(CfinfoMain.class, "Cfinfo.USAGE"));
        System.exit(0);
    }
}
