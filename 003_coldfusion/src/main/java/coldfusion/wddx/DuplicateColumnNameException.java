/*
 * A record set exception that keeps the offending column name in a public field.
 */
package coldfusion.wddx;

public class DuplicateColumnNameException extends RecordSetException {
	public String colName;

	public DuplicateColumnNameException(String colName) {
		this.colName = colName;
	}
}
