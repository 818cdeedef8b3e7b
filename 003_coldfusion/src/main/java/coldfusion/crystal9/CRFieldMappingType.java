package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies how the field is mapped.
 */
public interface CRFieldMappingType extends Serializable {

  /**
   *  Specifies that the field is automatically mapped.
   */
  public static final int crAutoFieldMapping = 0;

  /**
   *  Specifies that the field is mapped by prompting.
   */
  public static final int crPromptFieldMapping = 1;

  /**
   *  Specifies that the field is mapped through events.
   */
  public static final int crEventFieldMapping = 2;
}
