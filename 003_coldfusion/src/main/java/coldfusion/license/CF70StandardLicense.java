/*
 * Describes a standard license for major version 7 by wrapping the ProductInfo handed to its only
 * constructor. Validity, upgrade, educational, required-key and volume queries read that object,
 * and the platform code is translated into a localized name through RB. The feature switches are
 * fixed constants that override the more permissive License defaults, so a caller holding a
 * License reference gets these answers instead.
 */
package coldfusion.license;

import coldfusion.util.RB;

public class CF70StandardLicense extends License 
{
	ProductInfo _prodInfo;
	
	CF70StandardLicense(ProductInfo prodInfo)
	{
		_prodInfo = null;
		_prodInfo = prodInfo;
	}
	
	public boolean isValid() { return _prodInfo.isValid(); }
	public int getMajorVersion() { return 7; 	}
	public String getEdition() {return RB.getString(this, "License.Edition-p"); 	}
	public boolean isUpgrade() { return _prodInfo.isUpgrade(); }
	public String getLastWarningMessage(){ return "Warning";	}
	public boolean isEducational() { return _prodInfo.isEducational();}
	public ProductInfo getRequiredKeyInfo() { return _prodInfo.getRequired();	}
	public String getOSPlatform() 
	{
		// Only codes 1–6 have resource keys; an unknown code reaches the return after the switch
		// and yields an empty string rather than null.
		switch(_prodInfo.getPlatform()) 
		{
			case 1:
				return RB.getString(this, "License.Platform.Win");
			case 2:
				return RB.getString(this, "License.Platform.Lin");
			case 3:
				return RB.getString(this, "License.Platform.Sol");
			case 4:
				return RB.getString(this, "License.Platform.Hpux");
			case 5:
				return RB.getString(this, "License.Platform.Mac");
			case 6:
				return RB.getString(this, "License.Platform.Multi");
			}
			return "";
	}
	
	public String getAppServerPlatform() { return "";}
	public long getVerityLimit() {
		// The lower limit applies only to OEM keys whose vendor is not the named one; a null
		// vendor on an OEM key would throw here.
		if( _prodInfo.isOEM() && !_prodInfo.getVendor().equals("ibm") )
			return 67500L;
		return 125000L; 
	}
	public boolean allowJSP() {
		return false;
	}
	
	public boolean allowCFImport() {return false;}
	public boolean allowSandboxSecurity() { return false; } 

	/**
	 * Constant 2, independent of the CPU count decoded into the ProductInfo.
	 */
	public int getCPUNumber() { return 2; }
	public boolean isSingleIP() {
		return false;
	}

	public boolean allowAdvMgmt() { return false; }
	public boolean allowEventService() { return false; }
	public boolean allowOracleOEM() { return false; }
	public boolean allowSybaseOEM() { return false; }
	public boolean allowInformixOEM() { return false; }
	public boolean allowDB2OEM() { return false; }
	// License code 5 marks a volume license
	public boolean isVolume() { return _prodInfo.getLicCode() == 5; }
}
