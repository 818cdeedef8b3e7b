package coldfusion.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a database table, read from a row of DatabaseMetaData.getColumns; TableMetaData
 * marks the primary key columns.
 */
public class ColumnMetaData {

	private String name;

	private int sqlType;

	private int columnSize;

	private int decimalDigits;

	private boolean nullable;

	private boolean pk;

	public ColumnMetaData(ResultSet rs) throws SQLException {
		name = rs.getString("COLUMN_NAME");
		sqlType = rs.getInt("DATA_TYPE");
		columnSize = rs.getInt("COLUMN_SIZE");
		decimalDigits = rs.getInt("DECIMAL_DIGITS");
		// columnNullableUnknown counts as nullable
		nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isPK() {
		return pk;
	}

	public void setPK(boolean pk) {
		this.pk = pk;
	}
}
