package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * RegistryHelper is to read/store client variables from/into the Windows
 * registry.
 */
final class RegistryHelper implements PersistenceHelperInterface {
	/**
	 * Each client has its own branch under this key, named CFID-CFToken.
	 */
	public static String CLIENTS_ROOT = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Macromedia\\ColdFusion\\CurrentVersion\\Clients";

	/**
	 * These are 1-based column positions in the getall query table.
	 */
	public final static int ENTRY_INDEX = 1;

	public final static int TYPE_INDEX = 2;

	public final static int VALUE_INDEX = 3;

        private Logger getLogger() {
	    LoggingService s = ServiceFactory.getLoggingService();
	    return s.getLogger(getClass().getName());
        }

	// An application variable entry contains "::" (application::variable)
	final public static boolean IsApplicationVariable(String variable) {
		boolean rc = false;
		boolean foundColon = false;
		for (int i = 0, length = variable.length(); i < length;) {
			char c = variable.charAt(i);
			if (foundColon) {
				if (c == ':') {
					rc = true;
					break;
				}
				foundColon = false;
			} else if (c == ':')
				foundColon = true;
			i++;
		}
		return rc;
	}

	/**
	 * Precondition: the variable contains "::". The application part is everything before it,
	 * compared ignoring case, and the result is the text after it, or null for another
	 * application. For example, "myapp::color" with "MyApp" gives "color". Without "::", the final
	 * substring throws.
	 */
	final public static String ExtractVariableName(String variable,
			String AppName) {
		boolean foundColon = false;
		int length = variable.length();
		int i;
		for (i = 0; i < length; i++) {
			char c = variable.charAt(i);
			if (foundColon) {
				if (c == ':')
					break;
				foundColon = false;
			} else if (c == ':')
				foundColon = true;
		}
		String App = variable.substring(0, i - 1);
		if (App.equalsIgnoreCase(AppName)) {
			return variable.substring(i + 1, variable.length());
		}
		return null;
	}

	/*
	 * Get client variables (with the current application name being applied)
	 * from the table produced by an internal <cfregistry action = "getall">
	 * call on the client's branch.
	 */
	final public ClientScope Get(NeoPageContext pageContext, ClientScopeKey key) {

		Hashtable clientData = new Hashtable();
		Hashtable clientGlobal = new Hashtable();

		StringBuffer branchStrBuf = new StringBuffer();
		branchStrBuf.append(CLIENTS_ROOT).append("\\").append(key.mCFID).append(
				"-").append(key.mCFToken);
		String Branch = branchStrBuf.toString();

		RegistryTagInternal tag = new RegistryTagInternal();
		tag.setPageContext(pageContext);
		tag.setAction("getall");
		tag.setBranch(Branch);
		tag.setType("any");
		tag.setName("_ClientVars_");

		boolean branchExists = true;
		try {
			tag.doStartTag();
		} catch (RegistryException re) {
			// A RegistryException is taken to mean the branch does not exist, so the scope is
			// marked new.
			branchExists = false;
		} catch (Exception e) {
		    	getLogger().info(
				 e.getMessage());
		}

		// if the branch exists, get the client variables from the registry
		if (branchExists) {
			try {
				QueryTable table = (QueryTable) tag.getVariable("_ClientVars_");

				if (table != null) {
					while (table.next()) {
						// Entries are lowercased before the application-name split, so extraction
						// still works because it compares ignoring case.
						String entry = table.getString(ENTRY_INDEX)
								.toLowerCase(); // internal indexing fails if the client variables aren't in lowercase.
						String value = table.getString(VALUE_INDEX);
						if (IsApplicationVariable(entry)) {
							entry = ExtractVariableName(entry,
									key.mApplicationName);
							if (entry != null)
								clientData.put(entry, value);
						} else {
							clientGlobal.put(entry, value);
						}
					}
				}
			} catch (Exception ce) {
				getLogger().info(
				ce.getMessage());
			}
		}

		// whether the branch exists or not, populate the default global client
		// variables if they are incomplete
		if (clientGlobal.size() < 5) {
			OleDateTime now = new OleDateTime(new java.util.Date());
			clientGlobal.put("timecreated", now);
			clientGlobal.put("lastvisit", now);
			clientGlobal.put("hitcount", new Integer(1));
			clientGlobal.put("cfid", key.mCFID);
			clientGlobal.put("cftoken", key.mCFToken);
		}
		// Global values override application variables that have the same name.
		clientData.putAll(clientGlobal);

		ClientScope retval = new ClientScope(pageContext, key, clientData);
		retval.setIsNew(!branchExists);
		return retval;
	}

	/*
	 * Store client variables (with the current application name being applied)
	 * into the client's registry branch, replacing the application's existing
	 * entries.
	 */
	final public void Store(NeoPageContext pageContext,
			ClientScope clientScope, 
			boolean globalUpdateDisabled) {
		Hashtable clientVars = clientScope.getClientVars();
		Hashtable globalVars = clientScope.getGlobalVars();
		ClientScopeKey key = clientScope.getKey();

		// branch where client variables are stored
		StringBuffer branchStrBuf = new StringBuffer();
		branchStrBuf.append(CLIENTS_ROOT).append("\\").append(key.mCFID).append(
				"-").append(key.mCFToken);
		String branch = branchStrBuf.toString();

		RegistryTagInternal tag = new RegistryTagInternal();
		tag.setPageContext(pageContext);
		tag.setAction("getall");
		tag.setBranch(branch);
		tag.setType("any");
		tag.setName("_ClientVars_");
		// internally retrieve current entries in the branch
		boolean branchExist = true;
		try {
			tag.doStartTag();
		} catch (RegistryException re) {
			branchExist = false;
		} catch (Exception e) {
		    	getLogger().info(
				  e.getMessage());
		}

		if (branchExist) {
			try {
				QueryTable table = (QueryTable) tag.getVariable("_ClientVars_");
				if (table != null) {
					// delete current application_variable entries if any
					while (table.next()) {
						String entry = table.getString(ENTRY_INDEX);
						if (IsApplicationVariable(entry)) {
							String variableName = ExtractVariableName(entry,
									key.mApplicationName);
							if (variableName != null) {
								// Deletion reuses the getall tag, so its action and entry are
								// changed before every call. The following set step reconfigures
								// the tag for this reason.
								tag.setAction("delete");
								tag.setBranch(branch);
								tag.setEntry(entry);
								tag.doStartTag();
							}
						}
					}
				}
			} catch (Exception ce) {
				getLogger().info(
				ce.getMessage());
			}

		}
		tag.setPageContext(pageContext);
		tag.setAction("set");
		tag.setBranch(branch);
		tag.setType("string");
		// set application's client variables
		Enumeration e = clientVars.keys();
		while (e.hasMoreElements()) {
			String entry = (String) e.nextElement();
			Object o = clientVars.get(entry);
			String value = Cast._String(o);

			// convert client variables to application_variables format
			tag.setEntry(key.mApplicationName + "::" + entry);

			tag.setValue(value);
			try {
				tag.doStartTag();
			}
			// client variables having invalid type, format won't be stored in
			// registry
			catch (Exception ce) {
			    	getLogger().info(
				ce.getMessage());
			}
		}

		// set global variables
		e = globalVars.keys();
		while ((!globalUpdateDisabled || clientScope.isDirty()) && e.hasMoreElements()) {
			String entry = (String) e.nextElement();
			Object o = globalVars.get(entry);
			String value = Cast._String(o);

			tag.setEntry(entry);
			tag.setValue(value);
			try {
				tag.doStartTag();
			}
			// client variables having invalid type, format won't be stored in
			// registry
			catch (Exception ge) {
			    	getLogger().info(
				ge.getMessage());

			}
		}
	}

	public void remove(LinkedList<ClientScopeKey> clientScopeKeyList) {
		ListIterator<ClientScopeKey> listIterator = clientScopeKeyList.listIterator();
		while(listIterator.hasNext()) {
			ClientScopeKey key = listIterator.next();
			StringBuffer branchStrBuf = new StringBuffer();
			branchStrBuf.append(CLIENTS_ROOT).append("\\").append(key.mCFID).append("-").append(key.mCFToken);
			String branch = branchStrBuf.toString();

			RegistryTagInternal tag = new RegistryTagInternal();
			tag.setAction("delete");
			tag.setType("any");
			tag.setBranch(branch);

			try {
				tag.doStartTag();
			} catch (RegistryException e) {
			} catch (Exception e) {
			} finally{
				// A key is removed from the list even when deleting its branch fails.
				listIterator.remove();
			}
		}
	}
}
