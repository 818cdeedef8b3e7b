/*
 * Two int codes choosing a 12-hour (0) or 24-hour (1) clock.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRTimeBase extends Serializable
{
  public static final int cr12Hour = 0;
  public static final int cr24Hour = 1;
}
