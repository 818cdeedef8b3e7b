/*
 * Runs the event handlers of an Application.cfc component through CFCProxy and reports each
 * outcome as a boolean. The constructor loads the component at the given path, with
 * getAppThisDefaults supplying the defaults for its this scope. The on* methods call one of two
 * invoke overloads. The overload that takes a FusionContext runs the handler through the template
 * with the request's page context while remoting is switched off. The other overload goes through
 * CFCProxy.invoke. Except for onError, any failure is rethrown inside an EventHandlerException
 * that names the event.
 */
package coldfusion.runtime;

import coldfusion.cfc.CFCProxy;
import coldfusion.filter.FusionContext;
import coldfusion.util.FastHashtable;

import java.util.Hashtable;
import java.util.Map;

/**
Invokes the event handlers of an Application.cfc. Handlers the component does
not define are treated as having returned true.
*/
public class AppEventInvoker extends CFCProxy
{
    private Hashtable symbols;

	
    /**
    Default values for the application's "this" scope.
    */
	static Map getAppThisDefaults(){
		FastHashtable table = new FastHashtable(10);
		table.put("applicationtimeout", new Integer(172800));	// 2 * 24 * 60 * 60
		table.put("sessionmanagement",	new Boolean(false));
		table.put("sessiontimeout",		new Integer(86400));	// 24 * 60 * 60
		table.put("setdomaincookies",	new Boolean(false));
		table.put("clientmanagement",	new Boolean(false));
		// The client storage and script-protect values are read from AppHelper each time the table
		// is built.
		table.put("clientstorage",		AppHelper.getDefaultClientStorage());
		table.put("setclientcookies",	new Boolean(true));
		table.put("loginstorage", 		"cookie");
		table.put("scriptprotect",		AppHelper.getScriptProtectList());
		return table;
	}

    /**
     * getAppThisDefaults builds a new table on every call, so no two invokers share one defaults
     * table.
     */
    public AppEventInvoker(String path) throws Throwable{
        super(path,getAppThisDefaults());
    }
    
    public Object invoke (String method, Object[] args) throws Throwable {
        Boolean rc=null;
        if (isMethodPresent(method)){
            Object retval = super.invoke(method, args);
            // For example, a handler that returns null yields TRUE, and any other value is
            // converted by Cast._boolean.
            rc = new Boolean(Cast._boolean( retval==null ? Boolean.TRUE : retval));
        }
        else
            rc = Boolean.TRUE;
        return rc;
    }
    
    public Object invoke(String method, Object[] args, FusionContext fContext) throws Throwable {
		// The value that setIsRemoting returns is put back in the finally block, so the flag is
		// restored even when the handler throws.
		boolean isRemoting = fContext.setIsRemoting(false);
    	Boolean rc = null;
		try {
			if (isMethodPresent(method)){
				Object retval = template.invoke(method, args, fContext.pageContext);
				rc = new Boolean(Cast._boolean( retval==null ? Boolean.TRUE : retval));
			} else
            rc = Boolean.TRUE;
        } finally {
			fContext.setIsRemoting(isRemoting);
		}
        return rc;
    }


	public boolean onApplicationStart(Object[] args, FusionContext fContext) throws Throwable{
		boolean rc=false;
		try{
			Object ret = invoke("onApplicationStart", args, fContext);
		// Since invoke always returns a non-null Boolean, this test always succeeds.
		if(ret instanceof Boolean)
			rc=((Boolean)ret).booleanValue();
		
			return rc;
		}
		catch(Throwable e) { throw new EventHandlerException(e,"onApplicationStart");}
	}
    
	public boolean onApplicationEnd(Object[] args) throws Throwable{
		boolean rc=false;
		try{
			// This uses the overload without a FusionContext, so the call goes through
			// CFCProxy.invoke and the remoting flag is not touched.
			rc=((Boolean)invoke("onApplicationEnd", args)).booleanValue();
			return rc;
		}
		catch(Throwable e) { throw new EventHandlerException(e,"onApplicationEnd"); }
	}
    
	public boolean onRequestStart(Object[] args, FusionContext fContext) throws Throwable{
		boolean rc=true;
		try{
			Object ret = invoke("onRequestStart", args,fContext);
			if(ret instanceof Boolean)
				rc=((Boolean)ret).booleanValue();
			return rc;
		}
		catch(Throwable e) { throw new EventHandlerException(e, "onRequestStart");}
	}
    
    /**
     * Returns true only when CFCProxy.getMethod finds a UDF with this name in the component.
     */
    public boolean isMethodPresent(String name) {
        UDFMethod m = super.getMethod(name);
        return (m != null);
    }
    
	public boolean onRequest(Object[] args, FusionContext fContext) throws Throwable{
		boolean rc=false;
		try{
			rc=((Boolean)invoke("onRequest", args,fContext)).booleanValue();
			return rc;
		}
		catch(Throwable e) { throw new EventHandlerException(e,"onRequest"); }
	}
    
	public boolean onRequestEnd(Object[] args, FusionContext fContext) throws Throwable{
		boolean rc=false;
		try{
			rc=((Boolean)invoke("onRequestEnd", args,fContext)).booleanValue();
			return rc;
		}
		catch(Throwable e)  { throw new EventHandlerException(e,"onRequestEnd"); }
	}
    
	public boolean onSessionStart(Object[] args, FusionContext fContext) throws Throwable {
		boolean rc=false;
		try{
			rc=((Boolean)invoke("onSessionStart", args, fContext)).booleanValue();
			return rc;
		}
		catch(Throwable e)  { throw new EventHandlerException(e,"onSessionStart"); }
	}
    
	public boolean onSessionEnd(Object[] args) throws Throwable{
		boolean rc=false;
		try{
			rc=((Boolean)invoke("onSessionEnd", args)).booleanValue();
			return rc;
		}
		catch(Throwable e)  { throw new EventHandlerException(e,"onSessionEnd"); }
	}
    
    
	/**
	 * Unlike the other handlers, failures here propagate unwrapped rather than inside an
	 * EventHandlerException.
	 */
	public boolean onError(Object[] args)  throws Throwable{
		return ((Boolean)invoke("onError", args)).booleanValue();
	}
    
	public boolean onError(Object[] args, FusionContext fContext)  throws Throwable{
		return ((Boolean)invoke("onError", args,fContext)).booleanValue();
	}
}
