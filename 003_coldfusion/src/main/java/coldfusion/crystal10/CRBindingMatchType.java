/*
 * Two int codes for binding match by name, or by name and value.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRBindingMatchType extends Serializable
{

        public static final int crBMTName = 0;

        public static final int crBMTNameAndValue = 1;
}
