/*
 * Runtime exception raised when a DOM namespace operation fails, optionally wrapping the
 * underlying exception.
 */
package coldfusion.xml;

import coldfusion.runtime.ObjectException;

public class XMLNamespaceException extends ObjectException
{
    public XMLNamespaceException()
    {

    }

    public XMLNamespaceException(Exception e)
    {
        super(e);
    }


}
