/*
 * Sets the size limit of the in-memory ram file system from a value given in megabytes.
 */
package coldfusion.vfs;

import coldfusion.tagext.io.FileTag;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystem;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.provider.ram.RamFileSystemConfigBuilder;

public class VFSUtil {
	public static final int INMEMORYFILESYSTEMLIMIT_DEFAULT = 100;

	public static void setRAMMaxSize(int maxSize) {
		try {
			FileSystemManager fsManager = VFS.getManager();
			// Resolves the ram root with the same options object VFile passes to its own resolves,
			// then writes the limit into that file system's options. A FileSystemException is
			// rethrown as the unchecked FileTag exception.
			FileObject fo = fsManager.resolveFile("ram:///", VFile.fso);
			FileSystem fs = fo.getFileSystem();
			FileSystemOptions fso = fs.getFileSystemOptions();
			// maxSize is given in megabytes
			RamFileSystemConfigBuilder.getInstance().setMaxSize(fso,
					maxSize * 1024 * 1024);
		} catch (FileSystemException e) {
			throw new FileTag.SingleFileOperationException ("create", e, "ram:///");
		}
	}
}
