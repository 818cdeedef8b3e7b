/*
 * Builds a 24-column query from a list of Exchange appointments, one row per appointment, with the
 * column layout taken from CalendarQueryMetaData. Date values are converted with
 * CFPage.CreateODBCDateTime, and the label goes through CalendarTagHelper.getLabelDesc. A missing
 * importance is replaced by DEFAULT_IMPORTANCE, and other fields are copied as returned.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeAppointment;
import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

public class CalendarQuery extends QueryTable implements CalendarConstants
{
	public static final String DEFAULT_IMPORTANCE = "Normal";
	
	public void populate(ArrayList resultArray)
	{
		// The layout is set before the empty check, so a null or empty list still yields the full
		// column set with zero rows.
		meta = new CalendarQueryMetaData();
		col_count = meta.getColumnCount(); 
		col_names = meta.getColumnLabels();
		
		// check if there are any appointments found at all
		if ( resultArray == null || resultArray.size() == 0 )
		{
			row_count = 0;
			return;
		}
		
		ensureCapacity( resultArray.size() );
	
		// iterate over the results
		String importance = null;
		Iterator it = resultArray.iterator();
		while (it.hasNext())
		{
			ExchangeAppointment apt = (ExchangeAppointment) it.next();
			Object[] colData = new Object[col_count];
			// Each date column is converted only when present; a null start, end or last-modified
			// time stays null instead of being passed to the conversion.
			if(apt.getStartTime() != null)
			colData[0] = CFPage.CreateODBCDateTime(apt.getStartTime());
			else
				colData[0] = null;
			if(apt.getEndTime() != null)
				colData[1] = CFPage.CreateODBCDateTime(apt.getEndTime());
			else
				colData[1] = null;
			// Indices must match the label order in CalendarQueryMetaData: index 2 fills "from"
			// and index 16 fills "uid".
			colData[2] = apt.getFromId();
			colData[3] = apt.getRequiredAttendees();
			colData[4] = apt.getOptionalAttendees();
			colData[5] = apt.getDuration();
			colData[6] = apt.getSubject();
			colData[7] = apt.getMessage();
			colData[8] = apt.getHtmlMessage();
			colData[9] = apt.getLocation();
			colData[10] = apt.getResources();
			colData[11] = apt.isAllDay();
			colData[12] = apt.getSensitivity();
			colData[13] = apt.getOrganizer();
			colData[14] = apt.isHasAttachment();
			colData[15] = apt.isRecurringSeries();
			colData[16] = apt.getId();
			// some of those appointments might not have an importance - default it to Normal
			importance = apt.getImportance();
			// Both null and "" count as missing, so an appointment with importance "" shows
			// "Normal".
			colData[17] = (importance == null || importance.length() == 0) ? DEFAULT_IMPORTANCE : importance;
			colData[18] = apt.getReminderPeriod();
			colData[19] = apt.getCategories();
			if(apt.getLabel() != null)
				colData[20] = CalendarTagHelper.getLabelDesc(apt.getLabel());
			else
				colData[20] = null;
			if(apt.getLastModified() != null)
				colData[21] = CFPage.CreateODBCDateTime(apt.getLastModified());
			else
				colData[21] = null;
			colData[22] = apt.getRecurrenceId();
			colData[23] = apt.getRecurrenceIdRange();
			addRow(colData);
		}
	}
}
