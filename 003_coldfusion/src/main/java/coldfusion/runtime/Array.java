/*
 * Implements array built-ins over java.util.List, using Array, a Vector that also records a
 * nesting depth of 1 to 3. Positions taken from callers are 1-based and are shifted to 0-based
 * before any List call. When the target is an Array deeper than 1, an incoming value must itself
 * be an Array exactly one level shallower. The appending, inserting, resizing and setting
 * functions store values through CfJspPage._arrayAssign. They also rethrow an
 * UnsupportedOperationException from a fixed or read-only List as UnsupportedFunctionException,
 * naming the function and the list class.
 */
package coldfusion.runtime;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class Array extends Vector
{
	/**
	 * Nesting depth; the checks below expect each element of a depth-d Array to be an Array of
	 * depth d-1.
	 */
	private int dimension;

	public Array()
	{
		dimension = 1;
	}

	public Array(int d)
	{
		// Only depths 1 to 3 are accepted; new Array(4) throws with 4 recorded in the exception.
		if(d < 1 || d > 3)
			throw new ArrayConstructorDimensionException(d);
		dimension = d;
	}
	
	/**
	 * Recursively copies nested Arrays, so the result shares no nested list with src. Other values
	 * are added as they are, not copied, and that includes values whose class is a Java array type
	 * even when CFPage.IsArray accepts them.
	 */
	static Array copy(Array src) {
		Array result = new Array();
		// Assigned directly on the fresh no-argument Array, which skips the range check in
		// Array(int).
		result.dimension = src.dimension;
		for (int i=0, count = src.size(); i<count; i++) {
			if (CFPage.IsArray(src.elementAt(i)) && !src.elementAt(i).getClass().isArray()) {
				result.addElement(copy(Cast._Array(src.elementAt(i))));
			} else {
				result.addElement(src.elementAt(i));
			}	
		}
		
		return result;
	}
	
	/**
	 * Unlike copy, every element, nested or not, goes through CFPage.Duplicate, and the result is
	 * built with the checked Array(int) constructor.
	 */
	static Array Duplicate(Array src) throws java.lang.IllegalAccessException {
		Array dst = new Array(src.dimension);
		for (int i=0; i<src.size(); i++) {
			dst.addElement(CFPage.Duplicate(src.elementAt(i)));
		}
		return dst;
	}

    /**
     * Same recursion as copy(Array) but for any List; a List that is not an Array is treated as
     * depth 1.
     */
    static Array copy(List src)
    {
        Array result = new Array();
        List lst = src;
        if(src instanceof Array)
            result.dimension = ((Array)src).dimension;
        else
            result.dimension = 1;
        for(int i = 0, count = src.size(); i < count; i++)
            if(CFPage.IsArray(lst.get(i)) && !lst.get(i).getClass().isArray())
            {
                result.addElement(copy(Cast._Array(lst.get(i))));
            } else
            {
                result.addElement(lst.get(i));
            }

        return result;
    }

    public int getDimension()
    {
        return dimension;
    }

    /**
     * Depth rule example: appending to a depth-2 Array needs a depth-1 Array (1 + 1 == 2), while a
     * scalar or a depth-2 Array is rejected. A List that is not an Array accepts any value.
     * Returns true on success.
     */
    public static boolean ArrayAppend(List v, Object obj)
    {
        if(v instanceof Array)
        {
            Array a = (Array)v;
            if(a.getDimension() > 1)
            {
                if(!(obj instanceof Array))
                    throw new ArrayGenericMultiDimException();
                if(((Array)obj).getDimension() + 1 != a.getDimension())
                    throw new ArrayGenericMultiDimException();
            }
        }
        try
        {
            v.add(CfJspPage._arrayAssign(obj));
        }
        catch(UnsupportedOperationException e)
        {
            throw new UnsupportedFunctionException("ArrayAppend", v.getClass().getName());
        }
        return true;
    }

    /**
     * Empty input returns 0.0 instead of dividing by zero. Example: [1, 2, 6] sums to 9 and
     * returns 3.0; a non-number at index 1 throws with position 2.
     */
    public static double ArrayAvg(List v)
    {
		int count = v.size();
        if(v instanceof Array && ((Array)v).getDimension() > 1)
            throw new ArrayNotOneDimensionException();
        if(v.size() == 0)
        {
            return 0.0D;
        } else
        {
            double d = 0.0D;
            int i = 0;
            do
            {
				if (i >= count) break;
                try
                {
                    d += Cast._double(v.get(i));
                }
                catch(Exception e)
                {
                    throw new ValueNotNumericException(i + 1);
                }
                i++;
            } while(true);
            d /= count;
            return d;
        }
    }

    public static boolean ArrayClear(List v)
    {
        v.clear();
        return true;
    }

    /**
     * pos is 1-based and must lie in 1..size(), so any position on an empty list throws.
     */
    public static boolean ArrayDeleteAt(List v, int pos)
    {
        if(pos <= 0 || pos > v.size())
        {
            throw new InvalidArrayIndexException(pos, v.size());
        } else
        {
            v.remove(pos - 1);
            return true;
        }
    }

    public static boolean ArrayInsertAt(List v, int pos, Object val)
    {
        // Same 1..size() range as ArrayDeleteAt: for size 3, pos 3 puts val before the current
        // third element and pos 4 throws.
        if(pos <= 0 || pos > v.size())
        {
            throw new InvalidArrayIndexException(pos, v.size());
        } else
        {
            // Unlike ArrayAppend, depth is read through Cast._Array for any List, not only for
            // Array instances.
            if(Cast._Array(v).getDimension() > 1)
            {
                if(!(val instanceof Array))
                    throw new ArrayGenericMultiDimException();
                if(Cast._Array(val).getDimension() + 1 != Cast._Array(v).getDimension())
                    throw new ArrayGenericMultiDimException();
            }
            try
            {
                v.add(pos - 1, CfJspPage._arrayAssign(val));
            }
            catch(UnsupportedOperationException e)
            {
                throw new UnsupportedFunctionException("ArrayInsertAt", v.getClass().getName());
            }
            return true;
        }
    }

    public static boolean ArrayIsEmpty(List v)
    {
        // A null list gives false, not true.
        return v != null && v.size() == 0;
    }

    public static int ArrayLen(List array)
    {
        return array.size();
    }

    /**
     * The first element seeds max, so all-negative input works: [-5, -2] returns -2. Empty input
     * returns 0.0, and a non-number throws with its 1-based position. Depth must be exactly 1.
     */
    public static double ArrayMax(List v)
    {
        double max = 0.0D;
        if(Cast._Array(v).getDimension() != 1)
            throw new ArrayNotOneDimensionException();
        int vsize = v.size();
        for(int i = 0; i < vsize; i++)
            try
            {
                if(i == 0)
                {
                    max = Cast._double(v.get(i));
                    continue;
                }
                double comp = Cast._double(v.get(i));
                if(comp > max)
                    max = comp;
            }
            catch(Exception e)
            {
                throw new ValueNotNumericException(i + 1);
            }

        return max;
    }

    /**
     * Mirror of ArrayMax with the comparison reversed; empty input also returns 0.0.
     */
    public static double ArrayMin(List v)
    {
        double min = 0.0D;
        if(Cast._Array(v).getDimension() != 1)
            throw new ArrayNotOneDimensionException();
        int vsize = v.size();
        for(int i = 0; i < vsize; i++)
            try
            {
                if(i == 0)
                {
                    min = Cast._double(v.get(i));
                    continue;
                }
                double comp = Cast._double(v.get(i));
                if(comp < min)
                    min = comp;
            }
            catch(Exception e)
            {
                throw new ValueNotNumericException(i + 1);
            }

        return min;
    }

    public static boolean ArrayPrepend(List v, Object val)
    {
        if(v instanceof Array)
        {
            Array a = (Array)v;
            if(a.getDimension() > 1)
            {
                if(!(val instanceof Array))
                    throw new ArrayGenericMultiDimException();
                if(Cast._Array(val).getDimension() + 1 != a.getDimension())
                    throw new ArrayGenericMultiDimException();
            }
        }
        try
        {
            // Index 0 puts val ahead of every existing element.
            v.add(0, CfJspPage._arrayAssign(val));
        }
        catch(UnsupportedOperationException e)
        {
            throw new UnsupportedFunctionException("ArrayPrepend", v.getClass().getName());
        }
        return true;
    }

    /**
     * Only grows: a size no larger than the current one returns true without removing anything.
     * New slots hold null for depth 1 or for a non-Array list, and for depth d > 1 they hold an
     * Array of depth d-1, so the depth rule keeps holding. The same foo instance is handed to
     * _arrayAssign for every new slot.
     */
    public static boolean ArrayResize(List v, int size)
    {
        if(size <= 0)
            throw new ArrayResizeException();
        if(v.size() >= size)
            return true;
        Object foo;
        if(!(v instanceof Array))
            foo = null;
        else
        if(((Array)v).getDimension() == 1)
        {
            foo = null;
        } else
        {
            int newdim = ((Array)v).getDimension() - 1;
            foo = new Array(newdim);
        }
        try
        {
            for(int i = v.size(); i < size; i++)
                v.add(CfJspPage._arrayAssign(foo));

        }
        catch(UnsupportedOperationException e)
        {
            throw new UnsupportedFunctionException("ArrayResize", v.getClass().getName());
        }
        return true;
    }

    /**
     * s and e are 1-based and inclusive. Example: with size 2, s = 5 and e = 6, positions 3 and 4
     * are padded with null, then val is appended at positions 5 and 6, leaving size 6. Slots
     * already inside s..e are overwritten with set.
     */
    public static boolean ArraySet(List v, int s, int e, Object val)
    {
        if(s > e || s == 0)
            throw new ArraySetRangeException(s, e);
        if(Cast._Array(v).getDimension() > 1)
        {
            if(!(val instanceof Array))
                throw new ArrayGenericMultiDimException();
            if(Cast._Array(val).getDimension() + 1 != Cast._Array(v).getDimension())
                throw new ArrayGenericMultiDimException();
        }
        try
        {
            if(v.size() < s)
            {
                Object foo = null;
                for(int i = v.size(); i < s - 1; i++)
                    v.add(CfJspPage._arrayAssign(foo));

            }
            for(int i = s - 1; i < e; i++)
                if(i < v.size())
                    v.set(i, CfJspPage._arrayAssign(val));
                else
                    v.add(CfJspPage._arrayAssign(val));

        }
        catch(UnsupportedOperationException exp)
        {
            throw new UnsupportedFunctionException("ArraySet", v.getClass().getName());
        }
        return true;
    }

    /**
     * An empty type or "text" sorts case-sensitively by string form, "textnocase" ignores case,
     * and "numeric" requires each element to be numeric or a numeric date; any other type throws.
     * Every element is checked before Collections.sort runs, so a failed check leaves the list in
     * its old order.
     */
    public static boolean ArraySort(List v, String sort_type, String sort_order)
    {
        if(Cast._Array(v).getDimension() != 1)
            throw new ArrayNotOneDimensionException();
        if(!sort_type.equalsIgnoreCase("text") && !sort_type.equals(""))
        {
            if(sort_type.equalsIgnoreCase("numeric"))
            {
                int vsize = v.size();
                for(int i = 0; i < vsize; i++)
                    if(!CFPage.IsNumeric(v.get(i)) && !CFPage.IsNumericDate(v.get(i)))
                        throw new ValueNotNumericException(i + 1);

                Collections.sort(v, new NumberCompare());
            } else
            if(sort_type.equalsIgnoreCase("textnocase"))
            {
                int vsize = v.size();
                for(int i = 0; i < vsize; i++)
                    if(!CFPage.IsSimpleValue(v.get(i)))
                        throw new ArraySortSimpleValueException(i + 1);

                Collections.sort(v, new MyStringCompare(false));
            } else
            {
                throw new InvalidSortTypeException(sort_type);
            }
        } else
        {
            int vsize = v.size();
            for(int i = 0; i < vsize; i++)
                if(!CFPage.IsSimpleValue(v.get(i)))
                    throw new ArraySortSimpleValueException(i + 1);

            Collections.sort(v, new MyStringCompare());
        }
        // The order argument is checked after the sort has run, so on an invalid order the list is
        // already sorted ascending when the exception is thrown.
        if(sort_order.equals(""))
            sort_order = "asc";
        if(!sort_order.equalsIgnoreCase("desc") && !sort_order.equalsIgnoreCase("asc"))
            throw new InvalidSortOrderException(sort_order);
        if(sort_order.equalsIgnoreCase("desc"))
        {
            // Descending is an in-place reversal of the ascending result: for size 4 it swaps 0
            // with 3 and 1 with 2, stopping once i is no longer below j.
            int j = v.size() - 1;
            for(int i = 0; i < j; j--)
            {
                Object temp = v.get(i);
                v.set(i, v.get(j));
                v.set(j, temp);
                i++;
            }

            return true;
        } else
        {
            return true;
        }
    }

    /**
     * Empty input sums to 0.0; a non-number throws with its 1-based position.
     */
    public static double ArraySum(List v)
    {
        double sum = 0.0D;
        if(Cast._Array(v).getDimension() != 1)
            throw new ArrayNotOneDimensionException();
        int vsize = v.size();
		int i = 0;
		while (i < vsize)
		{
            try
			{
				sum += Cast._double(v.get(i));	
			}
			catch(Exception e)
			{
				throw new ValueNotNumericException(i + 1);
			}
			i++;
		}
        return sum;
    }

    public static boolean ArraySwap(List array, int position1, int position2)
    {
        // Shifted to 0-based; the exceptions add 1 back so they report the caller's own position.
        position1 --;
        position2 --;
        
        if(position1 >= array.size())
        {
            throw new ArraySwapRangeException(position1 + 1, array.size());
        }
        if(position2 >= array.size())
        {
            throw new ArraySwapRangeException(position2 + 1, array.size());
        }
        // The first value is read before either set, so the second set can put it in place.
        Object temp = array.get(position1);
		try
		{
			array.set(position1, array.get(position2));
			array.set(position2, temp);
		}
        catch(UnsupportedOperationException e)
        {
            throw new UnsupportedFunctionException("ArraySwap", array.getClass().getName());
        }
		
		return true;
    }

    /**
     * The delimiter goes only between elements: ["a", "b"] with "," gives "a,b", and an empty list
     * gives "".
     */
    public static String ArrayToList(List a, String delimiter)
    {
        verifySingleDimension(a);
        StringBuffer str = new StringBuffer();
        int asize = a.size();
        for(int i = 0; i < asize; i++)
        {
            if(i != 0)
                str.append(delimiter);
            str.append(Cast._String(a.get(i)));
        }

        return str.toString();
    }

    /**
     * Applies only when target is an Array deeper than 1. With a target of depth 3, a depth-3
     * element throws ArrayAssignmentDimensionException, while a scalar (depth 0) or a depth-1 list
     * throws ArrayAssignmentInvalidScalarException.
     */
    public static void checkArrayAssignmentDimensionality(Object target, Object element)
    {
        if(target instanceof Array)
        {
            int targetDimension = dimensionOf(target);
            if(targetDimension > 1)
            {
                int elementDimension = dimensionOf(element);
                if(elementDimension != targetDimension - 1)
                    if(elementDimension == 3)
                        throw new ArrayAssignmentDimensionException(element, elementDimension);
                    else
                        throw new ArrayAssignmentInvalidScalarException(element);
            }
        }
    }

    public static void verifySingleDimension(List a)
    {
        if(dimensionOf(a) != 1)
            throw new ArrayNotOneDimensionException();
        else
            return;
    }

    /**
     * Depth of any value: an Array's recorded depth, 1 for any other List, and 0 for everything
     * else, including null.
     */
    public static int dimensionOf(Object x)
    {
        if(x instanceof Array)
            return ((Array)x).getDimension();
        return !(x instanceof List) ? 0 : 1;
    }



	/**
	 * The no-argument form compares case-sensitively; passing false ignores case.
	 */
	private static class MyStringCompare implements Comparator
	{
		private boolean CaseSensitive = false;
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
			String sa = Cast._String(a);
			String sb = Cast._String(b);
			if(!CaseSensitive)
				return sa.compareToIgnoreCase(sb);
			else
				return sa.compareTo(sb);
		}
	}

    /**
     * Values that throw NumberFormatException compare as equal; ArraySort checks every element
     * first, so the order normally rests on the double values.
     */
    private static class NumberCompare implements Comparator
    {
        public int compare(Object a, Object b)
        {
            try
            {
                double da = Cast._double(a);
                double db = Cast._double(b);
                if(da < db)
                    return -1;
                if(da > db)
                    return 1;
                return 0;
            }
            catch(NumberFormatException e)
            {
                return 0;
            }
        }

        /**
         * Any two NumberCompare instances count as equal, since the class has no state.
         */
        public boolean equals(Object c)
        {
            return c instanceof NumberCompare;
        }
    }

    /**
     * Subclass of the scalar exception, so a handler for ArrayAssignmentInvalidScalarException
     * also catches this one.
     */
    public static class ArrayAssignmentDimensionException extends Array.ArrayAssignmentInvalidScalarException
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

        public ArrayAssignmentInvalidScalarException(Object element)
        {
            elementType = element.getClass().getName();
        }
    }

}
