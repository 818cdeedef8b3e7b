package coldfusion.server;

/**
 * Facts about the operating system and Java runtime the server runs on, read once from the
 * system properties.
 */
public class SystemInfo {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private static final String JAVA_VERSION = System.getProperty("java.specification.version", "");

    private SystemInfo() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isAIX() {
        return OS_NAME.startsWith("aix");
    }

    /**
     * True on a Java 8 runtime (specification version "1.8").
     */
    public static boolean isJava8() {
        return JAVA_VERSION.equals("1.8");
    }
}
