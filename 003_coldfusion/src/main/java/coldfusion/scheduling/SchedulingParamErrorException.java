/*
 * NeoException that records, in public fields, the start and end strings it was raised with.
 */
package coldfusion.scheduling;

import coldfusion.runtime.NeoException;

public class SchedulingParamErrorException
  extends NeoException
{
  public String start;
  public String end;
  
  public SchedulingParamErrorException(String start, String end)
  {
    this.start = start;
    this.end = end;
  }
}
