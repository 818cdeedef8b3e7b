/*
 * Builds metadata for the delimited-text table from the given count and labels, typing every
 * column VARCHAR. The labels array is stored as passed.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

class HttpTableMetaData extends QueryTableMetaData {
	
	protected HttpTableMetaData(int cc, String[] cl) {		
		this.column_count = cc;
		this.column_label = cl;
		

		this.column_case = new boolean[column_count];
		this.column_type = new int[column_count];
		this.column_type_names = new String[column_count];

		for (int j = 0; j < column_count; j++) {

			// Could be made to support numbers.	
			this.column_case[j] = false; 	
			this.column_type[j] = java.sql.Types.VARCHAR;
			this.column_type_names[j] = "VARCHAR";
		}
	}	

	/**
	 * Reports every column as case-sensitive, whatever the per-column flags above hold.
	 */
	public boolean isCaseSensitive(int column) {
		return true;
	}

}
