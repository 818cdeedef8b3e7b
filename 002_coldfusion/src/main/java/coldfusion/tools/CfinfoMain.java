package coldfusion.tools;

import coldfusion.Version;
import coldfusion.util.RB;

/**  * Utility which prints one line of text describing  
 * various bits of information -  currently the product name, product 
 * version and, optionally, build date.
 *
 */
public class CfinfoMain {
	/**
	 * Prints the info or the version for each argument.
	 * Execute this program with either -version or -info.
	 */
	public static void main(String args[]) {
    	int argCount = args.length;
    	
    	// With no arguments, usage is printed and the process exits.
    	if(argCount ==0)
    		printUsage();
    		
		// Arguments are handled in order, so output for earlier valid flags appears before usage
		// stops the run.
		for (int i = 0; i < argCount; i++) {
			if("-info".equals(args[i]))
				System.out.println(getInfo());
			else if("-version".equals(args[i]))
				System.out.println(Version.getVersionString());
			else 
				printUsage();
		}
	}

	/**
	 * Return String representation of this instance's information content. 
	 * Equivalent to what is printed out when executing this class 
	 * with a -info argument. 
	 * @return String representation of this instance's information content. 
	 */
	public static String getInfo() {
		String info = Version.getProductName() + " " + Version.getVersionString();
		// The build date is appended in brackets only when it is present and not blank.
		if((Version.getBuildDate() != null) && 
				(Version.getBuildDate().trim().length() != 0))
			info += (" (" + Version.getBuildDate() + ")");
		return info;
	}
	
	private static void printUsage() {
        System.out.println();
        System.out.print(RB.getString(CfinfoMain.class, "Cfinfo.USAGE"));

        // Usage always ends the JVM with status 0, so nothing after a bad argument runs.
        System.exit(0);
    }

	
}
