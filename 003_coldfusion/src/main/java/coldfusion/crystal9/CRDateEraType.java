package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies how the era is displayed, if at all
 */
public interface CRDateEraType extends Serializable {

  /**
   *  Specifies a short description of the era (e.g. "BC")
   */
  public static final int crShortEra = 0;

  /**
   *  Specifies a long description of the era (e.g. "Before Common Era")
   */
  public static final int crLongEra = 1;

  /**
   *  Specifies that the era will not be output
   */
  public static final int crNoEra = 2;
}
