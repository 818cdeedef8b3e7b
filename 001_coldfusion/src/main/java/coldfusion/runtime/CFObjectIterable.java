/*
 * Adapts a runtime value to iteration: getIterator chooses an Iterator by the value's type,
 * iterator() turns a missing one into NotAnIteratorException, and the object is itself a
 * single-pass Iterator whose cursor is built on the first hasNext or next. skip, rest and
 * nextForDeref all consume that shared cursor, and size is meaningful only where canGetSize is
 * true.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.Row;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFObjectIterable implements CFIterable, Iterator {
	private final Object obj;
	/**
	 * Never reset once created, so after it is drained this object yields nothing more through
	 * hasNext, next, skip or rest.
	 */
	private Iterator itr; //Used for cf method invocation/dereferencing
	
	public CFObjectIterable( Object obj ) {
		this.obj = obj;
	}
	
	/**
	 * A null obj matches no type test in getIterator, so it also ends in NotAnIteratorException.
	 */
	public Iterator iterator() {
		Iterator it = getIterator(obj);
		if(it == null)
			throw new NotAnIteratorException();
		return it;
	}
	
	//Unvalidated and returned potentially null! Listed for others to invoke at their discretion
	static Iterator getIterator(Object obj) {
		// Checked first, so a value that is both Iterable and Map uses its own iterator rather
		// than its entry set.
		if(obj instanceof Iterable) //Supports built in collections and any other java.lang.Iterable
			return ((Iterable)obj).iterator();
		if( obj instanceof String )
			return new StringCharacterIterator( (String)obj );
		else if( obj instanceof TemplateProxy ) {
			try {
				// A null result falls through to the Map test below, so a proxy that is also a Map
				// yields its entries; any Throwable is wrapped in NotAnIteratorException.
				Iterator iterator = TemplateProxyIteratorUtil.getIteratorForTemplateProxy((TemplateProxy)obj);
				if(iterator != null) {
					return iterator;
				}
			}catch(Throwable t) {
				throw new NotAnIteratorException(t);
			}
		}
		else if(obj instanceof UDFMethod)
			return new UDFMethodIterator((UDFMethod)obj);
		else if(obj instanceof Iterator) //An iterator is used as is
			return (Iterator)obj;
		else if(obj instanceof QueryTable)
			return new QueryTableIterator((QueryTable)obj);
			
			
		if(obj instanceof Map)
			return ((Map)obj).entrySet().iterator();
		return null;
	}
	
	public Object getObject() {
		return obj;
	}
	
	public boolean canGetSize() {
		return obj instanceof List || obj instanceof String || obj instanceof QueryTable || (obj instanceof Map && !(obj instanceof TemplateProxy));
	}
	
	public int size() {
		if(obj instanceof List)
			return ((List)obj).size();
		else if( obj instanceof String )
			return ((String)obj).length();
		else if( obj instanceof QueryTable)
			return ((QueryTable)obj).getRowCount();
		else if(obj instanceof Map)
			return ((Map)obj).size();
		return -1;
	}
	
	//Iterates the rows of a query as structs, keeping the query's current row in step
	public static class QueryTableIterator implements Iterator {
		private QueryTable q;
		private Iterator itr;
		public QueryTableIterator(QueryTable q) {
			this.q = q;
		}
		/**
		 * On exhaustion the cached iterator is dropped and absolute(0) is called, so a later
		 * hasNext starts again from the first row.
		 */
		public boolean hasNext() {
			boolean hasNext = getIterator().hasNext();
			if(!hasNext && itr != null) {
				itr = null;
				q.absolute(0);
			}
			return hasNext;
		}
		
		public Object next() {
			Object next = getIterator().next();
			if(next instanceof Row) {
				next = CfJspPage._queryRowDataToStruct(next, q.getColumnList(), q.getMetaData());
				// Only Row elements are converted, and each one advances the query cursor by one;
				// other elements pass through unchanged.
				q.relative(1);
			}
			return next;
		}
		
		//dependent on internals of query object being stable
		private Iterator getIterator() {
			if(itr == null) {
				itr = q.getRowVector().iterator();
				q.absolute(0);
			}
			return itr;
		}
	}
	
	public static class NotAnIteratorException extends ApplicationException {
		private static final long serialVersionUID = 1L;

		public NotAnIteratorException() {
		}

		public NotAnIteratorException(Throwable e) {
			super(e);
		}
	}
	
	public static CFObjectIterable getIterable(Object obj) {
		return new CFObjectIterable(obj);
	}
	
	public boolean hasNext() {
		if( itr == null )
			itr = iterator();
		return itr.hasNext();
	}
	
	public Object next() {
		if( itr == null )
			itr = iterator();
		return itr.next();
	}
	
	/**
	 * Consumes at most steps - 1 elements and returns how many it consumed: skip(3) takes two and
	 * returns 2, leaving the third element next, while skip(1) takes none.
	 */
	public int skip( int steps ) {
		int i;
		for ( i = 0; i < steps - 1; i++) {
			if( !hasNext() )
				break;
			next();
		}
		return i;
	}
	
	public List rest( int skips ) {
		skip( skips );
		return rest();
	}
	
	public List rest( ) {
		// Returns null rather than an empty list when nothing remains.
		if( !hasNext() )
			return null;
		List restArray = new coldfusion.runtime.Array(1);
		do {
			restArray.add( next() );
		} while( hasNext() );
		return restArray;
	}
	
	//An alternative to dereferencing in order to inform / control some logic
	public Object nextForDeref(boolean forStruct) {
		if(hasNext())
			return next();
		// Exhaustion yields an empty immutable Map or List, chosen by forStruct, instead of an
		// exception.
		return forStruct ? Collections.emptyMap() : Collections.emptyList();
	}
	
	//An alternative to dereferencing in order to inform / control some logic
	public Object nextForDeref(boolean forStruct, Object defaultValue) {
		if(hasNext())
			return next();
		return forStruct ? Cast._Map(defaultValue) : Cast._List(defaultValue);
	}
}
