/*
 * Defines the 19 columns of the task query result as three parallel static arrays of labels, SQL
 * type codes and type names, which the constructor copies into the inherited metadata fields.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

class TaskQueryMetaData extends QueryTableMetaData implements TaskConstants
{
	/**
	 * The order must match the slots TaskQuery.populate fills; for example, index 4
	 * PercentCompleted is FLOAT, index 12 hasAttachments is SMALLINT, and index 16 Priority is
	 * VARCHAR because it holds priority text.
	 */
	private static String[] colNames = {
		"uid",
		key_StartDate,
		key_DueDate,
		key_Status,
		key_PercentCompleted,
		key_ReminderDate,
		key_Companies,
		key_DateCompleted,
		key_TotalWork,
		key_ActualWork,
		key_Mileage,
		key_BillingInfo,
		"hasAttachments",
		"Subject",
		"Message",    
		"HTMLMessage",    
		key_Priority,
		key_categories,
		key_LastModified
	};
	
	private static int[] colTypes={
			Types.VARCHAR,
			Types.DATE,
			Types.DATE,
			Types.VARCHAR,
			Types.FLOAT,
			Types.DATE,
			Types.VARCHAR, 
			Types.DATE,
			Types.VARCHAR,
			Types.VARCHAR, 
			Types.VARCHAR, 
			Types.VARCHAR,
			Types.SMALLINT,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.VARCHAR,
			Types.DATE
	};
	
	private static String[] colTypeNames={
			"VARCHAR",
			"DATE",
			"DATE",
			"VARCHAR",
			"FLOAT",
			"DATE",     
			"VARCHAR",
			"DATE",     
			"VARCHAR", 
			"VARCHAR", 
			"VARCHAR", 
			"VARCHAR",
			"SMALLINT",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"VARCHAR",
			"DATE"
	};
	
	protected TaskQueryMetaData()
	{
		// The count comes from colNames alone, so the type arrays must keep the same length and
		// order.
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
	 * Answers false for any column index.
	 */
	public boolean isCaseSensitive(int column) 
	{
		return false;
	}
}
