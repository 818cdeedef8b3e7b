/*
 * Holds one application's variables together with its timing, lock, settings and custom-tag
 * lookup. The constructor publishes a FastHashtable in the ServletContext under the application
 * name. Bind, unbind and resolve then use that table, or the context's own attributes when the
 * name is empty, and each of them refreshes the last-access time that expired and cleanup compare
 * with the inactivity limit. One RWLock per application name is kept in a static table shared by
 * all instances. A comma list of custom tag paths becomes a CustomTagTable that
 * resolveTemplateName searches, rebuilding it on a miss when the trusted cache is off.
 */
package coldfusion.runtime;

import coldfusion.compiler.CustomTagTable;
import coldfusion.monitor.memory.MemoryTrackableRoot;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.EnumerationIterator;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

public final class ApplicationScope extends AbstractScope implements LockableScope, MemoryTrackableRoot, TimedScope
{

    private ServletContext    mApp;
    private String mAppName;
    /**
     * Millisecond timestamp refreshed by bind, unbind, resolve and setLastAccess but not by
     * getValueWIthoutChange; expired measures inactivity from it.
     */
    private long              mLastAccess;
    /**
     * Inactivity limit in milliseconds, while SetMaxInactiveInterval takes seconds.
     */
    private long              mMaxInterval;
    private long              mStartTime;
    /**
     * For a named application this same object is stored as a ServletContext attribute keyed by
     * the name, so cleanup removing that attribute drops it from the context.
     */
    protected FastHashtable   mTable;
    private AppEventInvoker   mCFCProxy;
    private Map               mAppSettings;
    private boolean           mIsNew = true;
    private boolean           mStoreloginCredentialInSession = false;
   
    
    // application scope CFC's should be able to resolve their own custom tags
    private String appCustomTagPaths;
    private Map appResolvedCustomTags;
    /**
     * Each comma-separated path becomes both key and value, so duplicates collapse: "a,b,a" yields
     * the two keys a and b. A fresh CustomTagTable is then built over those keys.
     */
    private void updateAppResolvedCustomTags()
    {
    	appResolvedCustomTags = new FastHashtable();
    	// If building the new table throws, appTagTable stays null rather than holding the table
    	// for the old paths.
    	appTagTable = null;
    	String path;
    	StringTokenizer st = new StringTokenizer(appCustomTagPaths, ",");
    	while (st.hasMoreTokens()) {
    		path = st.nextToken();
    		if (path != null) appResolvedCustomTags.put(path, path);
    	}
    	
    	// Build a cache of all the resolvable CFML tags under the app-tag paths.
    	appTagTable = new CustomTagTable(appResolvedCustomTags);
    }
    
    // cached table of app-level custom tag paths
    private CustomTagTable appTagTable;
    public CustomTagTable getApplicationTagTable() { return appTagTable;  } 

    public Map getAppResolvedCustomTags() { return appResolvedCustomTags;  } 

    
    /**
     * Keyed by application name and shared across instances, so a scope recreated under the same
     * name gets the same RWLock.
     */
    private static FastHashtable scopeLocks = new FastHashtable();

    /**
     * A null or empty name becomes the empty string, which switches all storage to the
     * ServletContext's own attributes.
     */
    ApplicationScope(final ServletContext app, final String appName)
    {
        setScopeType(7);
        mTable = new FastHashtable();
        mLastAccess = System.currentTimeMillis();
        mStartTime = System.currentTimeMillis();
        mMaxInterval =  86400000L;
        mApp = app;
        if ((appName != null && appName.length() > 0))
        {
            mAppName = appName;
        }
        else
        {
            mAppName = "";
        }
        
        // With an empty name the table is stored under the empty key, although bind then writes to
        // the context directly and the table stays unused.
        mApp.setAttribute(mAppName, mTable);
        this.put("APPLICATIONNAME", mAppName);
    }

    public String getName()
    {
        return mAppName;
    }

    public long getElapsedTime()
    {
        return System.currentTimeMillis() - mStartTime;
    }

    public long getTimeSinceLastAccess()
    {
        return System.currentTimeMillis() - mLastAccess;
    }

    public long getMaxInactiveInterval()
    {
        return mMaxInterval;
    }

    @Override
    protected void bind(final String name, final Object value)
    {
        mLastAccess = System.currentTimeMillis();
        // An empty name means no private table, so names share the context's attribute namespace.
        if (mAppName.equalsIgnoreCase(""))
        {
            mApp.setAttribute(name, value);
        }
        else
        {
            mTable.put(name, value);
        }
    }

    @Override
    protected void unbind(final String name)
    {
        mLastAccess = System.currentTimeMillis();
        if (mAppName.equalsIgnoreCase(""))
        {
            mApp.removeAttribute(name);
        }
        else
        {
            mTable.remove(name);
        }
    }

    @Override
    protected Object resolve(final String name)
    {
        mLastAccess = System.currentTimeMillis();
        if (mAppName.equalsIgnoreCase(""))
        {
            return mApp.getAttribute(name);
        }
        else
        {
            return mTable.get(name);
        }
    }

    // reads a value without updating the last access time
    public Object getValueWIthoutChange(final String name)
    {
        // Because mLastAccess is untouched, reading through here does not postpone expired().
        if (mAppName.equalsIgnoreCase(""))
        {
            return mApp.getAttribute(name);
        }
        else
        {
            return mTable.get(name);
        }
    }

    public void setLastAccess()
    {
        mLastAccess = System.currentTimeMillis();
    }

    public void setStoreloginCredentialInSession(boolean flag)
    {
        mStoreloginCredentialInSession = flag;
    }
    public boolean getStoreloginCredentialInSession()
    {
        return mStoreloginCredentialInSession;
    }

    @Override
    public Iterator getNames()
    {
        if (mAppName.equalsIgnoreCase(""))
        {
            return (new EnumerationIterator(mApp.getAttributeNames()));
        }
        else
        {
            return (mTable.keySet().iterator());
        }
    }

    public boolean expired()
    {
        // Strictly greater: with the default of 86,400,000 ms (24 hours), a scope last touched
        // exactly that long ago is not yet expired, and one millisecond later it is.
        if ((System.currentTimeMillis() - mLastAccess) > mMaxInterval)
            return true;
        else
            return false;
    }

    public void SetMaxInactiveInterval(long max)
    {
        // Seconds to milliseconds, e.g. 1800 stores 1,800,000.
        mMaxInterval = max * 1000;
    }

    void setApplicationSettings(Map settings)
    {
        mAppSettings = settings;
    }

    public Map getApplicationSettings()
    {
        return mAppSettings;
    }

    public void setApplicationCustomTagPaths(String custom_tag_paths) {
    	// Rebuilds only when the path list changed, compared ignoring case, so "A,B" after "a,b"
    	// keeps the cached table.
    	if ( (this.appCustomTagPaths == null) || (!this.appCustomTagPaths.equalsIgnoreCase(custom_tag_paths)) )  {
        	this.appCustomTagPaths = custom_tag_paths;
        	this.updateAppResolvedCustomTags();
    	}
    }

    public boolean isNew()
    {
        return mIsNew;
    }

    public void setIsNew(boolean status)
    {
        mIsNew = status;
    }

    public void setEventInvoker(final AppEventInvoker proxy)
    {
        mCFCProxy = proxy;
        // The proxy must be non-null, since its setmAppName is called here.
        mCFCProxy.setmAppName(mAppName);
    }

    public AppEventInvoker getEventInvoker()
    {
        return mCFCProxy;
    }

    public void cleanup()
    {
        // Does nothing unless expired(); the variables in mTable are not cleared, only the
        // context's reference to it.
        if (expired())
            mApp.removeAttribute(mAppName); // This is the key point when an app expires
    }

    private boolean isInited = false;

    public void setIsInited(boolean isInited)
    {
        this.isInited = isInited;
    }

    public boolean isInited()
    {
        return isInited;
    }

    public RWLock getLock()
    {
        RWLock result;
        // Check and create happen in one synchronized block so concurrent callers for the same
        // name receive the same RWLock, never two.
        synchronized (scopeLocks)
        {
            result = (RWLock) scopeLocks.get(mAppName);
            if (result == null)
            {
                result = new RWLock();
                scopeLocks.put(mAppName, result);
            }
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Returns whatever cloneAsStruct builds, not a new ApplicationScope.
        return this.cloneAsStruct();
    }

    public MemoryTracker getMemoryTracker()
    {
        // Stays null when no tracker proxy is attached.
        MemoryTracker mt = null;
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if (mtp != null)
        {
            mt = mtp.getBuiltInMemoryTracker();
        }
        return mt;
    }
     // resolves a custom tag template against the application-level custom tag paths
     public File resolveTemplateName(String name, String ext) {
     	File f = null;
    	// is it a dotted inner-component templateName?
    	if (name.indexOf('.')!=-1) {
    		// A dotted name becomes a path: "sub.tag" becomes "/sub/tag", then ext is appended for
    		// each lookup.
    		name = name.replace('.', '/');
    		if (name.charAt(0)!='/') name='/'+name;
    	}
     	
     	String origName = name;
     	name = name.toLowerCase();
      	
    
    	if ( appTagTable != null ) {
    		// The lowercased name is tried first; on non-Windows systems the original case is
    		// tried next, since a lowercased name may miss a file on a case-sensitive file system.
    		f = appTagTable.findTemplate(name+ext);
    		if ( (f == null) && !SystemInfo.isWindows() ) {
    			f = appTagTable.findTemplate(origName+ext);
    		}
    	}
    
    	
       	// if trusted mode is off and the template was not found, rebuild the table and retry
       	RuntimeService runtimeService= ServiceFactory.getRuntimeService();
      	// The fresh table replaces appTagTable only when it finds the template, so a miss leaves
      	// the old cache. This also runs when appTagTable is null but paths are set.
      	if ((appResolvedCustomTags!=null) && (f==null) && !runtimeService.isTrustedCache()) {
       		CustomTagTable newTable = new CustomTagTable(this.appResolvedCustomTags);
    		f = newTable.findTemplate(name+ext);
    		if (f == null && !SystemInfo.isWindows() ) {
    			f = newTable.findTemplate(origName+ext);
    		}
    		if (f!=null) {
    			appTagTable = newTable;
    		}
    	}

         return f;
     }
     
     
     /**
      * With an empty application name the variables live in the ServletContext instead, so this
      * table stays empty.
      */
     FastHashtable getAttributeMap() {
    	 return mTable;
     }
}
