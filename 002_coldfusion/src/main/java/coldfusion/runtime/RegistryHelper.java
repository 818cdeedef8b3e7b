package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps client variables as registry entries under one branch per client. Entries named "app::var"
 * belong to one application; entries without a double colon are global.
 */
final class RegistryHelper 
implements PersistenceHelperInterface {
  public static String CLIENTS_ROOT = 
	"HKEY_LOCAL_MACHINE\\SOFTWARE\\Macromedia\\ColdFusion\\CurrentVersion\\Clients";
  public static final int ENTRY_INDEX = 1;
  public static final int TYPE_INDEX = 2;
  public static final int VALUE_INDEX = 3;	

	private Logger getLogger() {
		LoggingService s = ServiceFactory.getLoggingService();
		return s.getLogger(this.getClass().getName());
	}	
	
  
  /**
   * True only when two colons stand next to each other, e.g. "shop::cart" yes, "a:b:c" no.
   */
  public static final boolean IsApplicationVariable(String variable) {
	boolean rc = false;
	boolean foundColon = false;
	
	int length = variable.length();
	for (int i = 0; i < length; i++) {
	  
	  char c = variable.charAt(i);
	  if (foundColon) {      // found a second colon?
	    if (c == ':') {
		  rc = true;        // yes, mark found as true and exit
		  break;
		}
		foundColon = false; // no, reset flag check for next symbol
	  }
	  else if (c == ':')
	    foundColon = true;  // found a colon, set flag and check for next one
	}
	return (rc);
  }
  
  // Extract the variable name minus fully qualified name
  public static final String ExtractVariableName(String variable,
    									         String AppName) {
  boolean foundColon = false;

	int length = variable.length();
	int i;
	// Stops on the second colon of the first "::"; with none, i ends at the string length.
	for (i = 0; i < length; i++) {
	  
	  char c = variable.charAt(i);
	  if (foundColon) {      // found a second colon?
	    if (c == ':') {
		  break;        	 // yes, we have the point where the names seperate
		}
		foundColon = false; // no, reset flag check for next symbol
	  }
	  else if (c == ':')
	    foundColon = true;  // found a colon, set flag and check for next one
	}  
  	// i - 1 drops the first colon: for "shop::cart" i is 5, so App is "shop" and the name is
  	// "cart". Assumes IsApplicationVariable was true.
  	String App = variable.substring(0, (i - 1));   
	// Case-insensitive, so "Shop" matches variables stored under "shop".
	if(App.equalsIgnoreCase(AppName)) {
	  // We have a match, this variable should be stored in
	  // the returned Hash table...
	  return (variable.substring(i + 1, variable.length()));
	}
	return(null);  
  }


  public final ClientScope Get(NeoPageContext pageContext, ClientScopeKey key) {
	Hashtable clientData = new Hashtable();
	Hashtable clientGlobal = new Hashtable();
	String entry, value;
	
	StringBuffer branchStrBuf = new StringBuffer();
	branchStrBuf.append(CLIENTS_ROOT);	
	branchStrBuf.append("\\");
	branchStrBuf.append(key.mCFID);
	branchStrBuf.append("-");
	branchStrBuf.append(key.mCFToken);	
	
	String Branch = branchStrBuf.toString();
	
    RegistryTagInternal tag = new RegistryTagInternal();
	tag.setPageContext(pageContext);
	
	tag.setAction("getall");
	tag.setBranch(Branch);
	tag.setType("any");
	tag.setName("_ClientVars_");
	
	boolean branchExists = true;
	
	// A RegistryException is taken to mean the branch does not exist yet, i.e. a new client. Other
	// failures are only logged and the branch still counts as existing.
	try {
	  tag.doStartTag();
	} catch (RegistryException re) {
		//We check for the registry entry. If we get an exception saying the entry
		//does not exist then we know that we are trying to access the data
		//for the first time.
		branchExists = false;
	} catch (Exception e) {
		getLogger().info(e.getMessage());
	}
	
	if(branchExists) {
		  try {
		    QueryTable table = (QueryTable) tag.getVariable("_ClientVars_");
		    if (table != null) {
		      while (table.next()) {
			    // Names are lower-cased before matching the application, so keys in the scope are
			    // lower case.
			    entry = table.getString(ENTRY_INDEX).toLowerCase();
		        value = table.getString(VALUE_INDEX);
			    
			    if ( IsApplicationVariable(entry) ) {
			      entry = ExtractVariableName(entry, key.mApplicationName);
			      if (entry != null)
			        clientData.put(entry, value);  
			    }
			    else 
			      clientGlobal.put(entry, value);
		        
		      }
		    }
		  } catch (Exception ce) {
		   	 getLogger().info(ce.getMessage());
		  }
	}

	// Fewer than five global entries is treated as incomplete, and the five standard values are
	// recreated; any stored ones with those names are overwritten.
	if (clientGlobal.size() < 5) {
	  OleDateTime	now = new OleDateTime(new java.util.Date());
	  clientGlobal.put("timecreated", now);
	  clientGlobal.put("lastvisit", now);
	  clientGlobal.put("hitcount", new Integer(1));
	  clientGlobal.put("cfid", key.mCFID);
	  clientGlobal.put("cftoken", key.mCFToken);
	}
	// Global values are merged last, so a global name replaces an application variable with the
	// same name.
	clientData.putAll(clientGlobal);
	
	ClientScope retval = new ClientScope(pageContext, key, clientData); 
	// The scope is new only when the branch lookup raised a RegistryException.
	retval.setIsNew(!branchExists);
	return retval;	  
  }

  public final void Store(NeoPageContext pageContext, ClientScope clientScope,
    					  boolean globalUpdateDisabled) {
	Hashtable clientVars = clientScope.getClientVars();
	Hashtable globalVars = clientScope.getGlobalVars();    
	ClientScopeKey key = clientScope.getKey();	  
	StringBuffer branchStrBuf = new StringBuffer();
	branchStrBuf.append(CLIENTS_ROOT);	
	branchStrBuf.append("\\");
	branchStrBuf.append(key.mCFID);
	branchStrBuf.append("-");
	branchStrBuf.append(key.mCFToken);	
	
	String branch = branchStrBuf.toString();
	
    RegistryTagInternal tag = new RegistryTagInternal();
	tag.setPageContext(pageContext);
	
	tag.setAction("getall");
	tag.setBranch(branch);
	tag.setType("any");
	tag.setName("_ClientVars_");

	boolean branchExist = true;
	
	try {
	  tag.doStartTag();
	} catch (RegistryException re) {
		//We check for the registry entry. If we get an exception saying the entry
		//does not exist then we know that we are trying to access the data
		//for the first time.
		branchExist = false;		
	} catch (Exception e) {
		getLogger().info(e.getMessage());
	}
	
	// Removes all of this application's stored variables first, so ones dropped from the scope do
	// not survive; other applications' and global entries stay.
	if(branchExist) {
		  try {
		    QueryTable table = (QueryTable) tag.getVariable("_ClientVars_");
		    if (table != null) {
		      while (table.next()) {
			    String entry = table.getString(ENTRY_INDEX);
			    if ( IsApplicationVariable(entry) ) {
			      String variableName = ExtractVariableName(entry, key.mApplicationName);
			      if ( (variableName != null) ) {
			        // The same tag object is reused, so action and branch are set again before
			        // each delete.
			        tag.setAction("delete");
			        tag.setBranch(branch);
					tag.setEntry(entry);
					tag.doStartTag();
		          }
			    }
			    
			  }
		    }
	 		
		  } catch (Exception ce) {
			getLogger().info(ce.getMessage());
		  }
	}
    
    // Everything is written back as strings; each failing write is logged and the rest continue.
    tag.setPageContext(pageContext);
	tag.setAction("set");
	tag.setBranch(branch);
	tag.setType("string");

	for (Enumeration e =  clientVars.keys(); e.hasMoreElements(); ) 
	{
      String entry = (String) e.nextElement();
	  Object o = clientVars.get(entry);
	  String value = Cast._String(o);
	  
	  //Setting the key name as "application_name::variable_name"
      tag.setEntry(key.mApplicationName+"::"+entry);
      tag.setValue(value);
      
      try {
        tag.doStartTag();  
      } catch (Exception ce) {
    	 getLogger().info(ce.getMessage());
      }
	  
	}
	
	for (Enumeration e =  globalVars.keys(); (!globalUpdateDisabled || clientScope.isDirty()) && e.hasMoreElements(); ) 
	{

      String entry = (String) e.nextElement();
	  Object o = globalVars.get(entry);
	  String value = Cast._String(o);
	  
      tag.setEntry(entry);
      tag.setValue(value);
      try {
		tag.doStartTag();
 	  } catch (Exception ge) {
		getLogger().info(ge.getMessage());
	  }	  
	}

  }  
}
