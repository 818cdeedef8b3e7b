/*
 * Declares how a report is exported: a caller gives the report source, file name and export types,
 * then export takes a kind code, three strings and an extra Object. Each method may throw
 * IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrystalReportExport
  extends Serializable
{
  public static final int IIDbd10a9c0_07cc_11d2_beff_00a0c95a6a5c = 1;
  public static final int xxDummy = 0;
  public static final String IID = "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c";
  
  public abstract void setReportSource(Object reportSource)
    throws IOException, AutomationException;
  
  public abstract void export(int exportKind, String firstText, String secondText, String thirdText, Object extra)
    throws IOException, AutomationException;
  
  public abstract String getFileName()
    throws IOException, AutomationException;
  
  public abstract void setFileName(String fileName)
    throws IOException, AutomationException;
  
  /**
   * Gives back two values at once by filling the caller's Object arrays, while setExportType takes
   * the same pair as plain Objects.
   */
  public abstract void getExportType(Object[] formatType, Object[] destinationType)
    throws IOException, AutomationException;
  
  public abstract void setExportType(Object formatType, Object destinationType)
    throws IOException, AutomationException;
}
