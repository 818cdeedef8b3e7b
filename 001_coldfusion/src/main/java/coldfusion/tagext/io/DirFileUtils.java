package coldfusion.tagext.io;

import coldfusion.server.SystemInfo;

import java.io.File;
import java.security.AccessControlException;

public final class DirFileUtils
{
	public static boolean isReadOnly(File f)
	{
		try{
			// A missing file, or one whose write check is denied by a security manager, is not
			// read-only.
			if(f.canWrite() || (!f.exists()))
			{
				return false;
			}
			else
			{
				return true;
			}
		}catch(AccessControlException ex)
		{
				return false;
		}
	}
	/**
	 * Windows only: "R" for read-only and "H" for hidden, e.g. "RH"; elsewhere always "".
	 */
	public static String getFileAttribString(File f)
	{
		if (!SystemInfo.isWindows()) {
			//On any OS, if it is not a windows box we just return an empty string
			//as attributes are only relevant to Windows
			return "";
		}
		if(isReadOnly(f))
			return "R"+(f.isHidden()?"H":"");
		else
			return f.isHidden()?"H":"";
	}
}
