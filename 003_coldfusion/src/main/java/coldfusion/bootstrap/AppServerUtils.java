/*
 * Classifies the hosting application server from its server-info string and keeps the result in
 * one static field, so every later caller reads the same type. determineAppServerType must run
 * first; until then the type is DEFAULT and its name is "default".
 */
package coldfusion.bootstrap;

// AppServerUtils: Utility routines for figuring out who's the
// among  app servers, and some more.
public class AppServerUtils  {
    public static final int DEFAULT = 0;
    public static final int JRUN = 1;
    public static final int WEBSPHERE = 2;
    public static final int WEBLOGIC = 3;
    public static final int  SUNONE = 4;
    public static final int TOMCAT = 5;
    public static final int IPLANET = 6;
	public static final int WEBSPHERE4 = 7;
	public static final int INTERSTAGE = 8;

    private static int appServerType = DEFAULT;
    /**
     * Indexed by the type constants above, so the order must match them. Each name also becomes
     * the base name of the properties file that ClassloaderHelper loads.
     */
    private static final String[] AppServerTypeNames =
        {"default", "jrun", "websphere", "weblogic", "sunone", "tomcat", "iws6", "websphere4", "interstage"};
    private static void setAppServerType(int type) {
        appServerType = type;
    }

    public static int getAppServerType() {
        return appServerType;
    }
    
    public static String getAppServerTypeName() {
        	return AppServerTypeNames[appServerType];
    }

    public static void determineAppServerType(String serverinfo) {
	if (serverinfo.indexOf("Sun ONE") != -1) {
        setAppServerType(SUNONE);
	} else if (serverinfo.indexOf("WebLogic") != -1) {
        setAppServerType(WEBLOGIC);
	} else if (serverinfo.indexOf("WebSphere Application Server/4.") != -1) {
	    setAppServerType(WEBSPHERE4);
		} else if (serverinfo.indexOf("WebSphere") != -1) {
	    setAppServerType(WEBSPHERE);
	} else if (serverinfo.indexOf("JRun") != -1) {
	    setAppServerType(JRUN);
	} else if (serverinfo.indexOf("iPlanet-WebServer-Enterprise/6.0") != -1) {
	    setAppServerType(IPLANET);
        } else if (serverinfo.indexOf("Tomcat") != -1) {
	    setAppServerType(TOMCAT);
		} else if (serverinfo.indexOf("INTERSTAGE") != -1) {
			setAppServerType(INTERSTAGE);
	} else {
	    setAppServerType(DEFAULT);
	}
    }



}
