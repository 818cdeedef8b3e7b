/*
 * Declares type checks for SFTP and FTP client wrapper objects, a factory that builds an
 * FtpInterface from an FtpTag and page context, and a metadata getter for a wrapper.
 */
package coldfusion.osgi.services;

import coldfusion.tagext.net.FtpInterface;
import coldfusion.tagext.net.FtpTag;

import javax.servlet.jsp.PageContext;

public interface FTPService {
	boolean isSFTPInstance(Object object);

	boolean isFTPClientWrapper(Object object);

	FtpInterface createFtpHandler(FtpTag tag, PageContext pageContext);

	Object getFtpMetaData(Object clientWrapperObj);
}
