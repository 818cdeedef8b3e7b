/*
 * Event for a finished export that holds the output file name and type; both stay null until init
 * sets them.
 */
package coldfusion.crystal10;

import java.util.EventObject;

public class ICrystalReportExportEventsExportCompleteEvent
  extends EventObject
{
  /**
   * Package-private, so the proxy reads these fields directly instead of through the getters.
   */
  String pFileName;
  String pFileType;
  
  public ICrystalReportExportEventsExportCompleteEvent(Object source)
  {
    super(source);
  }
  
  public void init(String pFileName, String pFileType)
  {
    this.pFileName = pFileName;
    this.pFileType = pFileType;
  }
  
  public final String getPFileName()
  {
    return this.pFileName;
  }
  
  public final String getPFileType()
  {
    return this.pFileType;
  }
}
