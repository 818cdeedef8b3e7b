package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.OrderByColumnList;
import coldfusion.sql.imq.rttExprOrderedcolumnref;
import coldfusion.util.Utils;
import coldfusion.wddx.RecordSet;

import com.allaire.cfx.Query;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Exposes a QueryTable as a scope, a Query and a RecordSet. All data lives in the wrapped table.
 */
public class QueryVector extends Scope implements Query, RecordSet
{
    protected String name;
    protected QueryTable table;
    
    public QueryVector(String n, String[] columnNames)
    {
        table = new QueryTable(0, columnNames);
        this.name = n;    
    }    
    
    /**
     * The empty name makes getRecordsetType report "CFX_QUERY".
     */
    public QueryVector(QueryTable t)
    {
        this("", t);
    }    
    
    
    public QueryVector(String n, QueryTable t)
    {
        this.table = t;
        this.name = n;    
    }    
    
    public QueryTable getQuery()
    {
	return table;
    }
    
    /**
     * Get the name of this query.
     */
    public String getName() 
    {
    	return name;
    }    
    
    /**
     * Get the current number of rows in the query.
     */
    public int getRowCount()
    {
		return table.getRowCount();
    }    
    
    /**
     * Get column index. It is one based.
     */
    public int getColumnIndex(String n)
    {
    	// A missing column gives 0, as findColumn reports it.
    	return table.findColumn(n);
    }    
    
    /**
     * Get the names of the columns (a String[]).
     */
    public String[] getColumns()
    {
    	return table.getColumnNames();
    }    
    
    /**
     * Get an element of the query.
     * It returns null if the data at the cell is NULL. 
     * 
     * @param row - 1 based.
     * @param col - 1 based.
     */
    public String getData(int row, int col)
    {
    	Object obj = table.getField(row, col);
    	if (obj != null)
    	{
			// A char[] cell is turned into a String of its characters. Calling toString on the
			// array would give the array's identity text instead.
			if (obj instanceof char[])
    	    	return new String ((char[])obj);
			return obj.toString();
    	}
    	return null;
    }    
    
    /**
     * Adds one row to the table.
     */
    public int addRow()
    {
    	return table.addRows(1);
    }    
    
    /**
     * Set data.
     * @row - 1 based.
     * @col - 1 based.
     */
    public void setData(int row, int col, String data)
    {
		table.setField(row, col, data);
    }    
    
    /** 
	 * Enumerating names is not supported by this scope.
	 */
    public Enumeration getNames()
    {
    	throw new java.lang.UnsupportedOperationException();
    }    
    
    /**
     * Maybe it is easier to use function "getColumnIndex" and 
     * "getData" to get a value for a column. This is conveinent though.
     * 
     * Also, the name of query is not used.
     * 
     * "recordcount", "currentrow" and "columnlist" are reserved names
     * that are resolved before the columns.
     */
    public Object resolveName(String name)
    {
        // Reserved names are checked first, so a column named recordcount, currentrow or
        // columnlist cannot be read here.
        if ("recordcount".equalsIgnoreCase(name))
        {
	        return new Integer(table.getRecordCount());
        }
        else
        if ("currentrow".equalsIgnoreCase(name))
        {
      		int r = table.getCurrentRow();
      		// Row 0 means no current row. Reading currentrow moves the cursor to row 1 and reports
      		// 1, even on an empty table, where the failure of next() is ignored.
      		if (r == 0)
      		{
	   	  		r=1;
       	  		try 
       	  		{
					table.next();
       	  		}
       	  		catch (Exception e)
       	  		{}
      		}
	        return new Integer(r);
        }        
        else
        if ("columnlist".equalsIgnoreCase(name))
        {
			return Utils.arrayToString((Object[])table.getColumnNames(),",",true, true);
        }
    	else
    	{
    		int index = table.findColumn(name);
    		// A known column resolves to the whole column, not to the current row's value.
    		if (index != 0)
    			return table.getColumn(index);
    	}    		
    	return null;
    }    
    
    public boolean containsName(String name)
    {
    	return resolveName(name) != null;
    }    
    
    /**
     * Sets the column value in the current row. It needs to move to the first
     * record if the current row is zero.
     */
    public void bindName(String name, Object value)
    {
        // recordcount and columnlist are read-only and are ignored silently. currentrow is ignored
        // as well.
        if ("recordcount".equalsIgnoreCase(name) || 
        "columnlist".equalsIgnoreCase(name))
        {
			return;
        } else
        if ("currentrow".equalsIgnoreCase(name))
        {
        }
    	else
    	{
    		int index = table.findColumn(name);
    		if (index != 0)
    		{
      			int r = table.getCurrentRow();
      			// Writes go to the current row, moving to row 1 first when no row is current. On
      			// an empty table the value is dropped. Unlike in resolveName, a failure from
      			// next() is not caught here.
      			if (r == 0)
       	  			table.next();
      			r = table.getCurrentRow();
	      		if (r != 0)
				{
         			table.setField(r, index, value);
				}
    		}
    	}    		
    	return;
    }    
    
    public void unbindName(String name)
    {
    	// Stores null in the column's current row; the column itself remains.
    	bindName(name, null);
    }    
    
    // RecordSet type string is equal to the query name
    public String getRecordsetType()
    {
        if (name!=null && !name.equals(""))
            return name;
        else
            return "CFX_QUERY";
    }  
    
	public int addColumn(String columnName) 
	{
		return table.addColumn(columnName);
	}
	
	public int addRows(int rows) 
	{
		return table.addRows(rows);
	}
	
	public int findColumn(String columnName) 
	{
		return table.findColumn(columnName);
	}
	
	public int getColumnCount() 
	{
		return table.getColumnCount();
	}
	
	public String[] getColumnNames() 
	{
		return table.getColumnNames();
	}
	
	public Object getField(int row, int col) 
	{
		return table.getField(row, col);
	}
	
	public void setField(int row, int col, Object value) 
	{
		table.setField(row, col, value);
	}
	
	public int addColumn(String columnName, Vector values) 
	{
		return table.addColumn(columnName, values);
	}

  public void sort(int iCol, String sort_order)
  {
   boolean bDir = true;

   // bDir is true only for "ASC" in any case; every other order text gives false.
   if(sort_order.compareToIgnoreCase("ASC") == 0)   
    bDir = true;
   else
    bDir = false;
    
   table.sort(iCol, bDir, false);   
  }  

  /**
   * Parses "col [ASC|DESC], ..." into sort columns. ENTRY, TYPE and VALUE map to 0, 1 and 2, and
   * any other name falls back to 0. The flag is true only for DESC, so "value desc, entry" yields
   * (2, true) then (0, false). A blank entry between commas throws NoSuchElementException.
   */
  public static OrderByColumnList parseSortString(String str) 
  {
   StringTokenizer tok = new StringTokenizer(str, ",");   
   rttExprOrderedcolumnref pcol = null;
   
   OrderByColumnList colList = new OrderByColumnList();
   
   while(tok.hasMoreTokens()) 
   {
    String phrase = (String)tok.nextToken();
   
    StringTokenizer tok2 = new StringTokenizer(phrase);
    
    String column = tok2.nextToken();
    String order = null;


    if(tok2.hasMoreTokens())
     order = tok2.nextToken();

    //Find out which column the request wants to sort on
    int col = 0;

    if(column.equalsIgnoreCase("ENTRY") == true)    
     col = 0;
    else if(column.equalsIgnoreCase("TYPE") == true)    
    col = 1;
    else if(column.equalsIgnoreCase("VALUE") == true)    
    col = 2;

    boolean ord = false;


    if(order != null && order.equalsIgnoreCase("ASC") == true)    
     ord = false;
    else if(order != null && order.equalsIgnoreCase("DESC") == true)    
     ord = true;
     
    pcol = new rttExprOrderedcolumnref(col, ord);
    
    colList.addColumn(pcol);
   }
   return colList;   
  }  
   
  public void sort(String criteria)
  {
   // parseSortString is static, so the call does not depend on this instance.
   OrderByColumnList ordlist = this.parseSortString(criteria);
  
   table.sort(ordlist, false);
  }

    /**
     * Cloning is always refused.
     */
    public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException();		
    }    


}
