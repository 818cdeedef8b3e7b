/*
 * An ArrayList that notifies a single ConfigListListener after content changes and renders itself
 * as XML-like text. init stores the list name and item label and reads the comma-separated
 * name+".formats" entry from the service's resource bundle. add, clear and addAll always notify;
 * set notifies only when the new item differs, and remove(int) only when the removed item is
 * non-null. Mutations not overridden here, such as remove(Object) or removeAll, go straight to
 * ArrayList and notify nobody.
 */
package coldfusion.server;

import java.util.StringTokenizer;

public class ConfigList extends java.util.ArrayList {

	private String name;
	private String itemLabel;
	private String[] formats;
	private ConfigListListener listener;

	public synchronized void init(Service service, String name, String itemLabel) {
		this.name = name;
		this.itemLabel = itemLabel;
		this.formats = tokenize((String)service.getResourceBundle().get(name + ".formats"));
	}
	
	private void setChanged() {
		if( listener != null ) listener.listModified( this );
	}

	/**
	 * Holds one listener only: a later call replaces it, and null stops notifications.
	 */
	public void setListener( ConfigListListener listener ) {
		this.listener = listener;
	}

	/**
	 * With name "list", label "item" and items a, b this yields
	 * "<list>\n\t<item>a</item>\n\t<item>b</item>\n</list>\n"; with no label, items are appended
	 * back to back between the name tags.
	 */
	public synchronized String toString() {
		StringBuffer out = new StringBuffer();
		out.append( "<" + name + ">\n" );
		int size = size();
		for ( int i = 0; i < size; i++ ) {
			if ( itemLabel != null && itemLabel.length() != 0 ) {
				out.append( "\t<" + itemLabel + ">" + get( i ) + "</" + itemLabel + ">\n" );
			}
			else {
				out.append( get( i ) );
			}
		}
		out.append( "</" + name + ">\n" );
		return out.toString();
	}

	private String getFormatter( Object item ) {
		return null;
	}

	/**
	 * StringTokenizer drops empty tokens and does not trim, so "a,,b" gives two entries and "a, b"
	 * keeps " b"; null or empty input gives null.
	 */
	private String[] tokenize(String str) {
		if(str != null && str.length() != 0) {
			StringTokenizer t = new StringTokenizer(str, ",");
			String[] array = new String[t.countTokens()];
			int i = 0;
			while(t.hasMoreTokens()) { array[i++] = t.nextToken(); }
			return array;
		}
		return null;
	}

	public synchronized boolean add( Object item ) {
		super.add( item );
		setChanged();
		return true;
	}

	/**
	 * Reads the current element at i first (none when i is size()), and an item equal to
	 * the one already there is not inserted and fires no event.
	 */
	public synchronized void add( int i, Object item ) {
	    Object old = i < super.size() ? super.get( i ) : null;
	    if( !item.equals( old ) ) {
		super.add( i, item );
		setChanged();
	    }
	}

	public synchronized Object set( int i, Object item ) {
		Object old = super.set( i, item );
		if( !old.equals( item ) ) {
			setChanged();
		}
		return old;
	}

	public synchronized void clear() {
		super.clear();
		setChanged();
	}

	public synchronized boolean addAll( java.util.Collection t ) {
		super.addAll( t );
		setChanged();
		return true;
	}

	public synchronized  Object remove(int index) {
		Object value = super.remove( index );
		if( value != null ) setChanged();
		return value;
	}

}
