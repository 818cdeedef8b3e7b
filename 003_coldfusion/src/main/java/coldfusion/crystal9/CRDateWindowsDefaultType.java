package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies the date format for the selected locale
 */
public interface CRDateWindowsDefaultType extends Serializable {

  /**
   *  Specifies the format as the long date format for the locale.
   */
  public static final int crUseWindowsLongDate = 0;

  /**
   *  Specifies the format as the short date format for the locale.
   */
  public static final int crUseWindowsShortDate = 1;

  /**
   *  Specifies that Windows defaults are not used
   */
  public static final int crNotUsingWindowsDefaults = 2;
}
