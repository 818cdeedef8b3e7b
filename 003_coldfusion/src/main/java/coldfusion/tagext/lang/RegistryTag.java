/*
 * Implements the cfregistry tag. Attribute setters fill both the fields and the att table. When
 * the registry service is not cross-platform, doStartTag hands the request to the native
 * cfregistry library through NativeCfx. Otherwise it carries out set, get, getAll or delete
 * against the RegistryService itself. getAll results are built with RegTable and stored in the
 * page context, and the addQuery overloads create result tables for the native path.
 */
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
import java.sql.Types;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * Tag for manipulating the ColdFusion registry.
 */


public class RegistryTag extends CfxTagBase {

	private static final  GenericTagPermission tp = new GenericTagPermission("cfregistry");

	private NativeCfx nativeCfx; // only used in NT
	protected String branch      = null;
	protected String action      = null;
	protected String type        = null;
	protected String name        = null;
	protected String sort        = null;
	protected String variable    = null; // Used in TAG
	protected String value       = null; // Used in TAG 
	protected String entry       = null; // Used in TAG
	protected String startrow       = null;
	protected String maxrows       = null;
	/**
	 * Attributes keyed by upper-case names, created by whichever setter runs first; stays null if
	 * no setter runs.
	 */
	protected  FastHashtable  att;
	private static String nativeLibrary = "cfregistry";

	protected Permission getPermission()
	{
		return tp;
	}

	public void setClass(String className) {
	}


	public int doStartTag() throws JspException {
		RegistryService regs = (RegistryService) ServiceFactory.getRegistryService();
		if (regs == null)
			throw new RegistryException("No Registry Service available");

		boolean disabled = !regs.isCrossPlatform();
		
		if(disabled) {

			if (att == null)
				throw new RegistryException("No Attribute Found");
		
			// startrow and maxrows are refused for a getAll unless its type is KEY.
			if( (startrow != null || maxrows!=null) && action.equalsIgnoreCase("GETALL") && !type.equalsIgnoreCase("KEY"))
				throw new RegistryException("Invalid attribute combination, startrow and maxrows only apply to registry type of key");
			
			super.setAttributecollection(att);
			try
			{
				// The NativeCfx is created once per tag instance and reused on later calls.
				if(null == nativeCfx)
				{
					nativeCfx = new NativeCfx(this);
					nativeCfx.setLibrary(nativeLibrary);
					nativeCfx.setCached(true);
				}
				nativeCfx.processRequest();
			}
			catch(Exception ex)
			{
				// Any failure from the native call is rethrown as a RegistryException carrying
				// only its message.
				throw new RegistryException(ex.getMessage());
			}
		}
		else {

			// This local shadows the action field; its value comes from att.
			String action = (String)att.get("action");
			if (action.equalsIgnoreCase("set")) {
				regs.set((String) att.get("branch"),
						(String) att.get("entry"),
						(String) att.get("value"),
						(String) att.get("type"));
			}
			else if (action.equalsIgnoreCase("get")) {
			
				Object obj = null;
				try {
					String branch = (String) att.get("branch");
					// The branch name __dump fetches the whole store through dump and sets it
					// directly as a page attribute, with the variable name upper-cased.
					if (branch.equalsIgnoreCase("__dump")) {
						obj = regs.dump();
						pageContext.setAttribute(((String) att.get("variable")).toUpperCase(), obj);
					}
					else {
						obj = regs.get((String) att.get("branch"),
						(String) att.get("entry"),
						(String) att.get("type"));

						// A missing entry leaves the variable unset; exceptions in this action are
						// swallowed.
						if (obj != null) {
							super.setVariable(((String) att.get("variable")).toUpperCase(), obj.toString());
						}
					}
				} catch (Exception e) {}
			}
			else if (action.equalsIgnoreCase("getAll")) {
				try {
					String type = (String) att.get("type");
					String sort = (String) att.get("sort");
				
					Map m = regs.getAll((String) att.get("branch"), type);
					// getAll returns null when RegMgr reports NodeNotFoundException, so an unknown
					// branch surfaces here.
					if (m == null)
						throw new RegistryException("Cannot open branch " + (String) att.get("branch"));
					
					RegTable q= new RegTable();
					
					// A null or empty type defaults to string only for filtering; the service
					// lookup above already received the original value.
					if (type == null) type = "string";
					else if (type.length() == 0) type = "string";
					  
					Map nm = q.filter(m, type);
					q.populate(nm);

					if (sort!=null) {

						// Parse the Sort String
						OrderByColumnList ol = QueryVector.parseSortString(sort);
						// Sorting runs after populate, so it reorders rows that are already built.
						q.sort(ol,false);
					}
					this.addQuery(((String) att.get("name")).toUpperCase(),q);
				} catch (Exception e) {
					throw new RegistryException(e.getMessage());
				}
			}
			else if (action.equalsIgnoreCase("delete")) {
				try {
					// Any failure, including a missing node, is reported with the same
					// path-not-found message.
					regs.delete((String) att.get("branch"), (String) att.get("entry"));
				} catch (Exception e) {
					throw new RegistryException("Registry path not found");
				}
			}		
		
		}

		return SKIP_BODY; 
	}

	
	
	/*
	 * Stores the query table in the page context under the given name
	 */
	public void addQuery(String attributeName,QueryTable table){
		pageContext.setAttribute(attributeName,table);
	}
		
	/*
	 * Used only by Native, else dont use
	 */
	public Query addQuery(String name, String[] columns) {
		// Builds an empty table with the given columns. When a sort attribute is set, the table
		// gets metadata marking every column VARCHAR with its case flag false.
		QueryTable t = new QueryTable(0,columns);

		if(sort!=null)
		{
			QueryTableMetaData metaData = new QueryTableMetaData();
			String[] column_label = new String[columns.length];
			int[] column_type = new int[columns.length];
			String[] column_type_names = new String[columns.length];
			boolean[] column_case = new boolean[columns.length];

			for (int i=0; i<columns.length; i++) {
				column_label[i] = columns[i];
				column_type[i] = Types.VARCHAR;
				column_type_names[i] = "VARCHAR";
				column_case[i] = false;
			}

			metaData.setColumnLabel(column_label);
			metaData.setColumnType(column_type);
			metaData.setColumnCase(column_case);
			metaData.setColumnTypeNames(column_type_names);
			t.setMetaData(metaData);
		}

		Query query = new QueryVector(name,t);
		// The page context stores the raw table, while the QueryVector wrapper goes back to the
		// caller.
		pageContext.setAttribute(name,t);
		return query;
	}

	public Query addQuery(String name, String[] columns, String[] columnTypes) {
		QueryTable t = new QueryTable(0,columns, columnTypes);
		Query query = new QueryVector(name,t);
		pageContext.setAttribute(name,t);
		return query;
	}

	/**
	 * Thrown by setStartrow when the one-based start row is below 1; it keeps a reference to the
	 * tag.
	 */
	public static class RegistryIndexException extends NeoException
	{
		private final RegistryTag registryTag;
		
		public RegistryIndexException(RegistryTag registryTag)
		{
			this.registryTag = registryTag;
		}
	}
	
		
	// Mutator Methods Start HERE
	public void setBranch(String newBranch)
	{
		// Each setter stores the value in its field and mirrors it into att under an upper-case
		// key, creating att on first use.
		branch=newBranch;
		if (att==null)
			att = new FastHashtable();
		att.put("BRANCH",branch);
	}
	public String getBranch()
	{
		return branch;
	}
	public void setAction(String newAction)
	{
		action = newAction;
		if (att==null)
			att = new FastHashtable();
		att.put("ACTION",action);
	}
	public String getAction()
	{
		return action;
	}
	public void setType(String newType)
	{
		type = newType;
		if (att==null)
			att = new FastHashtable();
		att.put("TYPE",type);
	}
	public String getType()
	{
		return type;
	}
	public void setName(String newName)
	{
		name = newName;
		if (att==null)
			att = new FastHashtable();
		att.put("NAME",name);
	}
	public String getName()
	{
		return name;
	}
	public void setSort(String newSort)
	{
		sort = newSort;
		if (att==null)
			att = new FastHashtable();
		att.put("SORT",sort);
	}
	public String getSort(String s)
	{
		return sort;
	}
	public void setVariable(String newVariable)
	{
		variable = newVariable;
		if (att==null)
			att = new FastHashtable();
		att.put("VARIABLE",variable);
	}
	public String getVariable()
	{
		return variable;
	}
	public void setValue(String newValue)
	{
		value = newValue;
		if (att==null)
			att = new FastHashtable();
		att.put("VALUE",value);
	}	
	public String getValue()
	{
		return value;
	}
	public void setEntry(String newEntry)
	{
		entry = newEntry;
		if (att==null)
			att = new FastHashtable();
		att.put("ENTRY",entry);
	}
	public String getEntry()
	{
		return entry;
	}
	public void setStartrow(String newStartrow)
	{
		startrow = newStartrow;
		if (att==null)
			att = new FastHashtable();
		// Example: startrow "1" becomes "0" and "5" becomes "4", while "0" gives -1 and throws; a
		// non-numeric string makes parseInt throw.
		int iStartrow = Integer.parseInt(newStartrow) - 1/*transform from 1-based to 0-based*/;
		if (iStartrow < 0)
			throw new RegistryIndexException(this);
	
		// The field ends up holding the zero-based form, not the value passed in.
		startrow = Integer.toString(iStartrow);	
		att.put("STARTROW",startrow);
	}
	public String getStartrow()
	{
		return startrow;
	}
	public void setMaxrows(String newMaxrows)
	{
		maxrows = newMaxrows;
		if (att==null)
			att = new FastHashtable();
		att.put("MAXROWS",maxrows);
	}
	public String getMaxrows()
	{
		return maxrows;
	}
}
