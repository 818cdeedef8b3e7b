package coldfusion;

import coldfusion.util.RB;

/**
 * Product version constants. The build and build date come from resource bundles when the class
 * loads.
 */
public class Version {
    /**
     * The char commas concatenate onto Strings, so a build of "123" yields version_string
     * "9,0,0,123".
     */
    private static final String product_name = "ColdFusion Server",
                                major = "9",
                                minor = "0",
                                service_pack = "0",
                                build = RB.getString(Version.class, "coldfusion.version"),
                                build_date = RB.getString(ColdFusion.class, "coldfusion.builddate"),
                                version_string = major + ',' + minor + ',' + service_pack + ',' + build;

    static {
        // do some basic validations here...

        String v = "900";
        // This compares two identical literals, so the message is never printed as written.
        if (!"900".equals(v)) {
            System.err.println("ERROR: CFMX bootstrap version does not match cfusion.jar version");
        }
    }

    /*
     * get the product name
     */
    public static String getProductName() {
		return product_name;
	}

    /*
     * get the version of the product
     */
    public static String getVersionString() {
		return version_string;
	}

    /*
     * get the internal build of the product
     */
    public static String getBuild() {
		return build;
	}

    /*
     * get the date that the product was built
     */
    public static String getBuildDate() {
		return build_date;
	}

    /*
     * get the major version of the product
     */
    public static String getMajor() {
		return major;
	}

    /*
     * get the minor version of the product
     */
    public static String getMinor() {
		return minor;
	}

    /*
     * get the service pack version of the product
     */
    public static String getServicePack() {
		return service_pack;
	}

}
