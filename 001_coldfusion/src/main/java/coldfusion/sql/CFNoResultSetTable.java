/*
 * Holds the outcome of a statement that returns no result set: an update count and, when a
 * generated-keys result set is given, a map from each key column name to that column's values
 * joined by commas. The first constructor reads every row of the key set and takes the count from
 * how many values the first column collected. On any SQLException it drops back to a count of 0
 * and no map. The second constructor just stores a count.
 */
package coldfusion.sql;

import coldfusion.runtime.Struct;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The results from an insert, delete or update that are not returned as a ResultSet.
 */
public class CFNoResultSetTable extends Table {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 unless set by a constructor or by setUpdateCount.
	 */
	private int updateCount = 0;
    /**
     * Null when no keys were read or reading failed; otherwise it also holds the GENERATEDKEY
     * entry.
     */
    private Struct autoKeysMap = null;
   
    private static final String GENERATEDKEY = "GENERATEDKEY";

    public CFNoResultSetTable(ResultSet autokeyset) {
        try {
            if(autokeyset == null)
                return;
            ResultSetMetaData autometa = autokeyset.getMetaData();
            if (autometa == null)
                return;
            int colcount = autometa.getColumnCount();
            ArrayList autokeynames = new ArrayList();
            ArrayList autokeylists = new ArrayList();
            String separator = "";
            boolean mysql = false;
            boolean derby = false;
            // Names come from column labels in the mysql case, from a fixed IDENTITYCOL name for
            // each column in the derby case, and from column names otherwise.
            if (autokeyset.getClass().getName().equals("com.mysql.jdbc.JDBC4ResultSet"))
            	mysql = true;
            String autokeysetClassName = autokeyset.getClass().getName();
            if (autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet20") ||
            	autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet40") || 
            	autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet30") || 
            	autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet169") ||
            	autokeysetClassName.equals("org.apache.derby.client.net.NetResultSet") || 
            	autokeysetClassName.equals("org.apache.derby.client.net.NetResultSet40") ||                 
            	autokeysetClassName.equals("org.apache.derby.impl.jdbc.EmbedResultSet42")) 
                derby = true;
   
            // An empty separator marks the first row, which records the names and starting values.
            // Each later row appends ',' plus its value to each column's string, so one column
            // with rows 5 and 6 ends as "5,6".
            while (autokeyset.next()) {
                for (int i = 1; i <= colcount; i++) {
                    if ("".equals(separator)) {
                    	// first row: record the key column names
                    	if (mysql)
                    		autokeynames.add(autometa.getColumnLabel(i));
                        else if (derby)
                        	autokeynames.add("IDENTITYCOL");                                     
                        else                                               
                            autokeynames.add(autometa.getColumnName(i));                                            
                        autokeylists.add(autokeyset.getString(i));
                    }
                    else
                        autokeylists.set(i-1, autokeylists.get(i-1)+separator+autokeyset.getString(i));
                }
                separator = ",";
            }
            // The count is the number of comma-separated parts in the first column, so "5,6" gives
            // 2. If that value is null or there were no rows, derby falls back to the number of
            // recorded names and other drivers keep 0.
            if(autokeylists.size() > 0 && autokeylists.get(0) != null)
                updateCount = autokeylists.get(0).toString().split(",").length;
            else if (derby)
                updateCount = autokeynames.size();
            
            // Each named column is stored under its own name and also under GENERATEDKEY. With
            // several columns, GENERATEDKEY ends up holding the last named column's values.
            for (int i=0; i<autokeynames.size(); i++) {
                if(autoKeysMap == null)
                    autoKeysMap = new Struct();
                if(autokeynames.get(i) != null) {
                    autoKeysMap.put(GENERATEDKEY, autokeylists.get(i));
                    autoKeysMap.put(autokeynames.get(i), autokeylists.get(i));
                }
            }
        } catch (SQLException e) {
            updateCount = 0;
            autoKeysMap = null;
        } 
    }

    public CFNoResultSetTable(int updateCount) {
        this.updateCount = updateCount;
    }
    
    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
    
    public int getUpdateCount() {
        return this.updateCount;
    }
    
    public Map getGeneratedKeysMap() {
        return autoKeysMap;
    }   
}
