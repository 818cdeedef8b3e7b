/*
 * Holds the server's version data as static values: fixed major, minor and service pack numbers,
 * labels for three earlier product versions, and build, build date and base version values fixed
 * when the class initializes. The comma-separated version string starts as major,minor,service
 * pack,build. setProductVersion can replace it, and getVersionString(neoRoot) recomputes it with
 * the installed update level. getBaseBuildNumber(path) reads the build of another copy of this
 * class from a jar on disk.
 */
package coldfusion;

import coldfusion.log.CFLogs;
import coldfusion.server.UpdateUtil;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Version information for ColdFusion
 */
public class Version {

    private static final String product_name = "ColdFusion Server";

    private static final String major = "2023";

    private static final String minor = "0";

    private static final String service_pack = "0";

    private static final String productVersionPrev = "2021";
    
    private static final String productVersion2Prev = "2018";
    
    private static final String productVersion3Prev = "2016";

	private static final String build = RB.getMessage(Version.class,"build",null,"coldfusion.buildnumber",null);


    private static final String build_date = RB.getString(ColdFusion.class,"coldfusion.builddate");

    private static final String VERSION_SEPERATOR = ",";
    
    /**
     * Not final: it starts as 2023,0,0 followed by a comma and the build, and setProductVersion
     * and getVersionString(neoRoot) replace it.
     */
    private static String version_string = Version.major +VERSION_SEPERATOR + Version.minor+VERSION_SEPERATOR +Version.service_pack +VERSION_SEPERATOR+ Version.build;

	private static final String baseVersion = RB.getString(Version.class,"coldfusion.baseversion");

	private static final String baseBuildNumber = RB.getString(Version.class,"coldfusion.version");

    static {
        // bootstrap version check
        String v = "202300";
        if (!"202300".equals(v)) {
            System.err.println("ERROR: CFMX bootstrap version does not match cfusion.jar version");
        }
    }

    public static String getProductName() {
        return product_name;
    }

    public static String getVersionString() {
        return version_string;
    }

    public static String getBuild() {
        return build;
    }
    
    /**
     * Loads cfusion.jar from the given lib directory, or from /var/task/lib in a serverless
     * environment, through a new URLClassLoader. It initializes the class that the loader yields
     * and calls getBuild on it reflectively. Any failure, such as a missing jar, is logged, and
     * the method returns 00000.
     */
    public static String getBaseBuildNumber(String cfusioLibPath){
    	if (ServerlessUtil.isLambdaEnv()) {
    		//for lambda cfusionLibPath is removed so in EFS  lib will always be present in /var/task/ folder.
    		cfusioLibPath = "/var/task/lib";
    	}
    	String jarFilePath = cfusioLibPath+"/cfusion.jar";
    	String buildNumber = "00000";
    	try{
    		File file = new File(jarFilePath);
    		URI uri = file.toURI();
    		URL url = uri.toURL();
    		URLClassLoader ucl = new URLClassLoader(new URL[] { url });
    		Class versionClass = Class.forName("coldfusion.Version", true, ucl);
    		Method getBuild = versionClass.getDeclaredMethod("getBuild", (Class[]) null);
    		// getBuild is static, so the receiver passed to invoke is ignored.
    		buildNumber = (String) getBuild.invoke(versionClass, (Object[]) null);
    	}catch(Exception e){
    		CFLogs.SERVER_LOG.error(e.getMessage());
    	}
        return buildNumber;
    }

    public static String getBuildDate() {
        return build_date;
    }

    public static String getMajor() {
        return major;
    }

    public static String getMinor() {
        return minor;
    }

    public static String getServicePack() {
        return service_pack;
    }

    public static String getBaseVersion() {
        return baseVersion;
    }

    public static String getBaseBuildNumber() {
        return baseBuildNumber;
    }

    public static String getProductVersionPrev() {
        return productVersionPrev;
    }

    public static String getProductVersion2Prev() {
        return productVersion2Prev;
    }

    public static String getProductversion3prev() {
		return productVersion3Prev;
	}
    
    public static void setProductVersion(String versionString){
    	version_string = versionString;
    }
    
    /**
     * Joins major, minor, the update level and the build with commas, e.g. 2023,0,5 and the build
     * for update level 5. The result is stored so that later calls to getVersionString() return it
     * too.
     */
    public static String getVersionString(String neoRoot) {
    	String productVersion = Utils.joinStrings(VERSION_SEPERATOR, getMajor(), getMinor(), getUpdateLevel(neoRoot), getBuild());
    	setProductVersion(productVersion);
    	return productVersion;
    }
    /**
     * A null, empty or blank root gives 0 without consulting UpdateUtil.
     */
    public static String getUpdateLevel(String neoRoot){
    	return (neoRoot!=null && !neoRoot.trim().equals("")) ? UpdateUtil.getUpdateLevel(neoRoot) : "0";
    }
    
    /**
     * Same rule as above, with the reload flag passed through to UpdateUtil.
     */
    public static String getUpdateLevel(String neoRoot, boolean reload){
    	return (neoRoot!=null && !neoRoot.trim().equals("")) ? UpdateUtil.getUpdateLevel(neoRoot, reload) : "0";
    }

}
