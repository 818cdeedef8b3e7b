/*
 * Copies files with overwrite and deletes directory trees, logging errors to the server log
 * instead of throwing them.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class FileUtils {
    public static void copy(String source, String dest) {
        Path sourceP = Paths.get(source);
        Path destP = Paths.get(dest);
        try {
            Files.copy(sourceP, destP, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            CFLogs.SERVER_LOG.error(e.getMessage());
        }
    }

	public static boolean deleteDirectoryRecusrively(String directoryForDeleteS) {
		File directoryForDelete=new File(directoryForDeleteS);
		try{
			// Runs the delete inside doPrivileged, so the file permissions checked are those of
			// this code rather than those of its callers.
			Object result = AccessController.doPrivileged(
			new PrivilegedExceptionAction(){
				public Object run() throws Exception{
					return _deleteDirectoryRecusrively(directoryForDelete);
				}
			}
			);
			return Boolean.TRUE.equals(result);
	
		}catch(PrivilegedActionException e){
            CFLogs.SERVER_LOG.error(e.getMessage());
		}
		return false;
	}

	static boolean _deleteDirectoryRecusrively(File directoryForDelete) {
		// A symbolic link is deleted as a link and never listed, so the tree it points to is left
		// in place; listFiles gives null for plain files.
		File[] files = Files.isSymbolicLink(directoryForDelete.toPath()) ? null : directoryForDelete.listFiles();
		if (files != null) {
			for (File file : files) {
				_deleteDirectoryRecusrively(file);
			}
		}

		try {
			Files.delete(Paths.get(directoryForDelete.getAbsolutePath()));
		} catch (IOException e) {
			// The result only reports the top-level delete; a child that could not be removed
			// leaves its directory non-empty, so that delete fails and returns false.
			return false;
		}
		return true;
	}
}
