/*
 * Describes the six columns of the attachment query as labels, JDBC type codes and type names.
 * These are held in three static arrays that must stay aligned index by index with each other and
 * with the positions AttachmentQuery.populate writes.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class AttachmentQueryMetaData extends QueryTableMetaData implements CalendarConstants
{
	
	public static final String key_name = "attachmentFileName";
	public static final String key_mimeType = "mimeType";
	public static final String key_size = "size";
	public static final String key_isMessage = "isMessage";
	public static final String key_path = "attachmentFilePath";
	public static final String key_cid = "CID";
	
	private static String[] colNames = {
		key_name, 
		key_mimeType, 
		key_size, 
		key_isMessage, 
		key_path, 
		key_cid 
	};

	protected AttachmentQueryMetaData() {
		column_count = colNames.length;
		column_label = colNames;
		column_type = colTypes;
		// Every column is marked case-insensitive, which agrees with isCaseSensitive answering
		// false for any index.
		column_case = new boolean[column_count];
		
		for (int i=0; i<column_count; ++i)
			column_case[i] = false;

		column_type_names = colTypeNames;
	}

	/**
	 * Initialized at class load, before any constructor runs, so the constructor can read it even
	 * though it is declared later.
	 */
	private static int[] colTypes = {
		Types.VARCHAR,
		Types.VARCHAR,
		Types.BIGINT,
		Types.SMALLINT,
		Types.VARCHAR,
		Types.VARCHAR
	};
		
	private static String[] colTypeNames = {
		"VARCHAR",
		"VARCHAR",
		"BIGINT",
		"SMALLINT",
		"VARCHAR",
		"VARCHAR",
	};
	
	@Override
	public boolean isCaseSensitive(int column)
    {
        return false;
    }

}
