/*
 * Builds a query result that lists files from an array the caller has already collected. It has
 * either a single Name column or seven columns of file details. The constructor records the base
 * directory, forced to end in a slash, and the recurse flag. populate then takes its column layout
 * from FileListMetaData and adds one row per file that passes the type filter. With recurse on,
 * names-only rows hold paths relative to the base directory rather than bare names.
 */
package coldfusion.tagext.io;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.io.File;
import java.sql.Types;
import java.util.Date;

public class FileListTable extends QueryTable
{
    /**
     * Always ends with a separator, so getRelativePath can strip the base directory with a single
     * substring.
     */
    private String dirPath;
    private boolean recurse;
    
    public FileListTable(String dirPath, boolean recurse)
    {
        this.recurse = recurse;
        
        // Make sure path ends with a slash
        char lastChar = dirPath.charAt(dirPath.length() - 1);
        if ((lastChar != File.separatorChar) && (lastChar != '/'))
        {
            dirPath += '/';
        }
        this.dirPath = dirPath;
    }

    /**
     * A filetype of 0 keeps every entry. The metadata is set before the null check, so even an
     * empty result still reports its columns.
     */
    public void populate(File[] files, boolean listNamesOnly, int filetype)
    {
        meta = new FileListMetaData(listNamesOnly);
        col_count = meta.getColumnCount();
        col_names = meta.getColumnLabels();
        
        // No files: empty result
        if (files == null)
        {
            row_count = 0;
            return;
        }
          
        // Must match the column count FileListMetaData picks for the same flag, or the rows would
        // not line up with the labels.
        int numCol = (listNamesOnly) ? 1 : 7;
        // Sized for every input file; entries skipped by the filter simply leave that room unused.
        ensureCapacity(files.length);
        for (int i = 0; i < files.length; i++)
        {
            // filetype 1 keeps only directories, 2 only files
            if (filetype != 0)
            {
                if ((filetype == 1 && !files[i].isDirectory())
                 || (filetype == 2 && !files[i].isFile()))
                {
                    continue;
                }
            }
            
            Object[] col_data = new Object[numCol];
            if (listNamesOnly)
            {
                col_data[0] = recurse ? getRelativePath(files[i]) : files[i].getName();
            }
            else
            {
                col_data[0] = files[i].getName(); // Name
                col_data[1] = new Long(files[i].length()); // Size
                col_data[2] = (files[i].isDirectory() ? "Dir" : "File"); // Type
                col_data[3] = new Date(files[i].lastModified()); // DateLastModified
                col_data[4] = DirFileUtils.getFileAttribString(files[i]); // Attributes
                
                col_data[5] = ""; // Mode

                col_data[6] = files[i].getParent(); // Directory
            }
            
            addRow(col_data);
        }
    }

    /**
     * Assumes the file's absolute path begins with dirPath. E.g. dirPath /data/ and file
     * /data/sub/a.txt give sub/a.txt, and backslashes become forward slashes.
     */
    private String getRelativePath(File file)
    {
        String path = file.getAbsolutePath();
        return path.substring(dirPath.length()).replace('\\', '/');
    }
    
    
    /**
     * Fills four parallel arrays whose index order matches the col_data slots that populate
     * writes.
     */
    private static class FileListMetaData extends QueryTableMetaData
    {
        protected FileListMetaData(boolean listNamesOnly)
        {
            column_count = (listNamesOnly) ? 1 : 7;

            column_label = new String[column_count];
            column_label[0] = "Name";
            if (!listNamesOnly)
            {
                column_label[1] = "Size";
                column_label[2] = "Type";
                column_label[3] = "DateLastModified";
                column_label[4] = "Attributes";
                column_label[5] = "Mode";
                column_label[6] = "Directory";
            }

            column_type = new int[column_count];
            column_type[0] = Types.VARCHAR;
            if (!listNamesOnly)
            {
                column_type[1] = Types.BIGINT;
                column_type[2] = Types.VARCHAR;
                column_type[3] = Types.DATE;
                column_type[4] = Types.VARCHAR;
                column_type[5] = Types.VARCHAR;
                column_type[6] = Types.VARCHAR;
            }

            column_case = new boolean[column_count];
            for (int i = 0; i < column_count; i++)
            {
                column_case[i] = false;
            }

            column_type_names = new String[column_count];
            column_type_names[0] = "VARCHAR";
            if (!listNamesOnly)
            {
                column_type_names[1] = "BIGINT";
                column_type_names[2] = "VARCHAR";
                column_type_names[3] = "DATE";
                column_type_names[4] = "VARCHAR";
                column_type_names[5] = "VARCHAR";
                column_type_names[6] = "VARCHAR";
            }
        }
        
        /**
         * Reports every column as case-insensitive, in line with the all-false column_case array.
         */
        public boolean isCaseSensitive(int column)
        {
            return false;
        }
    }
}
