package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Enumerates the kinds of report areas
 */
public interface CRAreaKind extends Serializable {

  /**
   *  Report header.
   */
  public static final int crReportHeader = 1;

  /**
   *  Page header.
   */
  public static final int crPageHeader = 2;

  /**
   *  Group header.
   */
  public static final int crGroupHeader = 3;

  /**
   *  Detail.
   */
  public static final int crDetail = 4;

  /**
   *  Group footer.
   */
  public static final int crGroupFooter = 5;

  /**
   *  Page footer.
   */
  public static final int crPageFooter = 7;

  /**
   *  Report footer.
   */
  public static final int crReportFooter = 8;
}
