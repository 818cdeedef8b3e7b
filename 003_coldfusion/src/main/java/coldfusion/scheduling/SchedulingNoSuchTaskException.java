/*
 * NeoException that only records, in a public field, the task string it was raised for.
 */
package coldfusion.scheduling;

import coldfusion.runtime.NeoException;

public class SchedulingNoSuchTaskException
  extends NeoException
{
  public String task;
  
  public SchedulingNoSuchTaskException(String task)
  {
    this.task = task;
  }
}
