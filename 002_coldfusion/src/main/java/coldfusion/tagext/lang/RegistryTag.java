package coldfusion.tagext.lang;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.QueryVector;
import coldfusion.server.RegistryService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.imq.OrderByColumnList;
import coldfusion.tagext.CfxTagBase;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.NativeCfx;
import coldfusion.util.FastHashtable;

import com.allaire.cfx.Query;

import java.security.Permission;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * This class emulates the cfregistry tag functionality.  
 *   A list or single data item is returned from the registry, depending upon the which 
 *   function is called. 
 * @see coldfusion.tagext.CfxTagBase
 */
public class RegistryTag extends CfxTagBase
{
	private static final GenericTagPermission tp = new GenericTagPermission("cfregistry");
	// Attributes (attribute pattern)

	private NativeCfx nativeCfx;
	protected String branch = null;
	protected String action = null;
	protected String type = null;
	protected String name = null;
	protected String sort = null;
	protected String variable = null;
	protected String value = null;
	protected String entry = null;
	protected String startrow = null;
	protected String maxrows = null;
	protected String regVersion = null;
	protected FastHashtable att;
	private static String nativeLibrary = "cfregistry";

	/** 
	 * This method returns the permission for this tag
	 * @see coldfusion.tagext.CfxTagBase#getPermission()
	 * @return a Permission object
	 */
	protected Permission getPermission()
	{
		return tp;
	}

	/**
	 * This overrides CfxTagBase.setClass(), so that we can be
	 * emulated.
	 * @param className name of class, ignored here
	 */
	public void setClass(String className)
	{
	}

	/**
	 * This method runs the tag: through the native library, or through the
	 *  registry service for the set, get, getAll and delete actions.
	 * 
	 * @throws JspException if an error occurs
	 */
	public int doStartTag() throws JspException
	{
		RegistryService regs = ServiceFactory.getRegistryService();

		String action;
		if (regs == null)
		{
			// Every action needs the registry service, even when the native library does the work.
			throw new RegistryException("No Registry Service available");
		}
		else if (!regs.isCrossPlatform())
		{
			// Attributes reach the native tag only through att, which the setters fill; with no
			// attribute set there is nothing to send.
			if (att == null)
				throw new RegistryException("No Attribute Found");
			else if (
				(startrow != null || maxrows != null)
					&& this.action.equalsIgnoreCase("GETALL")
					&& !type.equalsIgnoreCase("KEY"))
			{
				throw new RegistryException(
					"Invalid attribute combination, startrow and maxrows only apply to registry type of key");
			}

			setAttributecollection(att);
			try
			{
				if (nativeCfx == null)
				{
					// The native handler is created once per tag instance and then reused;
					// setCached keeps the library loaded.
					nativeCfx = new NativeCfx(this);
					nativeCfx.setLibrary(nativeLibrary);
					nativeCfx.setCached(true);
				}
				nativeCfx.processRequest();
			}
			catch (Exception ex)
			{
            	throw new RegistryException(ex.getMessage());
			}
		}
		else
		{
    		// Find the attribute for this tag, test it:
      		action = (String) att.get("action");
      		//branch does not need to exist
      		if (action.equalsIgnoreCase("set")) // Set?
			regs.set(
        			(String) att.get("branch"),
        			(String) att.get("entry"),
        			(String) att.get("value"),
					(String) att.get("type"));
			else if (action.equalsIgnoreCase("get")) // get ?
		{
				Object obj = null;
				try
				{
					String branch = (String) att.get("branch");
					// A branch of "__dump" returns the whole registry tree in the variable instead
					// of one value.
					if (branch.equalsIgnoreCase("__dump"))
          			{
						obj = regs.dump();
						pageContext.setAttribute(((String) att.get("variable")).toUpperCase(), obj);
          			}
          			else
					{
						obj =
							regs.get(
								(String) att.get("branch"),
								(String) att.get("entry"),
								(String) att.get("type"));
						// A null result leaves the variable unset; errors in get are also
						// swallowed.
						if (obj != null)
							setVariable(((String) att.get("variable")).toUpperCase(), obj.toString());
					}
				}
				catch (Exception e) {}
			}
			else if (action.equalsIgnoreCase("getAll")) // get all ?
			{
          			try
          			{
          				String type = (String) att.get("type");
          				String sort = (String) att.get("sort");
					Map m = regs.getAll((String) att.get("branch"), type);
					if (m == null)
						throw new RegistryException("Cannot open branch " + (String) att.get("branch"));
					RegTable q = new RegTable();
					// A missing or empty type lists only string values.
					if (type == null)
						type = "string";
					else if (type.length() == 0)
						type = "string";
					Map nm;
					// Filtering first means the table holds only the requested kind of entry.
					nm = q.filter(m, type);
					q.populate(nm);
					if (sort != null)
					{
						OrderByColumnList ol = QueryVector.parseSortString(sort);
						// Sorting is applied after the rows are added, using the cfquery sort
						// syntax.
						q.sort(ol, false);
					}
					addQuery(((String) att.get("name")).toUpperCase(), q);

				}
				catch (Exception e)
				{
					throw new RegistryException(e.getMessage());
				}
			}
			else if (action.equalsIgnoreCase("delete"))
			{
				try
				{
					regs.delete((String) att.get("branch"), (String) att.get("entry"));
				}
				catch (Exception e)
				{
            		throw new RegistryException("Registry path not found");
				}
			}
		}
		return 0;
	}

	/**
	 * @param attributeName
	 * @param q
	 */
	public void addQuery(String attributeName, QueryTable q)
	{
		pageContext.setAttribute(attributeName, q);
	}

	public Query addQuery(String name, String[] columns)
	{
		QueryTable t = new QueryTable(0, columns);
		// When a sort is asked for, every column is described as a case-insensitive VARCHAR so the
		// query can be sorted.
		if (sort != null)
		{
			// This creates stand-in column data if sorting
			// was asked for when creating a query in a cfx
			QueryTableMetaData metaData = new QueryTableMetaData();
			String[] column_label = new String[columns.length];
			int[] column_type = new int[columns.length];
			String[] column_type_names = new String[columns.length];
			boolean[] column_case = new boolean[columns.length];
			for (int i = 0; i < columns.length; ++i)
			{
				column_label[i] = columns[i];
				column_type[i] = java.sql.Types.VARCHAR;
				column_type_names[i] = "VARCHAR";
				column_case[i] = false;
			}
			metaData.setColumnLabel(column_label);
			metaData.setColumnType(column_type);
			metaData.setColumnCase(column_case);
			metaData.setColumnTypeNames(column_type_names);
			t.setMetaData(metaData);
		}
		Query query = new QueryVector(name, t);
		pageContext.setAttribute(name, t);
		return query;
	}

	public Query addQuery(String name, String[] columns, String[] columnTypes)
	{
		QueryTable t = new QueryTable(0, columns, columnTypes);
		Query query = new QueryVector(name, t);
		pageContext.setAttribute(name, t);
		return query;
	}

	/**
	 * Sets the branch.
	 * @param branchName The branch to set
	 */
	public void setBranch(String branchName)
	{
		this.branch = branchName;
		if (att == null)
			att = new FastHashtable();
		att.put("BRANCH", branch);

	}

	/**
	 * Returns the branch.
	 * @return String
	 */
	public String getBranch()
	{
		return branch;
	}

	/**
	 * Sets the action.
	 * @param actionName The action to set
	 */
	public void setAction(String actionName)
	{
		this.action = actionName;
		if (att == null)
			att = new FastHashtable();
		att.put("ACTION", action);
	}

	/**
     * Returns the action.
     * @return String
     */
	public String getAction()
	{
		return action;
	}

	/**
	 * Sets the type.
	 * @param typeName The type to set
	 */
	public void setType(String typeName)
	{
		this.type = typeName;
		if (att == null)
			att = new FastHashtable();
		att.put("TYPE", type);
	}

	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Sets the name.
	 * @param newName The name to set
	 */
	public void setName(String newName)
	{
		this.name = newName;
		if (att == null)
			att = new FastHashtable();
		att.put("NAME", name);
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the sort.
	 * @param sortName The sort to set
	 */
	public void setSort(String sortName)
	{
		this.sort = sortName;
		if (att == null)
			att = new FastHashtable();
		att.put("SORT", sort);
	}

	/**
	 * Returns the sort.
	 * @return String
	 */
	public String getSort(String sortValue)
	{
		return sort;
	}

	/**
	 * Sets the variable.
	 * @param variableName The variable to set
	 */
	public void setVariable(String variableName)
	{
		this.variable = variableName;
		if (att == null)
			att = new FastHashtable();
		att.put("VARIABLE", variable);
	}

	/**
	 * Returns the variable.
	 * @return String
	 */
	public String getVariable()
	{
		return variable;
	}

	/**
	 * Sets the value.
	 * @param newValue The value to set
	 */
	public void setValue(String newValue)
	{
		this.value = newValue;
		if (att == null)
			att = new FastHashtable();
		att.put("VALUE", value);
	}

	/**
	 * Returns the value.
	 * @return String
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the entry.
	 * @param entryName The entry to set
	 */
	public void setEntry(String entryName)
	{
		this.entry = entryName;
		if (att == null)
			att = new FastHashtable();
		att.put("ENTRY", entry);
	}

	/**
	 * Returns the entry.
	 * @return String
	 */
	public String getEntry()
	{
		return entry;
	}

	/**
	 * Sets the startrow, stored zero-based.
	 * @param startrowText The startrow to set
	 */
	public void setStartrow(String startrowText)
	{
		this.startrow = startrowText;
		if (att == null)
			att = new FastHashtable();
		// The attribute is one-based; it is stored zero-based, and anything below 1 is rejected. A
		// non-number throws NumberFormatException.
		int iStartrow = Integer.parseInt(startrowText) - 1;
		if (iStartrow < 0)
			throw new RegistryIndexException();
		startrow = Integer.toString(iStartrow);
		att.put("STARTROW", startrow);
	}

	/**
	 * Returns the startrow.
	 * @return String
	 */
	public String getStartrow()
	{
		return startrow;
	}

	/**
	 * Sets the maxrows.
	 * @param maxrowsText The maxrows to set
	 */
	public void setMaxrows(String maxrowsText)
	{
		this.maxrows = maxrowsText;
		if (att == null)
			att = new FastHashtable();
		att.put("MAXROWS", maxrows);
	}

	/**
	 * Returns the maxrows.
	 * @return String
	 */
	public String getMaxrows()
	{
		return maxrows;
	}

	/**
	 * Sets the registryVersion; only used on 64 bit architectures.
	 * @param versionText The registryVersion to set
	 */
	public void setRegistryVersion(String versionText)
	{
		String osArch = System.getProperty("os.arch");
		// On non-64-bit systems the attribute is ignored; on 64-bit systems only "32" is accepted.
		if (osArch.indexOf("64") != -1)
		{
			this.regVersion = versionText;
			if (att == null)
				att = new FastHashtable();
			if (regVersion.equalsIgnoreCase("32"))
				att.put("REGISTRYVERSION", regVersion);
			else
				throw new InvalidRegVersionException();
		}
	}

	/**
	 * Returns the registryVersion.
	 * @return String
	 */
	public String getRegistryVersion()
	{
		return regVersion;
	}

	public class RegistryIndexException extends NeoException
	{}
	public class InvalidRegVersionException extends NeoException
	{}
}
