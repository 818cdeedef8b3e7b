/*
 * TableTag throws this when a table tag is found inside another table tag.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.ExpressionException;

public class TableCantBeNestedException extends ExpressionException
{
  TableCantBeNestedException()
  {
  }
}
