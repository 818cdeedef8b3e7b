/*
 * Five int codes for how a boolean is printed, running from 0 to 4 in the order declared.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRBooleanOutputType extends Serializable
{

        public static final int crTrueOrFalse = 0;

        public static final int crTOrF = 1;

        public static final int crYesOrNo = 2;

        public static final int crYOrN = 3;

        public static final int crOneOrZero = 4;
}
