/*
 * Declares version 4 of the report source properties COM interface, adding three members on top of
 * version 3.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportSourceProperties4 extends coldfusion.crystal9.ICrystalReportSourceProperties3,Serializable {
	final int IIDa9a6c0ee_956b_4c15_9b1c_b4255508b244=1;
	final int xxDummy=0;
	/**
	 * This is the id that ICrystalReportSourceProperties4Proxy passes to the runtime and to its
	 * base constructors.
	 */
	final String IID="a9a6c0ee-956b-4c15-9b1c-b4255508b244";
	boolean supportsExportInDrilldownViews() throws IOException,AutomationException;
	void requestSmartImageHandling(boolean newVal) throws IOException,AutomationException;
	boolean supportsExportPageRanges() throws IOException,AutomationException;
}
