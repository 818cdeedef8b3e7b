/*
 * Binds one parameter of the enclosing query tag. The setters collect the value, SQL type name,
 * scale, length limit, null flag, list flag and separator. doStartTag writes one or more '?'
 * placeholders to the page output and passes each value to setInParam, which applies the null,
 * length and scale rules before handing the value to the parent query's SqlImpl. release puts
 * every attribute back to its default so the handler can be reused. doStartTag reads the query tag
 * stored by setAncestor.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.SqlImpl;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.OutputException;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Denotes a parameter into a query or stored procedure.
 */
public class QueryParamTag extends ChildTag
{
  /**
   * Passes the given ancestor class to ChildTag, so a subclass can nest under a tag other than
   * QueryTag.
   */
  protected QueryParamTag ( Class ancestorClass ) {
  		super ( ancestorClass );
  	}

  public QueryParamTag () {
  		// With no arguments, the handler expects a QueryTag as its ancestor.
  		super ( QueryTag.class );
  		}

  public void setValue ( Object v) { value = v; }
  public Object getValue ( ) { return value; }
  protected Object value;

  public void setCfsqltype ( String s)
    {
      // Trims the name but keeps its case, so " cf_sql_integer " maps to INTEGER and
      // getSqltypename returns "cf_sql_integer".
      sqltype_name = s == null ? null : s.trim();
      s = sqltype_name;
      // Matching ignores case. A few names share codes: MONEY and MONEY4 map to DOUBLE, IDSTAMP
      // maps to CHAR, and REFCURSOR maps to REF.
      if (s == null)
        {
          // A null name gives the same CHAR default as a new or released tag.
          sqltype_name = "CF_SQL_CHAR";
          sqltype = java.sql.Types.CHAR;
        }
      else if ( "CF_SQL_BIGINT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.BIGINT;
      else if ( "CF_SQL_ARRAY".equalsIgnoreCase (s))
        sqltype = java.sql.Types.ARRAY;
      else if ( "CF_SQL_BINARY".equalsIgnoreCase (s))
        sqltype = java.sql.Types.BINARY;
      else if ( "CF_SQL_BIT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.BIT;
      else if ( "CF_SQL_BLOB".equalsIgnoreCase (s))
        sqltype = java.sql.Types.BLOB;
      else if ( "CF_SQL_CHAR".equalsIgnoreCase (s))
        sqltype = java.sql.Types.CHAR;
      else if ( "CF_SQL_CLOB".equalsIgnoreCase (s))
        sqltype = java.sql.Types.CLOB;
      else if ( "CF_SQL_DATE".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DATE;
      else if ( "CF_SQL_DECIMAL".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DECIMAL;
      else if ( "CF_SQL_DISTINCT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DISTINCT;
      else if ( "CF_SQL_DOUBLE".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DOUBLE;
      else if ( "CF_SQL_MONEY4".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DOUBLE;
      else if ( "CF_SQL_FLOAT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.FLOAT;
      else if ( "CF_SQL_MONEY".equalsIgnoreCase (s))
        sqltype = java.sql.Types.DOUBLE;
      else if ( "CF_SQL_INTEGER".equalsIgnoreCase (s))
        sqltype = java.sql.Types.INTEGER;
      else if ( "CF_SQL_IDSTAMP".equalsIgnoreCase (s))
        sqltype = java.sql.Types.CHAR;
      else if ( "CF_SQL_LONGVARBINARY".equalsIgnoreCase (s))
        sqltype = java.sql.Types.LONGVARBINARY;
      else if ( "CF_SQL_LONGVARCHAR".equalsIgnoreCase (s))
        sqltype = java.sql.Types.LONGVARCHAR;
      else if ( "CF_SQL_NULL".equalsIgnoreCase (s))
        sqltype = java.sql.Types.NULL;
      else if ( "CF_SQL_NUMERIC".equalsIgnoreCase (s))
        sqltype = java.sql.Types.NUMERIC;
      else if ( "CF_SQL_OTHER".equalsIgnoreCase (s))
        sqltype = java.sql.Types.OTHER;
      else if ( "CF_SQL_REAL".equalsIgnoreCase (s))
        sqltype = java.sql.Types.REAL;
      else if ( "CF_SQL_REFCURSOR".equalsIgnoreCase (s))
        sqltype = java.sql.Types.REF;
      else if ( "CF_SQL_SMALLINT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.SMALLINT;
      else if ( "CF_SQL_STRUCT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.STRUCT;
      else if ( "CF_SQL_TIME".equalsIgnoreCase (s))
        sqltype = java.sql.Types.TIME;
      else if ( "CF_SQL_TIMESTAMP".equalsIgnoreCase (s))
        sqltype = java.sql.Types.TIMESTAMP;
      else if ( "CF_SQL_TINYINT".equalsIgnoreCase (s))
        sqltype = java.sql.Types.TINYINT;
      else if ( "CF_SQL_VARBINARY".equalsIgnoreCase (s))
        sqltype = java.sql.Types.VARBINARY;
      else if ( "CF_SQL_VARCHAR".equalsIgnoreCase (s))
        sqltype = java.sql.Types.VARCHAR;
      else
        {
          // An unrecognised name falls back to CHAR, and the stored name is replaced too, so
          // getSqltypename reports "CF_SQL_CHAR" rather than the input.
          sqltype_name = "CF_SQL_CHAR";
          sqltype = java.sql.Types.CHAR;
        }
    }

  /**
   * Returns the java.sql.Types code chosen by setCfsqltype.
   */
  public int getCfsqltype () { return sqltype;  }
  public String getSqltypename ()
    {
      return sqltype_name;
    }

  public void setScale (int s) { scale = s; }
  public int getScale  ()  { return scale;  }

  public void setMaxlength (int len){ maxlength = len;}
  public int getMaxlength ()  { return maxlength;  }

  /**
   * When set, setInParam binds null whatever the value is, and skips the length check.
   */
  public void setNull (boolean b){ isNull = b;}
  public boolean isNull (){ return isNull;}

  /**
   * The list mode applies only when the value is a String; any other value is bound as a single
   * parameter.
   */
  public void setList (boolean b) {isList = b;}
  public boolean isList () {return isList;}

  /**
   * StringTokenizer treats each character of this string as a separate delimiter.
   */
  public void setSeparator (String s){sep = s;}
  public String getSeparator () { return sep;}

  /**
   * The cast fails with ClassCastException if the ancestor is not a QueryTag.
   */
  protected void setAncestor (Tag t) { this.t = (QueryTag) t; }
  protected QueryTag getAncester ( ) { return t; }

  protected String sqltype_name = "CF_SQL_CHAR";
  protected int sqltype = 1 ;  // java.sql.Types.CHAR
  protected int scale = 0;
  /**
   * -1 means no length limit, because setInParam checks the length only when maxlength >= 0.
   */
  protected int maxlength = -1;
  protected boolean isNull = false;
  protected boolean isList = false;
  protected String sep = ",";
  protected SqlImpl impl = null;
  private QueryTag t;

  /**
   * Restores the same defaults as the field initialisers. The ancestor field t is not cleared
   * here.
   */
  public void release ()
    {
      value = null;
      sqltype_name = "CF_SQL_CHAR";
      sqltype = 1 ;  // java.sql.Types.CHAR
      scale = 0;
      maxlength = -1;
      isNull = false;
      isList = false;
      sep = ",";
      impl = null;
      super.release();
    }

  // Tag handlers.
  public int doStartTag()  throws JspException
  {
    // Fetches the parent query's SqlImpl; every value this tag binds goes through it.
    impl = t.getSqlImpl();
      JspWriter writer = pageContext.getOut();
      try
      {
          if (isList == true && value instanceof String)
          {
              // Empty tokens are skipped, so "1,,2" with separator "," yields two tokens.
              StringTokenizer tok = new StringTokenizer ((String)this.value,this.sep);
              int count = 0;
              int index = 0;
              count = tok.countTokens();
              // A value that is empty or made only of separators still writes one '?' and binds
              // "", which keeps the SQL well formed.
              if (count == 0) {
                  // no tokens: bind a single empty string
                  writer.print('?');
                  setInParam ("", sqltype, scale, sqltype_name);
              } else {
                  while (tok.hasMoreTokens ())
                  {
                      String v1 = tok.nextToken ();
                      writer.print('?');
                      // Writes a comma between placeholders but not after the last one, so three
                      // tokens produce "?,?,?".
                      if (index<count-1)
                          writer.print(',');
                      setInParam (v1, sqltype, scale, sqltype_name);
                      index++;
                  }
              }
          }
          else
          {
            // A value that is not a list, or is not a String, takes exactly one placeholder.
            writer.print('?');
            setInParam (this.value, sqltype, scale, sqltype_name);
          }
      }
      catch (Exception ex)
      {
        // Every failure, including InvalidDataException from the length check, reaches the page
        // wrapped in OutputException.
        throw new OutputException (ex);
      }

    return SKIP_BODY;
  }

  protected void setInParam (Object v, int stype, int sc, String stype_name) throws Exception {
    // A scale of -1 is passed along with the null value.
    if (isNull) {
      v = null;
      sc = -1;
    }
    else if (maxlength>=0 && ((v instanceof String && ((String)v).length()>maxlength)
            || (v instanceof char[] && ((char[])v).length>maxlength)))
            throw new InvalidDataException (v, maxlength);

    // Scale is kept only for DECIMAL and NUMERIC; for example, scale 2 with CF_SQL_INTEGER binds
    // -1.
    if (stype!=java.sql.Types.DECIMAL && stype!=java.sql.Types.NUMERIC)
      sc = -1;

      // Non-null date and time values go through QueryTag.processSpecialSqlTypes. The result is
      // written back to the value field, so after a list binding getValue returns the last element
      // bound.
      if (sqltype == java.sql.Types.TIME
          || sqltype == java.sql.Types.TIMESTAMP
          || sqltype == java.sql.Types.DATE) {
          if (v != null) {
              value = QueryTag.processSpecialSqlTypes (v, stype);
          } else {
              value = v;
          }
      } else {
          value = v;
      }
    // Passes null as the fifth argument to SqlImpl.setInParam.
    impl.setInParam (value, stype, sc, stype_name, null);
    }
    /**
     * Thrown when a String or char[] is longer than maxlength; it carries the rejected value and
     * the limit.
     */
    public class InvalidDataException extends DatabaseException {
        public Object value;
        public int maxlength;
        InvalidDataException (Object value, int maxlength) {
          this.value = value; this.maxlength = maxlength; 
        }
    }
  /**
   * Carries the offending value and the SQL type name.
   */
  public  class InvalidDataTypeException extends DatabaseException {
      public Object value;
      public String sql_type;
      InvalidDataTypeException (Object value, String sql_type) {
        this.value = value; this.sql_type = sql_type;
      }
  }

  /**
   * These match the initial values of scale and maxlength.
   */
  public static final int DEF_SCALE = 0; // default scale is 0
  public static final int DEF_MAXLENGTH = -1;

}
