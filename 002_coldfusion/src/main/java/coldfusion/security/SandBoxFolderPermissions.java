package coldfusion.security;

import coldfusion.server.SystemInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SandBoxFolderPermissions {
	
	public static final String READ = "read";
	public static final String WRITE = "write";
	public static final String EXECUTE = "execute";
	public static final String DELETE = "delete";
	
	private static final String WILDCARD = "<<ALL FILES>>";
	private HashMap authorizedFolders = new HashMap();
	private boolean authorizedForAll = false;
	/**
	 * Only files that have already passed a check are cached; denials are always rechecked.
	 */
	private Set compareFolderCache = new HashSet();			// A collection of previously compared folders. Actually, its a set of files.
	
	public void add(Object sandbox){
		List folders = SandBoxHelper.findSecuritySettings(sandbox, "java.io.FilePermission");
		for(int i=0;i<folders.size();i++){
			Map folder = (Map)folders.get(i);
			String target = folder.get("TARGET").toString();
			// An "<<ALL FILES>>" target authorizes every path, whatever actions it lists.
			if(target.equalsIgnoreCase(SandBoxFolderPermissions.WILDCARD)){
				authorizedForAll = true;
			}
			else{
				// Actions are split on commas without trimming, so "read, write" stores " write"
				// with a leading space.
				List permissions = Arrays.asList(folder.get("ACTION").toString().split(","));
				// A later entry for the same target replaces the earlier action list.
				authorizedFolders.put(target, permissions);
			}
		}
		
	}
	
	public boolean isAuthorized(File file){
		// This overload ignores the action; the cache is keyed by the File, not by an action.
		if (authorizedForAll || compareFolderCache.contains(file)){
			return true;
		}
		else if (findMatchingFolder(file, true) != null){
			compareFolderCache.add(file);				// we want to cache the folders only when they are authorized.
			return true;
		}
		return false;
	}
	
	public boolean isAuthorized(File file, String permission){
		if (authorizedForAll){
			return true;
		}
		List folderPermissions = findMatchingFolder(file, "read".equals(permission));
		return (folderPermissions != null && folderPermissions.contains(permission));
	}
	
	// A parent directory of an authorized folder matches only when parents is set (browsing and
	// read), so the folder can be reached by listing; it is never written or deleted.
	private List findMatchingFolder(File file, boolean parents){
		Iterator itr = authorizedFolders.keySet().iterator();
		List folderInfo;
		Object key;
		String folderPath;
		String path;
		char lastChar;
		boolean recurse;

		// For files the parent directory is matched; directories, and paths that do not exist, are
		// matched as given.
		File fileDirPath = file.isFile() ? file.getParentFile() : file; 								

		// Windows comparisons are case-insensitive because both sides are lower-cased.
		path =  SystemInfo.isWindows() ? fileDirPath.getPath().toLowerCase() : fileDirPath.getPath();

		while (itr.hasNext()){
			key = itr.next();
			folderInfo = (List)authorizedFolders.get(key);
			folderPath = SystemInfo.isWindows() ? key.toString().toLowerCase() : key.toString();
			
			recurse = false;
			// A trailing "-" means this folder and all folders below it. A trailing "*" means only
			// this folder. An empty key throws here.
			lastChar = folderPath.charAt(folderPath.length() - 1);
			if (lastChar == '-' || lastChar == '*') {
				folderPath = folderPath.substring(0, folderPath.length() - 1);				// remove the - or *
				folderPath = SystemInfo.isWindows() ? folderPath.toLowerCase() : folderPath;
				if (lastChar == '-')
					recurse = true;
			}
			
			if (path.length() <= folderPath.length()) {
				if (parents && file.isDirectory() && compareFolderStartsWith(folderPath, path)){
					return folderInfo;	// We have a matching folder
				} 
				else if (fileDirPath.equals(new File(folderPath))){
					return folderInfo;
				}
			}
			else if (recurse && compareFolderStartsWith(path, folderPath.substring(0, folderPath.length()-1))) {
					return folderInfo;	// We have a matching folder
			}
		}
		return null; // Matching folder not found
	}
	
	/**
	 * Returns true when fullPath equals startsWithPath, or starts with it and the match ends at a
	 * path separator. For example "/a/b/c" starts with "/a/b", but "/a/bc" does not.
	 */
	private boolean compareFolderStartsWith(String fullPath, String startsWithPath){
		// Function assumes that the paths are already converted to lower case if running on windows
		boolean returnValue = true;
		int sPathLength;
		if (fullPath.equals(startsWithPath)){
			return true;				// Return true if the 2 paths are equal
		}
		else{
			sPathLength = startsWithPath.length();
			for(int i=0; i<sPathLength; i++){
				if (i< sPathLength-1){
					if (fullPath.charAt(i) != startsWithPath.charAt(i))
						return false;	// if there is a mismatch, return false
				}
				else{		// We have reached end of path_To_Compare
					if (fullPath.charAt(i) == startsWithPath.charAt(i)){
						if (startsWithPath.charAt(i) == File.separatorChar){
							return returnValue;											// It will return true
						}
						else if(fullPath.charAt(i+1) == File.separatorChar ||
								fullPath.charAt(i+1) == '\n'){
							return returnValue;								// It will return true
						}
						else{
							return !returnValue;				// It will return false
						}
					}
					else{
						return !returnValue;
					}
				}
			}
		}
		return !returnValue;
	}
	    
}
