/*
 * Four int codes for currency placement: leading at 0 and 1 and trailing at 2 and 3, each inside
 * or outside the negative sign.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRCurrencyPositionType extends Serializable
{

        public static final int crLeadingCurrencyInsideNegative = 0;

        public static final int crLeadingCurrencyOutsideNegative = 1;

        public static final int crTrailingCurrencyInsideNegative = 2;

        public static final int crTrailingCurrencyOutsideNegative = 3;
}
