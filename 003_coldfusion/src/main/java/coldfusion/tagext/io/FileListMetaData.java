package coldfusion.tagext.io;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

/**
  * This class encapsulates the table data returned by
  * cfdirectory action=list.  It conforms to JDBC, thus
  * permitting CF to treat the returned results as if
  * they came from a JDBC query.
  *
  */

class FileListMetaData extends QueryTableMetaData
{
    /**
     * Creates a meta data object for a query table resulting
     * from a file system list operation.
     *
     */
    protected FileListMetaData(boolean listNamesOnly)
    {
	// set the column information
  	column_count = (listNamesOnly ? 1 : 7);
  	column_label = new String[column_count];
  	column_label[0] = "Name";
	if(!listNamesOnly)
  	{
    	    column_label[1] = "Size";
    	    column_label[2] = "Type";
    	    column_label[3] = "DateLastModified";
    	    column_label[4] = "Attributes";
    	    column_label[5] = "Mode";
    	    column_label[6] = "Directory";
  	}
  	
    	// set the column types
    	column_type = new int[column_count];
    	column_type[0] = Types.VARCHAR;
    	if(!listNamesOnly)
    	{
            column_type[1] = Types.BIGINT;
            column_type[2] = Types.VARCHAR;
            // DateLastModified is declared DATE, while each row holds a java.util.Date built from
            // lastModified().
            column_type[3] = Types.DATE;
            column_type[4] = Types.VARCHAR;
            column_type[5] = Types.VARCHAR;
            column_type[6] = Types.VARCHAR;
    	}
	column_case = new boolean[column_count];
        // All columns are case-insensitive, in line with isCaseSensitive below.
        for (int i = 0; i < column_count; i++)
	    column_case[i] = false; // all column names are case insensitive
    	
    	column_type_names = new String[column_count];
    	column_type_names[0] = "VARCHAR";
    	if(!listNamesOnly)
    	{
            column_type_names[1] = "BIGINT";
            column_type_names[2] = "VARCHAR";
            column_type_names[3] = "DATE";
            column_type_names[4] = "VARCHAR";
            column_type_names[5] = "VARCHAR";
            column_type_names[6] = "VARCHAR";
   	}
    }

    // ResultSetMetaData methods
    public boolean isCaseSensitive(int column)
  	{ return false; }

}
