/*
 * Int codes 0 to 2 that select plain, RTF or HTML text.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public abstract interface CRTextFormat extends Serializable
{
  public final static int crStandardText = 0;
  public final static int crRTFText = 1;
  public final static int crHTMLText = 2;
}
