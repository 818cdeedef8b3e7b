/*
 * String keys for a folder's name, path and size, and the action names for opening, closing and
 * listing subfolders.
 */
package coldfusion.tagext.net.exchange;

public interface ConnectionConstants{
	public static final String key_folderName = "FolderName";
	public static final String key_folderPath = "FolderPath";
	public static final String key_folderSize = "FolderSize";
	
	public static final String action_open = "open";
	public static final String action_close = "close";
	public static final String action_getSubFolders = "GetSubFolders";
	

}
