/*
 * Builds metadata for LDAP results from the requested attribute names, with one VARCHAR,
 * case-insensitive column per name in the given order.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

import java.util.Vector;

class LdapTableMetaData extends QueryTableMetaData {
	protected String[] cols;
	protected LdapTableMetaData(){}	

	protected LdapTableMetaData(String[] columns) {
		this.cols = columns;
		Vector list = new Vector();
		

		// A null array yields zero columns instead of failing.
		for (int i = 0; cols!=null && i < cols.length; i++) {			
			list.addElement(cols[i]);
		}
		this.column_count = list.size(); // size of Vector
		this.column_label = new String[column_count];
		list.copyInto (this.column_label); // Vector into array

		this.column_case = new boolean[column_count];
		this.column_type = new int[column_count];
		this.column_type_names = new String[column_count];

		for (int j = 0; j < column_count; j++) {	
			this.column_case[j] = false;
			this.column_type[j] = java.sql.Types.VARCHAR;
			this.column_type_names[j] = "VARCHAR";
		}
	}
}
