/*
 * Three int codes for pie slice detachment: none (0), the smallest slice (1) or the largest (2).
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRSliceDetachment extends Serializable
{
  public static final int crNoDetachment = 0;
  public static final int crSmallestSlice = 1;
  public static final int crLargestSlice = 2;
}
