package coldfusion.tagext.io;

import coldfusion.sql.QueryTable;

import java.io.File;
import java.util.Date;

/**
  * This class encapsulates the table data returned by
  * cfdirectory action=list.  It conforms to JDBC, thus
  * permitting CF to treat the returned results as if
  * they came from a JDBC query.
  *
  */

public class FileListTable extends QueryTable
{
    /**
     * Populates this table with the directory contents
     * supplied in the files array.
     *
     */
    public void populate(File[] files, boolean listNamesOnly)
    {
	meta = new FileListMetaData(listNamesOnly);
	col_count = meta.getColumnCount();
	col_names = meta.getColumnLabels();

	if (files == null)
	{
	    // there are no files to list
	    row_count = 0;
	    return;
	}

	// This must equal the column count set in FileListMetaData, or rows will not line up with
	// their labels.
	int numCol = (listNamesOnly ? 1 : 7);

	ensureCapacity(files.length);
	Object[] col_data;
	for (int i = 0; i < files.length; i++)
	{
    	    col_data = new Object[numCol];
	    col_data[0] = files[i].getName();
	    if(!listNamesOnly)
	    {
		// length() is 0 for a path that no longer exists, and its value for directories depends on
		// the platform.
		col_data[1] = new Long(files[i].length());
		
		col_data[2] = files[i].isDirectory() ? "Dir" : "File";
		Date tmpDate = new Date(files[i].lastModified());
	        
        	col_data[3] = tmpDate;
		col_data[4] = DirFileUtils.getFileAttribString(files[i]);
		// Mode is always an empty string here.
		col_data[5] = "";
		col_data[6] = files[i].getParent();
	    }
	    addRow(col_data);
	}
    }

}
