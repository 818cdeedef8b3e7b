/*
 * Builds a query result set that describes zip entries, with either one Name column or eight
 * columns of entry details. The constructor builds the nested metadata first and copies its column
 * count and labels into the table. Each row that addEntry adds must therefore have exactly that
 * many values, in the same order as the labels.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.OleDateTime;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;
import java.util.zip.ZipEntry;

public class ZipEntryTable extends QueryTable {
    private boolean listNamesOnly;

    public ZipEntryTable(boolean listNamesOnly) {
        this.listNamesOnly = listNamesOnly;
        meta = new ZipEntryMetaData(listNamesOnly);
        col_count = meta.getColumnCount();
        col_names = meta.getColumnLabels();
    }

    public void addEntry(ZipEntry entry) {
        // This count has to match the column count chosen by ZipEntryMetaData for the same flag,
        // or rows and labels would fall out of step.
        int numCol = listNamesOnly ? 1 : 8;
        Object[] col_data = new Object[numCol];
        col_data[0] = entry.getName();
        if (!listNamesOnly) {
            String dirPath = entry.getName();
            int indexOfSlash = dirPath.lastIndexOf('/');
            // The directory is everything before the last slash. For example, "docs/a/readme.txt"
            // gives "docs/a" and "readme.txt" gives "". A directory entry "docs/" gives "docs",
            // because its trailing slash is the last one.
            dirPath = (indexOfSlash != -1) ? dirPath.substring(0, indexOfSlash) : "";
            col_data[1] = dirPath;
            // ZipEntry reports -1 when the size is unknown, and that value is stored as is.
            col_data[2] = new Long(entry.getSize());
            col_data[3] = new Long(entry.getCompressedSize());
            col_data[4] = entry.isDirectory() ? "Directory" : "File";
            col_data[5] = new OleDateTime(entry.getTime());
            // The comment may be null, so this cell can be empty.
            col_data[6] = entry.getComment();
            col_data[7] = new Long(entry.getCrc());
        }
        addRow(col_data);
    }

    /**
     * The labels, JDBC types and type names are parallel arrays indexed by column. Each index must
     * line up with the value that addEntry places in that slot.
     */
    static class ZipEntryMetaData extends QueryTableMetaData {

        public ZipEntryMetaData(boolean listNamesOnly) {
            column_count = listNamesOnly ? 1 : 8;
            column_label = new String[column_count];
            column_label[0] = "Name";
            if (!listNamesOnly) {
                column_label[1] = "Directory";
                column_label[2] = "Size";
                column_label[3] = "CompressedSize";
                column_label[4] = "Type";
                column_label[5] = "DateLastModified";
                column_label[6] = "Comment";
                column_label[7] = "CRC";
            }

            column_type = new int[column_count];
            column_type[0] = Types.VARCHAR;
            if (!listNamesOnly) {
                column_type[1] = Types.VARCHAR;
                column_type[2] = Types.BIGINT;
                column_type[3] = Types.BIGINT;
                column_type[4] = Types.VARCHAR;
                column_type[5] = Types.DATE;
                column_type[6] = Types.VARCHAR;
                column_type[7] = Types.BIGINT;
            }

            // Every column is marked case-insensitive, and isCaseSensitive below returns false for
            // any column index.
            column_case = new boolean[column_count];
            for (int i = 0; i < column_count; i++) {
                column_case[i] = false;
            }

            column_type_names = new String[column_count];
            column_type_names[0] = "VARCHAR";
            if (!listNamesOnly) {
                column_type_names[1] = "VARCHAR";
                column_type_names[2] = "BIGINT";
                column_type_names[3] = "BIGINT";
                column_type_names[4] = "VARCHAR";
                column_type_names[5] = "DATE";
                column_type_names[6] = "VARCHAR";
                column_type_names[7] = "BIGINT";
            }
        }

        public boolean isCaseSensitive(int column) {
            return false;
        }
    }

}
