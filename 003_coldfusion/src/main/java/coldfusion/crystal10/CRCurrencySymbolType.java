/*
 * Three int currency symbol codes: none at 0, fixed at 1, floating at 2.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRCurrencySymbolType extends Serializable
{

        public static final int crCSTNoSymbol = 0;

        public static final int crCSTFixedSymbol = 1;

        public static final int crCSTFloatingSymbol = 2;
}
