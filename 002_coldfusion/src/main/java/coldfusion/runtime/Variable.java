package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.util.Map;

/**
 * Objects of this class are used for storing all variables / objects
 */
public final class Variable implements Map.Entry {
    Object value;
    String name;

    // a flag used for variables in a page scope: this flag is used to determine
    // whether to copy a variable or not when page scope is copied.
    boolean inScope = true;

    // contains Variable objects
    private MemoryTrackable container;

    // access modifier bits (coldfusion.compiler.AccessModifier) of a static variable
    private int accessModifier;

    // set for a variable declared final
    boolean isFinal;

    // set once the variable is assigned, even with null (kept when null values are preserved)
    boolean defined;

    public Variable(String name) {
        this.name = name;
    }

    public Variable(String name, Boolean isFinal) {
        this.name = name;
        this.isFinal = isFinal != null && isFinal.booleanValue();
    }

    public int getAccessModifier() {
        return accessModifier;
    }

    public void setAccessModifier(int accessModifier) {
        this.accessModifier = accessModifier;
    }

    // Flag bits of a static variable as the translation context records them: 0x1 implicit,
    // 0x2 final, the rest are access modifier bits.
    public static boolean isStaticImplicit(int flags) {
        return (flags & 0x0001) != 0;
    }

    public static boolean isStaticFinal(int flags) {
        return (flags & 0x0002) != 0;
    }

    public void set(Object v) {
        // An Array typed only as Object still goes through the copying overload, so it is never
        // stored by reference here.
        if (v instanceof Array)
            set((Array) v);
        else
            setInternal(v);
    }

    public void set(UDFMethod udf) {
        setInternal(udf);
    }

    public void set(Map map) {
        setInternal(map);
    }

    public void set(String str) {
        setInternal(str);
    }

    public void set(Number num) {
        setInternal(num);
    }

    public void set(Array ar) {
        if (ar == null) {
            setInternal(ar);
        } else {
            // array passed in should be set by copying as per CF behavior.
            setInternal(ArrayUtil.copy(ar));
        }
    }

    public void setArray(FastArray ar) {
        // sets the array directly, without copying
        setInternal(ar);
    }

    public void set(double d) {
        // Only whole numbers 0 through 10 use the shared cached wrapper. Negatives, values above
        // 10 and fractions such as 2.5 (where 2.5 - 2 != 0) get a new Double, so the index into
        // cachedDoubles is never out of range.
        if ((d < 0) || (d > 10) || (d - (int) d != 0))
            setInternal(new Double(d));
        else
            setInternal(cachedDoubles[(int) d]);
    }

    public void set(int i) {
        // Values 0 through 10 reuse the cached Integer. Any other value, including negatives,
        // allocates a new one.
        if ((i < 0) || i > 10)
            setInternal(new Integer(i));
        else
            setInternal(cachedIntegers[i]);
    }

    public void set(boolean b) {
        setInternal(b ? Boolean.TRUE : Boolean.FALSE);
    }

    private void setInternal(Object o) {
        // Setting the identical reference again returns early, so the memory tracker is not told
        // about a replacement that changes nothing.
        if (o == value)
            return;

        // The memory tracker is told before the field changes, while the old value can still be
        // passed to it next to the new one.
        if (container != null) {
            MemoryTrackerProxy mtp = container.getMemoryTrackerProxy();
            if (mtp != null)
                mtp.onReplace(name, o, value);
        }

        value = o;
        defined = true;
    }

    public boolean isDefined() {
        return value != null;
    }

    /**
     * The container's tracker is told the value is gone before it is cleared. The name is kept, so
     * the variable can be set again.
     */
    public void reset() {
        if (container != null) {
            MemoryTrackerProxy mtp = container.getMemoryTrackerProxy();
            if (mtp != null)
                mtp.onRemoveObject(value);
        }
        value = null;
        defined = false;
    }

    public Object getValue() {
        return value;
    }

    public Object getKey() {
        return name;
    }

    /**
     * Goes through set(Object), so an Array given as the new value is copied before it is stored.
     * The previous value is returned.
     */
    public Object setValue(Object newValue) {
        Object oldValue = value;
        set(newValue);
        return oldValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry))
            return false;

        Map.Entry e = (Map.Entry) o;
        // Equal only when the names match and the values compare through CfJspPage._compare. A
        // null value matches only a null value.
        return name.equals(e.getKey())
                && (value == null ? e.getValue() == null : CfJspPage._compare(value, e.getValue()) == 0);
    }

    public MemoryTrackable getContainer() {
        return container;
    }

    public void setContainer(MemoryTrackable m) {
        container = m;
    }

    @Override
    public String toString() {
        return '{' + name + ", " + value + '}';
    }

    // Cached wrappers for small values, to avoid creating new wrapper objects.
    private static final Double[] cachedDoubles = new Double[11];

    /**
     * Both tables hold 11 entries, indexes 0 through 10, matching the range checks in set(double)
     * and set(int).
     */
    private static final Integer[] cachedIntegers;
    static {
        for (int i = 0; i < cachedDoubles.length; i++)
            cachedDoubles[i] = new Double(i);

        cachedIntegers = new Integer[11];
        for (int i = 0; i < cachedIntegers.length; i++)
            cachedIntegers[i] = new Integer(i);
    }
}
