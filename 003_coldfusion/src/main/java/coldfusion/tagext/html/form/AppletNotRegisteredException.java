/*
 * Expression exception thrown by AppletTag when an applet source name is not registered. The
 * unknown name is kept in appletSource.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ExpressionException;

public class AppletNotRegisteredException extends ExpressionException
{
    public String appletSource;

    public AppletNotRegisteredException( String appletsource )
    {
        appletSource = appletsource;
    }
}
