/*
 * Named int alignment codes from 0 to 4, held as interface constants that the compiler inlines
 * into any class using them.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRAlignment extends Serializable
{

        public static final int crDefaultAlign = 0;

        public static final int crLeftAlign = 1;

        public static final int crHorCenterAlign = 2;

        public static final int crRightAlign = 3;

        public static final int crJustified = 4;
}
