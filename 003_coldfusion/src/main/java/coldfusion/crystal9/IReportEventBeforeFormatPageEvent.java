/*
 * Carries the page number for the before-format callback: the event is built with its source, then
 * init stores the number that getPageNumber returns.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class IReportEventBeforeFormatPageEvent
  extends EventObject
{
  int pageNumber;
  
  public IReportEventBeforeFormatPageEvent(Object source)
  {
    super(source);
  }
  
  public void init(int pageNumber)
  {
    this.pageNumber = pageNumber;
  }
  
  public final int getPageNumber()
  {
    return this.pageNumber;
  }
}
