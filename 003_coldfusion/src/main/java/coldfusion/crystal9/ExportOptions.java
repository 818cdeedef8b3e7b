/*
 * Wraps one COM automation object for report export settings behind a Java class, using the
 * J-Integra runtime. A caller gets an instance from the constructor, from getActiveObject, or from
 * bindUsingMoniker; each route builds one IExportOptionsProxy, and every later call goes through
 * it. The typed getters and setters forward their argument or result unchanged. If the proxy
 * throws AutomationException, the wrapper calls fillInStackTrace and rethrows it, so the trace
 * begins at the wrapper method. equals and hashCode follow the proxy's identity, and release hands
 * the proxy to Cleaner when the caller is done with the object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implements IExportOptions so callers can use the interface type, and RemoteObjRef so the
 * J-Integra runtime can get the underlying Dispatch through getJintegraDispatch. The class keeps
 * no state of its own apart from the proxy reference, so every property value lives on the COM
 * side and is read again on each get.
 */
public class ExportOptions
  implements RemoteObjRef, IExportOptions
{
  /**
   * Class identifier string. getActiveObject passes a literal with the same value rather than
   * reading this constant, so a change here alone does not change what getActiveObject looks up.
   */
  private static final String CLSID = "af3768f7-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Returns a fixed string and does not depend on the proxy or on any instance state. It is
   * protected, so a subclass can override it.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * The only reference to the remote object. It starts as null, but the constructor always
   * replaces it before any other method can run. The class never reassigns it after that, and
   * release does not clear it.
   */
  private IExportOptionsProxy d_IExportOptionsProxy = null;

  /**
   * Returns the proxy itself rather than this wrapper. Calls made through the returned reference
   * skip the fillInStackTrace-and-rethrow step, so their AutomationException traces keep the
   * frames recorded inside the proxy.
   */
  public IExportOptions getAsIExportOptions()
  {
    return this.d_IExportOptionsProxy;
  }

  /**
   * At design time, as reported by java.beans.Beans, this falls back to plain object identity.
   * Otherwise the result comes from the proxy's own equals, called with o exactly as passed. Two
   * wrappers are therefore compared through the proxy's equals and not through their own fields.
   * The null branch returns false.
   */
  public boolean equals(Object o)
  {
    if (Beans.isDesignTime()) {
      return super.equals(o);
    }
    return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
  }

  /**
   * Uses the same object as equals, the Dispatch returned by getJintegraDispatch, so two wrappers
   * that the proxy considers equal hash alike. When the Dispatch is null the result is 0.
   */
  public int hashCode()
  {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  /**
   * Asks J-Integra for an already running instance registered under the class identifier and wraps
   * it. The result goes through the normal constructor, so a new proxy is built around the
   * returned object. Failures surface as AutomationException or IOException from
   * Dispatch.getActiveObject.
   */
  public static ExportOptions getActiveObject()
    throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new ExportOptions(Dispatch.getActiveObject("af3768f7-6120-4e28-96dd-63fd2dc27b7a"));
  }

  /**
   * Resolves a moniker string through Dispatch.bindUsingMoniker and wraps the resulting object in
   * a new instance. Nothing in this method checks the moniker text, so a malformed or unknown
   * moniker fails inside the J-Integra call.
   */
  public static ExportOptions bindUsingMoniker(String moniker) throws AutomationException, IOException
  {
    return new ExportOptions(Dispatch.bindUsingMoniker(moniker));
  }

  /**
   * Exposes the proxy typed as Dispatch, which means IExportOptionsProxy is a Dispatch subtype.
   * equals and hashCode both go through this method, so overriding it changes their behaviour too.
   */
  public Dispatch getJintegraDispatch()
  {
    return this.d_IExportOptionsProxy;
  }

  /**
   * Builds the proxy from the object passed in. If proxy construction throws IOException, the
   * exception escapes and no wrapper is created. Otherwise the field is non-null for the life of
   * the instance.
   */
  public ExportOptions(Object obj)
    throws IOException
  {
    this.d_IExportOptionsProxy = new IExportOptionsProxy(obj);
  }

  /**
   * Passes the proxy to Cleaner.release. The field still holds the reference afterwards, and no
   * later method checks for release. Callers should stop using this wrapper after calling release.
   */
  public void release()
  {
    Cleaner.release(this.d_IExportOptionsProxy);
  }

  /**
   * Late-bound property read by name, for properties that have no typed accessor here. Both
   * AutomationException and NoSuchFieldException are refilled and rethrown. An IOException from
   * the proxy passes through untouched, because neither catch block matches it.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try {
      return this.d_IExportOptionsProxy.getPropertyByName(name); } catch (AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
    catch (NoSuchFieldException nsfe) {
      nsfe.fillInStackTrace(); throw nsfe;
    }
  }

  /**
   * Same as the one-argument form but passes an index object for indexed properties. The index
   * value goes to the proxy unchanged, and the same exception handling applies.
   */
  public Object getPropertyByName(String name, Object oIndex)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.d_IExportOptionsProxy.getPropertyByName(name, oIndex); } catch (AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
    catch (NoSuchFieldException nsfe) {
      nsfe.fillInStackTrace(); throw nsfe;
    }
  }

  /**
   * Late-bound method call by name with a parameter array passed as given. Unlike the property
   * readers, this method has no try block. Exceptions arrive with the stack trace recorded inside
   * the proxy.
   */
  public Object invokeMethodByName(String name, Object[] oParams)
    throws NoSuchMethodException, IOException, AutomationException
  {
    return this.d_IExportOptionsProxy.invokeMethodByName(name, oParams);
  }

  /**
   * Returns the owning report as an IReport. The object is whatever the proxy produces. This
   * wrapper does not cache it, so each call asks the remote object again.
   */
  public IReport getParent()
    throws IOException, AutomationException
  {
    try
    {
      return this.d_IExportOptionsProxy.getParent(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The format is an int code chosen on the remote side. The wrapper does not map or check it; an
   * unknown code is only rejected, if at all, by the COM object.
   */
  public int getFormatType() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getFormatType(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the int code unchanged. Like the other setters, it sends each call immediately rather
   * than batching changes.
   */
  public void setFormatType(int pFormatType) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setFormatType(pFormatType); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Destination kind as an int code, read fresh from the remote object on every call.
   */
  public int getDestinationType() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getDestinationType(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Accepts any int. Validation, if any, happens on the COM side and reports failure as
   * AutomationException.
   */
  public void setDestinationType(int pDestinationType) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setDestinationType(pDestinationType); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Returns the string the proxy returns. The wrapper adds no null handling, so a missing value
   * reaches the caller exactly as the proxy delivers it.
   */
  public String getExchangeProfile() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExchangeProfile(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the profile string without trimming or checking it.
   */
  public void setExchangeProfile(String ppExchangeProfile) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExchangeProfile(ppExchangeProfile); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Target file path for a disk destination, returned exactly as stored remotely.
   */
  public String getDiskFileName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getDiskFileName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The path is passed as given; relative paths, missing folders and null are left for the remote
   * object to handle.
   */
  public void setDiskFileName(String ppDiskFileName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setDiskFileName(ppDiskFileName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean read straight from the proxy, with no conversion in this class.
   */
  public boolean isUseReportDateFormat() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isUseReportDateFormat(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The flag is sent at once; there is no local copy to keep in sync.
   */
  public void setUseReportDateFormat(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setUseReportDateFormat(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Same pass-through pattern as the date-format flag.
   */
  public boolean isUseReportNumberFormat() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isUseReportNumberFormat(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  public void setUseReportNumberFormat(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setUseReportNumberFormat(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The delimiter is typed as a String, not a char, so the wrapper imposes no length limit. A
   * value such as ";" or a longer string is accepted here alike.
   */
  public String getCharFieldDelimiter() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getCharFieldDelimiter(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sends the delimiter string unchanged; an empty or multi-character value is not rejected in
   * this class.
   */
  public void setCharFieldDelimiter(String ppCharFieldDelimiter) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setCharFieldDelimiter(ppCharFieldDelimiter); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * String delimiter counterpart of the field delimiter, also returned as a String.
   */
  public String getCharStringDelimiter() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getCharStringDelimiter(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the value unchanged, like setCharFieldDelimiter.
   */
  public void setCharStringDelimiter(String ppCharStringDelimiter) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setCharStringDelimiter(ppCharStringDelimiter); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Returned as a Java short. The interface uses a 16-bit value, so results lie between -32768 and
   * 32767.
   */
  public short getNumberOfLinesPerPage() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getNumberOfLinesPerPage(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Takes a short, so a caller holding an int must cast. For example, (short) 60 passes 60, but
   * (short) 40000 wraps to -25536 before the proxy sees it.
   */
  public void setNumberOfLinesPerPage(short pNumberOfLinesPerPage) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setNumberOfLinesPerPage(pNumberOfLinesPerPage); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Data source name string, read fresh from the proxy on each call.
   */
  public String getODBCDataSourceName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getODBCDataSourceName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the name with no lookup or validation here.
   */
  public void setODBCDataSourceName(String ppODBCDataSourceName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setODBCDataSourceName(ppODBCDataSourceName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * User id for the data source, returned as the proxy gives it.
   */
  public String getODBCDataSourceUserID() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getODBCDataSourceUserID(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Passes the user id through unchanged.
   */
  public void setODBCDataSourceUserID(String ppODBCDataSourceUserID) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setODBCDataSourceUserID(ppODBCDataSourceUserID); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * This class offers no matching getter for this value, so callers can write it but not read it
   * back through the typed API. The string goes straight to the proxy.
   */
  public void setODBCDataSourcePassword(String pODBCDataSourcePassword) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setODBCDataSourcePassword(pODBCDataSourcePassword); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Name of the target table, read from the remote object.
   */
  public String getODBCExportTableName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getODBCExportTableName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Table name passed as given; this class does no quoting or escaping.
   */
  public void setODBCExportTableName(String ppODBCExportTableName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setODBCExportTableName(ppODBCExportTableName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * HTML output file name, returned as stored remotely.
   */
  public String getHTMLFileName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getHTMLFileName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The path is forwarded without checks.
   */
  public void setHTMLFileName(String ppHTMLFileName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setHTMLFileName(ppHTMLFileName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Write-only like the data source password: this class has no getExchangePassword. The value
   * goes directly to the proxy.
   */
  public void setExchangePassword(String pExchangePassword) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExchangePassword(pExchangePassword); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * An int code separate from getDestinationType; the two are read and written independently.
   */
  public int getExchangeDestinationType() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExchangeDestinationType(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the code without cross-checking it against the destination type.
   */
  public void setExchangeDestinationType(int pExchangeDestinationType) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExchangeDestinationType(pExchangeDestinationType); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Folder path string from the remote object.
   */
  public String getExchangeFolderPath() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExchangeFolderPath(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Path forwarded unchanged.
   */
  public void setExchangeFolderPath(String ppExchangeFolderPath) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExchangeFolderPath(ppExchangeFolderPath); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The CC list comes back as one string; this wrapper does not split it into addresses.
   */
  public String getMailCcList() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailCcList(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The whole list is sent as one string, in whatever separator format the remote side expects.
   */
  public void setMailCcList(String ppMailCcList) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailCcList(ppMailCcList); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Same single-string form as the CC list.
   */
  public String getMailToList() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailToList(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Passes the recipient list through as one string.
   */
  public void setMailToList(String ppMailToList) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailToList(ppMailToList); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Subject line, returned unchanged.
   */
  public String getMailSubject() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailSubject(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sends the subject as given.
   */
  public void setMailSubject(String ppMailSubject) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailSubject(ppMailSubject); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Message body string from the proxy.
   */
  public String getMailMessage() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailMessage(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The body is forwarded without encoding or length checks.
   */
  public void setMailMessage(String ppMailMessage) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailMessage(ppMailMessage); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * BCC list as one string, like the To and CC lists.
   */
  public String getMailBccList() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailBccList(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setMailBccList(String ppMailBccList) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailBccList(ppMailBccList); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Read-only: this class has no setter for it, so the value reflects whatever the remote object
   * has chosen.
   */
  public String getFormatDllName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getFormatDllName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Also read-only here; it pairs with getFormatDllName for the destination side.
   */
  public String getDestinationDllName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getDestinationDllName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean flag passed through from the proxy.
   */
  public boolean isExchangeTabHasColumnHeadings() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExchangeTabHasColumnHeadings(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The flag is sent immediately.
   */
  public void setExchangeTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExchangeTabHasColumnHeadings(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Takes no arguments and returns nothing; any effect on the stored options happens on the remote
   * side. Values read before this call may differ from values read after it.
   */
  public void reset() throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.reset(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * A void call with no parameters. Whatever options it changes can only be seen afterwards
   * through the getters, which read from the remote object.
   */
  public void promptForExportOptions() throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.promptForExportOptions(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Excel column-heading flag, distinct from the one read by isExchangeTabHasColumnHeadings.
   */
  public boolean isExcelTabHasColumnHeadings() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelTabHasColumnHeadings(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setExcelTabHasColumnHeadings(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelTabHasColumnHeadings(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean from the proxy.
   */
  public boolean isExcelUseWorksheetFunctions() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelUseWorksheetFunctions(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent immediately.
   */
  public void setExcelUseWorksheetFunctions(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelUseWorksheetFunctions(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Decides whether getExcelConstantColumnWidth is meant to apply; this class does not link the
   * two, so each can be set in either order.
   */
  public boolean isExcelUseConstantColumnWidth() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelUseConstantColumnWidth(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * No coupling to the width value is enforced here.
   */
  public void setExcelUseConstantColumnWidth(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelUseConstantColumnWidth(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Width as a double, passed through without unit conversion.
   */
  public double getExcelConstantColumnWidth() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExcelConstantColumnWidth(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Any double is forwarded, including zero or negative values; rejection, if any, is left to the
   * COM object.
   */
  public void setExcelConstantColumnWidth(double pColWidth) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelConstantColumnWidth(pColWidth); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Area kind as an int code.
   */
  public int getExcelAreaType() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExcelAreaType(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwards the code unchanged.
   */
  public void setExcelAreaType(int pAreaKind) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelAreaType(pAreaKind); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * A 16-bit group number, like getNumberOfLinesPerPage.
   */
  public short getExcelAreaGroupNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExcelAreaGroupNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Callers holding an int must cast to short; values above 32767 wrap negative before the call.
   */
  public void setExcelAreaGroupNumber(short pGroupNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelAreaGroupNumber(pGroupNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean pass-through.
   */
  public boolean isExcelUseTabularFormat() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelUseTabularFormat(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent directly to the proxy.
   */
  public void setExcelUseTabularFormat(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelUseTabularFormat(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Application file name string from the remote object.
   */
  public String getApplicationFileName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getApplicationFileName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded as given.
   */
  public void setApplicationFileName(String ppAppFileName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setApplicationFileName(ppAppFileName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Database name string, returned unchanged.
   */
  public String getLotusDominoDatabaseName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getLotusDominoDatabaseName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Passes the name through.
   */
  public void setLotusDominoDatabaseName(String ppLotusDominoDatabaseName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setLotusDominoDatabaseName(ppLotusDominoDatabaseName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Form name from the proxy.
   */
  public String getLotusDominoFormName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getLotusDominoFormName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setLotusDominoFormName(String ppLotusDominoFormName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setLotusDominoFormName(ppLotusDominoFormName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Comment text, returned as stored remotely.
   */
  public String getLotusDominoComments() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getLotusDominoComments(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent without modification.
   */
  public void setLotusDominoComments(String ppLotusDominoComments) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setLotusDominoComments(ppLotusDominoComments); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Flag read straight from the proxy.
   */
  public boolean isHTMLEnableSeparatedPages() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isHTMLEnableSeparatedPages(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent immediately.
   */
  public void setHTMLEnableSeparatedPages(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setHTMLEnableSeparatedPages(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean pass-through.
   */
  public boolean isHTMLHasPageNavigator() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isHTMLHasPageNavigator(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setHTMLHasPageNavigator(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setHTMLHasPageNavigator(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * When this is true, the first and last page numbers may be ignored remotely; this class does
   * not combine the three values.
   */
  public boolean isPDFExportAllPages() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isPDFExportAllPages(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Setting this does not clear the page numbers held on the remote object.
   */
  public void setPDFExportAllPages(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setPDFExportAllPages(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Start of the page range, as an int.
   */
  public int getPDFFirstPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getPDFFirstPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * No check is made here that the first page is at most the last page. For example, first 5 with
   * last 2 is passed through as is.
   */
  public void setPDFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setPDFFirstPageNumber(pFirstPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * End of the page range, read from the remote object.
   */
  public int getPDFLastPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getPDFLastPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded without comparing it to the first page.
   */
  public void setPDFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setPDFLastPageNumber(pLastPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Same all-pages or range pattern as the PDF settings, but stored separately.
   */
  public boolean isRTFExportAllPages() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isRTFExportAllPages(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Independent of the PDF flag; each format keeps its own setting.
   */
  public void setRTFExportAllPages(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setRTFExportAllPages(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * RTF range start, as an int.
   */
  public int getRTFFirstPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getRTFFirstPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * No ordering check against the last page.
   */
  public void setRTFFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setRTFFirstPageNumber(pFirstPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * RTF range end.
   */
  public int getRTFLastPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getRTFLastPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setRTFLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setRTFLastPageNumber(pLastPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * XML output file name string.
   */
  public String getXMLFileName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getXMLFileName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Passed through as given.
   */
  public void setXMLFileName(String ppXMLFileName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setXMLFileName(ppXMLFileName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean flag from the proxy.
   */
  public boolean isXMLAllowMultipleFiles() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isXMLAllowMultipleFiles(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent immediately.
   */
  public void setXMLAllowMultipleFiles(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setXMLAllowMultipleFiles(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * A third copy of the all-pages or range settings, under the WORDW prefix and separate from the
   * PDF and RTF values.
   */
  public boolean isWORDWExportAllPages() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isWORDWExportAllPages(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setWORDWExportAllPages(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setWORDWExportAllPages(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Range start for this format.
   */
  public int getWORDWFirstPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getWORDWFirstPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Not checked against the last page.
   */
  public void setWORDWFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setWORDWFirstPageNumber(pFirstPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Range end.
   */
  public int getWORDWLastPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getWORDWLastPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded as given.
   */
  public void setWORDWLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setWORDWLastPageNumber(pLastPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Chooses between the default characters-per-inch and the value from
   * getUserDefinedCharactersPerInch; this class only passes the flag through.
   */
  public boolean isUseDefaultCharactersPerInch() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isUseDefaultCharactersPerInch(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Setting it does not touch the stored user-defined value.
   */
  public void setUseDefaultCharactersPerInch(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setUseDefaultCharactersPerInch(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Int value read fresh from the proxy.
   */
  public int getUserDefinedCharactersPerInch() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getUserDefinedCharactersPerInch(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Any int is forwarded, including zero or negative numbers.
   */
  public void setUserDefinedCharactersPerInch(int pUserDefinedCPI) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setUserDefinedCharactersPerInch(pUserDefinedCPI); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * The setter is declared before its getter here. Order has no effect, since each call goes
   * straight to the proxy.
   */
  public void setExcelPageBreaks(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelPageBreaks(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Reads back the page-break flag.
   */
  public boolean isExcelPageBreaks() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelPageBreaks(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Boolean forwarded unchanged.
   */
  public void setExcelConvertDateToString(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelConvertDateToString(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Reads back the date-to-string flag.
   */
  public boolean isExcelConvertDateToString() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelConvertDateToString(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Excel copy of the all-pages or range pattern, independent of the other formats.
   */
  public boolean isExcelExportAllPages() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.isExcelExportAllPages(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setExcelExportAllPages(boolean pBool) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelExportAllPages(pBool); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Excel range start as an int.
   */
  public int getExcelFirstPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExcelFirstPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * No ordering check against the last page.
   */
  public void setExcelFirstPageNumber(int pFirstPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelFirstPageNumber(pFirstPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Excel range end.
   */
  public int getExcelLastPageNumber() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getExcelLastPageNumber(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded as given.
   */
  public void setExcelLastPageNumber(int pLastPageNumber) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setExcelLastPageNumber(pLastPageNumber); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Mail user name string from the proxy.
   */
  public String getMailUserName() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailUserName(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Sent unchanged.
   */
  public void setMailUserName(String ppUserName) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailUserName(ppUserName); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Unlike the ODBC and Exchange passwords, this one has a getter, which returns whatever string
   * the proxy gives.
   */
  public String getMailPassword() throws IOException, AutomationException {
    try {
      return this.d_IExportOptionsProxy.getMailPassword(); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }

  /**
   * Forwarded unchanged. As with every typed method here, only AutomationException is refilled,
   * and IOException passes straight through.
   */
  public void setMailPassword(String ppPassword) throws IOException, AutomationException {
    try {
      this.d_IExportOptionsProxy.setMailPassword(ppPassword); } catch (AutomationException ae) {
      ae.fillInStackTrace(); throw ae;
    }
  }
}
