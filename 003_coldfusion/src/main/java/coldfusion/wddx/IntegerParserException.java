/*
 * Thrown by IntegerParser for a wrong digit count or terminator.
 */
package coldfusion.wddx;

class IntegerParserException extends Exception
{
}
