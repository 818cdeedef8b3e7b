/*
 * Keeps the FROM-clause tables as parallel arrays of names and QueryTable objects, indexed in the
 * order the names were added. Names arrive first through addTableName. validate then resolves each
 * name through the connection and infers column types when they are unknown. The lookup methods
 * return real tables only after validate or setTable has filled the slots. All name lookups ignore
 * case and return the first match.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.sql.SQLException;

/*
  A TableList describes all the tables in the from clause of a Select and Update
  statement. It is an ordered list.
 */
class TableList {
    /**
     * Fixed capacity of both arrays; addTableName relies on count staying below it.
     */
    static int MAX_NUM_TABLES = 2;
    String[] tableNames = new String[MAX_NUM_TABLES];
    QueryTable[] queryTables = new QueryTable[MAX_NUM_TABLES];
    int count = 0;

    void addTableName(String tableName) {
        tableNames[count++] = tableName;
    }

    void setTable(QueryTable qt, int id) {
        queryTables[id] = qt;
    }

    int size() {
        return count;
    }

    String getTableName(int index) {
        if (index >= 0 && index < count)
            return tableNames[index];
        else
            return null;
    }

    int getTableId(String tableName) {
        for (int i = 0; i < size(); i++) {
            if (tableName.equalsIgnoreCase(tableNames[i]))
                return i;
        }
        return -1;
    }

    QueryTable getQueryTable(int index) {
        if (index >= 0 && index < size())
            return queryTables[index];
        else
            return null;
    }

    imqTable getImqTable(int id) {
        return getQueryTable(id);
    }

    imqTable[] asImqTableArray() {
        // Sized by the array capacity rather than by count, so unused slots come back as null.
        imqTable[] tables = new imqTable[queryTables.length];
        for (int i = 0; i < queryTables.length; i++)
            tables[i] = queryTables[i];
        return tables;
    }

    QueryTable getQueryTable(String tableName) {
        for (int i = 0; i < size(); i++) {
            if (tableName.equalsIgnoreCase(tableNames[i]))
                return queryTables[i];
        }
        return null;
    }

    int getTableIdByTableName(String tableName) {
        for (int i = 0; i < size(); i++) {
            if (tableName.equalsIgnoreCase(tableNames[i]))
                return i;
        }
        return -1;
    }

    /**
     * A findColumn result of 0 is taken as absent. The method returns -1 when no table has the
     * column, and a hit in a second table raises an ambiguity error.
     */
    int getTableIdByColName(String columnName) throws imqException {
        int foundTableId = -1; // default not found
        for (int i = 0; i < size(); i++) {
            QueryTable qTable = queryTables[i];
            int colId = qTable.findColumn(columnName);
            if (colId != 0) {
                if (foundTableId == -1)
                    foundTableId = i;
                else {
                    // The column was already found in an earlier table
                    throw new imqException(new ImqAmbiguousColumnNameException(columnName));
                }
            }
        }
        return foundTableId;
    }

    // Tables initially are not validated. Columns are not validated. It makes
    // sense to ensure that what is in TableList is valid.
    void validate(jdbcConnection conn) throws imqException {
        for (int i = 0; i < size(); i++) {
            // An unknown name yields null here, which is turned into an undefined-table error.
            queryTables[i] = conn.getQueryTable(tableNames[i]);
            if (queryTables[i] == null) {
                throw new imqException(new ImqUndefinedTableNameException(tableNames[i]));
            }

            QueryTableMetaData meta = (QueryTableMetaData)queryTables[i].getMetaData();
            // Types are inferred from the table's data only when not yet known; a SQLException is
            // rethrown with only its message.
            if (!meta.isTypeKnown()) {
                try {
                    meta.InferMetaDataTypes(queryTables[i]);
                }
                catch (SQLException sqlE) {
                    throw new imqException(sqlE.getMessage());
                }
            }

        }
    }
}
