/*
 * Column metadata for LDAP results: labels are copied in order from the requested column names, a
 * null array gives zero columns, and every column is typed VARCHAR, code 12, and marked not
 * case-sensitive.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

import java.util.Vector;

class LdapTableMetaData
        extends QueryTableMetaData {
    protected String[] cols;

    /**
     * Leaves every metadata field unset.
     */
    protected LdapTableMetaData() {
    }

    protected LdapTableMetaData(String[] columns) {
        this.cols = columns;
        Vector list = new Vector();
        for (int i = 0; (this.cols != null) && (i < this.cols.length); i++) {
            list.addElement(this.cols[i]);
        }

        this.column_count = list.size();
        this.column_label = new String[this.column_count];

        list.copyInto(this.column_label);
        this.column_case = new boolean[this.column_count];
        this.column_type = new int[this.column_count];
        this.column_type_names = new String[this.column_count];

        for (int j = 0; j < this.column_count; j++) {
            this.column_case[j] = false;
            this.column_type[j] = 12;
            this.column_type_names[j] = "VARCHAR";
        }
    }
}
