/*
 * Declares the read-only status properties of a COM printing-status object: its parent report and
 * five int getters for records read, selected and printed, progress and page count. Any getter may
 * fail with IOException or AutomationException from the COM bridge. IID names the interface that
 * implementations bind to.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IPrintingStatus extends Serializable
{
  public static final int IIDaf376833_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af376833-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each constant's name carries a dispatch id, and its value is the Java getter that reads that
   * property.
   */
  static final String DISPID_100_GET_NAME = "getParent";
  static final String DISPID_327_GET_NAME = "getNumberOfRecordRead";
  static final String DISPID_328_GET_NAME = "getNumberOfRecordSelected";
  static final String DISPID_329_GET_NAME = "getNumberOfRecordPrinted";
  static final String DISPID_330_GET_NAME = "getProgress";
  static final String DISPID_398_GET_NAME = "getNumberOfPages";

  public abstract IReport getParent()
    throws IOException, AutomationException;

  public abstract int getNumberOfRecordRead()
    throws IOException, AutomationException;

  public abstract int getNumberOfRecordSelected()
    throws IOException, AutomationException;

  public abstract int getNumberOfRecordPrinted()
    throws IOException, AutomationException;

  public abstract int getProgress()
    throws IOException, AutomationException;

  public abstract int getNumberOfPages()
    throws IOException, AutomationException;
}
