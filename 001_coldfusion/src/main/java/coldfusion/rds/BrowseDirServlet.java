package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.SandBoxFolderPermissions;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.ServletException;

/**
 * Servlet to browse through file system
 */
public class BrowseDirServlet extends RdsServlet
{
	/**
	 * Attribute bit values sent to the client with each listed entry.
	 */
	private final long FILE_ATTRIBUTE_READONLY = 0x01;
	private final long FILE_ATTRIBUTE_HIDDEN = 0x02;
	private final long FILE_ATTRIBUTE_ARCHIVE = 0x20;
	private final long FILE_ATTRIBUTE_NORMAL = 0x80;

	protected void processCmd(RdsRequest req, RdsResponse res, AuthorizedUser u) throws ServletException, IOException
	{
		String dir = req.getMetaString(0);
		// An empty directory name requests the list of root drives.
		if (dir.equals(""))
			listRoots(req, res,u);
		else
			listDir(req, res, dir,u);
	}

	/**
	 * List root directories on the system.
	 */
	void listRoots(RdsRequest req, RdsResponse res,AuthorizedUser u)
			throws ServletException, IOException
	{
		// With no authorized user, no folder restriction applies.
		SandBoxFolderPermissions folderPermissions=null;
		if (u!=null)
		   folderPermissions = u.getAuthorizedFolders();
		File[] roots = listRootDrives();
		for (int i = 0; i < roots.length; i++)
		{
			if (folderPermissions!=null)
			{
			String path = roots[i].getPath();
			if (folderPermissions.isAuthorized(roots[i]))
			{
			// Each root is sent as three values: "3", its path, and "".
			res.addMetaData("3");
			res.addMetaData(path);
			res.addMetaData("");
			}
			}
			else {
				String path = roots[i].getPath();
				res.addMetaData("3");
				res.addMetaData(path);
				res.addMetaData("");
				
			}
		}
	}

	/**
	 * List the contents of directory.
	 */
	void listDir(RdsRequest req, RdsResponse res, String dirName,
			AuthorizedUser u)
			throws ServletException, IOException
	{
		SandBoxFolderPermissions folderPermissions=null;
		if (u!=null)
		 folderPermissions = u.getAuthorizedFolders();
		
		// Forward slashes from the client become the platform separator.
		dirName = dirName.replace('/', File.separatorChar);

		/*
		 * On Windows, insert a separator after the drive letter.
		 */
		if (SystemInfo.isWindows())
		{
			// Requires at least two characters, or substring throws. Example: "C:Temp" becomes
			// "C:\Temp".
			dirName = dirName.substring(0, 2) + File.separatorChar
					+ dirName.substring(2);
		}

		
		String[] files = null;
		File dir=null;
		// An unauthorized directory lists as empty rather than raising an error.
		if (folderPermissions!=null)
		{
			 dir = new File(dirName);
			 if (folderPermissions.isAuthorized(dir,"read"))
			     files = dir.list();
		}
		else
		{
			 dir = new File(dirName);
		     files = dir.list();
		}
		// list() returns null for a missing or unreadable directory; it is treated as empty.
		if (files == null)
			files = new String[0];

		Arrays.sort(files, FileComparator.instance());

		for (int i = 0; i < files.length; i++)
		{
			// Each entry is sent as five values: "D:" or "F:", the name, the attribute bits, the
			// length, and the time as "low,high".
			File f = new File(dir, files[i]);
			
			if (folderPermissions!=null)
			{
				if (!folderPermissions.isAuthorized(f))
					continue;
			}
			if (f.exists() && f.isDirectory())
			{
				res.addMetaData("D:");
			}
			else
			{
				res.addMetaData("F:");
			}
			res.addMetaData(files[i]);

			// Every entry carries the archive bit. Example: a hidden file that is not writable
			// gives 0x23, sent as "35".
			long fileAttrib = FILE_ATTRIBUTE_ARCHIVE;

			if (f.isHidden())
				fileAttrib = fileAttrib | FILE_ATTRIBUTE_HIDDEN;

			/**
			 * Right now, there is no way to directly retrieve read-only
			 * priveleage from Java But, we can easily find out whether the
			 * file is writable.
			 */
			if (!f.canWrite())
				fileAttrib = fileAttrib | FILE_ATTRIBUTE_READONLY;

			res.addMetaData(String.valueOf(fileAttrib));

			res.addMetaData(new Long(f.length()).toString());

			/**
			 * The last modification time is sent as a Windows FILETIME,
			 * split into its low and high 32-bit words.
			 */
			// getLastModified fetches date in 64-bit Unix format.
			long modDate = f.lastModified();
			// Converting it into Windows 64-bit format.
			modDate = modDate + 11644473600000L;
			// FILETIME counts 100-ns units from 1601. The offset is the milliseconds from 1601 to
			// 1970, and multiplying by 10000 turns milliseconds into 100-ns units. The low word is
			// a signed int and may be negative.
			modDate *= 10000;
			int low = (int) modDate;
			int high = (int) (modDate >> 32);
			res.addMetaData(String.valueOf(low) + "," + String.valueOf(high));

		}
	}

	/**
	 * Return array of the list of root drives on this system.
	 */
	public static File[] listRootDrives()
	{
		File[] roots = File.listRoots();
		return roots;
	}

	/**
	 * Sorts file names; case-insensitive on Windows.
	 */

	static class FileComparator implements Comparator
	{

		static FileComparator _instance = new FileComparator();

		public static FileComparator instance()
		{
			return _instance;
		}

		/**
		 * Returns a negative integer, zero, or a positive integer as the first
		 * argument is less than, equal to, or greater than the second.
		 * 
		 * @param o1
		 *            object representing the first file path
		 * @param o2
		 *            object representing the second file path
		 * @return negative integer, zero, or a positive integer.
		 */
		public int compare(Object o1, Object o2)
		{
			// The comparator only works on String names, as produced by File.list().
			String s1 = (String) o1;
			String s2 = (String) o2;
			if (SystemInfo.isWindows())
			{
				// case is insensitive on windows
				s1 = s1.toLowerCase();
				s2 = s2.toLowerCase();
			}
			return s1.toString().compareTo(s2);
		}
	}
}
