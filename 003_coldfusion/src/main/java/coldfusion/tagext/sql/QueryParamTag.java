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
 * Binds a value as a parameter of the enclosing query. If the value is a list,
 * each list element is bound as a separate parameter.
 */
public class QueryParamTag extends ChildTag {

    public static class InvalidDataTypeException extends DatabaseException {
        public Object value;
        public String sql_type;
        private final QueryParamTag outer;

        InvalidDataTypeException(QueryParamTag t, Object v, String s) {
            outer = t;
            value = v;
            sql_type = s;
        }

    }

    public static class InvalidDataException extends DatabaseException {
        public Object value;
        public int maxlength;
        private final QueryParamTag outer;

        InvalidDataException(QueryParamTag t, Object v, int max) {
            outer = t;
            value = v;
            maxlength = max;
        }

    }

    public static class CachedQueryNotAllowedException extends DatabaseException {
        CachedQueryNotAllowedException() {
        }
    }

    /**
     * default scale.
     */
    public static final int DEF_SCALE = 0;

    /**
     * default maximum length.
     */
    public static final int DEF_MAXLENGTH = -1;

    /**
     * parameter value
     */
    protected Object value;

    /**
     * SQL datatype name
     */
    protected String sqltype_name = "CF_SQL_CHAR";

    /**
     * SQL datatype
     */
    protected int sqltype = Types.CHAR;

    /**
     * Scale
     */
    protected int scale = DEF_SCALE;

    /**
     * Maximum length
     */
    protected int maxlength = -1;

    /**
     * true if the value should be set to null instead
     */
    protected boolean isNull = false;

    /**
     * If true treats the input parameter as a list and tokenizes first
     */
    protected boolean isList = false;

    /**
     * List separator
     */
    protected String sep = ",";

    /**
     * The main implementation object.
     */
    protected SqlImpl impl = null;

    private QueryTag t;

    /**
     * Creates a QueryParamTag and sets its ancestor tag.
     */
    public QueryParamTag() {
        // The QueryTag class is looked up once and cached in a static field. The unsynchronised
        // check can let two threads both load it, which yields the same Class.
        super(queryTagClass == null ? (queryTagClass = classForName("coldfusion.tagext.sql.QueryTag")) : queryTagClass);
    }

    /**
     * Constructor for QueryParamTag.
     * 
     * @param ancestorClass
     *            Class object for ancestor.
     */
    protected QueryParamTag(Class ancestorClass) {
        super(ancestorClass);
    }

    /**
     * Sets ancestor.
     * 
     * @param t
     *            Ancestor query tag.
     */
    @Override
    protected void setAncestor(Tag t) {
        // The cast assumes the ancestor is a QueryTag; any other tag type throws
        // ClassCastException.
        this.t = (QueryTag) t;
    }

    /**
     * Returns ancestor.
     * 
     * @return QueryTag Query tag.
     */
    protected QueryTag getAncester() {
        return t;
    }

    /**
     * Sets parameter value.
     * 
     * @param v
     *            Parameter value.
     */
    public void setValue(Object v) {
        value = v;
    }

    /**
     * Returns parameter value.
     * 
     * @return Object Parameter value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets SQL datatype.
     * 
     * @param s
     *            SQL datatype name.
     */
    public void setCfsqltype(String s) {
        // Trimming runs before the null check, so a null type name throws NullPointerException
        // here; the null branch below is never reached.
        sqltype_name = s.trim();

        s = s.trim();
        if (s == null) {
            sqltype_name = "CF_SQL_CHAR";
            sqltype = Types.CHAR;
        } else if ("CF_SQL_BIGINT".equalsIgnoreCase(s)) {
            sqltype = Types.BIGINT;
        } else if ("CF_SQL_ARRAY".equalsIgnoreCase(s)) {
            sqltype = Types.ARRAY;
        } else if ("CF_SQL_BINARY".equalsIgnoreCase(s)) {
            sqltype = Types.BINARY;
        } else if ("CF_SQL_BIT".equalsIgnoreCase(s)) {
            sqltype = Types.BIT;
        } else if ("CF_SQL_BLOB".equalsIgnoreCase(s)) {
            sqltype = Types.BLOB;
        } else if ("CF_SQL_CHAR".equalsIgnoreCase(s)) {
            sqltype = Types.CHAR;
        } else if ("CF_SQL_CLOB".equalsIgnoreCase(s)) {
            sqltype = Types.CLOB;
        } else if ("CF_SQL_DATE".equalsIgnoreCase(s)) {
            sqltype = Types.DATE;
        } else if ("CF_SQL_DECIMAL".equalsIgnoreCase(s)) {
            sqltype = Types.DECIMAL;
        } else if ("CF_SQL_DISTINCT".equalsIgnoreCase(s)) {
            sqltype = Types.DISTINCT;
        } else if ("CF_SQL_DOUBLE".equalsIgnoreCase(s)) {
            sqltype = Types.DOUBLE;
        } else if ("CF_SQL_MONEY4".equalsIgnoreCase(s)) {
            sqltype = Types.DOUBLE;
        } else if ("CF_SQL_FLOAT".equalsIgnoreCase(s)) {
            sqltype = Types.FLOAT;
        } else if ("CF_SQL_MONEY".equalsIgnoreCase(s)) {
            sqltype = Types.DOUBLE;
        } else if ("CF_SQL_INTEGER".equalsIgnoreCase(s)) {
            sqltype = Types.INTEGER;
        } else if ("CF_SQL_IDSTAMP".equalsIgnoreCase(s)) {
            sqltype = Types.CHAR;
        } else if ("CF_SQL_LONGVARBINARY".equalsIgnoreCase(s)) {
            sqltype = Types.LONGVARBINARY;
        } else if ("CF_SQL_LONGVARCHAR".equalsIgnoreCase(s)) {
            sqltype = Types.LONGVARCHAR;
        } else if ("CF_SQL_NULL".equalsIgnoreCase(s)) {
            sqltype = Types.NULL;
        } else if ("CF_SQL_NUMERIC".equalsIgnoreCase(s)) {
            sqltype = Types.NUMERIC;
        } else if ("CF_SQL_OTHER".equalsIgnoreCase(s)) {
            sqltype = Types.OTHER;
        } else if ("CF_SQL_REAL".equalsIgnoreCase(s)) {
            sqltype = Types.REAL;
        } else if ("CF_SQL_REFCURSOR".equalsIgnoreCase(s)) {
            sqltype = Types.REF;
        } else if ("CF_SQL_SMALLINT".equalsIgnoreCase(s)) {
            sqltype = Types.SMALLINT;
        } else if ("CF_SQL_STRUCT".equalsIgnoreCase(s)) {
            sqltype = Types.STRUCT;
        } else if ("CF_SQL_TIME".equalsIgnoreCase(s)) {
            sqltype = Types.TIME;
        } else if ("CF_SQL_TIMESTAMP".equalsIgnoreCase(s)) {
            sqltype = Types.TIMESTAMP;
        } else if ("CF_SQL_TINYINT".equalsIgnoreCase(s)) {
            sqltype = Types.TINYINT;
        } else if ("CF_SQL_VARBINARY".equalsIgnoreCase(s)) {
            sqltype = Types.VARBINARY;
        } else if ("CF_SQL_VARCHAR".equalsIgnoreCase(s)) {
            sqltype = Types.VARCHAR;
        } else {
            sqltype_name = "CF_SQL_CHAR";
            sqltype = Types.CHAR;
        }
    }

    /**
     * Returns SQL data type.
     * 
     * @return int SQL data type.
     */
    public int getCfsqltype() {
        return sqltype;
    }

    /**
     * Returns SQL data type name.
     * 
     * @return String SQL data type name.
     */
    public String getSqltypename() {
        return sqltype_name;
    }

    /**
     * Sets the scale.
     * 
     * @param s
     */
    public void setScale(int s) {
        scale = s;
    }

    /**
     * Returns scale.
     * 
     * @return int Scale.
     */
    public int getScale() {
        return scale;
    }

    /**
     * Sets maximum length.
     * 
     * @param len
     */
    public void setMaxlength(int len) {
        maxlength = len;
    }

    /**
     * Returns maximum length.
     * 
     * @return int Maximum length.
     */
    public int getMaxlength() {
        return maxlength;
    }

    /**
     * Sets whether value should be null.
     * 
     * @param b
     */
    public void setNull(boolean b) {
        isNull = b;
    }

    /**
     * Returns whether value should be null.
     * 
     * @return boolean Whether value should be null.
     */
    public boolean isNull() {
        return isNull;
    }

    /**
     * Sets whether the value is a list.
     * 
     * @param b
     */
    public void setList(boolean b) {
        isList = b;
    }

    /**
     * Returns whether the value is a list.
     * 
     * @return boolean Whether the value is a list.
     */
    public boolean isList() {
        return isList;
    }

    /**
     * Sets list Separator.
     * 
     * @param s
     */
    public void setSeparator(String s) {
        sep = s;
    }

    /**
     * Returns list separator.
     * 
     * @return String List separator.
     */
    public String getSeparator() {
        return sep;
    }

    /**
     * Releases tag's resources.
     */
    @Override
    public void release() {
        value = null;
        sqltype_name = "CF_SQL_CHAR";
        sqltype = Types.CHAR;
        scale = DEF_SCALE;
        // Tag instances may be reused, so every attribute is reset to the same defaults its field
        // starts with.
        maxlength = DEF_MAXLENGTH;
        isNull = false;
        isList = false;
        sep = ",";

        impl = null;

        super.release();
    }

    /**
     * Implements start tag.
     * 
     * @return int Start tag indicator.
     * @throws JspException
     */
    @Override
    public int doStartTag() throws JspException {
        // A parameterised query cannot be served from the query cache, so either cache attribute
        // on the enclosing query rejects the tag.
        if (t.cachedafter != null || t.cachedwithin != null) {
            throw new CachedQueryNotAllowedException();
        }
        impl = t.getSqlImpl();

        JspWriter writer = pageContext.getOut();
        try {
            // Only String values are split; a list value of any other type is bound whole as a
            // single parameter.
            if (isList && (value instanceof String)) {
                // StringTokenizer treats every character of sep as a delimiter and drops empty
                // tokens, so "a,,b" gives two parameters, not three.
                StringTokenizer tok = new StringTokenizer((String) value, sep);

                // The count is taken up front so the comma is written only between placeholders:
                // three tokens print "?,?,?".
                int i = 0, count = tok.countTokens();
                while (tok.hasMoreTokens()) {
                    String token = tok.nextToken();
                    writer.print('?');
                    if (i < count - 1) {
                        writer.print(',');
                    }

                    // Each placeholder is followed at once by its bind, so the bound order matches
                    // the placeholder order in the SQL text.
                    setInParam(token, sqltype, scale, sqltype_name);
                    i++;
                }
                return SKIP_BODY;
            } else {
                writer.print('?');
                setInParam(value, sqltype, scale, sqltype_name);
                return SKIP_BODY;
            }
        } catch (Exception ex) {
            // Any failure, including a length or type exception from binding, is wrapped as an
            // OutputException.
            throw new OutputException(ex);
        }
    }

    protected void setInParam(Object v, int stype, int sc, String stype_name) throws Exception {
        // A null parameter skips the maxlength check and drops the scale.
        if (isNull) {
            v = null;
            sc = -1;
        } else if (maxlength >= 0) {
            // maxlength is enforced only for String and char[] values. With maxlength 5, "abcdef"
            // is rejected and other types pass unchecked.
            if (((v instanceof String) && (((String) v).length() > maxlength))
                ||
                ((v instanceof char[]) && (((char[]) v).length > maxlength))) {
                throw new InvalidDataException(this, v, maxlength);
            }

        }
        // Scale is passed on only for NUMERIC and DECIMAL; every other type is bound with -1.
        if ((stype != Types.NUMERIC) && (stype != Types.DECIMAL))
            sc = -1;

        // This test reads the field sqltype, not the stype argument. Date and time values are
        // converted first, and null values are not converted.
        if (((sqltype == Types.TIME) || (sqltype == Types.TIMESTAMP) || (sqltype == Types.DATE)) && v != null) {
            // The field value is overwritten with each bound item. After a list is bound it holds
            // the last token, not the original list.
            value = QueryTag.processSpecialSqlTypes(v, stype);
        } else {
            value = v;
        }
        impl.setInParam(value, stype, sc, stype_name);

    }

    /**
     * Implements the utility method for Class.forName() with
     * NoClassDefFoundError exception support.
     * 
     * @param className
     *            Class name.
     * @return Class Class object.
     * 
     */
    static Class classForName(String className) {
        try {
            // The checked ClassNotFoundException is converted into the unchecked
            // NoClassDefFoundError so the lookup can run inside a constructor's super call.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class queryTagClass;

}
