/*
 * Database runtime exception with no fields or extra constructors.
 */
package coldfusion.sql.imq;

public class ImqOutOfRangeOrderbyPositionException extends ImqRuntimeException {
}
