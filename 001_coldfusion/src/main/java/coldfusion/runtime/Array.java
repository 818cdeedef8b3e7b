/*
 * Makes FastArray usable from several threads: each overridden mutator is synchronized on the
 * array instance and delegates to the superclass. Reads are inherited unchanged. Constructors take
 * a dimension, an optional element type name and an initial capacity that defaults to 10.
 * Duplicate makes a deep copy, and the metadata methods report this array's kind, dimension and
 * element type.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.RB;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronized CF array built on FastArray.
 */
public final class Array extends FastArray {

	public Array() {
		super();
	}

	public Array(int d) {
		this(d, 10);
	}
	
	public Array(int d, int initialcapacity) {
		super(d, initialcapacity);
	}
	
	public Array(int d, String type) {
		this(d, type, 10);
	}

    public Array(int d, String type, int initialcapacity) {
		super(d, type, initialcapacity);
	}
	
	
	public int getDimension() {
		return this.dimension;
	}

    /**
     * Registers src→dst in refCache before copying elements, so a nested reference back to src
     * resolves to dst instead of recursing forever. The copy keeps dimension and typeName and uses
     * the default capacity.
     */
    static Array Duplicate(Array src, IdentityHashMap refCache)
            throws IllegalAccessException {
        Array dst = new Array(src.dimension);
        dst.typeName = src.typeName;
        if (refCache == null)
            refCache = new IdentityHashMap();
        refCache.put(src, dst);
        for (int i = 0; i < src.size(); i++) {
            dst.add(ObjectDuplicator.duplicate(src.get(i), refCache));
        }
        return dst;
    }

	/**
	 * Every overridden mutator locks the same monitor, so an operation such as splice cannot
	 * interleave with a push from another thread.
	 */
	@Override
    public synchronized boolean add(Object o) {
	    return super.add(o);
	}

    @Override
    public synchronized boolean  addAll(Collection c) {
	    return super.addAll(c);
	}

    @Override
    public synchronized boolean  addAll(int i, Collection c) {
	    return super.addAll(i, c);
	}

    @Override
    public synchronized int push(Object o) {
		return super.push(o);
	}

    @Override
    public synchronized Object pop() {
		return super.pop();
	}

    @Override
    public synchronized int unshift(Object o) {
		return super.unshift(o);
	}

    @Override
    public synchronized Object shift() {
		return super.shift();
	}

    @Override
    public synchronized List splice(int index, int howMany, List replacements) {
		return super.splice(index, howMany, replacements);
	}

    @Override
    public synchronized void addElement(Object o) {
		super.addElement(o);
	}

    @Override
    public synchronized void insertElementAt(Object o, int i) {
		super.insertElementAt(o, i);
	}
	
    @Override
    public synchronized Object remove(int i) {
	    return super.remove(i);
	}
	
    @Override
    public synchronized void removeAllElements() {
		super.removeAllElements();
	}
	
    @Override
    public synchronized void removeElementAt(int i) {
		super.removeElementAt(i);
	}
	
    @Override
    public synchronized Object set(int i, Object newVal) {
	    return super.set(i, newVal);
	}

    @Override
    public synchronized void setElementAt(Object newVal, int i) {
		super.setElementAt(newVal, i);
	}
	
	/**
	 * Creates a Struct for metadata on first use. Later calls add to the existing map.
	 */
	public void addToMetaData(String key, Object value){
		if( this.metadata != null){
			this.metadata.put(key, value);
			return;
		}
		Map metadata= new Struct();
		metadata.put(key, value);
		this.metadata = metadata;
	}
    
    @Override
    protected Map getAdditionalMetadata() {
        // Adds the array kind, its dimension and the element data type, with labels read from the
        // resource bundle.
        Map additionalMetadata = new CaseInsensitiveMap();
        additionalMetadata.put(RB.getString(this, "Array.Type"), RB.getString(this, "Array.Type.Sync"));
        additionalMetadata.put(RB.getString(this, "Array.Dimensions"), this.dimension);
        ArrayUtil.populateDataTypeInfo(additionalMetadata,typeName);
        return additionalMetadata;
    }
}
