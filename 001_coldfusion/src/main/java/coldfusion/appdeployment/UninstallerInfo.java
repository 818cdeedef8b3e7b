package coldfusion.appdeployment;

import coldfusion.runtime.Array;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of the data required for un-installation: added mappings, copied files and created folders.
 * Can be saved to and loaded from a file as a serialized object.
 */
public class UninstallerInfo {

	/**
	 * Keys are "mappings" (logical path to local path), "files" and "folders". Each entry is
	 * created on its first add, so a missing key means nothing was recorded.
	 */
	Map unInstallInfoMap;

	/**
	 * Default constructor
	 */
	public UninstallerInfo() {
		unInstallInfoMap = new HashMap();
	}	/**
	 * This method is for adding logical and local path of each newly added mapping.
	 * 
	 * @param logicalPath logical Path of the mapping
	 * @param localPath local path of the mapping
	 */
	public void addMapping(String logicalPath, String localPath) {
		Object tmpObj = unInstallInfoMap.get("mappings");
		
		if(tmpObj==null) {
			tmpObj = new HashMap();
			unInstallInfoMap.put("mappings", tmpObj);
		}
		
		Map mappingsInfoMap = (Map)tmpObj;
		// A second mapping with the same logical path replaces the earlier local path.
		mappingsInfoMap.put(logicalPath, localPath);
	}
	/**
	 * This method is for adding the copied file.
	 *  
	 * @param filePath copied file
	 */
	public void addFileCopied(String filePath) {
		Object tmpObj = unInstallInfoMap.get("files");
		
		if(tmpObj==null) {
			tmpObj = new ArrayList();
			unInstallInfoMap.put("files", tmpObj);
		}
		
		ArrayList files = (ArrayList)tmpObj;
		// Duplicates are not filtered; check isFileCopied first to avoid recording a file twice.
		files.add(filePath);
	}
	/**
	 * 
	 * @param filePath path of file, for which we need to know if it alredy copied or not.
	 * @return true/false
	 */
	public boolean isFileCopied(String filePath) {
		Object tmpObj = unInstallInfoMap.get("files");
		
		if(tmpObj==null) return false;
		
		ArrayList files = (ArrayList)tmpObj;
		// indexOf compares with equals, so only an identical path string counts as copied.
		if(files.indexOf(filePath)<0) return false;
		else return true;
	}
	/**
	 * This method is for adding the created folder.
	 * 
	 * @param path folder path to add.
	 */
	public void addFolderCreated(String path) {
		Object tmpObj = unInstallInfoMap.get("folders");
		
		if(tmpObj==null) {
			tmpObj = new ArrayList();
			unInstallInfoMap.put("folders", tmpObj);
		}
		
		ArrayList folders = (ArrayList)tmpObj;
		folders.add(path);
	}
	/**
	 * 
	 * @param path path of folder, for which we need to know if it is alredy created or not.
	 * @return true/false
	 */
	public boolean isFolderCreated(String path) {
		Object tmpObj = unInstallInfoMap.get("folders");
		
		if(tmpObj==null) return false;
		
		ArrayList folders = (ArrayList)tmpObj;
		if(folders.indexOf(path)<0) return false;
		else return true;
	}
	
	/**
	 * This method is for saving the uninstall information to the given file
	 * 
	 * @param writeToFile File to write into
	 * @throws Exception If any exception occurs
	 */
	public void saveUninstallInfo(File writeToFile) throws Exception {
		FileOutputStream fileStream = new FileOutputStream(writeToFile);
		ObjectOutputStream objStream = new ObjectOutputStream(fileStream);
		// The whole map is written as one object, so everything put into it must be serializable.
		objStream.writeObject(unInstallInfoMap);
		objStream.flush();
		fileStream.close();
	}	
	/**
	 * <p>
	 * This method is for loading the uninstallerinfo object s from file
	 * @param readFile File to read the Uninstaller info from
	 * @throws Exception If any exception occurs
	 */
	public void loadUninstallInfo(File readFile) throws Exception {
		FileInputStream fileStream = new FileInputStream(readFile);
		ObjectInputStream objStream = new ObjectInputStream(fileStream);
		// Replaces the whole map, dropping anything recorded before the load.
		unInstallInfoMap = (Map)objStream.readObject();
		fileStream.close();
	}
	
	/**
	 * This method is for getting the mapinfo object s installed by the application.
	 * @return Map containing mapping information
	 */
	public Map getMappingsInfo() {
		Object tmpObj = unInstallInfoMap.get("mappings");
		
		if(tmpObj==null) {
			// Returns null, not an empty map, when no mapping was added; the two list getters
			// below behave the same way.
			return null;
		}
		else return (Map)tmpObj;		
	}
	
	/**
	 * This method is for getting ArrayList of copied files
	 * 
	 * @return List of copied files
	 */
	public ArrayList getFileCopied() {
		Object tmpObj = unInstallInfoMap.get("files");
		
		if(tmpObj==null) {
			return null;
		}
		else return (ArrayList)tmpObj;
	}
	/**
	 * This method is for getting ArrayList of created Folders
	 * @return List of created folders
	 */
	public ArrayList getFoldersCreated() {
		Object tmpObj = unInstallInfoMap.get("folders");
		
		if(tmpObj==null) {
			return null;
		}
		else return (ArrayList)tmpObj;
	}	
	/**
	 * This method is for getting a copy of the uninstall information
	 * @return map containing a copy of the mapping, file and folder information
	 */
	public Map getUninstallInfoMap() {
		// The returned map holds copies of the recorded entries: "mappings" in a new HashMap,
		// "files" and "folders" in new arrays, so changes to it leave the recorded ones unchanged.
		Map dupMap = new HashMap();		
		
		Map mappingsInfo = getMappingsInfo();
		
		if(mappingsInfo!=null) {
			Map mappingsDupMap = new HashMap();
			mappingsDupMap.putAll(mappingsInfo);
			dupMap.put("mappings",mappingsDupMap);
		}
		
		ArrayList filesCopied = getFileCopied();
		
		if(filesCopied!=null) {
			Array cfArray = new Array();			
			cfArray.addAll(filesCopied);
			dupMap.put("files",cfArray);
		}
		
		ArrayList foldersCreated = getFoldersCreated();
		
		if(foldersCreated!=null) {
			Array cfArray = new Array();
			cfArray.addAll(foldersCreated);
			dupMap.put("folders",cfArray);
		}
		
		return dupMap;
	}
}
