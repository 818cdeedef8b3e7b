/*
 * Serves registry reads and writes through either the platform's native registry or a file-backed
 * RegMgr, chosen once in the constructor. On Windows with both native libraries loadable, the
 * service is marked disabled and load, store and stop do nothing. Otherwise each successful set or
 * delete marks the store dirty and schedules one delayed FlushRunner, which writes the file and
 * clears the flag. load reads the flush delay from the config file and, when that read succeeds,
 * registers a FlushRunner for shutdown.
 */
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

public class RegistryServiceImpl extends ServiceBase implements RegistryService {
	
	private File _rfile = null;
	private File _configFile = null;
	private RegMgr _rm = null;
	private boolean _isDirtyBit = false;
	/**
	 * Delay in milliseconds before a scheduled flush; load only replaces it with a larger value.
	 */
	private int _timeDelay    = 1*60*1000; // one-minute is least count
	private boolean _disabled = false;

	public boolean isCrossPlatform(){
		return !_disabled;
	}

	/**
	 * Returns false if either native library fails to load, including errors thrown by
	 * loadLibrary.
	 */
	private boolean IsNativeRegistrySupportAvaible()
	{
		boolean rc = true;
		try 
		{ 
			System.loadLibrary("CFXNeo");
			System.loadLibrary("cfregistry");
		} 
		catch (Throwable tLibraryProblem) 
		{ 
			rc = false;
		}
		return rc;
	}
	
	public RegistryServiceImpl(File rfile, File config) {

		String os = System.getProperty("os.name");
		if(os.toUpperCase().startsWith("WINDOWS")) {
			// it's windows
			if(IsNativeRegistrySupportAvaible()){// we have registry. no need to init anything
				_disabled = true;
			} else { 
				// we don't have registry
				// initialize everything
				_rfile   = rfile;
				_configFile = config;
				_rm = RegMgr.getInstance();
				_disabled   = false;
			}
		}
		else {
			// it's UNIX
			// initialize everything
			_rfile = rfile;
			_configFile = config;
			_rm = RegMgr.getInstance();
			_disabled = false;	
		}
	}

	public void load() throws ServiceException 
	{

		if(!_disabled) {

			try 
			{
				Vector v = (Vector) deserialize(_configFile);
				ConfigMap map = (ConfigMap) v.elementAt(0);
				Object obj = map.get("time_delay");
				int delay = Integer.parseInt(obj.toString());
				// Example: a time_delay of 30000 is ignored and the delay stays 60000, while
				// 120000 is used.
				if (delay > 1*60*1000)
					_timeDelay = delay;

				// Shutdown hook
				SchedulerService ss = (SchedulerService) ServiceFactory.getSchedulerService();
				ss.scheduleForShutDown( new FlushRunner());
				
			} catch (Exception e) {
			}
			// Runs even when reading the config or scheduling failed, because those errors are
			// swallowed above.
			_rm.load(_rfile);
		}
	}

	public void store() throws ServiceException {
		if(!_disabled) {
			_rm.store(_rfile);
		}
	}


	public void stop() throws ServiceException {

		if(!_disabled) {
			// Flush the pending changes
			store();
		}
	}

	public synchronized void clearDirtyBit() {
		_isDirtyBit = false;
	}

	public void flush() {
		try {
			store();
		} catch (Exception e) {
		}
	}

	private synchronized void scheduleFlush() {
		// The flag folds a burst of changes into a single pending flush; FlushRunner clears it
		// only after storing.
		if (!_isDirtyBit) { 
			_isDirtyBit = true;
			// Schedule flush after _timeDelay milliseconds
			SchedulerService ss = (SchedulerService) ServiceFactory.getSchedulerService();
			ss.schedule( new FlushRunner(), System.currentTimeMillis()+_timeDelay);
		}
	}

	public void set(String branch, String entry, String value, String type) {
		_rm.set(branch, entry, value, type);
		scheduleFlush();
	}

	public Map getAll(String branch, String type) {
		Map m = null;	
		try {
			m = _rm.getAll(branch, type);
		} catch (NodeNotFoundException e) {
		}
		return m;
	}
	
	public Object get(String branch, String entry, String type) {
		return _rm.get(branch, entry, type);
	}

	public void delete(String branch, String entry) throws RegistryException {
		try {
			_rm.delete(branch, entry);
			scheduleFlush();
		} catch (NodeNotFoundException e) {
			throw new RegistryException("Node Not Found");
		}
	}

	public Map dump() {
		return _rm.dump();
	}

	private class FlushRunner implements Runnable {

		/**
		 * Looks the service up through ServiceFactory and stores before clearing the dirty flag,
		 * so changes made after the clear schedule a new flush.
		 */
		public void run() {
			RegistryService rs = ServiceFactory.getRegistryService();
			if (rs != null) {
				rs.flush();
				rs.clearDirtyBit();
			}
		}
	}

}
