package coldfusion.tagext.lang;

import coldfusion.server.ConfigMap;
import coldfusion.server.RegistryService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * This implements the Registry service which controls access to the custom registry.
 *  It is based on the RegMgr class. 
 *  RegistryService directs functions to the RegMgr instance. Scheduler methods 
 *  handle periodic flushing of the registry to disk. 
 * 
 * @see coldfusion.server.ServiceBase
 * @see coldfusion.server.RegistryService
 * 
 */
public class RegistryServiceImpl extends ServiceBase implements RegistryService
{
	private RegMgr _rm = null;
	private boolean _isDirtyBit = false;
	private File _rfile;
	private File _configFile;
	/**
	 * Flushes are batched: a change schedules one store this many milliseconds later instead of
	 * writing at once.
	 */
	private int _timeDelay = 60000; //default 1min : in Millisecond
	private boolean _disabled = false;

	public boolean isCrossPlatform()
	{
		return !_disabled;
	}

	/**
	 *  Test for the CFXNeo and cfregistry native libraries.
	 */
	private boolean IsNativeRegistrySupportAvaible()
	{
		boolean rc = true;
		try
		{
			// Both libraries must load; if either is missing on Windows the file-based registry is
			// used.
			System.loadLibrary("CFXNeo");
			System.loadLibrary("cfregistry");
		}
		catch (Throwable tLibraryProblem)
		{
			rc = false; //we didn't find CFXNeo or cfregistry
		}
		return rc;
	}

	/**
	 * Constructor
	 * @param rfile a File that contains the registry
	 * @param config a File that contains the configuration
	 */
	public RegistryServiceImpl(File rfile, File config)
	{
		String os = System.getProperty("os.name");
		if (os.toUpperCase().startsWith("WINDOWS"))
		{
			if (IsNativeRegistrySupportAvaible())
			{
				// Disabled here means the native Windows registry handles requests and this
				// service does no file work.
				_disabled = true;
			}
			else
			{
				_rfile = rfile;
				_configFile = config;
				_rm = RegMgr.getInstance();
				_disabled = false;
			}
		}
		else
		{
			_rfile = rfile;
			_configFile = config;
			_rm = RegMgr.getInstance();
			_disabled = false;
		}
	}

	/* (non-Javadoc)
	 * @see coldfusion.server.ServiceBase#load()
	 */
	public void load() throws ServiceException
	{
		if (!_disabled)
		{
			try
     		{
				Vector v = (Vector) deserialize(_configFile);
				ConfigMap map = (ConfigMap) v.elementAt(0);
				Object obj = map.get("time_delay");
				// A missing or malformed time_delay throws, which is swallowed, so the default
				// delay and the registry load still apply; the shutdown flush is then not
				// registered.
				int t = Integer.parseInt(obj.toString());
				// Only values above 60000 are taken, so the delay never drops below one minute.
				if (t > 60000) //flush intervals below the 1min default are ignored
					_timeDelay = t;

				//Register the shutdown service
				SchedulerService ss = ServiceFactory.getSchedulerService();
				// Ensures pending changes are written when the server shuts down.
				ss.scheduleForShutDown(new FlushRunner());
			}
			catch (Exception e) {}
			_rm.load(_rfile);
		}
	}

	/* (non-Javadoc)
	 * @see coldfusion.server.ServiceBase#store()
	 */
	public void store() throws ServiceException
	{
		if (!_disabled)
			_rm.store(_rfile);
	}

	/* (non-Javadoc)
	 * @see coldfusion.server.ServiceBase#stop()
	 */
	public void stop() throws ServiceException
	{
		if (!_disabled)
			store();
	}

	/** 
	 * Clear the dirty bit that indicates there is data flush to be written
	 * after a timout
	 */
	public synchronized void clearDirtyBit()
	{
    	_isDirtyBit = false;
	}

	/**
	 * Actually flush the data to disk
	 */
	public void flush()
	{
		try
        	{
           		store();
        	}
		catch (Exception e) {}
	}

	/** 
	 * Schedule a a flush of data for a later time
	 */
	private synchronized void scheduleFlush()
	{
		// While a flush is pending further changes only ride on it, so at most one flush is
		// queued.
		if (_isDirtyBit == false) // no flush is pending yet
    	{
      		_isDirtyBit = true;
      		SchedulerService ss = ServiceFactory.getSchedulerService();
      		ss.schedule(new FlushRunner(), System.currentTimeMillis() + _timeDelay);
		}
	}

	/**
	 * Inner class that allows the service to flush the regisry to disk
	 */
	private class FlushRunner implements Runnable
	{
		// Runs on a thread from the Scheduler Service
		public void run()
		{
			// Call flush
			RegistryService rs = ServiceFactory.getRegistryService();
			if (rs != null)
			{
				rs.flush();
				// The bit is cleared after the store, so changes made during the store may not
				// schedule a new flush and wait for the next change or shutdown.
				rs.clearDirtyBit();
			}

		}
	}

	/**
	 * Set a value in the registry, may create nodes as needed
	 * @param branch the branch to under which to put the value
	 * @param entry the node or key to name if entry 
	 * @param value th evalue to set
	 * @param type string or key to determine if we are settin a branch or a leaf
	 */
	public void set(String branch, String entry, String value, String type)
	{
		_rm.set(branch, entry, value, type);
		scheduleFlush();
	}

	/**
	 * Returns the entries under a branch
	 * @param branch the branch of which to get all the leaves or nodes
	 * @param type get all leaves or all nodes
	 * @return a map of the leaves or nodes
	 */
	public Map getAll(String branch, String type)
	{
		Map m = null;
		try
     	{
			// A missing branch gives null rather than an exception; callers must check for null.
			m = _rm.getAll(branch, type);
		}
		catch (NodeNotFoundException e) {}
		return m;
	}

	/**
	 * Get an entries' value
	 * @param branch the branch to get the leaf
	 * @param entry the leaf entry name
	 * @param type get a leaf
	 * @return the value
	 */
	public Object get(String branch, String entry, String type)
	{
		return _rm.get(branch, entry, type);
	}

	/**
	 * Delete an entry
	 * @param branch the branch under which to delete the leaf
	 * @param entry the name of the entry to delete
	 * @throws RegistryException th erro to throw if this node does not exist
	 */
	public void delete(String branch, String entry) throws RegistryException
	{
		try
     	{
			_rm.delete(branch, entry);
    		scheduleFlush();
  	    }
		catch (NodeNotFoundException e)
     	{
			throw new RegistryException("Node Not Found");
		}
	}

	/**
	 * Put the whole tree in this map
	 * @return the registry map
	 */
	public Map dump()
	{
		return _rm.dump();
	}

}
