/*
 * Three int day codes: numeric at 0, leading zero at 1, no day at 2.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDayType extends Serializable
{

        public static final int crNumericDay = 0;

        public static final int crLeadingZeroNumericDay = 1;

        public static final int crNoDay = 2;
}
