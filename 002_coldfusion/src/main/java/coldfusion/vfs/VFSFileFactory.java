/*
 * Decides, for each path it receives, whether to use the VFS-backed VFile or the plain java.io
 * classes, and builds File objects, input streams and output streams on that basis. checkIfVFile
 * is the test for string paths and URIs: a path goes to VFS when it starts with ram:/ and the
 * runtime service does not report the in-memory file system as disabled. The File-taking stream
 * overloads test instanceof VFile instead. VFS failures become
 * FileTag.SingleFileOperationException when a File object is created, and FileNotFoundException
 * when a stream is opened, so callers see the same exceptions as with java.io.
 */
package coldfusion.vfs;

import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.commons.vfs.FileSystemException;

/**
 * This class is factory for constructing VFile, FileInputStream and FileOutputStream objects depending on specified file path.
 * 
 */
public class VFSFileFactory {
	private static final String RAM_PROTOCOL_PREFIX = "ram:/";
	public static final String FORWARD_PATH_SEPERATOR = "/";
	public static final String BACKWARD_PATH_SEPERATOR = "\\";

	/**
	 * Get the file object depending on whether the path specifies an in-memory file or a regular one.
	 * 
	 * @param path
	 *            The entered file name/path
	 * @return Returns a java.io.File/VFile object
	 */
	public static File getFileObject(String path) {
		if (path == null)
			throw new NullPointerException();
		if (checkIfVFile(path))
			try {
				return new VFile (path);
			} catch (FileSystemException e) {
				// A VFS resolve failure becomes the unchecked FileTag exception, so this method,
				// like the File constructor it replaces, declares no checked exception.
				throw new FileTag.SingleFileOperationException ("create", e, path);
			}
		return new File (path);
	}

	public static File getFileObject(String parent, String child) {
		if (parent == null || child == null)
			throw new NullPointerException();
		if (checkIfVFile(parent)) {
			String finalPath = parent;
			if(!endsWithSeperator(finalPath))
				finalPath = finalPath.concat(FORWARD_PATH_SEPERATOR);
			finalPath = finalPath.concat(child);
			try{
				return new VFile (finalPath);
			} catch (FileSystemException e) {
				throw new FileTag.SingleFileOperationException ("create", e, finalPath);
			}
		}
		return new File (parent, child);
	}

	public static File getFileObject(File parent, String child) {
		if (parent == null || child == null)
			throw new NullPointerException();
		// For a VFile parent, the absolute path is its full VFS URI beginning with ram:, so the
		// same prefix test selects the VFS branch.
		if (checkIfVFile(parent.getAbsolutePath())) {
			String finalPath = parent.getAbsolutePath();
			if(!endsWithSeperator(parent.getAbsolutePath()))
				finalPath = finalPath.concat(FORWARD_PATH_SEPERATOR);
			finalPath = finalPath.concat(child);
			try{
				return new VFile (finalPath);
			} catch (FileSystemException e) {
				throw new FileTag.SingleFileOperationException ("create", e, finalPath);
			}
		}
		return new File (parent, child);
	}

	public static File getFileObject(URI uri) {
		if (uri == null)
			throw new NullPointerException();
		// The URI's string form is tested. A non-ram URI goes to File(URI), which accepts only
		// file: URIs.
		if (checkIfVFile(uri.toString()))
			try{
				return new VFile (uri.toString());
			} catch (FileSystemException e) {
				throw new FileTag.SingleFileOperationException ("create", e, uri.toString());
			}
		return new File (uri);
	}

	public static InputStream getInputStream(String url)
			throws FileNotFoundException {
		if (url == null)
			throw new NullPointerException();
		if (checkIfVFile(url)) {
			try {
				return new VFile (url).getInputStream();
			} catch (FileSystemException e) {
				// Any VFS failure is reported as FileNotFoundException with the path, matching
				// what FileInputStream throws.
				throw new FileNotFoundException (url);
			}
		}
		return new FileInputStream (url);
	}

	public static InputStream getInputStream(File file)
			throws FileNotFoundException {
		if (file == null)
			throw new NullPointerException();
		// Decides by runtime type, not by path, so a plain File whose path starts with ram:/ is
		// still opened through FileInputStream.
		if (file instanceof VFile) {
			VFile vfile = (VFile) file;
			try {
				return vfile.getInputStream();
			} catch (FileSystemException e) {
				throw new FileNotFoundException (vfile.getAbsolutePath());
			}
		}
		return new FileInputStream (file);
	}

	public static OutputStream getOutputStream(String url)
			throws FileNotFoundException {
		if (url == null)
			throw new NullPointerException();
		return fetchOutputStream (url, false);
	}

	public static OutputStream getOutputStream(File file)
			throws FileNotFoundException {
		if (file == null)
			throw new NullPointerException();
		return fetchOutputStreamFromFile (file, false);
	}

	public static OutputStream getOutputStream(String url, boolean append)
			throws FileNotFoundException {
		if (url == null)
			throw new NullPointerException();
		return fetchOutputStream (url, append);
	}

	public static OutputStream getOutputStream(File file, boolean append)
			throws FileNotFoundException {
		if (file == null)
			throw new NullPointerException();
		return fetchOutputStreamFromFile (file, append);
	}

	public static boolean checkIfVFile(String url) {
		try{
		// If the runtime service is unavailable, the exception is swallowed and the prefix alone
		// decides.
		if (! ServiceFactory.getRuntimeService().isInMemoryFileSystemEnabled())
			return false;
		}catch(ServiceFactory.ServiceNotAvailableException ex){}
		if (url.trim().toLowerCase().startsWith(RAM_PROTOCOL_PREFIX))
			return true;
		return false;
	}

	public static char getSeperatorChar (String url){
		if (url == null)
			throw new NullPointerException();
		// Ram paths use '/' on every platform; other paths use the platform separator.
		if (checkIfVFile(url))
			return FORWARD_PATH_SEPERATOR.charAt(0);
		return File.separatorChar;
	}
	
	private static OutputStream fetchOutputStream(String url, boolean append)
			throws FileNotFoundException {
		if (checkIfVFile(url)) {
			try {
				VFile vfile = new VFile (url);
				// Requires an existing parent folder, as FileOutputStream does. This
				// FileNotFoundException is not a FileSystemException, so it passes through the
				// catch below unchanged.
				if(vfile.getParentFile() == null || (!vfile.getParentFile().exists()))
					throw new FileNotFoundException (url);
				return new VFile (url).getOutputStream(append);
			} catch (FileSystemException e) {
				throw new FileNotFoundException (url);
			}
		}
		return new FileOutputStream (url, append);
	}

	private static OutputStream fetchOutputStreamFromFile(File file,
			boolean append) throws FileNotFoundException {
		if (file instanceof VFile) {
			VFile vfile = (VFile) file;
			try {
				// Same parent-folder precondition as fetchOutputStream, applied to the VFile's own
				// parent.
				if(vfile.getParentFile() == null || (!vfile.getParentFile().exists()))
					throw new FileNotFoundException (vfile.getAbsolutePath());
				return vfile.getOutputStream(append);
			} catch (FileSystemException e) {
				throw new FileNotFoundException (vfile.getAbsolutePath());
			}
		}
		return new FileOutputStream (file, append);
	}

	private static boolean endsWithSeperator (String path){
		if(path == null)
			return false;
		// Accepts both '/' and '\\', so a parent ending in either gets no extra slash.
		if(path.endsWith(FORWARD_PATH_SEPERATOR) || path.endsWith(BACKWARD_PATH_SEPERATOR))
			return true;
		return false;
	}
}
