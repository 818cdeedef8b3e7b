/*
 * Computes the sum, minimum or maximum of the numbers in one slice [start, end) of a list,
 * converting each element with Cast._double. Any failure while handling an element is rethrown as
 * ValueNotNumericException carrying that element's 1-based position. Each call reads only its own
 * range and keeps no state between calls.
 */
package coldfusion.runtime.async;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ValueNotNumericException;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

public class NumericListMetricCallable implements Callable<Number>
{
    List list = null;
    String metric = null;
    /**
     * Only SUM reads this flag: when it is true, null and empty-string elements are skipped
     * instead of being converted.
     */
    boolean ignoreEmpty = false;
    final int start, end;
    final String SUM = "SUM";
    final String MIN = "MIN";
    final String MAX = "MAX";

    public NumericListMetricCallable(List inputList, int start, int end, String metric, boolean ignoreEmpty)
    {
        this.list = inputList;
        this.metric = metric;
        this.start = start;
        this.end = end;
        this.ignoreEmpty = ignoreEmpty;
    }

    public Number call() throws Exception
    {
        double sum = 0;
        switch (this.metric)
        {
            case SUM:
            {
                // Accumulates in BigDecimal, so adding the doubles is exact at each step; the
                // total is turned back into a double only on return.
                BigDecimal result = new BigDecimal(sum);
                for (int i = start; i < end; i++)
                {
                    Object obj = list.get(i);
                    try
                    {
                        if (!ignoreEmpty || (obj != null && !"".equals(obj)))
                        {
                            result = result.add(new BigDecimal(Cast._double(obj)));
                        }
                    } catch (Exception e)
                    {
                        // Any exception from conversion or addition becomes a
                        // ValueNotNumericException for position i + 1, so a bad element at index 2
                        // reports 3.
                        throw new ValueNotNumericException(i + 1);
                    }
                }
                return result.doubleValue();
            }
            case MAX:
            {
                double max = 0;
                for (int i = start; i < end; i++)
                {
                    Object obj = list.get(i);
                    try
                    {
                        // The first element of the slice seeds the running maximum, so an
                        // all-negative slice such as -5, -2 gives -2 rather than the initial 0.
                        if (i == start)
                        {
                            max = Cast._double(obj);
                        } else
                        {
                            double comp = Cast._double(obj);

                            if (comp > max)
                            {
				max = comp;
                            }
                        }
                    } catch (Exception e)
                    {
                        throw new ValueNotNumericException(i + 1);
                    }
                }
                // An empty slice (start == end) never enters the loop and returns 0.
                return max;
            }
            case MIN:
            {
                double min = 0;
                for (int i = start; i < end; i++)
                {
                    Object obj = list.get(i);
                    try
                    {
                        // Seeded from the slice's first element, as in MAX; unlike SUM, null and
                        // empty elements are never skipped here and go straight to Cast._double.
                        if (i == start)
                        {
                            min = Cast._double(list.get(i));
                        } else
                        {
                            double comp = Cast._double(list.get(i));

                            if (comp < min)
                            {
                                min = comp;
                            }
                        }
                    } catch (Exception e)
                    {
                        throw new ValueNotNumericException(i + 1);
                    }
                }
                return min;
            }
        }
        // Any metric name other than SUM, MIN or MAX returns 0.
        return 0;
    }
}
