/*
 * Describes the eight columns of a cfftp directory listing. Each column's label, JDBC type code
 * and type name are stored in parallel arrays indexed by column.
 */
package coldfusion.tagext.net;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

/**
 * <p>Column metadata for the query that cfftp returns for a directory
 * listing.</p>
 * <p/>
 */
public class FtpTagTableMetaData extends QueryTableMetaData
{

    FtpTagTableMetaData()
    {
        column_count = 8;
        // The three arrays must stay in step, since index i of each describes the same column.
        // Adding a column means raising column_count and filling every array.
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
        column_type[0] = Types.VARCHAR;
        column_type[1] = Types.VARCHAR;
        column_type[2] = Types.VARCHAR;
        // Length is the only numeric column, and BIGINT holds 64-bit sizes.
        column_type[3] = Types.BIGINT;
        column_type[4] = Types.DATE;
        column_type[5] = Types.VARCHAR;
        column_type[6] = Types.VARCHAR;
        column_type[7] = Types.VARCHAR;
        column_type_names = new String[column_count];
        column_type_names[0] = "VARCHAR";
        column_type_names[1] = "VARCHAR";
        column_type_names[2] = "VARCHAR";
        column_type_names[3] = "BIGINT";
        column_type_names[4] = "DATE";
        column_type_names[5] = "VARCHAR";
        column_type_names[6] = "VARCHAR";
        column_type_names[7] = "VARCHAR";
        column_case = new boolean[column_count];
        for (int i = 0; i < column_count; i++)
        {
            column_case[i] = false;
        }
    }

    /**
     * Ignores the column index and always returns false, which matches column_case, set false for
     * every column.
     */
    public boolean isCaseSensitive(int col)
    {
        return false;
    }
}
