/*
 * Declares the same operations as ICrystalReportPrinterPort under a separate IID, except that
 * print also takes a subreport context string; ICrystalReportPrinterPortExProxy implements it by
 * forwarding each call to the COM object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ICrystalReportPrinterPortEx extends Serializable{

	public static final int IIDb4742143_45a6_11d1_abec_00a0c9274b91 = 1;

	static final int xxDummy = 0;
	public static final String IID = "b4742143-45a6-11d1-abec-00a0c9274b91";

	void print(String pBstrBranch, short drillDownLevel, String bstrSubreportContext) throws	IOException,	AutomationException;
	String getPrinterName() throws	IOException,	AutomationException;
	String getDriverName() throws	IOException,	AutomationException;
	String getPortName() throws	IOException,	AutomationException;
	int getPaperOrientation() throws	IOException,	AutomationException;
	int getPaperSize() throws	IOException,	AutomationException;

}
