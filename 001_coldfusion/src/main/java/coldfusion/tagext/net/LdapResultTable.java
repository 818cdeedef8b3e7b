/*
 * Converts a JNDI search result enumeration into a query table. populate first builds
 * LdapTableMetaData from the requested columns and then picks one of two layouts. For the columns
 * NAME and VALUE, each attribute of each entry becomes a row; otherwise each entry becomes one row
 * with a value per requested column. Both layouts skip entries before startrow, stop once maxrows
 * is reached (-1 means no limit), poll checkTimeout while reading, and wrap NamingException in
 * LdapTagException.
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

public class LdapResultTable
        extends QueryTable {
    /**
     * Splits a name on commas, trims each part, passes it through URLDecoder.decode and rejoins
     * the parts with a comma and a space, so the parts of cn=x ,ou=y are decoded as cn=x and ou=y
     * and then joined.
     */
    private String correctName(String inpStr) {
        StringTokenizer t = new StringTokenizer(inpStr, ",");
        String opStr = "";

        int i = 0;
        while (t.hasMoreTokens()) {
            if (i != 0) {
                opStr = opStr + ", ";
            }

            opStr = opStr + URLDecoder.decode(t.nextToken().trim());
            i++;
        }
        return opStr;
    }

    public void populate(NamingEnumeration results, String[] columns, int maxrows, int startrow, String start, String separator)
            throws JspException {
        this.meta = new LdapTableMetaData(columns);
        this.col_count = this.meta.getColumnCount();
        this.col_names = this.meta.getColumnLabels();

        // columns must hold at least two entries here, because both indexes are read before
        // results is checked.
        if ((columns[0].equals("NAME")) && (columns[1].equals("VALUE"))) {
            if (results == null) {
                this.row_count = 0;
            } else {
                int rows_processed = 0;
                try {
                    // row numbers entries from 1 and also advances for skipped entries and those
                    // without attributes, so startrow 3 drops the first two entries.
                    int row = 1;
                    while (results.hasMore()) {
                        checkTimeout();
                        SearchResult si = (SearchResult) results.next();
                        Attributes attrs = si.getAttributes();

                        if ((attrs != null) && (row >= startrow)) {
                            NamingEnumeration ae = attrs.getIDs();
                            while (ae.hasMoreElements()) {
                                Object[] col_data = new Object[this.col_count];
                                checkTimeout();
                                String attrID = (String) ae.next();
                                col_data[0] = attrID;
                                try {
                                    Attribute attr = attrs.get(attrID);
                                    // A single value is stored as returned; several values are
                                    // cast to String and joined with commas.
                                    if (attr.size() == 1) {
                                        col_data[1] = attr.get();
                                    }
                                    else {
                                        NamingEnumeration<?> values = attr.getAll();
                                        StringBuilder builder = new StringBuilder();
                                        if (values.hasMore()) {
                                            builder.append((String) values.next());
                                        }

                                        while (values.hasMore()) {
                                            builder.append(",").append((String) values.next());
                                        }

                                        col_data[1] = builder.toString();
                                    }
                                }
                                catch (Exception e) {
                                    // Any failure while reading the attribute leaves its value
                                    // empty rather than dropping the row.
                                    col_data[1] = "";
                                }
                                addRow(col_data);
                                rows_processed++;
                            }

                            // The limit is tested only after all attributes of an entry are added,
                            // so maxrows 2 with an entry of three attributes yields three rows.
                            if ((maxrows != -1) && (rows_processed >= maxrows)) {
                                break;
                            }
                        }
                        row++;
                    }
                } catch (NamingException e) {
                    throw new LdapTagException("query :" + e.getMessage());
                }
            }
        } else if (results == null) {
            this.row_count = 0;
        } else {
            int rows_processed = 0;
            try {
                int row = 1;

                while (results.hasMoreElements()) {
                    checkTimeout();
                    SearchResult si = (SearchResult) results.next();
                    Attributes attrs = si.getAttributes();

                    if ((attrs != null) && (row >= startrow)) {
                        Object[] col_data = new Object[this.col_count];

                        for (int i = 0; i < this.col_count; i++) {
                            checkTimeout();

                            try {
                                if (columns[i].equalsIgnoreCase("dn")) {
                                    String correctedName = si.getName();
                                    if (correctedName.length() > 0) {
                                        if (!correctedName.startsWith("ldap://")) {
                                            col_data[i] = (correctName(correctedName) + ", " + correctName(start));
                                        } else {
                                            col_data[i] = correctName(correctedName);
                                        }
                                    } else {
                                        col_data[i] = correctName(start);
                                    }
                                } else if (columns[i].equalsIgnoreCase("userPassword")) {
                                    Attribute password = attrs.get("userPassword");
                                    // The password bytes are decoded with the platform default
                                    // charset.
                                    col_data[i] = new String((byte[]) password.get());
                                } else {
                                    int cnt = 0;
                                    Object att = "";
                                    col_data[i] = "";

                                    // String values are joined with separator, so values a and b
                                    // with ; give a;b, while a non-String value is stored as the
                                    // object itself. A missing attribute makes attrs.get return
                                    // null, and the resulting NullPointerException leaves the
                                    // column empty.
                                    NamingEnumeration ae = attrs.get(columns[i]).getAll();
                                    while (ae.hasMoreElements()) {
                                        att = ae.next();
                                        if (!att.getClass().getName().equals("java.lang.String")) {
                                            col_data[i] = att;
                                        } else {
                                            if (cnt != 0) {
                                                col_data[i] = (String) col_data[i] + separator;
                                            }
                                            col_data[i] = (String) col_data[i] + att;
                                        }

                                        cnt++;
                                    }
                                }
                            } catch (NullPointerException npe) {
                                col_data[i] = "";
                            }

                        }

                        addRow(col_data);
                        rows_processed++;

                        // In this layout each entry adds exactly one row, so the count stops at
                        // maxrows.
                        if ((maxrows != -1) && (rows_processed == maxrows)) {
                            break;
                        }
                    }
                    row++;
                }
            } catch (NamingException e) {
                throw new LdapTagException("query :" + e.getMessage());
            }
        }
    }

    public void checkTimeout()
            throws RequestTimedOutException {
        if (RequestMonitor.isRequestTimedOut()) {
            // Reports cfldap as the timed-out tag.
            throw new RequestTimedOutException("cfldap");
        }
    }
}
