/*
 * Declares a printer-port contract for a report object: a print call that takes a branch string
 * and a short drill-down level, plus getters for printer, driver and port names and for paper
 * orientation and size. Every method may fail with IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrystalReportPrinterPort extends Serializable
{
  public static final int xxDummy = 0;
  public static final String IID = "b4742013-45a6-11d1-abec-00a0c9274b91";
  public static final int IIDb4742013_45a6_11d1_abec_00a0c9274b91 = 1;

  public abstract void print(String pBstrBranch, short drillDownLevel)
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
