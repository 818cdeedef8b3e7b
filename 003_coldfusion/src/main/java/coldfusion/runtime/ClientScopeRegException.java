/*
 * NeoException that can be built empty or around a cause.
 */
package coldfusion.runtime;

public final class ClientScopeRegException extends NeoException
{

    public ClientScopeRegException(Throwable x)
    {
        super(x);
    }

    public ClientScopeRegException()
    {
    }
}
