/*
 * Declares the 24 calendar query columns as three parallel static arrays of labels, JDBC type
 * codes and type names, which the constructor installs into the inherited metadata fields. Index i
 * in every array describes the value CalendarQuery.populate puts at colData[i]. Adding or moving a
 * column therefore means editing all three arrays and populate together.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class CalendarQueryMetaData extends QueryTableMetaData implements CalendarConstants
{
	private static String[] colNames = {
	 key_StartTime,
	 key_EndTime,
	 "from",	
	 key_RequiredAttendees,
	 key_OptionalAttendees,
	 key_Duration,	
	 "Subject",
	 "Message",
	 "HTMLMessage",
	 key_Location,
	 key_Resources,
	 key_AllDayEvent,
	 key_Sensitivity,
	 key_Organizer,
	 key_HasAttachment,
	 key_IsRecurring,
	 "uid", 
	 key_Importance,
	 key_Reminder,
	 key_Categories,
	 key_Label,
	 key_LastModified, 
	 key_ReccurenceId,
	 key_ReccurenceIdRange
	};
	
	protected CalendarQueryMetaData() {
		column_count = colNames.length;
		column_label = colNames;
		column_type = colTypes;
		column_case = new boolean[column_count];
		
		for (int i=0; i<column_count; ++i)
			column_case[i] = false;

		column_type_names = colTypeNames;
	}

	/**
	 * Start, end and last-modified are DATE; duration and reminder are BIGINT; the all-day,
	 * has-attachment and recurring flags are SMALLINT; the message bodies are LONGVARCHAR.
	 */
	private static int[] colTypes = {
		Types.DATE,
	 	Types.DATE,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.BIGINT,
		Types.VARCHAR,
		Types.LONGVARCHAR,
		Types.LONGVARCHAR,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.SMALLINT,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.SMALLINT,
		Types.SMALLINT,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.BIGINT,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.DATE,
		Types.VARCHAR,
		Types.VARCHAR
	};
		
	private static String[] colTypeNames = {
		"DATE",
		"DATE",
		"VARCHAR",
		"VARCHAR",
		"VARCHAR",
		"BIGINT",
		"VARCHAR",
		"LONGVARCHAR",
		"LONGVARCHAR",
		"VARCHAR",
		"VARCHAR",
		"SMALLINT",
		"VARCHAR",
		"VARCHAR",
		"SMALLINT",
		"SMALLINT",
		"VARCHAR",
		"VARCHAR",
		"BIGINT",
		"VARCHAR",
		"VARCHAR",
		"DATE",
		"VARCHAR",
		"VARCHAR"
	};
	
	@Override
	public boolean isCaseSensitive(int column)
    {
        // Any column index gives false, which agrees with the all-false column_case array.
        return false;
    }

}
