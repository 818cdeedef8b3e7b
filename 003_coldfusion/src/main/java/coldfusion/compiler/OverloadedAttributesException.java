package coldfusion.compiler;

/**
 * Thrown when two attributes of a tag conflict.
 */
public class OverloadedAttributesException extends AbstractParseException {
  
  /** The name of the tag where the attribute conflict occured */
  public final String tagName;
  
  /** One of two conflicting attribute names */
  public final String attr1;
  
  /** Other of two conflicting attributes */
  public final String attr2;

  /**
   * Build an exception thrown to indicate that a pair of attributes in a tag conflict
   * @param tag tag context where the clash occurred
   * @param attr1 first attribute
   * @param attr2 second attribute
   */
  OverloadedAttributesException(String tag, String attr1, String attr2)
  {
    // Holds the tag and the two attributes that clashed.
    this.tagName = tag;
    this.attr1 = attr1;
    this.attr2 = attr2;
  }

}
