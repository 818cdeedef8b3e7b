/*
 * Wraps an application component and calls its optional lifecycle handlers for application,
 * session and request events; a handler the component does not define is skipped. The component is
 * created with a table of default settings, and its application name can be overridden. Handlers
 * given a FusionContext run through private helpers that switch off the context's remoting flag
 * for the call and restore it afterwards. The end-of-application, end-of-session and
 * single-argument onError handlers use the inherited invoke without a context. Most public
 * handlers pass AbortException through unchanged and wrap any other failure in
 * EventHandlerException naming the handler.
 */
package coldfusion.runtime;

import coldfusion.cfc.CFCProxy;
import coldfusion.cfc.CFCProxyFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.log.CFLogs;
import coldfusion.util.FastHashtable;

import java.util.Map;

public class AppEventInvoker
    extends CFCProxy
{
    private String mAppName = null;
    
    /**
     * Supplies the nine default settings passed to the proxy constructor. Timeouts, client storage
     * and the script-protect list come from AppHelper; the rest are fixed, such as login storage
     * "cookie" and client cookies on.
     */
    static Map getAppThisDefaults()
    {
        FastHashtable table = new FastHashtable(10);
        table.put("applicationtimeout", new Integer(AppHelper.getDefaultApplicationTimeout()));
        table.put("sessionmanagement", Boolean.valueOf(false));
        table.put("sessiontimeout", new Integer(AppHelper.getDefaultSessionTimeout()));
        table.put("setdomaincookies", Boolean.valueOf(false));
        table.put("clientmanagement", Boolean.valueOf(false));
        table.put("clientstorage", AppHelper.getDefaultClientStorage());
        table.put("setclientcookies", Boolean.valueOf(true));
        table.put("loginstorage", "cookie");
        table.put("scriptprotect", AppHelper.getScriptProtectList());
        return table;
    }

    public AppEventInvoker(String path)
        throws Throwable
    {
        super(path, getAppThisDefaults());
        setApplicationExecution(false);
    }
    
    /**
     * A name set through setmAppName takes precedence; while it is null, the inherited name is
     * used.
     */
    protected String getApplicationName()
    { 
        if ( mAppName != null) 
            return mAppName;
        else
            return super.getApplicationName(); 
    }
    
    public void setmAppName(String mAppName)
    { 
        this.mAppName = mAppName; 
    }


    /**
     * Returns true when the handler is absent or returns null; otherwise it returns the handler's
     * boolean, so a returned false yields false.
     */
    private boolean invoke(String method, Object args[], FusionContext fContext) throws Throwable
    {
        boolean rc = false;

        // The value returned here is passed back to setIsRemoting in finally, so the handler runs
        // with remoting off and the earlier state is restored even if it throws.
        boolean isRemoting = fContext.setIsRemoting(false);
        try {
            if (isMethodPresent(method)) {
                Object retval = template.invoke( method, args, fContext.pageContext);
                try
                {
	                rc = Cast._boolean( retval == null ? Boolean.TRUE : retval );	
                } catch(Cast.BooleanConversionException e) {
                	// a return value that is not boolean is logged and treated as true
                	CFLogs.APPLICATION_LOG.warn("Error processing the return value from " + method + ": " + e.getMessage(), e);
                	rc = true;
                }
            }
            else
            {
                rc = true;
            }
        } finally {
            fContext.setIsRemoting(isRemoting);
        }
        return rc;
    }

    /**
     * Unlike invoke, it returns the handler's value unconverted, and null when the handler is
     * absent.
     */
    private Object invokeWithReturn(String method, Object args[], FusionContext fContext) throws Throwable
    {
    	Object retval = null;

        boolean isRemoting = fContext.setIsRemoting(false);
        try {
            if (isMethodPresent(method)) {
                retval = template.invoke( method, args, fContext.pageContext);
            }
        } finally {
            fContext.setIsRemoting(isRemoting);
        }
        return retval;
    }

	/**
	 * Differs from invoke only when the handler is absent: it then returns false instead of true.
	 */
	private boolean invokeMissingTemplate(String method, Object args[], FusionContext fContext) throws Throwable
	{
		boolean rc = false;

        boolean isRemoting = fContext.setIsRemoting(false);
        try {
            if (isMethodPresent(method)) {
                Object retval = template.invoke( method, args, fContext.pageContext);
                try
                {
	                rc = Cast._boolean( retval == null ? Boolean.TRUE : retval );	
                } catch(Cast.BooleanConversionException e) {
                	// a return value that is not boolean is logged and treated as true
                	CFLogs.APPLICATION_LOG.warn("Error processing the return value from " +
                		method + ": " + e.getMessage(), e);
					rc = true;
                }
            }
            else
            {
                rc = false;
            }
        } finally {
            fContext.setIsRemoting(isRemoting);
        }
        return rc;
	}

    public boolean isMethodPresent (String name)
    {
        UDFMethod m =  super.getMethod (name);
        return (m != null);
    }

    public boolean onApplicationStart(Object args[], FusionContext fContext)
        throws Throwable
    {
        boolean rc = false;
        try {
            rc = invoke("onApplicationStart", args, fContext);
        } catch(AbortException a){
            // AbortException is rethrown as is so an abort is not reported as a handler error;
            // every other throwable is wrapped with the handler's name.
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onApplicationStart");
        }
         return rc;
    }

    public void onApplicationEnd (Object args[] )
        throws Throwable
    {
        try {
            // No FusionContext is available here, so the inherited invoke is called and the
            // handler's return value is ignored.
            if( isMethodPresent ("onApplicationEnd" ))
                invoke("onApplicationEnd", args, null, null, null, this );
        } catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onApplicationEnd");
        }
    }

	
    public boolean onRequestStart(Object args[], FusionContext fContext)
        throws Throwable
    {
        boolean rc = false;
        try {
            rc = invoke("onRequestStart", args, fContext);
        } catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onRequestStart");
        }
        return rc;
    }

    public void onRequest(Object args[], FusionContext fContext)
        throws Throwable
    {
        try {
            // The boolean result is discarded here. Only onApplicationStart, onRequestStart and
            // onMissingTemplate pass one back to the caller.
            invoke("onRequest", args, fContext);
        } catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onRequest");
        }
    }

    public Object OnCfcRequest(Object args[], FusionContext fContext )
            throws Throwable
    {
        Object result = null;
        try {
            result = invokeWithReturn("OnCfcRequest", args, fContext);            
        } catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "OnCfcRequest");
        }
        return result;
    }

    public void onRequestEnd (Object args[], FusionContext fContext )
        throws Throwable
    {
        try {
            invoke("onRequestEnd", args, fContext);
        }catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onRequestEnd");
        }
    }

	public boolean onMissingTemplate(Object args[], FusionContext fContext)
        	throws Throwable
    	{
        	boolean rc = false;
        	try {
		          // Returns false when the component defines no onMissingTemplate, so the caller
		          // can tell an absent handler from one that returned true.
		          rc = invokeMissingTemplate("onMissingTemplate", args, fContext);
	        } catch(AbortException a) {
		          throw a;
	    	} catch (Throwable e) {
		          throw new EventHandlerException(e, "onMissingTemplate");
    		}
    		return rc;
    	}	

    public void onSessionStart (Object args[], FusionContext fContext )
        throws Throwable
    {
        try {
            invoke( "onSessionStart", args, fContext );
        }catch(AbortException a){
            throw a;
        } catch (Throwable e) {
            throw new EventHandlerException(e, "onSessionStart");
        }
    }

    public void onSessionEnd (Object args[] )
        throws Throwable
    {
        try {
            if( isMethodPresent ("onSessionEnd" ))
                invoke("onSessionEnd", args, null, null, null, this );
         } catch(AbortException a){
            throw a;
        }catch (Throwable e) {
            throw new EventHandlerException(e, "onSessionEnd");
        }
    }

    public void onError (Object args[] )
        throws Throwable
        {
          // Neither onError overload wraps exceptions, so a failure in the error handler reaches
          // the caller unchanged.
          if( isMethodPresent ("onError" ))
            invoke("onError", args, null, null, null, this );
        }

    public void onError (Object args[], FusionContext fContext)
            throws Throwable
            {
                // This overload does not check for the handler first; invoke returns true when it
                // is absent.
                invoke("onError", args, fContext );
             }

    
    protected FusionFilter getComponentFilterChain (String varName, 
            Object args[]  ) throws Throwable
        {
            // Only the first CFCProxyFilter in the chain is marked. The loop stops there and the
            // chain's head is returned.
            FusionFilter filter = super.getComponentFilterChain( varName, args );
            FusionFilter tmpFilter = filter;
            while( tmpFilter != null ){
                if(tmpFilter instanceof CFCProxyFilter  ){
                    // mark the proxy filter as invoked from the application event invoker
                    ((CFCProxyFilter)tmpFilter).setAppEvenInvoker(true);
                    break;
                }
                tmpFilter = tmpFilter.next;
            }

            return filter;
        }  
}
