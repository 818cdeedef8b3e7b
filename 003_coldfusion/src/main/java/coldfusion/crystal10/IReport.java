/*
 * Declares the Java view of a COM automation report object, called through the com.linar.jintegra
 * bridge, where each operation is an abstract method that can fail with IOException or
 * AutomationException. The String constants pair a dispatch id, carried in each constant's name,
 * with the Java method that uses it, and the IID string names the COM interface. Property getters
 * and setters share one id, while plain operations have a single NAME entry. Methods return
 * further interfaces (areas, sections, field definitions, database, export options, alerts), and
 * openSubreport and getParent return IReport itself, so callers move through a graph of such
 * objects starting from one report.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * Extending Serializable makes every implementing class Serializable by type, so a report
 * reference can sit in a field of a serialized object without a cast; whether serialization then
 * succeeds depends on the implementing class's own fields.
 */
public abstract interface IReport
  extends Serializable
{
  public static final int IIDaf376800_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * COM identifies an interface by this IID rather than by its name, so the string must stay
   * identical to the identifier the automation server uses for this interface.
   */
  public static final String IID = "af376800-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * In each DISPID constant, a GET or PUT suffix marks one half of a property and a bare NAME
   * suffix marks an operation; every value spells a method name exactly as declared below, so
   * renaming a method means changing its string to match.
   */
  public static final String DISPID_166_GET_NAME = "getAreas";
  public static final String DISPID_167_GET_NAME = "getSections";
  /**
   * Id 170 shows the property pattern: getPrintDate reads the value and setPrintDate writes it,
   * both under the same id. Entries that have a GET and no PUT, such as 166 and 167, are read-only
   * here.
   */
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
  public static final String DISPID_184_NAME = "save";
  public static final String DISPID_185_NAME = "printOut";
  public static final String DISPID_186_NAME = "selectPrinter";
  public static final String DISPID_187_GET_NAME = "getFormulaFields";
  public static final String DISPID_189_GET_NAME = "getParameterFields";
  public static final String DISPID_191_GET_NAME = "getGroupNameFields";
  public static final String DISPID_207_GET_NAME = "getSummaryFields";
  /**
   * Ids 100 and 101 are below the report-specific range. Id 100 maps to getParent here and also in
   * IReportAlert and IReportAlertInstance, where each returns its own owner type.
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
   * getNextRows is listed under id 292 among entries in the 340s. The order of these constants
   * does not matter in Java; only each pairing of id and name counts.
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
  public static final String DISPID_534_GET_NAME = "getLastGetFormulaSyntax";
  public static final String DISPID_548_GET_NAME = "isNeedUpdatePages";
  public static final String DISPID_742_GET_NAME = "getReportAlerts";
  /**
   * The last four ids (751, 778, 779, 791) cover group swapping, a custom paper size and the Ex
   * variants of printing and printer setup, which extend the earlier printOut and printerSetup.
   */
  public static final String DISPID_751_NAME = "swapGroups";
  public static final String DISPID_778_NAME = "setUserPaperSize";
  public static final String DISPID_779_NAME = "printOutEx";
  public static final String DISPID_791_NAME = "printerSetupEx";

  /**
   * getAreas and getSections each return their own collection interface and have no setter, so
   * callers change their contents through the returned objects rather than by replacing them.
   */
  public abstract IAreas getAreas()
    throws IOException, AutomationException;

  public abstract ISections getSections()
    throws IOException, AutomationException;

  /**
   * Print date is the only property in this interface typed as java.util.Date; the other scalar
   * properties are boolean, int or String.
   */
  public abstract Date getPrintDate()
    throws IOException, AutomationException;

  public abstract void setPrintDate(Date value)
    throws IOException, AutomationException;

  /**
   * The boolean flags from here to setVerifyOnEveryPrint each have their own id and are
   * independent read/write properties; a setter takes the new value and returns nothing.
   */
  public abstract boolean isUseIndexForSpeed()
    throws IOException, AutomationException;

  public abstract void setUseIndexForSpeed(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isTranslateDosStrings()
    throws IOException, AutomationException;

  public abstract void setTranslateDosStrings(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isTranslateDosMemos()
    throws IOException, AutomationException;

  public abstract void setTranslateDosMemos(boolean value)
    throws IOException, AutomationException;

  /**
   * Like paper orientation, paper size, duplex, paper source, kind and report format style, this
   * is a raw int code. This interface defines no constants or range for these codes, so the valid
   * values come from the automation server.
   */
  public abstract int getConvertDateTimeType()
    throws IOException, AutomationException;

  public abstract void setConvertDateTimeType(int value)
    throws IOException, AutomationException;

  public abstract boolean isConvertNullFieldToDefault()
    throws IOException, AutomationException;

  public abstract void setConvertNullFieldToDefault(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isCaseInsensitiveSQLData()
    throws IOException, AutomationException;

  public abstract void setCaseInsensitiveSQLData(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isVerifyOnEveryPrint()
    throws IOException, AutomationException;

  public abstract void setVerifyOnEveryPrint(boolean value)
    throws IOException, AutomationException;

  public abstract IDatabase getDatabase()
    throws IOException, AutomationException;

  /**
   * Printer, driver and port names are read-only here. They change only together, through
   * selectPrinter, whose arguments come in driver, printer, port order rather than the order of
   * these getters.
   */
  public abstract String getPrinterName()
    throws IOException, AutomationException;

  public abstract String getDriverName()
    throws IOException, AutomationException;

  public abstract String getPortName()
    throws IOException, AutomationException;

  public abstract int getPaperOrientation()
    throws IOException, AutomationException;

  public abstract void setPaperOrientation(int value)
    throws IOException, AutomationException;

  public abstract int getPaperSize()
    throws IOException, AutomationException;

  public abstract void setPaperSize(int value)
    throws IOException, AutomationException;

  /**
   * save takes only a file name, while saveAs adds an int fileFormat code. Both go through their
   * own dispatch ids (184 and 483).
   */
  public abstract void save(String fileName)
    throws IOException, AutomationException;

  /**
   * All five arguments are typed Object rather than primitives, so callers pass boxed values. This
   * signature sets no type or range for them. printOutEx takes the same five plus a pageRange
   * String.
   */
  public abstract void printOut(Object promptUser, Object copies, Object collated, Object startPage, Object stopPage)
    throws IOException, AutomationException;

  public abstract void selectPrinter(String driverName, String printerName, String portName)
    throws IOException, AutomationException;

  /**
   * The formula, parameter, group-name and summary field getters each return a separate
   * definitions collection. None has a setter, so edits go through the returned collection.
   */
  public abstract IFormulaFieldDefinitions getFormulaFields()
    throws IOException, AutomationException;

  public abstract IParameterFieldDefinitions getParameterFields()
    throws IOException, AutomationException;

  public abstract IGroupNameFieldDefinitions getGroupNameFields()
    throws IOException, AutomationException;

  public abstract ISummaryFieldDefinitions getSummaryFields()
    throws IOException, AutomationException;

  public abstract int getKind()
    throws IOException, AutomationException;

  /**
   * getParent is typed IReport, so navigation upward stays within this same interface, as
   * openSubreport does downward.
   */
  public abstract IReport getParent()
    throws IOException, AutomationException;

  /**
   * The group count is returned as an int, but addGroup, deleteGroup and swapGroups take group
   * numbers as short. A number taken from this count must be narrowed to short, which holds values
   * up to 32767.
   */
  public abstract int getNumberOfGroup()
    throws IOException, AutomationException;

  public abstract boolean isMorePrintEngineErrorMessages()
    throws IOException, AutomationException;

  public abstract void setMorePrintEngineErrorMessages(boolean value)
    throws IOException, AutomationException;

  /**
   * The four margins are independent int properties with ids 215 to 218, one id per side, each
   * with its own getter and setter.
   */
  public abstract int getLeftMargin()
    throws IOException, AutomationException;

  public abstract void setLeftMargin(int value)
    throws IOException, AutomationException;

  public abstract int getRightMargin()
    throws IOException, AutomationException;

  public abstract void setRightMargin(int value)
    throws IOException, AutomationException;

  public abstract int getTopMargin()
    throws IOException, AutomationException;

  public abstract void setTopMargin(int value)
    throws IOException, AutomationException;

  public abstract int getBottomMargin()
    throws IOException, AutomationException;

  public abstract void setBottomMargin(int value)
    throws IOException, AutomationException;

  public abstract IPageEngine getPageEngine()
    throws IOException, AutomationException;

  /**
   * export takes only a prompt flag, typed Object. The rest of the export settings are reached
   * separately through getExportOptions, which has no setter.
   */
  public abstract void export(Object promptUser)
    throws IOException, AutomationException;

  public abstract IExportOptions getExportOptions()
    throws IOException, AutomationException;

  public abstract IApplication getApplication()
    throws IOException, AutomationException;

  public abstract boolean isEnableParameterPrompting()
    throws IOException, AutomationException;

  public abstract void setEnableParameterPrompting(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isDisplayProgressDialog()
    throws IOException, AutomationException;

  public abstract void setDisplayProgressDialog(boolean value)
    throws IOException, AutomationException;

  /**
   * Record and group selection formulas are plain Strings, with ids 308 and 309. This interface
   * does not check the formula text, so malformed text surfaces only from the server side.
   */
  public abstract String getRecordSelectionFormula()
    throws IOException, AutomationException;

  public abstract void setRecordSelectionFormula(String value)
    throws IOException, AutomationException;

  public abstract String getGroupSelectionFormula()
    throws IOException, AutomationException;

  public abstract void setGroupSelectionFormula(String value)
    throws IOException, AutomationException;

  /**
   * Record sort fields and group sort fields (id 376) share the ISortFields type but are reached
   * through separate getters and ids.
   */
  public abstract ISortFields getRecordSortFields()
    throws IOException, AutomationException;

  public abstract void cancelPrinting()
    throws IOException, AutomationException;

  /**
   * isHasSavedData is read-only. The only declared ways to affect saved data are discardSavedData,
   * which clears it, and readRecords.
   */
  public abstract boolean isHasSavedData()
    throws IOException, AutomationException;

  public abstract void discardSavedData()
    throws IOException, AutomationException;

  public abstract IPrintingStatus getPrintingStatus()
    throws IOException, AutomationException;

  /**
   * The report title, subject, author, comments, template, keywords and application-name
   * properties (ids 331 to 337) are String read/write pairs, one id each.
   */
  public abstract String getReportTitle()
    throws IOException, AutomationException;

  public abstract void setReportTitle(String value)
    throws IOException, AutomationException;

  public abstract String getReportSubject()
    throws IOException, AutomationException;

  public abstract void setReportSubject(String value)
    throws IOException, AutomationException;

  public abstract String getReportAuthor()
    throws IOException, AutomationException;

  public abstract void setReportAuthor(String value)
    throws IOException, AutomationException;

  public abstract String getReportComments()
    throws IOException, AutomationException;

  public abstract void setReportComments(String value)
    throws IOException, AutomationException;

  public abstract String getReportTemplate()
    throws IOException, AutomationException;

  public abstract void setReportTemplate(String value)
    throws IOException, AutomationException;

  public abstract String getKeywordsInReport()
    throws IOException, AutomationException;

  public abstract void setKeywordsInReport(String value)
    throws IOException, AutomationException;

  public abstract String getApplicationName()
    throws IOException, AutomationException;

  public abstract void setApplicationName(String value)
    throws IOException, AutomationException;

  public abstract void readRecords()
    throws IOException, AutomationException;

  /**
   * rowCount is an int array rather than an int, which lets the implementation write a value back
   * that the caller can read after the call. The rows themselves come back as a plain Object.
   */
  public abstract Object getNextRows(int startRow, int[] rowCount)
    throws IOException, AutomationException;

  public abstract IRunningTotalFieldDefinitions getRunningTotalFields()
    throws IOException, AutomationException;

  /**
   * isPerformGroupingOnServer can be set, but isCanPerformGroupingOnServer (id 347) has only a
   * getter, so callers can read that capability but not change it here.
   */
  public abstract boolean isPerformGroupingOnServer()
    throws IOException, AutomationException;

  public abstract void setPerformGroupingOnServer(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isCanPerformGroupingOnServer()
    throws IOException, AutomationException;

  public abstract String getSQLQueryString()
    throws IOException, AutomationException;

  public abstract void setSQLQueryString(String value)
    throws IOException, AutomationException;

  public abstract ISQLExpressionFieldDefinitions getSQLExpressionFields()
    throws IOException, AutomationException;

  /**
   * A subreport is looked up by name and comes back as another IReport, so every method in this
   * interface applies to it too.
   */
  public abstract IReport openSubreport(String subreportName)
    throws IOException, AutomationException;

  public abstract ISortFields getGroupSortFields()
    throws IOException, AutomationException;

  /**
   * A group is identified by a short number. The condition field is an Object, and condition and
   * sort direction are int codes with no range defined here.
   */
  public abstract void addGroup(short groupNumber, Object conditionField, int condition, int sortDirection)
    throws IOException, AutomationException;

  /**
   * Window handles are passed as int, here and in printerSetup and printerSetupEx.
   */
  public abstract void setDialogParentWindow(int windowHandle)
    throws IOException, AutomationException;

  /**
   * This flag (id 464) and isEnableAsyncQuery (id 551) are separate properties with different ids.
   * Setting one does not go through the other's dispatch entry.
   */
  public abstract boolean isEnablePerformQueriesAsynchronously()
    throws IOException, AutomationException;

  public abstract void setEnablePerformQueriesAsynchronously(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isEnableSelectDistinctRecords()
    throws IOException, AutomationException;

  public abstract void setEnableSelectDistinctRecords(boolean value)
    throws IOException, AutomationException;

  /**
   * Report variables are addressed by name in the add, get and set methods. The name passed to
   * addReportVariable is the only identifier the later calls take, and values travel as Object in
   * both directions.
   */
  public abstract void addReportVariable(int variableType, String variableName, int arraySize, Object initialValue)
    throws IOException, AutomationException;

  public abstract Object getReportVariableValue(String variableName)
    throws IOException, AutomationException;

  public abstract void setReportVariableValue(String variableName, Object value)
    throws IOException, AutomationException;

  public abstract int getReportFormatStyle()
    throws IOException, AutomationException;

  public abstract void setReportFormatStyle(int value)
    throws IOException, AutomationException;

  public abstract void deleteGroup(short groupNumber)
    throws IOException, AutomationException;

  public abstract boolean isEnableAsyncQuery()
    throws IOException, AutomationException;

  public abstract void setEnableAsyncQuery(boolean value)
    throws IOException, AutomationException;

  public abstract boolean isEnableGeneratingDataForHiddenObject()
    throws IOException, AutomationException;

  public abstract void setEnableGeneratingDataForHiddenObject(boolean value)
    throws IOException, AutomationException;

  /**
   * For duplex and paper source, the setter is declared before the getter. Each pair still shares
   * one id (477 and 478).
   */
  public abstract void setPrinterDuplex(int value)
    throws IOException, AutomationException;

  public abstract int getPrinterDuplex()
    throws IOException, AutomationException;

  public abstract void setPaperSource(int value)
    throws IOException, AutomationException;

  public abstract int getPaperSource()
    throws IOException, AutomationException;

  public abstract boolean isSavePreviewPicture()
    throws IOException, AutomationException;

  public abstract void setSavePreviewPicture(boolean value)
    throws IOException, AutomationException;

  /**
   * printerSetup returns nothing, while printerSetupEx takes the same window handle and returns an
   * int result.
   */
  public abstract void printerSetup(int windowHandle)
    throws IOException, AutomationException;

  /**
   * The mapping type here is passed per call as an int. The field mapping type property (id 485)
   * is a separate stored setting with its own getter and setter.
   */
  public abstract void autoSetUnboundFieldSource(int mappingType, Object target)
    throws IOException, AutomationException;

  public abstract void saveAs(String fileName, int fileFormat)
    throws IOException, AutomationException;

  public abstract void setFieldMappingType(int value)
    throws IOException, AutomationException;

  public abstract int getFieldMappingType()
    throws IOException, AutomationException;

  public abstract int getFormulaSyntax()
    throws IOException, AutomationException;

  public abstract void setFormulaSyntax(int value)
    throws IOException, AutomationException;

  /**
   * getLastGetFormulaSyntax has its own id (534) and only a getter. It is distinct from the
   * read/write formula syntax property under id 533.
   */
  public abstract int getLastGetFormulaSyntax()
    throws IOException, AutomationException;

  public abstract boolean isNeedUpdatePages()
    throws IOException, AutomationException;

  /**
   * The path into the alert interfaces starts here: the returned collection leads to IReportAlert
   * objects, whose getParent returns this report type again.
   */
  public abstract IReportAlerts getReportAlerts()
    throws IOException, AutomationException;

  public abstract void swapGroups(short firstGroup, short secondGroup)
    throws IOException, AutomationException;

  /**
   * Height comes before width in the argument list. This custom size has no matching getter,
   * unlike the int paper size property.
   */
  public abstract void setUserPaperSize(short height, short width)
    throws IOException, AutomationException;

  public abstract void printOutEx(Object promptUser, Object copies, Object collated, Object startPage, Object stopPage, String pageRange)
    throws IOException, AutomationException;

  public abstract int printerSetupEx(int windowHandle)
    throws IOException, AutomationException;
}
