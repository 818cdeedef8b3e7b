package coldfusion.mail;

import coldfusion.sql.Table;

import com.sun.mail.pop3.POP3Folder;

import java.util.ArrayList;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

/**
 * Holds one POP3 connection (Store plus its INBOX Folder) for cfpop and the per-call options
 * that filter which messages getMails and deleteMails touch; clear() resets them.
 * POP3 serves a single folder, so unlike IMapImpl there is no folder argument.
 */
public class PopImpl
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
		{"date", "from", "messagenumber", "messageid", "replyto", "subject",
		 "cc", "to", "header", "uid"};

	private String[] BODY_FIELDS =
		{"date", "from", "messagenumber", "messageid", "replyto", "subject",
		 "cc", "to", "header", "uid", "body", "textbody", "htmlbody",
		 "attachments", "attachmentfiles", "cids"};

	protected String[] fields = HEADER_FIELDS;
	protected String  attach_path = null;
	protected boolean unique_filenames = false;
	protected boolean debug = false;
	private String[] uids = null;
	private String[] msgnums = null;
	private int startmsg = 1;
	/**
	 * This default acts as no limit. The overflow guard in getMessages handles start + maxrows
	 * past int range.
	 */
	private int maxrows = 999999;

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

	/**
	 * Drops credentials, session, folder and store and resets every option.
	 */
	public void clear()
	{
		session = null;
		username = null;
		password = null;

		fields = HEADER_FIELDS;
		attach_path = null;
		unique_filenames = false;
		debug = false;
		startmsg = 1;
		maxrows = 999999;
		msgnums = null;
		uids = null;

		// Folder or store may be null or already closed; any failure is ignored and the field is
		// nulled anyway. The folder is closed before its store.
		try { folder.close(false); } catch (Exception ex) {} finally { folder = null; }
		try { store.close(); } catch (Exception ex) {} finally { store = null; }
	}

	/**
	 * Connects to the POP3 store and looks up INBOX; must run before getMails or deleteMails.
	 */
	public void validate_folder() throws MessagingException
	{
		if (session == null)
		{
			try {
				// An existing session is reused; the store is obtained and connected again on
				// every call.
				session = source.getSession();
			} catch (Exception ex) {
				throw new MessagingException(ex.getMessage());
			}
		}
		session.setDebug(debug);

		store = session.getStore("pop3");
		String host = source.getHost();
		int port = source.getPort();
		// A port of -1 lets the store use the protocol's default port.
		if (port == -1) {
			store.connect(host, username, password);
		} else {
			store.connect(host, port, username, password);
		}

		folder = store.getFolder("INBOX");
		if (folder == null) {
			throw new FolderNotFoundException();
		}
	}

	/**
	 * Opens INBOX read-only and returns its messages (adhering to any filters) as a Table.
	 */
	public Table getMails() throws MessagingException
	{
		try
		{
			folder.open(Folder.READ_ONLY);
			Message[] msgs = getMessages(true);
			EmailTable table = new EmailTable();
			table.populate(folder, fields, msgs, attach_path, unique_filenames);
			return table;
		}
		finally
		{
			// isOpen guards the case where open itself failed. Closing with false expunges
			// nothing.
			if (folder.isOpen()) folder.close(false);
		}
	}

	/**
	 * Marks the selected messages deleted; POP3 expunges them when the folder closes.
	 */
	public void deleteMails() throws MessagingException
	{
		try
		{
			folder.open(Folder.READ_WRITE);
			Message[] msgs = getMessages(false);
			folder.setFlags(msgs, new Flags(Flags.Flag.DELETED), true);
		}
		finally
		{
			// Closing with true is what removes the flagged messages; without it the deletion
			// would not happen.
			if (folder.isOpen()) folder.close(true);
		}
	}

	/**
	 * Applies filters in priority order: uids, then message numbers, then startmsg and maxrows,
	 * as PopTag hands over only one of them.
	 */
	private Message[] getMessages(boolean isGet) throws MessagingException
	{
		Message[] msgs;
		int count = folder.getMessageCount();
		// An empty mailbox returns before any filter, so a start past the end does not throw here.
		if (count == 0)
			return new Message[0];
		// Message numbers are checked before uids, so when both are set the uids are not used to
		// select messages.
		if (msgnums != null)
		{
			ArrayList n = new ArrayList(msgnums.length);
			for (int i = 0; i < msgnums.length; i++)
			{
				try
				{
					int num = Integer.parseInt(msgnums[i].trim());
					// Non-numeric and out-of-range numbers are dropped silently; duplicates are
					// kept.
					if (num > 0 && num <= count)
						n.add(Integer.valueOf(num));
				}
				catch (NumberFormatException nfe)
				{
					// ignore this num
				}
			}
			int numberArray[] = new int[n.size()];
			for (int i = 0; i < n.size(); i++)
				numberArray[i] = ((Integer) n.get(i)).intValue();
			msgs = folder.getMessages(numberArray);
		}
		else if (uids != null)
		{
			msgs = folder.getMessages();
		}
		else
		{
			if (startmsg <= count)
			{
				int last = startmsg + (maxrows - 1);
				// last < startmsg catches int overflow of startmsg + maxrows - 1, which falls back
				// to count.
				if (last > count || last < startmsg)
					last = count;
				msgs = folder.getMessages(startmsg, last);
			}
			else
			{
				// Carries the message count, which PopTag reports as a start row past the end.
				throw new ArrayIndexOutOfBoundsException(Integer.toString(count));
			}
		}

		if (isGet || uids != null)
		{
			FetchProfile fp = new FetchProfile();
			fp.add(UIDFolder.FetchProfileItem.UID);
			// UIDs are prefetched in one request, so the getUID calls below do not query each
			// message.
			folder.fetch(msgs, fp);
		}
		if (uids != null && msgnums == null)
		{
			POP3Folder pf = (POP3Folder) folder;
			ArrayList newMsgs = new ArrayList();
			// Results follow the order of the uids. Unknown uids are dropped, and a repeated uid
			// adds its message twice.
			for (int i = 0; i < uids.length; i++)
			{
				String uid = uids[i].trim();
				for (int j = 0; j < msgs.length; j++)
				{
					if (uid.equals(pf.getUID(msgs[j])))
					{
						newMsgs.add(msgs[j]);
						break;
					}
				}
			}
			msgs = (Message[]) newMsgs.toArray(new Message[0]);
		}
		return msgs;
	}
}
