/*
 * Declares a Java interface over a COM status object that reports its parent report, counts of
 * records read, selected and printed, a progress value and a page count. Each getter can fail with
 * IOException or an AutomationException raised through the bridge. IID names the COM interface
 * that proxies bind to, and each DISPID constant links the dispatch ID in its name to the Java
 * getter that reads that property.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IPrintingStatus
  extends Serializable
{
  final int IIDaf376833_6120_4e28_96dd_63fd2dc27b7a = 1;
  final int xxDummy = 0;
  public static final String IID = "af376833-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_327_GET_NAME = "getNumberOfRecordRead";
  public static final String DISPID_328_GET_NAME = "getNumberOfRecordSelected";
  public static final String DISPID_329_GET_NAME = "getNumberOfRecordPrinted";
  public static final String DISPID_330_GET_NAME = "getProgress";
  public static final String DISPID_398_GET_NAME = "getNumberOfPages";
  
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
