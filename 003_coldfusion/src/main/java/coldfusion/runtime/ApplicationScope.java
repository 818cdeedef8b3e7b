package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletContext;

/**
	Implements support for CFML Application scope.
 */
public final class ApplicationScope extends AbstractScope implements LockableScope
{
	/**
	 * Empty when no name was given; an empty name routes every bind, unbind and resolve straight
	 * to the servlet context attributes instead of mTable.
	 */
	private String mAppName;
	private long mLastAccess;
	private long mStartTime;
	private long mMaxInterval;
	protected FastHashtable mTable = new FastHashtable();
	private javax.servlet.ServletContext mApp;
	private coldfusion.runtime.AppEventInvoker mCFCProxy;
	private Map mAppSettings;
	private boolean mIsNew = true;
	private boolean mStoreloginCredentialInSession = false;

	/*
	 * Maintain a RWLock for each application name.
	 * Key is the string name of the application and value a lock instance.
	 */

	private static FastHashtable scopeLocks = new FastHashtable();

	ApplicationScope(javax.servlet.ServletContext app, String appName)
	{
       mLastAccess  = System.currentTimeMillis();
	   mStartTime = System.currentTimeMillis();
	   // Default idle limit of one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
	   mMaxInterval = 24 * 60 * 60 * 1000;
	   mApp = app;

	   if (appName != null && appName.length() > 0)
			mAppName = appName;
	   else
	   {
			mAppName = "";
	   }//end if
	   // The whole variables table is published in the servlet context under the application name,
	   // so cleanup() can drop it by removing that one attribute.
	   mApp.setAttribute(mAppName, mTable);
	   // Goes through bind(), so for an unnamed application APPLICATIONNAME lands directly in the
	   // servlet context.
	   bindName("APPLICATIONNAME", mAppName);
	}//end ApplicationScope

	/** Returns the application name associated with this application scope.
   */
   public String getName()
   {
   		return mAppName;
   }//end getName


  	/** Returns the number of milli seconds this application scope has been alive
  	@return milli seconds this application scope has been alive
  	*/
	public long getElapsedTime()
	{
   	return System.currentTimeMillis() - mStartTime;
	}//end getElapsedTime

	/** Returns the number of milli seconds the Application scope has been inactive
  	@return milli seconds the Application scope has been inactive
  	*/
	public long getTimeSinceLastAccess()
	{
    	return System.currentTimeMillis() - mLastAccess;
	}//end getTimeSinceLastAccess

  	/** Returns the specified Application scope idle interval
  	@return specified Application scope idle interval
  	*/
	public long getMaxInactiveInterval()
	{
		return mMaxInterval;
	}//end getMaxInactiveInterval

	/** Sets a name-value pair in this Application scope.
   @param name the name of the variable
   @param value the value of the variable
   */
	protected void bind(String name, Object value)
	{
		mLastAccess = System.currentTimeMillis();
		// Unnamed applications share the servlet context itself as their storage.
		if (mAppName.equalsIgnoreCase(""))
			mApp.setAttribute(name, value);
		else
			mTable.put(name, value);
	}//end bind

	/** Unsets a previously bound name-value pair from this application scope
  @param name The name of the value to remove
*/
	protected void unbind(String name)
	{
		mLastAccess = System.currentTimeMillis();
		if (mAppName.equalsIgnoreCase(""))
			mApp.removeAttribute(name);
		else
			mTable.remove(name);
	}//end unbind

	/** Resolves the name in the Application scope and returns the value associated with it
  @param name The name used to resolve
  @return value associated with the name
*/
	protected Object resolve(String name)
	{
		mLastAccess = System.currentTimeMillis();
		if (mAppName.equalsIgnoreCase(""))
			return mApp.getAttribute(name);
		else
			return mTable.get(name);
	}

	/**
	 * Touching the scope from outside pushes back expiry without reading or writing a variable.
	 */
	public void setLastAccess()
	{
		mLastAccess = System.currentTimeMillis();
	}

  	public void setStoreloginCredentialInSession( boolean flag )
	{
		mStoreloginCredentialInSession = flag;
	}

  	public boolean getStoreloginCredentialInSession()
	{
    	return mStoreloginCredentialInSession;
	}

	/** Returns the list of names bound in the Application scope variables table
	 *  @return an enumeration representing list of names
	 */
	public Enumeration getNames()
	{
		// getNames() does not refresh mLastAccess, unlike bind, unbind and resolve.
		if (mAppName.equalsIgnoreCase(""))
			return mApp.getAttributeNames();
		else
			return mTable.keys();
	}//end getNames

	/** Checks whether the Application scope is expired or not
	@return true if already expired and false if not
	*/
	public boolean expired()
	{
    	// Strictly greater: a scope idle for exactly mMaxInterval ms is still alive.
    	if(System.currentTimeMillis() - mLastAccess > mMaxInterval)
        	return true;
    	return false;
	}//end expired

	/** Sets the new timeout value for the Application scope
	@param max new timeout value for the Application scope
	*/
	public void SetMaxInactiveInterval(long max)
	{
   		// The argument is in seconds; 30 becomes 30,000 ms.
   		mMaxInterval = max * 1000L;
	}//end SetMaxInactiveInterval


	void setApplicationSettings(Map settings)
	{
		mAppSettings = settings;
	}//end setApplicationSettings


	public Map getApplicationSettings()
	{
		return mAppSettings;
	}//end getApplicationSettings

	public Map getApplicationSettingsMap()
	{
		return getApplicationSettings();
	}


	public boolean isNew()
	{
		return mIsNew;
	}//end isNew


	public void setIsNew(boolean status)
	{
		mIsNew = status;
	}//end setIsNew

	/**
 	Application event invoker (from CFM or CFC).
	@param proxy Application event invoker
  	*/
	public void setEventInvoker(AppEventInvoker proxy)
	{
		mCFCProxy = proxy;
	}//end setEventInvoker


  	/** Returns application event invoker (from CFM or CFC).
  	@return application event invoker
 	*/
	public AppEventInvoker getEventInvoker()
	{
		return mCFCProxy;
	}	

/** Invoked by the periodically running agent, ApplicationScopeTracker
	periodically loops over the list of applications and invokes this
	method for each application to check if any application is expired. If so, the
	application information is removed from the servlet context.
*/

	public void cleanup()
	{
		// For an unnamed application this removes the attribute keyed by the empty name, not the
		// individual variables stored in the context.
		if(expired())
        	mApp.removeAttribute(mAppName);
	}//end cleanup
	
	private boolean isInited = false;

	public void setIsInited(boolean isInited)
	{
		this.isInited = isInited;    
	}

	public boolean isInited()
	{
		return isInited;    
	}

	/**
	* Obtain a RWLock for queries using this scope.
	*/

	
	public RWLock getLock()
	{
		RWLock result = null;

		// The lock table is static and shared by all scopes, so check-and-create is done under its
		// monitor to hand every scope of the same name one RWLock.
		synchronized ( scopeLocks )
		{
			result = (RWLock)scopeLocks.get( mAppName );
			if( result == null )
			{
				result = new RWLock();
				scopeLocks.put(  mAppName, result );
			}
		}

		return result;
	}
	
	//From here on cloneability stuff is added
	public Object clone() throws CloneNotSupportedException
	{
		// Cloning yields a struct copy, not another ApplicationScope.
		return this.cloneAsStruct();
	}
}//end ApplicationScope
