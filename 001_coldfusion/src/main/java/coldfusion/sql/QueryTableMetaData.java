/*
 * Keeps per-column labels, case flags, SQL type codes and type names in parallel zero-based
 * arrays, and serves them through the JDBC ResultSetMetaData interface using one-based column
 * numbers. Instances are built from a CFX query, a driver's metadata, another instance, an
 * in-memory QueryTable, plain name arrays or a serialization wrapper; most of these builders turn
 * null or empty labels into COMPUTED_COLUMN_n. Columns can be added (name first, then type) or
 * removed, and missing types can be guessed from table data. The predefined flag marks guessed
 * types so that resetTypes can drop them. Interface methods with no backing array throw
 * UnsupportedOperationException.
 */
package coldfusion.sql;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.QueryTableMetaDataWrapper;
import coldfusion.runtime.Struct;
import coldfusion.runtime.StructUtils;
import coldfusion.sql.imq.imqTable;

import com.allaire.cfx.Query;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.jsp.tagext.Tag;

public class QueryTableMetaData implements ResultSetMetaData, Serializable {
    /**
     * Can run ahead of the type arrays while columns are being added: addColumnName grows the
     * count and labels, and addColumnType grows the types afterwards.
     */
    protected int column_count;
    protected String[] column_label;
    protected boolean[] column_case;
    /**
     * A null array means the types are unknown; isTypeKnown and getColumnType rely on that.
     */
    protected int[] column_type;
    protected String[] column_type_names;
    /**
     * These three arrays get values only through initFromWrapper, so after any other constructor
     * their getters throw.
     */
    private String[] column_table_names;
    private boolean[] column_isSearchable;
    private int[] column_isNullable;
    /**
     * True when the types came from a driver or an explicit source; false after guessing from data
     * or building from bare names, which lets resetTypes discard them.
     */
    private boolean predefined;
    private static final boolean collectAllMetaData = false;
    /**
     * getColumnType(column, false) returns this same value (-999) when no type is stored.
     */
    public static final int COLUMN_TYPE_UNDEFINED = -999;
    private Struct extendedMeta;

    /**
     * Every array stays null and the count stays 0 until the setters fill them.
     */
    public QueryTableMetaData() {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
    }

    public QueryTableMetaData(Query cfx) {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_label = cfx.getColumns();
        this.column_count = this.column_label.length;
        this.column_type = new int[this.column_count];
        this.column_case = new boolean[this.column_count];
        this.column_type_names = new String[this.column_count];

        for(int i = 0; i < this.column_count; ++i) {
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            // 2000 is java.sql.Types.JAVA_OBJECT; the case flags keep their default of false.
            this.column_type[i] = 2000;
        }

    }

    /**
     * Only InsertTag and UpdateTag are handled. For any other tag the count stays 0 and every
     * array stays null. The result set is read one row per column, using its COLUMN_NAME,
     * DATA_TYPE and TYPE_NAME fields.
     */
    public QueryTableMetaData(ResultSet rs, Tag tag) throws SQLException {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        String tagClassName = tag.getClass().getName();
        if (tagClassName.equals("coldfusion.tagext.sql.InsertTag") || tagClassName.equals("coldfusion.tagext.sql.UpdateTag")) {
            ArrayList<String> columnLabelAsList = new ArrayList();
            ArrayList<Integer> columnTypeAsList = new ArrayList();
            ArrayList<String> columnTypeNamesAsList = new ArrayList();
            int columns = 0;

            while(rs.next()) {
                columnLabelAsList.add(rs.getString("COLUMN_NAME"));
                columnTypeAsList.add(rs.getInt("DATA_TYPE"));

                // A failing type-name read is skipped, so that column's name entry is not added.
                try {
                    columnTypeNamesAsList.add(rs.getString("TYPE_NAME"));
                } catch (Exception e) {
                }

                ++columns;
            }

            this.column_count = columns;
            this.column_label = columnLabelAsList.toArray(new String[this.column_count]);
            this.column_type = new int[this.column_count];

            for(int j = 0; j < columnTypeAsList.size(); ++j) {
                this.column_type[j] = columnTypeAsList.get(j);
            }

            this.column_type_names = columnTypeNamesAsList.toArray(new String[this.column_count]);
        }

    }

    /**
     * Copies the driver's metadata into local arrays, converting JDBC's one-based indexes to
     * zero-based ones.
     */
    public QueryTableMetaData(ResultSetMetaData meta) throws SQLException {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_count = meta.getColumnCount();
        this.column_case = new boolean[this.column_count];
        this.column_label = new String[this.column_count];
        this.column_type = new int[this.column_count];
        this.column_type_names = new String[this.column_count];
        boolean mysql = false;
        // For this MySQL driver class, case flags are forced to false unless the system property
        // coldfusion.mysql.enableiscasesensitive is set to true.
        if (meta.getClass().getName().equals("com.mysql.jdbc.ResultSetMetaData") && !Boolean.getBoolean("coldfusion.mysql.enableiscasesensitive")) {
            mysql = true;
        }

        for(int i = 0; i < this.column_count; ++i) {
            this.column_label[i] = meta.getColumnLabel(i + 1);
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            if (mysql) {
                this.column_case[i] = false;
            } else {
                this.column_case[i] = meta.isCaseSensitive(i + 1);
            }

            this.column_type[i] = meta.getColumnType(i + 1);

            // A driver that cannot report the type name leaves that entry null.
            try {
                this.column_type_names[i] = meta.getColumnTypeName(i + 1);
            } catch (Exception e) {
            }
        }

    }

    /**
     * New label and case arrays are built, so the copy's labels and flags are not tied to the
     * source's arrays.
     */
    public QueryTableMetaData(QueryTableMetaData meta) throws SQLException {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_count = meta.getColumnCount();
        this.column_case = new boolean[this.column_count];
        this.column_label = new String[this.column_count];
        // If the source has no types, the copy's type arrays also stay null.
        if (meta.column_type != null) {
            this.column_type = new int[this.column_count];
            this.column_type_names = new String[this.column_count];
        }

        for(int i = 0; i < this.column_count; ++i) {
            this.column_label[i] = meta.getColumnLabel(i + 1);
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            this.column_case[i] = meta.isCaseSensitive(i + 1);
            if (meta.column_type != null) {
                try {
                    this.column_type[i] = meta.getColumnType(i + 1);
                    this.column_type_names[i] = meta.getColumnTypeName(i + 1);
                } catch (Exception e) {
                    this.column_case[i] = false;
                    this.column_type[i] = 12;
                    this.column_type_names[i] = "java.lang.String";
                }

                // A column named "nvarchar" is reported as VARCHAR (12), whatever code the source
                // had.
                if ("nvarchar".equals(this.column_type_names[i])) {
                    this.column_type[i] = 12;
                }
            }
        }

        // The extended metadata is cloned, so changes to the copy's Struct do not reach the
        // source's.
        if (meta.getExtendedMetaData() != null) {
            this.setExtendedMetaData((Struct)meta.getExtendedMetaData().clone());
        }

    }

    public QueryTableMetaData(QueryTable qtbl) throws SQLException {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_count = qtbl.getColumnCount();
        this.column_label = new String[this.column_count];
        this.column_type = new int[this.column_count];
        this.column_type_names = new String[this.column_count];
        this.column_case = new boolean[this.column_count];

        for(int i = 0; i < this.column_count; ++i) {
            this.column_label[i] = qtbl.getColumnName(i + 1);
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            // guessColumnType takes a zero-based index, while getColumnName above takes a
            // one-based one.
            this.column_type[i] = qtbl.guessColumnType(i);
            this.column_type_names[i] = imqTable.getColumnTypeName(this.column_type[i]);
            this.column_case[i] = false;
        }

        // Marks the types as guessed, so resetTypes can later drop them.
        this.setPredefined(false);
    }

    public QueryTableMetaData(String[] columns) {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_count = columns.length;
        this.column_label = new String[this.column_count];
        // With no types, isTypeKnown() is false until InferMetaDataTypes or addColumnType fills
        // them.
        this.column_type = null;
        this.column_type_names = null;
        this.column_case = new boolean[this.column_count];

        for(int i = 0; i < this.column_count; ++i) {
            this.column_label[i] = columns[i];
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            this.column_case[i] = false;
        }

        this.setPredefined(false);
    }

    /**
     * The two type arrays must be at least as long as columns, or indexing throws.
     */
    public QueryTableMetaData(String[] columns, String[] sqlColTypeNames, int[] sqlColTypes) {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.column_count = columns.length;
        this.column_label = new String[this.column_count];
        this.column_type = new int[this.column_count];
        this.column_type_names = new String[this.column_count];
        this.column_case = new boolean[this.column_count];

        for(int i = 0; i < this.column_count; ++i) {
            this.column_label[i] = columns[i];
            if (this.column_label[i] == null || this.column_label[i].length() == 0) {
                this.column_label[i] = "COMPUTED_COLUMN_" + (i + 1);
            }

            this.column_type[i] = sqlColTypes[i];
            this.column_type_names[i] = sqlColTypeNames[i];
            this.column_case[i] = false;
        }

    }

    public QueryTableMetaData(QueryTableMetaDataWrapper qtMetaDataWrapper) {
        this.column_table_names = null;
        this.column_isSearchable = null;
        this.column_isNullable = null;
        this.predefined = true;
        this.initFromWrapper(qtMetaDataWrapper);
    }

    /**
     * Takes every field, including the predefined flag, from the wrapper that writeReplace
     * produced.
     */
    private void initFromWrapper(QueryTableMetaDataWrapper qtMetaDataWrapper) {
        this.column_case = qtMetaDataWrapper.getColumn_case();
        this.column_count = qtMetaDataWrapper.getColumn_count();
        this.column_isNullable = qtMetaDataWrapper.getColumn_isNullable();
        this.column_isSearchable = qtMetaDataWrapper.getColumn_isSearchable();
        this.column_label = qtMetaDataWrapper.getColumn_label();
        this.column_table_names = qtMetaDataWrapper.getColumn_table_names();
        this.column_type = qtMetaDataWrapper.getColumn_type();
        this.column_type_names = qtMetaDataWrapper.getColumn_type_names();
        this.extendedMeta = (Struct)qtMetaDataWrapper.getExtendedMeta();
        this.predefined = qtMetaDataWrapper.isPredefined();
    }

    /**
     * Builds one Struct per column in result-set order and wraps any SQLException in an unchecked
     * QuerySQLException.
     */
    public static Array getQueryMetaData(ResultSet rs) {
        Array queryMeta = new Array();

        try {
            ResultSetMetaData meta = rs.getMetaData();

            for(int i = 1; i <= meta.getColumnCount(); ++i) {
                Struct queryColMeta = getQueryColumnMetaData(meta, i);
                ArrayUtil.ArrayAppend(queryMeta, queryColMeta);
            }

            return queryMeta;
        } catch (SQLException sqlExp) {
            throw new QuerySQLException(sqlExp);
        }
    }

    /**
     * Name is always set. TypeName and IsCaseSensitive are left out when the driver throws while
     * reading them.
     */
    public static Struct getQueryColumnMetaData(ResultSetMetaData meta, int i) throws SQLException {
        Struct queryColMeta = new Struct(false);
        StructUtils.StructInsert(queryColMeta, "Name", meta.getColumnName(i), false);

        try {
            StructUtils.StructInsert(queryColMeta, "TypeName", meta.getColumnTypeName(i), false);
        } catch (Exception e) {
        }

        try {
            StructUtils.StructInsert(queryColMeta, "IsCaseSensitive", meta.isCaseSensitive(i), false);
        } catch (Exception e) {
        }

        return queryColMeta;
    }

    /**
     * Keeps any types already stored and guesses only the columns beyond them. With 3 known types
     * and a count of 5, indexes 3 and 4 are guessed from the table.
     */
    public void InferMetaDataTypes(QueryTable qtbl) throws SQLException {
        int start;
        if (this.column_type == null) {
            start = 0;
            this.column_type = new int[this.column_count];
            this.column_type_names = new String[this.column_count];
        } else {
            // The arrays are grown to the column count, and the existing entries are copied to the
            // front.
            start = this.column_type.length;
            int[] tempColType = new int[this.column_count];
            System.arraycopy(this.column_type, 0, tempColType, 0, this.column_type.length);
            this.column_type = tempColType;
            String[] tempColTypeNames = new String[this.column_count];
            System.arraycopy(this.column_type_names, 0, tempColTypeNames, 0, this.column_type_names.length);
            this.column_type_names = tempColTypeNames;
        }

        for(int i = start; i < this.column_count; ++i) {
            this.column_type[i] = qtbl.guessColumnType(i);
            this.column_type_names[i] = imqTable.getColumnTypeName(this.column_type[i]);
        }

        this.setPredefined(false);
    }

    /**
     * Only the label and case arrays grow; call addColumnType next to give the new column a type.
     */
    public void addColumnName(String colName, boolean colCase) {
        ++this.column_count;
        String[] tempColNames = new String[this.column_count];
        System.arraycopy(this.column_label, 0, tempColNames, 0, this.column_label.length);
        tempColNames[this.column_count - 1] = colName;
        this.column_label = tempColNames;
        boolean[] tempColCase = new boolean[this.column_count];
        // When there were no case flags, all of them, including the new one, become false and
        // colCase is ignored.
        if (this.column_case != null) {
            System.arraycopy(this.column_case, 0, tempColCase, 0, this.column_case.length);
            tempColCase[this.column_count - 1] = colCase;
        } else {
            for(int i = 0; i < this.column_count; ++i) {
                tempColCase[i] = false;
            }
        }

        this.column_case = tempColCase;
    }

    /**
     * colId is zero-based. The count is decremented first, so column_count - colId is the number
     * of entries that follow the removed one. With 5 columns and colId 1, entry 0 stays and
     * entries 2 to 4 move to 1 to 3. The case array must not be null.
     */
    public void deleteColumnNameAndType(int colId) {
        --this.column_count;
        String[] tempColNames = new String[this.column_count];
        System.arraycopy(this.column_label, 0, tempColNames, 0, colId);
        System.arraycopy(this.column_label, colId + 1, tempColNames, colId, this.column_count - colId);
        this.column_label = tempColNames;
        boolean[] tempColCase = new boolean[this.column_count];
        System.arraycopy(this.column_case, 0, tempColCase, 0, colId);
        System.arraycopy(this.column_case, colId + 1, tempColCase, colId, this.column_count - colId);
        this.column_case = tempColCase;
        this.deleteColumnType(colId);
    }

    /**
     * Type arrays that are null or empty are left alone; otherwise they shrink in the same way as
     * the labels.
     */
    private void deleteColumnType(int colId) {
        if (this.column_type != null && this.column_type.length > 0) {
            int[] tempColTypes = new int[this.column_count];
            System.arraycopy(this.column_type, 0, tempColTypes, 0, colId);
            System.arraycopy(this.column_type, colId + 1, tempColTypes, colId, this.column_count - colId);
            this.column_type = tempColTypes;
        }

        if (this.column_type_names != null && this.column_type_names.length > 0) {
            String[] tempColTypeNames = new String[this.column_count];
            System.arraycopy(this.column_type_names, 0, tempColTypeNames, 0, colId);
            System.arraycopy(this.column_type_names, colId + 1, tempColTypeNames, colId, this.column_count - colId);
            this.column_type_names = tempColTypeNames;
        }

    }

    /**
     * Writes the type into the last slot, index column_count - 1, so it belongs to the column just
     * added by addColumnName.
     */
    public void addColumnType(int SqlColType) {
        if (this.column_type == null) {
            this.column_type = new int[this.column_count];
            this.column_type_names = new String[this.column_count];

            for(int i = 0; i < this.column_count; ++i) {
                this.column_type_names[i] = "";
                this.column_type[i] = -1234;
            }
        } else if (this.column_type.length < this.column_count) {
            int[] tempColType = new int[this.column_count];
            System.arraycopy(this.column_type, 0, tempColType, 0, this.column_type.length);
            String[] tempColTypeNames = new String[this.column_count];
            System.arraycopy(this.column_type_names, 0, tempColTypeNames, 0, this.column_type_names.length);
            for(int i = this.column_type.length; i < this.column_count; ++i) {
                tempColType[i] = -1234;
                tempColTypeNames[i] = "";
            }
            this.column_type = tempColType;
            this.column_type_names = tempColTypeNames;
        }

        this.column_type[this.column_count - 1] = SqlColType;
        this.column_type_names[this.column_count - 1] = QueryTable.getColumnTypeName(SqlColType);
    }

    /**
     * True only when every column has a type slot, even if some slots still hold the -1234
     * padding.
     */
    public boolean isTypeKnown() {
        return this.column_type != null && this.column_type.length >= this.column_count;
    }

    /**
     * Takes a one-based index and treats the -1234 padding as unknown.
     */
    public boolean isTypeKnown(int columnIdx) {
        return this.column_type != null && this.column_type.length >= columnIdx && columnIdx >= 1 && this.column_type[columnIdx - 1] != -1234;
    }

    /**
     * Only guessed metadata is affected. The whole type array is dropped if its length differs
     * from the labels or if any entry is -1234 or Types.OTHER (1111). The type names are kept, and
     * isTypeKnown() then reports false.
     */
    public void resetTypes() {
        if (!this.predefined && this.column_type != null && this.column_label != null) {
            if (this.column_type.length == this.column_label.length) {
                for(int colType : this.column_type) {
                    if (colType == -1234 || colType == 1111) {
                        this.column_type = null;
                        return;
                    }
                }

            } else {
                this.column_type = null;
            }
        }
    }

    private void setPredefined(boolean b) {
        this.predefined = b;
    }

    /**
     * These setters do not check that the array lengths agree with the column count.
     */
    public void setColumnCount(int colCount) {
        this.column_count = colCount;
    }

    public void setColumnLabel(String[] colLabel) {
        this.column_label = colLabel;
    }

    public void setColumnCase(boolean[] colCase) {
        this.column_case = colCase;
    }

    public void setColumnType(int[] colType) {
        this.column_type = colType;
    }

    public void setColumnTypeNames(String[] colTypeNames) {
        this.column_type_names = colTypeNames;
    }

    public int getColumnCount() {
        return this.column_count;
    }

    public boolean isAutoIncrement(int column) {
        throw new UnsupportedOperationException("isAutoIncrement()");
    }

    /**
     * Column numbers are one-based, as in JDBC; a null case array makes this throw instead of
     * returning a default.
     */
    public boolean isCaseSensitive(int column) {
        if (this.column_case != null) {
            return this.column_case[column - 1];
        } else {
            throw new UnsupportedOperationException("isCaseSensitive()");
        }
    }

    public boolean isSearchable(int column) {
        if (this.column_isSearchable != null) {
            return this.column_isSearchable[column - 1];
        } else {
            throw new UnsupportedOperationException("isSearchable()");
        }
    }

    public boolean isCurrency(int column) {
        throw new UnsupportedOperationException("isCurrency()");
    }

    public int isNullable(int column) {
        if (this.column_isNullable != null) {
            return this.column_isNullable[column - 1];
        } else {
            throw new UnsupportedOperationException("isNullable()");
        }
    }

    public boolean isSigned(int column) {
        throw new UnsupportedOperationException("isSigned()");
    }

    public int getColumnDisplaySize(int column) {
        throw new UnsupportedOperationException("getColumnDisplaySize()");
    }

    public String getColumnLabel(int column) throws SQLException {
        if (this.column_label != null) {
            return this.column_label[column - 1];
        } else {
            throw new UnsupportedOperationException("getColumnLabel()");
        }
    }

    public String[] getColumnLabels() {
        return this.column_label;
    }

    public String getColumnName(int column) {
        if (this.column_label != null) {
            return this.column_label[column - 1];
        } else {
            throw new UnsupportedOperationException("getColumnName()");
        }
    }

    public int getColumnType(int column) {
        return this.getColumnType(column, true);
    }

    /**
     * The check against the array length means a column past a shorter type array gets -999 or an
     * exception rather than an index error.
     */
    public int getColumnType(int column, boolean throwException) {
        if (this.column_type != null && column <= this.column_type.length) {
            return this.column_type[column - 1];
        } else if (throwException) {
            throw new UnsupportedOperationException("getColumnType()");
        } else {
            return -999;
        }
    }

    public String getColumnTypeName(int column) {
        if (this.column_type_names != null) {
            return this.column_type_names[column - 1];
        } else {
            throw new UnsupportedOperationException("getColumnTypeName()");
        }
    }

    public String getSchemaName(int column) {
        throw new UnsupportedOperationException("getSchemaName()");
    }

    public int getPrecision(int column) {
        throw new UnsupportedOperationException("getPrecision()");
    }

    public int getScale(int column) {
        throw new UnsupportedOperationException("getScale()");
    }

    public String getTableName(int column) throws SQLException {
        if (this.column_table_names != null) {
            return this.column_table_names[column - 1];
        } else {
            throw new UnsupportedOperationException("getTableName()");
        }
    }

    public String getCatalogName(int column) {
        throw new UnsupportedOperationException("getCatalog()");
    }

    public boolean isReadOnly(int column) throws SQLException {
        throw new UnsupportedOperationException("isReadOnly()");
    }

    public boolean isWritable(int column) {
        throw new UnsupportedOperationException("isWritable()");
    }

    public boolean isDefinitelyWritable(int column) {
        throw new UnsupportedOperationException("isDefinitelyWritable()");
    }

    public String getColumnClassName(int column) {
        throw new UnsupportedOperationException("getColumnClassName()");
    }

    public void setExtendedMetaData(Struct extendedMeta) {
        this.extendedMeta = extendedMeta;
    }

    public Struct getExtendedMetaData() {
        return this.extendedMeta;
    }

    /**
     * Serialization writes a QueryTableMetaDataWrapper that carries every field in place of this
     * object; the wrapper constructor reads the same fields back.
     */
    public Object writeReplace() {
        QueryTableMetaDataWrapper qtMetadata = new QueryTableMetaDataWrapper();
        qtMetadata.setColumn_case(this.column_case);
        qtMetadata.setColumn_count(this.column_count);
        qtMetadata.setColumn_isNullable(this.column_isNullable);
        qtMetadata.setColumn_isSearchable(this.column_isSearchable);
        qtMetadata.setColumn_label(this.column_label);
        qtMetadata.setColumn_table_names(this.column_table_names);
        qtMetadata.setColumn_type(this.column_type);
        qtMetadata.setColumn_type_names(this.column_type_names);
        qtMetadata.setExtendedMeta(this.extendedMeta);
        qtMetadata.setPredefined(this.predefined);
        return qtMetadata;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new UnsupportedOperationException("QueryTableMetaData.isWrapperFor(Class<?> iface)");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new UnsupportedOperationException("QueryTableMetaData.unwrap(Class<T> iface)");
    }

    /**
     * Removes blank-named columns from the labels, case flags and types, and the later columns
     * move down to fill the gap.
     */
    public void removeUnnamedColumns() {
        // Constructors already replace null or empty labels, so this mainly removes labels made
        // only of whitespace, and labels set later through setColumnLabel or addColumnName.
        for(int i = 0; i < this.column_count; ++i) {
            if (this.getColumnName(i + 1) != null && "".equals(this.getColumnName(i + 1).trim())) {
                this.deleteColumnNameAndType(i);
                // Later columns have shifted down into slot i, so the same index is checked again.
                // Blank columns at 1 and 2 are both removed this way.
                --i;
            }
        }

    }
}
