/*
 * Implements JStackTrace with the standard Thread stack APIs, formatting frames as text with the
 * constants shared through JStackTrace.
 */
package coldfusion.monitor.stack;

import java.util.Iterator;
import java.util.Map;

public class J5StackTrace implements JStackTrace {

	public J5StackTrace() {
	}

	/**
	 * Writes a header with the Java version, then for each live thread its quoted name, priority,
	 * id and state, followed by one indented "at" line per frame. Frames are read again per thread
	 * with getStackTrace rather than taken from the map's values.
	 */
	public String getAllStackTraces() {
		StringBuffer buff = new StringBuffer();
		buff.append(HEAD).append(JVERSION).append(systemLineSeparator).append(systemLineSeparator);
		Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
		Iterator<Thread> itr = m.keySet().iterator();
		Thread t = null;
		StackTraceElement stes[] = null;
		while (itr.hasNext()) {
			t = itr.next();
			buff.append(DQUOTE).append(t.getName()).append(DQUOTE).append(SPACE);
			buff.append(PRIO).append(EQUAL).append(t.getPriority()).append(SPACE);
			buff.append(TID).append(EQUAL).append(t.getId()).append(SPACE).append(t.getState().toString());
			stes = t.getStackTrace();
			for (int i = 0; i < stes.length; i++) {
				buff.append(systemLineSeparator);
				buff.append(AT).append(stes[i].toString());
			}
			buff.append(systemLineSeparator).append(systemLineSeparator);
		}
		return buff.toString();
	}

	/**
	 * Starts with a line separator and the top frame without an "at" prefix, then one prefixed
	 * line per lower frame; a thread with no frames gives an empty string.
	 */
	public String getStackTrace(Thread t) {
		StringBuffer buff = new StringBuffer();
		StackTraceElement stes[] = t.getStackTrace();
		if (stes.length != 0)
			buff.append(systemLineSeparator).append(stes[0].toString());
		for (int i = 1; i < stes.length; i++) {
			buff.append(systemLineSeparator);
			buff.append(AT).append(stes[i].toString());
		}
		return buff.toString();
	}

	@Override
	public StackTraceElement[] getStackTraceElements(Thread t) {
		return t.getStackTrace();
	}

}
