/*
 * Turns a path into a full file path: one starting with a slash or backslash, having a colon
 * second, or passing the VFS check is kept; any other is appended to the web application's real
 * root.
 */
package coldfusion.mobile;

import coldfusion.vfs.VFSFileFactory;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public class MobileServletUtils
{
    public static String getFileFulllPath(String path, HttpServletRequest request)
    {
        String fpath = "";
        if(path == null)
            return null;
        if((path.length() > 1) && ((path.charAt(0) == '/') || (path.charAt(1) == ':') || path.startsWith("\\") || VFSFileFactory.checkIfVFile(path))){
            fpath = path;
        }else{
            fpath = request.getServletContext().getRealPath("");
		    if (path.length() > 0) 
                fpath = fpath + File.separator + path;
        }
        return fpath;
    }
    
    public static String getFullPath(HttpServletRequest request)
    {
        // An empty path skips the append, so this returns the bare real root.
        return getFileFulllPath("", request);
    }
    
    public static boolean doesFunctionArgumentContainReturnVariable(String functionName)
    {
        // Case-insensitive match; a null name throws NullPointerException.
        if(functionName.equalsIgnoreCase("queryaddrow") || functionName.equalsIgnoreCase("querysetcell"))
            return true;
        else
            return false;
    }
}
