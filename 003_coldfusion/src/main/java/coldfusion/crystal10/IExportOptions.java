/*
 * Declares, as a Java interface, one object's whole set of export settings: a format type and a
 * destination type as ints, then file names, delimiters, mail and ODBC fields, page ranges and
 * spreadsheet layout flags. Each setting is a getter, a setter or both. Every method is abstract
 * and declares both IOException and AutomationException from com.linar.jintegra, so any call, even
 * a plain property read, can fail and callers must handle both. The DISPID constants pair the
 * number in their own field name with the Java method that reads or writes that property. reset
 * and promptForExportOptions are the only two entries that are not accessors.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extending Serializable only marks implementing classes as serializable and adds no methods, so
 * every member below still has to be implemented by any class that takes on this interface.
 */
public abstract interface IExportOptions
  extends Serializable
{
  /**
   * As an interface field this is implicitly public, static and final, and as an int literal it is
   * a compile-time constant that Java copies into each class that reads it. Changing its value
   * therefore has no effect on callers until they are recompiled. The field name repeats the hex
   * digits of IID, with the hyphens turned into underscores.
   */
  public static final int IIDaf37682f_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * Uses the hyphenated 8-4-4-4-12 hex layout of a standard UUID string, so
   * java.util.UUID.fromString accepts it when a caller needs it as a value rather than text.
   */
  public static final String IID = "af37682f-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID_<n>_GET_NAME or _PUT_NAME constant links the number in its field name to the
   * accessor below that reads or writes one property; for example, 261 appears in both
   * DISPID_261_GET_NAME and DISPID_261_PUT_NAME, naming getFormatType and setFormatType. The
   * strings are ordinary literals that the compiler never checks against the method names, so a
   * renamed method needs its constant edited by hand to stay equal.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_261_GET_NAME = "getFormatType";
  public static final String DISPID_261_PUT_NAME = "setFormatType";
  public static final String DISPID_262_GET_NAME = "getDestinationType";
  public static final String DISPID_262_PUT_NAME = "setDestinationType";
  public static final String DISPID_263_GET_NAME = "getExchangeProfile";
  public static final String DISPID_263_PUT_NAME = "setExchangeProfile";
  public static final String DISPID_264_GET_NAME = "getDiskFileName";
  public static final String DISPID_264_PUT_NAME = "setDiskFileName";
  public static final String DISPID_265_GET_NAME = "isUseReportDateFormat";
  public static final String DISPID_265_PUT_NAME = "setUseReportDateFormat";
  public static final String DISPID_266_GET_NAME = "isUseReportNumberFormat";
  public static final String DISPID_266_PUT_NAME = "setUseReportNumberFormat";
  public static final String DISPID_267_GET_NAME = "getCharFieldDelimiter";
  public static final String DISPID_267_PUT_NAME = "setCharFieldDelimiter";
  public static final String DISPID_268_GET_NAME = "getCharStringDelimiter";
  public static final String DISPID_268_PUT_NAME = "setCharStringDelimiter";
  public static final String DISPID_269_GET_NAME = "getNumberOfLinesPerPage";
  public static final String DISPID_269_PUT_NAME = "setNumberOfLinesPerPage";
  public static final String DISPID_270_GET_NAME = "getODBCDataSourceName";
  public static final String DISPID_270_PUT_NAME = "setODBCDataSourceName";
  public static final String DISPID_271_GET_NAME = "getODBCDataSourceUserID";
  public static final String DISPID_271_PUT_NAME = "setODBCDataSourceUserID";
  /**
   * Number 272 has a PUT name only, matching the lone setODBCDataSourcePassword further down; no
   * getter for this property exists in the interface.
   */
  public static final String DISPID_272_PUT_NAME = "setODBCDataSourcePassword";
  public static final String DISPID_273_GET_NAME = "getODBCExportTableName";
  public static final String DISPID_273_PUT_NAME = "setODBCExportTableName";
  public static final String DISPID_274_GET_NAME = "getHTMLFileName";
  public static final String DISPID_274_PUT_NAME = "setHTMLFileName";
  /**
   * Likewise, 275 has only a PUT name, so the value given to setExchangePassword cannot be read
   * back through this interface, unlike the mail password at 775, which has both names.
   */
  public static final String DISPID_275_PUT_NAME = "setExchangePassword";
  public static final String DISPID_276_GET_NAME = "getExchangeDestinationType";
  public static final String DISPID_276_PUT_NAME = "setExchangeDestinationType";
  public static final String DISPID_277_GET_NAME = "getExchangeFolderPath";
  public static final String DISPID_277_PUT_NAME = "setExchangeFolderPath";
  public static final String DISPID_278_GET_NAME = "getMailCcList";
  public static final String DISPID_278_PUT_NAME = "setMailCcList";
  public static final String DISPID_279_GET_NAME = "getMailToList";
  public static final String DISPID_279_PUT_NAME = "setMailToList";
  public static final String DISPID_280_GET_NAME = "getMailSubject";
  public static final String DISPID_280_PUT_NAME = "setMailSubject";
  public static final String DISPID_281_GET_NAME = "getMailMessage";
  public static final String DISPID_281_PUT_NAME = "setMailMessage";
  public static final String DISPID_282_GET_NAME = "getMailBccList";
  public static final String DISPID_282_PUT_NAME = "setMailBccList";
  /**
   * 283 and 284 go the other way, with GET names only, in line with getFormatDllName and
   * getDestinationDllName having no setters here.
   */
  public static final String DISPID_283_GET_NAME = "getFormatDllName";
  public static final String DISPID_284_GET_NAME = "getDestinationDllName";
  public static final String DISPID_285_GET_NAME = "isExchangeTabHasColumnHeadings";
  public static final String DISPID_285_PUT_NAME = "setExchangeTabHasColumnHeadings";
  /**
   * reset and promptForExportOptions are plain methods rather than properties, so their constants
   * drop the GET/PUT part and end in _NAME alone.
   */
  public static final String DISPID_286_NAME = "reset";
  public static final String DISPID_287_NAME = "promptForExportOptions";
  /**
   * Boolean properties use the is prefix in their GET names, following the JavaBeans rule for
   * boolean getters, and set in their PUT names. The numbers jump from 287 to 490 here and again
   * later on, so the ids are not contiguous and none can be inferred from its neighbour.
   */
  public static final String DISPID_490_GET_NAME = "isExcelTabHasColumnHeadings";
  public static final String DISPID_490_PUT_NAME = "setExcelTabHasColumnHeadings";
  public static final String DISPID_491_GET_NAME = "isExcelUseWorksheetFunctions";
  public static final String DISPID_491_PUT_NAME = "setExcelUseWorksheetFunctions";
  public static final String DISPID_492_GET_NAME = "isExcelUseConstantColumnWidth";
  public static final String DISPID_492_PUT_NAME = "setExcelUseConstantColumnWidth";
  public static final String DISPID_493_GET_NAME = "getExcelConstantColumnWidth";
  public static final String DISPID_493_PUT_NAME = "setExcelConstantColumnWidth";
  public static final String DISPID_494_GET_NAME = "getExcelAreaType";
  public static final String DISPID_494_PUT_NAME = "setExcelAreaType";
  public static final String DISPID_495_GET_NAME = "getExcelAreaGroupNumber";
  public static final String DISPID_495_PUT_NAME = "setExcelAreaGroupNumber";
  public static final String DISPID_496_GET_NAME = "isExcelUseTabularFormat";
  public static final String DISPID_496_PUT_NAME = "setExcelUseTabularFormat";
  public static final String DISPID_706_GET_NAME = "getApplicationFileName";
  public static final String DISPID_706_PUT_NAME = "setApplicationFileName";
  public static final String DISPID_707_GET_NAME = "getLotusDominoDatabaseName";
  public static final String DISPID_707_PUT_NAME = "setLotusDominoDatabaseName";
  public static final String DISPID_708_GET_NAME = "getLotusDominoFormName";
  public static final String DISPID_708_PUT_NAME = "setLotusDominoFormName";
  public static final String DISPID_709_GET_NAME = "getLotusDominoComments";
  public static final String DISPID_709_PUT_NAME = "setLotusDominoComments";
  /**
   * 711 is declared before 710, and at 116 a PUT name comes before its GET name. Java gives field
   * order no meaning here; only the number in each field name ties a GET and PUT pair together.
   */
  public static final String DISPID_711_GET_NAME = "isHTMLEnableSeparatedPages";
  public static final String DISPID_711_PUT_NAME = "setHTMLEnableSeparatedPages";
  public static final String DISPID_710_GET_NAME = "isHTMLHasPageNavigator";
  public static final String DISPID_710_PUT_NAME = "setHTMLHasPageNavigator";
  public static final String DISPID_734_GET_NAME = "isPDFExportAllPages";
  public static final String DISPID_734_PUT_NAME = "setPDFExportAllPages";
  public static final String DISPID_735_GET_NAME = "getPDFFirstPageNumber";
  public static final String DISPID_735_PUT_NAME = "setPDFFirstPageNumber";
  public static final String DISPID_736_GET_NAME = "getPDFLastPageNumber";
  public static final String DISPID_736_PUT_NAME = "setPDFLastPageNumber";
  public static final String DISPID_737_GET_NAME = "isRTFExportAllPages";
  public static final String DISPID_737_PUT_NAME = "setRTFExportAllPages";
  public static final String DISPID_738_GET_NAME = "getRTFFirstPageNumber";
  public static final String DISPID_738_PUT_NAME = "setRTFFirstPageNumber";
  public static final String DISPID_739_GET_NAME = "getRTFLastPageNumber";
  public static final String DISPID_739_PUT_NAME = "setRTFLastPageNumber";
  public static final String DISPID_740_GET_NAME = "getXMLFileName";
  public static final String DISPID_740_PUT_NAME = "setXMLFileName";
  public static final String DISPID_741_GET_NAME = "isXMLAllowMultipleFiles";
  public static final String DISPID_741_PUT_NAME = "setXMLAllowMultipleFiles";
  public static final String DISPID_766_GET_NAME = "isWORDWExportAllPages";
  public static final String DISPID_766_PUT_NAME = "setWORDWExportAllPages";
  public static final String DISPID_767_GET_NAME = "getWORDWFirstPageNumber";
  public static final String DISPID_767_PUT_NAME = "setWORDWFirstPageNumber";
  public static final String DISPID_768_GET_NAME = "getWORDWLastPageNumber";
  public static final String DISPID_768_PUT_NAME = "setWORDWLastPageNumber";
  public static final String DISPID_780_GET_NAME = "isUseDefaultCharactersPerInch";
  public static final String DISPID_780_PUT_NAME = "setUseDefaultCharactersPerInch";
  public static final String DISPID_781_GET_NAME = "getUserDefinedCharactersPerInch";
  public static final String DISPID_781_PUT_NAME = "setUserDefinedCharactersPerInch";
  public static final String DISPID_769_PUT_NAME = "setExcelPageBreaks";
  public static final String DISPID_769_GET_NAME = "isExcelPageBreaks";
  public static final String DISPID_770_PUT_NAME = "setExcelConvertDateToString";
  public static final String DISPID_770_GET_NAME = "isExcelConvertDateToString";
  public static final String DISPID_771_GET_NAME = "isExcelExportAllPages";
  public static final String DISPID_771_PUT_NAME = "setExcelExportAllPages";
  public static final String DISPID_772_GET_NAME = "getExcelFirstPageNumber";
  public static final String DISPID_772_PUT_NAME = "setExcelFirstPageNumber";
  public static final String DISPID_773_GET_NAME = "getExcelLastPageNumber";
  public static final String DISPID_773_PUT_NAME = "setExcelLastPageNumber";
  public static final String DISPID_774_GET_NAME = "getMailUserName";
  public static final String DISPID_774_PUT_NAME = "setMailUserName";
  public static final String DISPID_775_GET_NAME = "getMailPassword";
  public static final String DISPID_775_PUT_NAME = "setMailPassword";
  public static final String DISPID_792_GET_NAME = "getExcelExportPageAreaPair";
  public static final String DISPID_792_PUT_NAME = "setExcelExportPageAreaPair";
  public static final String DISPID_793_GET_NAME = "isExcelMaintainRelativeObjectPosition";
  public static final String DISPID_793_PUT_NAME = "setExcelMaintainRelativeObjectPosition";
  public static final String DISPID_794_GET_NAME = "isExcelShowGridlines";
  public static final String DISPID_794_PUT_NAME = "setExcelShowGridlines";
  public static final String DISPID_795_GET_NAME = "isExcelChopPageHeader";
  public static final String DISPID_795_PUT_NAME = "setExcelChopPageHeader";
  public static final String DISPID_796_GET_NAME = "isExcelExportImagesInDataOnly";
  public static final String DISPID_796_PUT_NAME = "setExcelExportImagesInDataOnly";
  public static final String DISPID_797_GET_NAME = "isExcelUseFormatInDataOnly";
  public static final String DISPID_797_PUT_NAME = "setExcelUseFormatInDataOnly";
  public static final String DISPID_798_GET_NAME = "isExcelMaintainColumnAlignment";
  public static final String DISPID_798_PUT_NAME = "setExcelMaintainColumnAlignment";
  
  /**
   * Read-only: no setParent is declared, and the GET-only constant for 100 matches. The IReport it
   * returns is the same type that IFieldDefinition.getParent returns, so code holding either
   * object can reach a report through it.
   */
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  /**
   * Format and destination types travel as raw ints, and the interface lists no allowed values, so
   * nothing at compile time stops a caller from passing any int.
   */
  public abstract int getFormatType()
    throws IOException, AutomationException;
  
  public abstract void setFormatType(int formatType)
    throws IOException, AutomationException;
  
  public abstract int getDestinationType()
    throws IOException, AutomationException;
  
  public abstract void setDestinationType(int destinationType)
    throws IOException, AutomationException;
  
  public abstract String getExchangeProfile()
    throws IOException, AutomationException;
  
  public abstract void setExchangeProfile(String exchangeProfile)
    throws IOException, AutomationException;
  
  public abstract String getDiskFileName()
    throws IOException, AutomationException;
  
  /**
   * File names here and for HTML, XML and the application are plain Strings, not java.io.File or
   * Path, so no path check happens on the Java side before the call.
   */
  public abstract void setDiskFileName(String diskFileName)
    throws IOException, AutomationException;
  
  public abstract boolean isUseReportDateFormat()
    throws IOException, AutomationException;
  
  public abstract void setUseReportDateFormat(boolean useReportDateFormat)
    throws IOException, AutomationException;
  
  public abstract boolean isUseReportNumberFormat()
    throws IOException, AutomationException;
  
  public abstract void setUseReportNumberFormat(boolean useReportNumberFormat)
    throws IOException, AutomationException;
  
  /**
   * Delimiters are typed as String rather than char, so the signature allows empty or
   * multi-character values; nothing in this interface limits their length.
   */
  public abstract String getCharFieldDelimiter()
    throws IOException, AutomationException;
  
  public abstract void setCharFieldDelimiter(String charFieldDelimiter)
    throws IOException, AutomationException;
  
  public abstract String getCharStringDelimiter()
    throws IOException, AutomationException;
  
  public abstract void setCharStringDelimiter(String charStringDelimiter)
    throws IOException, AutomationException;
  
  public abstract short getNumberOfLinesPerPage()
    throws IOException, AutomationException;
  
  /**
   * Typed short, so a caller holding an int must cast it, and Java's narrowing cast keeps only the
   * low 16 bits: (short) 40000 becomes 40000 - 65536 = -25536 before it ever reaches this setter.
   * setExcelAreaGroupNumber takes a short as well and behaves the same way.
   */
  public abstract void setNumberOfLinesPerPage(short numberOfLinesPerPage)
    throws IOException, AutomationException;
  
  public abstract String getODBCDataSourceName()
    throws IOException, AutomationException;
  
  public abstract void setODBCDataSourceName(String odbcDataSourceName)
    throws IOException, AutomationException;
  
  public abstract String getODBCDataSourceUserID()
    throws IOException, AutomationException;
  
  public abstract void setODBCDataSourceUserID(String odbcDataSourceUserID)
    throws IOException, AutomationException;
  
  public abstract void setODBCDataSourcePassword(String odbcDataSourcePassword)
    throws IOException, AutomationException;
  
  public abstract String getODBCExportTableName()
    throws IOException, AutomationException;
  
  public abstract void setODBCExportTableName(String odbcExportTableName)
    throws IOException, AutomationException;
  
  public abstract String getHTMLFileName()
    throws IOException, AutomationException;
  
  public abstract void setHTMLFileName(String htmlFileName)
    throws IOException, AutomationException;
  
  public abstract void setExchangePassword(String exchangePassword)
    throws IOException, AutomationException;
  
  public abstract int getExchangeDestinationType()
    throws IOException, AutomationException;
  
  public abstract void setExchangeDestinationType(int exchangeDestinationType)
    throws IOException, AutomationException;
  
  public abstract String getExchangeFolderPath()
    throws IOException, AutomationException;
  
  public abstract void setExchangeFolderPath(String exchangeFolderPath)
    throws IOException, AutomationException;
  
  /**
   * Recipient lists are single Strings, not arrays or collections, so any split into separate
   * addresses is left to the implementation; the same applies to the To and Bcc lists below.
   */
  public abstract String getMailCcList()
    throws IOException, AutomationException;
  
  public abstract void setMailCcList(String mailCcList)
    throws IOException, AutomationException;
  
  public abstract String getMailToList()
    throws IOException, AutomationException;
  
  public abstract void setMailToList(String mailToList)
    throws IOException, AutomationException;
  
  public abstract String getMailSubject()
    throws IOException, AutomationException;
  
  public abstract void setMailSubject(String mailSubject)
    throws IOException, AutomationException;
  
  public abstract String getMailMessage()
    throws IOException, AutomationException;
  
  public abstract void setMailMessage(String mailMessage)
    throws IOException, AutomationException;
  
  public abstract String getMailBccList()
    throws IOException, AutomationException;
  
  public abstract void setMailBccList(String mailBccList)
    throws IOException, AutomationException;
  
  public abstract String getFormatDllName()
    throws IOException, AutomationException;
  
  public abstract String getDestinationDllName()
    throws IOException, AutomationException;
  
  public abstract boolean isExchangeTabHasColumnHeadings()
    throws IOException, AutomationException;
  
  public abstract void setExchangeTabHasColumnHeadings(boolean exchangeTabHasColumnHeadings)
    throws IOException, AutomationException;
  
  /**
   * Takes nothing and returns nothing, so its effect on the settings can only be seen by reading
   * the properties again afterwards. Like every method here, it can still throw IOException or
   * AutomationException.
   */
  public abstract void reset()
    throws IOException, AutomationException;
  
  /**
   * Also void and without arguments, so any values it gathers come back only through the getters;
   * read them after this call returns, not before.
   */
  public abstract void promptForExportOptions()
    throws IOException, AutomationException;
  
  public abstract boolean isExcelTabHasColumnHeadings()
    throws IOException, AutomationException;
  
  public abstract void setExcelTabHasColumnHeadings(boolean excelTabHasColumnHeadings)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelUseWorksheetFunctions()
    throws IOException, AutomationException;
  
  public abstract void setExcelUseWorksheetFunctions(boolean excelUseWorksheetFunctions)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelUseConstantColumnWidth()
    throws IOException, AutomationException;
  
  public abstract void setExcelUseConstantColumnWidth(boolean excelUseConstantColumnWidth)
    throws IOException, AutomationException;
  
  /**
   * The only double property in the interface. No unit or range is stated for it, and the flag
   * isExcelUseConstantColumnWidth is a separate boolean declared just above.
   */
  public abstract double getExcelConstantColumnWidth()
    throws IOException, AutomationException;
  
  public abstract void setExcelConstantColumnWidth(double excelConstantColumnWidth)
    throws IOException, AutomationException;
  
  public abstract int getExcelAreaType()
    throws IOException, AutomationException;
  
  public abstract void setExcelAreaType(int excelAreaType)
    throws IOException, AutomationException;
  
  public abstract short getExcelAreaGroupNumber()
    throws IOException, AutomationException;
  
  public abstract void setExcelAreaGroupNumber(short excelAreaGroupNumber)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelUseTabularFormat()
    throws IOException, AutomationException;
  
  public abstract void setExcelUseTabularFormat(boolean excelUseTabularFormat)
    throws IOException, AutomationException;
  
  public abstract String getApplicationFileName()
    throws IOException, AutomationException;
  
  public abstract void setApplicationFileName(String applicationFileName)
    throws IOException, AutomationException;
  
  public abstract String getLotusDominoDatabaseName()
    throws IOException, AutomationException;
  
  public abstract void setLotusDominoDatabaseName(String lotusDominoDatabaseName)
    throws IOException, AutomationException;
  
  public abstract String getLotusDominoFormName()
    throws IOException, AutomationException;
  
  public abstract void setLotusDominoFormName(String lotusDominoFormName)
    throws IOException, AutomationException;
  
  public abstract String getLotusDominoComments()
    throws IOException, AutomationException;
  
  public abstract void setLotusDominoComments(String lotusDominoComments)
    throws IOException, AutomationException;
  
  public abstract boolean isHTMLEnableSeparatedPages()
    throws IOException, AutomationException;
  
  public abstract void setHTMLEnableSeparatedPages(boolean htmlEnableSeparatedPages)
    throws IOException, AutomationException;
  
  public abstract boolean isHTMLHasPageNavigator()
    throws IOException, AutomationException;
  
  public abstract void setHTMLHasPageNavigator(boolean htmlHasPageNavigator)
    throws IOException, AutomationException;
  
  /**
   * PDF, RTF, WORDW and the Excel-prefixed group each get the same trio: an ExportAllPages flag
   * plus int first and last page numbers. The interface sets no rule between them, such as first
   * not exceeding last, so any such check belongs to the implementing class.
   */
  public abstract boolean isPDFExportAllPages()
    throws IOException, AutomationException;
  
  public abstract void setPDFExportAllPages(boolean pdfExportAllPages)
    throws IOException, AutomationException;
  
  public abstract int getPDFFirstPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setPDFFirstPageNumber(int pdfFirstPageNumber)
    throws IOException, AutomationException;
  
  public abstract int getPDFLastPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setPDFLastPageNumber(int pdfLastPageNumber)
    throws IOException, AutomationException;
  
  public abstract boolean isRTFExportAllPages()
    throws IOException, AutomationException;
  
  public abstract void setRTFExportAllPages(boolean rtfExportAllPages)
    throws IOException, AutomationException;
  
  public abstract int getRTFFirstPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setRTFFirstPageNumber(int rtfFirstPageNumber)
    throws IOException, AutomationException;
  
  public abstract int getRTFLastPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setRTFLastPageNumber(int rtfLastPageNumber)
    throws IOException, AutomationException;
  
  public abstract String getXMLFileName()
    throws IOException, AutomationException;
  
  public abstract void setXMLFileName(String xmlFileName)
    throws IOException, AutomationException;
  
  public abstract boolean isXMLAllowMultipleFiles()
    throws IOException, AutomationException;
  
  public abstract void setXMLAllowMultipleFiles(boolean xmlAllowMultipleFiles)
    throws IOException, AutomationException;
  
  public abstract boolean isWORDWExportAllPages()
    throws IOException, AutomationException;
  
  public abstract void setWORDWExportAllPages(boolean wordwExportAllPages)
    throws IOException, AutomationException;
  
  public abstract int getWORDWFirstPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setWORDWFirstPageNumber(int wordwFirstPageNumber)
    throws IOException, AutomationException;
  
  public abstract int getWORDWLastPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setWORDWLastPageNumber(int wordwLastPageNumber)
    throws IOException, AutomationException;
  
  /**
   * The flag here and the int from getUserDefinedCharactersPerInch are separate properties; the
   * interface declares no link between them, and callers set each one on its own.
   */
  public abstract boolean isUseDefaultCharactersPerInch()
    throws IOException, AutomationException;
  
  public abstract void setUseDefaultCharactersPerInch(boolean useDefaultCharactersPerInch)
    throws IOException, AutomationException;
  
  public abstract int getUserDefinedCharactersPerInch()
    throws IOException, AutomationException;
  
  public abstract void setUserDefinedCharactersPerInch(int userDefinedCharactersPerInch)
    throws IOException, AutomationException;
  
  /**
   * Here the setter is declared before its getter; declaration order inside an interface changes
   * nothing for callers or implementers.
   */
  public abstract void setExcelPageBreaks(boolean excelPageBreaks)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelPageBreaks()
    throws IOException, AutomationException;
  
  public abstract void setExcelConvertDateToString(boolean excelConvertDateToString)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelConvertDateToString()
    throws IOException, AutomationException;
  
  public abstract boolean isExcelExportAllPages()
    throws IOException, AutomationException;
  
  public abstract void setExcelExportAllPages(boolean excelExportAllPages)
    throws IOException, AutomationException;
  
  public abstract int getExcelFirstPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setExcelFirstPageNumber(int excelFirstPageNumber)
    throws IOException, AutomationException;
  
  public abstract int getExcelLastPageNumber()
    throws IOException, AutomationException;
  
  public abstract void setExcelLastPageNumber(int excelLastPageNumber)
    throws IOException, AutomationException;
  
  public abstract String getMailUserName()
    throws IOException, AutomationException;
  
  public abstract void setMailUserName(String mailUserName)
    throws IOException, AutomationException;
  
  public abstract String getMailPassword()
    throws IOException, AutomationException;
  
  public abstract void setMailPassword(String mailPassword)
    throws IOException, AutomationException;
  
  /**
   * Typed int, and no constants in this interface name its values, so the meaning of a given
   * number has to come from the implementation.
   */
  public abstract int getExcelExportPageAreaPair()
    throws IOException, AutomationException;
  
  public abstract void setExcelExportPageAreaPair(int excelExportPageAreaPair)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelMaintainRelativeObjectPosition()
    throws IOException, AutomationException;
  
  public abstract void setExcelMaintainRelativeObjectPosition(boolean excelMaintainRelativeObjectPosition)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelShowGridlines()
    throws IOException, AutomationException;
  
  public abstract void setExcelShowGridlines(boolean excelShowGridlines)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelChopPageHeader()
    throws IOException, AutomationException;
  
  public abstract void setExcelChopPageHeader(boolean excelChopPageHeader)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelExportImagesInDataOnly()
    throws IOException, AutomationException;
  
  public abstract void setExcelExportImagesInDataOnly(boolean excelExportImagesInDataOnly)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelUseFormatInDataOnly()
    throws IOException, AutomationException;
  
  public abstract void setExcelUseFormatInDataOnly(boolean excelUseFormatInDataOnly)
    throws IOException, AutomationException;
  
  public abstract boolean isExcelMaintainColumnAlignment()
    throws IOException, AutomationException;
  
  /**
   * This is the last accessor pair. Adding a property means adding abstract methods here, which
   * every implementing class must then supply, and adding DISPID name constants alongside the
   * others if the same number-to-name link is wanted.
   */
  public abstract void setExcelMaintainColumnAlignment(boolean excelMaintainColumnAlignment)
    throws IOException, AutomationException;
}
