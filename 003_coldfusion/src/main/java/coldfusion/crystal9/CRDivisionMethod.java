package coldfusion.crystal9;

import java.io.Serializable;

/**
 * DivisionMethod
 */
public interface CRDivisionMethod extends Serializable {

  /**
   *  Automatic Division Method.
   */
  public static final int crAutomaticDivision = 0;

  /**
   *  Manual Division Method.
   */
  public static final int crManualDivision = 1;
}
