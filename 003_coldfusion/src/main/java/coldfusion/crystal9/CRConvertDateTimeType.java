package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies how Crystal Reports will convert a DateTime field
 */
public interface CRConvertDateTimeType extends Serializable {

  /**
   *  Convert the DateTime to a string
   */
  public static final int crConvertDateTimeToString = 0;

  /**
   *  Convert the DateTime to a date
   */
  public static final int crConvertDateTimeToDate = 1;

  /**
   *  Keep the DateTime type
   */
  public static final int crKeepDateTimeType = 2;
}
