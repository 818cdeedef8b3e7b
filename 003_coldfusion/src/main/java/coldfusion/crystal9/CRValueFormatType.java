/*
 * Bit flags 1, 2 and 4 for value formatting that combine with OR; for example, 1 | 4 = 5 includes
 * field values and allows complex field formatting.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public interface CRValueFormatType extends Serializable
{
  public final static int crIncludeFieldValues = 1;
  public final static int crIncludeHiddenFields = 2;
  public final static int crAllowComplexFieldFormatting = 4;
}
