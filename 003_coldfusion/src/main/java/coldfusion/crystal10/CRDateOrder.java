/*
 * Three int codes, 0 to 2, for the order of the year, month and day parts.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateOrder extends Serializable
{

        public static final int crYearMonthDay = 0;

        public static final int crDayMonthYear = 1;

        public static final int crMonthDayYear = 2;
}
