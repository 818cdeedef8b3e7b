/*
 * Converts LDAP search results into a query table in one of two shapes. When the columns are
 * exactly NAME then VALUE, it adds one row per attribute of each entry. Otherwise it adds one row
 * per entry, with a cell for each requested attribute. Both shapes skip entries before startrow,
 * stop at maxrows unless it is -1, and check the request timeout as they go.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.QueryTable;
import coldfusion.util.URLDecoder;

import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.servlet.jsp.JspException;

public class LdapResultTable extends QueryTable {

	/**
	 * Splits on commas, trims and URL-decodes each part, and rejoins the parts with ", ". For
	 * example, cn=a%20b,ou=x becomes cn=a b, ou=x.
	 */
	private String correctName(String inpStr){
		StringTokenizer t = new StringTokenizer(inpStr,",");
		String opStr="";
		int i=0;
		while (t.hasMoreTokens()) {
			if (i != 0) opStr += ", ";
			opStr += URLDecoder.decode(t.nextToken().trim());
			i++;
		}
		return opStr;
	}	
	
	public void populate(NamingEnumeration results, String[] columns, int maxrows, int startrow,String start,String separator) throws JspException {
		int row;
		this.meta = new LdapTableMetaData(columns);
		this.col_count = meta.getColumnCount();
		this.col_names = meta.getColumnLabels();

		// The match is case-sensitive, so lowercase name and value select the one-row-per-entry
		// shape.
		if (!(columns[0].equals("NAME") && columns[1].equals("VALUE"))) { // ALL attributes		
			if (results == null) {
				this.row_count = 0;
				return;
			}  // if there are no attributes, return where we are.

			row = 1;
			int rows_processed = 0;
			try {						
				while (results.hasMoreElements()) { 	
					checkTimeout();				
					SearchResult si = (SearchResult) results.next();
					Attributes attrs = si.getAttributes(); 

					// row counts every result from 1, including entries without attributes, so
					// startrow 3 skips the first two results whatever they hold.
					if (attrs == null || row < startrow) { row++; continue; } // if there are no attributes, go to the next. if less than startRow, go to next.

					Object[] col_data = new Object[col_count];
					for (int i = 0; i<col_count; i++) { 
						checkTimeout();		
						try {							
							if (columns[i].equalsIgnoreCase("dn")) {
								String correctedName = si.getName();
								if (correctedName.length()>0) {
									if (!correctedName.startsWith("ldap://")) {
										col_data[i] = correctName(correctedName)+", "+correctName(start);
									} else {
										col_data[i] = correctName(correctedName);
									}
								} else col_data[i] = correctName(start);
							}
							else if (columns[i].equalsIgnoreCase("userPassword")) {
								Attribute password = attrs.get("userPassword");
								// The password is read as raw bytes and turned into a String with
								// the platform default charset.
								col_data[i] = new String((byte[]) password.get());
							} 
							else {
								//Join all values of the attribute
								int cnt=0;														 
								Object att = "";
								col_data[i] = "";
								// String values are joined with separator, and a non-String value
								// replaces the cell. An attribute missing from the entry makes
								// attrs.get return null, and the caught NullPointerException
								// leaves the cell empty.
								NamingEnumeration ae = attrs.get(columns[i]).getAll();
								while (ae.hasMoreElements()) {
									att = ae.next();							
									if (!att.getClass().getName().equals("java.lang.String")) {
										col_data[i] = att;
									} else {
										if (cnt != 0) col_data[i] = (String) col_data[i]+separator;	
										col_data[i] = (String) col_data[i]+att;
									}
									cnt++;
								}
							}							
						} catch (NullPointerException e) {
							col_data[i] = ""; 
						}							 
					}
					addRow(col_data);
					rows_processed++;
					// A maxrows of -1 means no limit. Otherwise the method returns as soon as that
					// many rows have been added.
					if (maxrows!=-1 && rows_processed == maxrows) return;
					row++;
				}

			} catch (NamingException e) { throw new LdapTagException("query :" + e.getMessage());}


		} else { // Names and values
			if (results == null) {
				this.row_count = 0;
				return;
			}
	
			row = 1;
			int rows_processed = 0;
			try {						
				while (results.hasMore()) { 		
					checkTimeout();			
					SearchResult si = (SearchResult) results.next();							
					Attributes attrs = si.getAttributes(); 

					if (attrs == null || row < startrow) { row++; continue; }

					NamingEnumeration ae = attrs.getIDs();  

					while ( ae.hasMoreElements()){
						Object[] col_data = new Object[col_count];	
						checkTimeout();		
						String attrID = (String) ae.next();
						col_data[0] = attrID;
						try {
							col_data[1] = (String) attrs.get(attrID).get();
						} catch (Exception e) { col_data[1]=""; }	
						addRow(col_data);
						rows_processed ++;
					}
					// Checked only after all attributes of an entry have been added, so maxrows 3
					// with a five-attribute entry yields five rows. Each row takes only the
					// attribute's first value.
					if (maxrows!=-1 && rows_processed >= maxrows) return;
					row++;
				}
			} catch (NamingException e) { throw new LdapTagException("query :" + e.getMessage()); }
		}
	}

    public void checkTimeout() throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException("cfldap");
    }
	
}
