/*
 * Application error that carries the rejected charset name, readable through getCharset.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;

public class InvalidCharsetException extends ApplicationException
{
    private String charset;

    public InvalidCharsetException(String charset)
    {
        this.charset = charset;
    }

    public String getCharset()
    {
        return this.charset;
    }
}
