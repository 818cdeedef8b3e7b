/*
 * Database runtime exception with no fields of its own.
 */
package coldfusion.sql.imq;

public class ImqMalformedLikeCondPatternException extends ImqRuntimeException {
}
