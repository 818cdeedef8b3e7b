/*
 * Column metadata for the parsed text table: each of the cc columns is labelled from cl and typed
 * VARCHAR, code 12, with column_case false, while isCaseSensitive reports true for any column.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

class HttpTableMetaData
        extends QueryTableMetaData {
    private static final long serialVersionUID = 1L;

    protected HttpTableMetaData(int cc, String[] cl) {
        this.column_count = cc;
        this.column_label = cl;
        this.column_case = new boolean[this.column_count];
        this.column_type = new int[this.column_count];
        this.column_type_names = new String[this.column_count];

        for (int j = 0; j < this.column_count; j++) {
            this.column_case[j] = false;
            this.column_type[j] = 12;
            this.column_type_names[j] = "VARCHAR";
        }
    }


    public boolean isCaseSensitive(int column) {
        return true;
    }
}
