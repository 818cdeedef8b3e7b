/*
 * A parse error carrying only a variable name, fixed at construction and read back with
 * getVariableName.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.AbstractParseException;

public class RestOperatorException extends AbstractParseException
{
    private final String _variableName;

    public RestOperatorException(String variableName)
    {
        _variableName = variableName;
    }

    public String getVariableName()
    {
        return _variableName;
    }
}
