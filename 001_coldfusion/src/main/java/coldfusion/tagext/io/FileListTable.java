/*
 * Turns an array of files into a query result, one row per file that passes the type filter, with
 * either a single Name column or eight columns: name, size, type, last modified date, attributes,
 * mode, parent directory and link flag. The constructor fixes the base directory with a trailing
 * separator. populate installs the column metadata before reading any files, so a null array still
 * gives a table with columns and no rows. In recursive name-only listings the Name column holds
 * each path relative to the base directory.
 */
package coldfusion.tagext.io;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

public class FileListTable extends QueryTable {

	private String dirPath;
	private boolean recurse;
	public FileListTable(String dirPath, boolean recurse) {

		this.recurse = recurse;
		// Appending '/' when there is no trailing separator lets getRelativePath strip the base
		// with a plain substring: base "/data" becomes "/data/", and "/data/sub/a.txt" lists as
		// "sub/a.txt". The path must not be empty.
		char lastChar = dirPath.charAt(dirPath.length()-1);
		if (lastChar != File.separatorChar && lastChar != '/')
			dirPath += '/';

		this.dirPath = dirPath;
	}

	public void populate(File[] files, boolean listNamesOnly, int filetype) {

		meta = new FileListMetaData(listNamesOnly);

		col_count  = meta.getColumnCount();
		col_names  = meta.getColumnLabels();

		if (files == null) {
			row_count = 0;
			return;
		}

		int numCol = listNamesOnly ? 1 : 8;
		// Capacity is reserved for every file, though filtered-out files add no row.
		ensureCapacity(files.length);

		for(int i = 0; i < files.length; i++) {

			// TYPE_ALL keeps every entry, TYPE_DIR keeps only directories and TYPE_FILE keeps only
			// regular files.
			if(!(filetype == DirectoryTag.TYPE_ALL ||
				((filetype != DirectoryTag.TYPE_DIR || files[i].isDirectory()) &&
				(filetype != DirectoryTag.TYPE_FILE || files[i].isFile()))
				))
				continue;

			Object col_data[] = new Object[numCol];
        	if (listNamesOnly)
        	{
            	col_data[0] = (recurse) ? getRelativePath(files[i]) : files[i].getName();
            } 
            else 
            {
            	col_data[0] = files[i].getName();
                col_data[1] = new Long(files[i].length());
                col_data[2] = (files[i].isDirectory()) ? "Dir" : "File";

                long date = files[i].lastModified();
                // A lastModified of 0, which File returns when the time cannot be read, leaves an
                // empty string instead of a date.
                if ( date > 0L )
                	col_data[3] = new Date(date);
                else
                   	col_data[3] = "";

                // On non-Windows systems this is always empty; on Windows it is "R", "H", "RH" or
                // empty.
                col_data[4] = DirFileUtils.getFileAttribString(files[i]);
                col_data[5] = ""; // mode is not filled in
                col_data[6] = files[i].getParent();
                col_data[7] = Files.isSymbolicLink(files[i].toPath());
            }

            addRow(col_data);
        }
    }
    
	/**
	 * Assumes the file's absolute path starts with dirPath; Windows backslashes are turned into
	 * '/' so names look the same on every platform.
	 */
	private String getRelativePath(File file) {
		String path = file.getAbsolutePath();
		return path.substring(dirPath.length()).replace('\\', '/');
	}

    private static class FileListMetaData extends QueryTableMetaData {

        protected FileListMetaData(boolean listNamesOnly) {

            // The count must match the numCol chosen in populate, since each row array is sized
            // from listNamesOnly in the same way.
            column_count = listNamesOnly ? 1 : 8;

            column_label = new String[column_count];
            column_label[0] = "Name";
            if (!listNamesOnly) {
	            column_label[1] = "Size";
	            column_label[2] = "Type";
	            column_label[3] = "DateLastModified";
	            column_label[4] = "Attributes";
	            column_label[5] = "Mode";
	            column_label[6] = "Directory";
	            column_label[7] = "Link";
            }

            column_type = new int[column_count];
            column_type[0] = java.sql.Types.VARCHAR;
            if (!listNamesOnly) {
	            column_type[1] = java.sql.Types.BIGINT;
	            column_type[2] = java.sql.Types.VARCHAR;
	            column_type[3] = java.sql.Types.DATE;
	            column_type[4] = java.sql.Types.VARCHAR;
	            column_type[5] = java.sql.Types.VARCHAR;
	            column_type[6] = java.sql.Types.VARCHAR;
	            column_type[7] = java.sql.Types.VARCHAR;
            }
            
            column_case = new boolean[column_count];
            for (int i = 0; i < column_count; i++)
                column_case[i] = false;

            column_type_names = new String[column_count];
            column_type_names[0] = "VARCHAR";
            if (!listNamesOnly) {
	            column_type_names[1] = "BIGINT";
	            column_type_names[2] = "VARCHAR";
	            column_type_names[3] = "DATE";
	            column_type_names[4] = "VARCHAR";
	            column_type_names[5] = "VARCHAR";
	            column_type_names[6] = "VARCHAR";
	            column_type_names[7] = "VARCHAR";

            }
        }

        /**
         * Matches column_case: no column compares case-sensitively.
         */
        public boolean isCaseSensitive(int column) {
            return false;
        }
    }
}
