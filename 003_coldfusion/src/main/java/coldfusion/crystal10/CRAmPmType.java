/*
 * Two int codes, 0 and 1, for AM/PM placement.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRAmPmType extends Serializable
{

        public static final int crAmPmBefore = 0;

        public static final int crAmPmAfter = 1;
}
