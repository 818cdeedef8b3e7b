package coldfusion.runtime;

import coldfusion.image.Image;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;
import coldfusion.util.FastHashtable;
import coldfusion.xml.XmlNodeList;

import com.allaire.cfx.Query;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Duplicates a subset of Java objects ( Array, Struct, CFComponent, Query, XML, ... )
 */
public class ObjectDuplicator {
	
	/**
	 * A top-level method for duplicating an object.
	 * @param obj An object to duplicate;
	 * @return A duplicate of the source obj;
	 * @throws IllegalAccessException if an error occurs during copy
	 */
	public static Object duplicate(Object obj) throws IllegalAccessException {
		return duplicate(obj, null);
	}
	
	/**
	 * The method which encapsulates all logic for duplicating an object. It should be used in all cases, except for top-level call.
	 * 
	 * @param obj An object to duplicate;
	 * @param refCache A hash of objects for cyclic dependecies control.
	 * @return A duplicate of the source obj.
	 * @throws IllegalAccessException if an error occurs during copy
	 */
	public static Object duplicate(Object obj, IdentityHashMap refCache) throws IllegalAccessException {
		
		// null itself
		if (obj == null) {
			return null;
		}
		
		// immutable wrappers and primitives are returned as is
		if ( obj instanceof Number || obj instanceof Boolean || obj instanceof String || obj.getClass().isPrimitive()) {
			return obj;
		}
		
		if(obj instanceof Throwable)
		{
			// A Throwable is converted into a map rather than copied.
			return Cast._Map(obj);
		}
		
		if ( obj instanceof Image ) {
			return new Image( (Image) obj );
		}
		
		if((obj instanceof PDFDocWrapper)) {
			PDFDocWrapper source = (PDFDocWrapper)obj;
			return PDFDocWrapper.deepCopy(source, source.getPassword());
		}
		
		// Numbers, Strings, Throwables, Images and PDFs are handled before the cache exists, so
		// repeated references to them are not shared in the copy.
		if (refCache == null) {
			refCache = new IdentityHashMap();
		}
		
		// Each source object is keyed by identity, so an object reached twice is copied once and
		// the copy keeps that sharing.
		Object newObj = refCache.get(obj);
		
		if (newObj == null) {
			newObj = _duplicate(obj, refCache);
			refCache.put(obj, newObj);
		}
		
		return newObj;
	}
	
	/**
	 * A copy of a query, made the way duplicate copies one.
	 */
	public static QueryTable duplicateQueryTable(QueryTable query) throws IllegalAccessException, SQLException {
		return new QueryTable(query);
	}

	/**
	 * Actual work
	 * @param obj
	 * @param refCache
	 * @return Duplicate object
	 * @throws IllegalAccessException
	 */
	private static Object _duplicate(Object obj, IdentityHashMap refCache) throws IllegalAccessException {
		// duplicate date
		if ( obj instanceof Date ) {
			return ( (Date) obj).clone();
		}
		// duplicate array
		else if ( obj instanceof Array ) {
			return Array.Duplicate( (Array) obj, refCache );
		}
		// this is java array
		else if ( obj.getClass().isArray() ) {
			return duplicateJavaArray(obj, refCache);
		}
		//duplicate the column object
		else if(obj instanceof QueryColumn) {
			return((QueryColumn) obj).clone();
		}
		// this is java list that can have generic objects
		else if ( obj instanceof List ) {
			return duplicateList( (List) obj, refCache);
		}
		// this is a struct
		else if (obj instanceof Struct) {
			return ((Struct) obj).duplicate(refCache);
		}
		// this is a query
		else if (CFPage.IsQuery(obj)) {
			try {
				if (obj instanceof QueryTable)
					return new QueryTable((QueryTable) obj);
				else
					return new QueryTable((Query) obj);
			} catch (SQLException sqlExp) {
				// The SQL cause is not kept; only this message is passed on.
				throw new IllegalAccessException("Due to SQL Exception");
			}
		}
		// duplicate xml node
		else if ((obj instanceof XmlNodeList)) {
			return ((XmlNodeList) obj).Duplicate();
		}
		else if (CFPage.IsCustomFunction(obj)){
			return obj;
		}
		else if ( obj instanceof TemplateProxy ) {
			return ((TemplateProxy) obj).duplicate(refCache);
		}
		// bound method invokers are shared, not copied
		else if (obj instanceof Invokable) {
			return obj;
		}
		else if ( obj instanceof Map ) {
			Map scopeObj = (Map) obj;
			Map structCopy = new Struct();
			// The copy is registered before its children are duplicated, so a cycle that leads
			// back to this map resolves to the partly built copy instead of recursing without end.
			refCache.put(obj, structCopy);
			
			Iterator i = scopeObj.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				// Every key is cast to String, so a map with a non-String key throws
				// ClassCastException.
				String key = (String) e.getKey();
				Object value = e.getValue();
				structCopy.put(key, duplicate(value, refCache));
			}
			return structCopy;			
		} else {
			// Any other type is returned as is, so the copy shares it with the original.
			return obj;
		}
	}
	
	/**
	 * Gets a duplicate for Java List
	 * 
	 * @param original A list to duplicate.
	 * @return Duplicate
	 * @throws IllegalAccessException
	 */
	private static List duplicateList(List original, IdentityHashMap refCache) throws IllegalAccessException {
		List copy = new ArrayList(original.size());
		// Registered before the elements are copied, so self-referencing lists terminate.
		refCache.put(original, copy);
		ListIterator e = original.listIterator();
		while ( e.hasNext() ) {
			Object curObj = e.next();
			copy.add( duplicate(curObj, refCache) );
		}
		return copy;
	}
	
	/**
	 * Gets the duplicate for java array.
	 * 
	 * @param obj
	 * @param refCache
	 * @return Duplicate
	 * @throws IllegalAccessException
	 */
	private static Object duplicateJavaArray( Object obj, IdentityHashMap refCache) throws IllegalAccessException {
		int len = java.lang.reflect.Array.getLength(obj);
		
		Object dst = java.lang.reflect.Array.newInstance(obj.getClass().getComponentType(), len);
		
		// Registered before any element is copied, for the same cycle handling.
		refCache.put(obj, dst);
		
		if (obj.getClass().getComponentType().isPrimitive()) {
			// Primitive arrays have no references to follow, so a plain copy is enough.
			System.arraycopy( obj, 0, dst, 0, len );
		} else {
			for ( int i = 0; i < len; i++ ) {
				Object src = java.lang.reflect.Array.get(obj, i);
				java.lang.reflect.Array.set(dst, i, duplicate(src, refCache));
			}
		}
		return dst;
	}
	
	public static class UnableToDuplicateCFCException extends ExpressionException {
		public UnableToDuplicateCFCException( Throwable th ) {
			super( th );
		}
	}
	
}
