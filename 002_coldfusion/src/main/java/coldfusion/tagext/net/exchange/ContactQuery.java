/*
 * Builds a tabular query result from a list of Exchange contact objects, one row per contact with
 * a fixed column order. The column layout comes from a ContactQueryMetaData instance that populate
 * installs before any row is added. Nested values are flattened on the way in: each present
 * address becomes a struct, the numeric mailing address type becomes a label, and the
 * last-modified time becomes an ODBC date-time. Optional detail fields fall back to null when a
 * contact carries no details object.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ContactAddress;
import coldfusion.exchange.ContactOtherDetails;
import coldfusion.exchange.ExchangeContact;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generates the Exchange contact query.<br>
 * This query will provide the <b>ID</b> field using which contacts can be modified or deleted.
 */
public class ContactQuery extends QueryTable implements ContactConstants
{
	/**
	 * Iterates over the array list passed by Connection layer and generates
	 * a query using it. Also takes care of <br>
	 * 1) Converting the last modified date to ODBC date time objects. <br>
	 * 2) Converting <b>ContactAddress</b> objects to structs.
	 * 
	 * @param resultArray
	 *            ExchangeContact objects
	 */
	public void populate (ArrayList resultArray)
	{
		// Column metadata is set before the empty check, so even a null or empty input yields a
		// query with the full set of column labels and zero rows.
		meta = new ContactQueryMetaData();
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels ();
		if (resultArray == null || resultArray.size() == 0)
		{
			row_count = 0;
			return;
		}
		// Reserves space for one row per list element before adding them.
		ensureCapacity (resultArray.size());
		Iterator it = resultArray.iterator();
		ExchangeContact ct;
		Object [] colData;
		ContactOtherDetails detail;
		while (it.hasNext())
		{
			// Every element must be an ExchangeContact, or the cast throws ClassCastException.
			ct = (ExchangeContact) it.next();
			// Indices 0 through 32 are written below, so the metadata must report at least 33
			// columns or an ArrayIndexOutOfBoundsException follows.
			colData = new Object [col_count];
			// When the contact has no details, the office, profession, manager, assistant,
			// nickname, partner and department columns (15 to 20 and 28) are null.
			detail = ct.getDetails();
			
			Struct homeAddress = null, businessAddress = null, otherAddress = null;
			ContactAddress addr = ct.getHomeAddress ();
			String tmpStr=null;
			// A present address always yields a struct with all five keys street, city, state, zip
			// and country, each null part stored as an empty string; a missing address leaves its
			// column null.
			if (addr != null)
			{
				homeAddress = new Struct ();
				homeAddress.put ("street", (tmpStr=addr.getStreet ()) == null? "" : tmpStr);
				homeAddress.put ("city", (tmpStr=addr.getCity ()) == null? "" : tmpStr);
				homeAddress.put ("state", (tmpStr=addr.getState ()) == null? "" : tmpStr);
				homeAddress.put ("zip", (tmpStr=addr.getPostalCode ()) == null? "" : tmpStr);
				homeAddress.put ("country", (tmpStr=addr.getCountry()) == null? "" : tmpStr);
			}
			
			addr = ct.getBusinessAddress();
			if (addr != null)
			{
				businessAddress = new Struct ();
				businessAddress.put ("street", (tmpStr=addr.getStreet ()) == null? "" : tmpStr);
				businessAddress.put ("city", (tmpStr=addr.getCity ()) == null? "" : tmpStr);
				businessAddress.put ("state", (tmpStr=addr.getState ()) == null? "" : tmpStr);
				businessAddress.put ("zip", (tmpStr=addr.getPostalCode ()) == null? "" : tmpStr);
				businessAddress.put ("country", (tmpStr=addr.getCountry()) == null? "" : tmpStr);
			}
			
			addr = ct.getOtherAddress();
			if (addr != null)
			{
				otherAddress = new Struct ();
				otherAddress.put ("street", (tmpStr=addr.getStreet ()) == null? "" : tmpStr);
				otherAddress.put ("city", (tmpStr=addr.getCity ()) == null? "" : tmpStr);
				otherAddress.put ("state", (tmpStr=addr.getState ()) == null? "" : tmpStr);
				otherAddress.put ("zip", (tmpStr=addr.getPostalCode ()) == null? "" : tmpStr);
				otherAddress.put ("country", (tmpStr=addr.getCountry()) == null? "" : tmpStr);
			}

			colData[0] = ct.getFirstName();
			colData[1] = ct.getLastName ();
			colData[2] = ct.getMiddleName ();
			colData[3] = ct.getDislpayName ();
			colData[4] = ct.getJobTitle ();
			colData[5] = ct.getCompany ();
			colData[6] = ct.getBusinessHomePage ();
			colData[7] = ct.getEMail1 ();
			colData[8] = ct.getEMail2 ();
			colData[9] = ct.getEMail3 ();
			colData[10] = ct.getHomePhone();
			colData[11] = ct.getBusinessPhone();
			colData[12] = ct.getOtherPhone();
			colData[13] = ct.getMobilePhone();
			colData[14] = ct.getPager();
			colData[15] = detail == null ? null: detail.getOffice ();
			colData[16] = detail == null ? null : detail.getProfession ();
			colData[17] = detail == null ? null : detail.getManager ();
			colData[18] = detail == null ? null : detail.getAssistant ();
			colData[19] = detail == null ? null : detail.getNickname ();
			colData[20] = detail == null ? null : detail.getPartner ();
			// Columns 21 to 23 hold the home, business and other address structs built above, or
			// null.
			colData[21] = homeAddress;
			colData[22] = businessAddress;
			colData[23] = otherAddress;
			colData[24] = ct.getHasAttachment();
			colData[25] = ct.getId();
			colData[26] = ct.getDescription();
			colData[27] = ct.getHtmlMessage();
			colData[28] = detail == null ? null: detail.getDepartment();
			colData[29] = ct.getBusinessFax();
			
			String mailingAddrType = null;
			// The mailing address type is stored as its label, for example 2 becomes "BUSINESS";
			// null or any value other than 1, 2 or 3 leaves the column null.
			Integer type = ct.getMailingAdressType();
			if (type != null)
			{
				switch (type)
				{
					case 1:
						mailingAddrType = "HOME";
						break;
					case 2:
						mailingAddrType = "BUSINESS";
						break;
					case 3:
						mailingAddrType = "OTHER";
						break;
				}
			}
			colData[30] = mailingAddrType;
			colData[31] = ct.getCategories();
			
			// A null last-modified time stays null instead of being passed to the date conversion.
			if (ct.getLastModified() != null)
			{
				colData[32] = CFPage.CreateODBCDateTime(ct.getLastModified());
			}
			else
				colData[32] = null;
			// Each contact adds exactly one row, in list order.
			addRow (colData);
		}
	}
}
