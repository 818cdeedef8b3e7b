package coldfusion.runtime;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Serialized form of a QueryVector (see QueryVector.writeReplace): its name and query table.
 * It is read back as a QueryVector.
 */
public class QueryVectorWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The table must be serializable itself, or writing fails.
	 */
	private Object table;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getTable() {
		return table;
	}

	public void setTable(Object table) {
		this.table = table;
	}

	/**
	 * Deserializing yields a QueryVector, never this wrapper.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return new QueryVector(this);
	}
}
