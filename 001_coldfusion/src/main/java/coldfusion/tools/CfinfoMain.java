package coldfusion.tools;

import coldfusion.Version;
import coldfusion.util.RB;

/**
 * Gets version information about this install of ColdFusion.
 */



public class CfinfoMain {

    public static void main(String[] args) {
        int argCount = args.length;

        // printUsage exits the JVM, so with no arguments nothing below runs.
        if (argCount == 0) {
            printUsage();
        }



        // Arguments are handled in order. -baseinfo stops further processing, and any unrecognized
        // argument prints usage and exits with status 0, even after earlier output.
        for (int i = 0; i < argCount; i++) {
            if ("-baseinfo".equals(args[i])) {
                System.out.println(getBaseInfo());
                break;
            } else if ("-info".equals(args[i])) {
                System.out.println(getInfo());
            } else if ("-version".equals(args[i])) {
                System.out.println(Version.getVersionString(System.getProperty("CFUSION_HOME")));
            } else {
                printUsage();
            }
        }
    }


    /**
     * Gets the following information about this install of ColdFusion:
     *  - Product name
     *  - Product version
     *  - Build date
     *
     * @return A String of information about the install.
     */
    public static String getInfo() {
        String info = Version.getProductName() + " " + Version.getVersionString(System.getProperty("CFUSION_HOME"));

        // The build date in parentheses is appended only when it is present and not blank.
        if (Version.getBuildDate() != null && Version.getBuildDate().trim().length() != 0) {
            info += " (" + Version.getBuildDate() + ")";
        }

        return info;
    }

    /**
     * Gets the following "version" type information for this install of ColdFusion:
     *  - Product name
     *  - Product base version
     *  - Build number
     *
     * @return A String of version information about the install.
     */
    public static String getBaseInfo() {
        // Starts with a line separator, so the printed text begins with an empty line.
        String info = System.getProperty("line.separator") + Version.getProductName() + " Base Version: " +
                Version.getBaseVersion() + "," + Version.getBuild();

        return info;
    }



    private static void printUsage() {
        System.out.println();
        System.out.print(RB.getString(CfinfoMain.class, "Cfinfo.USAGE"));
        System.exit(0);
    }
}
