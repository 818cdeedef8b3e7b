/*
 * Declares the application-level COM interface: opening or creating reports, server log-on and
 * log-off, licensing and the report wizard. Each String constant pairs a dispatch id, carried in
 * its name, with the Java method name for that id, and IID names the interface. Every method may
 * throw IOException or AutomationException.
 */
package coldfusion.crystal10;

public interface IApplication extends java.io.Serializable
{
    // DispIDs
    public static final int IIDaf376830_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * Interface id as text, separate from the numeric dispatch ids in the constant names below.
     */
    public static final String IID = "af376830-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * The number in each constant's name is the dispatch id, and the value is the Java method that
     * id maps to.
     */
    public static final String DISPID_288_NAME = "openReport";
    public static final String DISPID_305_NAME = "canClose";
    public static final String DISPID_228_NAME = "logOnServer";
    public static final String DISPID_229_NAME = "logOffServer";
    public static final String DISPID_344_NAME = "setMorePrintEngineErrorMessages";
    public static final String DISPID_345_NAME = "setMatchLogOnInfo";
    public static final String DISPID_461_NAME = "newReport";
    public static final String DISPID_470_NAME = "getVersion";
    public static final String DISPID_545_NAME = "logOnServerEx";
    public static final String DISPID_725_NAME = "logOnServerWithPrivateInfo";
    public static final String DISPID_733_NAME = "getLicenseStatus";
    public static final String DISPID_790_NAME = "setLicenseKeycode";
    public static final String DISPID_900_NAME = "runReportWizard";

    // Methods:
    public IReport openReport(java.lang.String fileName, java.lang.Object compatibility) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public boolean canClose() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * user, password and forceLogOn are typed Object rather than String or boolean, so callers may
     * pass null or a boxed value, while pdsn and serverName are plain Strings.
     */
    public void logOnServer(java.lang.String pdsn, java.lang.String serverName, java.lang.Object user, java.lang.Object password, java.lang.Object forceLogOn) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Takes the same parameter shape as logOnServer, with forceLogOff in the last place.
     */
    public void logOffServer(java.lang.String pdsn, java.lang.String serverName, java.lang.Object user, java.lang.Object password, java.lang.Object forceLogOff) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setMorePrintEngineErrorMessages(boolean parameter) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setMatchLogOnInfo(boolean parameter) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public IReport newReport() throws java.io.IOException, com.linar.jintegra.AutomationException;

    public short getVersion() throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Adds decryptPrivateInfo, retry and privateInfo to the logOnServer parameters, all typed
     * Object.
     */
    public void logOnServerEx(java.lang.String pdsn, java.lang.String serverName, java.lang.Object user, java.lang.Object password, java.lang.Object decryptPrivateInfo, java.lang.Object retry, java.lang.Object privateInfo) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void logOnServerWithPrivateInfo(java.lang.String pdsn, java.lang.Object privateInfo) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Both arguments are Object arrays, and the boolean result is returned separately from them.
     */
    public boolean getLicenseStatus(java.lang.Object[] pModuleName, java.lang.Object[] pLicensed) throws java.io.IOException, com.linar.jintegra.AutomationException;

    public void setLicenseKeycode(java.lang.String pLicenseKeycode) throws java.io.IOException, com.linar.jintegra.AutomationException;

    /**
     * Takes an IReport and an Object defaultFormStyle, and returns nothing.
     */
    public void runReportWizard(IReport reportWizardForm, java.lang.Object defaultFormStyle) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
