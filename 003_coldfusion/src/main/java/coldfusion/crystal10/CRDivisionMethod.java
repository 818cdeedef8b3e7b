/*
 * Two int division method codes: automatic at 0, manual at 1.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDivisionMethod extends Serializable
{

        public static final int crAutomaticDivision = 0;

        public static final int crManualDivision = 1;
}
