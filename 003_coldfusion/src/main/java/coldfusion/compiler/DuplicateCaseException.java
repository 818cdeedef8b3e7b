/*
 * Parse exception that records the key of a case value that appears twice.
 */
package coldfusion.compiler;

public class DuplicateCaseException extends AbstractParseException {

  public final Object key;

  public DuplicateCaseException(Object key) {
    this.key = key;
  }

}
