/*
 * Declares the printer-port operations of the COM interface named by IID: print, taking a branch
 * string and a drill-down level, and read-only getters for printer, driver and port names, paper
 * orientation and paper size.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrystalReportPrinterPort extends Serializable{

	public static final int IIDb4742013_45a6_11d1_abec_00a0c9274b91 = 1;

	static final int xxDummy = 0;
	public static final String IID = "b4742013-45a6-11d1-abec-00a0c9274b91";

	void print(String pBstrBranch, short drillDownLevel) throws	IOException,	AutomationException;
	String getPrinterName() throws	IOException,	AutomationException;
	String getDriverName() throws	IOException,	AutomationException;
	String getPortName() throws	IOException,	AutomationException;
	int getPaperOrientation() throws	IOException,	AutomationException;
	int getPaperSize() throws	IOException,	AutomationException;

}
