/*
 * Calls one method of a component within the current request and returns its result. The component
 * name is resolved to a file through the current page context and wrapped in a proxy. The remoting
 * context's license-check skip flag is raised only for the length of the call.
 */
package coldfusion.AIR;

import coldfusion.cfc.CFCProxy;
import coldfusion.filter.FusionContext;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;

public class AIRUtil
{
    
    public static Object invokeCFCMethod(String cfcName, String cfcMethod, Object [] args) throws Throwable
    {
        FusionContext fusionContext = FusionContext.getCurrent();
        String userName = fusionContext.getSecureUsername();
        String password = fusionContext.getSecurePassword();
        NeoPageContext pageContext = fusionContext.pageContext;
        File cfcFile = TemplateProxyFactory.getResolvedFile(cfcName, pageContext);
        String cfcPath = cfcFile.getAbsolutePath();
        CFCProxy cfcproxy = new CFCProxy(cfcPath);
        // The context is read again after the proxy is built, and the username and password saved
        // earlier are applied to it. Nothing is set when no username was saved.
        fusionContext = FusionContext.getCurrent();
        if (userName!=null)
        {
           fusionContext.setSecureCredentials(userName, password);
        }
        // Skip the commercial license checking
        RemotingContext rContext = RemotingContext.getCurrent();
        if (rContext == null)
        {
            rContext = new RemotingContext();
            RemotingContext.setCurrent(rContext);
        }
        rContext.setSkipLicenseCheck(true);

        cfcproxy.setAutoFlush(false);
        try
        {
            return cfcproxy.invoke(cfcMethod, args);
        }
        finally
        {
            // This runs in finally, so the flag is cleared even when the invoked method throws.
            rContext.setSkipLicenseCheck(false);
        }

    }
}
