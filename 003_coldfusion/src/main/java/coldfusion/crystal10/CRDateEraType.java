/*
 * Three int era codes: short at 0, long at 1, no era at 2.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateEraType extends Serializable
{

        public static final int crShortEra = 0;

        public static final int crLongEra = 1;

        public static final int crNoEra = 2;
}
