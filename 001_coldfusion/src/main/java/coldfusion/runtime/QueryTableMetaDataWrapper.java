package coldfusion.runtime;

import coldfusion.sql.QueryTableMetaData;
import java.io.Serializable;

/**
 * Serialized form of a QueryTableMetaData (see QueryTableMetaData.writeReplace). It is read back as a QueryTableMetaData.
 */
public class QueryTableMetaDataWrapper implements Serializable {
	/**
	 * Field names and types are the serialized form. Renaming one or changing this id loses data
	 * from streams written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private boolean[] column_case;
	private int column_count;
	private int[] column_isNullable;
	private boolean[] column_isSearchable;
	private String[] column_label;
	private String[] column_table_names;
	private int[] column_type;
	private String[] column_type_names;
	/**
	 * extendedMeta must be serializable itself, or writing the wrapper throws
	 * NotSerializableException.
	 */
	private Object extendedMeta;
	private boolean predefined;

	/**
	 * Getters and setters pass the arrays themselves, not copies, so changes through them reach
	 * the wrapper.
	 */
	public boolean[] getColumn_case() {
		return column_case;
	}

	public void setColumn_case(boolean[] column_case) {
		this.column_case = column_case;
	}

	public int getColumn_count() {
		return column_count;
	}

	public void setColumn_count(int column_count) {
		this.column_count = column_count;
	}

	public int[] getColumn_isNullable() {
		return column_isNullable;
	}

	public void setColumn_isNullable(int[] column_isNullable) {
		this.column_isNullable = column_isNullable;
	}

	public boolean[] getColumn_isSearchable() {
		return column_isSearchable;
	}

	public void setColumn_isSearchable(boolean[] column_isSearchable) {
		this.column_isSearchable = column_isSearchable;
	}

	public String[] getColumn_label() {
		return column_label;
	}

	public void setColumn_label(String[] column_label) {
		this.column_label = column_label;
	}

	public String[] getColumn_table_names() {
		return column_table_names;
	}

	public void setColumn_table_names(String[] column_table_names) {
		this.column_table_names = column_table_names;
	}

	public int[] getColumn_type() {
		return column_type;
	}

	public void setColumn_type(int[] column_type) {
		this.column_type = column_type;
	}

	public String[] getColumn_type_names() {
		return column_type_names;
	}

	public void setColumn_type_names(String[] column_type_names) {
		this.column_type_names = column_type_names;
	}

	public Object getExtendedMeta() {
		return extendedMeta;
	}

	public void setExtendedMeta(Object extendedMeta) {
		this.extendedMeta = extendedMeta;
	}

	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}

	/**
	 * Serialization calls this whatever its access. Deserializing yields a new QueryTableMetaData,
	 * never this wrapper.
	 */
	public Object readResolve() {
		return new QueryTableMetaData(this);
	}
}
