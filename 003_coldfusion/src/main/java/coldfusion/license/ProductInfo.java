/*
 * Holds the details of a licensed product: key parts (prefix, version, license code, serial,
 * product number) plus edition, platform, app server, vendor, CPU count and several flags. Several
 * package-private constructors each fill a different subset, and the rest keep field defaults:
 * valid true, platform and edition 0, app server and vendor "unknown", standalone server type.
 * After construction most fields are mutable through setters.
 */
package coldfusion.license;

/**
 * <code>ProductInfo</code> holds the product and version
 * number information and the properties accompanying it
 */
public class ProductInfo {

  public static final int EDITION_PRO = 1;
  public static final int EDITION_ENT = 2;
  public static final int EDITION_REPORT_PACK = 3;

  public static final int PLATFORM_WIN = 1;
  public static final int PLATFORM_LIN = 2;
  public static final int PLATFORM_SOL = 3;
  public static final int PLATFORM_HPUX = 4;
  public static final int PLATFORM_MAC = 5;
  public static final int PLATFORM_MULTI = 6;

  public static final int VERSION_4 = 4;
  public static final int VERSION_5 = 5;
  public static final int VERSION_6 = 6;
  public static final int VERSION_7 = 7;

  public static final String APPSERVER_UNKNOWN = "unknown";
  public static final String APPSERVER_STANDALONE = "standalone";
  public static final String APPSERVER_JRUN = "jrun";
  public static final String APPSERVER_WEBSPHERE = "websphere";
  public static final String APPSERVER_SUNONE = "sunone";
  public static final String APPSERVER_ORACLE = "oracle";
  public static final String APPSERVER_WEBLOGIC = "weblogic";

  public static final String VENDOR_UNKNOWN = "unknown";
  public static final String VENDOR_STANDALONE = "standalone";
  public static final String VENDOR_MACROMEDIA = "macromedia";
  public static final String VENDOR_IBM = "ibm";

  public static final int SERVERTYPE_STANDALONE = 1;
  public static final int SERVERTYPE_J2EE = 2;



  /**
   * Only the boolean constructor can set this false; no setter changes it.
   */
  private boolean _valid = true;

  private String _key;
  private String _prefix;
  private int _version;
  private int _licCode;
  private int _rsn;
  private int _prodNum;
  private boolean _upgrade = false;

  private int _platform = 0;
  private int _edition = 0;
  private boolean _evaluation = false;

  private String _appserver = APPSERVER_UNKNOWN;
  private String _vendor = VENDOR_UNKNOWN;
  private int _servertype = SERVERTYPE_STANDALONE;

  private int _numCPU = 0;
  private boolean _bDevNet = false;

  /**
   * The key constructor derives this as _version / 100 with integer division, so 701 gives 7; the
   * (ver, ed) constructor sets it directly instead.
   */
  private int _nversion = 0;
  private boolean _educational = false;
  /**
   * Another ProductInfo held by reference, set through the eight-argument constructor or
   * setRequired.
   */
  private ProductInfo _required;

  /**
   * Used as a validity marker; every other field keeps its default.
   */
  ProductInfo(boolean b) {
        _valid=b;
    }


  /**
   * Leaves _version at 0, so getVersion returns 0 while getNumVersion returns ver.
   */
  ProductInfo(int ver, int ed) {
    _valid = true;
    _nversion = ver;
    _edition = ed;
  }

  ProductInfo (int pn, int edt, int pf, boolean upg) {
    _prodNum = pn;
    _edition = edt;
    _platform = pf;
    _upgrade = upg;

  }

  /**
   * Server type is derived here only: "standalone" maps to SERVERTYPE_STANDALONE, and anything
   * else, including "unknown", maps to SERVERTYPE_J2EE. A null app server throws
   * NullPointerException.
   */
  ProductInfo(int pn, int edt, int pf, String as, String vdr, boolean upd, boolean edu, ProductInfo req) {
  	_prodNum = pn;
  	_edition = edt;
  	_platform = pf;
  	_appserver = as;
  	_vendor = vdr;
  	_upgrade = upd;
    _educational = edu;
    _required = req;
    _servertype = (as.equals(APPSERVER_STANDALONE)) ? SERVERTYPE_STANDALONE : SERVERTYPE_J2EE;
  }

  /**
   * Edition and platform stay 0 until set, so isEqual against a product from another constructor
   * matches only if those were also left at 0.
   */
  ProductInfo(String strKey,String prefix, int ver,
        int code, int rsn, int pn) {
    _key = strKey;
    _prefix = prefix;
    _version = ver;
    _licCode = code;
    _rsn = rsn;
    _prodNum = pn;
    _nversion = _version / 100;
  }

  /**
   * Compares only product number, edition and platform; version, key, upgrade and the other flags
   * are ignored. A null argument throws NullPointerException.
   */
  public boolean isEqual(ProductInfo p) {
    return (_prodNum == p.getProductNum() &&
            _edition == p.getEdition() &&
            _platform == p.getPlatform());
  }

  public void setUpgrade(boolean b) {
    _upgrade = b;
  }

  public boolean isUpgrade() {
    return _upgrade;
  }

  public boolean isValid() {
    return _valid;
  }

  public String getPrefix() {
    return _prefix;
  }

  public void setEdition(int e) {
      _edition=e;
  }

  public int getEdition() {
    return _edition;
  }

  public void setPlatform(int p) {
    _platform = p;
  }

  public int getPlatform() {
    return _platform;
  }

  public void setAppServer(String as) {
    _appserver = as;
  }

  public String getAppServer() {
    return _appserver;
  }

  public void setServerType(int st) {
    _servertype = st;
  }

  public int getServerType() {
    return _servertype;
  }

  public void setVendor(String vdr) {
    _vendor = vdr;
  }

  public String getVendor() {
    return _vendor;
  }


  public int getVersion() {
    return _version;
  }

  public int getLicCode() {
    return _licCode;
  }

  public void setNumCPU(int n) {
    _numCPU = n;
  }

  public int getNumCPU() {
    return _numCPU;
  }

  public void setDevNet(boolean b) {
    _bDevNet = b;
  }

  public boolean isDevNet() {
    return _bDevNet;
  }

  public int getSN() {
    return _rsn;
  }

  public int getProductNum() {
    return _prodNum;
  }

  public int getNumVersion() {
    return _nversion;
  }

  public void setEducational(boolean b) {
    _educational = b;
  }

  public boolean isEducational() {
    return _educational;
  }

  public void setRequired(ProductInfo req) {
      _required = req;
  }

  public ProductInfo getRequired() {
    return _required;
  }

  public void setEvaluation(boolean eval) {
    _evaluation = eval;
  }

  public boolean isEvaluation() {
    return _evaluation;
  }

  /**
   * The license code is set only by the key constructor; products built any other way have code 0
   * and so report false.
   */
  public boolean isOEM() {

    return (_licCode == 9);

  }

  /**
   * Fields are joined with "|" in fixed order, and a null key or prefix prints as "null".
   * Evaluation, CPU count, DevNet, numeric version, educational, server type and the required
   * product are not included.
   */
  public String toString() {
    String str = _valid + "|" + _key + "|" + _prefix + "|" + _edition +
            "|" + _platform + "|" + _appserver + "|" + _vendor + "|" + _version +
            "|" + _licCode + "|" + _rsn + "|" + _prodNum + "|" + _upgrade;
    return str;
  }

}
