/*
 * Holds the no-data cancel flag in element 0 of a boolean array handed to init, so a value set by
 * setPCancel is visible to whoever supplied the array. Calling either accessor before init throws
 * NullPointerException.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class IReportEventNoDataEvent
  extends EventObject
{
  boolean[] pCancel;
  
  public IReportEventNoDataEvent(Object source)
  {
    super(source);
  }
  
  public void init(boolean[] pCancel)
  {
    this.pCancel = pCancel;
  }
  
  public final boolean getPCancel()
  {
    return this.pCancel[0];
  }
  
  public final void setPCancel(boolean pCancel)
  {
    this.pCancel[0] = pCancel;
  }
}
