package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * UDFFileFilter is instantiated with UDFMethod as a parameter, which is set using either setter method or constructor. The actual method is invoked 
 * in the accept method of this class, which accepts only those files or folders for which the filter method returns true. 
 * 
 * The filter method is invoked with the canonical path, the type ("dir" or "file") and the file extension.
 */
public class UDFFileFilter implements FileFilter {

	/**
	 * Never null once constructed; both the constructor and the setter reject null.
	 */
	private UDFMethod fileFilterMethod = null;

	public static class MissingFilterReturnTypeException extends ApplicationException {
		private static final long serialVersionUID = 1L;
	}

	/*
	 * This constructor needs to be invoked with a UDF method as a parameter,
	 * else an IllegalArgumentException is thrown.
	 */
	public UDFFileFilter(UDFMethod fileFilterMethod) {
		if (fileFilterMethod == null) {
			throw new IllegalArgumentException("File Filter method should not be null");
		}

		setFileFilterMethod(fileFilterMethod);
	}

	/*
	 * Invokes the fileFilter Method and returns true if the Method returns true for the file parameter, else returns false.
	 * 
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File pathname) {
		// Runs on the calling thread's page context, so the filter only works within an active
		// request.
		boolean isAccept = false;

		// Get the page context from thread-local and invoke the method
		FusionContext fusionContext = FusionContext.getCurrent();
		CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

		// Get file extension
		String fileExtension = "";

		try {
			// The canonical path may refer to a different file than the given path when links are
			// involved, and that path is what the filter receives.
			fileExtension = Utils.getExtension(pathname.getCanonicalPath());
		} catch (IOException e) {
			throw new RuntimeWrapper(e);
		}

		// Set file type based on where pathname is directory and file
		String fileType = pathname.isDirectory() ? "dir" : "file";

		try {
			// Get the return value and return
			Object returnValue = null;
			returnValue = CFPage._invokeUDF(fileFilterMethod, fileFilterMethod.getName(), cfpage, new Object[] { pathname.getCanonicalPath(), fileType, fileExtension });

			if (returnValue == null) {
				// A filter that returns nothing is an error, not a rejection. Any failure,
				// including a non-boolean result, is wrapped and rethrown unchecked because accept
				// cannot declare checked exceptions.
				throw new MissingFilterReturnTypeException();
			} else {
				isAccept = Cast._boolean(returnValue);
			}
		} catch (Throwable e) {
			throw new RuntimeWrapper(e);
		}

		return isAccept;
	}

	/**
	 * @return the fileFilterMethod
	 */
	public UDFMethod getFileFilterMethod() {
		return fileFilterMethod;
	}

	/**
	 * @param fileFilterMethod
	 *            the fileFilterMethod to set
	 */
	public void setFileFilterMethod(UDFMethod fileFilterMethod) {
		if (fileFilterMethod == null) {
			throw new IllegalArgumentException("File Filter method should not be null");
		}
		this.fileFilterMethod = fileFilterMethod;
	}
}
