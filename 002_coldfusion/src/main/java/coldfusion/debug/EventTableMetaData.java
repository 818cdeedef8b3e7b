/*
 * Fixed metadata for 19 debug event columns, giving each position a label, a java.sql.Types code
 * and a type name, with no column case-sensitive.
 */
package coldfusion.debug;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class EventTableMetaData extends QueryTableMetaData {
    protected EventTableMetaData() {
	super();
	// The three arrays below are indexed alike: index 2 is TimeStamp, Types.DATE and "DATE", and
	// index 9, Result, holds any Java object. Adding a column means raising this count and filling
	// every array at the new index.
	column_count = 19;
	column_label = new String[column_count];
	column_label[0] = "Type";
	column_label[1] = "Name";
	column_label[2] = "TimeStamp";
	column_label[3] = "StartTime";
	column_label[4] = "EndTime";
	column_label[5] = "Template";
	column_label[6] = "Parent";
	column_label[7] = "Line";
	column_label[8] = "URL";
	column_label[9] = "Result";
	column_label[10] = "Datasource";
	column_label[11] = "RowCount";
	column_label[12] = "CachedQuery";
	column_label[13] = "Message";
	column_label[14] = "Body";
	column_label[15] = "Category";
	column_label[16] = "Priority";
	column_label[17] = "Attributes";
	column_label[18] = "StackTrace";
	column_type = new int[column_count];
	column_type[0] = Types.VARCHAR;
	column_type[1] = Types.VARCHAR;
	column_type[2] = Types.DATE;
	column_type[3] = Types.INTEGER;
	column_type[4] = Types.INTEGER;
	column_type[5] = Types.VARCHAR;
	column_type[6] = Types.VARCHAR;
	column_type[7] = Types.INTEGER;
	column_type[8] = Types.VARCHAR;
	column_type[9] = Types.JAVA_OBJECT;
	column_type[10] = Types.VARCHAR;
	column_type[11] = Types.INTEGER;
	column_type[12] = Types.BIT;
	column_type[13] = Types.VARCHAR;
	column_type[14] = Types.VARCHAR;
	column_type[15] = Types.VARCHAR;
	column_type[16] = Types.VARCHAR;
	column_type[17] = Types.JAVA_OBJECT;
	column_type[18] = Types.JAVA_OBJECT;
	// Every flag is false, which matches isCaseSensitive answering false for any column.
	column_case = new boolean[column_count] ;
	for (int i = 0; i < column_count; i++) {
	    column_case[i] = false;
	}
	column_type_names = new String[column_count];
	column_type_names[0] = "VARCHAR";
	column_type_names[1] = "VARCHAR";
	column_type_names[2] = "DATE";
	column_type_names[3] = "INTEGER";
	column_type_names[4] = "INTEGER";
	column_type_names[5] = "VARCHAR";
	column_type_names[6] = "VARCHAR";
	column_type_names[7] = "INTEGER";
	column_type_names[8] = "VARCHAR";
	column_type_names[9] = "JAVA_OBJECT";
	column_type_names[10] = "VARCHAR";
	column_type_names[11] = "INTEGER";
	column_type_names[12] = "BIT";
	column_type_names[13] = "VARCHAR";
	column_type_names[14] = "VARCHAR";
	column_type_names[15] = "VARCHAR";
	column_type_names[16] = "VARCHAR";
	column_type_names[17] = "JAVA_OBJECT";
	column_type_names[18] = "JAVA_OBJECT";
    }
    /**
     * The index is ignored, so out-of-range columns also return false.
     */
    public boolean isCaseSensitive(int column) { return false; }
}
