/*
 * Reads one kind of database metadata, chosen by the type attribute, and stores it as this tag's
 * query result. doStartTag checks the attributes in a fixed order: name, then whether type is
 * present, then whether the other attributes suit that type. Only after that does it pass control
 * to QueryTag. doEndTag asks a DatabaseMetaDataUtil bound to this tag's SqlImpl for the Table and
 * hands it to setQueryResult. It clears the tag's own attributes in a finally block, so a pooled
 * instance starts empty even after a failure.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.DatabaseMetaDataUtil;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.MissingAttributeException;

import java.security.Permission;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class DBInfoTag extends QueryTag {
    /**
     * One permission object is shared by every instance and returned by getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfdbinfo");
	protected String type;
	protected String tablename;
	protected String pattern;
	/**
	 * Each tag instance has its own helper; fetchDBMetaData rebinds it to the current impl before
	 * every lookup.
	 */
	protected DatabaseMetaDataUtil dbMetaDataUtil = new DatabaseMetaDataUtil();

	protected Permission getPermission() {
		return tp;
	}
	
	/**
	 * Raised by validateAttributes when type matches none of the seven known values, and carries
	 * the rejected text.
	 */
	public class InvalidTypeException extends NeoException {
		protected String type;
		InvalidTypeException(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
	}

	/**
	 * Raised when an attribute is supplied that the chosen type does not accept, for example
	 * pattern together with version.
	 */
	public class DBInfoAttributeException extends NeoException {
		protected String type;
		protected String attribute;

		DBInfoAttributeException(String type, String att) {
			this.type = type;
			this.attribute = att;
		}
		public String getType() {
			return type ;
		}
		public String getAttribute() {
			return attribute;
		}
	}

	/**
	 * Sets the kind of metadata to fetch.
	 * 
	 * @param type
	 *            One of: version, tables, procedures, index, foreignkeys,
	 *            columns, dbnames (case-insensitive).
	 */
	public void setType(String type) {
	    // Blank values are rejected here, so a null field later can only mean the attribute was
	    // never given, which validateAttributes relies on.
	    if (type == null || type.trim().length() == 0) {
	        throw new InvalidAttributeValueException("type");
	    }
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Sets the database table name.
	 * 
	 * @param name
	 *            The database table name.
	 */
	public void setTable(String name) {
	    if (name == null || name.trim().length() == 0) {
            throw new InvalidAttributeValueException("table");
        }
		this.tablename = name;
	}

	public String getTable() {
		return tablename;
	}

	/**
	 * Sets the name pattern used to filter the returned metadata.
	 * 
	 * @param pattern
	 *            The name pattern.
	 */
	public void setPattern(String pattern) {
	    if (pattern == null || pattern.trim().length() == 0) {
            throw new InvalidAttributeValueException("pattern");
        }	    
        this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public void release() {
		// These fields must be cleared before reuse because validateAttributes treats any non-null
		// table or pattern as supplied by the page.
		tablename = null;
		type = null;
		pattern = null;
		super.release();
	}

	public int doStartTag() throws JspException {
	    onTagStart();
	    // The order matters: validateAttributes calls type.equalsIgnoreCase, so type must be known
	    // to be non-null before it runs.
	    if (name == null || name.trim().length() == 0) {
            throw new InvalidAttributeValueException("name");
        }
	    if (type == null)
	        throw new MissingAttributeException("type");
	    validateAttributes();
		int val = super.doStartTag();

		// A buffered body is downgraded to an included one; doAfterBody always returns SKIP_BODY,
		// so the body is evaluated at most once.
		if (val == BodyTag.EVAL_BODY_BUFFERED)
			val = Tag.EVAL_BODY_INCLUDE;
		return val;
	}

	public int doAfterBody() throws JspException {
		return Tag.SKIP_BODY;
	}

	public int doEndTag() throws JspException {
	    try {
	        // The metadata is fetched at the end tag. A timeout is rethrown with this tag's name
	        // attached, and an SQLException is wrapped together with impl and datasource. onTagEnd
	        // runs only when no exception escapes.
	        Table resTable = fetchDBMetaData();
	        setQueryResult(resTable);
	    } catch (coldfusion.runtime.RequestTimedOutException ex) {
	        throw setRequestTimedOutTagName(ex);
	    } catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        } finally {
	        release();
	    }
	    onTagEnd();
	    return Tag.EVAL_PAGE;
	}

	/**
	 * Chooses the metadata call by type, ignoring case. doStartTag has already rejected a missing
	 * or unknown type.
	 */
	protected Table fetchDBMetaData() throws SQLException {
		// The helper must use this tag's SqlImpl, which QueryTag has prepared during doStartTag.
		dbMetaDataUtil.setSqlImpl(impl);
		if (type.equalsIgnoreCase("version"))
			return dbMetaDataUtil.getVersion();
		else if (type.equalsIgnoreCase("tables"))
			return dbMetaDataUtil.getTables(pattern);
		else if (type.equalsIgnoreCase("procedures"))
			return dbMetaDataUtil.getProcedures(pattern);
		else if (type.equalsIgnoreCase("index"))
			return dbMetaDataUtil.getIndex(tablename);
		else if (type.equalsIgnoreCase("foreignkeys"))
			return dbMetaDataUtil.getForeignkeys(tablename);
		else if (type.equalsIgnoreCase("columns"))
			return dbMetaDataUtil.getColumns(tablename, pattern);
		else if (type.equalsIgnoreCase("dbnames"))
			return dbMetaDataUtil.getDbNames();
		return null;
	}

	/**
	 * The rules by type are as follows. version and dbnames accept neither table nor pattern.
	 * tables and procedures accept pattern but not table. index and foreignkeys require table and
	 * reject pattern. columns requires table and allows pattern. Any other type raises
	 * InvalidTypeException.
	 */
	private void validateAttributes() throws DBInfoAttributeException {
		if (type.equalsIgnoreCase("version")) {
			if (pattern != null)
				throw new DBInfoAttributeException("version", "pattern");
			if (tablename != null)
				throw new DBInfoAttributeException("version", "table");
		} else if (type.equalsIgnoreCase("tables")) {
		    if (tablename != null)
				throw new DBInfoAttributeException("tables", "table");
		} else if (type.equalsIgnoreCase("procedures")) {
			if (tablename != null)
				throw new DBInfoAttributeException("procedures", "table");
		} else if (type.equalsIgnoreCase("index")) {
		    if (pattern != null)
				throw new DBInfoAttributeException("index", "pattern");
			if (tablename == null)
				throw new MissingAttributeException("table");
		} else if (type.equalsIgnoreCase("foreignkeys")) {
		    if (pattern != null)
				throw new DBInfoAttributeException("foreignkeys", "pattern");
			if (tablename == null)
				throw new MissingAttributeException("table");
		} else if (type.equalsIgnoreCase("dbnames")) {
			if (pattern != null)
				throw new DBInfoAttributeException("dbnames", "pattern");
			if (tablename != null)
				throw new DBInfoAttributeException("dbnames", "table");
		} else if (type.equalsIgnoreCase("columns")) {
			if (tablename == null)
				throw new MissingAttributeException("table");
		} else
			throw new InvalidTypeException(type);

	}
}
