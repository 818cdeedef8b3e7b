/*
 * Exception type built with no cause that keeps the given method name in the public MethodName
 * field.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ObjectException;

public class MethodSelectionException extends ObjectException
{
    public MethodSelectionException(String InMethodName)
    {
        super();
        MethodName = InMethodName;
    }

    public String MethodName;
}
