package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Wraps one COM export-options object behind the IExportOptions interface. Every property call
 * goes to the single proxy built in the constructor, so this class keeps no option state of its
 * own.
 */
public class ExportOptions implements RemoteObjRef, IExportOptions {
	/**
	 * Class id that getActiveObject looks up. Change it and that lookup finds a different
	 * registered object or none at all.
	 */
	private static final String CLSID = "2585f267-8032-4637-852b-35433634acda";
	
	/**
	 * Version string of the bridge library this wrapper targets. It is protected, so subclasses
	 * can see it, and nothing shown here reads it.
	 */
	protected String getJintegraVersion() {
		return "2.2";
	}
	
	/**
	 * The only link to the COM object. It is assigned only in the constructor, so after
	 * construction it is the same proxy for the object's whole life.
	 */
	private IExportOptionsProxy d_IExportOptionsProxy = null;
	
	/** 
	* Get an instance of this object cast to the IExportOptions interface. 
	*/
	public IExportOptions getAsIExportOptions() {
		// Returns the proxy itself, not this wrapper. Callers therefore skip the stack-trace
		// refresh that the wrapper methods do.
		return d_IExportOptionsProxy;
	}
	
	/**
	 * When a bean builder is at design time, equality is plain object identity. At run time the
	 * result is whatever the proxy's equals gives for o exactly as passed, so a second wrapper is
	 * compared as a wrapper and is not unwrapped first.
	 */
	public boolean equals(Object o) {
		if (Beans.isDesignTime()) {
			return super.equals(o);
		} else {
			// The null check only matters if the proxy field is null. The field is set only in the
			// constructor, so with the shown code that happens only if the proxy constructor
			// itself returned one.
			return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
		}
	}
	
	/**
	 * Hashes the proxy to match the run-time branch of equals. A null proxy gives 0. Unlike
	 * equals, this never checks for design time, so at design time two equal objects need not
	 * share a hash.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}
	
	/**
	 * Attaches to an instance already running that is registered under CLSID, instead of creating
	 * one. Lookup failures surface as AutomationException or IOException from the bridge.
	 */
	public static ExportOptions getActiveObject() throws AutomationException, IOException {
		return new ExportOptions(Dispatch.getActiveObject(CLSID));
	}
	
	/**
	 * Binds through a COM moniker string. The string goes through unchanged, so any checks on it
	 * happen in the bridge.
	 */
	public static ExportOptions bindUsingMoniker(String moniker) throws AutomationException, IOException {
		return new ExportOptions(Dispatch.bindUsingMoniker(moniker));
	}
	
	/**
	 * Exposes the proxy as the bridge's Dispatch. equals and hashCode rely on this returning the
	 * same object each time.
	 */
	public Dispatch getJintegraDispatch() {
		return d_IExportOptionsProxy;
	}
	
	/**
	 * obj is whatever the bridge can turn into an IExportOptions proxy, such as a Dispatch from
	 * the two factories above. An IOException from building the proxy means no wrapper is created.
	 */
	public ExportOptions(Object obj) throws IOException {
		d_IExportOptionsProxy = new IExportOptionsProxy(obj);
	}
	
	/**
	 * Passes the proxy to the bridge's Cleaner. The field is left in place, so later calls on this
	 * wrapper still reach that same released proxy.
	 */
	public void release() {
		Cleaner.release(d_IExportOptionsProxy);
	}
	
	/**
	 * Late-bound property read by name. Both checked exceptions get fillInStackTrace before the
	 * rethrow, so their trace starts at this wrapper and not inside the proxy. IOException passes
	 * through untouched and keeps its original trace.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// fillInStackTrace replaces the recorded trace with the current one. The exception's
			// type and message stay the same.
			e.fillInStackTrace();
			throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Same as the one-argument form, but passes param for indexed or parameterised properties.
	 */
	public Object getPropertyByName(String name, Object param) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getPropertyByName(name, param);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Unlike the other calls, this does not refresh stack traces, so exceptions keep the frames
	 * from inside the proxy.
	 */
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
		return d_IExportOptionsProxy.invokeMethodByName(name, args);
	}
	
	/** 
	* Gets the report object that this export options object belongs to.
	*/
	public IReport getParent() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the format type. 
	*/
	public int getFormatType() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getFormatType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the format type. 
	*/
	public void setFormatType(int pFormatType) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setFormatType(pFormatType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the destination type. 
	*/
	public int getDestinationType() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getDestinationType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the destination type. 
	*/
	public void setDestinationType(int pDestinationType) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setDestinationType(pDestinationType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the Microsoft exchange profile. 
	*/
	public String getExchangeProfile() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExchangeProfile();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the Microsoft exchange profile. 
	*/
	public void setExchangeProfile(String ppExchangeProfile) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExchangeProfile(ppExchangeProfile);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the disk filename. 
	*/
	public String getDiskFileName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getDiskFileName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for the disk filename. 
	*/
	public void setDiskFileName(String ppDiskFileName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setDiskFileName(ppDiskFileName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for using the report date format. 
	*/
	public boolean isUseReportDateFormat() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isUseReportDateFormat();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for using the report date format. 
	*/
	public void setUseReportDateFormat(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setUseReportDateFormat(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for using the report number format. 
	*/
	public boolean isUseReportNumberFormat() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isUseReportNumberFormat();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for using the report number format. 
	*/
	public void setUseReportNumberFormat(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setUseReportNumberFormat(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the field delimiter. 
	*/
	public String getCharFieldDelimiter() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getCharFieldDelimiter();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the field delimiter. 
	*/
	public void setCharFieldDelimiter(String ppCharFieldDelimiter) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setCharFieldDelimiter(ppCharFieldDelimiter);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the string delimiter. 
	*/
	public String getCharStringDelimiter() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getCharStringDelimiter();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the string delimiter. 
	*/
	public void setCharStringDelimiter(String ppCharStringDelimiter) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setCharStringDelimiter(ppCharStringDelimiter);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the number of lines per page. 
	*/
	public short getNumberOfLinesPerPage() throws IOException, AutomationException {
		// Returns a short because the COM property is 16-bit. Counts above 32767 cannot be
		// represented.
		try {
			return d_IExportOptionsProxy.getNumberOfLinesPerPage();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the number of lines per page. 
	*/
	public void setNumberOfLinesPerPage(short pNumberOfLinesPerPage) throws IOException, AutomationException {
		// The parameter is a short, so a caller's int must be narrowed first. Any value outside
		// -32768 to 32767 wraps around before it gets here.
		try {
			d_IExportOptionsProxy.setNumberOfLinesPerPage(pNumberOfLinesPerPage);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the ODBC Data Source name. 
	*/
	public String getODBCDataSourceName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getODBCDataSourceName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the ODBC Data Source name. 
	*/
	public void setODBCDataSourceName(String ppODBCDataSourceName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setODBCDataSourceName(ppODBCDataSourceName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the user ID for the ODBC data source. 
	*/
	public String getODBCDataSourceUserID() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getODBCDataSourceUserID();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the user ID for the ODBC data source. 
	*/
	public void setODBCDataSourceUserID(String ppODBCDataSourceUserID) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setODBCDataSourceUserID(ppODBCDataSourceUserID);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets the password for the ODBC data source. 
	*/
	public void setODBCDataSourcePassword(String ppODBCDataSourcePassword) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setODBCDataSourcePassword(ppODBCDataSourcePassword);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the ODBC table name. 
	*/
	public String getODBCExportTableName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getODBCExportTableName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the ODBC table name. 
	*/
	public void setODBCExportTableName(String ppODBCExportTableName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setODBCExportTableName(ppODBCExportTableName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the HTML filename. 
	*/
	public String getHTMLFileName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getHTMLFileName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the HTML filename. 
	*/
	public void setHTMLFileName(String ppHTMLFileName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setHTMLFileName(ppHTMLFileName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets the exchange password. 
	*/
	public void setExchangePassword(String ppExchangePassword) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExchangePassword(ppExchangePassword);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Exchange destination type.
	* Get/Set the option for exchange destination type. 
	*/
	public int getExchangeDestinationType() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExchangeDestinationType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Exchange destination type.
	* Get/Set the option for exchange destination type. 
	*/
	public void setExchangeDestinationType(int pExchangeDestinationType) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExchangeDestinationType(pExchangeDestinationType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the destination folder for export. 
	*/
	public String getExchangeFolderPath() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExchangeFolderPath();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the destination folder for export. 
	*/
	public void setExchangeFolderPath(String ppExchangeFolderPath) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExchangeFolderPath(ppExchangeFolderPath);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the CC list. 
	*/
	public String getMailCcList() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailCcList();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the CC list. 
	*/
	public void setMailCcList(String ppMailCcList) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailCcList(ppMailCcList);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the recipient list. 
	*/
	public String getMailToList() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailToList();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the recipient list. 
	*/
	public void setMailToList(String ppMailToList) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailToList(ppMailToList);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the subject. 
	*/
	public String getMailSubject() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailSubject();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the subject. 
	*/
	public void setMailSubject(String ppMailSubject) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailSubject(ppMailSubject);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the mail message. 
	*/
	public String getMailMessage() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailMessage();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the mail message. 
	*/
	public void setMailMessage(String ppMailMessage) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailMessage(ppMailMessage);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the BCC list. 
	*/
	public String getMailBccList() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailBccList();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the BCC list. 
	*/
	public void setMailBccList(String ppMailBccList) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailBccList(ppMailBccList);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get the DLL file name for the format. 
	*/
	public String getFormatDllName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getFormatDllName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get the DLL file name for the destination. 
	*/
	public String getDestinationDllName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getDestinationDllName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for having Column Headings in exchange exports.
	*/
	public boolean isExchangeTabHasColumnHeadings() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExchangeTabHasColumnHeadings();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Get/Set the option for having Column Headings in exchange exports.
	*/
	public void setExchangeTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExchangeTabHasColumnHeadings(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Resets the export options. 
	*/
	public void reset() throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.reset();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Brings up the Choose Export Options dialog. 
	*/
	public void promptForExportOptions() throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.promptForExportOptions();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for having Column Headings. 
	*/
	public boolean isExcelTabHasColumnHeadings() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelTabHasColumnHeadings();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for having Column Headings. 
	*/
	public void setExcelTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelTabHasColumnHeadings(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for using worksheet functions. 
	*/
	public boolean isExcelUseWorksheetFunctions() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelUseWorksheetFunctions();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for using worksheet functions. 
	*/
	public void setExcelUseWorksheetFunctions(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelUseWorksheetFunctions(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Set/Gets the option for constant column width. 
	*/
	public boolean isExcelUseConstantColumnWidth() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelUseConstantColumnWidth();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Set/Gets the option for constant column width. 
	*/
	public void setExcelUseConstantColumnWidth(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelUseConstantColumnWidth(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for the constant column width. 
	*/
	public double getExcelConstantColumnWidth() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelConstantColumnWidth();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for the constant column width. 
	*/
	public void setExcelConstantColumnWidth(double pColWidth) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelConstantColumnWidth(pColWidth);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for the Excel area type. 
	*/
	public int getExcelAreaType() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelAreaType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the option for the Excel area type. 
	*/
	public void setExcelAreaType(int pAreaKind) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelAreaType(pAreaKind);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Set/Gets the Excel area group number. 
	*/
	public short getExcelAreaGroupNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelAreaGroupNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Set/Gets the Excel area group number. 
	*/
	public void setExcelAreaGroupNumber(short pGroupNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelAreaGroupNumber(pGroupNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets if tabular format will be used. 
	*/
	public boolean isExcelUseTabularFormat() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelUseTabularFormat();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets if tabular format will be used. 
	*/
	public void setExcelUseTabularFormat(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelUseTabularFormat(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the application filename. 
	*/
	public String getApplicationFileName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getApplicationFileName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the application filename. 
	*/
	public void setApplicationFileName(String ppAppFileName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setApplicationFileName(ppAppFileName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino database name. 
	*/
	public String getLotusDominoDatabaseName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getLotusDominoDatabaseName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino database name. 
	*/
	public void setLotusDominoDatabaseName(String ppDatabaseName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setLotusDominoDatabaseName(ppDatabaseName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino form name. 
	*/
	public String getLotusDominoFormName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getLotusDominoFormName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino form name. 
	*/
	public void setLotusDominoFormName(String ppFormName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setLotusDominoFormName(ppFormName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino comments. 
	*/
	public String getLotusDominoComments() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getLotusDominoComments();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/** 
	* Sets/Gets the lotus domino comments. 
	*/
	public void setLotusDominoComments(String ppComments) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setLotusDominoComments(ppComments);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets HTML Enable Separated Pages flag if Separated Pages are required.
	*/
	public boolean isHTMLEnableSeparatedPages() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isHTMLEnableSeparatedPages();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets HTML Enable Separated Pages flag if Separated Pages are required.
	*/
	public void setHTMLEnableSeparatedPages(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setHTMLEnableSeparatedPages(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets HTML Page Navigator flag if Navigator is required.
	*/
	public boolean isHTMLHasPageNavigator() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isHTMLHasPageNavigator();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets HTML Page Navigator flag if Navigator is required.
	*/
	public void setHTMLHasPageNavigator(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setHTMLHasPageNavigator(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF ExportAllPages True If All Pages To Be Exported.
	*/
	public boolean isPDFExportAllPages() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isPDFExportAllPages();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF ExportAllPages True If All Pages To Be Exported.
	*/
	public void setPDFExportAllPages(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setPDFExportAllPages(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF First Page Number If ExportAllPages Is Not true.
	*/
	public int getPDFFirstPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getPDFFirstPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF First Page Number If ExportAllPages Is Not true.
	*/
	public void setPDFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setPDFFirstPageNumber(pFirstPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF Last Page Number If ExportAllPages Is Not true.
	*/
	public int getPDFLastPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getPDFLastPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets PDF Last Page Number If ExportAllPages Is Not true.
	*/
	public void setPDFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setPDFLastPageNumber(pLastPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF Export All Pages.
	*/
	public boolean isRTFExportAllPages() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isRTFExportAllPages();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF Export All Pages.
	*/
	public void setRTFExportAllPages(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setRTFExportAllPages(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF First Page Number If ExportAllPages Is Not true.
	*/
	public int getRTFFirstPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getRTFFirstPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF First Page Number If ExportAllPages Is Not true.
	*/
	public void setRTFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setRTFFirstPageNumber(pFirstPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF Last Page Number If ExportAllPages Is Not true.
	*/
	public int getRTFLastPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getRTFLastPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets RTF Last Page Number If ExportAllPages Is Not true.
	*/
	public void setRTFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setRTFLastPageNumber(pLastPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets XML output file name
	*/
	public String getXMLFileName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getXMLFileName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets XML output file name
	*/
	public void setXMLFileName(String ppXMLFileName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setXMLFileName(ppXMLFileName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets XML Allow Multiple XML Output File flag Files Supported
	*/
	public boolean isXMLAllowMultipleFiles() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isXMLAllowMultipleFiles();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets XML Allow Multiple XML Output File flag Files Supported
	*/
	public void setXMLAllowMultipleFiles(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setXMLAllowMultipleFiles(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW Export All Pages.
	*/
	public boolean isWORDWExportAllPages() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isWORDWExportAllPages();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW Export All Pages.
	*/
	public void setWORDWExportAllPages(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setWORDWExportAllPages(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW First Page Number If ExportAllPages Is Not true.
	*/
	public int getWORDWFirstPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getWORDWFirstPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW First Page Number If ExportAllPages Is Not true.
	*/
	public void setWORDWFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setWORDWFirstPageNumber(pFirstPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW Last Page Number If ExportAllPages Is Not true.
	*/
	public int getWORDWLastPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getWORDWLastPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets WORDW Last Page Number If ExportAllPages Is Not true.
	*/
	public void setWORDWLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setWORDWLastPageNumber(pLastPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets if Default Characters Per Inch setting is used or not
	*/
	public boolean isUseDefaultCharactersPerInch() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isUseDefaultCharactersPerInch();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets if Default Characters Per Inch setting is used or not
	*/
	public void setUseDefaultCharactersPerInch(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setUseDefaultCharactersPerInch(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User-Defined Characters Per Inch.
	*/
	public int getUserDefinedCharactersPerInch() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getUserDefinedCharactersPerInch();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User-Defined Characters Per Inch.
	*/
	public void setUserDefinedCharactersPerInch(int pUserDefinedCPI) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setUserDefinedCharactersPerInch(pUserDefinedCPI);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Page Breaks Option
	*/
	public void setExcelPageBreaks(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelPageBreaks(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Page Breaks Option
	*/
	public boolean isExcelPageBreaks() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelPageBreaks();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Convert Date To String Option
	*/
	public void setExcelConvertDateToString(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelConvertDateToString(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Convert Date To String Option
	*/
	public boolean isExcelConvertDateToString() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelConvertDateToString();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export All Pages.
	*/
	public boolean isExcelExportAllPages() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelExportAllPages();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export All Pages.
	*/
	public void setExcelExportAllPages(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelExportAllPages(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel First Page Number If ExportAllPages Is Not true.
	*/
	public int getExcelFirstPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelFirstPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel First Page Number If ExportAllPages Is Not true.
	*/
	public void setExcelFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelFirstPageNumber(pFirstPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Last Page Number If ExportAllPages Is Not true.
	*/
	public int getExcelLastPageNumber() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelLastPageNumber();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Last Page Number If ExportAllPages Is Not true.
	*/
	public void setExcelLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelLastPageNumber(pLastPageNumber);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User Name
	*/
	public String getMailUserName() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailUserName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User Name
	*/
	public void setMailUserName(String ppUserName) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailUserName(ppUserName);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User Password
	*/
	public String getMailPassword() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getMailPassword();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets User Password
	*/
	public void setMailPassword(String ppPassword) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setMailPassword(ppPassword);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export Page Area Pair Field
	*/
	public int getExcelExportPageAreaPair() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.getExcelExportPageAreaPair();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export Page Area Pair Field
	*/
	public void setExcelExportPageAreaPair(int exportPageAreaPair) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelExportPageAreaPair(exportPageAreaPair);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Maintain Relative Object Position
	*/
	public boolean isExcelMaintainRelativeObjectPosition() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelMaintainRelativeObjectPosition();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Maintain Relative Object Position
	*/
	public void setExcelMaintainRelativeObjectPosition(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelMaintainRelativeObjectPosition(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Show Gridlines
	*/
	public boolean isExcelShowGridlines() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelShowGridlines();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Show Gridlines
	*/
	public void setExcelShowGridlines(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelShowGridlines(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Chop Page Header
	*/
	public boolean isExcelChopPageHeader() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelChopPageHeader();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Chop Page Header
	*/
	public void setExcelChopPageHeader(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelChopPageHeader(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export Images in Data Only
	*/
	public boolean isExcelExportImagesInDataOnly() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelExportImagesInDataOnly();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Export Images in Data Only
	*/
	public void setExcelExportImagesInDataOnly(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelExportImagesInDataOnly(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Use Format in Data Only
	*/
	public boolean isExcelUseFormatInDataOnly() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelUseFormatInDataOnly();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Use Format in Data Only
	*/
	public void setExcelUseFormatInDataOnly(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelUseFormatInDataOnly(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Maintain Column Alignment
	*/
	public boolean isExcelMaintainColumnAlignment() throws IOException, AutomationException {
		try {
			return d_IExportOptionsProxy.isExcelMaintainColumnAlignment();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	* Sets/Gets Excel Maintain Column Alignment
	*/
	public void setExcelMaintainColumnAlignment(boolean pBool) throws IOException, AutomationException {
		try {
			d_IExportOptionsProxy.setExcelMaintainColumnAlignment(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	
}
