/*
 * Five int bar size codes, ordered from minimum at 0 to maximum at 4.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRBarSize extends Serializable
{

        public static final int crMinimumBarSize = 0;

        public static final int crSmallBarSize = 1;

        public static final int crAverageBarSize = 2;

        public static final int crLargeBarSize = 3;

        public static final int crMaximumBarSize = 4;
}
