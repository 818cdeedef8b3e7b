/*
 * Declares the same getters as ICrystalReportPrinterPort, but print takes a third argument, a
 * subreport-context string, and this interface does not extend that one.
 * ICrystalReportPrinterPortExProxy registers the identical IID literal, so the two must stay
 * equal.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrystalReportPrinterPortEx extends Serializable
{
  public static final int xxDummy = 0;
  public static final String IID = "b4742143-45a6-11d1-abec-00a0c9274b91";
  public static final int IIDb4742143_45a6_11d1_abec_00a0c9274b91 = 1;

  public abstract void print(String pBstrBranch, short drillDownLevel, String bstrSubreportContext)
    throws IOException, AutomationException;

  public abstract String getPrinterName()
    throws IOException, AutomationException;

  public abstract String getDriverName()
    throws IOException, AutomationException;

  public abstract String getPortName()
    throws IOException, AutomationException;

  public abstract int getPaperOrientation()
    throws IOException, AutomationException;

  public abstract int getPaperSize()
    throws IOException, AutomationException;
}
