/*
 * Implements the script-level array built-ins as static helpers over java.util.List. Positions are
 * 1-based at the API and shifted to 0-based for List calls. FastArray and Array carry a dimension
 * and a typeName, while any other List counts as one-dimensional and untyped. Many operations come
 * in a sequential form and a maxThreads form. The maxThreads form builds a pool, splits the list
 * into ranges or per-element tasks, reads the futures, combines them, and shuts the pool down in
 * finally. Callback forms fetch the current page from FusionContext and invoke the UDF per
 * element, and output from parallel callbacks is replayed onto the page writer by printOutput on
 * the calling thread.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.async.CallableCompletionService;
import coldfusion.runtime.async.CallableResult;
import coldfusion.runtime.async.ColdfusionFuture;
import coldfusion.runtime.async.ListProcessingCallable;
import coldfusion.runtime.async.NumericListMetricCallable;
import coldfusion.runtime.parallel.ParallelCallUtil;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;
import coldfusion.sql.Table;
import coldfusion.util.DateUtils;
import coldfusion.util.Key;
import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.SortedStructMap;
import coldfusion.util.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.servlet.jsp.JspWriter;

/**
 * All members are static and the class keeps no shared state, so callers only need a current
 * FusionContext for the callback-based methods.
 */
public class ArrayUtil
{
    /**
     * The isSynchronized flag picks the concrete class: Array when true, FastArray otherwise; both
     * are returned through the FastArray type because Array is assignable to it.
     */
    public static FastArray createArray(int dimension, boolean isSynchronized)
    {
        FastArray array = null;
        if (isSynchronized) {
            array = new Array(dimension);
        } else {
            array = new FastArray(dimension);
        }

        return array;
    }
    /**
     * Same choice as the untyped overload, but the typeName is handed to the constructor so the
     * new array records its declared element type.
     */
    public static FastArray createArray(int dimension, boolean isSynchronized, String typeName)
    {
        FastArray array = null;
        if (isSynchronized) {
            array = new Array(dimension, typeName);
        } else {
            array = new FastArray(dimension, typeName);
        }
        return array;
    }


    /**
     * Recursively copies the list structure: each nested List gets its own copy, while leaf values
     * and Java arrays are added by reference. An Array source yields an Array, anything else a
     * FastArray, and dimension and typeName are taken from the source. Example: copying [[1,2],3]
     * produces a new outer array, a new inner [1,2] and the same 3.
     */
    static FastArray copy(final List lst)
    {
        FastArray result = null;
        if (lst instanceof Array) {
            result = new Array();
        } else {
            result = new FastArray();
        }
        result.dimension = dimensionOf(lst);
        result.typeName = typeOf(lst);

        final int count = lst.size();
        for (int i = 0; i < count; i++) {
            // isArray is also true for Java arrays, so the second test keeps them out of the
            // recursion; only List elements go through Cast._Array and copy.
            if (isArray(lst.get(i)) && !(lst.get(i).getClass().isArray())) {
                result.addElement(copy(Cast._Array(lst.get(i))));
            } else {
                result.addElement(lst.get(i));
            }
        }
        // The metadata reference is assigned, so the copy and the source point at the same
        // metadata object afterwards.
        if (lst instanceof FastArray) {
            result.metadata = ((FastArray) lst).metadata;
        }
        return result;
    }

    /**
     * A null value is neither a List nor has a class, so it yields false without dereferencing.
     */
    static boolean isArray(final Object value)
    {
        return value instanceof List || (value != null && value.getClass().isArray());
    }

    /**
     * Starts a fresh duplication with no reference cache; the two-argument overload creates one.
     */
    static FastArray Duplicate(FastArray src) throws IllegalAccessException
    {
        return Duplicate(src, null);
    }

    /**
     * Duplicates an array for ObjectDuplicator, passing the shared identity map down to every
     * element. The src-to-dst pair is registered before any element is duplicated, so the map
     * already holds this copy while the elements are processed. typeName and dimension are kept,
     * and the metadata object is shared rather than duplicated.
     */
    static FastArray Duplicate(final FastArray src, IdentityHashMap refCache)
        throws IllegalAccessException
    {
        FastArray dst = null;
        if (src instanceof Array) {
            // An Array source keeps its dimension via getDimension(), while the FastArray branch
            // reads the dimension field directly.
            dst = new Array(src.getDimension());
        } else {
            dst = new FastArray(src.dimension);
        }

        dst.typeName = src.typeName;
        // Callers entering at the top level pass null, so a new identity map is made here and then
        // reused for the whole nested duplication.
        if (refCache == null) {
            refCache = new IdentityHashMap();
        }
        refCache.put(src, dst);
        for (int i = 0; i < src.size(); i++) {
            Object obj = src.get(i);
            dst.addElement(ObjectDuplicator.duplicate(obj, refCache));
        }
        dst.metadata = src.metadata;
        return dst;
    }

    /**
     * Returns a new one-dimensional list holding a range of v. start is 1-based, and a negative
     * start counts back from the end. A negative count means "to the end". Example on [a,b,c,d,e]:
     * start 2, count 3 gives indices 1..3, so b,c,d. start -2, count -1 gives index 3 to 5, so
     * d,e.
     */
    public static List ArraySlice(List v, int start, final int count)
    {
        verifySingleDimension(v);
        // start 0 and starts past the size are rejected before any conversion; start equal to the
        // size is allowed and selects the last element.
        if (start > v.size() || start == 0) {
            throw new InvalidArrayIndexException(start, v.size());
        }
        // Negative starts are added to the size and positive ones shifted to 0-based. With size 5,
        // start -6 becomes -1 and is rejected by the check just below.
        if (start < 0)
            start = (v.size() + start);
        else
            start--;
        if (start < 0)
            throw new InvalidArrayIndexException(start, v.size());

        // end is exclusive, as subList expects. A start+count that runs past the size throws
        // instead of being clipped: size 5, start 4, count 3 gives end 8 and fails.
        int end = 0;
        if (count >= 0) {
            end = start + count;
        } else {
            end = v.size();
        }
        if (end > v.size()) {
            throw new InvalidArrayIndexException(end, v.size());
        }
        // A plain List source yields a one-dimensional Array with no typeName; a FastArray source,
        // Array included, yields a one-dimensional FastArray carrying the source typeName.
        FastArray returnList = new Array(1);
        if (v instanceof FastArray) {
            returnList = new FastArray(1);
            String typeName = ((FastArray) v).typeName;
            returnList.typeName = typeName;
        } else if (v instanceof Array) {
            String typeName = ((Array) v).typeName;
            returnList.typeName = typeName;
        }

        // addAll copies the element references out of the subList view, so later changes to v do
        // not alter the returned list's contents.
        returnList.addAll(v.subList(start, end));
        return returnList;
    }

    /**
     * Plain append: a list or Java array argument is added as one element, not merged.
     */
    public static List ArrayAppend(final List v, final Object obj)
    {
        return ArrayAppend(v, obj, false);
    }

    /**
     * Adds obj to the end of v in place and returns v. For a multi-dimensional Array target, obj
     * must be an Array exactly one dimension lower, for example a 1-D row for a 2-D target. When
     * arrayConcat is true, a List or Java array value is spread into v one level deep instead of
     * nested.
     */
    public static List ArrayAppend(final List v, Object obj, final boolean arrayConcat)
    {
        if (v instanceof Array) {
            Array a = (Array) v;
            if (a.getDimension() > 1) {
                if (!(obj instanceof Array)) {
                    throw new ArrayGenericMultiDimException();
                } else if ((((Array) obj).getDimension() + 1) != a.getDimension()) {
                    throw new ArrayGenericMultiDimException();
                }
            }
        }
        // A query column contributes its value at the current row
        if (obj instanceof QueryColumn) {
            // QueryTable rows are 1-based here while QueryColumn.get takes a 0-based index. A
            // current row of 3 reads index 2, and a current row of 0 or less falls back to the
            // first row.
            Table table = ((QueryColumn) obj).getParentTable();
            if (table != null && table instanceof QueryTable) {
                int row = ((QueryTable) table).getCurrentRow();
                obj = ((QueryColumn) obj).get(row > 0 ? row - 1 : 0);
            }
        }

        try {
            // The value passes through CfJspPage._arrayAssign before it is stored, and that
            // converted value is what gets concatenated or added.
            Object ObjBeingAppended = CfJspPage._arrayAssign(obj);
            if (arrayConcat) {
                if (ObjBeingAppended instanceof List) {
                    v.addAll((List) ObjBeingAppended);
                } else if (ObjBeingAppended.getClass().isArray()) {
                    // Java arrays are read reflectively, so primitive arrays such as int[] also
                    // work; each element is boxed by java.lang.reflect.Array.get.
                    int length = java.lang.reflect.Array.getLength(ObjBeingAppended);
                    for (int i = 0; i < length; i++) {
                        v.add(java.lang.reflect.Array.get(ObjBeingAppended, i));
                    }
                } else {
                    v.add(ObjBeingAppended);
                }
            } else {
                v.add(ObjBeingAppended);
            }
            return v;
        } catch (UnsupportedOperationException e) {
            // Fixed-size or read-only Lists reject add, and that rejection is reported as the
            // script function being unsupported for the list's class.
            throw new UnsupportedFunctionException("ArrayAppend", v.getClass().getName());
        }
    }

    /**
     * Plain Lists always pass, since dimensionOf reports 1 for anything that is not a FastArray.
     */
    public static void verifySingleDimension(final List a)
    {
        if (dimensionOf(a) != 1) {
            throw new ArrayNotOneDimensionException();
        }
    }

    /**
     * Resolved for arguments whose static type is List; the Object overload below is chosen for
     * Object-typed arguments and treats non-Array lists differently.
     */
    public static int dimensionOf(final List list)
    {
        if (list instanceof FastArray) {
            return ((FastArray) list).getDimension();
        } else {
            return 1;
        }
    }

    /**
     * Only FastArray keeps a declared element type; other Lists, and FastArrays created without
     * one, yield null.
     */
    public static String typeOf(final List list)
    {
        if (list instanceof FastArray) {
            return ((FastArray) list).typeName;
        } else {
            return null;
        }
    }

    /**
     * A null metadata map is ignored. Otherwise the type is stored under the "Array.DataType"
     * resource key, and a null typeName stores the "Array.DataType.Any" resource value instead.
     */
    public static void populateDataTypeInfo(final Map metadata, final String typeName)
    {
        if (metadata == null) {
            return;
        }
        if (typeName != null) {
            metadata.put(RB.getString(ArrayUtil.class, "Array.DataType"), typeName);
        } else {
            metadata.put(RB.getString(ArrayUtil.class, "Array.DataType"), RB.getString(ArrayUtil.class, "Array.DataType.Any"));
        }
    }

    /**
     * Averages the numeric elements by summing them and dividing with CfJspPage._divideBD.
     * Example: [1,2,4] sums to 7 and divided by 3 gives about 2.3333. An empty list returns 0
     * rather than dividing by zero, and a non-numeric element fails inside ArraySum.
     */
    public static double ArrayAvg(List v)
    {
        int count = v.size();
        verifySingleDimension(v);
        if (v.size() == 0) {
            return 0;
        }
        double arraySum = ArraySum(v);
        // new BigDecimal(double) takes the exact binary value of the sum, so the division works on
        // that value rather than on its decimal string.
        BigDecimal arraySumObj = new BigDecimal(arraySum);
        return CfJspPage._divideBD(arraySumObj,new BigDecimal(count)).doubleValue();
    }

    /**
     * Same as the sequential average, but the sum is computed by the parallel ArraySum with
     * ignoreEmpty false. The divisor is still the full element count.
     */
    public static double ArrayAvg(List v,int maxThreads)
    {
        int count = v.size();
        verifySingleDimension(v);
        if (v.size() == 0) {
            return 0;
        }
        double arraySum = ArraySum(v,false,maxThreads);
        BigDecimal arraySumObj = new BigDecimal(arraySum);
        return CfJspPage._divideBD(arraySumObj,new BigDecimal(count)).doubleValue();
    }
    /**
     * Empties the caller's list in place and returns that same instance, not a new list.
     */
    public static List ArrayClear(final List v)
    {
        v.clear();
        return v;
    }

    /**
     * pos is 1-based and must lie in 1..size. Example: pos 3 removes List index 2, and later
     * elements shift down by one.
     */
    public static List ArrayDeleteAt(final List v, final int pos)
    {
        if (pos <= 0 || pos > v.size()) {
            throw new InvalidArrayIndexException(pos, v.size());
        }
        v.remove(pos - 1);
        return v;
    }

    /**
     * A FastArray uses its own push. Any other List is wrapped in StructBean and a member named
     * push is invoked with the value, and every failure there is reported as a member-function
     * invocation error for push.
     */
    public static Object ArrayPush(final List v, final Object val)
    {
        if (v instanceof FastArray) {
            return ((FastArray) v).push(val);
        }
        Object[] args = new Object[1];
        args[0] = val;
        try {
            return new StructBean(v).invoke("push", args);
        } catch (Throwable throwable) {
            throw new CfJspPage.MemberFunctionInvocationException(throwable, "push");
        }
    }

    /**
     * As ArrayPush, but without arguments: FastArray pops directly, other Lists go through a
     * StructBean invocation of pop.
     */
    public static Object ArrayPop(final List v)
    {
        if (v instanceof FastArray) {
            return ((FastArray) v).pop();
        }
        try {
            return new StructBean(v).invoke("pop", new Object[0]);
        } catch (Throwable throwable) {
            throw new CfJspPage.MemberFunctionInvocationException(throwable, "pop");
        }
    }

    /**
     * As ArrayPop but for shift: FastArray handles it itself, other Lists go through StructBean.
     */
    public static Object ArrayShift(final List v)
    {
        if (v instanceof FastArray) {
            return ((FastArray) v).shift();
        }
        try {
            return new StructBean(v).invoke("shift", new Object[0]);
        } catch (Throwable throwable) {
            throw new CfJspPage.MemberFunctionInvocationException(throwable, "shift");
        }
    }

    /**
     * FastArray splices itself. For other Lists, index and count are boxed to Integer and passed
     * with the replacements list to a reflective splice call, whose result must be a List.
     */
    public static List ArraySplice(final List v, final int index, final int elementCountForRemoval, final List replacements)
    {
        if (v instanceof FastArray) {

            return ((FastArray) v).splice(index, elementCountForRemoval, replacements);
        }
        try {
            Object[] args = new Object[3];
            args[0] = index;
            args[1] = elementCountForRemoval;
            args[2] = replacements;
            return (List) new StructBean(v).invoke("splice", args);
        } catch (Throwable throwable) {
            throw new CfJspPage.MemberFunctionInvocationException(throwable, "splice");
        }
    }

    /**
     * A FastArray handles unshift itself and returns its result; other Lists go through a
     * StructBean invocation of unshift.
     */
    public static Object ArrayUnshift(final List v, final Object val)
    {
        if (v instanceof FastArray) {
            return ((FastArray) v).unshift(val);
        }
        try {
            return new StructBean(v).invoke("unshift", new Object[0]);
        } catch (Throwable throwable) {
            throw new CfJspPage.MemberFunctionInvocationException(throwable, "unshift");
        }
    }

    /**
     * Inserts before a 1-based position that must be in 1..size. pos 1 puts val at the front;
     * appending at size+1 is rejected, and so is any insert into an empty list.
     */
    public static List ArrayInsertAt(final List v, final int pos, final Object val)
    {
        if (pos <= 0 || pos > v.size()) {
            throw new InvalidArrayIndexException(pos, v.size());
        }
        // Uses the List overload of dimensionOf, so any FastArray's dimension applies. A
        // multi-dimensional target needs val to be an Array one dimension lower.
        int listDimension = dimensionOf(v);
        if (listDimension > 1) {
            if (!(val instanceof Array)) {
                throw new ArrayGenericMultiDimException();
            } else {
                Array valArray = (Array) val;
                if ((valArray.getDimension() + 1) != listDimension) {
                    throw new ArrayGenericMultiDimException();
                }
            }
        }
        try {
            // The 1-based position becomes the 0-based insertion index, so existing elements from
            // there on move up by one.
            v.add(pos - 1, CfJspPage._arrayAssign(val));
            return v;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayInsertAt", v.getClass().getName());
        }
    }

    /**
     * A position of zero or below is an error, but a position beyond the size just answers false.
     * A slot that exists but holds null also counts as not defined.
     */
    public static boolean ArrayIsDefined(final List v, final int pos)
    {
        if (pos <= 0) {
            throw new InvalidArrayIndexException(pos, v.size());
        }

        if (pos > v.size()) {
            return false;
        }

        Object o = v.get(pos - 1);
        return (null != o) ? true : false;
    }

    /**
     * A null list reports false rather than empty.
     */
    public static boolean ArrayIsEmpty(final List v)
    {
        return (v != null && v.size() == 0) ? true : false;
    }

    public static int ArrayLen(final List array)
    {
        return array.size();
    }

    /**
     * The first element seeds max, so all-negative lists work. Example: [3,"7",-1] yields 7 after
     * Cast._double converts "7". An empty list returns 0, and the first element that fails
     * conversion raises ValueNotNumericException with its 1-based position.
     */
    public static double ArrayMax(final List v)
    {
        verifySingleDimension(v);
        double max = 0;
        int vsize = v.size();
        for (int i = 0; i < vsize; i++) {
            try {
                if (i == 0) {
                    max = Cast._double(v.get(i));
                } else {
                    double comp = Cast._double(v.get(i));
                    if (comp > max) {
                        max = comp;
                    }
                }
            } catch (Exception e) {
                // Any exception from the conversion is replaced, so the caller sees only the
                // position, not the original cause.
                throw new ValueNotNumericException(i + 1);
            }
        }
        return (max);
    }

    /**
     * Splits the list into contiguous ranges of size/maxThreads elements, computes each range's
     * "MAX" in a pool task, and keeps the largest partial result. The seed -Double.MAX_VALUE loses
     * to any finite partial value. Waiting on each future in order means the method returns only
     * after every task has finished.
     */
    public static double ArrayMax(final List v, final int maxThreads)
    {
        double result = -Double.MAX_VALUE;
        verifySingleDimension(v);
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<Future> futures = new ArrayList<Future>(maxThreads);
            splitAndSubmitTasks(v, executor, futures, 0, v.size() / maxThreads, "MAX",false);
            for (int index = 0; index < futures.size(); index++) {
                Future resFut = futures.get(index);
                // Future.get wraps a task's failure in ExecutionException, which the catch below
                // wraps again in RuntimeWrapper.
                Object res = resFut.get();
                result = Math.max(Cast._double(res), result);
            }
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            // The pool is created per call, so it is shut down whatever the outcome; shutdown lets
            // already-submitted tasks finish.
            if (executor != null) {
                executor.shutdown();
            }
        }
        return (result);
    }

    /**
     * Mirror of the sequential ArrayMax: the first element seeds min, an empty list returns 0, and
     * a non-numeric element reports its 1-based position.
     */
    public static double ArrayMin(final List v)
    {
        verifySingleDimension(v);
        double min = 0;
        int vsize = v.size();
        for (int i = 0; i < vsize; i++) {
            try {
                if (i == 0) {
                    min = Cast._double(v.get(i));
                } else {
                    double comp = Cast._double(v.get(i));
                    if (comp < min) {
                        min = comp;
                    }
                }
            } catch (Exception e) {
                throw new ValueNotNumericException(i + 1);
            }
        }
        return (min);
    }

    /**
     * Mirror of the parallel ArrayMax: Double.MAX_VALUE seeds the result so the smallest "MIN"
     * partial from the ranges wins.
     */
    public static double ArrayMin(final List v,final int maxThreads)
    {
        double result = Double.MAX_VALUE;
        verifySingleDimension(v);
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<Future> futures = new ArrayList<Future>(maxThreads);
            splitAndSubmitTasks(v, executor, futures, 0, v.size() / maxThreads, "MIN",false);
            for (int index = 0; index < futures.size(); index++) {
                Future resFut = futures.get(index);
                Object res = resFut.get();
                result = Math.min(Cast._double(res), result);
            }
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return (result);
    }

    /**
     * Same dimensionality rule as ArrayAppend, with the converted value inserted at index 0 so
     * every existing element shifts up one.
     */
    public static List ArrayPrepend(final List v, final Object val)
    {
        if (v instanceof Array) {
            Array a = (Array) v;
            if (a.getDimension() > 1) {
                if (!(val instanceof Array)) {
                    throw new ArrayGenericMultiDimException();
                } else if ((((Array) val).getDimension() + 1) != a.getDimension()) {
                    throw new ArrayGenericMultiDimException();
                }
            }
        }
        try {
            v.add(0, CfJspPage._arrayAssign(val));
            return v;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayPrepend", v.getClass().getName());
        }
    }

    /**
     * Grows v in place to the requested size and never shrinks it. A size already met returns v
     * unchanged. Example: a 2-element list resized to 5 gets three new slots at indices 2, 3 and
     * 4.
     */
    public static List ArrayResize(final List v, final int size)
    {
        // Zero and negative sizes are rejected before the no-op check, so ArrayResize(v, 0) throws
        // even for an empty list.
        if (size <= 0) {
            throw new ArrayResizeException();
        }
        if (v.size() >= size) {
            return v;
        }

        Object foo;
        // For a multi-dimensional array, each new slot gets an empty array one dimension lower, so
        // a 2-D array grows by empty 1-D rows. For other arrays the new slots get null.
        // Lists other than FastArray are excluded before the cast to FastArray.
        if (v instanceof FastArray && ((FastArray) v).getDimension() != 1) {
            final int newdim = ((FastArray) v).getDimension() - 1;
            if (v instanceof Array) {
                foo = new Array(newdim);
            } else {
                foo = new FastArray(newdim);
            }
        } else {
            foo = null;
        }

        // Each new slot receives the result of _arrayAssign applied to the same foo value prepared
        // above.
        try {
            for (int i = v.size(); i < size; i++) {
                v.add(CfJspPage._arrayAssign(foo));
            }
            return v;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArrayResize", v.getClass().getName());
        }
    }

    /**
     * Fills positions s..e (1-based, inclusive) with val, overwriting existing slots and extending
     * the list as needed. Example: a 2-element list with s=4, e=5 first gets null at index 2, then
     * val at indices 3 and 4, ending with size 5.
     */
    public static List ArraySet(final List v, final int s, final int e, final Object val)
    {
        // An inverted range or a start of 0 is rejected before the list is touched.
        if (s > e || s == 0) {
            throw new ArraySetRangeException(s, e);
        }
        final int dimension = dimensionOf(v);
        if (dimension > 1) {
            if (!(val instanceof Array)) {
                throw new ArrayGenericMultiDimException();
            } else if ((((Array) val).getDimension() + 1) != dimension) {
                throw new ArrayGenericMultiDimException();
            }
        }

        try {
            if (v.size() < s) {
                // The padding stops at index s-2, so the fill loop below starts exactly at index
                // s-1.
                for (int i = v.size(); i < (s - 1); i++) {
                    v.add(null);
                }
            }
            final boolean isValArray = (val instanceof Array);
            for (int i = (s - 1); i < e; i++) {
                // An Array value is deep-copied for every slot through copy, so the filled
                // positions never share one nested array; other values are stored by reference.
                Object obj = (isValArray) ? copy((Array) val) : val;
                if (i < v.size()) {
                    v.set(i, obj);
                } else {
                    v.add(obj);
                }
            }
            return v;
        } catch (UnsupportedOperationException exp) {
            throw new UnsupportedFunctionException("ArraySet", v.getClass().getName());
        }
    }

    /**
     * Shorthand that keeps the sort locale-insensitive.
     */
    public static List ArraySort(final List v, final String sort_type, final String sort_order)
    {
        return ArraySort(v, sort_type, sort_order, false);
    }
    /**
     * Sorts v in place by "text" (or empty type), "numeric" or "textnocase", ascending, and then
     * reverses for "desc". Every element is type-checked before Collections.sort runs, so a bad
     * element fails with the list still unsorted. The sort order is validated only after sorting,
     * so an invalid order string leaves v already sorted in ascending order when the exception is
     * thrown.
     */
    public static List ArraySort(final List v, final String sort_type, String sort_order,boolean localeSensitive)
    {
        verifySingleDimension(v);

        if (sort_type.equalsIgnoreCase("text") || sort_type.length() == 0) {
            int vsize = v.size();
            for (int i = 0; i < vsize; i++) {
                if (!CFPage.IsSimpleValue(v.get(i))) {
                    throw new ArraySortSimpleValueException(i + 1);
                }
            }

            if(localeSensitive)
            {
                // The locale-sensitive text path uses the default-locale Collator at IDENTICAL
                // strength, so only strings that are identical after canonical decomposition
                // compare as equal.
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.IDENTICAL);
                collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                Collections.sort(v, collator);
            }
            else
            {
                // The no-argument MyStringCompare is case-sensitive, so "B" sorts before "a" by
                // UTF-16 code order.
                Collections.sort(v, new MyStringCompare());
            }
        } else if (sort_type.equalsIgnoreCase("numeric")) {
            int vsize = v.size();
            for (int i = 0; i < vsize; i++) {
                // Numeric dates are accepted too; NumberCompare converts each element through
                // Cast._double when ordering.
                if (!CFPage.IsNumeric(v.get(i)) && !CFPage.IsNumericDate(v.get(i))) {
                    throw new ValueNotNumericException(i + 1);
                }
            }
            Collections.sort(v, new NumberCompare());
        }
        else if (sort_type.equalsIgnoreCase("textnocase")) {
            int vsize = v.size();
            for (int i = 0; i < vsize; i++) {
                if (!CFPage.IsSimpleValue(v.get(i))) {
                    throw new ArraySortSimpleValueException(i + 1);
                }
            }
            if(localeSensitive)
            {
                Collator collator = Collator.getInstance();
                // TERTIARY strength lets case and accent differences still order the strings, but
                // with lower weight than letter differences in the collation rules.
                collator.setStrength(Collator.TERTIARY);
                collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                Collections.sort(v, collator);
            }
            else
            {
                // MyStringCompare(false) compares with compareToIgnoreCase, so "apple" and "APPLE"
                // tie and keep their order under the stable sort.
                Collections.sort(v, new MyStringCompare(false));
            }
        }
        else {
            throw new InvalidSortTypeException(sort_type);
        }
        // An empty order string means ascending.
        if (sort_order.length() == 0) {
            sort_order = "asc";
        }
        if (!sort_order.equalsIgnoreCase("desc") && !sort_order.equalsIgnoreCase("asc")) {
            throw new InvalidSortOrderException(sort_order);
        }
        if (sort_order.equalsIgnoreCase("desc")) {
            // Descending is produced by reversing the ascending result, so elements that compared
            // equal also end up in reverse of their original relative order.
            Collections.reverse(v);
        }
        return v;
    }

    /**
     * Maps a built-in script function passed as the sort callback to a Java comparator by its
     * lowercased name. "compare" and "comparenocase" go to StringFunc.compare and need String
     * elements, "datecompare" goes to DateUtils.compareDate and needs Date elements. Any other
     * name leaves the list as it was.
     */
    private static void useBuiltInComparator(List array, Object callback)
    {
        String comparator = ((CFPageMethod) callback).getName().toLowerCase();
        if (comparator.equals("comparenocase")) {
            Collections.sort(array, new Comparator<String>() {
                public int compare(String string1, String string2)
                {
                    return StringFunc.compare(string1, string2, true);
                }
            });
        } else if (comparator.equals("compare")) {
            Collections.sort(array, new Comparator<String>() {
                public int compare(String string1, String string2)
                {
                    return StringFunc.compare(string1, string2, false);
                }
            });
        } else if (comparator.equals("datecompare")) {
            Collections.sort(array, new Comparator<Date>() {
                public int compare(Date date1, Date date2)
                {
                    if (date1 != null && date1 != null) {
                        return DateUtils.compareDate(date1, date2);
                    }
                    throw new CFPage.InvalidDateException("DateCompare");
                }
            });
        } 
    }

    /**
     * A UDF callback is wrapped in FunctionBasedComparator; a built-in function goes through the
     * name mapping. Any other object sorts nothing, and the method returns true in every
     * non-throwing case.
     */
    public static boolean ArraySort(final List list, Object sortFunc)
    {
        verifySingleDimension(list);
        if (sortFunc instanceof UDFMethod) {
            Collections.sort(list, new FunctionBasedComparator((UDFMethod) sortFunc));
        } else if (sortFunc instanceof CFPageMethod) {
            useBuiltInComparator(list, sortFunc);
        }
        return true;
    }

    /**
     * Calls closureFunc once per element with (item, 1-based index, list). The args array is
     * reused across calls, and list.size() is re-read each pass, so a callback that grows or
     * shrinks the list changes how many items are visited. Any failure stops the loop and is
     * rethrown inside RuntimeWrapper.
     */
    public static void ArrayEach(final List list, final UDFMethod closureFunc)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        Object[] args = new Object[3];

        for (int i = 0; i < list.size(); i++) {
            final Object item = list.get(i);
            try {
                args[0] = item;
                args[1] = i + 1;
                args[2] = list;
                CFPage._invokeUDF(closureFunc, closureFunc.getName(), cfpage, args);
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

    }

    /**
     * find returns the 1-based position or 0, so any hit at all gives true.
     */
    public static boolean ArrayContains(final List list, final Object obj)
    {
        return find(list, obj) != 0;
    }

    public static boolean ArrayContainsNoCase(final List list, final Object obj)
    {
        return findNoCase(list, obj) != 0;
    }

    /**
     * Case-sensitive search returning the first 1-based position, or 0 when absent.
     */
    public static int find(final List list, final Object obj)
    {
        return find(list, obj, false);
    }

    public static int findNoCase(final List list, final Object obj)
    {
        return find(list, obj, true);
    }

    /**
     * Returns the 1-based position of the first element for which the callback, given (item,
     * index, list), returns a truthy value; 0 when none does. A null return or one Cast._boolean
     * cannot convert is reported as an invalid return type for find. Elements after the first
     * match are never passed to the callback.
     */
    public static int find(final List list, UDFMethod findClosure)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                int arrayIndex = i + 1;
                Object retVal =
                    CFPage._invokeUDF(findClosure, findClosure.getName(), cfpage, new Object[] { item, arrayIndex, list });
                if (retVal == null) {
                    throw new InvalidReturnTypeForArrayFindException();
                } else {
                    if (!Cast._boolean(retVal)) {
                        continue;
                    } else {
                        return i + 1;
                    }
                }
            } catch (Cast.BooleanConversionException e) {
                throw new InvalidReturnTypeForArrayFindException();
            } catch (Cast.BooleanStringConversionException e) {
                throw new InvalidReturnTypeForArrayFindException();
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

        return 0;
    }
    /**
     * Stops at the first element whose callback result is truthy; an empty list gives false. The
     * callback gets (item, 1-based index, list), and a null or non-boolean result is an invalid
     * return for some.
     */
    public static boolean some(final List list, final UDFMethod someClosure)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                int arrayIndex = i + 1;
                Object retVal =
                        CFPage._invokeUDF(someClosure, someClosure.getName(), cfpage, new Object[] { item, arrayIndex, list });
                if (retVal == null) {
                    throw new InvalidReturnTypeForArraySomeException();
                } else {
                    if (!Cast._boolean(retVal)) {
                        continue;
                    } else {
                        return true;
                    }
                }
            } catch (Cast.BooleanConversionException e) {
                throw new InvalidReturnTypeForArraySomeException();
            } catch (Cast.BooleanStringConversionException e) {
                throw new InvalidReturnTypeForArraySomeException();
            } catch (Throwable throwable) {
                // NeoException instances are rethrown as they are so script-level errors keep
                // their type; every other Throwable is wrapped in RuntimeWrapper.
                if (throwable instanceof NeoException) {
                    throw (NeoException)throwable;
                }
                throw new RuntimeWrapper(throwable);
            }
        }

        return false;
    }
    /**
     * Stops and returns false at the first falsy callback result; an empty list gives true. Result
     * checking and NeoException handling match the sequential some.
     */
    public static boolean every(final List list, final UDFMethod everyClosure)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                int arrayIndex = i + 1;
                Object retVal =
                        CFPage._invokeUDF(everyClosure, everyClosure.getName(), cfpage, new Object[] { item, arrayIndex, list });
                if (retVal == null) {
                    throw new InvalidReturnTypeForArrayEveryException();
                } else {
                    if (Cast._boolean(retVal)) {
                        continue;
                    } else {
                        return false;
                    }
                }
            } catch (Cast.BooleanConversionException e) {
                throw new InvalidReturnTypeForArrayEveryException();
            } catch (Cast.BooleanStringConversionException e) {
                throw new InvalidReturnTypeForArrayEveryException();
            } catch (Throwable throwable) {
                if (throwable instanceof NeoException) {
                    throw (NeoException)throwable;
                }
                throw new RuntimeWrapper(throwable);
            }
        }

        return true;
    }
   
    /**
     * Null elements are skipped, so searching for null never matches. In no-case mode, each
     * non-null element reached must be a String, Number, CFBoolean or Boolean. The type check
     * happens per element as it is reached, so ["a", someStruct] with findNoCase "A" returns 1,
     * but searching "b" throws at the struct.
     */
    private static int find(final List list, final Object obj, final boolean ignoreCase)
    {
        for (int i = 0; i < list.size(); i++) {
            final Object item = list.get(i);
            if (item != null) {
                if (ignoreCase && !(item instanceof String) && !(item instanceof Number) && !(item instanceof CFBoolean) && !(item instanceof Boolean)) {
                    // The argument is a message text, stored by the exception in its inputArray
                    // field.
                    throw new InvalidArgumentforArrayFindNoCase("Valid datatypes in array are String|Boolean|Number. ");
                }
                if (Utils.cfobjectEquals(item, obj, ignoreCase)) {
                    return i + 1;
                }
            }
        }

        return 0;
    }

    /**
     * Collects every matching position, case-sensitively.
     */
    public static List findAll(final List list, final Object obj)
    {
        return findAll(list, obj, false);
    }

    public static List findAllNoCase(final List list, final Object obj)
    {
        return findAll(list, obj, true);
    }

    /**
     * Parallel no-case variant; the operation name tells ListProcessingCallable how to compare.
     */
    static List findAllNoCase(final List list, final Object obj,final int maxThreads)
    {
        List arrayOfIndices = findAll(list, obj, maxThreads, "FINDALLNOCASE");
        return arrayOfIndices;
    }

    /**
     * Unlike find, null elements are passed to Utils.cfobjectEquals too, and no-case mode places
     * no type restriction on elements. The result is a one-dimensional Array of 1-based Integer
     * positions, empty when nothing matches.
     */
    private static List findAll(final List list, final Object obj, final boolean ignoreCase)
    {
        List arrayOfIndices = new Array(1);

        for (int i = 0; i < list.size(); i++) {
            final Object item = list.get(i);
            if (Utils.cfobjectEquals(item, obj, ignoreCase)) {
                arrayOfIndices.add(i + 1);
            }
        }
        return arrayOfIndices;
    }
    /**
     * Parallel case-sensitive variant, routed through the shared range splitter with the "FINDALL"
     * operation.
     */
    static List findAll(final List list, final Object obj,final int maxThreads)
    {
        List arrayOfIndices = findAll(list, obj, maxThreads, "FINDALL");
        return  arrayOfIndices;
    }
    /**
     * Splits the list like splitAndSubmitTasks, each range handled by a ListProcessingCallable for
     * the given operation. Range results are appended in range order, and null results are
     * skipped. Example: size 10, maxThreads 3 gives ranges [0,3), [3,6), [6,9) and [9,10), four
     * tasks.
     */
    private static List findAll(final List list, final Object obj,final int maxThreads,String operation)
    {
        List arrayOfIndices = new Array(1);
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<Future> futures = new ArrayList<Future>(maxThreads);
            int subListBeginIndex = 0;
            int subListEndIndex;
            int sublistSize = list.size() / maxThreads;
            // do-while guarantees at least one task, so an empty list still submits a single range
            // [0,0).
            do {
                 // With fewer elements than threads the integer division gives 0, and one task
                 // then covers the whole list.
                 if (sublistSize == 0) {
                    subListEndIndex = list.size();
                } else {
                    subListEndIndex = subListBeginIndex + sublistSize <= list.size() ? subListBeginIndex + sublistSize : list.size();
                }
                ListProcessingCallable callable = new ListProcessingCallable(list, subListBeginIndex, subListEndIndex, obj, operation);
                futures.add(ParallelCallUtil.submitMetricCalculatorTask(callable, executor));
                subListBeginIndex = subListBeginIndex + sublistSize;
            } while (subListEndIndex < list.size());
            for (int index = 0; index < futures.size(); index++) {
                Future resFut = futures.get(index);
                Object res = resFut.get();
                if (res != null) {
                    arrayOfIndices.addAll((List)res);
                }
            }
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return arrayOfIndices;
    }
    /**
     * Unlike the single-result find, the callback here receives only the item, with no index or
     * list. Positions of truthy results are collected 1-based in list order; a null or non-boolean
     * result is an invalid return type for find.
     */
    public static List findAll(final List list, UDFMethod findClosure)
    {
        List arrayOfIndices = new Array(1);
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                Object retVal = CFPage._invokeUDF(findClosure, findClosure.getName(), cfpage, new Object[] { item });
                if (retVal == null) {
                    throw new InvalidReturnTypeForArrayFindException();
                } else {
                    if (Cast._boolean(retVal)) {
                        arrayOfIndices.add(i + 1);
                    }
                }
            } catch (Cast.BooleanConversionException e) {
                throw new InvalidReturnTypeForArrayFindException();
            } catch (Cast.BooleanStringConversionException e) {
                throw new InvalidReturnTypeForArrayFindException();
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

        return arrayOfIndices;
    }


    /**
     * Runs the callback for each element on a pool, with the list passed as an argument. The loop
     * treats each future's position as its element's position, so the submitter's futures must
     * match the list one to one and in order. Output captured by a task is replayed before its
     * result is tested.
     */
    public static List findAll(final List list, final UDFMethod findClosure,final int maxThreads)
    {
        List arrayOfIndices = new Array(1);
        ExecutorService executor = null;
        try {

            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<coldfusion.runtime.async.Future> futures = ParallelCallUtil.submitParallelTaskForList(list, findClosure, true, executor);
            for (int index = 0; index < futures.size(); index++) {
                try {
                    coldfusion.runtime.async.Future resFut = futures.get(index);
                    Object res = resFut.get();
                    if (res == null) {
                        throw new InvalidReturnTypeForArrayFindException();
                    } else {
                        printOutput(resFut.getUdfMethodRef().getOutput());
                        if (Cast._boolean(res)) {
                            arrayOfIndices.add(index + 1);
                        }
                    }
                } catch (Cast.BooleanConversionException e) {
                    throw new InvalidReturnTypeForArrayFindException();
                } catch (Cast.BooleanStringConversionException e) {
                    throw new InvalidReturnTypeForArrayFindException();
                }
            }
        } catch (Exception e) {
            // Failures are unwrapped one level when they carry a cause, so an ExecutionException
            // yields the task's own exception inside RuntimeWrapper.
            throw new RuntimeWrapper(e.getCause() != null ? e.getCause() : e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return arrayOfIndices;
    }

    /**
     * Keeps elements whose callback result is truthy, in their original order, in a new
     * one-dimensional Array. The list is passed as a third argument only when the UDF declares
     * exactly three parameters; otherwise it gets (item, 1-based index). The source list is not
     * modified.
     */
    public static List ArrayFilter(final List list, final UDFMethod filterFunc)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        List result_List = new Array(1);
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
        final boolean passArray = (filterFunc.paramNames.length == 3);
        Object[] args = filterFunc.paramNames.length == 3 ? new Object[3] : new Object[2];
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                args[0] = item;
                args[1] = i + 1;
                if (passArray) {
                    args[2] = list;
                }
                Object retVal = CFPage._invokeUDF(filterFunc, filterFunc.getName(), cfpage, args);

                if (retVal == null) {
                    throw new InvalidReturnTypeForArrayFilterException();
                } else {
                    if (Cast._boolean(retVal)) {
                        result_List.add(item);
                    }

                }
            } catch (Cast.BooleanConversionException e) {
                throw new InvalidReturnTypeForArrayFilterException();
            } catch (Cast.BooleanStringConversionException e) {
                throw new InvalidReturnTypeForArrayFilterException();
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

        return result_List;
    }

    /**
     * Parallel filter. Each result is paired with list.get(index), so the futures must follow list
     * order one per element. A task's captured output is printed only after its result passed the
     * boolean check.
     */
    public static List ArrayFilter(final List list, final UDFMethod filterFunc,final int maxThreads)
    {
        List resultList = new Array(1);
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<coldfusion.runtime.async.Future> futures = ParallelCallUtil.submitParallelTaskForList(list, filterFunc, filterFunc.paramNames.length == 3, executor);
            for (int index = 0; index < futures.size(); index++) {
                coldfusion.runtime.async.Future resFut = futures.get(index);
                Object res = resFut.get();
                if (res == null) {
                    throw new InvalidReturnTypeForArrayFilterException();
                } else {
                    try {
                        if (Cast._boolean(res)) {
                            resultList.add(list.get(index));
                        }
                    } catch (Cast.BooleanConversionException e) {
                        throw new InvalidReturnTypeForArrayFilterException();
                    } catch (Cast.BooleanStringConversionException e) {
                        throw new InvalidReturnTypeForArrayFilterException();
                    }
                }
                printOutput(resFut.getUdfMethodRef().getOutput());
            }

        } catch (Exception e) {
           throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return resultList;
    }
    
    /**
     * Removes only the first case-sensitive match; when nothing matches, ArrayDeleteException is
     * thrown rather than returning the list unchanged.
     */
    public static List ArrayDelete(final List list, final Object obj)
    {
        int index = find(list, obj);
        if (index != 0) {
            return ArrayDeleteAt(list, index);
        } else {
            throw new ArrayDeleteException(obj);
        }
    }

    /**
     * As ArrayDelete, but with the no-case search, so its element-type restriction applies here
     * too.
     */
    public static List ArrayDeleteNoCase(final List list, final Object obj)
    {
        int index = findNoCase(list, obj);
        if (index != 0) {
            return ArrayDeleteAt(list, index);
        } else {
            throw new ArrayDeleteException(obj);
        }
    }

    /**
     * Builds a new one-dimensional Array with one callback result per element in order, null
     * results included. A three-parameter UDF also receives the source list; the source is left
     * unchanged.
     */
    public static List ArrayMap(final List list, final UDFMethod mapFunc)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        List resultList = new Array(1, list.size());
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
        final boolean passArray = (mapFunc.paramNames.length == 3);
        Object[] args = mapFunc.paramNames.length == 3 ? new Object[3] : new Object[2];
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            try {
                args[0] = item;
                args[1] = i + 1;
                if (passArray) {
                    args[2] = list;
                }
                Object retVal = CFPage._invokeUDF(mapFunc, mapFunc.getName(), cfpage, args);
                resultList.add(retVal);
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

        return resultList;
    }

    /**
     * Parallel map; results are added in future order, and each task's output is printed before
     * its value is stored. The three-parameter test is what decides whether the tasks get the
     * list.
     */
    public static List ArrayMap(final List list, final UDFMethod mapFunc, final int maxThreads)
    {
        List resultList = new Array(1, list.size());
        final boolean passArray = (mapFunc.paramNames.length == 3);
        Object[] args = mapFunc.paramNames.length == 3 ? new Object[3] : new Object[2];
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<coldfusion.runtime.async.Future> futures = ParallelCallUtil.submitParallelTaskForList(list, mapFunc, mapFunc.paramNames.length == 3, executor);
            for (int index = 0; index < futures.size(); index++) {
                coldfusion.runtime.async.Future resFut = futures.get(index);
                Object res = resFut.get();
                printOutput(resFut.getUdfMethodRef().getOutput());
                resultList.add(res);
            }

        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return resultList;
    }

    /**
     * Folds the list into one value. Each call gets (accumulator, item, 1-based index), plus the
     * list when the UDF declares four parameters, and its return becomes the next accumulator. An
     * empty list returns initialValue untouched. With reverseOrder, [10,20,30] is visited at
     * indices 3, 2, 1.
     */
    public static Object ArrayReduce(List list, UDFMethod reduceFunc, Object initialValue, boolean reverseOrder)
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
        Object result = initialValue;
        final boolean passArray = (reduceFunc.paramNames.length == 4);
        Object[] args = reduceFunc.paramNames.length == 4 ? new Object[4] : new Object[3];
        final int begin = reverseOrder ? list.size() - 1 : 0;
        final int end = reverseOrder ? -1 : list.size();
        final int increment = reverseOrder ? -1 : 1;
        // The loop compares with != end, so it runs exactly size times in either direction:
        // forward ends at size, reverse at -1.
        for (int i = begin; i != end; i += increment) {
            Object item = list.get(i);
            try {
                args[0] = result;
                args[1] = item;
                args[2] = i + 1;
                if (passArray) {
                    args[3] = list;
                }
                result = CFPage._invokeUDF(reduceFunc, reduceFunc.getName(), cfpage, args);
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);

            }
        }
        return result;
    }

    /**
     * Adds every element through Cast._double. With ignoreEmpty, null and "" elements are skipped,
     * so [1,"",2] sums to 3. Without it they are converted like any other value, and a failed
     * conversion reports the 1-based position of the offending element.
     */
    public static double ArraySum(final List v, final boolean ignoreEmpty)
    {
        double sum = 0.0;
        verifySingleDimension(v);
        int vsize = v.size();
        for (int i = 0; i < vsize; i++) {
            try {
                if (!ignoreEmpty || !(v.get(i) == null || "".equals(v.get(i)))) {
                    sum += Cast._double(v.get(i));
                }
            } catch (Exception e) {
                throw new ValueNotNumericException(i + 1);
            }
        }
        return (sum);
    }

    /**
     * Shorthand that converts empty elements too.
     */
    public static double ArraySum(final List v)
    {
        return ArraySum(v, false);
    }

    /**
     * Swaps two 1-based positions in place. Positions past the end raise ArraySwapRangeException
     * with the original 1-based value; only the upper bound is checked here.
     */
    public static List ArraySwap(final List array, int position1, int position2)
    {
        position1--;
        position2--;
        if (position1 >= array.size()) {
            throw new ArraySwapRangeException(position1 + 1, array.size());
        }
        if (position2 >= array.size()) {
            throw new ArraySwapRangeException(position2 + 1, array.size());
        }
        // The first value is read before either set, so the second set still sees the original
        // contents.
        Object temp = array.get(position1);
        try {
            array.set(position1, array.get(position2));
            array.set(position2, temp);
            return array;
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedFunctionException("ArraySwap", array.getClass().getName());
        }
    }

    /**
     * Joins the string form of each element with the delimiter between them. Example: [a,b,c] with
     * "," gives "a,b,c", and an empty list gives "". Multi-dimensional arrays are rejected first.
     */
    public static String ArrayToList(final List a, final String delimiter)
    {
        verifySingleDimension(a);
        StringBuilder str = new StringBuilder();
        int asize = a.size();
        if (asize > 0) {
            str.append(Cast._String(a.get(0)));
        }
        for (int i = 1; i < asize; i++) {
            str.append(delimiter);
            str.append(Cast._String(a.get(i)));
        }
        return (str.toString());
    }

    /**
     * Collection form: no dimension check, and elements appear in the collection's iteration
     * order.
     */
    public static String ArrayToList(final Collection col, final String delimiter)
    {
        StringBuilder str = new StringBuilder();
        Iterator iterator = col.iterator();
        if (iterator.hasNext()) {
            str.append(Cast._String(iterator.next()));
        }
        while (iterator.hasNext()) {
            str.append(delimiter);
            str.append(Cast._String(iterator.next()));
        }
        return (str.toString());
    }

    /**
     * Only Array targets above one dimension are checked, and the element must be exactly one
     * dimension lower. Example: for a 3-D target a 2-D element passes. An element with dimension 3
     * raises the dimension exception, and every other mismatch, including scalars (dimension 0)
     * and 1-D lists, raises the invalid-scalar exception.
     */
    public static void checkArrayAssignmentDimensionality(final Object target, final Object element)
    {
        if (target instanceof Array) {
            final int targetDimension = dimensionOf(target);
            if (targetDimension > 1) {
                final int elementDimension = ArrayUtil.dimensionOf(element);
                if (elementDimension != (targetDimension - 1)) {
                    if (elementDimension == 3) {
                        throw new ArrayAssignmentDimensionException(element, elementDimension);
                    } else {
                        throw new ArrayAssignmentInvalidScalarException(element);
                    }
                }
            }
        }
    }

    /**
     * Only Array reports its stored dimension here; any other List, FastArray included, counts as
     * 1, and non-lists count as 0.
     */
    public static int dimensionOf(final Object x)
    {
        if (x instanceof Array) {
            return ((Array) x).getDimension();
        } else if (x instanceof List) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * An empty list is an error, not a null result.
     */
    public static Object ArrayFirst(final List list)
    {
        if (list.size() > 0) {
            return list.get(0);
        } else {
            throw new RuntimeException("Array is empty.Cannot return first element of array.");
        }
    }

    public static Object ArrayLast(final List list)
    {
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        } else {
            throw new RuntimeException("Array is empty.Cannot return last element of array.");
        }
    }

    /**
     * Orders values by their string form. Two Keys that are equal tie at once; otherwise Keys are
     * compared by key string and other values via Cast._String.
     */
    static class MyStringCompare implements Comparator
    {

        /**
         * true means case-sensitive; the no-argument constructor sets it to true, while the
         * boolean constructor uses the argument as given.
         */
        boolean CaseSensitive = false;

        public MyStringCompare()
        {
            CaseSensitive = true;
        }

        public MyStringCompare(boolean b)
        {
            CaseSensitive = b;
        }

        public int compare(Object a, Object b)
        {
            String sa, sb;
            if (a instanceof Key && b instanceof Key) {
                if (((Key) a).equals(((Key) b))) {
                    return 0;
                }
                sa = ((Key) a).getKeyString();
                sb = ((Key) b).getKeyString();
            } else {
                sa = Cast._String(a);
                sb = Cast._String(b);
            }
            if (!CaseSensitive) {
                return sa.compareToIgnoreCase(sb);
            } else {
                return sa.compareTo(sb);
            }
        }
    }

    /**
     * Same conversions as MyStringCompare with the operands swapped, giving descending string
     * order.
     */
    static class MyReverseStringCompare implements Comparator
    {

        boolean CaseSensitive = false;

        public MyReverseStringCompare()
        {
            CaseSensitive = true;
        }

        public MyReverseStringCompare(boolean b)
        {
            CaseSensitive = b;
        }

        public int compare(Object a, Object b)
        {
            String sa, sb;
            if (a instanceof Key && b instanceof Key) {
                if (((Key) a).equals(((Key) b))) {
                    return 0;
                }
                sa = ((Key) a).getKeyString();
                sb = ((Key) b).getKeyString();
            } else {
                sa = Cast._String(a);
                sb = Cast._String(b);
            }
            if (!CaseSensitive) {
                return sb.compareToIgnoreCase(sa);
            } else {
                return sb.compareTo(sa);
            }
        }

    }

    /**
     * Numeric ascending order. Key pairs are parsed from their key strings, and a key that does
     * not parse raises KeyNotNumericException naming that key. Other values go through
     * Cast._double. A NumberFormatException from that conversion makes the pair compare as equal
     * instead of failing the sort.
     */
    static class NumberCompare implements Comparator
    {

        public int compare(Object a, Object b)
        {
            try {
                double da, db;
                if (a instanceof Key && b instanceof Key) {
                    if (((Key) a).equals(((Key) b))) {
                        return 0;
                    }
                    String aKeyStr = ((Key) a).getKeyString();
                    String bKeyStr = ((Key) b).getKeyString();
                    try {
                        da = Double.parseDouble(aKeyStr);
                    } catch (NumberFormatException e) {
                        throw new KeyNotNumericException(aKeyStr);
                    }
                    try {
                        db = Double.parseDouble(bKeyStr);
                    } catch (NumberFormatException e) {
                        throw new KeyNotNumericException(bKeyStr);
                    }
                } else {
                    da = Cast._double(a);
                    db = Cast._double(b);
                }
                if (da < db) {
                    return -1;
                } else if (da > db) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Every NumberCompare instance counts as equal, since the class carries no configuration.
         */
        public boolean equals(Object c)
        {
            if (c instanceof NumberCompare) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Identical to NumberCompare but just in reverse.for reverse sort
     */
    static class ReverseNumberCompare implements Comparator
    {

        /**
         * Same conversions as NumberCompare with the signs swapped, giving descending numeric
         * order.
         */
        public int compare(Object a, Object b)
        {
            try {
                double da, db;
                if (a instanceof Key && b instanceof Key) {
                    if (((Key) a).equals(((Key) b))) {
                        return 0;
                    }
                    String aKeyStr = ((Key) a).getKeyString();
                    String bKeyStr = ((Key) b).getKeyString();
                    try {
                        da = Double.parseDouble(aKeyStr);
                    } catch (NumberFormatException e) {
                        throw new KeyNotNumericException(aKeyStr);
                    }
                    try {
                        db = Double.parseDouble(bKeyStr);
                    } catch (NumberFormatException e) {
                        throw new KeyNotNumericException(bKeyStr);
                    }
                } else {
                    da = Cast._double(a);
                    db = Cast._double(b);
                }
                if (da < db) {
                    return 1;
                } else if (da > db) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean equals(Object c)
        {
            if (c instanceof NumberCompare) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Comparator implementation to handle cf based sort functions
     */

    static class FunctionBasedComparator implements Comparator
    {
        /**
         * The script comparator; it is called with (a, b), or with (value1, value2, key1, key2)
         * for sorted-struct entries.
         */
        private UDFMethod sortFunction;
        /**
         * Captured at construction from the current FusionContext, so the comparator must be built
         * on a thread with a current page and is then used with that page for every comparison.
         */
        private CFPage cfpage;
        // Decides which exception is thrown when the sort function returns an invalid value.
        private String comparatorType;
        /**
         * These constants select which exception throwRelevantException raises; the match ignores
         * case.
         */
        public static final String QUERY_COMP = "QUERY_COMPARATOR";
        public static final String STRUCT_COMP = "STRUCT_COMPARATOR";
        public static final String ARRAY_COMP = "ARRAY_COMPARATOR";

        FunctionBasedComparator(UDFMethod sortFunc)
        {
            this(sortFunc, ARRAY_COMP);
        }

        /**
         * Any comparatorType other than the query and struct constants ends in the array-sort
         * exception.
         */
        FunctionBasedComparator(UDFMethod sortFunc, String comparatorType)
        {
            this.sortFunction = sortFunc;
            FusionContext fusionContext = FusionContext.getCurrent();
            cfpage = (CFPage) fusionContext.pageContext.getPage();
            this.comparatorType = comparatorType;
        }

        public int compare(Object a, Object b)
        {
            Object retVal = null;
            try {

                    // Sorted-struct entries pass both values and both keys to the UDF, with Key
                    // objects turned into their plain strings.
                    if (a instanceof SortedStructMap.Entry && b instanceof SortedStructMap.Entry) {
                        Object k1 = ((SortedStructMap.Entry) a).getKey();
                        Object v1 = ((SortedStructMap.Entry) a).getValue();
                        Object k2 = ((SortedStructMap.Entry) b).getKey();
                        Object v2 = ((SortedStructMap.Entry) b).getValue();

                        if (k1 instanceof Key) {
                            k1 = ((Key) k1).getKeyString();
                        }
                        if (k2 instanceof Key) {
                            k2 = ((Key) k2).getKeyString();
                        }
                        retVal =
                                CFPage._invokeUDF(sortFunction, sortFunction.getName(), cfpage, new Object[]{v1, v2, k1, k2});

                    } else {
                        if (a instanceof Key) {
                            a = ((Key) a).getKeyString();
                        }
                        if (b instanceof Key) {
                            b = ((Key) b).getKeyString();
                        }
                        retVal =
                                CFPage._invokeUDF(sortFunction, sortFunction.getName(), cfpage, new Object[]{a, b});
                    }
                    if (retVal == null) {
                        throwRelevantException();
                    }
                    int ret_integer = 0;
                    try {
                        // Only the sign of the callback result is kept: -3.5 becomes -1, 0.2
                        // becomes 1 and 0 stays 0, so callbacks may return any number.
                        ret_integer = (int) Math.signum(Cast._double(retVal));
                    } catch (Cast.NumberConversionException e) {
                        throwRelevantException();
                    }

                    return ret_integer;
            } catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }

        /**
         * Every FunctionBasedComparator counts as equal to any other, whatever its callback.
         */
        public boolean equals(Object c)
        {
            if (c instanceof FunctionBasedComparator) {
                return true;
            } else {
                return false;
            }
        }

        private void throwRelevantException()
        {
            if (comparatorType.equalsIgnoreCase(QUERY_COMP)) {
                throw new QueryFunction.InvalidReturnTypeForQuerySortException();
            }
            if (comparatorType.equalsIgnoreCase(STRUCT_COMP)) {
                throw new StructSorted.InvalidReturnTypeForSortedStructComparatorException();
            }
            throw new ArrayUtil.InvalidReturnTypeForArraySortException();
        }
    }

    public static class InvalidArrayCountException extends ExpressionException
    {
        /**
         * Public fields, so the count and length stay readable wherever the exception is handled.
         */
        public int count;
        public int len;

        InvalidArrayCountException(int count, int len)
        {
            this.count = count;
            this.len = len;
        }
    }

    /**
     * Because this extends the invalid-scalar exception, catching
     * ArrayAssignmentInvalidScalarException also catches dimension mismatches.
     */
    public static class ArrayAssignmentDimensionException
        extends ArrayAssignmentInvalidScalarException
    {
        public int elementDimension;

        public ArrayAssignmentDimensionException(Object element, int elementDimension)
        {
            super(element);
            this.elementDimension = elementDimension;
        }
    }

    public static class ArrayAssignmentInvalidScalarException extends ExpressionException
    {
        public String elementType;

        /**
         * Records only the element's class name, not the element itself.
         */
        public ArrayAssignmentInvalidScalarException(Object element)
        {
            this.elementType = element.getClass().getName();
        }
    }

    public static class InvalidReturnTypeForArrayFindException extends ApplicationException
    {
            }

    public static class InvalidArgumentforArrayFindNoCase extends ApplicationException
    {
        private static final long serialVersionUID = 1L;
        public Object inputArray;

        public InvalidArgumentforArrayFindNoCase(Object inputArray)
        {
            this.inputArray = inputArray;
        }
    }

    public static class InvalidReturnTypeForArrayFilterException extends ApplicationException
    {
    }

    public static class InvalidReturnTypeForArraySortException extends ApplicationException
    {
        }

    public static class InvalidReturnTypeForArraySomeException extends ApplicationException
    {
    }

    public static class InvalidReturnTypeForArrayEveryException extends ApplicationException
    {
    }

    /**
     * Parallel sum: each range's "SUM" partial is converted into a BigDecimal and accumulated, and
     * the total is returned as a double. new BigDecimal(double) keeps each partial's exact binary
     * value, so adding partials does not round at every step; rounding happens once in
     * doubleValue.
     */
    public static double ArraySum(final List v, final boolean ignoreEmpty,final int maxThreads)
    {
        double sum = 0.0;
        BigDecimal result = new BigDecimal(sum);
        verifySingleDimension(v);
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<Future> futures = new ArrayList<Future>(maxThreads);
            splitAndSubmitTasks(v, executor, futures, 0, v.size() / maxThreads, "SUM",ignoreEmpty);
            for (int index = 0; index < futures.size(); index++) {
                Future resFut = futures.get(index);
                Object res = resFut.get();
                result = result.add(new BigDecimal(Cast._double(res)));
            }
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
        return result.doubleValue();
    }

    /**
     * Submits one NumericListMetricCallable per contiguous range and appends its future to futures
     * in range order. Ranges hold sublistSize elements, and the last may be shorter. Example: size
     * 10, sublistSize 3 gives [0,3), [3,6), [6,9) and [9,10). A sublistSize of 0 gives one range
     * over the whole list, so at least one task is always submitted.
     */
    private static void splitAndSubmitTasks(final List v, final ExecutorService executor, final List<Future> futures, int subListBeginIndex,int sublistSize,String metric,boolean ignoreEmpty)
    {
        int subListEndIndex;
        do {
            if (sublistSize == 0) {
                subListEndIndex = v.size();
            } else {
                subListEndIndex = subListBeginIndex + sublistSize <= v.size() ? subListBeginIndex + sublistSize : v.size();
            }
            NumericListMetricCallable callable = new NumericListMetricCallable(v, subListBeginIndex, subListEndIndex, metric,ignoreEmpty);
            futures.add(ParallelCallUtil.submitMetricCalculatorTask(callable, executor));
            // The next range starts where this one ended, so ranges never overlap and together
            // cover the list.
            subListBeginIndex = subListBeginIndex + sublistSize;
        } while (subListEndIndex < v.size());
    }

    /**
     * Parallel each: the callback gets the list as an argument, and results are ignored. Futures
     * are waited on in list order, and each task's output is printed only after it finishes, so
     * output appears in list order whatever order tasks run in.
     */
    public static void each(final List list, final UDFMethod closureFunc,final boolean isParallel,final int maxThreads)
    {
        ExecutorService executor = null;
        try {
            executor = ParallelCallUtil.createThreadPool(maxThreads);
            List<coldfusion.runtime.async.Future> futures = ParallelCallUtil.submitParallelTaskForList(list, closureFunc, true, executor);
            for (int index = 0; index < futures.size(); index++) {
                coldfusion.runtime.async.Future resFut = futures.get(index);
                resFut.get();
                printOutput(resFut.getUdfMethodRef().getOutput());
            }

        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }
    /**
     * Futures come out of the completion service in completion order, not list order, so the first
     * truthy result to finish decides true. The loop takes exactly list.size() results, one per
     * element. shutdownNow in finally interrupts tasks still running after an early return.
     */
    public static boolean some(final List list, final UDFMethod closureFunc,final boolean isParallel,final int maxThreads)
    {
        ExecutorService executor = null;
        try {

            executor = ParallelCallUtil.createThreadPool(maxThreads);
            CallableCompletionService completionService = new CallableCompletionService(executor);
            ParallelCallUtil.submitCallablesForList(list, closureFunc,completionService);
            for (int index = 0; index < list.size(); index++) {
                ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
                Object res = resFut.get(); // Waits for the task to finish; its exception, if any, is rethrown.
                CallableResult result = (CallableResult)res;
                try {
                        if (result.getResult() == null) {
                            throw new InvalidReturnTypeForArraySomeException();
                        } else {
                            // The boolean conversion happens before printOutput, so a task whose
                            // result cannot be converted has its output dropped.
                            boolean resBoolVal = Cast._boolean(result.getResult());
                            printOutput(result.getOutput());
                            if (resBoolVal) {
                                return true;
                            }
                        }
                    } catch (Cast.BooleanConversionException e) {
                        throw new InvalidReturnTypeForArraySomeException();
                    } catch (Cast.BooleanStringConversionException e) {
                        throw new InvalidReturnTypeForArraySomeException();
                    } catch (Throwable throwable) {
                        throw new RuntimeWrapper(throwable);
                    }
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Mirror of the parallel some: the first completed task with a falsy result returns false at
     * once, and true needs all list.size() results to be truthy. The remaining tasks are
     * interrupted by shutdownNow.
     */
    public static boolean every(final List list, final UDFMethod closureFunc,final boolean isParallelMode,final int maxThreads)
    {
        ExecutorService executor = null;
        try {

            executor = ParallelCallUtil.createThreadPool(maxThreads);
            CallableCompletionService completionService = new CallableCompletionService(executor);
            ParallelCallUtil.submitCallablesForList(list, closureFunc,completionService);
            for (int index = 0; index < list.size(); index++) {
                ColdfusionFuture<Object> resFut = (ColdfusionFuture<Object>)completionService.take();
                Object res = resFut.get(); // Waits for the task to finish; its exception, if any, is rethrown.
                CallableResult result = (CallableResult)res;
                try {
                    // The null test applies to the CallableResult wrapper itself; a wrapped null
                    // result goes on to Cast._boolean.
                    if (res == null) {
                        throw new InvalidReturnTypeForArraySomeException();
                    } else {
                        boolean resBoolVal = Cast._boolean(result.getResult());
                        printOutput(result.getOutput());
                        if (!resBoolVal) {
                            return false;
                        }
                    }
                } catch (Cast.BooleanConversionException e) {
                    throw new InvalidReturnTypeForArraySomeException();
                } catch (Cast.BooleanStringConversionException e) {
                    throw new InvalidReturnTypeForArraySomeException();
                } catch (Throwable throwable) {
                    throw new RuntimeWrapper(throwable);
                }
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeWrapper(e);
        } finally {
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }
    /**
     * Writes task output to the current page. A null value writes nothing. A CFOutput writer has
     * its cfoutput mode switched on for the print and switched off afterwards.
     */
    private static void printOutput(final Object printMe) throws IOException
    {
        if (printMe == null) {
            return;
        }
        // Looked up from the calling thread's FusionContext, so this must run on the request
        // thread, not inside a pool task.
        JspWriter outWriter = FusionContext.getCurrent().pageContext.getOut();
        if (outWriter instanceof CFOutput) {
            ((CFOutput) outWriter).cfoutput(true);
        }
        outWriter.print(printMe);
        if (outWriter instanceof CFOutput)
            ((CFOutput) outWriter).cfoutput(false);
    }
}
