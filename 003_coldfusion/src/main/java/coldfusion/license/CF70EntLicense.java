/*
 * Describes a version 7 Enterprise license. Fixed answers give eight CPUs, no single-IP
 * restriction, and JSP, sandbox, fast mail, sourceless deploy, event service and advanced
 * management all allowed. Validity, upgrade and educational status, the required key, platform,
 * OEM vendor and license code are read from the held ProductInfo. Package-private constructors
 * take a decoded ProductInfo or a zero-filled default.
 */
package coldfusion.license;

import coldfusion.util.RB;

/**
 *   CF7.0 Enterprise Edition license
 */ 
public class CF70EntLicense extends License
{
	/**
	 * Holds the key data behind every answer that is not fixed; it is only assigned in the
	 * constructors.
	 */
	ProductInfo _prodInfo = null;

	CF70EntLicense()
	{
		_prodInfo = new ProductInfo(0,0, 0, false);
	}

	CF70EntLicense(ProductInfo p)
	{
		_prodInfo = p;
	}

	public boolean isValid()
	{
		return _prodInfo.isValid();
	}

	public int getMajorVersion()
	{
		return 7;
	}

	public java.lang.String getEdition()
	{
		return RB.getString(this, "License.Edition-e");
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

	/**
	 * Passes through the prerequisite ProductInfo that the decoder copied onto the key from its
	 * product table.
	 */
	public ProductInfo getRequiredKeyInfo()
	{
		return _prodInfo.getRequired();
	}

	public java.lang.String getOSPlatform()
	{
		// Platform codes 1 to 6 choose a localized RB string; any other code returns an empty
		// string.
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
		// OEM keys whose vendor is not exactly "ibm" get the lower limit. For example, an OEM key
		// for another vendor gets 125000, while an OEM key for "ibm" or any non-OEM key gets
		// 250000.
		if (_prodInfo.isOEM() && !_prodInfo.getVendor().equals("ibm")) 
		{
			return 125000; 
		}	
		else			
		{
			return 250000; 
		}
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
		return 8;
	}

	public boolean isSingleIP()
	{
		return false;
	}

	public boolean allowAdvMgmt()
	{
		return true;
	}

	public boolean allowFastMail()
	{
		return true;
	}

	public boolean allowSourcelessDeploy()
	{
		return true;
	}

	public boolean allowEventService()
	{
		return true;
	}

	public boolean isVolume()
	{
		// True only for license code 5.
		return _prodInfo.getLicCode() == 5;
	}
}
