/*
 * Describes the fixed eight-column result of an FTP directory listing: its labels, SQL type codes,
 * type names and per-column case flags, all filled once in the constructor. Column indexes here
 * must match the positions FtpTagTable.populate writes, so index 3 holds a Long size and index 4 a
 * date.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

class FtpTagTableMetaData extends QueryTableMetaData {

    FtpTagTableMetaData() {
        // Prepares table meta data
        column_count = 8;
        column_label = new String[column_count];
        column_label[0] = "Name";
        column_label[1] = "Path";
        column_label[2] = "URL";
        column_label[3] = "Length";
        column_label[4] = "LastModified";
        column_label[5] = "Attributes";
        column_label[6] = "IsDirectory";
        column_label[7] = "Mode";

        column_type = new int[column_count];
        column_type[0] = java.sql.Types.VARCHAR;
        column_type[1] = java.sql.Types.VARCHAR;
        column_type[2] = java.sql.Types.VARCHAR;
        column_type[3] = java.sql.Types.BIGINT;
        column_type[4] = java.sql.Types.DATE;
        column_type[5] = java.sql.Types.VARCHAR;
        column_type[6] = java.sql.Types.VARCHAR;
        column_type[7] = java.sql.Types.VARCHAR;

        column_type_names = new String[column_count];
        column_type_names[0] = "VARCHAR";
        column_type_names[1] = "VARCHAR";
        column_type_names[2] = "VARCHAR";
        column_type_names[3] = "BIGINT";
        column_type_names[4] = "DATE";
        column_type_names[5] = "VARCHAR";
        column_type_names[6] = "VARCHAR";
        column_type_names[7] = "VARCHAR";

        // Every column is marked case-insensitive, which agrees with isCaseSensitive below, since
        // it answers false for any column index.
        column_case = new boolean[column_count];
        for (int i = 0; i < column_count; i++) {
            column_case[i] = false;
        }
    }

    public boolean isCaseSensitive(int column) {
        return false;
    }

}
