/*
 * Gates runtime features by license: each public static method delegates to a private helper that
 * fetches the LicenseService from ServiceFactory on every call. The helper then either throws a
 * license exception carrying a localized feature label and the edition name, or returns a limit or
 * flag straight from the service. Nothing is cached between calls, so each check reflects whatever
 * service the factory returns at that moment.
 */
package coldfusion.license;

import coldfusion.runtime.NeoException;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

/**
 * <code>LicenseManager</code> holds the methods to manage
 * a license for each CF feature at runtime. 
 */
public class LicenseManager {
  /**
   * Private so the class is never instantiated from outside; all use goes through the static
   * methods.
   */
  private LicenseManager() {}
  
  /**************************************************
   * public final interfaces
   **************************************************/
  public static final void checkJSP() throws LicenseIllegalAccessException {
  	// The private helpers throw without declaring it, so LicenseIllegalAccessException must be
  	// unchecked; the throws clause here documents it for callers rather than forcing a catch.
  	_checkJSP();
  }
  public static final void checkCFImport() throws LicenseIllegalAccessException {
  	_checkCFImport();
  }
  public static final void checkAdvMgmt() throws LicenseIllegalAccessException {
  	_checkAdvMgmt();
  }
  /**
   * The limit is passed through unchanged from the service; no default or clamping is applied
   * here.
   */
  public static final long getVerityLimit() {
  	return _getVerityLimit();
  }
  public static final boolean checkSandboxSecurity() {
    return _checkSandboxSecurity();
  }
  public static final int getCPUNumber() {
    return _getCPUNumber();
  }
  public static final boolean isSingleIP() {
  	return _isSingleIP();
  }
  /**
   * Returns normally when the service accepts the address; otherwise the exception carries both
   * the allowed address and the requested one.
   */
  public static final void checkValidIP(String sIp) throws LicenseInvalidIPException {
    _isValidIP(sIp);	
  }
  public static final void checkOracleOEM() throws LicenseIllegalAccessException {
    _checkOracleOEM();
  }
  public static final void checkSybaseOEM() throws LicenseIllegalAccessException {
    _checkSybaseOEM();
  }
  public static final void checkInformixOEM() throws LicenseIllegalAccessException {
    _checkInformixOEM();
  }
  public static final void checkDB2OEM() throws LicenseIllegalAccessException {
    _checkDB2OEM();
  }
  public static final boolean checkFastMail() {
    return _checkFastMail();
  }  
  /**************************************************
   * private methods to put in platform-specific hooks
   **************************************************/
  private static void _checkJSP() {
  	LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
  	// With no license service available, the JSP check returns without throwing, so JSP is
  	// allowed.
  	if (ls == null) return;
  	String ed = ls.getEdition();
  	// The feature label comes from RB under a feature-specific resource key, with the service as
  	// lookup context; the edition travels alongside so the error can name which edition lacks the
  	// feature.
  	if (!ls.allowJSP()) throw new LicenseIllegalAccessException(RB.getString(ls,
  		"LicenseService.feature.jsp"), ed);
  }
  private static void _checkCFImport() {
  	LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
  	String ed = ls.getEdition();
  	if (!ls.allowCFImport()) throw new LicenseIllegalAccessException(RB.getString(ls,
  		"LicenseService.feature.cfimport"), ed);
  }
  private static void _checkAdvMgmt() {
  	LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
  	String ed = ls.getEdition();
  	if (!ls.allowAdvMgmt()) throw new LicenseIllegalAccessException(RB.getString(ls,
  		"LicenseService.feature.advmgmt"), ed);
  }
  private static long _getVerityLimit() {
  	LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
  	return ls.getVerityLimit();
  }
  private static boolean _checkSandboxSecurity() {
  	LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
  	return ls.allowSandboxSecurity();
  }
  private static int _getCPUNumber() {
    LicenseService ls = (LicenseService) ServiceFactory.getLicenseService();
    return ls.getCPUNumber();
  }
  private static boolean _isSingleIP() {	
    LicenseService ls = (LicenseService) ServiceFactory.getLicenseService();
    return ls.isSingleIP();	
  }
  private static void _checkOracleOEM() {
    LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
    String ed = ls.getEdition();
    // The four database checks follow the same pattern and differ only in the service flag they
    // test and the resource key for the label.
    if (!ls.allowOracleOEM()) throw new LicenseIllegalAccessException(RB.getString(ls,
        "LicenseService.feature.oracle"), ed);
  }
  private static void _checkSybaseOEM() {
    LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
    String ed = ls.getEdition();
    if (!ls.allowSybaseOEM()) throw new LicenseIllegalAccessException(RB.getString(ls,
        "LicenseService.feature.sybase"), ed);
  }
  private static void _checkInformixOEM() {
    LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
    String ed = ls.getEdition();
    if (!ls.allowInformixOEM()) throw new LicenseIllegalAccessException(RB.getString(ls,
        "LicenseService.feature.informix"), ed);
  }
  private static void _checkDB2OEM() {
    LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();
    String ed = ls.getEdition();
    if (!ls.allowDB2OEM()) throw new LicenseIllegalAccessException(RB.getString(ls,
        "LicenseService.feature.db2"), ed);
  }
  private static void _isValidIP(String sIP) {
    LicenseService ls	= (LicenseService) ServiceFactory.getLicenseService();	
    // Despite the "is" name this helper returns nothing and signals a rejected address only by
    // throwing, with the allowed address taken from the service.
    if(!ls.isValidIP(sIP)) throw new LicenseInvalidIPException(ls.getAllowedIp(), sIP);
  }
  private static boolean _checkFastMail() {
    LicenseService ls = (LicenseService)ServiceFactory.getLicenseService();
    return ls.allowFastMail();
  }
  /**************************************************
   * public license exception classes
   **************************************************/
  /*
   * defines the usual 'unsupported feature' exception
   */
  public static class LicenseIllegalAccessException extends NeoException {
  	/**
  	 * Fields are public and set once here, so handlers read the feature label and edition directly
  	 * rather than through getters.
  	 */
  	public LicenseIllegalAccessException(String feature, String edition) {
  		this.feature = feature;
  		this.edition = edition;
  	};
  	public String edition;
  	public String feature;
  }
 
  /*
   * defines the usual 'Invalid IP' exception
   */
  public static class LicenseInvalidIPException extends NeoException {
    /**
     * Records the address the license permits next to the one that was refused, so the handler can
     * report both.
     */
    public LicenseInvalidIPException(String allowedipaddr, String reqipaddr) {
      this.allowedipaddr = allowedipaddr;
      this.requestipaddr = reqipaddr;
    };

    public String allowedipaddr;
    public String requestipaddr;
  }
}
