/*
 * Holds up to two table names from a query and, after validate, the query table bound to each
 * name. validate resolves every name through the connection, walking nested structs for names with
 * two or more dots, and infers column types where they are not known. Lookups by name are
 * case-insensitive and return the first match, or -1 or null when there is none.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.sql.SQLException;

class TableList {

	static int MAX_NUM_TABLES = 2;

	String[] tableNames = new String[MAX_NUM_TABLES];
	QueryTable[] queryTables = new QueryTable[MAX_NUM_TABLES];

	int count = 0;

	void addTableName(String tableName) {
		// There is no bounds check, so adding a third name throws ArrayIndexOutOfBoundsException.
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
		return null;
	}

	int 	getTableId(String tableName){
		for(int i=0;i<size();i++) {
			if(tableName.equalsIgnoreCase(tableNames[i])) {
			return i;
			}
		}
	return -1;
	} 

	QueryTable getQueryTable(int index) {
		if (index >= 0 && index < size())
			return queryTables[index];
		return null;
	}
	
	imqTable getImqTable(int id) {
		return this.getQueryTable(id);
	}
	
	imqTable[] asImqTableArray() {
		//this must be just like queryTables, except typed as imqTable[]
		//QueryTable implements imqTable
		imqTable[] tables = new imqTable[queryTables.length];
		// Copies every slot, not only the first count, so unused slots stay null.
		for (int i=0; i < queryTables.length; i++) {
			tables[i] = queryTables[i];
		}
		return tables;
	}

	QueryTable getQueryTable(String tableName) {
		for(int i=0;i<size();i++) {
			if(tableName.equalsIgnoreCase(tableNames[i])) {
			return queryTables[i];
			}
		} 
	return null;
	}
	
	int 	getTableIdByTableName(String tableName){
		for(int i=0;i<size();i++) {
			if(tableName.equalsIgnoreCase(tableNames[i])) {
			return i;
			}
		} 
	return -1;
	}
	
	
	int getTableIdByColName(String columnName) throws imqException {

		int foundTableId = -1;	// Tables start from 0. => -1 means invalid table.
		QueryTable qTable = null;
		int colId;

		for(int i=0; i<size(); i++){
			qTable = queryTables[i];
			colId = qTable.findColumn(columnName);
			// A findColumn result of 0 is treated as not found; a name found in two tables throws
			// as ambiguous, and -1 means no table has it.
			if( colId != 0 ) {
				if (foundTableId != -1) {
					// Found the column in another table before.
					throw new imqException(new ImqAmbiguousColumnNameException(columnName  ));
				}
				foundTableId = i;
			}
		}
		return foundTableId;
	}

	void validate(jdbcConnection conn) throws imqException  {
		for (int i = 0; i < size(); i++) {
			// When the first and last dot positions differ, the name contains at least two dots.
			if ((tableNames[i].indexOf(".")!= tableNames[i].lastIndexOf("."))) {
				String[] complexVar	= tableNames[i].split("\\.");
				
				int iter = 0;
				// A name registered whole is used first. Otherwise the first segment names a
				// struct, the middle segments name nested structs and the last names the query;
				// for example, a.b.c reads struct a, then key b, then query c.
				if (conn.isQueryTable(tableNames[i])) {
					queryTables[i] = conn.getQueryTable(tableNames[i]);
				} else {
					Struct value = conn.getQueryTableStruct(complexVar[iter]);
					for (iter = 1; iter < complexVar.length - 1; iter++) {
						value = (Struct) value.get(complexVar[iter]);
					}
					queryTables[i] = (QueryTable)value.get(complexVar[iter]);
				}
			} else {
				queryTables[i] = conn.getQueryTable(tableNames[i]);
			}
			if (queryTables[i] == null) {
				throw new imqException(new ImqUndefinedTableNameException(tableNames[i]));
			} 
			
			QueryTableMetaData meta = (QueryTableMetaData)queryTables[i].getMetaData();
			if (!meta.isTypeKnown()) {
				try {
					meta.InferMetaDataTypes(queryTables[i]);
				} catch (SQLException sqlE) {
					throw new imqException(sqlE.getMessage());
				}
			}
		}
	}
}
