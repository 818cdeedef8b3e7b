/*
 * Casts both arguments to task and compares their getWhen values as numbers; an argument of any
 * other type throws ClassCastException.
 */
package coldfusion.scheduling;

import java.util.Comparator;

class PriorityComparator implements Comparator<Object>
{
    // orders tasks by scheduled time, earliest first
    @Override
    public int compare(Object o1, Object o2)
    {   
        long t1 = ((task)o1).getWhen();
        long t2 = ((task)o2).getWhen();
        
        if (t1 == t2)
            return 0;
        return (t1 < t2) ? -1 : 1;
    }
}
