package coldfusion.appdeployment;

import java.util.ArrayList;

/**
 * Has information needed in post installation for example a help file that needs to be displayed to the user
 * after the CFEAR file is installed.
 */
class PostInstallInfo {

	/**
	 * Stays null when no help file is given, so callers check before using it.
	 */
	String helpFilePath		= null; 
	/**
	 * Starts empty, not null, so getScripts returns null only after setScripts is passed null.
	 */
	ArrayList scripts		= new ArrayList();						// Will contain list of JavaScripts
	
	/**
	 * @return Help file path specified in the package.xml
	 */
	public String getHelpFilePath() {
		return helpFilePath;
	}
	
	/**
	 * @param helpFilePath Help file path with respect to the post install directory in the cfar
	 */
	public void setHelpFilePath(String helpFilePath) {
		this.helpFilePath = helpFilePath;
	}
	
	/**
	 * @return list of script files with respect to the post install directory in the cfar archive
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
}
