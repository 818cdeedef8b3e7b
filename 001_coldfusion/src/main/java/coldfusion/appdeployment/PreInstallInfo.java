package coldfusion.appdeployment;

import java.util.ArrayList;

/**
 * Class to contain pre installation information like pre install Jar's, jsp file, license file etc.
 */
class PreInstallInfo {

	/**
	 * Both paths stay null until set, and getters return null when no file is given.
	 */
	String licenseFilePath	= null;					// Specifies the license file present in the CFEAR archive.
	String helpFilePath		= null;					// Specifies the help file to be shown during pre install
	/**
	 * Both lists start empty. Their getters return null only if a setter is given null, and a
	 * setter keeps the passed list itself.
	 */
	ArrayList scripts		= new ArrayList();		// Will contain list of JavaScripts
	ArrayList requiredLibraires = new ArrayList();	// Will contain list of required libraries
	/**
	 * Kept in the encrypted form it is given; this class never decrypts it.
	 */
	String serialNumber		= null;					// Contains the encrypted String
	
	/**
	 * @return Path of help file in the cfar
	 */
	public String getHelpFilePath() {
		return helpFilePath;
	}
	
	/**
	 * @param helpFilePath Set path of help file
	 */
	public void setHelpFilePath(String helpFilePath) {
		this.helpFilePath = helpFilePath;
	}
	
	/**
	 * @return Path of license file in the cfar
	 */
	public String getLicenseFilePath() {
		return licenseFilePath;
	}
	
	/**
	 * @param licenseFilePath Path of the license file with respect to cfar
	 */
	public void setLicenseFilePath(String licenseFilePath) {
		this.licenseFilePath = licenseFilePath;
	}
	
	/**
	 * @return list of script file names with relative path with respect to the cfar
	 */
	public ArrayList getScripts() {
		return scripts;
	}
	
	/**
	 * @param scripts list of script file to set
	 */
	public void setScripts(ArrayList scripts) {
		this.scripts = scripts;
	}
	
	/**
	 * @return the list of required libraries.
	 */
	public ArrayList getRequiredLibraires() {
		return requiredLibraires;
	}
	
	/**
	 * @param requiredLibraires  list of required libraries to set
	 */
	public void setRequiredLibraires(ArrayList requiredLibraires) {
		this.requiredLibraires = requiredLibraires;
	}
	
	/**
	 * @return the encrypted serial number present in package.xml
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * @param serialNumber  Serial number of the CFEAR
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
