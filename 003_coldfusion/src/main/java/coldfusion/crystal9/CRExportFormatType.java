package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Defines possible formats for exports
 */
public interface CRExportFormatType extends Serializable {

  /**
   *  No format.
   */
  public static final int crEFTNoFormat = 0;

  /**
   *  Crystal Reports format.
   */
  public static final int crEFTCrystalReport = 1;

  /**
   *  Data interchange format.
   */
  public static final int crEFTDataInterchange = 2;

  /**
   *  Record style format.
   */
  public static final int crEFTRecordStyle = 3;

  /**
   *  Rich text format.
   */
  public static final int crEFTRichText = 4;

  /**
   *  Comma separated values format.
   */
  public static final int crEFTCommaSeparatedValues = 5;

  /**
   *  Tab separated values format.
   */
  public static final int crEFTTabSeparatedValues = 6;

  /**
   *  Char separated values format.
   */
  public static final int crEFTCharSeparatedValues = 7;

  /**
   *  Text format.
   */
  public static final int crEFTText = 8;

  /**
   *  Tab separated text format.
   */
  public static final int crEFTTabSeparatedText = 9;

  /**
   *  Paginated text format.
   */
  public static final int crEFTPaginatedText = 10;

  /**
   *  Lotus 123 WKS format.
   */
  public static final int crEFTLotus123WKS = 11;

  /**
   *  Lotus 123 WK1 format.
   */
  public static final int crEFTLotus123WK1 = 12;

  /**
   *  Lotus 123 WK3 format.
   */
  public static final int crEFTLotus123WK3 = 13;

  /**
   *  Word for Windows format.
   */
  public static final int crEFTWordForWindows = 14;

  /**
   *  Excel 2.1 format.
   */
  public static final int crEFTExcel21 = 18;

  /**
   *  Excel 3.0 format.
   */
  public static final int crEFTExcel30 = 19;

  /**
   *  Excel 4.0 format.
   */
  public static final int crEFTExcel40 = 20;

  /**
   *  Excel 5.0 format.
   */
  public static final int crEFTExcel50 = 21;

  /**
   *  Excel 5.0 Tabular format.
   */
  public static final int crEFTExcel50Tabular = 22;

  /**
   *  odbc format.
   */
  public static final int crEFTODBC = 23;

  /**
   *  Standard HTML 3.2 format.
   */
  public static final int crEFTHTML32Standard = 24;

  /**
   *  DHTML explorer extension format.
   */
  public static final int crEFTExplorer32Extend = 25;

  /**
   *  DHTML netscape 2.0 format.
   */
  public static final int crEFTNetScape20 = 26;

  /**
   *  Excel 7.0 format.
   */
  public static final int crEFTExcel70 = 27;

  /**
   *  Excel 7.0 tabular format.
   */
  public static final int crEFTExcel70Tabular = 28;

  /**
   *  Excel 8.0 format.
   */
  public static final int crEFTExcel80 = 29;

  /**
   *  Excel 8.0 tabular format.
   */
  public static final int crEFTExcel80Tabular = 30;

  /**
   *  Portable Doc format.
   */
  public static final int crEFTPortableDocFormat = 31;

  /**
   *  HTML 4.0 format.
   */
  public static final int crEFTHTML40 = 32;

  /**
   *  Crystal Reports 7 RPT format.
   */
  public static final int crEFTCrystalReport70 = 33;

  /**
   *  RPT Format.
   */
  public static final int crEFTReportDefinition = 34;

  /**
   *  Exact Rich Text Format (RTF) preserving all pagination formatting.
   */
  public static final int crEFTExactRichText = 35;

  /**
   *  Excel 97 format.
   */
  public static final int crEFTExcel97 = 36;

  /**
   *  XML format.
   */
  public static final int crEFTXML = 37;
}
