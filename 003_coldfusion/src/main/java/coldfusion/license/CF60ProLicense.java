/*
 * Describes a version 6 Professional license, the most restricted edition here. It allows two
 * CPUs, and refuses JSP, CFImport, sandbox security, event service, advanced management and the
 * Oracle, Sybase, Informix and DB2 OEM options. Key-dependent answers come from the ProductInfo
 * given to its single package-private constructor. There is no zero-filled default, so a caller
 * must supply a ProductInfo before any query.
 */
package coldfusion.license;

import coldfusion.util.RB;

/**
 *   CF6.0 Professional Edition license
 */ 
public class CF60ProLicense extends License
{
	/**
	 * Assigned only by the constructor; it is the source for validity, upgrade, educational,
	 * required-key, platform, Verity and volume answers.
	 */
	ProductInfo _prodInfo = null;

	CF60ProLicense(ProductInfo p)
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
		return RB.getString(this, "License.Edition-p");
	}

	public boolean isUpgrade()
	{
		return _prodInfo.isUpgrade();
	}

	public java.lang.String getLastWarningMessage()
	{
		return "Warning";
	}

	public boolean isEducational()
	{
		return _prodInfo.isEducational();
	}

	public ProductInfo getRequiredKeyInfo()
	{
		return _prodInfo.getRequired();
	}

	public java.lang.String getOSPlatform()
	{
		// Platform codes 1 to 6 pick a localized name from RB; any other code falls through to an
		// empty string.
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
		// restriction on CF Pro Edition 
		if (_prodInfo.isOEM() && !_prodInfo.getVendor().equals("ibm"))
		{
			return 67500; 
		}
		else
		{
			return 125000; 
		}
	}

	public boolean allowJSP()
	{
		return false;
	}

	public boolean allowCFImport()
	{
		return false;
	}

	public boolean allowSandboxSecurity()
	{
		return false;
	}

	public int getCPUNumber()
	{
		return 2;
	}

	public boolean isSingleIP()
	{
		return false;
	}

	public boolean allowEventService()
	{
		return false;
	}

	public boolean allowAdvMgmt()
	{
		return false;
	}

	public boolean allowOracleOEM()
	{
		return false;
	}

	public boolean allowSybaseOEM()
	{
		return false;
	}

	public boolean allowInformixOEM()
	{
		return false;
	}

	public boolean allowDB2OEM()
	{
		return false;
	}

	public boolean isVolume()
	{
		// Reports volume licensing only for license code 5.
		return _prodInfo.getLicCode() == 5;
	}
}
