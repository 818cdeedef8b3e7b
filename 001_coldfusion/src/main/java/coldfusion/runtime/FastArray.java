/*
 * Implements the runtime array as an ArrayList with a dimension of 1 to 3 and an optional declared
 * element type. The overridden add, push, insert and set methods pass each value through cast,
 * which converts it or rejects it. addAll only validates, and it stores the given objects
 * unchanged. Each change is reported to the MemoryTrackerProxy when one is attached. push, pop,
 * shift, unshift and splice build on the same tracked calls, and writeReplace serializes through
 * ArrayWrapper.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.util.TemplateProxyUtil;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.Table;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FastArray extends ArrayList implements MemoryTrackable, CFComparable {
	
	protected int dimension;
	/**
	 * Null means no tracking; every notifying method checks it first.
	 */
	protected transient MemoryTrackerProxy mtProxy;
	/**
	 * Null or empty means untyped; the typed constructor replaces a component short name with its
	 * full name.
	 */
	protected String typeName;
	public Map metadata;

	public FastArray() {
		super();
		dimension = 1;
	}
	
	public FastArray(int d)
	{
		this(d, 10);
	}

	public FastArray(int d, int initialcapacity)
	{
		super(initialcapacity);
		if (d < 1 || d > 3)
		    throw new ArrayConstructorDimensionException(d);

		dimension = d;
	}

	public FastArray(int d, String t) 
	{
		this(d, t, 10);
	}

	public FastArray(int d, String type, int initialcapacity) 
	{
		super(initialcapacity);
		// The dimension is checked before the type, e.g. FastArray(4, "string") throws
		// ArrayConstructorDimensionException.
		if (d < 1 || d > 3)
		    throw new ArrayConstructorDimensionException(d);
		dimension = d;
		typeName = type;
		TypedArrayValidationResult res = TypedCollectionUtil.isValidDataType(type);
		if (!res.isValid()) {
			throw new TypedCollectionUtil.TypedArrayInvalidDataTypeException(type);
		}
		if (res.isCFComponent()) {
			typeName = res.getCfcFullyQualiFiedName(); // Convert shortName to the Full Name.
		}
	}

	public int getDimension() {
		return dimension;
	}
	
	public int getScopeType()
	{
		return -1;
	}

	public MemoryTrackerProxy getMemoryTrackerProxy()
	{
		return mtProxy;
	}
	
	synchronized public void setMemoryTrackerProxy(MemoryTrackerProxy mtp)
	{
		this.mtProxy = mtp;
	}

  /**
   * Get an iterator over the values of a MemoryTrackable object.
   */
  public Iterator valuesIterator() {
    return iterator();
  }

	/**
	 * Equal to any List of the same length whose elements match pairwise: two nulls match,
	 * CFComparable elements compare through objectEquals with the same cirRefMap, and others
	 * through equals.
	 */
	public boolean objectEquals(Object o, IdentityHashMap<Object, Map> cirRefMap)
	{
	    if (o == this)
	        return true;
	    if (!(o instanceof List))
	        return false;
	    ListIterator e1 = listIterator();
	    ListIterator e2 = ((List)o).listIterator();
	    Object o1;
	    Object o2;
	    while(e1.hasNext() && e2.hasNext()) {
	        o1 = e1.next();
	        o2 = e2.next();
	        if ( o1 == null ) {
	        	if ( o2 != null ) {
	        		return false;
	        	}
	        } else if ( o1 instanceof CFComparable ) {
	        	if ( !((CFComparable)o1).objectEquals(o2, cirRefMap) ) {
	        		return false;
	        	}
	        } else if (!o1.equals(o2)) {
	            return false;
	        }
	    }
	    // Both iterators must be exhausted, so a shorter list with a matching prefix is unequal.
	    return !(e1.hasNext() || e2.hasNext());
	}

	public boolean add(Object o)
	{
		o = cast(o);
		boolean ret = super.add(o);
		if (mtProxy != null)
			mtProxy.onAddObject(o);
		return ret;
	}
	
	/**
	 * Returns the new size, e.g. 3 after pushing onto a two-element array.
	 */
	public int push(Object o)
	{
		o = cast(o);
		super.add(o);
		if (mtProxy != null)
			mtProxy.onAddObject(o);
		return size();
	}
	
	/**
	 * Runs only for typed arrays and throws on the first bad element. A QueryColumn is judged by
	 * the type name of column 1 in its parent table's metadata and passes for type any.
	 */
	private void validateCollection(Collection c) {
		if (typeName != null && !typeName.isEmpty()) {
			if (c != null) {
				if (c instanceof QueryColumn) {
					if ("any".equalsIgnoreCase(typeName))
						return;
					Table table = ((QueryColumn) c).getParentTable();
					if (table.getMeta() != null) {
						String colTypeName = table.getMeta().getColumnTypeName(1);
						if (!TypedCollectionUtil.checkForQueryColumnType(colTypeName, typeName)) {
							throw new ArrayInvalidTypeInsertException(c, typeName, TypedCollectionUtil.getObjectType(c));
						}
					}
				} else {
					Iterator iter = c.iterator();
					while(iter.hasNext()) {
						Object valObj = iter.next();
						cast(valObj);
					}
				}
			}
		} 
	}
	
	public void validateElementType(Object o)
	{
		cast(o);
	}
	
	/**
	 * For typed arrays of dimension above 1, every value is returned unchanged. Otherwise null
	 * passes, and an Array passes if its dimension and type match. A typed array converts other
	 * values with castToDeclaredType and throws if that yields null; an untyped array stores them
	 * as given.
	 */
	private Object cast(Object o)
	{
		if(dimension > 1 && typeName != null && !typeName.isEmpty()) {
			if ( o == null || o instanceof Array ) {
				return o;
			}
		} else if (o == null || (o instanceof Array && dimension == ((Array) o).dimension && typeName != null && typeName.equals(((Array)o).typeName))) {
			return o;
		} else if (typeName != null && !typeName.isEmpty()) {
			if (o == null) return o;
			Object obj = TypedCollectionUtil.castToDeclaredType(o, typeName);
			if (obj == null) {
				Object objVal = o;
				// For a component instance the error reports its short component name instead of
				// the object.
				if (o instanceof TemplateProxy) {
					objVal = TemplateProxyUtil.getLastWord(TemplateProxyUtil.getComponentFullName(((TemplateProxy)o).page));
				}
				throw new ArrayInvalidTypeInsertException(objVal, typeName, TypedCollectionUtil.getObjectType(o));
			} else {
				return obj;
			}
		}
		return o;
	}
	
	
	public boolean addAll(Collection c)
	{
		validateCollection(c);
		boolean ret = super.addAll(c);
		if (mtProxy != null)
			mtProxy.onAddCollection(c);
		return ret;
	}
	public boolean addAll(int i, Collection c)
	{
		validateCollection(c);
		boolean ret = super.addAll(i, c);
		if (mtProxy != null)
			mtProxy.onAddCollection(c);
		return ret;
	}
	public void addElement(Object o)
	{
		o = cast(o);
		super.add(o);
		if (mtProxy != null)
			mtProxy.onAddObject(o);
	}

	public void insertElementAt(Object o, int i)
	{
		o = cast(o);
		super.add(i, o);
		if (mtProxy != null)
			mtProxy.onAddObject(o);
	}

	/**
	 * The tracker hears only about non-null removed values.
	 */
	public Object remove(int i)
	{
		Object o = super.remove(i);
		if (o != null && mtProxy != null)
			mtProxy.onRemoveObject(o);
		return o;
	}
	
	public Object pop()
	{
		int currentSize = size();
		if (currentSize == 0) {
			throw new EmptyArrayPopException();
		}
		Object o = super.remove(currentSize-1);
		if (o != null && mtProxy != null)
			mtProxy.onRemoveObject(o);
		return o;
	}
	
	public int unshift(Object o)
	{
		insertElementAt(o, 0);
		return size();
	}
	
	public Object shift()
	{
		if (size() == 0) {
			throw new EmptyArrayShiftException();
		}
		return remove(0);
	}
	
	/**
	 * Removes howMany values at the 1-based index and inserts replacements there, then returns the
	 * removed values. A negative index counts from the end (size 5, index -2 gives start 4). An
	 * index of 0, or one too negative, gives 1, and an index past the end appends. For
	 * [a,b,c,d,e], splice(2, 2, [x]) removes b, inserts x, then removes c, which leaves [a,x,d,e]
	 * and returns [b,c].
	 */
	public List splice(int index, int howMany, List replacements) {
		
		List resultList = new ArrayList();
		int start = 0;
		int arrSize = size();
		
		if (index < 0) {
			if (Math.abs(index) > arrSize) {
				start = 1;
			}
			else {
				start = arrSize + index + 1;
			}
		}
		else if (index == 0) {
			start = 1;
		}
		else {
			start = (index > arrSize) ? (arrSize + 1) : index;
		}
		
		if (howMany < 0)
			howMany = 0;
			
		int removeIndex = 0;
		
		boolean canRemove = howMany > 0;
		int replacementSize = replacements.size();
		boolean canReplace = replacementSize > 0;
		int repIndex = 1;
		
		// Clamps the count to the values that exist from start, e.g. size 5, start 4, howMany 10
		// gives 2.
		howMany = (start + howMany - 1 > arrSize) ? (arrSize - start + 1) : howMany;
		
		if (replacementSize != 0) {
			// Each pass removes one value at i while removals remain, then inserts one replacement
			// at i and steps i past it; arrSize keeps the size from before the loop.
			for (int i = (start-1), j = repIndex; j <= replacementSize || removeIndex < howMany;) {
				if (i < arrSize || j <= replacementSize) {						
						
					if (canRemove && i < arrSize && removeIndex < howMany) {
						resultList.add(remove(i));
						removeIndex++;
					}
					
					if (canReplace && j <= replacementSize) {
						insertElementAt(replacements.get(repIndex-1), i);
						repIndex++;
						i++;
						j++;
					}
				}
				else
					break;
			}
		}
		else {
			
			// Every removal uses the same index, because later values shift down into it.
			for (int i = (start-1); removeIndex < howMany;) {
				
				if (canRemove && i < arrSize && removeIndex < howMany) {
					resultList.add(remove(i));
					removeIndex++;
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Resets the tracker as a whole instead of reporting each value.
	 */
	public void removeAllElements()
	{
		super.clear();
		if (mtProxy != null)
			mtProxy.resetMemory();
	}
	/**
	 * Unlike remove(int), this reports the old value even when it is null.
	 */
	public void removeElementAt(int i)
	{
		Object o = get(i);
		super.remove(i);
		if (mtProxy != null)
			mtProxy.onRemoveObject(o);
	}
	/**
	 * Pads with nulls through add; a smaller size leaves the array unchanged.
	 */
	void setSize(int size)
	{
		ensureCapacity(size);
		while(size() < size)
			add(null);
	}	
	public Object set(int i, Object newVal)
	{
		newVal = cast(newVal);
		Object oldVal = super.set(i, newVal);
		if (mtProxy != null)
			mtProxy.onReplace(newVal, oldVal);
		return oldVal;
	}
	public void setElementAt(Object newVal, int i)
	{
		newVal = cast(newVal);
		Object oldVal = get(i);
		super.set(i, newVal);
		if (mtProxy != null)
			mtProxy.onReplace(newVal, oldVal);
	}

	/**
	 * Java serialization writes an ArrayWrapper with a copy of the values, the dimension and the
	 * type name in place of this list.
	 */
	public Object writeReplace() {
		ArrayWrapper arrayWrapper = new ArrayWrapper();
		arrayWrapper.setDimension(dimension);
		ArrayList v = new ArrayList(this);
		arrayWrapper.setValueList(v);
		arrayWrapper.setTypeName(typeName);
		return arrayWrapper;
	}

	/**
	 * Overlays the stored metadata on freshly derived entries, so stored keys win on clashes.
	 */
	public final Map getMetaData() {
		Map copy = getAdditionalMetadata();
		if (metadata != null ) {
			if ( copy == null ) {
				copy = new CaseInsensitiveMap();
			}
			copy.putAll(metadata);
		}
		return copy;
	}
	
	/**
	 * Keeps the given map by reference and returns the same merged view that getMetaData builds.
	 */
	public Map setMetaData(Map metadata) {
		this.metadata = metadata;
		
		Map copy = getAdditionalMetadata();
		if ( copy == null ) {
			copy = new CaseInsensitiveMap();
		}
		copy.putAll(metadata);
		return copy;
	}

	/**
	 * Recomputed on each call from the dimension and typeName.
	 */
	protected Map getAdditionalMetadata() {
		Map additionalMetadata = new CaseInsensitiveMap();

		additionalMetadata.put(RB.getString(this, "Array.Type"), RB.getString(this, "Array.Type.Unsync"));
		additionalMetadata.put(RB.getString(this, "Array.Dimensions"), Integer.valueOf(dimension));
		ArrayUtil.populateDataTypeInfo(additionalMetadata, typeName);
		return additionalMetadata;
	}
	
}
