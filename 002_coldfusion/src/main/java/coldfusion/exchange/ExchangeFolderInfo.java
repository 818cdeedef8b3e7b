package coldfusion.exchange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One mailbox folder as a folder listing returns it: name, path below the mailbox, URL, size,
 * and the folders below it (null when there are none or the listing was not recursive).
 */
public class ExchangeFolderInfo 
implements Serializable {

	private java.lang.String folderName = null;
	private java.lang.String folderPath = null;
	private java.lang.String folderUrl = null;
	/**
	 * 0 until setFolderSize is called.
	 */
	private int folderSize = 0;
	/**
	 * Null, not an empty list, when there are no subfolders or the listing was not recursive, so
	 * callers must check for null.
	 */
	private ArrayList subFolders = null;
	public java.lang.String getFolderName() {
		return folderName;
	}
	public java.lang.String getFolderPath() {
		return folderPath;
	}
	public java.lang.String getFolderUrl() {
		return folderUrl;
	}
	public int getFolderSize() {
		return folderSize;
	}
	public ArrayList getSubFolders() {
		return subFolders;
	}
	public void setFolderName(java.lang.String folderName) {
		this.folderName = folderName;
	}
	public void setFolderPath(java.lang.String folderPath) {
		this.folderPath = folderPath;
	}
	public void setFolderUrl(java.lang.String folderUrl) {
		this.folderUrl = folderUrl;
	}
	public void setFolderSize(int folderSize) {
		this.folderSize = folderSize;
	}
	public void setSubFolders(ArrayList subFolders) {
		// The list is stored as given, not copied, so later changes to it show here.
		this.subFolders = subFolders;
	}
}
