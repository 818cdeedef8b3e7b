package coldfusion.runtime;

import coldfusion.cfc.CFCProxy;
import coldfusion.cfc.CFCProxyFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.log.CFLogs;
import coldfusion.util.FastHashtable;
import coldfusion.util.RuntimeWrapper;

import java.util.Map;

/**
 * Application event invoker. Invokes the event methods of an Application.cfc.
 *
 */
public class AppEventInvoker extends CFCProxy 
{
     private String mAppName = null;
     
     private static String ONAPPSTART = "onApplicationStart";
     
     static Map getAppThisDefaults()
     {
         // Default values for the THIS scope of Application.cfc
         FastHashtable settings = new FastHashtable(10);
         settings.put("applicationtimeout", new Integer(AppHelper.getDefaultApplicationTimeout()));
         settings.put("sessionmanagement", Boolean.valueOf(false));
         settings.put("sessiontimeout", new Integer(AppHelper.getDefaultSessionTimeout()));
         settings.put("setdomaincookies", Boolean.valueOf(false));
         settings.put("clientmanagement", Boolean.valueOf(false));
         settings.put("clientstorage", AppHelper.getDefaultClientStorage());
         settings.put("setclientcookies", Boolean.valueOf(true));
         
         settings.put("loginstorage", "cookie");
          
         settings.put("scriptprotect", AppHelper.getScriptProtectList());
         
         settings.put("SESSIONCOOKIE", new Struct());
         settings.put("AUTHCOOKIE", new Struct());
         
         return settings;
    }
    
    /**
     * Create an event invoker object for the given Application.cfc. 
     */
    public AppEventInvoker(String path) throws Throwable
    {
        this(path, false);
    }

    /**
     * Create an event invoker object for the given Application.cfc. 
     */
     public AppEventInvoker(String path, boolean directInvoke) throws Throwable
     {
         // The defaults map seeds the THIS scope before the component runs, so any key the
         // component leaves unset keeps these values.
         super(path, getAppThisDefaults(), directInvoke);
         
         setApplicationExecution(false);
     }
  
     protected String getApplicationName()
     {       
         if (mAppName != null) return mAppName;
         return super.getApplicationName();
     }
     
     public void setmAppName(String mAppName)
     {
         this.mAppName = mAppName;
     }

    /**
     * Invoke the given method for the given template with the given arguments. The given
     * method is assumed to return a boolean value.
     */
    private boolean invoke(String method, Object[] args, FusionContext fContext) throws Throwable
    {
        // Scheduler events skip every handler except onApplicationStart; returning true lets the
        // request carry on as if the handler were absent.
        if(!isInvocationRequired(fContext, method))
            return true;
        
        boolean rc = false;
        // Remoting is switched off for the handler call and the previous flag is restored in
        // finally, so a throwing handler cannot leave the request marked as remoting.
        boolean isRemoting = fContext.setIsRemoting(false);
        try
        {    
          if (isMethodPresent(method))
          {
            Object retval = template.invoke(method, args, fContext.pageContext);
      
            // Handle the return value. Note that the return value may be null.
            // The policy is to assume that a null is equivalent to boolean true.
            try {
              // A null return counts as true, so a handler that returns nothing never blocks the
              // request.
              rc = Cast._boolean((retval == null) ? Boolean.TRUE : retval);
            }
            catch(Cast.BooleanConversionException e) {
              CFLogs.APPLICATION_LOG.warn("Error processing the return value from " +
                  method + ": " + e.getMessage(), e);
              
              // A return value that cannot be cast to boolean is logged and treated as success
              // rather than failing the request.
              rc = true;  // signal that invocation was successful.
            }
          }
          else
              rc = true;
        }
        finally {
            fContext.setIsRemoting(isRemoting);
        }
        
        return rc;
    }
    
	/**
	 * Invoke the given method for the given template with the given arguments and
	 * return its result, or null if the method is not present.
	 */
	private Object invokeWithReturn(String method, Object[] args, FusionContext fContext)
            throws Throwable {
		// Returns null both when the method is absent and when it returns null; callers cannot
		// tell the two apart.
		Object retval = null;
		boolean isRemoting = fContext.setIsRemoting(false);
		try {
		    if (isMethodPresent(method))
		    {
		    	retval = template.invoke(method, args, fContext.pageContext);
		    }
		}
		finally {
			fContext.setIsRemoting(isRemoting);
		}
		return retval;
	}
     
    /**
     * Invoke the given method for the given template with the given arguments. The given
     * method is assumed to return a boolean value. Returns false if the method is not present.
     */
    private boolean invokeMissingTemplate(String method, Object[] args, FusionContext fContext) throws Throwable
    {
        // Unlike invoke, a missing handler yields false here, and there is no scheduler check, so
        // the caller can fall back to its own missing-page handling.
        boolean rc = false , isRemoting;
        isRemoting = fContext.setIsRemoting(false);
        try
        {
          if (isMethodPresent(method))
          {
            Object retval = template.invoke(method, args, fContext.pageContext);
                     
            // Handle the return value. Note that the return value may be null.
            // The policy is to assume that a null is equivalent to boolean true.
            try {
              rc = Cast._boolean((retval == null) ? Boolean.TRUE : retval);
            }
            catch(Cast.BooleanConversionException e) {
              CFLogs.APPLICATION_LOG.warn("Error processing the return value from " +
                  method + ": " + e.getMessage(), e);
                         
              rc = true;  // signal that invocation was successful.
            }
          }
          else
          {
              rc = false;
          }
        }
        finally
        {
          fContext.setIsRemoting(isRemoting);
        }
        
                  
        return rc;
    }
     
    /**
     * Return true if the given method exists in the CFC
     */
    public boolean isMethodPresent(String name){
        UDFMethod m = super.getMethod(name);
        return (m != null);
    }

    /**
     * Calls the onApplicationStart method, if one is present. Returns true if this request is
     * allowed to continue and false otherwise. This call returns true if onApplicationStart
     * is not present.
     */
    public boolean onApplicationStart(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             boolean rc = invoke(ONAPPSTART, args, fContext);
             return rc;
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            throw new EventHandlerException(e, ONAPPSTART);
        }
    }
    
    /**
     * Calls the onApplicationEnd method, if one is present.
     */
    public void onApplicationEnd(Object args[]) throws Throwable
    {
        try
        {
            // These end events run without a FusionContext, so they go through the inherited
            // invoke with nulls instead of the private helper.
            if(isMethodPresent("onApplicationEnd"))
              invoke("onApplicationEnd", args, null, null, null, this);
            return;
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            // log an error also 
            CFLogs.APPLICATION_LOG.error(new ExceptionFilter.ApplicationExceptionWrapper(e, 
                                                               FusionContext.getCurrent() != null ? 
                                                               FusionContext.getCurrent().getPagePath() : null)); 
            throw new EventHandlerException(e, "onApplicationEnd");
        }
    }
    
    /**
     * Calls the onRequestStart method, if one is present. Returns true if this request is
     * allowed to continue and false otherwise. This call returns true if onRequestStart
     * is not present.
     */
    public boolean onRequestStart(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             boolean rc = invoke("onRequestStart", args, fContext);
             return rc;
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            throw new EventHandlerException(e, "onRequestStart");
        }
    }

    /**
     * Calls the onRequest method, if one is present.
     */
    public void onRequest(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             invoke("onRequest", args, fContext);
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            // An abort wrapped in a RuntimeWrapper is unwrapped and rethrown so it still ends the
            // request rather than becoming an event error.
            if ((e instanceof RuntimeWrapper) && 
                   ((RuntimeWrapper)e).getRootCause() != null && 
                    ((RuntimeWrapper)e).getRootCause() instanceof AbortException)
            {
                 throw ((RuntimeWrapper)e).getRootCause();
            }
            throw new EventHandlerException(e, "onRequest");
        }
    }

    private boolean isInvocationRequired(FusionContext fContext, String method)
    {
        // True for every method outside scheduler events; inside them, only for
        // onApplicationStart.
        return !fContext.isSchedulerEvent() || ONAPPSTART.equals(method);
    }

	/***
	 * Calls the OnCfcRequest method, will return OnCfcRequest output
	 * 
	 * @param args
	 * @param fContext
	 * @return Object
	 * @throws Throwable
	 */
    public Object OnCfcRequest(Object[] args, FusionContext fContext)
            throws Throwable {

		Object result = null;
		try {
			result = invokeWithReturn("OnCfcRequest", args, fContext);	
			 return result;
		} catch (coldfusion.runtime.AbortException a) {
			throw a;
		} catch (Throwable e) {
			throw new EventHandlerException(e, "OnCfcRequest");
		}
	}
    
    /***
	 * Calls the OnRESTRequest method, will return OnRESTRequest output
	 * 
	 * @param args
	 * @param fContext
	 * @return Object
	 * @throws Throwable
	 */
    public Object OnRESTRequest(Object[] args, FusionContext fContext)
            throws Throwable {

		Object result = null;
		try {
			result = invokeWithReturn("OnRESTRequest", args, fContext);	
			 return result;
		} catch (coldfusion.runtime.AbortException a) {
			throw a;
		} catch (Throwable e) {
			throw new EventHandlerException(e, "OnRESTRequest");
		}
	}
    
    /**
     * The onRequestEnd method is called after executing the requested template.
     */
    public void onRequestEnd(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             invoke("onRequestEnd", args, fContext);
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            throw new EventHandlerException(e, "onRequestEnd");
        }
    }

    /**
     * Calls the onWebsocketAuthenticate method, if one is present. Returns true if this request is
     * allowed to continue and false otherwise. This call returns true if onWebsocketAuthenticate
     * is not present.
     */
    public boolean onWebsocketAuthenticate(Object[] args, FusionContext fContext) throws Throwable {
        try {
            // The handler is looked up as onWSAuthenticate, not by this method's name.
            return invoke("onWSAuthenticate", args, fContext);
        } catch (final Exception a) {
            throw a;
        } catch (final Throwable e) {
            throw new EventHandlerException(e, "onWSAuthenticate");
        }
    }

    
    /**
     * The onAbort method is called when the abort method is run.
     */
    public void onAbort(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             invoke("onAbort", args, fContext);
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            throw new EventHandlerException(e, "onAbort");
        }
    }

    /**
     * The onMissingTemplate method is called when the requested page is not found.
     */
    public boolean onMissingTemplate(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             boolean rc = invokeMissingTemplate("onMissingTemplate", args, fContext);
             return rc;
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            throw new EventHandlerException(e, "onMissingTemplate");
        }
    }
     
    /**
     * The onSessionStart method is called once an application is started for 
     * each new client that accesses the application.
     */
    public void onSessionStart(Object args[], FusionContext fContext) throws Throwable
    {
        try
        {
             invoke("onSessionStart", args, fContext);
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            // Re-cycle the exception and pass it up
            throw new EventHandlerException(e, "onSessionStart");
        }
    }

    /**
     * The onSessionEnd method is called when the current session terminates
     */
    public void onSessionEnd(Object args[]) throws Throwable
    {
        try
        {
            if(isMethodPresent("onSessionEnd"))
               invoke("onSessionEnd", args, null, null, null, this);
            return;
        }
        catch(coldfusion.runtime.AbortException a)
        {
            throw a;
        }
        catch(Throwable e)
        {
            // log an error also 
            CFLogs.APPLICATION_LOG.error(new ExceptionFilter.ApplicationExceptionWrapper(e,
                                                               FusionContext.getCurrent() != null ? 
                                                               FusionContext.getCurrent().getPagePath() : null));
            throw new EventHandlerException(e, "onSessionEnd");
        }
    }
    
    public void onError(Object args[]) throws Throwable {
       // Runs with no FusionContext, so the scheduler check and remoting reset in the private
       // invoke do not apply.
       if(isMethodPresent("onError"))
           invoke("onError", args, null, null, null, this);
   }
    
    /**
     * The onError method is called when the requested page throws an exception
     */
    public void onError(Object args[], FusionContext fContext) throws Throwable
    {
        // No try block here: exceptions from onError reach the caller unwrapped.
        invoke("onError", args, fContext);
    }
    
    /**
     * Marks the CFCProxyFilter in the component filter chain as belonging to
     * an application event invoker.
     */
    @Override
    protected FusionFilter getComponentFilterChain(String method,
            Object[] args) throws Throwable {
        
        FusionFilter filter = super.getComponentFilterChain(method, args);
        FusionFilter tmpFilter = filter;

        // A flag in CFCProxyFilter is set to true only in case of App Event invoker
        while (tmpFilter != null) {
			if (tmpFilter instanceof CFCProxyFilter) {
				((CFCProxyFilter) tmpFilter).setAppEvenInvoker(true);
				break;
			}
			tmpFilter = tmpFilter.next;
		}
        
        return filter;
    }
}
