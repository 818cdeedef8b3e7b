/*
 * Holds per-column metadata for a query result in parallel arrays indexed from zero, while the
 * ResultSetMetaData methods take one-based column numbers. Each constructor fills the arrays from
 * a different source: a CFX query, a JDBC driver, another instance, an in-memory table, or plain
 * name and type arrays. Where a source gives no label, the constructor substitutes a
 * COMPUTED_COLUMN_ name. Types can be absent and are filled in later by InferMetaDataTypes or
 * addColumnType, and the predefined flag records whether they came from the source or were
 * guessed. For serialization, the object is written as a QueryTableMetaDataWrapper, and the
 * wrapper constructor restores every field from one.
 */
package coldfusion.sql;

import coldfusion.runtime.Array;
import coldfusion.runtime.QueryTableMetaDataWrapper;
import coldfusion.runtime.Struct;
import coldfusion.sql.imq.imqTable;

import com.allaire.cfx.Query;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class QueryTableMetaData implements ResultSetMetaData, Serializable {
  /**
   * Number of columns, and the length expected for every per-column array; addColumnName raises it
   * by one.
   */
  protected int column_count;

  protected String[] column_label;

  protected boolean[] column_case;

  /**
   * JDBC type codes; null means no types yet, and the array may be shorter than column_count until
   * InferMetaDataTypes or addColumnType grows it.
   */
  protected int[] column_type;

  protected String[] column_type_names;

  private String[] column_table_names = null;

  private boolean[] column_isSearchable = null;

  private int[] column_isNullable = null;

  /**
   * True while types came from the source; constructors that guess or lack types, and
   * InferMetaDataTypes, set it false, and only then may resetTypes drop the types.
   */
  private boolean predefined = true;

  private static final boolean collectAllMetaData = false;
  
  /**
   * Free-form extra metadata carried alongside the column arrays and kept through serialization.
   */
  private Struct extendedMeta; 

  public QueryTableMetaData() {
  }

  public QueryTableMetaData(Query cfx) {
    // CFX queries give only names, so every column is typed JAVA_OBJECT and its type name entry is
    // left null.
    column_label = cfx.getColumns();
    column_count = column_label.length;
    column_type = new int[column_count];
    column_case = new boolean[column_count];
    column_type_names = new String[column_count];
    for (int i = 0; i < column_count; ++i) {
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);
      column_type[i] = Types.JAVA_OBJECT;
    }
  }

  public QueryTableMetaData(ResultSetMetaData meta) throws SQLException {
    column_count = meta.getColumnCount();
    column_case = new boolean[column_count];
    column_label = new String[column_count];
    column_type = new int[column_count];
    column_type_names = new String[column_count];
    boolean mysql = false;
    // For this MySQL driver class, every column is reported case-insensitive unless the system
    // property coldfusion.mysql.enableiscasesensitive is true.
    if( meta.getClass().getName().equals("com.mysql.jdbc.ResultSetMetaData")) {
    		if( !Boolean.getBoolean("coldfusion.mysql.enableiscasesensitive") )
    	    		mysql = true;
    } 
    
    for (int i = 0; i < column_count; ++i) {
      column_label[i] = meta.getColumnLabel(i + 1);
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);
      
      if (mysql) 
        column_case[i] = false;
      else
	column_case[i] = meta.isCaseSensitive(i + 1);

      column_type[i] = meta.getColumnType(i + 1);
      
      // nvarchar columns are treated as VARCHAR
      try {
        // A driver that fails here leaves the type name null; the exception is swallowed and the
        // numeric type is kept.
        column_type_names[i] = meta.getColumnTypeName(i + 1);
      } catch (Exception e) {}
      // Only an exact lower-case "nvarchar" name is remapped to VARCHAR, so it is handled like any
      // other string column.
      if("nvarchar".equals(column_type_names[i])) {
        column_type[i] = Types.VARCHAR;
      }

    }
  }

  public QueryTableMetaData(QueryTableMetaData meta) throws SQLException {
    column_count = meta.getColumnCount();
    column_case = new boolean[column_count];
    column_label = new String[column_count];
    // If the source has no types, the copy stays typeless too, and its type arrays remain null.
    if (meta.column_type != null) {
      this.column_type = new int[column_count];
      this.column_type_names = new String[column_count];
    }

    for (int i = 0; i < column_count; ++i) {
      column_label[i] = meta.getColumnLabel(i + 1);
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);

      column_case[i] = meta.isCaseSensitive(i + 1);

      if (meta.column_type != null) {
        // The type name array of the source may be null even when the codes are set; the resulting
        // exception is caught below.
        try {
          this.column_type[i] = meta.getColumnType(i + 1);
          this.column_type_names[i] = meta.getColumnTypeName(i + 1);
        }
        catch (Exception e) {
          // On failure the column falls back to a case-insensitive VARCHAR named
          // "java.lang.String".
          column_case[i] = false;
          column_type[i] = Types.VARCHAR;
          column_type_names[i] = "java.lang.String";
        }
    		// nvarchar columns are treated as VARCHAR
	        if("nvarchar".equals(column_type_names[i])) {
          		column_type[i] = Types.VARCHAR;
          	} 
      }
    }
  }

  public QueryTableMetaData(QueryTable qtbl) throws SQLException {
    column_count = qtbl.getColumnCount();
    column_label = new String[column_count];
    column_type = new int[column_count];
    column_type_names = new String[column_count];
    column_case = new boolean[column_count];

    for (int i = 0; i < column_count; ++i) {
      // Get the actual column names
      column_label[i] = qtbl.getColumnName(i + 1);
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);
      
      // just infer to get a guess of data type
      column_type[i] = qtbl.guessColumnType(i);
      column_type_names[i] = imqTable.getColumnTypeName(column_type[i]);
      column_case[i] = false;
    }

    // column types are inferred, not predefined
    setPredefined(false);
  }

  /**
   * Creates names only: type arrays stay null until InferMetaDataTypes or addColumnType fills
   * them.
   */
  public QueryTableMetaData(String[] columns) {
    column_count = columns.length;
    column_label = new String[column_count];
    column_type = null;
    column_type_names = null;
    column_case = new boolean[column_count];

    for (int i = 0; i < column_count; ++i) {
      column_label[i] = columns[i];
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);
      column_case[i] = false;
    }

    // column types are not predefined
    setPredefined(false);
  }

  /**
   * The type arrays must be at least columns.length long, since the same index reads all three
   * arrays.
   */
  public QueryTableMetaData(String columns[], String sqlColTypeNames[], int sqlColTypes[]) {
    column_count = columns.length;
    column_label = new String[column_count];
    column_type =  new int[column_count];
    column_type_names = new String[column_count];
    column_case = new boolean[column_count];
    for (int i = 0; i < column_count; ++i) {
      column_label[i] = columns[i];
      if (column_label[i] == null || column_label[i].length() == 0) 
         column_label[i] = "COMPUTED_COLUMN_"+(i+1);
      column_type[i] = sqlColTypes[i];
      column_type_names[i] = sqlColTypeNames[i];
      column_case[i] = false;
    }
  }

  public QueryTableMetaData(QueryTableMetaDataWrapper qtMetaDataWrapper) {
        initFromWrapper(qtMetaDataWrapper);
  }
  
  private void initFromWrapper(QueryTableMetaDataWrapper qtMetaDataWrapper) {
        this.column_case = qtMetaDataWrapper.getColumn_case();
        this.column_count = qtMetaDataWrapper.getColumn_count();
        this.column_isNullable = qtMetaDataWrapper.getColumn_isNullable();
        this.column_isSearchable = qtMetaDataWrapper.getColumn_isSearchable();
        this.column_label = qtMetaDataWrapper.getColumn_label();
        this.column_table_names = qtMetaDataWrapper.getColumn_table_names();
        this.column_type = qtMetaDataWrapper.getColumn_type();
        this.column_type_names = qtMetaDataWrapper.getColumn_type_names();
        // The extended metadata is cast, so the wrapper must hold a Struct or null.
        this.extendedMeta = (Struct)qtMetaDataWrapper.getExtendedMeta();
        this.predefined = qtMetaDataWrapper.isPredefined();
  }
  
  /**
   * Builds one Struct per column, in order from 1 to the column count, and wraps any SQLException
   * in a QuerySQLException.
   */
  public static Array getQueryMetaData(ResultSet rs) {
	Array queryMeta = new Array();
        try {
	    ResultSetMetaData meta = rs.getMetaData(); 
	    for(int i=1;i<=meta.getColumnCount();i++) {
	        Struct queryColMeta = getQueryColumnMetaData(meta,i);
	        Array.ArrayAppend(queryMeta, queryColMeta);
            }
	    return queryMeta;
	} catch (SQLException sqlExp) {
            throw new QuerySQLException(sqlExp);
        }
  }
  
  public static Struct getQueryColumnMetaData(ResultSetMetaData meta,int i) throws SQLException {
     Struct queryColMeta = new Struct();
	// Name is always set; TypeName and IsCaseSensitive are simply left out when the driver throws
	// for them.
	Struct.StructInsert(queryColMeta, "Name", meta.getColumnName(i), false);
        try {
	    Struct.StructInsert(queryColMeta, "TypeName", meta.getColumnTypeName(i), false);
	} catch(Exception exp ) {	
	}	
	try {
            Struct.StructInsert(queryColMeta, "IsCaseSensitive", meta.isCaseSensitive(i), false);
	} catch ( Exception exp ) {
        }
	return queryColMeta;
  }
  
  public void InferMetaDataTypes(QueryTable qtbl) throws SQLException {
    int start;
    // With no types yet, every column is guessed from index 0.
    if (column_type == null) {
      start = 0;
      column_type = new int[column_count];
      column_type_names = new String[column_count];
    }
    else {  // we have a partial set of type info that must be extended 
      // Keeps the known types and guesses only the rest; for example, with 2 known types and 4
      // columns, both arrays grow to 4 and indices 2 and 3 are guessed.
      start = column_type.length;
      int tempColType[] = new int[column_count];
      System.arraycopy(column_type, 0, tempColType, 0, column_type.length);
      column_type = tempColType;

      String tempColTypeNames[] = new String[column_count];
      System.arraycopy(column_type_names, 0, tempColTypeNames, 0, column_type_names.length);
      column_type_names = tempColTypeNames;
    }

    for (int i=start; i<column_count; i++) {
      // just infer to get a guess of data type
      column_type[i] = qtbl.guessColumnType(i);
      column_type_names[i] = imqTable.getColumnTypeName(column_type[i]);
    }

    // column types are now inferred, not predefined
    setPredefined(false);
  }

  //add a column name to column_label, reallocing column_label
  //correctly along the way
  public void addColumnName(String colName, boolean colCase) {
    // Grows the label array by one and puts colName last; column_label must not be null, or
    // arraycopy throws.
    column_count++;
    String tempColNames[] = new String[column_count];
    System.arraycopy(column_label, 0, tempColNames, 0, column_label.length); 
    tempColNames[column_count -1] = colName;
    column_label = tempColNames;
    boolean tempColCase[] = new boolean[column_count];
    if (column_case != null) {
      System.arraycopy(column_case, 0, tempColCase, 0, column_case.length);
      // When column_case was null, every flag, the new column's included, is set to false and
      // colCase is not stored.
      tempColCase[column_count -1] = colCase;
    } else {
      for (int i = 0; i< tempColCase.length; i++) 
        tempColCase[i] = false;
    }
    column_case = tempColCase;
  }

  //add a column type to column_type, remembering to
  //allocate column_type and fill it with placeholders if 
  //it is null.  Reallocate it if necessary
  public void addColumnType(int SqlColType) {
    // The value -1234 marks an unset type, which isTypeKnown(int) checks; the type names start
    // empty.
    if (column_type == null) {
      column_type = new int[column_count];
      column_type_names = new String[column_count];

      // initialize the column_type and column_type_names
      for (int i=0; i<column_count; i++) {
        column_type_names[i] = "";
        column_type[i] = -1234;
      }
    }
    else if (column_type.length < column_count) {
      // copy the metadata into the new type
      int tempColType[] = new int[column_count];
      System.arraycopy(column_type, 0, tempColType, 0, column_type.length);

      String tempColTypeNames[] = new String[column_count];
      System.arraycopy(column_type_names, 0, tempColTypeNames, 0, column_type_names.length);
      for (int i=column_type.length; i<column_count; i++) {
        tempColType[i] = -1234;
        tempColTypeNames[i] = "";
      }
      column_type = tempColType;
      column_type_names = tempColTypeNames;
    }
    
    // change the type of the last column
    column_type[column_count-1] = SqlColType;
    column_type_names[column_count-1] = coldfusion.sql.QueryTable.getColumnTypeName(SqlColType);
  }

  //check if the data types are known or not
  public boolean isTypeKnown() {
    // True only when every column has a slot; slots can still hold the -1234 placeholder.
    return (column_type != null) && (column_type.length >= column_count);
  }

  //check if the data type for a column is known or not
  public boolean isTypeKnown(int columnIdx) {
    // For example, with 3 slots, column 3 passes the length test and reads slot 2; column 0 or
    // column 4 returns false without indexing.
    return (column_type != null) 
           && (column_type.length >= columnIdx) 
           && (columnIdx >= 1)
           && (column_type[columnIdx-1] != -1234);
  }

  // reset types to be a null case
  public void resetTypes() {
    // Only column_type is cleared; a later InferMetaDataTypes then starts at 0 and reallocates the
    // name array too.
    if (predefined == false) 
      column_type = null;
  }

  private void setPredefined(boolean b) {
    predefined = b;
  }
  public void setColumnCount(int colCount) { column_count = colCount; }
  public void setColumnLabel(String[] colLabel) { column_label = colLabel; }
  public void setColumnCase(boolean[] colCase) { column_case = colCase; }
  public void setColumnType(int[] colType) { column_type = colType; }
  public void setColumnTypeNames(String[] colTypeNames) { column_type_names = colTypeNames; }

  public int getColumnCount() {
    return column_count;
  }

  public boolean isAutoIncrement(int column) {
    throw new UnsupportedOperationException("isAutoIncrement()");
  }

  /**
   * Columns are one-based: column 0 or a column past the end throws
   * ArrayIndexOutOfBoundsException. Missing data throws UnsupportedOperationException rather than
   * SQLException.
   */
  public boolean isCaseSensitive(int column) {
    if (column_case != null)
      return column_case[column - 1];
      
    throw new UnsupportedOperationException("isCaseSensitive()");
  }

  /**
   * The searchable and nullable arrays are set only from a wrapper; otherwise these calls throw.
   */
  public boolean isSearchable(int column) {
    if (column_isSearchable != null)
      return column_isSearchable[column - 1];
      
    throw new UnsupportedOperationException("isSearchable()");
  }

  public boolean isCurrency(int column) {
    throw new UnsupportedOperationException("isCurrency()");
  }

  public int isNullable(int column) {
    if (column_isNullable != null)
      return column_isNullable[column - 1];
      
    throw new UnsupportedOperationException("isNullable()");
  }

  public boolean isSigned(int column) {
    throw new UnsupportedOperationException("isSigned()");
  }

  public int getColumnDisplaySize(int column) {
    throw new UnsupportedOperationException("getColumnDisplaySize()");
  }

  public String getColumnLabel(int column) throws SQLException {
    if (column_label != null) 
      return column_label[column - 1];
      
    throw new UnsupportedOperationException("getColumnLabel()");
  }
  
	/**
	 * Returns the live array, so changes by the caller alter this metadata.
	 */
	public String[] getColumnLabels(){
		return column_label;
	}

  /**
   * Name and label are the same array here.
   */
  public String getColumnName(int column) {
    if (column_label != null)
      return column_label[column - 1];
      
    throw new UnsupportedOperationException("getColumnName()");
  }

  public int getColumnType(int column) {
    if (column_type != null) 
      return column_type[column - 1];
      
    throw new UnsupportedOperationException("getColumnType()");
  }

  public String getColumnTypeName(int column) {
    if (column_type_names != null)
      return column_type_names[column - 1];
      
    throw new UnsupportedOperationException("getColumnTypeName()");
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

  /**
   * Table names are set only from a wrapper.
   */
  public String getTableName(int column) throws SQLException {

    if (column_table_names != null)
      return column_table_names[column - 1];

    throw new UnsupportedOperationException("getTableName()");
  }

  public String getCatalogName(int column) {
    throw new UnsupportedOperationException("getCatalog()");
  }

  // UNSUPPORTED METHODS //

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

  public void setExtendedMetaData( Struct extendedMeta ) {
    this.extendedMeta = extendedMeta; 
  } 

  public Struct getExtendedMetaData() {
    return extendedMeta;
  }

  /**
   * Java serialization writes this wrapper in place of the object; the wrapper constructor reads
   * each of these fields back.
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

}
