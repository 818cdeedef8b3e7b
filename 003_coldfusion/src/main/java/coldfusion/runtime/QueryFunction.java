/*
 * Implements the CFML query functions: testing for a query, creating one, adding columns and rows,
 * and setting cells. Two query types are handled, QueryTable and the CFX Query interface; missing
 * columns show up as 0 in the first and -1 in the second. QueryNew and QueryAddColumn accept only
 * QueryTable. Column names pass validateColumnName, and type names map to SQL type codes through
 * rttExpr.supportedSqlTypes. When QueryTableMetaData knows a column's type, QuerySetCell converts
 * the value to it first. Failures surface as the nested ExpressionException subclasses, which
 * carry the offending value.
 */
package coldfusion.runtime;

import coldfusion.sql.Parameter;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.imq.rttExpr;

import java.sql.Types;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public final class QueryFunction{

    public static final boolean IsQuery(Object q)  {
        return (q instanceof com.allaire.cfx.Query || q instanceof QueryTable ? true:false);
    }

    /**
     * Builds a zero-row QueryTable. Tokens are trimmed, so "a, b" gives columns a and b.
     * StringTokenizer skips empty tokens, so "a,,b" gives two columns.
     */
    public static final QueryTable QueryNew(String collist) {
        String[] names = tokenize(collist, ",");
        validateColumnNames(names);
        return new QueryTable(0, names);
    }

    private static final String[] tokenize(String str, String separator)  {
        StringTokenizer t = new StringTokenizer(str, separator);
        // countTokens sizes the array up front, so the loop fills every slot exactly.
        int k = 0, sz = t.countTokens();
        String[] tokens = new String[sz];
        while(t.hasMoreTokens())
            tokens[k++] = t.nextToken().trim();
        return tokens;
    }

    private static final void validateColumnNames(String[] colNames) {
        for (int i = 0; i < colNames.length; i++) {
            validateColumnName(colNames[i]);
        }
    }

	/**
	 * After go through the array of variable type, return an array of index integer
	 *
	 * <p>
	 *
	 * @param   colTypeNames - A list of String of valid variable
	 * @return  An array of index integers of corresponding column types.
	 */

    private static final int[] validateColumnTypes(String[] colTypeNames) {
        int[] sqlColTypes = new int[colTypeNames.length];
        for (int i = 0; i < colTypeNames.length; i++) {
            // The first unsupported type name throws QueryColumnTypeException, and the names after
            // it are not checked.
            sqlColTypes[i] = isValidColumnType(colTypeNames[i]);
        }
        return sqlColTypes;
    }

    // QueryNew with second argument specifies expected column types
    public static final QueryTable QueryNew(String colnames, String coltypes) {
        // Names and types are paired by position. Unequal counts throw QueryNewException carrying
        // both counts, before any name is validated.
        String[] colNames = tokenize(colnames, ",");
        String[] colTypes = tokenize(coltypes, ",");

        if (colNames.length != colTypes.length)
            throw new QueryNewException(colNames.length, colTypes.length);

        validateColumnNames(colNames);
        int[] sqlColTypes = validateColumnTypes(colTypes);
        // Replaces each caller-supplied type name with the name rttExpr gives for its SQL code, so
        // the table stores that name rather than the caller's spelling.
        for (int i=0; i<colTypes.length; i++) {
            colTypes[i] = rttExpr.getSqlTypeName(sqlColTypes[i]);
        }
        return new QueryTable(0, colNames, colTypes, sqlColTypes);
    } // QueryNew()


    /**
     * Adds a column to a QueryTable only; any other object, including a CFX Query, throws
     * QueryTypeException. A CFML Array must be one-dimensional, and this is checked before the
     * query type.
     */
    public static final int QueryAddColumn(Object query, String columnName, List elements)
            throws ArrayDimensionException, QueryTypeException,
                   QueryColumnNameException, DuplicateColumnNameException {
        int col_num;
        if (elements instanceof Array) {
            int d = ((Array) elements).getDimension();
            if (d != 1)
                throw new ArrayDimensionException(d);
        }
        if (query instanceof QueryTable) {
            // The name is trimmed before validation, so surrounding spaces are allowed.
            columnName = columnName.trim();
            validateColumnName(columnName);
            // new Vector(elements) copies the element references into a fresh Vector. A result of
            // 0 is taken to mean the name already exists.
            col_num = ((QueryTable) query).addColumn(columnName, new Vector(elements));

    		if (col_num == 0)
    			throw new DuplicateColumnNameException(columnName);

            return col_num;
        } else {
            throw new QueryTypeException(query);
		}
    }

    // QueryAddColumn with a fourth argument specifies column type
    public static final int QueryAddColumn(Object query, String columnName, String columnType, List elements)
            throws ArrayDimensionException, QueryTypeException, 
                   QueryColumnNameException, DuplicateColumnNameException {
        // The type is checked first, so an unknown type leaves the query without the new column.
        int sqlType = isValidColumnType(columnType);
        int colNum = QueryAddColumn(query, columnName, elements);

        QueryTableMetaData meta = 
            (QueryTableMetaData) ((QueryTable) query).getMetaData();

        // Records the column's SQL type in the table metadata after the column has been added.
        meta.addColumnType(sqlType);
        return colNum;
    } // QueryAddColumn()


    public static final int QueryAddRow(Object query) {
        return QueryAddRow(query, 1);
    }


    /**
     * n must be at least 1, otherwise NegativeRowNumberException is thrown. A CFX Query gains rows
     * one at a time, and the method returns the value of the last addRow. A QueryTable gains all n
     * rows in one addRows call, and then its metadata types are reset.
     */
    public static final int QueryAddRow(Object query, int n)
            throws QueryTypeException, NegativeRowNumberException {
        if (n <= 0)
            throw new NegativeRowNumberException(n);

        int count;
        if (query instanceof com.allaire.cfx.Query) {
            count = ((com.allaire.cfx.Query) query).getRowCount();
            for (int i=0; i<n; i++) {
                count = ((com.allaire.cfx.Query) query).addRow();
            }
            return count;
        } else if (query instanceof QueryTable) {
            count = ((QueryTable) query).addRows(n);
            QueryTableMetaData meta = 
                (QueryTableMetaData) ((QueryTable) query).getMetaData();
            meta.resetTypes();
            return count;
        }else {
            throw new QueryTypeException(query);
		}
    }


    /**
     * Targets the last row, so after QueryAddRow the new row is the one set. On an empty query the
     * row count is 0, and the four-argument form then throws RowNumberOutOfBoundException.
     */
    public static final boolean QuerySetCell(Object query, String column_name, Object value)
            throws QueryTypeException, NoColumnInQueryException,
                   RowNumberOutOfBoundException, QueryColumnNameException {
        if (query instanceof QueryTable) {
            return QuerySetCell(query, column_name, value, 
                                    ((QueryTable) query).getRowCount());
        } else if (query instanceof com.allaire.cfx.Query) {
            return QuerySetCell(query, column_name, value, 
                                    ((com.allaire.cfx.Query) query).getRowCount());
        } else {
            throw new QueryTypeException(query);
		}
    }


    /**
     * row_number must lie in 1..row count. A missing column is reported before a bad row.
     * QueryTable values go through validateDataType, while a CFX Query stores value.toString().
     */
    public static final boolean QuerySetCell(Object query, String column_name, Object value, int row_number)
	        throws QueryTypeException, NoColumnInQueryException,
			       RowNumberOutOfBoundException, QueryColumnNameException {

        if (query instanceof QueryTable) {
            QueryTable q = (QueryTable) query;
            column_name = column_name.trim();
            validateColumnName(column_name);
            // findColumn returns 0 for an unknown name.
            int col = q.findColumn(column_name);
            int row = q.getRowCount();
			if (col == 0)
				throw new NoColumnInQueryException(column_name);
            else if (row_number <= 0 || row_number > row)
                throw new RowNumberOutOfBoundException(row_number);
            else {
                value = validateDataType(q, col, value);
                q.setField(row_number, col, value);
                return true;
            }

        } else if (query instanceof com.allaire.cfx.Query) {
            com.allaire.cfx.Query q = (com.allaire.cfx.Query) query;
            column_name = column_name.trim();
            validateColumnName(column_name);
			// getColumnIndex returns -1 for an unknown name.
			int col = q.getColumnIndex(column_name);
            int row = q.getRowCount();
            if (col == -1)
                throw new NoColumnInQueryException(column_name);
			else if (row_number <= 0 || row_number > row)
				throw new RowNumberOutOfBoundException(row_number);
			else {
				q.setData(row_number, col, value.toString());
                return true;
			}
        } else {
            throw new QueryTypeException(query);
		}
    }


    /**
     * The first character must be a letter, and each later one a letter, digit or underscore. For
     * example, "Name_1" passes, while "1abc" and "first name" throw QueryColumnNameException.
     */
    private static final String validateColumnName(String c) {
        int len = c.length();
        for (int i = 0; i < len; ++i) {
            char ch = c.charAt(i);
            if (i == 0) {
                if (Character.isLetter(ch)==false)
                    throw new QueryColumnNameException(c);
            } else if (Character.isLetter(ch) == false &&
                       Character.isDigit(ch) == false &&
                       ch != '_')
                throw new QueryColumnNameException(c);
        }
        return c;
    }

    /**
     * Converts only when the metadata knows this column's type. An empty string in a column that
     * is not VARCHAR, CHAR or LONGVARCHAR becomes null. Other values are mapped by
     * Parameter.getMappingValue.
     */
    private static final Object validateDataType(QueryTable query, int columnIndex, Object value) {
        QueryTableMetaData metadata = 
            (QueryTableMetaData) query.getMetaData();
        try {
            if (metadata != null && metadata.isTypeKnown(columnIndex)) {
                int sqlType = metadata.getColumnType(columnIndex);
                if (value != null && value instanceof String && value.equals("") &&
                        sqlType != Types.VARCHAR && sqlType != Types.CHAR &&
                        sqlType != Types.LONGVARCHAR) {
                    value = null;
                } else {
                  value = Parameter.getMappingValue(value, sqlType);
                }
            }
        } catch (coldfusion.sql.Parameter.DataTypeMismatchException dtex) {
            // A type mismatch reaches the caller. Any other SQLException is swallowed, and the
            // value is returned unconverted.
            throw dtex;
        } catch (java.sql.SQLException ex) { }

        return value;
    }
    
    public static final int isValidColumnType(String type) {
        // Upper-casing makes the lookup case-insensitive, but the exception reports the caller's
        // original spelling.
        String Type = type.toUpperCase();
        Integer itype = (Integer) rttExpr.supportedSqlTypes.get(Type);
        if (itype != null)  
        	return itype.intValue();
        else 
        	throw new QueryColumnTypeException(type);
    }

  public static class QueryTypeException extends ExpressionException {
   public String classname;
   public QueryTypeException(Object query) {
    // Records the runtime class name of the rejected argument.
    this.classname = query.getClass().getName();
   }
  }
  public static class ArrayDimensionException extends ExpressionException {
   public String size;
   public ArrayDimensionException(int s) {
    this.size = "" + s;
   }
  }
  public static class NoColumnInQueryException extends ExpressionException {
   public String col_name;
   public NoColumnInQueryException(String col) {
    this.col_name = col;
   }
  }
  public static class DuplicateColumnNameException extends ExpressionException {
   public String col_name;
   public DuplicateColumnNameException(String col) {
    this.col_name = col;
   }
  }
  public static class RowNumberOutOfBoundException extends ExpressionException {
   public String row_num;
   public RowNumberOutOfBoundException(int row) {
    this.row_num = "" + row;
   }
  }
  public static class QueryColumnNameException extends ExpressionException {
   public String col_name;
   public QueryColumnNameException(String col) {
    this.col_name = col;
   }
  }
  public static class QueryColumnTypeException extends ExpressionException {
   public String col_type;
   public QueryColumnTypeException(String coltype) {
    this.col_type = coltype;
   }
  }
  public static class QueryNewException extends ExpressionException {
   public int colNameSize;
   public int colTypeSize;

   public QueryNewException(int colNameSize, int colTypeSize) {
    this.colNameSize = colNameSize;
    this.colTypeSize = colTypeSize;
   }
  }
  public static class NegativeRowNumberException extends ExpressionException {
   public String row_num;
   public NegativeRowNumberException(int row) {
    this.row_num = "" + row;
   }
  }
}
