/*
 * Comparator that orders JDI ThreadReference objects by thread name; other types fail the cast.
 */
package coldfusion.debugger;

import com.sun.jdi.ThreadReference;

import java.util.Comparator;

class ThreadRefComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		ThreadReference t1 = (ThreadReference) o1;	
		ThreadReference t2 = (ThreadReference) o2;
		return t1.name().compareTo(t2.name());
	}

}
