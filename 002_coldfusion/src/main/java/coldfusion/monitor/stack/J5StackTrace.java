package coldfusion.monitor.stack;

import java.util.Iterator;
import java.util.Map;

public class J5StackTrace implements JStackTrace {

	public String getAllStackTraces() {
		
		StringBuffer buff = new StringBuffer();
		
		// JVERSION and systemLineSeparator are taken from the JStackTrace interface.
		buff.append("Full thread dump Java ").append(JVERSION).append(systemLineSeparator).append(systemLineSeparator);
		
		Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
		Iterator<Thread> itr = m.keySet().iterator();
		
		Thread t = null;
		StackTraceElement[] stes = null;
		
		// The order of threads follows the map that Thread.getAllStackTraces returns and is not
		// defined.
		while(itr.hasNext()) {
			t = itr.next();
			
			buff.append("\"").append(t.getName()).append("\"").append(" ");
			buff.append("prio").append("=").append(t.getPriority()).append(" ");
			buff.append("tid").append("=").append(t.getId()).append(" ").append(t.getState().toString());
			
			stes = t.getStackTrace();
			for(int i=0; i<stes.length; i++) {
				buff.append(systemLineSeparator);
				buff.append("     at ").append(stes[i].toString());
			}
			
			buff.append(systemLineSeparator).append(systemLineSeparator);  //separating two stack traces of two different threads by two line separator(s)
		}	
		
		return buff.toString();
	}

	public String getStackTrace(Thread t) {		
		StringBuffer buff = new StringBuffer();
		
		StackTraceElement[] stes = t.getStackTrace();
		
		// a thread that is not alive has an empty stack trace
		if (stes.length > 0) {
			buff.append(systemLineSeparator).append(stes[0].toString()); //seperate first line of stack trace with line separator
		}
		for (int i=1; i<stes.length; i++) {
			buff.append(systemLineSeparator);
			buff.append("     at ").append(stes[i].toString());
		}
		
		return buff.toString();
	}

	public StackTraceElement[] getStackTraceElements(Thread t) {
		return t.getStackTrace();
	}

}
