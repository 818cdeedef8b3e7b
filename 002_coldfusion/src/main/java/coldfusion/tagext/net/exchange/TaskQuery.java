/*
 * Turns a list of ExchangeTask objects into a query table with one row per task and columns
 * defined by TaskQueryMetaData. Slot i of each row array must match column i of that metadata.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeTask;
import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskQuery extends QueryTable implements TaskConstants
{
	public void populate(ArrayList resultArray)
	{
		meta=new TaskQueryMetaData();
		col_count=meta.getColumnCount();
		col_names=meta.getColumnLabels();		
		
		// A null or empty list yields a query that has the columns but zero rows.
		if(resultArray == null || resultArray.size() == 0)	//No data
		{
			row_count = 0;
		}
		else
		{
			// Room is reserved for one row per task before the rows are added one at a time.
			ensureCapacity(resultArray.size());
			Iterator it = resultArray.iterator();
			while(it.hasNext())
			{
				ExchangeTask task = (ExchangeTask) it.next();
				
				Object[] colData = new Object[col_count];
				
				colData[0] = task.getId(); 
				colData[1] = task.getStartDate(); 
				colData[2] = task.getDueDate(); 
				colData[3] = task.getStatus();
				colData[4] = task.getPercentComplete();
				colData[5] = task.getReminderDate(); 
				colData[6] = task.getCompanies(); 
				colData[7] = task.getDateCompleted(); 
				colData[8] = task.getTotalWork(); 
				colData[9] = task.getActualWork(); 
				colData[10] = task.getMileage(); 
				colData[11] = task.getBillingInfo();
				colData[12] = task.getHasAttachment();
				colData[13] = task.getSubject();
				colData[14] = task.getMessage();
				colData[15] = task.getHtmlMessage();
				// The integer priority is stored as its text form, and a missing priority leaves
				// the cell null.
				if(task.getPriority() != null)
					colData[16] = ExchangeTaskTag.intPriorityToString((task.getPriority()).intValue());
				else
					colData[16] = null;
					
				colData[17] = task.getCategories();
				
				// lastModified is converted to an ODBC date-time when present and is null
				// otherwise.
				if(task.getLastModified() != null)
					colData[18] = CFPage.CreateODBCDateTime(task.getLastModified());
				else
					colData[18] = null;
				addRow(colData);
			}
		}
	}
}
