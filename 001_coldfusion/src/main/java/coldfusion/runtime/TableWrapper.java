package coldfusion.runtime;

import coldfusion.sql.Table;
import java.io.Serializable;

/**
 * Serialized form of a Table (see Table.writeReplace): the wrapped imqTable and the prev and next tables. It is read back as a Table.
 */
public class TableWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The next and prev tables go into the stream with this one.
	 */
	private Object next;
	private Object prev;
	private Object imqTableWrapper;

	public Object getNext() {
		return next;
	}

	public void setNext(Object next) {
		this.next = next;
	}

	public Object getPrev() {
		return prev;
	}

	public void setPrev(Object prev) {
		this.prev = prev;
	}

	public Object getImqTableWrapper() {
		return imqTableWrapper;
	}

	public void setImqTableWrapper(Object imqTableWrapper) {
		this.imqTableWrapper = imqTableWrapper;
	}

	/**
	 * Deserializing yields a Table, never this wrapper.
	 */
	public Object readResolve() {
		return new Table(this);
	}
}
