package coldfusion.security;

import coldfusion.server.SystemInfo;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SandBoxFolderPermissions {
	
	//Only Read, Write, Execute and Delete operations are supported through Sandbox Security
	public static final String READ = "read"; 
	public static final String WRITE = "write";
	public static final String EXECUTE = "execute";
	public static final String DELETE = "delete";
	private static final String WILDCARD = "<<ALL FILES>>";
	/**
	 * Keys are normalized targets ending in a separator plus "*" for one directory or "-" for the
	 * whole subtree; values are action lists.
	 */
	private HashMap authorizedFolders = new HashMap();
	private boolean authorizedForAll = false;
	private Set compareFolderCache = new HashSet();
	
	public void add(Object sandbox )
	{
		List folders = SandBoxHelper.findSecuritySettings( sandbox , "java.io.FilePermission" );
		for ( int i = 0; i < folders.size(); i++ )
		{
			Map folder = (Map)folders.get(i);
			String target = folder.get( "TARGET" ).toString();
			//If we get <<ALL FILES>> as target we can authorize all directories for access
			if ( target.equalsIgnoreCase(WILDCARD) )
			{
				authorizedForAll = true;
				continue;
			}
			else if ( target.endsWith("/*") || target.endsWith("\\*") )
			{
				try 
				{
					target = target.substring( 0, target.length()-2 );
					target = VFSFileFactory.getFileObject( target ).getCanonicalPath();
				} 
				catch (IOException e) 
				{
					// Without a canonical path the absolute path is used, so symlinks stay
					// unresolved.
					target = VFSFileFactory.getFileObject( target ).getAbsolutePath();
				}
				target = target + File.separator + "*";
			}
			else if ( target.endsWith("/-") || target.endsWith("\\-") )
			{
				try 
				{
					target = target.substring( 0, target.length()-2 );
					target = VFSFileFactory.getFileObject( target ).getCanonicalPath();
				} 
				catch (IOException e) 
				{
					target = VFSFileFactory.getFileObject( target ).getAbsolutePath();
				}
				target = target + File.separator + "-";
			}
			else
			{
				try 
				{
					target = VFSFileFactory.getFileObject( target ).getCanonicalPath();
				} 
				catch (IOException e) 
				{
					//We could not find the canonical path. Keep the target as given.
					//Required in the case where the target path does not exist on the server
				}
			}
			//Get the permissions in a list
			List permissions = Arrays.asList(folder.get( "ACTION" ).toString().split(","));
			authorizedFolders.put( target , permissions );
		}
	}
	public boolean isAuthorized( File file )
	{
		// Cached files skip the folder scan; the cache only ever grows and records access to any
		// action.
		if ( authorizedForAll || compareFolderCache.contains(file))
		{
			return true;
		}
		else
		{
			List result = findMatchingFolder(file, true);
			if ( result != null )
			{
				compareFolderCache.add(file);
				return true;
			}
			else
			{
				return false;
			}
		}
		
	}
	public boolean isAuthorized( File file, String permission )
	{
		if ( authorizedForAll )
		{
			return true;
		}
		else
		{
			List folderPermissions = findMatchingFolder( file, "read".equals( permission ) );
			if ( folderPermissions != null && folderPermissions.contains( permission ) )
			{
				return true;
			}
		}
		return false;
	}
	// A parent directory of an authorized folder matches only when parents is set (browsing and
	// read), so the folder can be reached by listing; it is never written or deleted.
	private List findMatchingFolder( File file, boolean parents )
	{
		Iterator itr = authorizedFolders.keySet().iterator();
		// Directories are matched as themselves; anything else, including a missing path, is
		// matched as given.
		File fileDirPath = file.isFile() ? file.getParentFile() : file;
		String path = SystemInfo.isWindows() ? fileDirPath.getPath().toLowerCase() : fileDirPath.getPath();
		while ( itr.hasNext() )
		{
			Object key = itr.next();
			List folderInfo = (List)authorizedFolders.get(key);
			//Normalize to lower case if on Windows
			String folderPath = SystemInfo.isWindows() ? key.toString().toLowerCase() : key.toString();
			boolean recurse = false;
			// The stored marker is removed, leaving the trailing separator, e.g. "C:\data\-"
			// becomes "C:\data\".
			char lastChar = folderPath.charAt(folderPath.length()-1);
			if ( lastChar == '-' || lastChar == '*' )
			{
				folderPath = folderPath.substring(0, folderPath.length()-1);
				folderPath = SystemInfo.isWindows() ? folderPath.toLowerCase() : folderPath;
				if ( lastChar == '-' )
				{
					recurse = true;
				}
			}
			//check if it is a direct match
			if(path.length() <= folderPath.length()){
				boolean compareFolderStartsWith = parents && file.isDirectory() && compareFolderStartsWith(folderPath, path);
				if ( compareFolderStartsWith )
				{
					return folderInfo;
				}	
				if (fileDirPath.equals( new File( folderPath ) ))
				{
					return folderInfo;
				}	
			}else {
				if(recurse)
				{
					// Drops the trailing separator so the prefix test below checks the segment
					// boundary itself.
					String folderPathRecursed=folderPath.substring(0, folderPath.length()-1);
					boolean compareFolderStartsWith = compareFolderStartsWith(path, folderPathRecursed);
					if ( compareFolderStartsWith ){
						return folderInfo;
					}
				}	
			}
		}
		return null;
	}
	
   // Checks whether fullPath starts with startsWithPath on a path-segment boundary
   private boolean compareFolderStartsWith(String fullPath, String startsWithPath ){
	   if(fullPath.equals(startsWithPath))
		   return true;
	   
	   int sPathLength=startsWithPath.length();
	   for(int i=0;i<sPathLength;i++){
		   if(i<sPathLength-1){
			   if(fullPath.charAt(i) == startsWithPath.charAt(i)){
				   continue;
			   }else 
				   return false;
		   }else{
	 		   if(fullPath.charAt(i) == startsWithPath.charAt(i)){
				   if(startsWithPath.charAt(i) == File.separatorChar)
					   return true;
				   // Character 10 is a newline; reading i+1 assumes fullPath is longer than
				   // startsWithPath.
				   if( (fullPath.charAt(i+1) == File.separatorChar) || (fullPath.charAt(i+1) == 10)  ){
					   return true;
				   }else 
					   return false;
			   }else 
				   return false;
		   }  
	   }
	   return false;
   }
	
}
