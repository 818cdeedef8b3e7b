/*
 * Fills a query table from the SearchResult entries of a JNDI search, in one of two layouts chosen
 * by the requested columns. When the first two column names are NAME and VALUE, each attribute of
 * each entry becomes its own row of attribute id and first value. Otherwise each entry becomes one
 * row, with a cell per requested column. In both layouts startrow is a 1-based count over every
 * entry returned, entries with null attributes add no rows, and a maxrows of -1 means no limit.
 * checkTimeout is polled per entry and per cell, so a long result honours the request timeout.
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

public class LdapResultTable extends QueryTable 
{
    /**
     * Rebuilds a distinguished name: it splits on commas, trims and URL-decodes each part, and
     * joins the parts with a comma and a space; e.g. "cn=a ,ou=b" gives "cn=a, ou=b". An empty
     * input gives an empty string.
     */
    private String correctName(String inpStr)
    {
        StringTokenizer t = new StringTokenizer(inpStr, ",");
        String opStr = "";
        int i=0;

        while(t.hasMoreTokens())
        {
            if(i != 0)
                opStr += ", ";
            opStr += URLDecoder.decode(t.nextToken().trim());
            i++;
        }
        return opStr;
    }

    public void populate( NamingEnumeration results, String [] columns, int maxrows, int startrow, String start, String separator ) throws JspException 
    {
        // Column count and labels are taken from the metadata built from the requested columns, so
        // the table and its metadata agree.
        meta = new LdapTableMetaData( columns );

        col_count = meta.getColumnCount();
        col_names = meta.getColumnLabels();

        if(columns[0].equals("NAME") && columns[1].equals("VALUE"))
        {
            // A null enumeration yields an empty table rather than an error.
            if (results == null)
            {
                row_count=0;
                return;
            }
            int rows_processed=0;
            try 
            {
                Object[] col_data;
                Attributes attrs;
                int row=1;
                
                while( results.hasMore() ) 
                {
                    checkTimeout();
                    SearchResult si = (SearchResult) results.next();
                    attrs = si.getAttributes();
                    if (attrs != null)
                    {
                        if(row < startrow)
                        {
                            row++;
                            continue;
                        }

                        // Every attribute id of the entry becomes a row, so one entry can add
                        // several rows.
                        NamingEnumeration ae = attrs.getIDs();
                        while (ae.hasMoreElements())
                        {
                            col_data = new Object[col_count];
                            checkTimeout();
                            String  attrID = (String) ae.next();
                            col_data[0] = attrID;
                            try
                            {
                                // Only the first value of the attribute is used. Any failure, such
                                // as a value that is not a String, leaves an empty string.
                                col_data[1] = (String) attrs.get(attrID).get();
                            }
                            catch ( Exception e )
                            {
                                col_data[1] = "";
                            }

                            addRow( col_data );
                            rows_processed++;
                        }
                        // The limit is checked only after a whole entry, so it can be exceeded:
                        // with maxrows 3 and an entry of 5 attributes, all 5 rows are added before
                        // the loop stops.
                        if( maxrows != -1 && rows_processed>=maxrows )
                            break;
                    }
                    row++;
                }
            } 
            catch (NamingException e) 
            {
                // Any naming failure stops population and is reported as LdapTagException with the
                // JNDI message.
                throw new LdapTagException("query :"+e.getMessage());
            }
        }
        else
        {
            if (results == null)
            {
                row_count=0;
                return;
            }
            int rows_processed=0;
            try 
            {
                Object[] col_data;
                Attributes attrs;
                int row=1;

                while( results.hasMoreElements() ) 
                {
                    checkTimeout();
                    SearchResult si = (SearchResult) results.next();
                    attrs = si.getAttributes();
                    if (attrs != null)
                    {
                        if(row < startrow)
                        {
                            row++;
                            continue;
                        }
                        
                        col_data = new Object[col_count];
                        for( int i=0; i < col_count; i++ ) 
                        {
                            checkTimeout();
                            try
                            {
                                if(columns[i].equalsIgnoreCase("dn"))
                                { // name is important, it could be either an absolute or a relative url
                                    String correctedName = si.getName();
                                    if (correctedName.length() > 0)
                                    {
                                        if (!correctedName.startsWith("ldap://"))
                                            col_data[i] = correctName(correctedName) +", "+ correctName(start);
                                        else
                                            col_data[i] = correctName(correctedName);
                                    }
                                    else
                                        col_data[i] = correctName(start);
                                }
                                else if ( columns[i].equalsIgnoreCase("userPassword")) 
                                { // the userPassword is returned as a byte array, turn it into a string
                                    Attribute password = attrs.get("userPassword");
                                    // The byte array is decoded with the platform default charset.
                                    // A missing userPassword attribute throws
                                    // NullPointerException, which is caught below and leaves an
                                    // empty cell.
                                    col_data[i] = new String((byte[])password.get());
                                }
                                else
                                {
                                    int cnt = 0;
                                    Object att = "";
                                    col_data[i] = "";
                                    NamingEnumeration ae;
                                    // Multi-valued attributes are joined: the String values "a"
                                    // and "b" with separator ";" give "a;b". A non-String value
                                    // replaces the cell outright. An attribute absent from the
                                    // entry leads to the NullPointerException caught below.
                                    ae = attrs.get(columns[i]).getAll();

                                    while (ae.hasMoreElements())
                                    {
                                        att = ae.next();
                                        // Compares the exact class name, so only java.lang.String
                                        // values are concatenated.
                                        if (!att.getClass().getName().equals("java.lang.String"))
                                            col_data[i] = att;
                                        else
                                        {
                                            if(cnt != 0)
                                                col_data[i] = (String)col_data[i] + separator;
                                            col_data[i] = (String)col_data[i] + att;
                                        }
                                        cnt++;
                                    }
                                }
                            }
                            catch(NullPointerException npe)
                            {
                                col_data[i] = "";
                            }

                        }
                        addRow( col_data );
                        rows_processed++;
                        // Each entry adds exactly one row in this layout, so the count reaches
                        // maxrows exactly and equality suffices.
                        if( maxrows != -1 && rows_processed==maxrows )
                            break;
                    }
                    row++;
                }
            } 
            catch (NamingException e) 
            {
                throw new LdapTagException("query :"+e.getMessage());
            }
        }
    }

    /**
     * Throws a cfldap timeout once the request monitor reports the request as timed out.
     */
    public void checkTimeout() throws RequestTimedOutException
    {
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException("cfldap");
    }
}
