/*
 * Declares a report export object: setters supply the report source, the file name and the export
 * type with its options, and export takes a destination type, a name and credentials; every call
 * may throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import java.io.Serializable;

public interface ICrystalReportExport extends Serializable
{
	static final int IIDbd10a9c0_07cc_11d2_beff_00a0c95a6a5c = 1;
	static final int xxDummy = 0;
	static final String IID = "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c";

	public abstract void setReportSource( Object newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void export( int exportDestinationType, String destinationName, String userID, String password, Object options)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract String getFileName()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setFileName( String newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The method returns void, so both results can reach the caller only through the two array
	 * arguments, which the caller has to allocate.
	 */
	public abstract void getExportType( Object[] exportType, Object[] options)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setExportType( Object exportType, Object options)
		throws java.io.IOException, com.linar.jintegra.AutomationException;
}
