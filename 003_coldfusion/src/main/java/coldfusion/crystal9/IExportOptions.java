/*
 * Declares the Java side of an automation interface for a report's export settings. Callers read
 * and write each setting through a get or is method paired with a set method, and reset and
 * promptForExportOptions are the only plain methods. Every method declares IOException and
 * AutomationException, so any call can fail either in transport or in the automation layer, and
 * callers must handle both. The String constants map a dispatch number, carried in each constant's
 * name, to a Java method name: GET marks a property read, PUT marks a property write, and a bare
 * _NAME marks a method.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extending Serializable makes every implementing class a Serializable type, so an implementation
 * can be passed through Java serialization wherever the interface type is expected.
 */
public interface IExportOptions extends Serializable {
  /**
   * The name of this constant carries the same identifier text that IID holds, with the dashes
   * replaced by underscores; its value is used as it stands.
   */
  int IIDaf37682f_6120_4e28_96dd_63fd2dc27b7a = 1;

  int xxDummy = 0;

  /**
   * IID holds the identifier in dashed text form. It must stay in step with the constant name
   * above if either one is edited.
   */
  String IID = "af37682f-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Dispatch 100 has only a GET entry, which matches getParent below being declared without a
   * setter.
   */
  String DISPID_100_GET_NAME = "getParent";

  /**
   * Dispatch 261 has both a GET entry, getFormatType, and a PUT entry, setFormatType, so the read
   * and the write of one property share one number. Most properties below follow this same
   * pairing.
   */
  String DISPID_261_GET_NAME = "getFormatType";

  String DISPID_261_PUT_NAME = "setFormatType";

  String DISPID_262_GET_NAME = "getDestinationType";

  String DISPID_262_PUT_NAME = "setDestinationType";

  String DISPID_263_GET_NAME = "getExchangeProfile";

  String DISPID_263_PUT_NAME = "setExchangeProfile";

  String DISPID_264_GET_NAME = "getDiskFileName";

  String DISPID_264_PUT_NAME = "setDiskFileName";

  String DISPID_265_GET_NAME = "isUseReportDateFormat";

  String DISPID_265_PUT_NAME = "setUseReportDateFormat";

  String DISPID_266_GET_NAME = "isUseReportNumberFormat";

  String DISPID_266_PUT_NAME = "setUseReportNumberFormat";

  String DISPID_267_GET_NAME = "getCharFieldDelimiter";

  String DISPID_267_PUT_NAME = "setCharFieldDelimiter";

  String DISPID_268_GET_NAME = "getCharStringDelimiter";

  String DISPID_268_PUT_NAME = "setCharStringDelimiter";

  String DISPID_269_GET_NAME = "getNumberOfLinesPerPage";

  String DISPID_269_PUT_NAME = "setNumberOfLinesPerPage";

  String DISPID_270_GET_NAME = "getODBCDataSourceName";

  String DISPID_270_PUT_NAME = "setODBCDataSourceName";

  String DISPID_271_GET_NAME = "getODBCDataSourceUserID";

  String DISPID_271_PUT_NAME = "setODBCDataSourceUserID";

  /**
   * Dispatch 272 has only a PUT entry, and the interface declares setODBCDataSourcePassword with
   * no matching getter. This value can be written but not read back through this interface.
   */
  String DISPID_272_PUT_NAME = "setODBCDataSourcePassword";

  String DISPID_273_GET_NAME = "getODBCExportTableName";

  String DISPID_273_PUT_NAME = "setODBCExportTableName";

  String DISPID_274_GET_NAME = "getHTMLFileName";

  String DISPID_274_PUT_NAME = "setHTMLFileName";

  /**
   * Dispatch 275 is write-only in the same way as 272: there is a PUT entry for
   * setExchangePassword but no GET entry and no getter method.
   */
  String DISPID_275_PUT_NAME = "setExchangePassword";

  String DISPID_276_GET_NAME = "getExchangeDestinationType";

  String DISPID_276_PUT_NAME = "setExchangeDestinationType";

  String DISPID_277_GET_NAME = "getExchangeFolderPath";

  String DISPID_277_PUT_NAME = "setExchangeFolderPath";

  String DISPID_278_GET_NAME = "getMailCcList";

  String DISPID_278_PUT_NAME = "setMailCcList";

  String DISPID_279_GET_NAME = "getMailToList";

  String DISPID_279_PUT_NAME = "setMailToList";

  String DISPID_280_GET_NAME = "getMailSubject";

  String DISPID_280_PUT_NAME = "setMailSubject";

  String DISPID_281_GET_NAME = "getMailMessage";

  String DISPID_281_PUT_NAME = "setMailMessage";

  String DISPID_282_GET_NAME = "getMailBccList";

  String DISPID_282_PUT_NAME = "setMailBccList";

  /**
   * Dispatches 283 and 284 are the reverse case: they have GET entries only, and the interface
   * declares getFormatDllName and getDestinationDllName without setters.
   */
  String DISPID_283_GET_NAME = "getFormatDllName";

  String DISPID_284_GET_NAME = "getDestinationDllName";

  String DISPID_285_GET_NAME = "isExchangeTabHasColumnHeadings";

  String DISPID_285_PUT_NAME = "setExchangeTabHasColumnHeadings";

  /**
   * reset and promptForExportOptions are methods rather than properties, so their constants end in
   * a bare _NAME instead of GET or PUT.
   */
  String DISPID_286_NAME = "reset";

  String DISPID_287_NAME = "promptForExportOptions";

  /**
   * The numbering jumps here from 287 to 490, and it jumps again to 706 and to 734. Gaps in the
   * numbers do not mean entries are missing from the Java side; every constant still names a
   * method declared below.
   */
  String DISPID_490_GET_NAME = "isExcelTabHasColumnHeadings";

  String DISPID_490_PUT_NAME = "setExcelTabHasColumnHeadings";

  String DISPID_491_GET_NAME = "isExcelUseWorksheetFunctions";

  String DISPID_491_PUT_NAME = "setExcelUseWorksheetFunctions";

  String DISPID_492_GET_NAME = "isExcelUseConstantColumnWidth";

  String DISPID_492_PUT_NAME = "setExcelUseConstantColumnWidth";

  String DISPID_493_GET_NAME = "getExcelConstantColumnWidth";

  String DISPID_493_PUT_NAME = "setExcelConstantColumnWidth";

  String DISPID_494_GET_NAME = "getExcelAreaType";

  String DISPID_494_PUT_NAME = "setExcelAreaType";

  String DISPID_495_GET_NAME = "getExcelAreaGroupNumber";

  String DISPID_495_PUT_NAME = "setExcelAreaGroupNumber";

  String DISPID_496_GET_NAME = "isExcelUseTabularFormat";

  String DISPID_496_PUT_NAME = "setExcelUseTabularFormat";

  String DISPID_706_GET_NAME = "getApplicationFileName";

  String DISPID_706_PUT_NAME = "setApplicationFileName";

  String DISPID_707_GET_NAME = "getLotusDominoDatabaseName";

  String DISPID_707_PUT_NAME = "setLotusDominoDatabaseName";

  String DISPID_708_GET_NAME = "getLotusDominoFormName";

  String DISPID_708_PUT_NAME = "setLotusDominoFormName";

  String DISPID_709_GET_NAME = "getLotusDominoComments";

  String DISPID_709_PUT_NAME = "setLotusDominoComments";

  /**
   * The constants are not in strict numeric order: 711 comes before 710, and the 769 and 770 pairs
   * list PUT before GET. Look a constant up by the number in its name, not by its position in the
   * file.
   */
  String DISPID_711_GET_NAME = "isHTMLEnableSeparatedPages";

  String DISPID_711_PUT_NAME = "setHTMLEnableSeparatedPages";

  String DISPID_710_GET_NAME = "isHTMLHasPageNavigator";

  String DISPID_710_PUT_NAME = "setHTMLHasPageNavigator";

  String DISPID_734_GET_NAME = "isPDFExportAllPages";

  String DISPID_734_PUT_NAME = "setPDFExportAllPages";

  String DISPID_735_GET_NAME = "getPDFFirstPageNumber";

  String DISPID_735_PUT_NAME = "setPDFFirstPageNumber";

  String DISPID_736_GET_NAME = "getPDFLastPageNumber";

  String DISPID_736_PUT_NAME = "setPDFLastPageNumber";

  String DISPID_737_GET_NAME = "isRTFExportAllPages";

  String DISPID_737_PUT_NAME = "setRTFExportAllPages";

  String DISPID_738_GET_NAME = "getRTFFirstPageNumber";

  String DISPID_738_PUT_NAME = "setRTFFirstPageNumber";

  String DISPID_739_GET_NAME = "getRTFLastPageNumber";

  String DISPID_739_PUT_NAME = "setRTFLastPageNumber";

  String DISPID_740_GET_NAME = "getXMLFileName";

  String DISPID_740_PUT_NAME = "setXMLFileName";

  String DISPID_741_GET_NAME = "isXMLAllowMultipleFiles";

  String DISPID_741_PUT_NAME = "setXMLAllowMultipleFiles";

  String DISPID_766_GET_NAME = "isWORDWExportAllPages";

  String DISPID_766_PUT_NAME = "setWORDWExportAllPages";

  String DISPID_767_GET_NAME = "getWORDWFirstPageNumber";

  String DISPID_767_PUT_NAME = "setWORDWFirstPageNumber";

  String DISPID_768_GET_NAME = "getWORDWLastPageNumber";

  String DISPID_768_PUT_NAME = "setWORDWLastPageNumber";

  String DISPID_780_GET_NAME = "isUseDefaultCharactersPerInch";

  String DISPID_780_PUT_NAME = "setUseDefaultCharactersPerInch";

  String DISPID_781_GET_NAME = "getUserDefinedCharactersPerInch";

  String DISPID_781_PUT_NAME = "setUserDefinedCharactersPerInch";

  String DISPID_769_PUT_NAME = "setExcelPageBreaks";

  String DISPID_769_GET_NAME = "isExcelPageBreaks";

  String DISPID_770_PUT_NAME = "setExcelConvertDateToString";

  String DISPID_770_GET_NAME = "isExcelConvertDateToString";

  String DISPID_771_GET_NAME = "isExcelExportAllPages";

  String DISPID_771_PUT_NAME = "setExcelExportAllPages";

  String DISPID_772_GET_NAME = "getExcelFirstPageNumber";

  String DISPID_772_PUT_NAME = "setExcelFirstPageNumber";

  String DISPID_773_GET_NAME = "getExcelLastPageNumber";

  String DISPID_773_PUT_NAME = "setExcelLastPageNumber";

  String DISPID_774_GET_NAME = "getMailUserName";

  String DISPID_774_PUT_NAME = "setMailUserName";

  /**
   * Unlike the ODBC and exchange passwords, the mail password has both GET and PUT entries, and
   * getMailPassword is declared below.
   */
  String DISPID_775_GET_NAME = "getMailPassword";

  String DISPID_775_PUT_NAME = "setMailPassword";

  /**
   * Returns an IReport, the same type that IFieldDefinition.getParent returns, so both interfaces
   * link back to the report interface.
   */
  IReport getParent() throws IOException, AutomationException;

  /**
   * The format type and destination type are plain ints with no enum or range declared here. Any
   * int compiles, so checking, if there is any, happens in the implementation.
   */
  int getFormatType() throws IOException, AutomationException;

  void setFormatType(int rhs) throws IOException, AutomationException;

  int getDestinationType() throws IOException, AutomationException;

  void setDestinationType(int rhs) throws IOException, AutomationException;

  /**
   * The exchange, disk-file and mail settings are separate String properties. Setting one of them
   * does not, by anything declared here, clear or change the others.
   */
  String getExchangeProfile() throws IOException, AutomationException;

  void setExchangeProfile(String rhs) throws IOException, AutomationException;

  String getDiskFileName() throws IOException, AutomationException;

  void setDiskFileName(String rhs) throws IOException, AutomationException;

  /**
   * The two UseReport flags are separate booleans that each have their own is and set pair.
   */
  boolean isUseReportDateFormat() throws IOException, AutomationException;

  void setUseReportDateFormat(boolean rhs) throws IOException, AutomationException;

  boolean isUseReportNumberFormat() throws IOException, AutomationException;

  void setUseReportNumberFormat(boolean rhs) throws IOException, AutomationException;

  /**
   * Both delimiters are typed as String rather than char, so the interface itself does not limit
   * them to one character.
   */
  String getCharFieldDelimiter() throws IOException, AutomationException;

  void setCharFieldDelimiter(String rhs) throws IOException, AutomationException;

  String getCharStringDelimiter() throws IOException, AutomationException;

  void setCharStringDelimiter(String rhs) throws IOException, AutomationException;

  /**
   * Lines per page is a short, so values above 32767 cannot be passed. A caller holding an int
   * must cast it, and casting 40000 would wrap to -25536 before the call is made.
   */
  short getNumberOfLinesPerPage() throws IOException, AutomationException;

  void setNumberOfLinesPerPage(short rhs) throws IOException, AutomationException;

  String getODBCDataSourceName() throws IOException, AutomationException;

  void setODBCDataSourceName(String rhs) throws IOException, AutomationException;

  String getODBCDataSourceUserID() throws IOException, AutomationException;

  void setODBCDataSourceUserID(String rhs) throws IOException, AutomationException;

  /**
   * This setter has no getter counterpart; see the note on dispatch 272.
   */
  void setODBCDataSourcePassword(String rhs) throws IOException, AutomationException;

  String getODBCExportTableName() throws IOException, AutomationException;

  void setODBCExportTableName(String rhs) throws IOException, AutomationException;

  String getHTMLFileName() throws IOException, AutomationException;

  void setHTMLFileName(String rhs) throws IOException, AutomationException;

  void setExchangePassword(String rhs) throws IOException, AutomationException;

  /**
   * The exchange destination type is an int, separate from the int that getDestinationType
   * returns, and each has its own setter.
   */
  int getExchangeDestinationType() throws IOException, AutomationException;

  void setExchangeDestinationType(int rhs) throws IOException, AutomationException;

  String getExchangeFolderPath() throws IOException, AutomationException;

  void setExchangeFolderPath(String rhs) throws IOException, AutomationException;

  /**
   * The three mail list properties, To, Cc and Bcc, each hold a single String; nothing declared
   * here splits them into multiple addresses.
   */
  String getMailCcList() throws IOException, AutomationException;

  void setMailCcList(String rhs) throws IOException, AutomationException;

  String getMailToList() throws IOException, AutomationException;

  void setMailToList(String rhs) throws IOException, AutomationException;

  String getMailSubject() throws IOException, AutomationException;

  void setMailSubject(String rhs) throws IOException, AutomationException;

  String getMailMessage() throws IOException, AutomationException;

  void setMailMessage(String rhs) throws IOException, AutomationException;

  String getMailBccList() throws IOException, AutomationException;

  void setMailBccList(String rhs) throws IOException, AutomationException;

  /**
   * This getter has no setter, so the value can only be observed through this interface, never
   * assigned.
   */
  String getFormatDllName() throws IOException, AutomationException;

  String getDestinationDllName() throws IOException, AutomationException;

  boolean isExchangeTabHasColumnHeadings() throws IOException, AutomationException;

  void setExchangeTabHasColumnHeadings(boolean rhs) throws IOException, AutomationException;

  /**
   * reset takes no arguments and returns nothing, so its effect can be seen only by reading the
   * getters again afterwards.
   */
  void reset() throws IOException, AutomationException;

  /**
   * promptForExportOptions also returns nothing; any settings it changes must be read back through
   * the getters.
   */
  void promptForExportOptions() throws IOException, AutomationException;

  boolean isExcelTabHasColumnHeadings() throws IOException, AutomationException;

  void setExcelTabHasColumnHeadings(boolean rhs) throws IOException, AutomationException;

  boolean isExcelUseWorksheetFunctions() throws IOException, AutomationException;

  void setExcelUseWorksheetFunctions(boolean rhs) throws IOException, AutomationException;

  boolean isExcelUseConstantColumnWidth() throws IOException, AutomationException;

  void setExcelUseConstantColumnWidth(boolean rhs) throws IOException, AutomationException;

  /**
   * The column width is the only double-typed setting here. It pairs by name with
   * isExcelUseConstantColumnWidth, but nothing in the interface ties the two values together.
   */
  double getExcelConstantColumnWidth() throws IOException, AutomationException;

  void setExcelConstantColumnWidth(double rhs) throws IOException, AutomationException;

  int getExcelAreaType() throws IOException, AutomationException;

  void setExcelAreaType(int rhs) throws IOException, AutomationException;

  /**
   * The Excel area group number is a short, so it has the same limit of 32767 as the
   * lines-per-page setting.
   */
  short getExcelAreaGroupNumber() throws IOException, AutomationException;

  void setExcelAreaGroupNumber(short rhs) throws IOException, AutomationException;

  boolean isExcelUseTabularFormat() throws IOException, AutomationException;

  void setExcelUseTabularFormat(boolean rhs) throws IOException, AutomationException;

  /**
   * The application file name and the Lotus Domino settings are plain String properties, each with
   * a get and set pair.
   */
  String getApplicationFileName() throws IOException, AutomationException;

  void setApplicationFileName(String rhs) throws IOException, AutomationException;

  String getLotusDominoDatabaseName() throws IOException, AutomationException;

  void setLotusDominoDatabaseName(String rhs) throws IOException, AutomationException;

  String getLotusDominoFormName() throws IOException, AutomationException;

  void setLotusDominoFormName(String rhs) throws IOException, AutomationException;

  String getLotusDominoComments() throws IOException, AutomationException;

  void setLotusDominoComments(String rhs) throws IOException, AutomationException;

  boolean isHTMLEnableSeparatedPages() throws IOException, AutomationException;

  void setHTMLEnableSeparatedPages(boolean rhs) throws IOException, AutomationException;

  boolean isHTMLHasPageNavigator() throws IOException, AutomationException;

  void setHTMLHasPageNavigator(boolean rhs) throws IOException, AutomationException;

  /**
   * PDF, RTF, WORDW and Excel each have an ExportAllPages flag plus separate first and last page
   * numbers stored as ints. The interface declares no check that the first page is at most the
   * last page, nor any link between the flag and the range.
   */
  boolean isPDFExportAllPages() throws IOException, AutomationException;

  void setPDFExportAllPages(boolean rhs) throws IOException, AutomationException;

  int getPDFFirstPageNumber() throws IOException, AutomationException;

  void setPDFFirstPageNumber(int rhs) throws IOException, AutomationException;

  int getPDFLastPageNumber() throws IOException, AutomationException;

  void setPDFLastPageNumber(int rhs) throws IOException, AutomationException;

  boolean isRTFExportAllPages() throws IOException, AutomationException;

  void setRTFExportAllPages(boolean rhs) throws IOException, AutomationException;

  int getRTFFirstPageNumber() throws IOException, AutomationException;

  void setRTFFirstPageNumber(int rhs) throws IOException, AutomationException;

  int getRTFLastPageNumber() throws IOException, AutomationException;

  void setRTFLastPageNumber(int rhs) throws IOException, AutomationException;

  /**
   * The XML file name is a separate String property from the disk and HTML file names above.
   */
  String getXMLFileName() throws IOException, AutomationException;

  void setXMLFileName(String rhs) throws IOException, AutomationException;

  boolean isXMLAllowMultipleFiles() throws IOException, AutomationException;

  void setXMLAllowMultipleFiles(boolean rhs) throws IOException, AutomationException;

  boolean isWORDWExportAllPages() throws IOException, AutomationException;

  void setWORDWExportAllPages(boolean rhs) throws IOException, AutomationException;

  int getWORDWFirstPageNumber() throws IOException, AutomationException;

  void setWORDWFirstPageNumber(int rhs) throws IOException, AutomationException;

  int getWORDWLastPageNumber() throws IOException, AutomationException;

  void setWORDWLastPageNumber(int rhs) throws IOException, AutomationException;

  /**
   * A boolean flag and an int value make up the characters-per-inch setting, and each can be set
   * on its own.
   */
  boolean isUseDefaultCharactersPerInch() throws IOException, AutomationException;

  void setUseDefaultCharactersPerInch(boolean rhs) throws IOException, AutomationException;

  int getUserDefinedCharactersPerInch() throws IOException, AutomationException;

  void setUserDefinedCharactersPerInch(int rhs) throws IOException, AutomationException;

  /**
   * The setter is declared before its getter here, mirroring the PUT-before-GET order of the
   * constants. Declaration order has no effect on Java callers.
   */
  void setExcelPageBreaks(boolean rhs) throws IOException, AutomationException;

  boolean isExcelPageBreaks() throws IOException, AutomationException;

  void setExcelConvertDateToString(boolean rhs) throws IOException, AutomationException;

  boolean isExcelConvertDateToString() throws IOException, AutomationException;

  boolean isExcelExportAllPages() throws IOException, AutomationException;

  void setExcelExportAllPages(boolean rhs) throws IOException, AutomationException;

  int getExcelFirstPageNumber() throws IOException, AutomationException;

  void setExcelFirstPageNumber(int rhs) throws IOException, AutomationException;

  int getExcelLastPageNumber() throws IOException, AutomationException;

  void setExcelLastPageNumber(int rhs) throws IOException, AutomationException;

  /**
   * The mail user name and the mail password each form a full get and set pair.
   */
  String getMailUserName() throws IOException, AutomationException;

  void setMailUserName(String rhs) throws IOException, AutomationException;

  String getMailPassword() throws IOException, AutomationException;

  void setMailPassword(String rhs) throws IOException, AutomationException;
}
