/*
 * Declares the Java side of a COM automation interface for a report object, identified by the GUID
 * in IID, whose calls throw J-Integra's AutomationException. Through it, report settings are read
 * and changed, and the report is printed, exported or saved. Each DISPID constant ties a dispatch
 * id, carried in its name, to the Java method name for that member, with GET and PUT forms for the
 * read and write halves of one property. Many methods return further automation objects such as
 * areas, sections, the database, field definitions, sort fields and alerts. getParent and
 * openSubreport return IReport again, so navigation stays within this interface.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public abstract interface IReport
  extends Serializable
{
  /**
   * The hex digits in this field's name repeat the GUID held in IID, with underscores where IID
   * has hyphens, so the two stay matched only if both are edited together.
   */
  public static final int IIDaf376800_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Interface identifier in the standard 8-4-4-4-12 hex GUID text form. It shares everything but
   * the last two hex digits of its first block with the IIDs of IReportAlert and
   * IReportAlertInstance below.
   */
  public static final String IID = "af376800-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant's name carries a numeric dispatch id, and its value is the Java method
   * paired with that id. A _GET_NAME and _PUT_NAME with the same number are the read and write
   * halves of one property, such as 170 for getPrintDate and setPrintDate. A bare _NAME, such as
   * 184 for save, pairs the id with a method call.
   */
  public static final String DISPID_166_GET_NAME = "getAreas";
  public static final String DISPID_167_GET_NAME = "getSections";
  public static final String DISPID_170_GET_NAME = "getPrintDate";
  public static final String DISPID_170_PUT_NAME = "setPrintDate";
  public static final String DISPID_171_GET_NAME = "isUseIndexForSpeed";
  public static final String DISPID_171_PUT_NAME = "setUseIndexForSpeed";
  public static final String DISPID_172_GET_NAME = "isTranslateDosStrings";
  public static final String DISPID_172_PUT_NAME = "setTranslateDosStrings";
  public static final String DISPID_173_GET_NAME = "isTranslateDosMemos";
  public static final String DISPID_173_PUT_NAME = "setTranslateDosMemos";
  public static final String DISPID_174_GET_NAME = "getConvertDateTimeType";
  public static final String DISPID_174_PUT_NAME = "setConvertDateTimeType";
  public static final String DISPID_175_GET_NAME = "isConvertNullFieldToDefault";
  public static final String DISPID_175_PUT_NAME = "setConvertNullFieldToDefault";
  public static final String DISPID_176_GET_NAME = "isCaseInsensitiveSQLData";
  public static final String DISPID_176_PUT_NAME = "setCaseInsensitiveSQLData";
  public static final String DISPID_177_GET_NAME = "isVerifyOnEveryPrint";
  public static final String DISPID_177_PUT_NAME = "setVerifyOnEveryPrint";
  public static final String DISPID_178_GET_NAME = "getDatabase";
  public static final String DISPID_179_GET_NAME = "getPrinterName";
  public static final String DISPID_180_GET_NAME = "getDriverName";
  public static final String DISPID_181_GET_NAME = "getPortName";
  public static final String DISPID_182_GET_NAME = "getPaperOrientation";
  public static final String DISPID_182_PUT_NAME = "setPaperOrientation";
  public static final String DISPID_183_GET_NAME = "getPaperSize";
  public static final String DISPID_183_PUT_NAME = "setPaperSize";
  /**
   * Ids 184 to 186 use the bare _NAME form, matching save, printOut and selectPrinter, which take
   * arguments rather than forming a get/set pair.
   */
  public static final String DISPID_184_NAME = "save";
  public static final String DISPID_185_NAME = "printOut";
  public static final String DISPID_186_NAME = "selectPrinter";
  public static final String DISPID_187_GET_NAME = "getFormulaFields";
  public static final String DISPID_189_GET_NAME = "getParameterFields";
  public static final String DISPID_191_GET_NAME = "getGroupNameFields";
  public static final String DISPID_207_GET_NAME = "getSummaryFields";
  /**
   * Ids 100 and 101 fall below the 166 that opens the list, so the constants are not ordered by
   * id; find one by its number, not its position.
   */
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_211_GET_NAME = "getNumberOfGroup";
  public static final String DISPID_212_GET_NAME = "isMorePrintEngineErrorMessages";
  public static final String DISPID_212_PUT_NAME = "setMorePrintEngineErrorMessages";
  public static final String DISPID_215_GET_NAME = "getLeftMargin";
  public static final String DISPID_215_PUT_NAME = "setLeftMargin";
  public static final String DISPID_216_GET_NAME = "getRightMargin";
  public static final String DISPID_216_PUT_NAME = "setRightMargin";
  public static final String DISPID_217_GET_NAME = "getTopMargin";
  public static final String DISPID_217_PUT_NAME = "setTopMargin";
  public static final String DISPID_218_GET_NAME = "getBottomMargin";
  public static final String DISPID_218_PUT_NAME = "setBottomMargin";
  public static final String DISPID_243_GET_NAME = "getPageEngine";
  public static final String DISPID_259_NAME = "export";
  public static final String DISPID_260_GET_NAME = "getExportOptions";
  public static final String DISPID_289_GET_NAME = "getApplication";
  public static final String DISPID_306_GET_NAME = "isEnableParameterPrompting";
  public static final String DISPID_306_PUT_NAME = "setEnableParameterPrompting";
  public static final String DISPID_307_GET_NAME = "isDisplayProgressDialog";
  public static final String DISPID_307_PUT_NAME = "setDisplayProgressDialog";
  public static final String DISPID_308_GET_NAME = "getRecordSelectionFormula";
  public static final String DISPID_308_PUT_NAME = "setRecordSelectionFormula";
  public static final String DISPID_309_GET_NAME = "getGroupSelectionFormula";
  public static final String DISPID_309_PUT_NAME = "setGroupSelectionFormula";
  public static final String DISPID_310_GET_NAME = "getRecordSortFields";
  public static final String DISPID_323_NAME = "cancelPrinting";
  public static final String DISPID_324_GET_NAME = "isHasSavedData";
  public static final String DISPID_325_NAME = "discardSavedData";
  public static final String DISPID_326_GET_NAME = "getPrintingStatus";
  public static final String DISPID_331_GET_NAME = "getReportTitle";
  public static final String DISPID_331_PUT_NAME = "setReportTitle";
  public static final String DISPID_332_GET_NAME = "getReportSubject";
  public static final String DISPID_332_PUT_NAME = "setReportSubject";
  public static final String DISPID_333_GET_NAME = "getReportAuthor";
  public static final String DISPID_333_PUT_NAME = "setReportAuthor";
  public static final String DISPID_334_GET_NAME = "getReportComments";
  public static final String DISPID_334_PUT_NAME = "setReportComments";
  public static final String DISPID_335_GET_NAME = "getReportTemplate";
  public static final String DISPID_335_PUT_NAME = "setReportTemplate";
  public static final String DISPID_336_GET_NAME = "getKeywordsInReport";
  public static final String DISPID_336_PUT_NAME = "setKeywordsInReport";
  public static final String DISPID_337_GET_NAME = "getApplicationName";
  public static final String DISPID_337_PUT_NAME = "setApplicationName";
  public static final String DISPID_341_NAME = "readRecords";
  /**
   * Id 292 sits between 341 and 343, and id 159 further down sits between 350 and 376, another
   * reason not to rely on order when adding a constant.
   */
  public static final String DISPID_292_NAME = "getNextRows";
  public static final String DISPID_343_GET_NAME = "getRunningTotalFields";
  public static final String DISPID_346_GET_NAME = "isPerformGroupingOnServer";
  public static final String DISPID_346_PUT_NAME = "setPerformGroupingOnServer";
  public static final String DISPID_347_GET_NAME = "isCanPerformGroupingOnServer";
  public static final String DISPID_349_GET_NAME = "getSQLQueryString";
  public static final String DISPID_349_PUT_NAME = "setSQLQueryString";
  public static final String DISPID_350_GET_NAME = "getSQLExpressionFields";
  public static final String DISPID_159_NAME = "openSubreport";
  public static final String DISPID_376_GET_NAME = "getGroupSortFields";
  public static final String DISPID_380_NAME = "addGroup";
  public static final String DISPID_381_NAME = "setDialogParentWindow";
  public static final String DISPID_464_GET_NAME = "isEnablePerformQueriesAsynchronously";
  public static final String DISPID_464_PUT_NAME = "setEnablePerformQueriesAsynchronously";
  public static final String DISPID_465_GET_NAME = "isEnableSelectDistinctRecords";
  public static final String DISPID_465_PUT_NAME = "setEnableSelectDistinctRecords";
  public static final String DISPID_471_NAME = "addReportVariable";
  public static final String DISPID_472_NAME = "getReportVariableValue";
  public static final String DISPID_473_NAME = "setReportVariableValue";
  public static final String DISPID_476_GET_NAME = "getReportFormatStyle";
  public static final String DISPID_476_PUT_NAME = "setReportFormatStyle";
  public static final String DISPID_550_NAME = "deleteGroup";
  public static final String DISPID_551_GET_NAME = "isEnableAsyncQuery";
  public static final String DISPID_551_PUT_NAME = "setEnableAsyncQuery";
  public static final String DISPID_552_GET_NAME = "isEnableGeneratingDataForHiddenObject";
  public static final String DISPID_552_PUT_NAME = "setEnableGeneratingDataForHiddenObject";
  /**
   * For ids 477, 478 and 485 the PUT constant comes before the GET one, the reverse of the rest of
   * the list; the pairing is by number, not by position.
   */
  public static final String DISPID_477_PUT_NAME = "setPrinterDuplex";
  public static final String DISPID_477_GET_NAME = "getPrinterDuplex";
  public static final String DISPID_478_PUT_NAME = "setPaperSource";
  public static final String DISPID_478_GET_NAME = "getPaperSource";
  public static final String DISPID_480_GET_NAME = "isSavePreviewPicture";
  public static final String DISPID_480_PUT_NAME = "setSavePreviewPicture";
  public static final String DISPID_481_NAME = "printerSetup";
  public static final String DISPID_482_NAME = "autoSetUnboundFieldSource";
  public static final String DISPID_483_NAME = "saveAs";
  public static final String DISPID_485_PUT_NAME = "setFieldMappingType";
  public static final String DISPID_485_GET_NAME = "getFieldMappingType";
  public static final String DISPID_533_GET_NAME = "getFormulaSyntax";
  public static final String DISPID_533_PUT_NAME = "setFormulaSyntax";
  /**
   * Id 534 has only a GET constant, like 166, 178 and other read-only members, and the interface
   * declares only getLastGetFormulaSyntax for it, with no setter.
   */
  public static final String DISPID_534_GET_NAME = "getLastGetFormulaSyntax";
  public static final String DISPID_548_GET_NAME = "isNeedUpdatePages";
  public static final String DISPID_742_GET_NAME = "getReportAlerts";
  public static final String DISPID_751_NAME = "swapGroups";
  public static final String DISPID_778_NAME = "setUserPaperSize";
  public static final String DISPID_779_NAME = "printOutEx";
  public static final String DISPID_791_NAME = "printerSetupEx";
  
  /**
   * Areas and sections are read-only here, returned as IAreas and ISections under ids 166 and 167,
   * which have no PUT constants.
   */
  public abstract IAreas getAreas()
    throws IOException, AutomationException;
  
  public abstract ISections getSections()
    throws IOException, AutomationException;
  
  /**
   * Read and written as a java.util.Date, paired with setPrintDate under dispatch id 170.
   */
  public abstract Date getPrintDate()
    throws IOException, AutomationException;
  
  public abstract void setPrintDate(Date printDate)
    throws IOException, AutomationException;
  
  /**
   * This and the other boolean flags below are each a get/set pair sharing one dispatch id, such
   * as 171 for isUseIndexForSpeed and setUseIndexForSpeed. Boolean getters use the is prefix, so
   * their GET constants hold is names, not get names.
   */
  public abstract boolean isUseIndexForSpeed()
    throws IOException, AutomationException;
  
  public abstract void setUseIndexForSpeed(boolean useIndexForSpeed)
    throws IOException, AutomationException;
  
  public abstract boolean isTranslateDosStrings()
    throws IOException, AutomationException;
  
  public abstract void setTranslateDosStrings(boolean translateDosStrings)
    throws IOException, AutomationException;
  
  public abstract boolean isTranslateDosMemos()
    throws IOException, AutomationException;
  
  public abstract void setTranslateDosMemos(boolean translateDosMemos)
    throws IOException, AutomationException;
  
  /**
   * The date-time conversion setting travels as a plain int code; no valid codes are defined in
   * this interface, so callers must pass values the automation object accepts.
   */
  public abstract int getConvertDateTimeType()
    throws IOException, AutomationException;
  
  public abstract void setConvertDateTimeType(int convertDateTimeType)
    throws IOException, AutomationException;
  
  public abstract boolean isConvertNullFieldToDefault()
    throws IOException, AutomationException;
  
  public abstract void setConvertNullFieldToDefault(boolean convertNullFieldToDefault)
    throws IOException, AutomationException;
  
  public abstract boolean isCaseInsensitiveSQLData()
    throws IOException, AutomationException;
  
  public abstract void setCaseInsensitiveSQLData(boolean caseInsensitiveSQLData)
    throws IOException, AutomationException;
  
  public abstract boolean isVerifyOnEveryPrint()
    throws IOException, AutomationException;
  
  public abstract void setVerifyOnEveryPrint(boolean verifyOnEveryPrint)
    throws IOException, AutomationException;
  
  /**
   * Returns the report's IDatabase under id 178; the interface declares no setter for it.
   */
  public abstract IDatabase getDatabase()
    throws IOException, AutomationException;
  
  /**
   * Printer, driver and port names have no setters here. selectPrinter takes all three together,
   * in driver, printer, port order, which differs from the order of these getters.
   */
  public abstract String getPrinterName()
    throws IOException, AutomationException;
  
  public abstract String getDriverName()
    throws IOException, AutomationException;
  
  public abstract String getPortName()
    throws IOException, AutomationException;
  
  /**
   * Orientation and paper size are int codes with no meanings given here, each a get/set pair
   * under ids 182 and 183.
   */
  public abstract int getPaperOrientation()
    throws IOException, AutomationException;
  
  public abstract void setPaperOrientation(int paperOrientation)
    throws IOException, AutomationException;
  
  public abstract int getPaperSize()
    throws IOException, AutomationException;
  
  public abstract void setPaperSize(int paperSize)
    throws IOException, AutomationException;
  
  /**
   * Saves the report to filePath; saveAs, under id 483, takes the same path plus an int fileFormat
   * code.
   */
  public abstract void save(String filePath)
    throws IOException, AutomationException;
  
  /**
   * All five arguments are typed Object, so callers pass boxed values such as Boolean.FALSE or
   * Integer.valueOf(2), and the interface itself checks none of them. printOutEx takes the same
   * five plus a String pageRange.
   */
  public abstract void printOut(Object promptUser, Object numberOfCopies, Object collated, Object startPage, Object stopPage)
    throws IOException, AutomationException;
  
  public abstract void selectPrinter(String driverName, String printerName, String portName)
    throws IOException, AutomationException;
  
  /**
   * Formula, parameter, group-name and summary field definitions each come back as their own
   * definitions object with no setter, under ids 187, 189, 191 and 207.
   */
  public abstract IFormulaFieldDefinitions getFormulaFields()
    throws IOException, AutomationException;
  
  public abstract IParameterFieldDefinitions getParameterFields()
    throws IOException, AutomationException;
  
  public abstract IGroupNameFieldDefinitions getGroupNameFields()
    throws IOException, AutomationException;
  
  public abstract ISummaryFieldDefinitions getSummaryFields()
    throws IOException, AutomationException;
  
  /**
   * getKind returns an int code whose meanings are not given here.
   */
  public abstract int getKind()
    throws IOException, AutomationException;
  
  /**
   * Returns the parent as an IReport, the same type as this one, so a walk up through repeated
   * getParent calls stays within this interface.
   */
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  /**
   * The group count is an int, but addGroup, deleteGroup and swapGroups take group numbers as
   * shorts, so a group numbered above Short.MAX_VALUE (32767) cannot be addressed by them.
   */
  public abstract int getNumberOfGroup()
    throws IOException, AutomationException;
  
  public abstract boolean isMorePrintEngineErrorMessages()
    throws IOException, AutomationException;
  
  public abstract void setMorePrintEngineErrorMessages(boolean morePrintEngineErrorMessages)
    throws IOException, AutomationException;
  
  /**
   * The four margins are plain ints with no unit stated, each with its own get/set pair: ids 215
   * to 218 for left, right, top and bottom.
   */
  public abstract int getLeftMargin()
    throws IOException, AutomationException;
  
  public abstract void setLeftMargin(int leftMargin)
    throws IOException, AutomationException;
  
  public abstract int getRightMargin()
    throws IOException, AutomationException;
  
  public abstract void setRightMargin(int rightMargin)
    throws IOException, AutomationException;
  
  public abstract int getTopMargin()
    throws IOException, AutomationException;
  
  public abstract void setTopMargin(int topMargin)
    throws IOException, AutomationException;
  
  public abstract int getBottomMargin()
    throws IOException, AutomationException;
  
  public abstract void setBottomMargin(int bottomMargin)
    throws IOException, AutomationException;
  
  public abstract IPageEngine getPageEngine()
    throws IOException, AutomationException;
  
  /**
   * Takes no file path, unlike save and saveAs; the report's IExportOptions is reached separately
   * through getExportOptions under id 260.
   */
  public abstract void export(Object promptUser)
    throws IOException, AutomationException;
  
  public abstract IExportOptions getExportOptions()
    throws IOException, AutomationException;
  
  public abstract IApplication getApplication()
    throws IOException, AutomationException;
  
  public abstract boolean isEnableParameterPrompting()
    throws IOException, AutomationException;
  
  public abstract void setEnableParameterPrompting(boolean enableParameterPrompting)
    throws IOException, AutomationException;
  
  public abstract boolean isDisplayProgressDialog()
    throws IOException, AutomationException;
  
  public abstract void setDisplayProgressDialog(boolean displayProgressDialog)
    throws IOException, AutomationException;
  
  /**
   * Record and group selection formulas are plain Strings that this interface does not check. The
   * syntax setting is carried separately as an int by getFormulaSyntax and setFormulaSyntax
   * further down.
   */
  public abstract String getRecordSelectionFormula()
    throws IOException, AutomationException;
  
  public abstract void setRecordSelectionFormula(String recordSelectionFormula)
    throws IOException, AutomationException;
  
  public abstract String getGroupSelectionFormula()
    throws IOException, AutomationException;
  
  public abstract void setGroupSelectionFormula(String groupSelectionFormula)
    throws IOException, AutomationException;
  
  public abstract ISortFields getRecordSortFields()
    throws IOException, AutomationException;
  
  /**
   * Takes no arguments and returns nothing, so a caller learns the outcome through
   * getPrintingStatus or a thrown exception.
   */
  public abstract void cancelPrinting()
    throws IOException, AutomationException;
  
  public abstract boolean isHasSavedData()
    throws IOException, AutomationException;
  
  public abstract void discardSavedData()
    throws IOException, AutomationException;
  
  public abstract IPrintingStatus getPrintingStatus()
    throws IOException, AutomationException;
  
  /**
   * Title, subject, author, comments, template, keywords and application name are seven String
   * properties, each a get/set pair under ids 331 to 337 in that order.
   */
  public abstract String getReportTitle()
    throws IOException, AutomationException;
  
  public abstract void setReportTitle(String reportTitle)
    throws IOException, AutomationException;
  
  public abstract String getReportSubject()
    throws IOException, AutomationException;
  
  public abstract void setReportSubject(String reportSubject)
    throws IOException, AutomationException;
  
  public abstract String getReportAuthor()
    throws IOException, AutomationException;
  
  public abstract void setReportAuthor(String reportAuthor)
    throws IOException, AutomationException;
  
  public abstract String getReportComments()
    throws IOException, AutomationException;
  
  public abstract void setReportComments(String reportComments)
    throws IOException, AutomationException;
  
  public abstract String getReportTemplate()
    throws IOException, AutomationException;
  
  public abstract void setReportTemplate(String reportTemplate)
    throws IOException, AutomationException;
  
  public abstract String getKeywordsInReport()
    throws IOException, AutomationException;
  
  public abstract void setKeywordsInReport(String keywordsInReport)
    throws IOException, AutomationException;
  
  public abstract String getApplicationName()
    throws IOException, AutomationException;
  
  public abstract void setApplicationName(String applicationName)
    throws IOException, AutomationException;
  
  public abstract void readRecords()
    throws IOException, AutomationException;
  
  /**
   * rowCount is an int[] rather than an int, which lets the implementation write back into the
   * caller's array. The rows come back as a plain Object that the caller must cast to whatever
   * type the implementation returns.
   */
  public abstract Object getNextRows(int startRow, int[] rowCount)
    throws IOException, AutomationException;
  
  public abstract IRunningTotalFieldDefinitions getRunningTotalFields()
    throws IOException, AutomationException;
  
  public abstract boolean isPerformGroupingOnServer()
    throws IOException, AutomationException;
  
  public abstract void setPerformGroupingOnServer(boolean performGroupingOnServer)
    throws IOException, AutomationException;
  
  /**
   * Has no setter, since id 347 has only a GET constant, unlike isPerformGroupingOnServer just
   * above.
   */
  public abstract boolean isCanPerformGroupingOnServer()
    throws IOException, AutomationException;
  
  public abstract String getSQLQueryString()
    throws IOException, AutomationException;
  
  public abstract void setSQLQueryString(String sqlQueryString)
    throws IOException, AutomationException;
  
  public abstract ISQLExpressionFieldDefinitions getSQLExpressionFields()
    throws IOException, AutomationException;
  
  /**
   * Opens a subreport by name and returns it as an IReport, so every method here applies to the
   * subreport too, including openSubreport itself.
   */
  public abstract IReport openSubreport(String subreportName)
    throws IOException, AutomationException;
  
  public abstract ISortFields getGroupSortFields()
    throws IOException, AutomationException;
  
  /**
   * groupNumber is a short, conditionField an untyped Object, and condition and sortDirection are
   * int codes; deleteGroup and swapGroups take the same short group numbers.
   */
  public abstract void addGroup(short groupNumber, Object conditionField, int condition, int sortDirection)
    throws IOException, AutomationException;
  
  /**
   * The parent window is passed as an int handle; printerSetup and printerSetupEx take the same
   * kind of int.
   */
  public abstract void setDialogParentWindow(int parentWindowHandle)
    throws IOException, AutomationException;
  
  /**
   * Two asynchronous-query flags exist side by side under ids 464 and 551, each with its own
   * get/set pair, so they are set independently through this interface.
   */
  public abstract boolean isEnablePerformQueriesAsynchronously()
    throws IOException, AutomationException;
  
  public abstract void setEnablePerformQueriesAsynchronously(boolean enablePerformQueriesAsynchronously)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableSelectDistinctRecords()
    throws IOException, AutomationException;
  
  public abstract void setEnableSelectDistinctRecords(boolean enableSelectDistinctRecords)
    throws IOException, AutomationException;
  
  /**
   * Declares a report variable from an int type code, a name, an int arraySize and an Object
   * initial value. getReportVariableValue and setReportVariableValue then look it up by that same
   * name and exchange its value as an untyped Object.
   */
  public abstract void addReportVariable(int variableType, String variableName, int arraySize, Object initialValue)
    throws IOException, AutomationException;
  
  public abstract Object getReportVariableValue(String variableName)
    throws IOException, AutomationException;
  
  public abstract void setReportVariableValue(String variableName, Object value)
    throws IOException, AutomationException;
  
  public abstract int getReportFormatStyle()
    throws IOException, AutomationException;
  
  public abstract void setReportFormatStyle(int reportFormatStyle)
    throws IOException, AutomationException;
  
  public abstract void deleteGroup(short groupNumber)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableAsyncQuery()
    throws IOException, AutomationException;
  
  public abstract void setEnableAsyncQuery(boolean enableAsyncQuery)
    throws IOException, AutomationException;
  
  public abstract boolean isEnableGeneratingDataForHiddenObject()
    throws IOException, AutomationException;
  
  public abstract void setEnableGeneratingDataForHiddenObject(boolean enableGeneratingDataForHiddenObject)
    throws IOException, AutomationException;
  
  /**
   * Duplex and paper source are int codes, and for both the setter is declared before the getter,
   * mirroring their PUT-before-GET constants.
   */
  public abstract void setPrinterDuplex(int printerDuplex)
    throws IOException, AutomationException;
  
  public abstract int getPrinterDuplex()
    throws IOException, AutomationException;
  
  public abstract void setPaperSource(int paperSource)
    throws IOException, AutomationException;
  
  public abstract int getPaperSource()
    throws IOException, AutomationException;
  
  public abstract boolean isSavePreviewPicture()
    throws IOException, AutomationException;
  
  public abstract void setSavePreviewPicture(boolean savePreviewPicture)
    throws IOException, AutomationException;
  
  /**
   * Returns nothing, while printerSetupEx at the end takes the same int window handle and returns
   * an int.
   */
  public abstract void printerSetup(int parentWindowHandle)
    throws IOException, AutomationException;
  
  /**
   * matchType is an int code and option an untyped Object; this interface constrains neither.
   */
  public abstract void autoSetUnboundFieldSource(int matchType, Object option)
    throws IOException, AutomationException;
  
  public abstract void saveAs(String filePath, int fileFormat)
    throws IOException, AutomationException;
  
  public abstract void setFieldMappingType(int fieldMappingType)
    throws IOException, AutomationException;
  
  public abstract int getFieldMappingType()
    throws IOException, AutomationException;
  
  public abstract int getFormulaSyntax()
    throws IOException, AutomationException;
  
  public abstract void setFormulaSyntax(int formulaSyntax)
    throws IOException, AutomationException;
  
  /**
   * Read-only and separate from the getFormulaSyntax and setFormulaSyntax pair just above.
   */
  public abstract int getLastGetFormulaSyntax()
    throws IOException, AutomationException;
  
  /**
   * Read-only flag under id 548; the interface gives no call to change it directly.
   */
  public abstract boolean isNeedUpdatePages()
    throws IOException, AutomationException;
  
  /**
   * Returns an IReportAlerts. IReportAlert and IReportAlertInstance, declared alongside, each
   * expose a getParent leading one level back up, to IReport and IReportAlert respectively.
   */
  public abstract IReportAlerts getReportAlerts()
    throws IOException, AutomationException;
  
  public abstract void swapGroups(short firstGroup, short secondGroup)
    throws IOException, AutomationException;
  
  /**
   * Height comes before width, so a page 2000 wide by 3000 high is set with
   * setUserPaperSize((short) 3000, (short) 2000). Both values are shorts capped at 32767, and no
   * unit is stated.
   */
  public abstract void setUserPaperSize(short paperHeight, short paperWidth)
    throws IOException, AutomationException;
  
  /**
   * Takes the same five Object arguments as printOut, in the same order, followed by a String
   * pageRange.
   */
  public abstract void printOutEx(Object promptUser, Object numberOfCopies, Object collated, Object startPage, Object stopPage, String pageRange)
    throws IOException, AutomationException;
  
  /**
   * Unlike printerSetup, returns an int, whose meaning is not defined here.
   */
  public abstract int printerSetupEx(int parentWindowHandle)
    throws IOException, AutomationException;
}
