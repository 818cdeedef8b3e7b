/*
 * Supplies fixed product and version constants. It also supplies a build number and a build date,
 * which are read through RB when the class is initialised.
 */
package coldfusion;

import coldfusion.util.RB;

public class Version {

	private static final String product_name = "ColdFusion Server";
	private static final String major = "7";
	private static final String minor = "0";
	private static final String service_pack = "0";
	/**
	 * Static fields are initialised in textual order, so versionClass, declared below, is still
	 * null at this point. The class is therefore loaded through loadClass and cached.
	 */
	private static final String build = RB.getString(Version.versionClass == null ? (Version.versionClass = loadClass("coldfusion.Version")) : Version.versionClass, "coldfusion.version");
	private static final String build_date = RB.getString(Version.coldFusionClass == null ? (Version.coldFusionClass = loadClass("coldfusion.ColdFusion")) : Version.coldFusionClass, "coldfusion.builddate");
	/**
	 * This gives major, minor, service pack and build joined by commas, for example "7,0,0,"
	 * followed by the build string.
	 */
	private static final String version_string = new StringBuffer().append(major).append(",").append(minor).append(",").append(service_pack).append(",").append(build).toString();
	static Class versionClass;
	static Class coldFusionClass;

	public static final String getProductName() {
		return product_name;
	}
	public static final String getVersionString() {
		return version_string;
	}
	public static final String getBuild() {
		return build;
	}
	public static final String getBuildDate() {
		return build_date;
	}
	public static final String getMajor() {
		return major;
	}
	public static final String getMinor() {
		return minor;
	}
	public static final String getServicePack() {
		return service_pack;
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * method can be called from static field initialisers.
	 */
	static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
