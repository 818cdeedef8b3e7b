/*
 * Describes the 19 columns of the debugging event table: a label, a java.sql.Types code and a
 * matching type name for each position, with case sensitivity off for all of them. CFMLDebugger
 * resolves its column index fields by these labels, so reordering them moves where values land but
 * keeps the recorders consistent. The three per-column arrays must stay aligned index by index.
 */
package coldfusion.debug.core;

import coldfusion.sql.QueryTableMetaData;

class EventTableMetaData extends QueryTableMetaData {
	protected EventTableMetaData(){
		// Every array below is sized from this count, so adding a column means raising it and
		// setting an entry at the new index in each array.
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
			column_type[0] = java.sql.Types.VARCHAR;
			column_type[1] = java.sql.Types.VARCHAR;
			column_type[2] = java.sql.Types.DATE;
			column_type[3] = java.sql.Types.INTEGER;
			column_type[4] = java.sql.Types.INTEGER;
			column_type[5] = java.sql.Types.VARCHAR;
			column_type[6] = java.sql.Types.VARCHAR;
			column_type[7] = java.sql.Types.INTEGER;
			column_type[8] = java.sql.Types.VARCHAR;
			// JAVA_OBJECT columns take whatever the recorder stores, such as a Table, a Vector or
			// a response object.
			column_type[9] = java.sql.Types.JAVA_OBJECT;
			column_type[10] = java.sql.Types.VARCHAR;
			column_type[11] = java.sql.Types.INTEGER;
			column_type[12] = java.sql.Types.BIT;
			column_type[13] = java.sql.Types.VARCHAR;
			column_type[14] = java.sql.Types.VARCHAR;
			column_type[15] = java.sql.Types.VARCHAR;
			column_type[16] = java.sql.Types.VARCHAR;
			column_type[17] = java.sql.Types.JAVA_OBJECT;
			column_type[18] = java.sql.Types.JAVA_OBJECT;
		// Set to false for each column by the loop; isCaseSensitive below answers false without
		// reading it.
		column_case = new boolean[column_count];
		for (int i = 0;i < column_count;i++) column_case[i] = false;
			// These names mirror column_type entry for entry.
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
	
	public boolean isCaseSensitive(int column){
		return false;
	}
}
