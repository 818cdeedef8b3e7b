/*
 * Tag validation exception that carries no data; its type alone reports the condition.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

/**
 * Unnamed application exception
 *
 *
 */

public class UnnamedApplicationException extends TagValidationException{
  public UnnamedApplicationException() {

  }
}
