/*
 * Exception carrying either a plain message or a wrapped cause, with rootCause holding the text of
 * either.
 */
package coldfusion.runtime.corba;

import coldfusion.runtime.NeoException;

/**
 * Root of the exceptions used in Corba.
 */
public class CorbaException extends NeoException
{
    public String rootCause;
    private Throwable t;

    public CorbaException( String msg )
    {
        this.rootCause = msg;
    }


    public CorbaException()
    { }

    public CorbaException( Throwable t )
    {
        this.t = t;
        this.rootCause = t.getMessage();
    }

    public Throwable getRootCause()  { return t; }

    /**
     * Returns the wrapped cause's message when there is one, else the superclass message;
     * rootCause holds the String constructor's text.
     */
    public String getMessage()
    {
      if ( t == null )
        return super.getMessage();
      return t.getMessage();
    }
}
