/*
 * An expression exception that keeps the Class passed at construction in its public type field.
 */
package coldfusion.runtime;

public class NonArrayException extends ExpressionException {

    NonArrayException(Class x)
    {
        type = x;
    }

    public Class type;
}
