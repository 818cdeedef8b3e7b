/*
 * Int codes 0 to 2 that show a year in short form, in long form or not at all.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRYearType extends Serializable
{
  public static final int crShortYear = 0;
  public static final int crLongYear = 1;
  public static final int crNoYear = 2;
}
