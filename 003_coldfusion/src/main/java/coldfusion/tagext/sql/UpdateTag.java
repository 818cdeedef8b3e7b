/*
 * Builds and runs an SQL UPDATE for the cfupdate tag, on top of InsertTag's field and parameter
 * handling. retrieveDatabaseMetaData loads the table's primary-key columns into key_info and
 * dbkeys, falling back to the best row identifier. setColumnList sorts the form fields into a SET
 * list and a WHERE list and checks that every key column is present. setSql then joins them into
 * "update ... set ... where ...". convertSqlType binds the positional parameters in the same
 * order: non-key fields in field order, then key columns in key_info order. Values come from
 * FORM.<column> page attributes. Each scan of key_info ends with close() before the next scan
 * starts with next().
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTagPermission;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class UpdateTag extends InsertTag{
  private static final GenericTagPermission tp = 
    new GenericTagPermission("cfupdate");	

  protected Permission getPermission(){
    return tp;
  }
  /**
   * The WHERE clause, such as "ID=? and REGION=?".
   */
  protected String keys;    
  protected QueryTable key_info;
  /**
   * Comma-separated form field names; an empty string means every field from getFieldsEnum is
   * used.
   */
  protected String formfieldsString = "";
  /**
   * Upper-case key column names, each followed by a comma, such as "ID,REGION,"; an empty string
   * when the table reports none.
   */
  private String dbkeys;
  private static final String debugDisplayName = "CFUPDATE";
  protected String getDebugDisplayName()
  {
    return debugDisplayName;
  }
  
 /**
  * A null value is ignored, so the previous list stays.
  */
 public void setFormfields(String value)
 {
	 if (value!=null)
		formfieldsString = value;
 }
  
  /**
   * Rejoins dbkeys with a trailing comma, then checks that each key name occurs in the upper-cased
   * field list. For example, "ID,REGION," against "name,id" finds ID but not REGION, so it returns
   * false. An empty dbkeys also gives false.
   */
  private boolean validateAllPrimaryKeys()
  {

      Enumeration temp = new StringTokenizer(dbkeys, ",");
      StringBuffer buf = new StringBuffer();
      while (temp.hasMoreElements())
        buf.append((String)temp.nextElement() + ",");

      String tablekeyStr = buf.toString().toUpperCase();
      String tmpFormfieldStr = formfieldsString.toUpperCase();
      String tmp;
      int pos = tablekeyStr.indexOf(',');
      boolean pkStatus = false;
      while(pos != -1)
      {
          tmp = tablekeyStr.substring(0, pos);
          if(tmpFormfieldStr.indexOf(tmp) == -1)
             return false;
          else
             pkStatus = true;
          tablekeyStr = tablekeyStr.substring(pos + 1);
          pos = tablekeyStr.indexOf(',');
      }
      return pkStatus;
      
  }

  protected void setColumnList() throws SQLException
  {
	StringTokenizer tmpe;
        String tmpStr;
            
  
		  if (formfieldsString == null || formfieldsString.length() < 1){
		
	        	formfieldsString = getFieldsEnum();

		  }else{


            tmpe = new StringTokenizer(formfieldsString, ",");
            while(tmpe.hasMoreElements() )
            {
            	tmpStr = (String)tmpe.nextElement();
            	tmpStr = tmpStr.trim();
            	
		    // A bad name throws if invalidFieldNameCheck flags it; otherwise it is dropped from
		    // formfieldsString.
		    if (!validateGivenFormfields(tmpStr) )
		    {
	                if(invalidFieldNameCheck(tmpStr))
	                        throw new InvalidColumnNameException(this, tmpStr, table_name);
	                formfieldsString = stripInvalidStringFrFormfields(formfieldsString, tmpStr);
		    }
            }
		}
		 
        fields_enum = new StringTokenizer(formfieldsString, ",");


    StringBuffer valueList = new StringBuffer();
    StringBuffer keyList = new StringBuffer();

    String col_name;
    while (fields_enum.hasMoreElements())
    {
      col_name = (String)fields_enum.nextElement();
      col_name = col_name.trim();
      // For fields "id,name,age" with key ID, values becomes "name=?,age=?" and keys becomes
      // "id=?". The trailing comma, or the five characters of " and ", are cut off below.
      if (isPrimaryKey(col_name))
      {
          keyList.append(col_name);
          keyList.append("=? and ");
      }
      else
      {
          valueList.append(col_name);
          valueList.append("=?,");
      }
    }

    // strip off the last comma.
    values = (valueList.length() == 0)?"":valueList.substring(0, valueList.length() - 1);
    keys = (keyList.length() == 0)?"":keyList.substring(0, keyList.length() - 5);

    // No key among the given fields, so the full field list is searched for key columns. Any match
    // is added to the WHERE clause and to formfieldsString, so its value gets bound later.
    if ( (keys == null) || keys.equalsIgnoreCase("") )
    {
	String formfields = getFieldsEnum();
       
       	while(key_info.next())
	{

      		// The field enumeration is reset for each key row, so every key column is matched.
      		Enumeration key_fields_enum = new StringTokenizer(formfields, ",");
      		while (key_fields_enum.hasMoreElements())
      		{
        		col_name = (String)key_fields_enum.nextElement();
       			col_name = col_name.trim();
		
			if(col_name.equalsIgnoreCase(key_info.getString("COLUMN_NAME")))
			{		
				keyList.append(col_name);
				keyList.append("=? and ");
				formfieldsString = formfieldsString + "," + col_name;				
			}
		}
	}
      	keys = (keyList.length() == 0)?"":keyList.substring(0, keyList.length() - 5);

    }

    StringBuffer key2 = new StringBuffer();
    if ( keys == null || keys.equalsIgnoreCase("") )
    {
        // The table reports no key at all, versus keys that exist but are absent from the fields.
        if ( dbkeys.equalsIgnoreCase("") )
            throw new NoPrimaryKeyException(table_name);
        else
            throw new MissingPrimaryKeyException(this, dbkeys, table_name);
    }
    else
    {
      if(!validateAllPrimaryKeys())throw new IncompletePrimaryKeyException(this, dbkeys, table_name);
      // Rebuilt from key_info order so the WHERE placeholders match the order in which
      // convertSqlType binds key values.
      while (key_info.next())
      {
          key2.append(key_info.getString("COLUMN_NAME") + "=? and ");
      }
      key_info.close();
      keys = (key2.length() == 0)?"":key2.substring(0, key2.length() - 5);

      // Fresh tokenizer for convertSqlType, which reads the fields again.
      fields_enum = new StringTokenizer(formfieldsString, ",");
    }
  }
  
  /**
   * Qualifier and owner are prefixed only when non-empty: owner "dbo" and table "emp" give "update
   * dbo.emp set name=?,age=? where ID=?".
   */
  protected void setSql() {
	  ((QueryTag)this).impl.setSql("update " + (((table_qualifier == null) || (table_qualifier.length() == 0))?"":(table_qualifier + ".")) + 	
	(((table_owner == null) || (table_owner.length() == 0))?"":(table_owner + ".")) + table_name + " set " + values + " where " + keys);
  }

  /**
   * Under a security manager the call runs privileged, and the wrapped checked exception is
   * unwrapped and rethrown as SQLException.
   */
  private ResultSet getPrimaryKeys(final DatabaseMetaData meta) throws SQLException
  {
    if (System.getSecurityManager() == null) {
      return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
    }
    else {
      try {
        return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
          }
        });
      }
      catch (PrivilegedActionException ex) {
        throw (SQLException)ex.getException();
      }
    }
  }

  /**
   * Scope 0 and nullable false are passed to getBestRowIdentifier.
   */
  private ResultSet getBestRowIdentifier(final DatabaseMetaData meta) throws SQLException
  {
    if (System.getSecurityManager() == null) {
      return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name,
                                       0,
                                       false);
    }
    else {
      try {
        return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name,
                                             0,
                                             false);
          }
        });
      }
      catch (PrivilegedActionException ex) {
        throw (SQLException)ex.getException();
      }
    }
  }

  protected void retrieveDatabaseMetaData() throws SQLException
  {
    // The superclass's metadata is loaded first.
    super.retrieveDatabaseMetaData();

    Connection con = null;
    ResultSet rset = null;

    try
    {
      con = ((QueryTag)this).impl.getConnection();
      DatabaseMetaData meta = con.getMetaData();
      // Prefer PrimaryKey constraints to UPDATABLE columns.
      try
      {
        rset = getPrimaryKeys(meta);
      }
      catch (SQLException se)
      {
        try
        {
          // Used only when getPrimaryKeys throws; if this also fails, PrimaryKeyNotFoundException
          // wraps the second error.
          rset = getBestRowIdentifier(meta);
        }
        catch (SQLException se2)
        {
          throw new PrimaryKeyNotFoundException(se2, table_name);
        }
      }

      key_info = new QueryTable(rset);
      // An empty key result stops the update, because no WHERE clause could be formed.
      if (key_info.getRowCount() <= 0)
        throw new FailToFindPrimaryKeyException(this, table_name, ((QueryTag)this).dimpl.getDatasrc());

      String tkey;
      StringBuffer pk = new StringBuffer();

      while ( key_info.next() )
      {
        tkey = key_info.getString("COLUMN_NAME");
        pk.append(tkey + ",");
      }
      key_info.close();
      dbkeys = pk.toString().toUpperCase();

    }
    finally
    {
      // Errors while closing are ignored so they cannot hide the outcome above.
      try {
        if (rset != null)
          rset.close();
      } catch (Exception e) {}
    }

  }

  /**
   * Case-insensitive linear scan of key_info.
   */
  private boolean isPrimaryKey(String col) throws SQLException
  {
      while(key_info.next())
          if(col.equalsIgnoreCase(key_info.getString("COLUMN_NAME")))
          {
              key_info.close();
              return true;
          }
      key_info.close();
      return false;
  }

    /**
     * Placeholders are positional, so binding follows setSql: SET columns in field order first,
     * then key columns.
     */
    protected void convertSqlType() throws SQLException
    {
        String token;
        while(fields_enum.hasMoreElements())
        {
            token = ((String)fields_enum.nextElement()).trim();

            if(!isPrimaryKey(token))
                setInParam(token);
        }
        //set param values for primary keys
        while(key_info.next())
        {
            token = key_info.getString("COLUMN_NAME");
            setInParam(token);
        }
        key_info.close();
    }
	/**
	 * Finds the column in table_info to get its DATA_TYPE and reads FORM.<col>. Non-empty date or
	 * time values are converted, and non-empty BIT values go through substituteForBoolean. An
	 * empty string is bound as null. A column missing from table_info binds nothing.
	 */
	protected void setInParam(String col_name) throws SQLException
	{
            int sqltype;
			while(table_info.next()){
				if(col_name.equalsIgnoreCase(table_info.getString("COLUMN_NAME")))
				{
					sqltype = table_info.getInt("DATA_TYPE");
					String tmp = "FORM." + col_name;
					Object param = pageContext.findAttribute(tmp);
					if((sqltype == Types.TIME || sqltype == Types.TIMESTAMP || sqltype == Types.DATE)
						&& (param != null) && !(param.toString().equalsIgnoreCase(""))) 
		  			{		
			  			param = processSpecialSqlTypes(param,sqltype);	
		  			}
					else if(sqltype == Types.BIT)
					{
						if((param != null) && !(param.toString().equalsIgnoreCase("")))
						{
							param = substituteForBoolean(param,sqltype);
						}
					}
				    if(param != null && param.toString().equalsIgnoreCase(""))
                    {
                        ((QueryTag)this).impl.setInParam(null, sqltype, -1, null, null);
                    }
                    else
                    {
                        ((QueryTag)this).impl.setInParam(param, sqltype, -1, null, null);
                    }
				}
			}
			table_info.close();
	}
  public void release()
  {
	  keys = null;    
	  key_info = null;
	  formfieldsString = "";
	  dbkeys=null;
	  super.release();
  }

  /**
   * Keeps the table name and expected key list for error reporting.
   */
  public static class MissingPrimaryKeyException extends DatabaseException
  {
      public String table, pk;
      
      private final UpdateTag owner;

      protected MissingPrimaryKeyException(UpdateTag t, String key, String tbl)
      {
          owner = t;
          pk = key;
          table = tbl;
      }
  }

  public static class PrimaryKeyNotFoundException extends DatabaseException
  {
      public String table = "";

      protected PrimaryKeyNotFoundException(Throwable t, String tbl)
      {
          super(t);
          table = tbl;
      }
  }

  public static class NoPrimaryKeyException extends DatabaseException
  {
      public String table;

      protected NoPrimaryKeyException(String tbl)
      {
          table = tbl;
      }
  }


  public static class IncompletePrimaryKeyException extends DatabaseException
  {
      public String table;
      public String pkeys;
      private final UpdateTag owner;


      protected IncompletePrimaryKeyException(UpdateTag t, String pks, String tbl)
      {
          owner = t;
          table = tbl;
          pkeys = pks;
      }
  }

  public static class FailToFindPrimaryKeyException extends DatabaseException
  {
      public String tblname, dsn;
      private final UpdateTag owner;


      /**
       * dsn stays null when no datasource is given.
       */
      FailToFindPrimaryKeyException(UpdateTag t, String name, Object datasource)
      {
          owner = t;
          tblname = name;
          if (datasource != null)		
          	dsn = datasource.toString();
      }
  }
}
