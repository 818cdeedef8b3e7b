package coldfusion.runtime;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
	This class manages the lifecycle of Coldfusion application  scopes.
	It saves the application  scopes in a static table and has provision to attach a agent
	that periodically scans the table and invokes cleanup on application which are already expired.
 */

public final class ApplicationScopeTracker
{
   private static Hashtable mApplications 	= new Hashtable(); //Map of application name and ApplicationScope
   private static AppCleanUpAgent mAppCleanUpAgent = new AppCleanUpAgent();
   private static SchedulerService mScheduler = ServiceFactory.getSchedulerService();
   /**
    * Sweep period in milliseconds: 10,000 ms = 10 seconds.
    */
   private static int mSweepInterVal = 10000;

   static
   {
		// The first sweep is queued when the class loads; each cleanUp() then queues the next one.
		mScheduler.schedule( mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal ); // schedule a cleanup after the sweep interval
		/*
		 * Starts and schedule the agent for shutdown event
		 */
		mScheduler.scheduleForShutDown(new AppCleanUpAgent(true));
   }//end static 

   /**
    * Returns the application scope registered under a given name
    * @param AppName the key into the scope table
    * @return application scope associated with the name, or null if none exists
   */
	public static ApplicationScope getApplicationScope(String AppName)
	{ 
	   // Any lookup that finds a scope marks it as not new, so only the caller of
	   // createApplication sees isNew() true.
	   ApplicationScope App = (ApplicationScope) mApplications.get(AppName);
	   if (App != null)
	   		App.setIsNew(false);
	   
	   return App;
	}//end getApplicationScope
	
	/** Create and return a new Application scope
	@param AppName name for the application
	@param context ServletContext to create the application scope.
	*/
	public static ApplicationScope createApplication(String AppName, javax.servlet.ServletContext context)
	{
		ApplicationScope App = new ApplicationScope(context, AppName);
   		App.setIsNew(true);
   		// Replaces any scope already registered under this name without running its end event.
   		mApplications.put(AppName, App);	
   		return App;
	}//end createApplication

   /** Invoked to sweep through the list of application scopes and delete the application that's no longer valid.
   */
   public static void cleanUp()
   {
      	ApplicationScope App;
		Enumeration e =  mApplications.keys();
		while(e.hasMoreElements())
		{
			String k = (String)e.nextElement();
			App = (ApplicationScope) mApplications.get(k);
            // Expired scopes with an event invoker get onApplicationEnd run before removal;
            // onError receives the failure, with the handler name for EventHandlerException.
            if(App.expired())
			{
				// check if we have onApplicationEnd of CFC to execute
				AppEventInvoker invoker = App.getEventInvoker();
				if( invoker != null )
				{
					try {
						try {
							invoker.onApplicationEnd( new Object[] { App } );
						} catch(EventHandlerException ex) {
							invoker.onError( new Object[] { ex, ex.name } );
						 }
						   catch(Throwable te)
						 {
							invoker.onError( new Object[] { te } );
					   } finally {
									// Runs even when onError itself throws, so an expired scope is
									// always dropped from the table.
									App.cleanup();
									mApplications.remove(k);
								}
					} catch(Throwable tex) {
						// errors from the error handler are ignored
					}
				}
				else
				{
					App.cleanup();
					mApplications.remove(k);
				}
			}//end if
		}//end while
		// Reschedules the agent; an exception escaping above would stop later sweeps.
		mScheduler.schedule( mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal );
   }//end cleanUp
   
   
    /**
     * Shutdown path: ends every application regardless of expiry.
     */
    public static void forceCleanUp() {
	    ApplicationScope App;
		Enumeration e =  mApplications.keys();
		while(e.hasMoreElements())
		{
	   		String k = (String)e.nextElement();
	   		App = (ApplicationScope) mApplications.get(k);
			   
		   	AppEventInvoker invoker = App.getEventInvoker();
		   	if( invoker != null )
		   	{
				try{
					try {
                   		invoker.onApplicationEnd( new Object[] { App } );
	   				} catch(EventHandlerException ex) {
	   						invoker.onError( new Object[] { ex, ex.name } );
	   				  }
	   					   catch(Throwable te)
	   				 {
	   						invoker.onError( new Object[] { te } );
	   				   }
				}catch(Throwable tex){
					// errors from the error handler are ignored
				}
	   			// Only scopes that have an event invoker are cleaned and removed here; others stay
	   			// in the table.
	   			App.cleanup();
	   			mApplications.remove(k);
		   	}
		}//end while
	}//end forceCleanUp   
		
		
   
	public static Enumeration getApplicationKeys()
	{
		return mApplications.keys();
	}	
			
}//end ApplicationScopeTracker
