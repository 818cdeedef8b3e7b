/*
 * Three int codes: Windows long date at 0, Windows short date at 1, neither at 2.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateWindowsDefaultType extends Serializable
{

        public static final int crUseWindowsLongDate = 0;

        public static final int crUseWindowsShortDate = 1;

        public static final int crNotUsingWindowsDefaults = 2;
}
