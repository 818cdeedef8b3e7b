/*
 * Chooses the handler for a tag: a secure tag gets an SftpHandler and any other tag gets an
 * FtpHandler, both built from the same tag and page context.
 */
package coldfusion.tagext.net;

import javax.servlet.jsp.PageContext;

public class FtpHandlerFactory {

	public FtpHandlerFactory(){
	}
	
	public FtpInterface createFtpHandler(FtpTag ftpTag,PageContext pageContextObj )
	{
		FtpInterface ftpInterface = null;
		if(ftpTag.isSecure()){
			ftpInterface = new SftpHandler(ftpTag,pageContextObj);
		}else{
			ftpInterface = new FtpHandler(ftpTag,pageContextObj);		
		}

		// This is never null, because both branches assign a new handler.
		return ftpInterface;
	}
}
