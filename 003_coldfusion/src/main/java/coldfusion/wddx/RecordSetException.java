/*
 * Common parent of the record-set errors, so callers can catch them together.
 */
package coldfusion.wddx;

public class RecordSetException extends WddxDeserializationException
{
}
