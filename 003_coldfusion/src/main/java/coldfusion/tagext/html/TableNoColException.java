/*
 * TableTag throws this when rows exist but no column tag ran.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.ExpressionException;

public class TableNoColException extends ExpressionException
{
  TableNoColException()
  {
  }
}
