/*
 * Unchecked exception with no members of its own; callers need no throws clause.
 */
package coldfusion.runtime;

public class AbortException extends RuntimeException {

}
