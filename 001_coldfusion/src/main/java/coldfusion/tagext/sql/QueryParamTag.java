/*
 * Writes a "?" placeholder into the query text for each value and binds the matching parameter to
 * the enclosing QueryTag's SQL implementation, so placeholders and bindings stay in the same
 * order. When list is true and the value is a String, it is split on the separator into one
 * placeholder per token; otherwise one placeholder covers the whole value. release restores the
 * defaults: CHAR type, scale 0, no length limit, not null, not a list, and a comma separator.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.SqlImpl;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.OutputException;

import java.sql.Types;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 *  ColdFusion QueryParamTag
 */
public class QueryParamTag extends ChildTag {
    private static final long serialVersionUID = 1L;

    //<cfqueryparam
    //    value = string
    //    cfsqltype = string  // optional -- Any Integer SQL type -- CF_SQL_CHAR is default
    //    scale = number  // optional -- Max number of decimal digits -- 0 is default
    //    maxlength = number  // optional -- max length of String data -- no limit is default
    //    null = Boolean // optional -- Is value NULL // false default
    //    list = Boolean // optional - treat the value as a list of values
    //    separator = value //optional - specify token for parsing the list specified in the above attribute
    //>

    static public final int DEF_SCALE     = 0;
    static public final int DEF_MAXLENGTH = -1;

    protected Object value;

    public QueryParamTag() { super( QueryTag.class ); }

    /**
     * Lets a subclass nest under a different ancestor, as ProcParamTag does with StoredProcTag.
     */
    protected QueryParamTag( Class ancestorClass ) { super( ancestorClass ); }

    protected String sqltype_name = "CF_SQL_CHAR";
    protected int sqltype = Types.CHAR;
    protected int scale = DEF_SCALE;
    protected int maxlength = DEF_MAXLENGTH;
    protected boolean isNull = false;
    protected boolean isList = false;
    private QueryTag t;
    protected String sep = ",";

    /**
     * Taken from the ancestor at doStartTag; every binding goes through it.
     */
    protected SqlImpl impl = null;

    protected void setAncestor( Tag t ) { this.t = (QueryTag) t; }

    protected QueryTag getAncester() {return t;}

    public void setValue( Object v ) { this.value = v; }
    public Object getValue() { return value; }

    /**
     * The type name is kept trimmed for binding. resolveSqlType returning 0 means the name was not
     * recognized, which throws.
     */
    public void setCfsqltype( String s ) {
        this.sqltype_name = s.trim();
        s = s.trim();

        if (s == null) {
            this.sqltype_name = "CF_SQL_CHAR";
            this.sqltype = Types.CHAR;
        } else
            this.sqltype = QueryUtils.resolveSqlType(s);

        if ( sqltype == 0 )
            throw new QueryUtils.QueryMetadataException("CFSQLType", s);
    }

    public int getCfsqltype() { return this.sqltype;}

    public String getSqltypename() { return this.sqltype_name;}

    public void setScale( int s ) { this.scale = s; }
    public int getScale() { return this.scale;}

    public void setMaxlength( int len ) { this.maxlength = len; }
    public int getMaxlength() { return this.maxlength;}

    public void setNull( boolean b ) { this.isNull = b; }
    public boolean isNull(){ return this.isNull;}

    public void setList( boolean b ) { this.isList = b; }
    public boolean isList(){ return this.isList;}

    public void setSeparator( String s ){ this.sep = s; }
    public String getSeparator(){ return this.sep;}

    public void release() {
        value = null;
        sqltype_name = "CF_SQL_CHAR";
        sqltype = Types.CHAR;
        scale = DEF_SCALE;
        maxlength = DEF_MAXLENGTH;
        isNull = false;
        isList = false;
        sep = ",";
        impl = null;
        super.release();
        onTagEnd();
    }

    public int doStartTag() throws JspException {
        onTagStart();
        impl = t.getSqlImpl();

        JspWriter writer = null;
        // Without a page context, no placeholder text is written, but the parameter is still
        // bound.
        if ( pageContext != null )
            writer = pageContext.getOut();

        try {

            // With value "1,2,3" and separator ",", this writes "?,?,?" and binds "1", "2" and
            // "3", each with the declared type.
            if(isList && value instanceof String ){
                StringTokenizer tok = new StringTokenizer((String)value,sep);
                int i = 0;
                int count = tok.countTokens();
                // An empty list, or one made only of separators, still writes one placeholder
                // bound to an empty CHAR value, so that position in the statement keeps a value.
                if(count == 0){
                   if ( writer != null ) writer.print( '?' );

                   setInParam("", Types.CHAR, scale, this.sqltype_name);
                }
                else {
                    while(tok.hasMoreTokens()){
                        String token = tok.nextToken();
                        if ( writer != null ) writer.print( '?' );
                        if(i<(count-1) && writer != null ) writer.print(',');
                        setInParam( token, this.sqltype, scale, this.sqltype_name );
                        i++;
                    }
                }
            }
            else {

                if ( writer != null )    writer.print( '?' );

                setInParam( value, sqltype, scale, this.sqltype_name );
            }
        }
        catch( Exception ex ){
            // Any failure is wrapped, including a length violation from setInParam.
            throw new OutputException( ex );
        }
        return SKIP_BODY;
    }

    /**
     * The null flag forces a null value with no scale. Otherwise a String or char[] longer than
     * maxlength throws: maxlength 5 with "abcdef" fails. Scale is dropped to -1 unless the type is
     * DECIMAL or NUMERIC, so INTEGER with scale 2 binds with -1. The converted value is stored
     * back in the value field before binding.
     */
    protected void setInParam( Object v, int stype, int sc, String stype_name)
        throws Exception {
        if ( this.isNull ) {
            v = null;
            sc = -1;
        }

        else if ( this.maxlength >= 0  && 
                        ( ( v instanceof String  && 
                        ( (String) v ).length() > maxlength ) ||  
                        ( v instanceof char[]  &&  
                        ( (char[]) v ).length > maxlength ) ) )
                    throw new InvalidDataException( v, maxlength );

        if ( stype != Types.DECIMAL  &&  stype != Types.NUMERIC )
            sc = -1;

        if ( ( sqltype == Types.TIME || sqltype == Types.TIMESTAMP
            || sqltype == Types.DATE ) && v != null)
            value = QueryTag.processSpecialSqlTypes(v, stype);
        else
            value = v;

        impl.setInParam( value, stype, sc,  stype_name, null );
    }

    /**
     * Carries the rejected value and the limit it exceeded.
     */
    public class InvalidDataException extends DatabaseException {
		private static final long serialVersionUID = 1L;
        public Object value;
        public int maxlength;

        InvalidDataException( Object value, int maxlength ) {
            this.value = value;
            this.maxlength = maxlength;
        }
    }

    /**
     * Carries a value and the SQL type name it was checked against.
     */
    public class InvalidDataTypeException extends DatabaseException {
		private static final long serialVersionUID = 1L;
        public Object value;
        public String sql_type;

        InvalidDataTypeException( Object value, String sql_type ) {
            this.value = value;
            this.sql_type = sql_type;
        }
    }

}
