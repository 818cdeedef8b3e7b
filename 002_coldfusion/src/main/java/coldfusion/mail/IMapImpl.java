package coldfusion.mail;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.sql.Table;
import coldfusion.util.CFDumpable;

import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

/**
 * Holds one IMAP connection (Store plus default-namespace Folder) and the per-call options that
 * filter which messages each operation touches; clear() or clearOperationVar() resets those
 * options between calls.
 */
public class IMapImpl implements CFDumpable 
{
	// the current mail source
	protected HostImpl source;

	// State information for the mail source
	protected Session session = null;
	protected String username = null;
	protected String password = null;

	// State information for current Store/Folder
	protected Store store = null;
	protected Folder folder = null;

	// Fields returned for header-only and body requests
	private String[] HEADER_FIELDS = 
		{"sentdate",  "rxddate",  "size",	"lines",	"answered",
		 "deleted",   "draft",    "flagged",  "recent",	"seen",
		 "from",      "messagenumber", 	 "replyto",    	"subject",  
		 "cc",  	  "to",	   	  "header", "messageid", "uid"};

	private String[] BODY_FIELDS = 
		{"body", 		"textbody", "htmlbody", "sentdate",  "rxddate",   
		 "size",		"lines",	"answered", "deleted",	 "draft", 
		 "flagged",   	"recent",	"seen",		"from",      "messagenumber", 	 
		 "replyto",    	"subject",  "cc",		"to",	   	 "header",
		 "attachments", "attachmentfiles", "cids", "messageid", "uid"};

	//New options
	protected String[] fields = HEADER_FIELDS;
	/**
	 * Only read by getMails when BODY_FIELDS are selected; header-only requests ignore it.
	 */
	protected String  attach_path = null;
	protected boolean unique_filenames = false;
	protected boolean debug = false;
	private String[] uids = null;
	private String[] msgnums = null;
	private int startmsg = 1;
	/**
	 * Default upper bound on rows; clear() and clearOperationVar() restore this same value.
	 */
	private int maxrows = 999999;
	private String inbox_folder = "INBOX";
        private boolean useSSL = false;

	//Column names and types for a results table from a query.listfolders
	//call.
	static final String TITLE_FULLNAME = "FULLNAME";
	static final String TITLE_NAME = "NAME";
	static final String TITLE_TOTALMESSAGES = "TOTALMESSAGES";
	static final String TITLE_UNREAD = "UNREAD";
	static final String TITLE_NEW = "NEW";
	static final String[] columnNamesforlistDir = {
					 TITLE_FULLNAME, 
					 TITLE_NAME, 
   					 TITLE_TOTALMESSAGES,
					 TITLE_UNREAD,
					 TITLE_NEW
						       };
	static final String[] columnTypesforlistDir = {
					 "CF_SQL_VARCHAR",
					 "CF_SQL_VARCHAR",
					 "CF_SQL_VARCHAR",
					 "CF_SQL_VARCHAR",
					 "CF_SQL_VARCHAR"
						      };


	public Store getStore() {
		return this.store;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	public Folder getFolder(){
		return this.folder;
	}
	public void setFolder(Folder folder) {
		this.folder = folder;
	}
        public void setUseSSL(boolean ssl) {
                this.useSSL = ssl;
        }
	public void setMailSource(HostImpl s) 
	{
		source = s;
	}

	public void setUsername(String s) 
	{
		username = s;
	}

	public void setPassword(String p) 
	{
		password = p;
	}

	// New options
	public void setPath(String p) 
	{
		attach_path = p;
	}

	public void setUniqueFilenames(boolean b) 
	{
		unique_filenames = b;
	}

	public void setDebug(boolean d) 
	{
		debug = d;
	}

	public void setUids(String[] uids) 
	{
		this.uids = uids;
	}

	public void setMsgs(String[] m) 
	{
		msgnums = m;
	}


	public void setStartMsg(int start) 
	{
		startmsg = start;
	}

	public void setMaxRows(int max) 
	{
		maxrows = max;
	}

	public void setBody(boolean b) 
	{
		if (b) {
			fields = BODY_FIELDS;
		} else {
			fields = HEADER_FIELDS;
		}
	}

	public String getLabel() 
	{
		return "IMAP Connection";
	}

	public Object getMetadata() 
	{
		Struct temp = new Struct();
		temp.put("SERVER", source.getHost());
		temp.put("PORT", Integer.valueOf(source.getPort()));
		temp.put("SSL", Boolean.valueOf(useSSL));
		// Reports closed when validate_folder has not run or clear() has dropped the folder.
		temp.put("CLOSED", Boolean.valueOf(folder == null));

		return temp;
	}

	protected void finalize() throws Throwable
	{
		// Closing may throw; clear() swallows those errors so finalization still reaches
		// super.finalize().
		clear();
		source = null;
		super.finalize();
	}

	public void clearOperationVar()
	{
		attach_path = null;
		unique_filenames = false;
		debug = false;
		startmsg = 1;
		maxrows = 999999;

		msgnums = null;
		uids = null;
	}	

	/**
	 * Unlike clearOperationVar, this also drops credentials, session, folder and store, and resets
	 * fields to HEADER_FIELDS.
	 */
	public void clear() 
	{
		// Reset the connection state information
		session = null;
		username = null;
		password = null;

		// Close the current connection
		// If there's an exception, ignore it since we need to get out

		// Set our session variables to their defaults
		fields = HEADER_FIELDS;
		attach_path = null;
		unique_filenames = false;
		debug = false;
		startmsg = 1;
		maxrows = 999999;

		msgnums = null;
		uids = null;

		// Close the Folder, if it's been used
		try 
		{ 
			// Throws NullPointerException when no folder was opened; the catch absorbs it and the
			// finally still nulls the field.
			folder.close(false); 
		} 
		catch (Exception ex) {}
		finally 
		{ 
			folder = null; 
		}

		// Close the Store, if it's been used
		try 
		{ 
			store.close(); 
		} 
		catch (Exception ex) {}
		finally 
		{ 
			store = null; 
		}
	}

	
	/**
	 * Must run before any folder operation, since those all dereference folder or store set here.
	 */
	public void validate_folder() throws MessagingException 
	{		
		if (session == null) 
		{
			try {
				session = source.getSession();
			} catch (Exception ex) {
				throw new MessagingException(ex.getMessage());
			}
		}

		// Applied on every call, so a debug change takes effect on the shared session without
		// recreating it.
		session.setDebug(debug);

		if (useSSL) {
			try {
			    	session.getProvider("imaps");
			} catch (Exception ex) {
    				// When no "imaps" provider is registered, one is built from the "imap"
    				// provider's type with the SSL store class so getStore("imaps") below can
    				// succeed.
    				Provider imap = session.getProvider("imap");
    				Provider newProvider = new Provider (imap.getType(), "imaps", "com.sun.mail.imap.IMAPSSLStore", "Sun Microsystems, Inc", null);
    				session.addProvider(newProvider);
			}
			store = session.getStore("imaps");
		} else {
			store = session.getStore("imap");
		}

		String host = source.getHost();
		int port = source.getPort();

		// A port of -1 lets the store use the protocol's default port.
		if (port == -1) 
		{
			store.connect(host, username, password);
		} 
		else 
		{
			store.connect(host, port, username, password);
		}

		// Get the default namespace
		folder = store.getDefaultFolder();
		if (folder == null) {
			// Default namespace not supported
			throw new FolderNotFoundException();
		}
	}

	/**
	 * Get Messages
	 * 
	 * ---------------------------------------------------------
	 * This method opens the given folder read-only and returns
	 * its messages (adhering to any filters) as a Table.
	 *
	 * attachment path is stored as an instance variable and needs to be set
	 * before calling this method. If a body is not requested 
	 * then the attach_path instance variable is ignored.
	 * ---------------------------------------------------------
	 */
	public Table getMails(String strFolder) throws MessagingException 
	{
		if (strFolder == null) 
		{
			strFolder = inbox_folder;
		}

		Folder tempFolder = null;
		try 
		{
			// Open the folder
			tempFolder = folder.getFolder(strFolder);
			if (tempFolder == null) 
			{
				throw new FolderNotFoundException(strFolder, null);
			}
			// Read-only so fetching for a query never changes flags such as SEEN.
			tempFolder.open(Folder.READ_ONLY);

			// Get the mail messages (adhering to any filters)
			boolean isGet = true;
			// isGet true forces the UID fetch profile even without a uid filter.
			Message[] msgs = getMessages(isGet, tempFolder);

			// Turn this into a Table that is returned to the user from query
			EmailTable table = new EmailTable();
			table.populate(tempFolder, fields, msgs, attach_path, unique_filenames);

			return table;
		} 
		finally 
		{
			// Close our folder 
			if (tempFolder != null) tempFolder.close(false);
		}
	}

	/*---------------------------------------------------------
	* This method creates and populates a table object
	* with the folders below the given folder
	-----------------------------------------------------------*/
	public Table listAllFolders(String strFolder, boolean recurse) throws MessagingException
	{
		// Create a table to hold our elements
		QueryTable resultTable = 
			new QueryTable(0, columnNamesforlistDir, columnTypesforlistDir);

		// Check if the passed in name of the folder is null
		// If so, then we get all the folders in this folder.
		Folder tempFolder = folder;
		// A null name lists the children of the default namespace root.
		if (strFolder != null)
		{
			tempFolder = folder.getFolder(strFolder);
		}

		if (tempFolder == null) 
		{
			throw new FolderNotFoundException(strFolder, null);
		}

		listFolders(tempFolder, resultTable, recurse);
		return resultTable;
	}

	/*---------------------------------------------------------
	* This recursive method fills up the QueryTable with
	* the information about mail folders
	-----------------------------------------------------------*/
	private void listFolders(Folder tempFolder, QueryTable resultTable,
			boolean recurse) throws MessagingException
	{
		// Only the direct children are listed; recursion below adds deeper levels.
		Folder[] folderList = tempFolder.list();
		// If there are no more child folders, return
		if (folderList == null || folderList.length == 0) return;

		for (int i = 0; i < folderList.length; i++) 
		{
       			// A folder that fails to report counts is skipped, along with its subfolders,
       			// instead of aborting the listing.
       			try 
			{
				String name = folderList[i].getName();
				String fullName = folderList[i].getFullName();
				int newMessageCount = folderList[i].getNewMessageCount();
				int messageCount = folderList[i].getMessageCount();
				int unreadMessageCount = folderList[i].getUnreadMessageCount();
				    
				// Add this object to the list
				QueryFunction.QueryAddRow( resultTable );
				QueryFunction.QuerySetCell(resultTable, TITLE_UNREAD, Integer.valueOf(unreadMessageCount));
				QueryFunction.QuerySetCell(resultTable, TITLE_TOTALMESSAGES, Integer.valueOf(messageCount));
				QueryFunction.QuerySetCell(resultTable, TITLE_NEW, Integer.valueOf(newMessageCount));
				QueryFunction.QuerySetCell(resultTable, TITLE_FULLNAME, fullName);
				QueryFunction.QuerySetCell(resultTable, TITLE_NAME, name);
 				if (recurse) 
				{ 
					listFolders(folderList[i], resultTable, recurse);
				}
        		} 
			catch (Exception e) 
			{
        		}
		}
    }

	
	/*---------------------------------------------------------
	* This method deletes a folder
	-----------------------------------------------------------*/
	public void deleteFolder(String strFolder) throws MessagingException
	{
		// Substring test: any name contained in this string, for example "BOX" or "IN", is refused
		// too, and an empty name always matches.
		String restrictedFolder = "INBOX, OUTBOX";
		// Throws NullPointerException on a null name before any server call.
		if (restrictedFolder.indexOf(strFolder.toUpperCase()) != -1) {
			throw new DeleteFolderExistsException(strFolder);
		}

		Folder tempFolder = folder.getFolder(strFolder);
		if (tempFolder == null) 
		{
			throw new FolderNotFoundException(strFolder, null);
		}	

		// Deletes the folder together with all its subfolders.
		tempFolder.delete(true);
	}

	public class DeleteFolderExistsException extends ApplicationException {
		public String oldFolder;

		DeleteFolderExistsException(String oldFolder) {
			this.oldFolder = oldFolder;
		}
	}
	
	public void renameFolder(String strFolder, String strNewFolder) throws MessagingException
	{
		String restrictedFolder = "INBOX, OUTBOX";
		if (restrictedFolder.indexOf(strFolder.toUpperCase()) != -1 ||
		    restrictedFolder.indexOf(strNewFolder.toUpperCase()) != -1) 
		{
			throw new RenameFolderDeleteException(strFolder, strNewFolder);
		}

		Folder tempFolder = folder.getFolder(strFolder);
		if (tempFolder == null) 
		{
			throw new FolderNotFoundException(strFolder, null);
		}
		// Resolved from the store root, not the default namespace folder used for the source name.
		IMAPFolder newFolder = (IMAPFolder) store.getFolder(strNewFolder);		
		if (newFolder.exists()) {
				throw new RenameFolderExistsException(strFolder, strNewFolder);
		}
		
 		boolean success = true;		
		success = tempFolder.renameTo(newFolder);
		
		// On failed rename, messages are copied and the target removed, then the call still
		// reports failure.
		if(!success) {
			// If rename failed - then try with copyMessages;			
			Message[] msgs = getMessages(false, tempFolder);
			newFolder.copyMessages(msgs, tempFolder);
			newFolder.delete(true);
			throw new RenameFolderDeleteException(strFolder, strNewFolder);
 		}
	}	
	
	public class RenameFolderExistsException extends ApplicationException { // an exception def
		public String oldFolder;
		public String newFolder;

		RenameFolderExistsException(String oldFolder, String newFolder) {
			this.oldFolder = oldFolder;
			this.newFolder = newFolder;
		}
	}

	public class RenameFolderDeleteException extends ApplicationException { // an exception def
		public String oldFolder;
		public String newFolder;

		RenameFolderDeleteException(String oldFolder, String newFolder) {
			this.oldFolder = oldFolder;
			this.newFolder = newFolder;
		}
	}

	/*---------------------------------------------------------
	* Existence check is performed, when a Folder is created.
	-----------------------------------------------------------*/
	public void createFolder(String strFolder) throws MessagingException
	{
		IMAPFolder newFolder = (IMAPFolder)store.getFolder(strFolder);
		if (newFolder.exists()) {
				throw new CreateFolderExistsException(strFolder);
		}
        	newFolder.create(Folder.HOLDS_MESSAGES); 

	}	

	public class CreateFolderExistsException extends ApplicationException { // an exception def
		public String oldFolder;

		CreateFolderExistsException(String oldFolder) {
			this.oldFolder = oldFolder;
		}
	}

	/*---------------------------------------------------------
	* This method moves mails from one folder to another
	-----------------------------------------------------------*/
	public void moveMails(String strFolder, String strNewFolder) 
		throws MessagingException
	{
		IMAPFolder toFolder = null;
		
		if (strFolder == null) 
		{
			strFolder = inbox_folder;
		}

		Folder tempFolder = null;
		try 
		{	
			toFolder = (IMAPFolder)folder.getFolder(strNewFolder);
			
			tempFolder = folder.getFolder(strFolder);
			if (tempFolder == null) 
			{
				throw new FolderNotFoundException(strFolder, null);
			}

			if (toFolder == null) 
			{
				throw new FolderNotFoundException(strNewFolder, null);
			}

			// Both folders need write access: the source to set DELETED, the target to receive
			// copies.
			tempFolder.open(IMAPFolder.READ_WRITE);						
			toFolder.open(IMAPFolder.READ_WRITE);

			Message[] msgs = getMessages(false, tempFolder);
			tempFolder.copyMessages(msgs, toFolder);	
			// Copy happens first so messages are only flagged for removal once they exist in the
			// target.
			tempFolder.setFlags(msgs, new Flags(Flags.Flag.DELETED), true);
		} 
		finally 
		{
			// Closing with expunge true permanently removes the messages flagged DELETED above.
			if (tempFolder != null) 
				tempFolder.close(true);

			if (toFolder != null) 
				toFolder.close(true);
		}
	}	

	/*---------------------------------------------------------
	* This method marks the mails in a given folder
	-----------------------------------------------------------*/
	public void markRead(String strFolder) throws MessagingException
	{
		if (strFolder == null) 
		{
			strFolder = inbox_folder;
		}

		Folder tempFolder = null;
		try 
		{	
			tempFolder = folder.getFolder(strFolder);
			if (tempFolder == null) 
			{
				throw new FolderNotFoundException(strFolder, null);
			}			
    		tempFolder.open(IMAPFolder.READ_WRITE);						
			Message[] msgs = getMessages(false, tempFolder);
			tempFolder.setFlags(msgs, new Flags(Flags.Flag.SEEN), true);
		} 
		finally 
		{
			if (tempFolder != null) 
				tempFolder.close(false);
		}
	}

	/*---------------------------------------------------------
	* This method deletes mails from the given folder
	-----------------------------------------------------------*/
	public void deleteMails(String strFolder) throws MessagingException
	{
		if (strFolder == null) 
		{
			strFolder = inbox_folder;
		}

		Folder tempFolder = null;
		try 
		{	
			tempFolder = folder.getFolder(strFolder);
			if (tempFolder == null) 
			{
				throw new FolderNotFoundException(strFolder, null);
			}
			tempFolder.open(IMAPFolder.READ_WRITE);						
			Message[] msgs = getMessages(false, tempFolder);
			tempFolder.setFlags(msgs, new Flags(Flags.Flag.DELETED), true);
		} 
		finally 
		{
			if (tempFolder != null)
				tempFolder.close(true);
		}
	}

	/**
	 * Applies filters in priority order: message numbers, then uids, then startmsg and maxrows;
	 * uids still narrow results only when no message numbers were given.
	 */
	private Message[] getMessages(boolean isGet, Folder folder) throws MessagingException
	{
		Message[] msgs;
		int count = folder.getMessageCount();
		// An empty folder returns an empty array, so a startmsg past the end never throws there.
		if (count == 0)
			return new Message[0];
		/*
		** get values based on startMsg and maxRows
		** these values are ignored if uids are set
		*/
		if (msgnums != null)
		{
			// filter the msgnums array to only those elements which are between [1 .. count]
			ArrayList n = new ArrayList(msgnums.length);
			for (int i=0; i<msgnums.length; i++)
			{
				try
				{
					Integer num = Integer.valueOf (msgnums[i]);
					// Numbers outside 1..count or unparsable are dropped silently; duplicates are
					// kept.
					if ((num.intValue() > 0)
						&&
						(num.intValue() <= count))
					{
						n.add(num);
					}
				}
				catch (NumberFormatException nfe)
				{
					// ignore this num
				}
			}	
			int numberArray [] = new int [n.size()];
			for (int i=0; i<n.size(); i++)
			{
				numberArray [i] = ((Integer) (n.get(i))).intValue();
			}
			msgs = folder.getMessages(numberArray);
		}
		else
		{
			// get all messages
			if (uids!=null)
			{
				// uids only
				msgs = folder.getMessages();
			}
			else
			{
				// filter this with startmsg and maxrows
				if (startmsg <= count)
				{
					// Example: startmsg 11, maxrows 10 gives last 20, clipped to count if smaller.
					// A very large maxrows can overflow to a negative last.
					int last = startmsg+(maxrows-1);
					if (last > count)
						last = count;
					msgs = folder.getMessages(startmsg, last);
				}
				else 
				{
					// Carries the folder's message count as the message when startmsg lies past
					// the end.
					throw new ArrayIndexOutOfBoundsException (Integer.toString(count));
				}
			}
		}



		// perform any custom fetch profile filtering
		if (isGet || uids != null) 
		{
			// Add our fetch profiles 
			FetchProfile fp = new FetchProfile();
			// UIDs are prefetched so the per-message getUID calls below avoid a round trip each.
			fp.add(UIDFolder.FetchProfileItem.UID);
			folder.fetch(msgs, fp);
		}
		if (uids!=null && msgnums == null)
		{
			// have to go through each message and remove elements from array
			// which have an improper UID
			 IMAPFolder pf = (IMAPFolder) folder;
			 ArrayList newMsgs = new ArrayList();
			 // Results follow the order of the requested uids; unknown uids are skipped and
			 // repeated uids repeat the message.
			 for (int i=0; i<uids.length; i++)
			 {
				String uid = uids[i];
				for (int j=0; j<msgs.length; j++)
				{
					Message message = msgs[j];
					// get this messages uid
					String mUID = "" + pf.getUID(message);
					if (uid.equals(mUID))
					{
						// keep this one on the list
						newMsgs.add(message);
						break;
					}
				}
			 }
			 // rebuild the msgs array
			 msgs = (Message[])newMsgs.toArray(new Message[0]);
		}
		return msgs;
	}
}
