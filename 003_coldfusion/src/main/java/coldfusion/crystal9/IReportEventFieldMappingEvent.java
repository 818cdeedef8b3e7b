/*
 * Carries the field-mapping data: init stores the report field array, the database field array,
 * and a boolean holder whose element 0 is the use-default flag. A handler may replace the report
 * field array and set the flag, but it can only read the database field array.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class IReportEventFieldMappingEvent
  extends EventObject
{
  Object reportFieldArray;
  Object databaseFieldArray;
  boolean[] useDefault;
  
  public IReportEventFieldMappingEvent(Object source)
  {
    super(source);
  }
  
  public void init(Object reportFieldArray, Object databaseFieldArray, boolean[] useDefault)
  {
    this.reportFieldArray = reportFieldArray;
    this.databaseFieldArray = databaseFieldArray;
    this.useDefault = useDefault;
  }
  
  public final Object getReportFieldArray()
  {
    return this.reportFieldArray;
  }
  
  public final void setReportFieldArray(Object reportFieldArray)
  {
    this.reportFieldArray = reportFieldArray;
  }
  
  public final Object getDatabaseFieldArray()
  {
    return this.databaseFieldArray;
  }
  
  public final boolean getUseDefault()
  {
    // Both accessors use element 0 of the array given to init, so a change is visible to whoever
    // holds that array; before init, or with an empty array, they throw.
    return this.useDefault[0];
  }
  
  public final void setUseDefault(boolean useDefault)
  {
    this.useDefault[0] = useDefault;
  }
}
