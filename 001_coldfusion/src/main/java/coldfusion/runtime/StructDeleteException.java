/*
 * Function exception that carries the struct key it concerns, set by its constructor.
 */
package coldfusion.runtime;

public class StructDeleteException extends GenericFunctionException {
  public String key = "";
  public StructDeleteException(String key) {
	super();
	this.key = key;
  }
}
