/*
 * Three int codes, 0 to 2, for converting a date-time to a string or a date, or keeping its type.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRConvertDateTimeType extends Serializable
{

        public static final int crConvertDateTimeToString = 0;

        public static final int crConvertDateTimeToDate = 1;

        public static final int crKeepDateTimeType = 2;
}
