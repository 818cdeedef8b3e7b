/*
 * Holds the outcome of a statement that returned no result set: an update count, plus a map of
 * generated keys read from the driver's generated-key result set. The result-set constructor joins
 * each key column's values across all rows with commas. It names each column by label, by a fixed
 * name, or by column name, depending on the result set's class, and stores the joined values under
 * that name and under GENERATEDKEY. An SQLException while reading leaves a count of 0 and no map.
 */
package coldfusion.sql;

import coldfusion.runtime.Struct;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

public class CFNoResultSetTable extends Table
{
    private int updateCount = 0;
    private Struct autoKeysMap = null;
    private static final String GENERATEDKEY = "GENERATEDKEY";

    public CFNoResultSetTable(final ResultSet autokeyset) {
        try {
        // A null key set, like one with no rows, leaves updateCount 0 and getGeneratedKeysMap
        // returning null.
        if (autokeyset ==null) return;
        final ResultSetMetaData autometa = autokeyset.getMetaData();
        final int colcount = autometa.getColumnCount();
        final ArrayList autokeynames = new ArrayList();
        final ArrayList autokeylists = new ArrayList();
        String separator = "";
        boolean mysql = false;
        boolean derby = false;

        // The driver is recognised by exact runtime class name; any other class falls through to
        // getColumnName.
        if (autokeyset.getClass().getName().equals("com.mysql.jdbc.JDBC4ResultSet"))
            mysql = true;
        final String autokeysetClassName = autokeyset.getClass().getName();
        if (autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet20") ||
            autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet40") ||
            autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet30") ||
            autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet169") ||
            autokeysetClassName.equals("org.apache.derby.client.net.NetResultSet") ||
            autokeysetClassName.equals("org.apache.derby.client.net.NetResultSet40"))
            derby = true;
        while(autokeyset.next())
        {
            for(int i=1; i<=colcount;i++)
            {
                // An empty separator marks the first row. That row creates one name and one value
                // entry per column, and later rows append to entry i-1.
                if("".equals(separator))
                {
                    if (mysql)
                        autokeynames.add(autometa.getColumnLabel(i));
                    else if (derby)
                        autokeynames.add("IDENTITYCOL");
                    else
                        autokeynames.add(autometa.getColumnName(i));
                    autokeylists.add(autokeyset.getString(i));
                }
                else
                    autokeylists.set(i-1, (String)autokeylists.get(i-1)+separator+autokeyset.getString(i));
            }
            separator=",";
        }
        // This counts key columns, not rows: three rows of one column still give 1.
        updateCount = autokeynames.size();
        for(int i=0; i<autokeynames.size(); i++)
        {
            if (autoKeysMap == null)
                autoKeysMap = new Struct();
            if ((String)autokeynames.get(i) != null) {
                // GENERATEDKEY is overwritten for each column, so with several columns it holds
                // the values of the last column whose name is non-null.
                autoKeysMap.put(GENERATEDKEY, autokeylists.get(i));
                autoKeysMap.put((String)autokeynames.get(i), autokeylists.get(i));
            }
        }
        }
        catch (final SQLException e)
        {
            // Resets both fields so that a partly read key set is not exposed.
            updateCount = 0;
            autoKeysMap = null;
        }
    }

    public CFNoResultSetTable(final int updateCount) {
        this.updateCount = updateCount;
    }

    public void setUpdateCount(final int updateCount) {
        this.updateCount = updateCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public Map getGeneratedKeysMap() {
        return autoKeysMap;
    }

}
