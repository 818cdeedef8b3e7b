package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies how bindings are matched
 */
public interface CRBindingMatchType extends Serializable {

  /**
   *  Match by name
   */
  public static final int crBMTName = 0;

  /**
   *  Match by name and value
   */
  public static final int crBMTNameAndValue = 1;
}
