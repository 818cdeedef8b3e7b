/*
 * Implements the script-level array as a synchronized Vector that records its dimension (1 to 3)
 * and, once a memory tracker proxy is attached, reports each element added, removed or replaced
 * through the overridden Vector mutators. The static Array* functions accept any List, so they
 * also work on plain lists. Dimension rules apply only where dimensionOf finds an Array, because
 * every other List counts as one-dimensional. Multi-dimensional arrays hold Array elements exactly
 * one dimension lower, which ArrayAppend, ArrayInsertAt, ArrayPrepend, ArraySet and
 * checkArrayAssignmentDimensionality each enforce. Serialization substitutes an ArrayWrapper
 * through writeReplace.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.Utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *
 * ColdFusion's array class.
 *
 */

public final class Array extends Vector implements MemoryTrackable {

    /*
     * Constructors
     */
    public Array() {
        super();
        // The no-arg constructor bypasses the range check in Array(int, int) and always yields a
        // one-dimensional array.
        dimension = 1;
    }

    public Array(int d) {
        // Delegates with an initial capacity of 10, so d is range-checked there.
        this(d, 10);
    }

    public Array(int d, int initialcapacity) {
        super(initialcapacity);
        // Only dimensions 1, 2 and 3 are accepted; 0 or 4 throws before the field is set.
        if (!(d >= 1 && d <= 3))
            throw new ArrayConstructorDimensionException(d);
        dimension = d;
    }

    /**
     * Copies the list structure recursively. Each element that CFPage.IsArray accepts, other than
     * a Java array, is converted by Cast._Array and copied again; Java arrays and all other values
     * are shared by reference. The result keeps the source's dimension, so a plain List copies as
     * one-dimensional.
     */
    static Array copy(List src) {
        Array result = new Array();
        List lst = (List) src;
        result.dimension = dimensionOf(src);
        int count = src.size();
        for (int i = 0; i < count; i++)
            if (CFPage.IsArray(lst.get(i)) && !lst.get(i).getClass().isArray())
                result.addElement(copy(Cast._Array(lst.get(i))));
            else
                result.addElement(lst.get(i));
        return result;
    }

    static Array Duplicate(Array src) throws IllegalAccessException {
        return Duplicate(src, null);
    }

    /**
     * Deep-copies through ObjectDuplicator, sharing one identity map across the whole traversal.
     * src is mapped to dst before any element is duplicated, so the map already holds this array
     * when its elements are visited. The dimension is carried over through the range-checked
     * constructor.
     */
    static Array Duplicate(Array src, IdentityHashMap refCache)
            throws IllegalAccessException {
        Array dst = new Array(src.dimension);
        if (refCache == null)
            refCache = new IdentityHashMap();
        refCache.put(src, dst);
        for (int i = 0; i < src.size(); i++) {
            Object obj = src.elementAt(i);
            dst.addElement(ObjectDuplicator.duplicate(obj, refCache));
        }
        return dst;
    }

    public int getDimension() {
        return dimension;
    }

    /*
     * Utility methods.
     */
    public static boolean ArrayAppend(List v, Object obj) {
        // For a multi-dimensional Array, the value must itself be an Array exactly one dimension
        // lower; a 3D target, for example, accepts only 2D arrays. Plain lists accept any value.
        // The value passes through CfJspPage._arrayAssign before it is stored.
        if (v instanceof Array) {
            Array a = (Array) v;
            if (a.getDimension() > 1) {
                if (!(obj instanceof Array))
                    throw new ArrayGenericMultiDimException();
                else if (((Array) obj).getDimension() + 1 != a.getDimension())
                    throw new ArrayGenericMultiDimException();
            }
        }
        try {
            v.add(CfJspPage._arrayAssign(obj));
            return true;
        } catch (UnsupportedOperationException e) {
            // Lists that cannot grow, such as fixed-size or unmodifiable ones, signal
            // UnsupportedOperationException. It is reported as this function being unsupported for
            // the list's class; the other mutating functions handle it the same way.
            throw new UnsupportedFunctionException("ArrayAppend", v.getClass()
                    .getName());
        }
    }

    /**
     * Averages through ArraySum, then divides the BigDecimal sum by the element count with
     * CfJspPage._divideBD; for [1, 2, 6] that is 9 / 3 = 3.0. An empty list returns 0 instead of
     * dividing by zero.
     */
    public static double ArrayAvg(List v) {
        int count = v.size();
        verifySingleDimension(v);
        if (v.size() == 0)
            return 0D;
        else {
            double arraySum = ArraySum(v);
            BigDecimal arraySumObj = new BigDecimal(arraySum);
            return CfJspPage._divideBD(arraySumObj, new BigDecimal(count))
                    .doubleValue();
        }
    }

    public static boolean ArrayClear(List v) {
        v.clear();
        return true;
    }

    public static boolean ArrayDeleteAt(List v, int pos) {
        // Positions are 1-based and valid values run from 1 to size, so pos 3 removes index 2, and
        // any position on an empty list throws.
        if (pos <= 0 || pos > v.size())
            throw new InvalidArrayIndexException(pos, v.size());
        v.remove(pos - 1);
        return true;
    }

    public static boolean ArrayInsertAt(List v, int pos, Object val) {
        // Insertion also requires an existing position, so pos = size + 1 is rejected. The new
        // value lands before the element currently at pos.
        if (pos <= 0 || pos > v.size())
            throw new InvalidArrayIndexException(pos, v.size());
        int listDimension = dimensionOf(v);
        if (listDimension > 1) {
            if (!(val instanceof Array))
                throw new ArrayGenericMultiDimException();
            Array valArray = (Array) val;
            if (valArray.getDimension() + 1 != listDimension)
                throw new ArrayGenericMultiDimException();
        }

        try {
            v.add(pos - 1, CfJspPage._arrayAssign(val));
            return true;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayInsertAt", v.getClass()
                    .getName());
        }
    }

    public static boolean ArrayIsDefined(List v, int pos) {
        // An element that is null counts as undefined, while positions outside 1..size throw
        // rather than return false.
        if (pos <= 0 || pos > v.size())
            throw new InvalidArrayIndexException(pos, v.size());
        Object o = v.get(pos - 1);
        return null != o;
    }

    public static boolean ArrayIsEmpty(List v) {
        // A null list is reported as not empty rather than throwing.
        return v != null && v.size() == 0;
    }

    public static int ArrayLen(List array) {
        return array.size();
    }

    public static double ArrayMax(List v) {
        verifySingleDimension(v);
        // An empty list returns 0. Otherwise the first element seeds the maximum, so all-negative
        // input such as [-5, -2] yields -2 rather than 0. Any exception from the numeric cast is
        // reported with the 1-based position of the offending element.
        double max = 0D;
        for (int i = 0, vsize = v.size(); i < vsize; i++)
            try {
                if (i == 0)
                    max = Cast._double(v.get(i));
                else {
                    double comp = Cast._double(v.get(i));
                    if (comp > max)
                        max = comp;
                }
            } catch (Exception e) {
                throw new ValueNotNumericException(i + 1);
            }

        return max;
    }

    public static double ArrayMin(List v) {
        verifySingleDimension(v);
        // Mirrors ArrayMax with the comparison reversed: [4, 1, 7] gives 1, and an empty list
        // gives 0.
        double min = 0D;
        for (int i = 0, vsize = v.size(); i < vsize; i++)
            try {
                if (i == 0)
                    min = Cast._double(v.get(i));
                else {
                    double comp = Cast._double(v.get(i));
                    if (comp < min)
                        min = comp;
                }
            } catch (Exception e) {
                throw new ValueNotNumericException(i + 1);
            }

        return min;
    }

    public static boolean ArrayPrepend(List v, Object val) {
        // Applies the same dimension rule as ArrayAppend, then inserts at index 0, shifting every
        // existing element up by one.
        if (v instanceof Array) {
            Array a = (Array) v;
            if (a.getDimension() > 1) {
                if (!(val instanceof Array))
                    throw new ArrayGenericMultiDimException();
                else if (((Array) val).getDimension() + 1 != a.getDimension())
                    throw new ArrayGenericMultiDimException();
            }
        }
        try {
            v.add(0, CfJspPage._arrayAssign(val));
            return true;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayPrepend", v.getClass()
                    .getName());
        }
    }

    public static boolean ArrayResize(List v, int size) {
        // A size of zero or less is rejected, and a list already at least size long is left
        // untouched, since resizing only grows.
        if (size <= 0)
            throw new ArrayResizeException();
        if (v.size() >= size)
            return true;

        // The padding value is null for lists other than Array and for 1D arrays. For a
        // multi-dimensional array it is an empty array one dimension lower.
        Object foo = null;
        if (!(v instanceof Array)) {
        } else
            if (((Array) v).getDimension() == 1) {
        } else {
            int newdim = ((Array) v).getDimension() - 1;
            // Only one Array is created here; each padded slot receives the result of passing that
            // same object through CfJspPage._arrayAssign.
            foo = new Array(newdim);
        }

        try {
            for (int i = v.size(); i < size; i++)
                v.add(CfJspPage._arrayAssign(foo));

            return true;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayResize", v.getClass()
                    .getName());
        }
    }

    public static boolean ArraySet(List v, int s, int e, Object val) {
        // s must not exceed e and must not be 0, so (3, 2) and (0, 4) both throw.
        if (s > e || s == 0)
            throw new ArraySetRangeException(s, e);

        int dimension = dimensionOf(v);

        // if v is 2D or 3D array, check if val matches
        if (dimension > 1) {
            if (!(val instanceof Array))
                throw new ArrayGenericMultiDimException();
            if (((Array) val).getDimension() + 1 != dimension)
                throw new ArrayGenericMultiDimException();
        }

        // When the list is shorter than s, nulls fill indices size through s - 2, so the first
        // assignment lands exactly at index s - 1. For a list of size 2 with s = 5 and e = 6,
        // indices 2 and 3 become null, then indices 4 and 5 are appended, leaving size 6.
        try {
            // if there are not enough entries in the array,
            // add null entries
            if (v.size() < s)
                for (int i = v.size(); i < s - 1; i++)
                    v.add(null);

            boolean isValArray = (val instanceof Array);

            for (int i = s - 1; i < e; i++) {
                // An Array value is copied again for every slot, so the positions in the range
                // never share one nested array; any other value is stored as is.
                Object obj = (isValArray) ? copy((Array) val) : val;
                if (i < v.size())
                    v.set(i, obj);
                else
                    v.add(obj);
            }
        } catch (UnsupportedOperationException exp) {
            throw new UnsupportedFunctionException("ArraySet", v.getClass()
                    .getName());
        }

        return true;
    }

    public static boolean ArraySort(List v, String sort_type, String sort_order) {
        // An empty sort type means text. Each type first validates every element: text types need
        // simple values, and numeric needs numbers or numeric dates. The 1-based position of the
        // first failing element is reported.
        verifySingleDimension(v);
        if (sort_type.equalsIgnoreCase("text") || sort_type.length() == 0) {
            for (int i = 0, vsize = v.size(); i < vsize; i++)
                if (!CFPage.IsSimpleValue(v.get(i)))
                    throw new ArraySortSimpleValueException(i + 1);

            java.util.Collections.sort(v, new MyStringCompare());
        } else if (sort_type.equalsIgnoreCase("numeric")) {
            for (int i = 0, vsize = v.size(); i < vsize; i++)
                if (!CFPage.IsNumeric(v.get(i))
                        && !CFPage.IsNumericDate(v.get(i)))
                    throw new ValueNotNumericException(i + 1);

            java.util.Collections.sort(v, new NumberCompare());
        } else if (sort_type.equalsIgnoreCase("textnocase")) {
            for (int i = 0, vsize = v.size(); i < vsize; i++)
                if (!CFPage.IsSimpleValue(v.get(i)))
                    throw new ArraySortSimpleValueException(i + 1);

            java.util.Collections.sort(v, new MyStringCompare(false));
        } else
            throw new InvalidSortTypeException(sort_type);
        // The order is checked only after the list has been sorted ascending, so an invalid order
        // throws with the list already reordered; desc reverses the ascending result.
        if (sort_order.length() == 0)
            sort_order = "asc";
        if (!sort_order.equalsIgnoreCase("desc")
                && !sort_order.equalsIgnoreCase("asc"))
            throw new InvalidSortOrderException(sort_order);
        if (sort_order.equalsIgnoreCase("desc"))
            java.util.Collections.reverse(v);
        return true;
    }

    public static boolean ArrayContains(List list, Object obj) {
        // find returns a 1-based position, so 0 is the not-found value.
        return find(list, obj) != 0;
    }

    public static int find(List list, Object obj) {
        return find(list, obj, false);
    }

    public static int findNoCase(List list, Object obj) {
        return find(list, obj, true);
    }

    /**
     * Scans from the start, comparing with Utils.cfobjectEquals, and returns the first match's
     * 1-based position; later duplicates are never reached.
     */
    private static int find(List list, Object obj, boolean ignoreCase) {
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (Utils.cfobjectEquals(item, obj, ignoreCase))
                return i + 1;
        }
        return 0;
    }

    public static boolean ArrayDelete(List list, Object obj) {
        // Only the first matching element is removed, and the result is false when nothing
        // matches.
        int index = find(list, obj);
        if (index != 0)
            return ArrayDeleteAt(list, index);
        else
            return false;
    }

    /**
     * Orders elements by their Cast._String form, using either String.compareTo or the
     * case-ignoring variant; the no-arg constructor leaves comparison case-sensitive.
     */
    private static class MyStringCompare implements Comparator {

        private boolean CaseSensitive;

        public MyStringCompare() {
            CaseSensitive = false;
            CaseSensitive = true;
        }

        public MyStringCompare(boolean b) {
            CaseSensitive = false;
            CaseSensitive = b;
        }

        public int compare(Object a, Object b) {

            String sa = Cast._String(a);
            String sb = Cast._String(b);
            if (!CaseSensitive)
                return sa.compareToIgnoreCase(sb);
            else
                return sa.compareTo(sb);
        }
    }

    /**
     * Compares elements by their double value. A NumberFormatException from the cast makes the
     * pair compare as equal instead of aborting the sort.
     */
    private static class NumberCompare implements Comparator {

        public int compare(Object a, Object b) {
            try {
                double da = Cast._double(a);
                double db = Cast._double(b);
                if (da < db)
                    return -1;
                // Equal values, and NaN on either side, fail both tests and return 0.
                return !(da > db) ? 0 : 1;
            } catch (NumberFormatException _ex) {
                return 0;
            }
        }

        /**
         * Any two NumberCompare instances count as equal, since they hold no state.
         */
        public boolean equals(Object c) {
            return c instanceof NumberCompare;
        }

    }

    public static double ArraySum(List v) {
        double sum = 0.0D;
        verifySingleDimension(v);
        int vsize = v.size();
        // Accumulates in BigDecimal, built from each element's double value, and converts back to
        // double only once at the end; an empty list sums to 0.
        BigDecimal result = new BigDecimal(sum);
        for (int i = 0; i < vsize; i++)
            try {
                result = result.add(new BigDecimal(Cast._double(v.get(i))));
            } catch (Exception e) {
                throw new ValueNotNumericException(i + 1);
            }
        return result.doubleValue();
    }

    public static boolean ArraySwap(List array, int position1, int position2) {
        // Positions are converted to 0-based before the upper-bound checks and handed back as
        // 1-based in the exceptions; in a 3-element list, position 4 becomes index 3 and throws.
        position1--;
        position2--;
        if (position1 >= array.size())
            throw new ArraySwapRangeException(position1 + 1, array.size());
        if (position2 >= array.size())
            throw new ArraySwapRangeException(position2 + 1, array.size());
        // The first value is saved before the first set overwrites it.
        Object temp = array.get(position1);
        try {
            array.set(position1, array.get(position2));
            array.set(position2, temp);
            return true;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArraySwap", array.getClass()
                    .getName());
        }
    }

    /**
     * Joins the Cast._String forms with the delimiter only between elements, so [a, b, c] with ","
     * gives "a,b,c" and an empty list gives an empty string.
     */
    public static String ArrayToList(List a, String delimiter) {
        verifySingleDimension(a);
        StringBuffer str = new StringBuffer();
        int asize = a.size();
        for (int i = 0; i < asize; i++) {
            if (i != 0)
                str.append(delimiter);
            str.append(Cast._String(a.get(i)));
        }
        return str.toString();
    }

    /**
     * Serves any Collection in iteration order and, unlike the List overload, performs no
     * dimension check; the started flag keeps the delimiter off the front.
     */
    public static String ArrayToList(Collection col, String delimiter) {
        StringBuffer str = new StringBuffer();
        Iterator iterator = col.iterator();
        boolean started = false;
        while (iterator.hasNext()) {
            if (started)
                str.append(delimiter);
            str.append(Cast._String(iterator.next()));
            started = true;
        }
        return str.toString();
    }

    /*
     * Array Dimensionality
     */
    public static class ArrayAssignmentInvalidScalarException extends ExpressionException {

        /**
         * type of the element being added.
         */
        public String elementType;

        /**
         * Records only the element's runtime class name; the element itself is not kept.
         */
        public ArrayAssignmentInvalidScalarException(Object element) {
            super();
            elementType = element.getClass().getName();
        }
    }

    /**
     * Adds the dimension of the rejected element to the invalid-scalar details.
     */
    public static class ArrayAssignmentDimensionException extends
            ArrayAssignmentInvalidScalarException {

        /**
         * dimension of the element being added.
         */
        public int elementDimension;

        public ArrayAssignmentDimensionException(Object element,
                int elementDimension) {
            super(element);
            this.elementDimension = elementDimension;
        }
    }

    /**
     * Checks only Array targets of dimension 2 or 3. dimensionOf gives 0 for non-list values, 1
     * for plain lists and the stored dimension for arrays. A 2D target therefore accepts any
     * one-dimensional list, while a scalar element raises the invalid-scalar exception.
     */
    public static void checkArrayAssignmentDimensionality(Object target,
            Object element) {
        if (target instanceof Array) {
            // check value and array-dimension
            int targetDimension = dimensionOf(target);
            if (targetDimension > 1) {
                int elementDimension = dimensionOf(element);
                if (elementDimension != targetDimension - 1) {
                    // a 3D element is a dimension error, anything else an invalid scalar
                    if (elementDimension == 3)
                        throw new ArrayAssignmentDimensionException(element,
                                elementDimension);
                    else
                        throw new ArrayAssignmentInvalidScalarException(element);
                }
            }
        }
    }

    
    /**
     * Plain lists always pass; only an Array of dimension 2 or 3 fails.
     */
    public static void verifySingleDimension(List a) {
        if (dimensionOf(a) != 1)
            throw new ArrayNotOneDimensionException();
    }

    /**
     * Overload resolution picks this version from the static type, so a List argument always
     * yields at least 1, whereas the Object version returns 0 for anything that is not a List.
     */
    public static int dimensionOf(List list) {
        if (list instanceof Array)
            return ((Array) list).getDimension();
        else
            return 1;
    }

    public static int dimensionOf(Object x) {
        if (x instanceof Array)
            return ((Array) x).getDimension();
        else if (x instanceof List)
            return 1;
        else
            return 0;
    }

    /*
     * MemoryTrackable implementation
     */
    public int getScopeType() {
        return -1;
    }

    public MemoryTrackerProxy getMemoryTrackerProxy() {
        return mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        mtProxy = mtp;
    }

    public Iterator valuesIterator() {
        // Iterates the elements directly, in index order.
        return iterator();
    }

    /**
     * Each mutator below calls the Vector implementation first and then notifies the tracker, but
     * only when a proxy has been attached; with mtProxy null they behave as plain Vector methods.
     */
    public synchronized boolean add(Object o) {
        boolean ret = super.add(o);
        if (mtProxy != null) {
            mtProxy.onAddObject(o);
        }
        return ret;
    }

    public synchronized boolean addAll(Collection c) {
        boolean ret = super.addAll(c);
        if (mtProxy != null) {
            mtProxy.onAddCollection(c);
        }
        return ret;
    }

    public synchronized boolean addAll(int i, Collection c) {
        // The tracker gets the same callback as for appending a collection; the insert position is
        // not passed on.
        boolean ret = super.addAll(i, c);
        if (mtProxy != null) {
            mtProxy.onAddCollection(c);
        }
        return ret;
    }

    public synchronized void addElement(Object o) {
        super.addElement(o);
        if (mtProxy != null) {
            mtProxy.onAddObject(o);
        }
    }

    public synchronized void insertElementAt(Object o, int i) {
        super.insertElementAt(o, i);
        if (mtProxy != null) {
            mtProxy.onAddObject(o);
        }
    }

    public synchronized Object remove(int i) {
        Object o = super.remove(i);
        // A removed null element is not reported to the tracker.
        if (o != null && mtProxy != null) {
            mtProxy.onRemoveObject(o);
        }
        return o;
    }

    public synchronized void removeAllElements() {
        // Clearing resets the tracker's memory instead of reporting each removed element.
        super.removeAllElements();
        if (mtProxy != null) {
            mtProxy.resetMemory();
        }
    }

    public synchronized void removeElementAt(int i) {
        // The element is read before removal so the tracker can be told which object left.
        Object o = elementAt(i);
        super.removeElementAt(i);
        if (mtProxy != null) {
            mtProxy.onRemoveObject(o);
        }
    }

    public synchronized Object set(int i, Object newVal) {
        // The tracker receives both the new and the replaced value.
        Object oldVal = super.set(i, newVal);
        if (mtProxy != null) {
            mtProxy.onReplace(newVal, oldVal);
        }
        return oldVal;
    }

    public synchronized void setElementAt(Object newVal, int i) {
        // Vector's setElementAt returns nothing, so the old value is read first.
        Object oldVal = elementAt(i);
        super.setElementAt(newVal, i);
        if (mtProxy != null) {
            mtProxy.onReplace(newVal, oldVal);
        }
    }

    /**
     * Java serialization writes the returned ArrayWrapper in place of this object. Only the
     * dimension and a plain Vector copy of the elements are passed to it.
     */
    public Object writeReplace() {
        ArrayWrapper arrayWrapper = new ArrayWrapper();
        arrayWrapper.setDimension(dimension);
        Vector v = new Vector(this);
        arrayWrapper.setValueList(v);
        return arrayWrapper;
    }
	
	
    /*
     * Member data.
     */
    private int dimension;
    /**
     * Stays null until setMemoryTrackerProxy is called, and every mutator checks it before
     * notifying.
     */
    private MemoryTrackerProxy mtProxy;
}
