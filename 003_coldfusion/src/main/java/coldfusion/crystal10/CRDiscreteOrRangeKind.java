/*
 * Three int codes for discrete values, ranges, or both, at 0, 1 and 2.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDiscreteOrRangeKind extends Serializable
{

        public static final int crDiscreteValue = 0;

        public static final int crRangeValue = 1;

        public static final int crDiscreteAndRangeValue = 2;
}
