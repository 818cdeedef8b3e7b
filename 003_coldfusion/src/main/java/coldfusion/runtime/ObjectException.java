/*
 * An abstract NeoException base with a no-argument constructor and a constructor that wraps a
 * cause.
 */
package coldfusion.runtime;

public abstract class ObjectException extends NeoException {

    public ObjectException()
    {
    }

    public ObjectException(Throwable t)
    {
        super(t);
    }
}
