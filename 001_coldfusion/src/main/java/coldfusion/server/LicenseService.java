package coldfusion.server;

import java.util.Date;

/**
 * The server's licence: its key, edition, version and expiry, and the features and limits the
 * edition allows.
 */
public abstract interface LicenseService
  extends Service
{
  public abstract String getLicenseKey();

  public abstract int getMajorVersion();

  public abstract Date getExpirationDate();

  public abstract String getEdition();

  public abstract boolean isEnterprise();

  public abstract boolean isStandard();

  public abstract boolean isDeveloper();

  public abstract boolean isVolume();

  /**
   * An int code, separate from the text given by getEdition.
   */
  public abstract int getServerType();

  /**
   * A long, unlike the other int limits here.
   */
  public abstract long getVerityLimit();

  public abstract int getCPUNumber();

  public abstract boolean isSingleIP();

  /**
   * Tests one address, while getAllowedIp gives the allowed setting itself.
   */
  public abstract boolean isValidIP(String ipStr);

  public abstract String getAllowedIp();

  public abstract boolean allowJSP();

  public abstract boolean allowCFImport();

  public abstract boolean allowSandboxSecurity();

  public abstract boolean allowAdvMgmt();

  public abstract boolean allowFastMail();

  public abstract boolean allowOracleOEM();

  public abstract boolean allowSybaseOEM();

  public abstract boolean allowInformixOEM();

  public abstract boolean allowDB2OEM();

  public abstract void registerWithWatchService();

  public abstract void setEnableWatch(boolean allowWatch);

  /**
   * Marks the service as used by the command-line compiler rather than a running server.
   */
  public abstract void runAsCommandLineCompile(boolean runAsCommandLineCompile);
}
