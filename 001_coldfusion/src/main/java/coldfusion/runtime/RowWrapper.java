package coldfusion.runtime;

import coldfusion.sql.imq.Row;
import java.io.Serializable;

/**
 * Serialized form of a query Row (see Row.writeReplace): id, previous row and data. It is read back as a Row.
 */
public class RowWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * The previous row is written into the stream along with this one, and so on back through its
	 * own prev.
	 */
	private Object prev;
	private Object[] rowData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getPrev() {
		return prev;
	}

	public void setPrev(Object prev) {
		this.prev = prev;
	}

	public Object[] getRowData() {
		return rowData;
	}

	public void setRowData(Object[] rowData) {
		this.rowData = rowData;
	}

	/**
	 * Deserializing yields a Row, never this wrapper.
	 */
	public Object readResolve() {
		return new Row(this);
	}
}
