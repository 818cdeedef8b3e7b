/*
 * Loads and saves a client's variables as entries in the registry, one branch per CFID/CFToken
 * pair under CLIENTS_ROOT. Get and Store each open the branch with a "getall" call on a
 * RegistryTagInternal, whose result table is read back from "_ClientVars_". Entries whose name has
 * the form APPNAME::name belong to one application, and entries without "::" are global to the
 * client. Store first deletes the current application's old entries, then writes every application
 * and global variable again as a string.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.lang.RegistryException;
import coldfusion.tagext.lang.RegistryTag;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/*
 * Persists client variables in the registry, under a branch per
 * CFID/CFToken pair.
 */
 
final class RegistryHelper implements PersistenceHelperInterface
{
	private final Logger getLogger()
	{
		LoggingService s = ServiceFactory.getLoggingService();
		return s.getLogger(getClass().getName());
	}
	

	/**
	 * Both Get and Store add "\" plus "CFID-CFToken" after this root to form the client's branch.
	 */
	public static String CLIENTS_ROOT = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Macromedia\\ColdFusion\\CurrentVersion\\Clients";

	/**
	 * Column positions in the table returned by the "getall" action: entry name, entry type and
	 * entry value.
	 */
	public static final int entry_index = 1;
	public static final int type_index = 2;
	public static final int value_index = 3;

	/**
	 * Returns true only if the name holds two colons in a row anywhere. For example, "shop::cart"
	 * and "a:b::c" give true, while "a:b" and "" give false.
	 */
	public static final boolean IsApplicationVariable( String variable )
	{
		// application variables in client variables would be stored as <APPNAME>::<VariableName>
		// First test for the fact that this is an application variable
		boolean rc = false;
		boolean foundColon = false;
		int length = variable.length();
		for ( int i = 0; i < length; i++ )
		{
			char c = variable.charAt( i );
			if ( foundColon )
			{
				if ( c != ':' )
				{
					foundColon = false;
				}
				else
				{
					rc = true;
					break;
				}
			}
			else if ( c ==':' )
			{
				foundColon = true;
			}
		}

		return rc;
	}

	/**
	 * Callers must first check the name with IsApplicationVariable. The loop stops at the second
	 * colon of the first "::", and the prefix before that pair is compared with AppName, ignoring
	 * case. For "shop::cart", the loop stops at i = 5, the prefix is "shop" and the result is
	 * "cart". Any other prefix gives null.
	 */
	public static final String ExtractVariableName( String variable, String AppName )
	{
		boolean foundColon = false;
		int length = variable.length();
		int i;
		for ( i = 0; i < length; i++ )
		{
			char c = variable.charAt( i );
			if ( foundColon )
			{
				if ( c != ':' )
				{
					foundColon = false;
				}
				else
				{
					break;
				}
			}
			else if ( c ==':' )
			{
				foundColon = true;
			}
		}

		// With no "::" in the name, i ends at the length, so the prefix would wrongly drop its
		// last character. This is why the precondition above matters.
		String App = variable.substring( 0, i - 1 );
		if ( App.equalsIgnoreCase( AppName ) )
		{
			// return only the variable part
			return variable.substring( i + 1, variable.length() );
		}
		else
		{
			return null;
		}
	}

	/**
	 * A missing branch shows up as a RegistryException from the "getall" call, and the returned
	 * scope is then flagged as new. Any other failure is only logged, and the branch is still
	 * treated as existing.
	 */
	public final ClientScope Get( NeoPageContext pageContext, ClientScopeKey key )
	{
		Hashtable ClientData = new Hashtable();
		Hashtable ClientGlobal = new Hashtable();
		ClientScope retval = null;

		StringBuffer BranchStrBuf = new StringBuffer();
		BranchStrBuf.append(CLIENTS_ROOT);
		BranchStrBuf.append("\\");
		BranchStrBuf.append(key.mCFID);
		BranchStrBuf.append("-");
		BranchStrBuf.append(key.mCFToken);
		String Branch = BranchStrBuf.toString();
		

		RegistryTagInternal tag = new RegistryTagInternal();
		tag.setPageContext(pageContext);
		tag.setAction( "getall" );
		tag.setBranch( Branch );
		tag.setType( "any" );
		tag.setName( "_ClientVars_" );

		boolean BranchExist = true;
		try
		{
			tag.doStartTag();
		}
		catch ( RegistryException re )
		{
			BranchExist = false;
		}
		catch ( Exception e )
		{
			((Category)getLogger()).info( e.getMessage() );
		}

		if ( BranchExist )
		{
			try
			{
				QueryTable table = (QueryTable) tag.getVariable( "_ClientVars_" );
				if ( table != null )
				{
					while ( table.next() )
					{
						// Entry names are lowercased before they are sorted into application and
						// global maps. Entries that belong to other applications return null from
						// ExtractVariableName and are dropped.
						String entry = table.getString( entry_index ).toLowerCase();
						String value = table.getString( value_index );

						// check to see if this a client application variable or
						// a client global variable. Application variables will 
						// have an entry that looks like <APPName>::<VariableName>
						if ( IsApplicationVariable( entry ) )
						{
							entry = ExtractVariableName( entry, key.mApplicationName );
							if ( entry != null )
							{
								ClientData.put( entry, value );
							}
						}
						else
						{
							ClientGlobal.put( entry, value );
						}
					}
				}
			}
			catch ( Exception ce )
			{
				((Category)getLogger()).info( ce.getMessage() );
			}
		}

		// The five built-in globals are timecreated, lastvisit, hitcount, cfid and cftoken. If
		// fewer than five globals were read, all five are reset to fresh values, even those that
		// were found.
		if ( ClientGlobal.size() < 5 )
		{
			// create them
			OleDateTime now = new OleDateTime( new Date() );
			ClientGlobal.put( "timecreated", now );
			ClientGlobal.put( "lastvisit", now );
			ClientGlobal.put( "hitcount", new Integer(  1 ) );
			ClientGlobal.put( "cfid", key.mCFID );
			ClientGlobal.put( "cftoken", key.mCFToken );
		}

		// Globals are added last, so a global overwrites an application variable that has the same
		// name.
		ClientData.putAll( ClientGlobal );
		retval = new ClientScope( pageContext, key, ClientData );
		retval.setIsNew( !BranchExist );
		return retval;
	}

	/**
	 * Existing entries for this application are deleted before the rewrite, so a variable removed
	 * from the scope does not survive in the registry. Entries of other applications are left as
	 * they are.
	 */
	public final void Store( NeoPageContext pageContext, ClientScope clientScope )
	{
		// grab all the client vars that need to be dumped and write them out
		Hashtable ClientVars = clientScope.getClientVars();
		Hashtable GlobalVars = clientScope.getGlobalVars();
		ClientScopeKey key = clientScope.getKey();

		// build up the registry branch
		StringBuffer BranchStrBuf = new StringBuffer();
		BranchStrBuf.append(CLIENTS_ROOT);
		BranchStrBuf.append("\\");
		BranchStrBuf.append(key.mCFID);
		BranchStrBuf.append("-");
		BranchStrBuf.append(key.mCFToken);
		String Branch = BranchStrBuf.toString();
		String entry;


		// corner case: use the getall tag to see if this registry branch
		// exists...			
		RegistryTagInternal tag = new RegistryTagInternal();
		tag.setPageContext(pageContext);
		tag.setAction( "getall" );
		tag.setBranch( Branch );
		tag.setType( "any" );
		tag.setName( "_ClientVars_" );

		boolean BranchExist = true;
		try
		{
			tag.doStartTag();
		}
		catch ( RegistryException re )
		{
			BranchExist = false;
		}
		catch ( Exception e )
		{
			((Category)getLogger()).info( e.getMessage() );
		}

		if ( BranchExist )
		{
			try
			{

				QueryTable table = (QueryTable) tag.getVariable( "_ClientVars_" );
				if ( table != null )
				{
					// remove all previous application vars
					while ( table.next() )
					{
						// Unlike in Get, the name is not lowercased here, because the exact stored
						// name is needed for the delete.
						entry = table.getString( entry_index );
						if ( IsApplicationVariable( entry ) )
						{
							String variableName = ExtractVariableName( entry, key.mApplicationName );
							if ( variableName != null )
							{
								// There will be an entry with this entry value
								// so remove it
								tag.setAction( "delete" );
								// The same tag object is reused, so its action becomes "delete"
								// for each match and stays that way until it is reset below.
								tag.setBranch( Branch );
								tag.setEntry( entry );
								tag.doStartTag();
							}
						}
					}
				}
			}
			catch ( Exception ce )
			{
				((Category)getLogger()).info( ce.getMessage() );
			}
		}

		// Resets the tag to "set" with type "string", because the delete loop may have left it in
		// a different state.
		tag.setPageContext(pageContext);
		tag.setAction( "set" );
		tag.setBranch( Branch );
		tag.setType( "string" );

		// dump all application vars 
		String value;
		Enumeration e = ClientVars.keys();
		Object o;
		while ( e.hasMoreElements() )
		{
			entry = (String) e.nextElement();
			o = ClientVars.get( entry );

			// the form the entry should take is <APPNAME>::<VariableName>
			value = Cast._String( o );
			// Each application variable is written as APPNAME::name with its value turned into a
			// string. A failed write is logged and the loop goes on.
			tag.setEntry( key.mApplicationName + "::" + entry );
			tag.setValue( value );
			try
			{
				tag.doStartTag();
			}
			catch ( Exception ce )
			{
				((Category)getLogger()).info( ce.getMessage() );
			}
		}

		// write the global variables as well
		e = GlobalVars.keys();
		Object uo;
		while ( e.hasMoreElements() )
		{
			entry = (String) e.nextElement();
			uo = GlobalVars.get( entry );

			value = Cast._String( uo );
			// Globals are written under their bare names, so they are shared by all applications
			// of this client.
			tag.setEntry( entry );
			tag.setValue( value );
			try
			{
				tag.doStartTag();
			}
			catch ( Exception ge )
			{
				((Category)getLogger()).info( ge.getMessage() );
			}
		}
	} /* fun:store */

} /* class RegistryHelper */
