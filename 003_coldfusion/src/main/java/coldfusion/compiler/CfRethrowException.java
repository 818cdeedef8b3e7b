/*
 * Parse exception with no fields or behaviour of its own; only its type tells it apart.
 */
package coldfusion.compiler;

public class CfRethrowException extends AbstractParseException {

}
