/*
 * Builds Windows-style attribute letters for a file: "R" when it exists and cannot be written, "H"
 * when it is hidden, and "RH" for both. On any other system the result is always the empty string.
 */
package coldfusion.tagext.io;

import coldfusion.server.SystemInfo;

import java.io.File;
import java.security.AccessControlException;

public final class DirFileUtils {
    
    public static boolean isReadOnly(File f){
        if(f.exists())
            try
            {
                if(f.canWrite())
                    return false;
                else
                    return true;
            }
            catch(AccessControlException ex)
            {
                // When the security manager denies the write check, the file is reported as
                // writable, so no "R" appears.
                return false;
            }
        else
            return false;
    }
    
    public static String getFileAttribString(File f){
        String attribString = isReadOnly(f) ? "R".concat(f.isHidden() ? "H" : "")
        : (f.isHidden() ? "H" : "");
        if (!SystemInfo.isWindows()) {
            return "";
        }
        return attribString;
    }


}
