/*
 * Narrower unnamed-application failure; handlers for the parent type also catch it.
 */
package coldfusion.tagext.validation;

public class UnnamedApplicationMappingNotAllowed extends UnnamedApplicationException {
  public UnnamedApplicationMappingNotAllowed() {

  }

}
