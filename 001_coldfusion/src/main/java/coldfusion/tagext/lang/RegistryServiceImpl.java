/*
 * Backs the registry service with the tree held by the RegMgr singleton, read from and written to
 * _rfile. load reads the flush delay from the config file, registers a flush for scheduler
 * shutdown, then loads the registry file. set and delete raise a dirty bit and schedule one
 * delayed FlushRunner. When it runs, it flushes through the service from ServiceFactory and clears
 * the bit, so the next change schedules a new flush.
 */
package coldfusion.tagext.lang;

import coldfusion.server.CFService;
import coldfusion.server.ConfigMap;
import coldfusion.server.RegistryService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * File based registry service. Changes are written back to the file by a
 * flush scheduled through the scheduler after a delay, and on shutdown.
 * The service is disabled when the native Windows registry is available.
 */
public class RegistryServiceImpl extends ServiceBase implements RegistryService
{
    private File _rfile;

    private File _configFile;

    /**
     * Left null when the service is disabled.
     */
    private RegMgr _rm = null;

    /**
     * True from the scheduling of a flush until FlushRunner clears it; both changes happen under
     * the instance lock.
     */
    private boolean _isDirtyBit = false;

    /**
     * Milliseconds from the first unflushed change to its flush; load accepts only configured
     * values above 60000.
     */
    private int _timeDelay = 60000;

    private boolean _disabled = false;
    
    public boolean isCrossPlatform() {
    	return !_disabled;
    }
    
	/**
	 * Tries to load both native libraries from the lib path; any Throwable, such as
	 * UnsatisfiedLinkError, means no native support. A library that did load stays loaded in the
	 * JVM.
	 */
	private boolean IsNativeRegistrySupportAvaible() {
		boolean rc = true;
		try 
		{
			System.load(CFService.getLibPath() + File.separator + "cfregistry.dll");
			System.load(CFService.getLibPath() + File.separator + SystemInfo.getCFXNeoLibName());
		} 
		catch (Throwable tLibraryProblem) 
		{
			rc = false;
		}
		
		return rc;
	}
	
    public RegistryServiceImpl(File rfile, File config)
    {
	    String os = System.getProperty("os.name");
	    // Only Windows with both libraries loadable disables the service; every other case uses
	    // the file.
	    if (os.toUpperCase().startsWith("WINDOWS")) {
			  if (IsNativeRegistrySupportAvaible()) {
				  _disabled = true;
			  } else {
					_rfile = rfile;
					_configFile = config;
					_rm = RegMgr.getInstance();
								    	
				    _disabled = false;				  
			  }
		} else {
				_rfile = rfile;
				_configFile = config;
				_rm = RegMgr.getInstance();
								    	
			    _disabled = false;
		}
    }

    public void load() throws ServiceException
    {
    	if(_disabled)
    		return;
        try
        {
            Vector v = (Vector) deserialize(_configFile);
            ConfigMap map = (ConfigMap) v.elementAt(0);

            // E.g. a time_delay of 30000 is ignored and 60000 stays, while 120000 is used. A value
            // that is not a number throws before scheduleForShutDown, so no shutdown flush is
            // registered, though the file is still loaded below.
            Object obj = map.get("time_delay");
            int t = Integer.parseInt(obj.toString());
            if (t > 60000)
            {
                _timeDelay = t;
            }
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.scheduleForShutDown(new FlushRunner()); // flushes once the
            // scheduler shuts down
        }
        catch (Exception e)
        {
            // configuration problems are ignored, defaults stay in effect
        }

        _rm.load(_rfile);
    }

    public void store() throws ServiceException
    {
    	if(_disabled)
    		return;
        _rm.store(_rfile);
    }

    public void stop() throws ServiceException
    {
    	if(_disabled)
    		return;
        store();
    }

    public synchronized void clearDirtyBit()
    {
        _isDirtyBit = false;
    }
    
    /**
     * Stores whether or not the dirty bit is set, and drops any exception so a scheduled run ends
     * quietly.
     */
    public void flush()
    {
        try
        {
            store();
        }
        catch (Exception e)
        {

        }
    }

    private class FlushRunner implements Runnable 
    {
        public void run()
        {
            // Looks the service up at run time instead of using the enclosing instance.
            RegistryService rs = ServiceFactory.getRegistryService();
            if (rs != null)
            {
                rs.flush();
                rs.clearDirtyBit();
            }
        }
    }

    // Schedules a single delayed flush until the dirty bit is cleared
    private synchronized void scheduleFlush()
    {
        // Only the first change after a flush schedules one; later changes rely on it until
        // clearDirtyBit runs.
        if (_isDirtyBit == false)
        {
            _isDirtyBit = true;
            SchedulerService ss = ServiceFactory.getSchedulerService();

            ss.schedule(new FlushRunner(), System.currentTimeMillis() + _timeDelay);
        }
    }

    public void set(String branch, String entry, String value, String type)
    {
        _rm.set(branch, entry, value, type);
        scheduleFlush();
    }

    public Map getAll(String branch, String type)
    {
        Map m = null;
        try
        {
            // A branch that does not exist makes this method return null.
            m = _rm.getAll(branch, type); // might throw ex
        }
        catch (NodeNotFoundException e)
        {

        }
        return m;
    }

    public Object get(String branch, String entry, String type)
    {
        return _rm.get(branch, entry, type);
    }

    public void delete(String branch, String entry) throws RegistryException
    {
        try
        {
            _rm.delete(branch, entry); // might throw ex
            // A flush is scheduled only after the delete succeeds.
            scheduleFlush();

        }
        catch (NodeNotFoundException e)
        {
            throw new RegistryException("Node Not Found");
        }
    }

    public Map dump()
    {
        return _rm.dump();
    }
}
