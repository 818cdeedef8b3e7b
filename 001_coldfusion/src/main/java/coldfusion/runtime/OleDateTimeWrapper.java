package coldfusion.runtime;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Serialized form of an OleDateTime (see OleDateTime.writeReplace): the time in milliseconds.
 * It is read back as an OleDateTime.
 */
public class OleDateTimeWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Only the milliseconds survive; the object is rebuilt as a plain OleDateTime from them.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return new OleDateTime(time);
	}
}
