/*
 * Describes a report-pack license for major version 7 by wrapping a ProductInfo. Validity,
 * upgrade, educational, required-key and volume answers come from that object, and its platform
 * code becomes a localized name through RB. The remaining feature switches are fixed constants
 * that override the License defaults. The no-argument constructor wraps a ProductInfo built from
 * zeros and false, so every delegated answer then comes from that placeholder.
 */
package coldfusion.license;

import coldfusion.util.RB;

class CF70ReportPackLicense extends License {
	ProductInfo _prodInfo;
	
	CF70ReportPackLicense() {
		_prodInfo = null;
		_prodInfo = new ProductInfo(0, 0, 0, false);
	}

	CF70ReportPackLicense(ProductInfo prodInfo) {
		_prodInfo = null;
		_prodInfo = prodInfo;
	}
	public boolean isValid() {
		return _prodInfo.isValid();
	}
	public int getMajorVersion() { return 7; }
	public String getEdition() {
		return RB.getString(this, "License.Edition-p");
	}
	public boolean isUpgrade() { return _prodInfo.isUpgrade(); }
	public String getLastWarningMessage()
	{
		return "Warning";
	}
	public boolean isEducational() { return _prodInfo.isEducational(); }
	public ProductInfo getRequiredKeyInfo() { return _prodInfo.getRequired(); }
	public String getOSPlatform() {
		// Codes 1 through 6 map to resource-bundle keys; any other platform code falls through the
		// switch to an empty string.
		switch(_prodInfo.getPlatform()) {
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
	
	public String getAppServerPlatform() {
		
		return "";
	}

	public long getVerityLimit() {
		// OEM licenses get the lower limit unless the vendor string equals the one named here
		// exactly. The comparison is case-sensitive, and getVendor() must return non-null whenever
		// isOEM() is true.
		if( _prodInfo.isOEM() && !_prodInfo.getVendor().equals("ibm") )
			return 67500L;
		return 125000L; 
	}

	public boolean allowJSP() {
		return false;
	}

	public boolean allowCFImport() {
		return false;
	}

	public boolean allowSandboxSecurity() {
		return false;
	}

	/**
	 * Fixed at 2, whatever CPU count the wrapped ProductInfo carries.
	 */
	public int getCPUNumber() { return 2; }

	public boolean isSingleIP() {
		return false;
	}

	/**
	 * Overrides the false answer in License so callers can tell this license type apart from the
	 * others.
	 */
	public boolean isReportPack() { return true; }

	public boolean allowAdvMgmt() { return false; }
	public boolean allowOracleOEM() { return false; }
	public boolean allowSybaseOEM() { return false; }
	public boolean allowInformixOEM() { return false; }
	public boolean allowDB2OEM() { return false; }
	// License code 5 marks a volume license
	public boolean isVolume() { return _prodInfo.getLicCode() == 5; }

}
