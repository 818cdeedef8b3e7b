/*
 * Runs one connection action at tag end: open creates a connection, close closes it, and
 * GetSubFolders lists the subfolders of the folder attribute, recursively if asked, into a
 * FolderQuery stored in the page context under the name attribute. Any other action is reported as
 * invalid. release then resets folder and recurse so the next use starts from the defaults.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.webdav.WebDAVExceptions;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Implementation of core tag cfexchangeconnection. Creates/closes an ExchangeConnection.
 */
public class ExchangeConnectionTag extends ExchangeTag {

	private String folder = null;
	private boolean recurse = false;

	public ExchangeConnectionTag() {
	}

	public String getFolder() {
		return folder;
	}

	/**
	 * @param folderName
	 *            The folderName to set.
	 */
	public void setFolder(String folderName) {
		this.folder = folderName;
	}

	public boolean isRecurse() {
		return recurse;
	}
	

	public void setRecurse(boolean recurse) {
		this.recurse = recurse;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		super.doStartTag();
		onTagStart();
		return Tag.EVAL_PAGE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		super.doEndTag();
		String act = getAction();

		if (act.equalsIgnoreCase("open")) {
			createConnection();
		} else if (act.equalsIgnoreCase("close")) {
			closeConnection();
		} else if (act.equalsIgnoreCase("GetSubFolders"))
			getSubFolders();
		else
			ExchangeExceptions.throwInvalidConnectionActionException("action");

		release();
		onTagEnd();
		return Tag.EVAL_PAGE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		folder = null;
		recurse = false;
	}

	void getSubFolders() {

		// get the connection.
		ExchangeConnection con = null;

		boolean getTempConnection = false;

		// Reuses a connection the tag already has when there is one; otherwise it opens one just
		// for this listing and records that it must be closed afterwards.
		con = getConnection(false);
		if (con == null) {
			con = createConnection();
			getTempConnection = true;
		}

		ArrayList folders = null;
		try
		{
			folders = con.getSubFolders(folder, recurse);
		}
		catch(WebDAVExceptions we)
		{
			int code = we.getWebDAVCode();
			// A WebDAV 404 means the requested folder does not exist and is reported by folder
			// name; other failures go to the general exception handling.
			if(code == 404)
				ExchangeExceptions.throwMailFolderNotFoundException(folder);
			processException(we);
		}
		catch(Throwable t)
		{
			processException(t);
		}
		
		// initialize a FolderQuery object ....
		FolderQuery queryResult = new FolderQuery();
		queryResult.populate(folders);
		pageContext.setAttribute(getName(), queryResult);
		
		// a connection opened only for this call is closed again
		if (getTempConnection)
		{
			con.closeConnection();
	    }
	}
}
