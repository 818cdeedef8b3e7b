/*
 * Wraps a String so iteration goes char by char through a StringCharacterIterator, and its size,
 * always available, is length() in UTF-16 chars.
 */
package coldfusion.runtime;

import java.util.Iterator;

public class CFStringIterable implements CFIterable {
	private final String str;
	public CFStringIterable( String str ) {
		this.str = str;
	}
	
	public Iterator iterator() {
		return new StringCharacterIterator( str );
	}
	
	public Object getObject() {
		return str;
	}
	
	public boolean canGetSize() {
		return true;
	}
	
	public int size() {
		return str.length();
	}
}
