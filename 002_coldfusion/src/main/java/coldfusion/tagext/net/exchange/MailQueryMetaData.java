/*
 * Describes the fixed column layout of the mail query result: 19 columns whose labels, SQL type
 * codes and type names sit in three parallel static arrays, which the constructor copies into the
 * inherited metadata fields.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class MailQueryMetaData extends QueryTableMetaData implements MailConstants
{
	/**
	 * Index i of colNames, colTypes and colTypeNames describes the same column, so an entry added
	 * or moved in one array must be matched in the other two; IsRead and HasAttachment at indexes
	 * 12 and 13 are SMALLINT.
	 */
	private static String[] colNames={
		"uid",
		"FromId",
		"ToId",
		"CC",
		"BCC",
		"TimeReceived",
		"TimeSent",
		"Subject",
		"Message",
		"HTMLMessage",
		"Importance",
		"Sensitivity",
		"IsRead",
		"HasAttachment",
		"Folder",
		"MessageType",
		"MeetingResponse",
		"MeetingUID",
		"lastModified"
	};
	
	private static int[] colTypes={
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.DATE,
			Types.DATE,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.SMALLINT,
			Types.SMALLINT,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.DATE
	};
	private static String[] colTypeNames={
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"DATE",
			"DATE",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"SMALLINT",
			"SMALLINT",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"DATE"
	};
	
	protected MailQueryMetaData()
	{
		// The count comes from colNames alone, so the two type arrays must have at least as many
		// entries.
		column_count=colNames.length;
		column_label=colNames;
		column_type=colTypes;
		column_case=new boolean[column_count];
		for (int i=0;i<column_count;i++)
		{
			column_case[i]=false;
		}
		column_type_names=colTypeNames;
	}	
	/**
	 * Answers false for any index, in line with the all-false column_case array.
	 */
	public boolean isCaseSensitive(int column) 
	{
		return false;
	}
}
