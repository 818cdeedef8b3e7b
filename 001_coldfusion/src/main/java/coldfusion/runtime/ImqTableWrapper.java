package coldfusion.runtime;

import coldfusion.sql.imq.imqTable;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Serialized form of an imqTable (see imqTable.writeReplace): its rows, column names, counts,
 * metadata and the head and tail rows. It is read back as an imqTable, whose
 * imqTable(ImqTableWrapper) constructor relinks the rows.
 */
public class ImqTableWrapper implements Serializable {
	/**
	 * The fields' names and types are the serialized form. Renaming one or changing this id makes
	 * streams written earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private boolean cached;
	private int col_count;
	private String[] col_names;
	/**
	 * head, tail, metaData and the Vector's elements must be serializable themselves, or writing
	 * the wrapper throws NotSerializableException.
	 */
	private Object head;
	private Object tail;
	private Object metaData;
	private int row_count;
	private Vector rowVector;

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public int getCol_count() {
		return col_count;
	}

	public void setCol_count(int col_count) {
		this.col_count = col_count;
	}

	public String[] getCol_names() {
		return col_names;
	}

	public void setCol_names(String[] col_names) {
		this.col_names = col_names;
	}

	public Object getHead() {
		return head;
	}

	public void setHead(Object head) {
		this.head = head;
	}

	public Object getTail() {
		return tail;
	}

	public void setTail(Object tail) {
		this.tail = tail;
	}

	public Object getMetaData() {
		return metaData;
	}

	public void setMetaData(Object metaData) {
		this.metaData = metaData;
	}

	public int getRow_count() {
		return row_count;
	}

	public void setRow_count(int row_count) {
		this.row_count = row_count;
	}

	public Vector getRowVector() {
		return rowVector;
	}

	public void setRowVector(Vector rowVector) {
		this.rowVector = rowVector;
	}

	/**
	 * Deserializing yields an imqTable, never this wrapper.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return new imqTable(this);
	}
}
