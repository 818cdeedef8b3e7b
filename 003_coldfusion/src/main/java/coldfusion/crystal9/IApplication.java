package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/** Jintegra-generated interface class for DCOM interface IApplication */
public interface IApplication extends Serializable
{
	/**
	 * The constant's name encodes the IID and its value 1 serves only as a marker; xxDummy below
	 * is a 0 companion.
	 */
	public static final int IIDaf376830_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	/**
	 * Proxies use this IID to request the interface; it must match the server's type library
	 * exactly.
	 */
	public static final String IID = "af376830-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each DISPID_n_NAME ties a dispatch id to the Java method name, so renaming a method without
	 * updating its entry breaks by-name lookup.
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
	/**
	 * This maps to getLicenseStatus, which returns results through its one-element-style array
	 * parameters.
	 */
	public static final String DISPID_733_NAME = "getLicenseStatus";
	public static final String DISPID_790_NAME = "setLicenseKeycode";
	
	/**   * @param filename String   * @param options Object    * @return IReport    */
	public IReport openReport(String filename, Object options) throws IOException,AutomationException;
	
	/**    * @return boolean    */
	public boolean canClose() throws IOException,AutomationException;
	
	/**   * @param pdsnn String   * @param dbn String   * @param userID Object   * @param uPwd Object   * @param password Object    */
	public void logOnServer(String pdsnn, String dbn, Object userID, Object uPwd, Object password) throws IOException,AutomationException;
	
	/**   * @param pdsnn String   * @param dbn String   * @param userID Object   * @param uPwd Object   * @param password Object    */
	public void logOffServer(String pdsnn, String dbn, Object userID,
                              Object uPwd, Object password) throws IOException,AutomationException;
	
	/**    * @param morePrintEngineErrors boolean    */
	public void setMorePrintEngineErrorMessages(boolean morePrintEngineErrors) throws IOException,AutomationException;
	
	/**    * @param matchLogOnInfo boolean    */
	public void setMatchLogOnInfo(boolean matchLogOnInfo) throws IOException,AutomationException;
	
	/**     * @return IReport  */
	public IReport newReport() throws IOException,AutomationException;
	
	/**    * @return short    */
	public short getVersion() throws IOException,AutomationException;
	
	/**   * @param pdsnn String   * @param dbn String   * @param userID Object   * @param uPwd Object   * @param password Object   * @param numberOfTables Object   * @param tableIndexes Object    */
	public void logOnServerEx(String pdsnn, String dbn, Object userID,
                               Object uPwd, Object password, Object numberOfTables,
                               Object tableIndexes) throws IOException,AutomationException;
	
	/**   * @param dbn String   * @param privateData Object    */
	public void logOnServerWithPrivateInfo(String dbn, Object privateData) throws IOException,AutomationException;
	
	/**   * @param checkResult Object[]   * @param contactMessage Object[]    * @return boolean    */
	public boolean getLicenseStatus(Object[] checkResult, Object[] contactMessage) throws IOException,AutomationException;
	
	/**   * @param licenseKeycode String    */
	public void setLicenseKeycode(String licenseKeycode) throws IOException,AutomationException;
	
}
