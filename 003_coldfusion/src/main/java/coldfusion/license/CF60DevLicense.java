/*
 * Describes a version 6 Developer license with fixed limits: one CPU, a single IP, a 10000 Verity
 * limit, and JSP, sandbox security, event service and advanced management all allowed. Only
 * validity, upgrade status and platform are read from the held ProductInfo. The constructors are
 * package-private, so only classes in this package can build one, either from a decoded
 * ProductInfo or from a zero-filled default.
 */
package coldfusion.license;

import coldfusion.util.RB;

/**
 *   CF6.0 Developer Edition license
 */ 
public class CF60DevLicense extends License
{
	/**
	 * Holds the decoded key behind every key-dependent answer; it is set by a constructor and
	 * never replaced afterwards.
	 */
	ProductInfo _prodInfo = null;

	CF60DevLicense()
	{
		_prodInfo = new ProductInfo(0, 0, 0, false);
	}

	CF60DevLicense(ProductInfo p)
	{
		_prodInfo = p;
	}

	public boolean isValid()
	{
		return _prodInfo.isValid();
	}

	public int getMajorVersion()
	{
		return 6;
	}

	public java.lang.String getEdition()
	{
		return RB.getString(this, "License.Edition-d");
	}

	public boolean isUpgrade()
	{
		return _prodInfo.isUpgrade();
	}

	public java.lang.String getLastWarningMessage()
	{
		return "Warning";
	}

	/**
	 * Maps platform codes 1 to 6 to localized names through RB; any other code returns an empty
	 * string instead of failing.
	 */
	public java.lang.String getOSPlatform()
	{
		switch (_prodInfo.getPlatform())
		{
			case 1: return RB.getString(this, "License.Platform.Win");
			case 2: return RB.getString(this, "License.Platform.Lin");
			case 3: return RB.getString(this, "License.Platform.Sol");
			case 4: return RB.getString(this, "License.Platform.Hpux");
			case 5: return RB.getString(this, "License.Platform.Mac");
			case 6: return RB.getString(this, "License.Platform.Multi");
		}
		return("");
	}

	public java.lang.String getAppServerPlatform()
	{
		return "";
	}

	public long getVerityLimit()
	{
		return 10000;
	}

	public boolean allowJSP()
	{
		return true;
	}

	public boolean allowSandboxSecurity()
	{
		return true;
	}

	public int getCPUNumber()
	{
		return 1;
	}

	public boolean isSingleIP()
	{
		return true;
	}

	public boolean allowEventService()
	{
		return true;
	}

	public boolean allowAdvMgmt()
	{
		return true;
	}

}
