package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Possible values of the field object kind property
 */
public interface CRFieldKind extends Serializable {

  /**
   *  Database Field.
   */
  public static final int crDatabaseField = 1;

  /**
   *  Formula Field.
   */
  public static final int crFormulaField = 2;

  /**
   *  Summary Field.
   */
  public static final int crSummaryField = 3;

  /**
   *  Special Variable Field.
   */
  public static final int crSpecialVarField = 4;

  /**
   *  Group Name Field.
   */
  public static final int crGroupNameField = 5;

  /**
   *  Parameter Field.
   */
  public static final int crParameterField = 6;

  /**
   *  Running Total Field.
   */
  public static final int crRunningTotalField = 7;

  /**
   *  SQL Expression Field.
   */
  public static final int crSQLExpressionField = 8;
}
