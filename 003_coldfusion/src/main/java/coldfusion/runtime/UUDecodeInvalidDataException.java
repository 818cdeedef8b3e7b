/*
 * An ExpressionException subtype with no fields and a package-private constructor.
 */
package coldfusion.runtime;

 public class UUDecodeInvalidDataException extends ExpressionException
 {
  UUDecodeInvalidDataException()
  {
  }
}
