/*
 * Runs a registry tag. Each attribute setter stores its value in a field and also, under an
 * upper-case key, in the shared table att. doStartTag then takes one of two paths: it hands that
 * table to a cached native extension library, or, when the registry service is cross-platform, it
 * performs set, get, getAll or delete itself. Results reach the page as page-context attributes or
 * variables: single values become strings, and whole branches become query tables. Setters must
 * run before doStartTag, because the native path fails when no attribute was set and the
 * cross-platform path reads its arguments from att.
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
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * Implement the <CFREGISTRY> tag.
 */
public class RegistryTag extends CfxTagBase
{
    /*
     * Exception Classes
     */

    public class RegistryIndexException extends NeoException
    {
    
    }

    public class InvalidRegVersionException extends NeoException {
    }

    /** Default constructor */
    public RegistryTag()
    {
    }
    
    /**
     * One permission object, named after the tag, is shared by every instance and returned by
     * getPermission.
     */
    private static final GenericTagPermission tp = 
        new GenericTagPermission("cfregistry");

    /*
     * Package Methods
     */
    protected Permission getPermission()
    {
        return tp;
    }
    
    /**
     * The class attribute is accepted and discarded, so setting it has no effect.
     */
    public void setClass(String s) {}

    /*
     * Entry Lifecycle methods
     */

    /** Loads the external dll for CFX support. */
    public int doStartTag() throws JspException
    {            
        // This is paired with onTagEnd at the end of the method; a thrown exception leaves the
        // method before onTagEnd runs.
        onTagStart();
        
        RegistryService regs = ServiceFactory.getRegistryService();
        if (regs == null)
            throw new RegistryException("No Registry Service available");
        
        // When the registry service is not cross-platform, all work is delegated to the native
        // library, which receives the whole attribute table.
        if (!regs.isCrossPlatform()) {
            if (att == null)
                throw new RegistryException("No Attribute Found");
            
            // startrow and maxrows is just applied to all keys under one branch
            if ((startrow != null || maxrows != null) &&
                this.action.equalsIgnoreCase("GETALL") &&
                !this.type.equalsIgnoreCase("KEY"))
                throw new RegistryException("Invalid attribute combination, startrow and maxrows only apply to registry type of key");

            // The same att table built by the setters becomes the attribute collection the native
            // library reads.
            setAttributecollection(att);
            
            try
            {
                // The NativeCfx is created only on the first call for this tag instance and then
                // reused; the library name and caching flag are set only at creation.
                if(nativeCfx == null) {
                    nativeCfx = new NativeCfx(this);
                    nativeCfx.setLibrary(nativeLibrary);    
                    nativeCfx.setCached(true);
                }
                nativeCfx.processRequest();
            }
            catch (Exception ex)
            {
                // Any failure in the native call is rethrown as a RegistryException that keeps
                // only the original message.
                throw new RegistryException(ex.getMessage());
            }
        } 
        else {
            // On the cross-platform path the action is matched case-insensitively. An action
            // outside set, get, getAll and delete does nothing and falls through to SKIP_BODY.
            String action = (String)att.get("action");
            if (action.equalsIgnoreCase("set")) {
                // Branch, entry, value and type are passed to the service exactly as given, with
                // no defaulting.
                regs.set(
                         (String)att.get("branch"), 
                         (String)att.get("entry"),
                         (String)att.get("value"), (String)att.get("type"));
            }
            else if (action.equalsIgnoreCase("get")) {
                
                Object obj = null;
                try {
                    String branch = (String)att.get("branch");
                    
                    // The special branch "__dump" stores the service's whole dump object,
                    // unconverted, under the upper-cased variable name. Any other branch is read
                    // as one entry and stored as a string, and only when the service returns
                    // non-null. Exceptions on this path are caught and dropped, so the variable
                    // simply stays unset.
                    if (branch.equalsIgnoreCase("__dump")) {
                        obj = regs.dump();
                        pageContext.setAttribute(((String)att.get("variable")).toUpperCase(), obj);
                    }
                    else {
                        obj = regs.get(branch, (String)att.get("entry"), (String)att.get("type"));
                        if (obj != null)
                            setVariable(((String)att.get("variable")).toUpperCase(), obj.toString());
                    }
                }
                catch (Exception ex){
                }
                
            } else if (action.equalsIgnoreCase("getAll")) {
                
                try {
                    String type = (String)att.get("type");
                    String sort = (String)att.get("sort");
                    
                    // A null map from the service means the branch could not be opened. That
                    // RegistryException is thrown inside the try block, so the catch below rewraps
                    // it with the same message.
                    Map m = regs.getAll((String)att.get("branch"), type);
                    if (m == null)
                        throw new RegistryException("Cannot open branch " + (String)att.get("branch"));
                    
                    RegTable q = new RegTable();
                    
                    // A missing or empty type becomes "string" only for filtering. getAll above
                    // already received the raw type, which may be null.
                    if (type == null) type = "string";
                    else if (type.length() == 0) type = "string";
                    
                    // The raw map is filtered by type first, and only the filtered entries are
                    // turned into query rows.
                    Map nm = q.filter(m, type);
        
                    // Now we have to get the key/value pairs out of this Map, key, and value
                    q.populate(nm);
        
                    if (sort != null) {
                        // The sort attribute is parsed into an order-by list. For example, "entry
                        // desc" would sort the populated rows before the table is published.
                        OrderByColumnList ol = QueryVector.parseSortString(sort);
                        q.sort(ol, false);
                    }
                    
                    // The table is published under the upper-cased name attribute. Any failure
                    // during getAll is rewrapped with its message.
                    addQuery(((String)att.get("name")).toUpperCase(), q);    
                }
                catch (Exception ex){
                    throw new RegistryException(ex.getMessage());
                }
                
            } else if (action.equalsIgnoreCase("delete")) {
                try {
                    regs.delete((String)att.get("branch"), (String)att.get("entry"));
                }
                catch (Exception ex) {
                    // Every delete failure is reported with the same "Registry path not found"
                    // message, whatever its cause.
                    throw new RegistryException("Registry path not found");
                }
            }
        }
        
        onTagEnd();                 
        return SKIP_BODY;
    }
 
    /**
     * The QueryTable is stored directly as a page attribute under the given name.
     */
    public void addQuery (String s, QueryTable q)
    {
        pageContext.setAttribute(s, q);
    }
    
    /**
     * Builds an empty, zero-row table with the given columns and publishes the raw table, while
     * returning a QueryVector wrapper around it. For example, columns {"entry","value"} with a
     * sort set give labels entry and value, each with type VARCHAR and case flag false.
     */
    public Query addQuery(String name, String[] columns) 
    {
    	QueryTable t = new QueryTable(0, columns);
    	// Sorting needs column metadata, so build VARCHAR metadata when a sort is requested.
        if(sort != null)
        {
	            QueryTableMetaData metaData = new QueryTableMetaData();
	            String[] column_label = new String[columns.length];
	            int[] column_type = new int[columns.length];
	            String[] column_type_names = new String[columns.length];
	            boolean[] column_case = new boolean[columns.length];
	
	            for(int i=0;i<columns.length;i++)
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
    
    /**
     * This typed variant passes the column types to QueryTable and attaches no metadata, whether
     * or not a sort was requested.
     */
    public Query addQuery(String name, String[] columns, String[] columnTypes) 
    {
                    QueryTable t = new QueryTable(0, columns, columnTypes);
                    Query query = new QueryVector(name, t);
                    pageContext.setAttribute(name, t);

                    return query;
                 }
              
    /**
     * Every setter follows this pattern: store the field, create att lazily if this is the first
     * setter to run, and record the value under its upper-case key.
     */
    public void setBranch (String b) {
        branch = b;
        if (att == null)
            att = new FastHashtable();
        att.put("BRANCH", branch);
    }
     
    public String getBranch () {
    	return branch;
    }

    public void setAction (String a) {
        action = a;
        if (att == null)
            att = new FastHashtable();
        att.put("ACTION", action);
    }

    public String getAction () {
    	return action;
    }

    public void setType (String t) {
        type = t;
        if (att == null)
            att = new FastHashtable();
        att.put("TYPE", type);
    }

    public String getType () {
    	return type;
    }
    

    public void setName (String n) {
        name = n;
        if (att == null)
            att = new FastHashtable();
        att.put("NAME", name);
    }

    public String getName () {
    	return name;
    }

    public void setSort (String s) {
        sort = s;
        if (att == null)
            att = new FastHashtable();
        att.put("SORT", sort);
    }

    /**
     * The argument is not read; the stored sort value is returned.
     */
    public String getSort (String s) {
    	return sort;
    }
      

    public void setVariable (String v) {
        variable = v;
        if (att == null)
            att = new FastHashtable();
        att.put("VARIABLE", variable);
    }

    public String getVariable () {
    	return variable;
    }
      

    public void setValue (String v) {
        value = v;
        if (att == null)
            att = new FastHashtable();
        att.put("VALUE", value);
    }

    public String getValue () {
    	return value;
    }
      

    public void setEntry (String e) {
        entry = e;
        if (att == null)
            att = new FastHashtable();
        att.put("ENTRY", entry);
    }

    public String getEntry () {
    	return entry;
    }
      

    /**
     * The attribute is parsed, reduced by one, and stored as a string. For example, "1" is stored
     * as "0" and "5" as "4". "0" or a negative value raises RegistryIndexException, and a
     * non-numeric value fails in Integer.parseInt.
     */
    public void setStartrow (String e) {
        startrow = e;
        if (att == null)
            att = new FastHashtable();
        
        int iStartrow = Integer.parseInt(e)-1;
        if(iStartrow < 0)
            throw new RegistryIndexException();
        
        /*
         * The attribute is one-based; it is stored zero-based.
         */
        startrow = Integer.toString(iStartrow);
        
        att.put("STARTROW", startrow);
    }

    public String getStartrow () {
    	return startrow;
    }
      

    public void setMaxrows (String e) {
        maxrows = e;
        if (att == null)
            att = new FastHashtable();
        att.put("MAXROWS", maxrows);
    }

    public String getMaxrows () {
    	return maxrows;
    }
      

    public void setRegistryVersion (String e) {
        /**
         * Feature: Allow registry tag to access 32bit hive  in 64bit REGEDIT
         *
        */
        String osArch = System.getProperty("os.arch");

        // The value is used only when os.arch contains "64", as with "amd64"; there, only "32" is
        // accepted and any other value throws InvalidRegVersionException. On other architectures
        // the call does nothing and regVersion stays null.
        if (osArch.indexOf("64") != -1) {
            regVersion = e;
            if (att == null)
                att = new FastHashtable();
            if (regVersion.equalsIgnoreCase("32"))
                att.put("REGISTRYVERSION", regVersion);
            else
                throw new InvalidRegVersionException();
        }
    }

    public String getRegistryVersion () {
        return regVersion;
    }
      

   /*
    * Attributes.
    */
    private NativeCfx nativeCfx;
    protected String branch   = null;
    protected String action   = null;
    protected String type   = null;
    protected String name   = null;
    protected String sort   = null;
    protected String variable   = null;
    protected String value   = null;
    protected String entry   = null;
    protected String startrow   = null;
    protected String maxrows   = null;
    protected String regVersion = null;
    /**
     * This attribute table is shared by both paths of doStartTag and stays null until the first
     * setter runs.
     */
    protected FastHashtable att;
    
    /**
     * This library name is passed to NativeCfx.setLibrary when the native handler is first
     * created.
     */
    private static String nativeLibrary = "cfregistry";
}
