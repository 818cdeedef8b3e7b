package coldfusion.eventgateway;

import coldfusion.log.LogService;
import coldfusion.runtime.CFPage;
import coldfusion.server.ConfigMap;
import coldfusion.server.EventGatewayService;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.util.SignedJarVerifier;
import coldfusion.util.URLDecoder;

import com.zion.jbuddy.IClientFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Category;
import org.smpp.smscsim.Simulator;

public class EventServiceImpl extends ServiceBase implements EventGatewayService {
   /* the configuration file holding the ConfigMap entries such
   / as GATEWAYS, INSTANCES, and GLOBAL */
   private File _configFile = null;
   private static coldfusion.log.Logger eventLog = null;

   /* flag to determine if the service is enabled or disabled */
   private static boolean bEventService = true;
	
   /* initialize the hashtables */
   private static ConfigMap settings, global;
   private static Vector gateways, instances;
   private static EventRequestDispatcher reqDispatcher = new EventRequestDispatcher();
   private static EventRequestHandler eventReqHandler = new EventRequestHandler();

	/** the number of EventRequestDispatcher Runnables to start for EventGateways */
   private static int threadpoolsize = 5;
   /** the maximum size of the EventRequestDispatcher queue */
   private static int maxqueuesize = 25000;

   /** for imquickstart */
   private static String jigid = null;
	private static boolean bJigid = false;

	/** for autentication of certificate */
	private static final long cert_checksum = 1445857997L;

	/** for autentication of certificate */
	private static final String trustedSubject = "Zion Software, LLC";

	/** ensure that a non licensed version of CF or BasicDeveloper doesn't configure the event gateway */
	private static boolean bNotLicensed = false;

	/** ensure that the developer edition can only have a TPS of 1 and a queue of 10 */
	private static boolean bDeveloperEdition = false;

   /* Gateways hashtable contains init info per gateway
   *  mapping type -> map of init parameters */
   private static FastHashtable gatewayType_map = new FastHashtable();

   /* Instance hashtable contains gateway instance id -> gateway type mapping */
   private static FastHashtable instance_map = new FastHashtable();

   /* stores info on each running gateway */
   private static FastHashtable gwinfo_map = new FastHashtable();

 	/* used for CFC listener paths - resolve them relative to the root directory (cf.rootdir) */
	private final String rootDirPattern = "{cf.rootdir}".intern();
	private final int rootDirLen = rootDirPattern.length();
	private String rootdir = null;
	private int status = 1;
	
	private Simulator smsTestServer = null;
	private static final String USERSFILE = "sms-test-users.txt";
	
 	/* for imquickstart */
 	private static final String sd = "DECRYPT_KEY_PLACEHOLDER";

	public EventServiceImpl(java.io.File f, String rd) {
   		super();
   		_configFile = f;
   		rootdir = rd;
		status = 16;
		eventLog = ServiceFactory.getLoggingService().getLogger("coldfusion.event");
 	}

 /* When the server has completed 'init' and so loads all of the services,
 / then start() is called, which initialized and starts all services. */
 	public void start() throws ServiceException {
   		status = 2;
   		try {
			super.start();
			// The dispatcher and handler are set up before any gateway starts, so events from AUTO
			// gateways have somewhere to go.
			if ( bEventService ) { 
	   			startEventBackendHandlers();
	   			startEventGateways();
				// status is 4 only after both steps succeed. Any throwable leaves 16 and is
				// rethrown as a ServiceException.
				status = 4;
   			}
   			else {
   				((Category)eventLog).info(RB.getString(this, "EventService.Disabled"));
				status = 16;
   			}
	   } catch (Throwable ex) {
	   		// eventLog is tested for null because the failure may have happened before the logger
	   		// was obtained.
	   		if ( eventLog != null ) 
     			eventLog.debug(ex);
			status = 16;
    		throw new ServiceException(ex);
      }
   }

	/**
   	* when server is shutdown gracefully, each service
   	* shutdown method is called
   	*/
	public void stop() throws ServiceException {
		status = 8;
		if ( bEventService ) { 
	   		/* enumerate through gracefully shutting down all running gateways */ 
			Enumeration e = gwinfo_map.keys();
			((Category)eventLog).info(RB.getString(this, "EventService.StoppingGateways"));
	   		while(e.hasMoreElements()) {
	   			GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(e.nextElement());
	   			// Every gateway ever allocated is stopped here, including ones whose start failed
	   			// or timed out.
	   			stopEventGateway((gwInfo.getGw()).getGatewayID());
	   		}

  			// The flag is cleared only after the loop, because stopEventGateway returns at once
  			// while it is false.
  			bEventService = false;
   		}
		status = 16;
	}

   	/**
   	* loads the configuration settings from the configuration file
    */
	public void load() throws ServiceException {
        try {
        	settings = (ConfigMap) deserialize(_configFile);
        	settings.init(this, "configuration");
        	/* set up the class level variables and hashtables */
        	setSettings(settings);

			// bJigid is static, so activation succeeds at most once per JVM. Later loads skip it.
			if (!bJigid)
				AJIG(rootdir);

         	// The listeners are attached only after setSettings, so populating the maps does not
         	// trigger change callbacks.
         	settings.setConfigMapListener(this);
         	if ( global != null )
         		global.setConfigMapListener(this);
      	} catch (Throwable ex) {
          	throw new ServiceException(ex);
      	}
  	}

	/**
   	* stores the configuration settings to the configuration file
    */
  	public void store() throws ServiceException {
        serialize(settings, _configFile);
        // The map is marked unchanged only after serialize returns. If the write fails, it stays
        // marked as changed.
        settings.setUnchanged();
  	}

	public EventRequestHandler getEventRequestHandler() 
	{
		return eventReqHandler;
	}

	public EventRequestDispatcher getEventRequestDispatcher() 
	{
		return reqDispatcher;
	}

   public Logger getLogger() {
      return new Logger(eventLog);
   }

   public Logger getLogger(String logfile) {
      LogService logService = (LogService) ServiceFactory.getLoggingService();
      return new Logger(logService.getUserLog(logfile));
   }

	public int getStatus() {
		return status;
	}

   public Map getSettings() {
      return settings;
   }

   public Vector getGateways() {
      return instances;
   }

   public Map getGatewayInfo(String gwID) {
      return (Map)instance_map.get(gwID);
   }

   public Vector getGatewayTypes() {
      return gateways;
   }

   public Map getGatewayTypeInfo(String type) {
      return (Map)gatewayType_map.get(type);
   }

	/**
	* used by the EventServiceAdmin class to obtain the settings Map
	* which is later used to display the gateways and instances through
	* services.cfm
	*/
	public Map getGlobals() {
		return (Map)global;
	}

	/**
	* used to enable or disable the event service on the fly
	*
	* @param bEnable a boolean to either enable (true) or disable the service
	*/
	public synchronized void setEnable(boolean bEnable) throws ServiceException
	{
		/* only change the status if we're properly licensed */ 
		if ( bNotLicensed )
			return;

		// The persisted flag is written even when the running state already matches.
		global.put("ENABLEEVENTGATEWAYSERVICE", (bEnable? Boolean.TRUE : Boolean.FALSE));
		if ( bEventService && !bEnable ) {
			stop();
		}
		else if ( bEnable && !bEventService ) {
			bEventService = true;
			start();
		}
	}

	/**
	* sets the number of dispatcher threads (ignored in the developer edition)
	*
	* @param threadpoolsize the new thread pool size
	*/
	public synchronized void setThreadpoolsize(int threadpoolsize)
	{
		// In the developer edition the call is ignored and the stored value is left as it is.
		if (!bDeveloperEdition) {
			EventServiceImpl.threadpoolsize = threadpoolsize;
			global.put("THREADPOOLSIZE", new Integer(threadpoolsize));
		}
	}

	/**
	* sets the maximum dispatcher queue size (ignored in the developer edition)
	*
	* @param maxqueuesize the new maximum queue size
	*/
	public synchronized void setMaxqueuesize(int maxqueuesize)
	{
		if (!bDeveloperEdition) {
			EventServiceImpl.maxqueuesize = maxqueuesize;
			global.put("MAXQUEUESIZE", new Integer(maxqueuesize));
		}
	}

   	/**
    * starts the given gateway instance in its own starter thread
    * unless its mode is DISABLED
    */
   	public void startEventGateway(String gwID) throws ServiceRuntimeException {
		// The ID must be registered and its TYPE registered too. Otherwise the lookups below fail
		// with a NullPointerException.
		if ( !bEventService ) 
			return;
      	ConfigMap instance = (ConfigMap) instance_map.get(gwID);
      	String mode = (String) instance.get("MODE");
      	String type = (String) instance.get("TYPE");
      	ConfigMap gateway = (ConfigMap)gatewayType_map.get(type);
		int starttimeout = ((Number)gateway.get("STARTTIMEOUT")).intValue();
		boolean bKillOnTimeOut = ((Boolean)gateway.get("KILLONTIMEOUT")).booleanValue();

      	// Mode is compared ignoring case, so a stored "disabled" also suppresses the start.
      	if (!mode.equalsIgnoreCase("DISABLED")) {
	 		try {
            	Gateway gw = allocateEventGateway(gwID);
             	if (gw != null) {
                	GatewayInfo gwInfo = new GatewayInfo(gw, type);
                	// The info is stored before the start so status and counter calls work while
                	// the gateway is still starting.
                	gwinfo_map.put(gwID, gwInfo);
                	configureListeners(gwID, gw);
					// Starting is asynchronous. This method returns before gateway.start() runs,
					// and start failures are only logged.
					GatewayStarter gs = new GatewayStarter( this, gw, starttimeout, bKillOnTimeOut );
					gs.start();
             	}
         	} catch (Exception ex) {
            	eventLog.error(ex);
				if ( ex instanceof ServiceRuntimeException )
            		throw (ServiceRuntimeException)ex;
				else
            		throw new ServiceRuntimeException(ex);
         	}
      	}
	}

    public void stopEventGateway(String gwID) {
		if ( !bEventService ) 
			return;
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	Gateway gw = gwInfo.getGw();
      	((Category)eventLog).info(RB.getString(this, "EventService.StoppingGW", gw.getGatewayID(), gw.getClass().getName()));
      	try {
            gw.stop();
      	} catch (Exception e) {
         	eventLog.error(e);
      	}
    }

    public void restartEventGateway(String gwID) {
		if ( !bEventService ) 
			return;
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	Gateway gw = gwInfo.getGw();
      	((Category)eventLog).info(RB.getString(this, "EventService.RestartingGW", gw.getGatewayID(), gw.getClass().getName()));
      	try {
         	gw.restart();
      	} catch (Exception e) {
         	eventLog.error(e);
      	}
    }

    /**
     * 4 is returned both when the service is off and when the ID has no running gateway.
     */
    public int getEventGatewayStatus(String gwID) {
		if ( !bEventService ) 
			return 4;
      	Gateway gw = getGateway(gwID);
      	if (gw != null) return gw.getStatus();
      	return 4;
    }

    public Gateway getGateway(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return null;
      	return gwInfo.getGw();
    }

    /**
     * Counters are updated under the service lock, so concurrent dispatcher threads do not lose
     * increments.
     */
    public synchronized void incrementEventsIn(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	gwInfo.incount++;
   	}

    public synchronized long getEventsIn(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return 0;
      	return gwInfo.incount;
   	}

    public synchronized void resetEventsIn(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	gwInfo.incount = 0;
   	}

    public synchronized void incrementEventsOut(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	gwInfo.outcount++;
   	}

    public synchronized long getEventsOut(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return 0;
      	return gwInfo.outcount;
   	}

    public synchronized void resetEventsOut(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	if (gwInfo == null) return;
      	gwInfo.outcount = 0;
   	}

    public synchronized GatewayInfo getGatewayStats(String gwID) {
      	GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
      	return gwInfo;
    }

   	/**
	******************************************************
    * EventServiceAdmin mbean admin calls
	******************************************************
	*/

   	/** update the startup mode for a gateway instance */
   	public synchronized void updateGatewayMode(String gwID, String startup) {
      	// Mode is validated and then stored in upper case.
      	String mode = startup.toUpperCase();
      	if (!mode.equals("AUTO") && !mode.equals("MANUAL") && !mode.equals("DISABLED")) {
         	throw new ServiceRuntimeException(RB.getString(this,"EventService.BadMode", startup));
      	}
      	Object entry = instance_map.get(gwID);
      	// An unknown ID is ignored, but mapModified is still signalled.
      	if (entry != null)
            ((ConfigMap)entry).put("MODE",mode);
      	mapModified();
   	}

   	/** register a gateway class */
   	public synchronized void registerGatewayType(String typeName, String description, String javaClass, int timeout, boolean kill) 
		throws ServiceRuntimeException 
	{
    	verifyClass(javaClass);
      	Object entry = gatewayType_map.get(typeName);
      	// Re-registering a type replaces its entry. Instances refer to the type only by name, so
      	// they pick up the new class on their next start.
      	if (entry != null) {
      		gatewayType_map.remove(typeName);
      		gateways.remove(entry);
      	}
      	ConfigMap gw = new ConfigMap();
      	gw.put("TYPE", typeName);
      	gw.put("DESCRIPTION", description);
      	gw.put("CLASS", javaClass);
      	gw.put("STARTTIMEOUT", new Integer( timeout ));
      	gw.put("KILLONTIMEOUT", new Boolean( kill ));
      	gatewayType_map.put(typeName, gw);
      	gateways.add(gw);
      	mapModified();
   	}

   	/** register configuration file for a specific gateway instance */
   	public synchronized void registerGateway(String gwID,String type,String config,String[] cfcpaths, String startup) 
		throws ServiceRuntimeException {
      /* validate the gateway mode */
      String mode = startup.toUpperCase();
      if (!mode.equals("AUTO") && !mode.equals("MANUAL") && !mode.equals("DISABLED")) {
         throw new ServiceRuntimeException(RB.getString(this,"EventService.BadMode", startup));
      }

      /* validate the CFC listeners */
      Vector cfcs = new Vector(cfcpaths.length);
      for (int i = 0; i < cfcpaths.length; i++) {
         String path = cfcpaths[i];
         cfcs.add(path);
         // Only the resolved path is checked for existence. cfcs keeps the unresolved text, so the
         // stored config still holds "{cf.rootdir}" and resolves against whatever rootdir is
         // current at start.
         if(path.indexOf(rootDirPattern) != -1)
            path = rootdir+path.substring(path.indexOf(rootDirPattern)+rootDirLen);
         File f = new File(path);
         if (!f.exists() || !f.isFile()) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.missingCFC", path));
         }
      }

      // Re-registering an existing ID replaces it. removeGateway stops it if it is running and
      // drops its event counters.
      Object entry = instance_map.get(gwID);
      if (entry != null) {
         removeGateway(gwID);
      }

      /* add new instance entry */
      ConfigMap gw = new ConfigMap();
      gw.put("GATEWAYID", gwID);
      gw.put("TYPE", type);
      gw.put("CONFIGURATIONPATH", config);
      gw.put("CFCPATHS",cfcs);
      gw.put("MODE",mode);
      instance_map.put(gwID, gw);
      instances.add(gw);
      mapModified();
   	}

   	/** remove gateway type entry (which removes all matching gateways as well) */
   	public synchronized void removeGatewayType(String type) throws ServiceRuntimeException {
      	ConfigMap typeInfo = (ConfigMap)gatewayType_map.get(type);
      	if (typeInfo == null) {
         	throw new ServiceRuntimeException(RB.getString(this, "EventService.UnknownType", type));
      	}
  	    // Instances of the type are removed before the type itself. Otherwise they would point at
  	    // a type that allocateEventGateway can no longer look up.
  	    for (Enumeration e = instance_map.elements(); e.hasMoreElements(); ) {
        	ConfigMap configMap = (ConfigMap)e.nextElement();
        	if (type.equals(configMap.get("TYPE"))) {
            	removeGateway((String)configMap.get("GATEWAYID"));
        	}
      	}
   		gatewayType_map.remove(type);
      	gateways.remove(typeInfo);
      	mapModified();
   	}

   	/** removes a gateway instance from the service */
   	public synchronized void removeGateway(String gwID) throws ServiceRuntimeException {
		Map gwConfig = (Map) instance_map.get(gwID);
      	if (gwConfig == null)
        	throw new ServiceRuntimeException( RB.getString(this, "EventService.UnknownGateway", gwID) );
      	GatewayInfo gwinfo = (GatewayInfo)gwinfo_map.get(gwID);
      	// Only a gateway whose status is 2 is stopped. Others are dropped from the maps without a
      	// stop call.
      	if (gwinfo != null && (gwinfo.getGw()).getStatus() == 2)
         	stopEventGateway(gwID);
      	instance_map.remove(gwID);
      	instances.remove(gwConfig);
      	// Removing the GatewayInfo also discards its in and out counters.
      	gwinfo_map.remove(gwID);
      	eventReqHandler.removeCFCPaths(gwID);
      	mapModified();
   	}

   	/** gets a list of CFC Request Listeners for the provided gateway */
   	public String[] getGatewayCFCListeners(String gwID) {
      	return eventReqHandler.getCFCPaths(gwID);
   	}

   	/** set the registered CFC paths */
   	public synchronized void setCFCListeners(String gwID, String[] listeners) 
	{
		Gateway gateway = getGateway(gwID);
		if (gateway == null) {
			throw new ServiceRuntimeException( RB.getString(this, "EventService.UnknownGateway", gwID) );
		}

    	Vector cfcs = new Vector(Arrays.asList(listeners));
    	for (int i = 0; i < listeners.length; i++) {
      		if (listeners[i].indexOf(rootDirPattern) != -1) {
         		// The caller's array is rewritten in place with canonical paths. That same array
         		// is then handed to the gateway and the handler; the config keeps the given paths.
         		String cfcPath = rootdir+listeners[i].substring(listeners[i].indexOf(rootDirPattern)+rootDirLen);
         		try {
					listeners[i] = new File(cfcPath).getCanonicalPath();
				} catch (java.io.IOException ex) {
            		eventLog.error(ex);
					throw new ServiceRuntimeException(ex);
				}
      		}
		}

		gateway.setCFCListeners(listeners);
		eventReqHandler.setCFCPaths(gwID, listeners);
      	ConfigMap gwCfg = (ConfigMap)instance_map.get(gwID);
      	gwCfg.put("CFCPATHS",cfcs);
      	mapModified();
   	}

	/**
	* Starts an SMS Test server
   	*/
	public void startSMSTestServer(final int port)
	{
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() 
			{
				// The simulator instance is created once and reused for later starts.
				if (smsTestServer == null) {
					smsTestServer =  new Simulator();
				}
	
				String usersfile = rootdir+File.separatorChar+"lib"+File.separatorChar+USERSFILE;
				String logdir = ((LogService)ServiceFactory.getLoggingService()).getLogDirectory()+File.separatorChar;
				try {
					smsTestServer.start(port, usersfile, logdir);
				}
				catch (IOException e) {
					// After a failed start the simulator is stopped to release what it opened. A
					// failure of that stop is ignored so the start error is the one reported.
					try { smsTestServer.stop(); } catch (IOException x) {}
					throw new ServiceRuntimeException(RB.getString(this, "EventService.cantstartSMStest"), e);
				}
				return null;
			}
		});
		((Category)eventLog).info(RB.getString(this, "EventService.StartedSMStest"));
	}

	/**
	* Stops an SMS Test server
   	*/
	public void stopSMSTestServer()
	{
		// Stopping is a no-op if no simulator was ever created.
		if (smsTestServer != null) {
			try {
				smsTestServer.stop();
			}
			catch (IOException e) {
				throw new ServiceRuntimeException(RB.getString(this, "EventService.cantstopSMStest"), e);
			}
			((Category)eventLog).info(RB.getString(this, "EventService.StoppedSMStest"));
		}
	}

	/**
	 * Reports whether test server is running
     */
	public boolean isSMSTestRunning()
	{
		if (smsTestServer != null && smsTestServer.isRunning())
			return true;

		return false;
	}

   	/**
   	* private methods of EventService
    */

	/** configure the CFC listener paths and resolve relative paths based on cf.rootdir */
   	private void configureListeners(String gwID, Gateway gw) throws Exception {
	  	ConfigMap instance = (ConfigMap) instance_map.get(gwID);
      	Vector cfc = (Vector) instance.get("CFCPATHS");
      	String [] cfc_paths = new String[cfc.size()];
      	for(int i=0; i<cfc.size(); i++) {
         	cfc_paths[i] = (String)cfc.elementAt(i);
         	// Resolved paths are canonicalized so the same CFC always maps to one path string in
         	// the request handler.
         	if(cfc_paths[i].indexOf(rootDirPattern) != -1) { 
				String cfcPath = rootdir+cfc_paths[i].substring(cfc_paths[i].indexOf(rootDirPattern)+rootDirLen);
            	cfc_paths[i] = new File(cfcPath).getCanonicalPath();
         	}
      	}
		gw.setCFCListeners(cfc_paths);
		eventReqHandler.setCFCPaths(gwID, cfc_paths);
   	}

   /**
    * when a gateway instance is either built and the service is
    * started or a manual gateway is started through the service
    * instance the EventGateway object is allocated to a Gateway
    * in order to allow it to run using its Gateway start
    * method.
	 * 
	 * @param gwID unique ID for the gateway 
    */
	private Gateway allocateEventGateway(String gwID) throws ServiceRuntimeException {
		Gateway gw = null;
		if ( !bEventService ) 
			return gw;
	
		/* get the gateway instance with that ID */
	 	ConfigMap instance = (ConfigMap) instance_map.get(gwID);
	 	String type = (String) instance.get("TYPE");
      	String configPath = (String) instance.get("CONFIGURATIONPATH");
      	// Everything before and including "{cf.rootdir}" is replaced by rootdir. Example: rootdir
      	// "/opt/cf" and "{cf.rootdir}/gw/a.cfg" give "/opt/cf/gw/a.cfg".
      	if (configPath.indexOf(rootDirPattern) != -1) {
       		configPath = rootdir+configPath.substring(configPath.indexOf(rootDirPattern)+rootDirLen);
      	}
		
	 	/* match up the Gateway class from the 'type' */
		ConfigMap gateway = (ConfigMap)gatewayType_map.get(type);
      	String gatewayClass = (String) gateway.get("CLASS");
      	Class thisClass = verifyClass(gatewayClass);
      	
		/* determine whether the GW constructor accepts only the gatewayID or that
        	and the configuration file */
		Constructor c = null;
      	Object[] params = null;
		try {
			// Constructor lookup order is (String id, String configPath) first, then (String id),
			// then the public no-arg constructor.
			Class[] paramTypes =
				{(stringClass == null)
				? (stringClass = loadClassByName("java.lang.String"))
				: stringClass,
				(stringClass == null)
				? (stringClass = loadClassByName("java.lang.String"))
				: stringClass	
				};
			c = thisClass.getConstructor(paramTypes);
            params = new Object[]{gwID, configPath};
    	} catch (NoSuchMethodException e) {
        	try {
				Class[] paramTypes =
					{(stringClass == null)
					? (stringClass = loadClassByName("java.lang.String"))
					: stringClass	
				};
				c = thisClass.getConstructor(paramTypes);
            	params = new Object[]{gwID};
        	} catch (NoSuchMethodException nsm) {
      		}
        }

		try {
            // params stays null only when neither String constructor exists, which falls back to
            // the no-arg constructor.
            if (params != null)
               gw = (Gateway)c.newInstance(params);
            else
               gw = (Gateway)thisClass.newInstance();
    	} 
		catch (InvocationTargetException e) {
			// A ServiceRuntimeException thrown by the gateway's constructor is passed through
			// unchanged, so its message reaches the caller.
			Throwable t = e.getTargetException();
			if ( t instanceof ServiceRuntimeException )
			throw ((ServiceRuntimeException)t);
			else
			throw new ServiceRuntimeException("", e.getTargetException());
    	}
	    catch (Exception ex) {
	        throw new ServiceRuntimeException(RB.getString(this, "EventService.CantCreate"), ex);
    	}

      	if (!(gw instanceof Gateway))
         	gw = null;
	  	else
	        gw.setGatewayID(gwID);
		
		return gw;
	}

	/**
	* Method startEventBackendHandlers
    * init the request dispatcher for running any EventGateway
	* requests at the system level and initialize the 
	* EventRequestHandler class to persistently run any 
	* CF code requests that stack up in order
	*/
	private void startEventBackendHandlers()
	{
      	((Category)eventLog).info(RB.getString(this, "EventService.StartingHandlers"));
      	// Pool and queue sizes are read only here. Changes made through the setters take effect on
      	// the next start.
      	reqDispatcher.init(this, EventServiceImpl.threadpoolsize, EventServiceImpl.maxqueuesize);
      	eventReqHandler.init(this);
	}

	/**
    * Method startEventGateways
    * method used only on service start to start
    * all gateways set to automatically run on startup
	*/
	private void startEventGateways() throws Exception
	{
      	((Category)eventLog).info(RB.getString(this, "EventService.StartingGateways"));
      	/* enumeration through each configured instance and start if
       	 if it's set to run with the AUTO mode setting */
      	for (Enumeration e = instance_map.keys(); e.hasMoreElements(); ) {
         	String gwID = (String)e.nextElement();
         	ConfigMap instance = (ConfigMap) instance_map.get(gwID);
			String mode = (String)instance.get("MODE");
         	// A failure for one gateway is swallowed so the remaining AUTO gateways still start.
         	if (mode.equalsIgnoreCase("AUTO")) {
				try {
	            	startEventGateway(gwID);
				}
				catch(Exception ex) {
					// ignore start errors, the eventlog records the error
				}
         	}
	  	}
	}

	/**
	* Method verifyClass
	*
	* @param javaclass A string representation of the Java class that
	* implements the Gateway interface.
	* @return the loaded java class or a ServiceRuntimeException if the
	* class cannot be found
	*/
	private Class verifyClass(final String javaClass) throws ServiceRuntimeException
	{
		try {
			// Gateway classes load through the context class loader. Under a security manager the
			// load runs privileged.
			final ClassLoader cl = Thread.currentThread().getContextClassLoader();
			final String classname = javaClass;
			Class impl;
			
			if (System.getSecurityManager() == null) {
				impl = cl.loadClass(classname);
			}
			else {
				impl = (Class) AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return cl.loadClass(classname);
					}
				});
			}

    		/*
    		* verify that it implements coldfusion.eventgateway.Gateway
    		*/
			Class GatewayInterface = (gatewayInterface == null) 
					? (gatewayInterface = loadClassByName("coldfusion.eventgateway.Gateway"))
					: gatewayInterface;
			
			// Rejects any class that does not implement coldfusion.eventgateway.Gateway before it
			// is stored or instantiated.
			if (!GatewayInterface.isAssignableFrom(impl)) {
				throw new ServiceRuntimeException(RB.getString(this, "EventService.MustImplement", javaClass));			}
			return impl;
		}
		catch (PrivilegedActionException e) {
			Exception t = e.getException();
			if ( t instanceof ClassNotFoundException ) {
    			throw new ServiceRuntimeException(RB.getString(this, "EventService.ClassNotFound", javaClass));
    		}
			else
				throw new ServiceRuntimeException(t);
		}
		catch (ServiceRuntimeException sre) {
			throw sre;
		}
		catch (Throwable th) {
    		// Any other failure, including the NoClassDefFoundError from loadClassByName, is
    		// reported as class-not-found.
    		throw new ServiceRuntimeException(RB.getString(this, "EventService.ClassNotFound", javaClass));
		}
	}

	/**
	* Method setSettings
	*
   	* @param settings  the configuration map containing the gateways, global and instances entries
   	*/
	private void setSettings(Map settings)
   	{
		LicenseService ls = ServiceFactory.getLicenseService();
		// Without a license the service stays disabled and the gateway maps are left unpopulated.
		if ( !ls.allowEventService() ) {
			bEventService = false;
			bNotLicensed = true;
			return;
		}

		gateways = (Vector)settings.get("GATEWAYS");
		global = (ConfigMap)settings.get("GLOBAL");
		instances = (Vector) settings.get("INSTANCES");
		// A missing ENABLEEVENTGATEWAYSERVICE entry means disabled.
		bEventService = (global.get("ENABLEEVENTGATEWAYSERVICE")!=null)? ((Boolean)global.get("ENABLEEVENTGATEWAYSERVICE")).booleanValue() : false;
		threadpoolsize = (global.get("THREADPOOLSIZE")!=null)? ((Number)global.get("THREADPOOLSIZE")).intValue() : threadpoolsize;
		maxqueuesize = (global.get("MAXQUEUESIZE")!=null)? ((Number)global.get("MAXQUEUESIZE")).intValue() : maxqueuesize;
		/* for imquickstart */
		jigid = (global.get("JIGID")!=null)? (String)global.get("JIGID") : null;

		/* populate the gateways gatewayType_map */
		for (Enumeration e = gateways.elements(); e.hasMoreElements(); ) {
	    	ConfigMap gateway = (ConfigMap)e.nextElement();
	    	gatewayType_map.put(gateway.get("TYPE"), gateway);
		}

		/* populate the gateways instance_map */
		for (Enumeration e = instances.elements(); e.hasMoreElements(); ) {
	    	ConfigMap instance = (ConfigMap)e.nextElement();
	    	instance_map.put(instance.get("GATEWAYID"), instance);
		}

		/* Developer Edition has a threadpool size of 1
		 * and a max queue size of 10
		 */
		if (ls.isDeveloper()) {
			bDeveloperEdition = true;
			threadpoolsize = 1;
			maxqueuesize = 10;
		}
   	}

	/** activate the jbuddy gateway */
	private void AJIG(String rd)
	{
		try {
			final String certPath = rd+System.getProperty("file.separator")+"lib"+System.getProperty("file.separator")+"thawte_premium_server_ca.cer";
			boolean bSelfIntegrityChecking;

			// The certificate file must exist in either branch. Without a security manager a
			// missing file is logged; with one it just yields false.
			if (System.getSecurityManager() == null) {
					File trustedCertFile = new File(certPath);
						if (!trustedCertFile.exists()) {
						if ( eventLog != null )
							((Category)eventLog).error(RB.getString(this, "EventService.InvalidIMLicense"));
						return;
					}
			
					bSelfIntegrityChecking = SignedJarVerifier.selfIntegrityChecking((iGatewayClass == null) 
							? (iGatewayClass = loadClassByName("com.zion.jbuddy.IGateway"))
							: iGatewayClass,
							SignedJarVerifier.getTrustedCA(certPath, cert_checksum), 
							trustedSubject);
			}
			else {
				bSelfIntegrityChecking = 
					((Boolean) AccessController.doPrivileged(
						new PrivilegedAction() {
							boolean b = false;

						public Object run() {
							File trustedCertFile = new File(certPath);
							if (!trustedCertFile.exists()) {
								return Boolean.FALSE;
							}
							b = SignedJarVerifier.selfIntegrityChecking(
								(iGatewayClass == null) 
								? (iGatewayClass = loadClassByName("com.zion.jbuddy.IGateway"))
								: iGatewayClass,
								SignedJarVerifier.getTrustedCA(certPath, cert_checksum), 
								trustedSubject);

							return new Boolean(b);
						}
					})).booleanValue();
				}
				
            
			// Activation needs both a passing integrity check and a JIGID entry in the globals.
			if (!bSelfIntegrityChecking || jigid == null) {
				if ( eventLog != null )
					((Category)eventLog).error(RB.getString(this, "EventService.InvalidIMLicense"));
				return;
			}

      		// The stored JIGID is URL-decoded before it is decrypted.
      		String lic = CFPage.Decrypt(URLDecoder.decode(jigid), sd);
      		if (lic != null) {
    			boolean bResult = IClientFactory.useLicense(50, 
					"Sample Vendor Corp", 
				lic);
            
            	if (bResult == false) {
					if ( eventLog != null )
               			((Category)eventLog).info(RB.getString( this, "EventService.InvalidIMLicense") );
				}
				else {
					bJigid = true;
				}
      	  	}
			else {
				if ( eventLog != null ) {
					((Category)eventLog).error(RB.getString(this, "EventService.InvalidIMLicense"));
				}
			}
		} catch (Exception e) {
			if ( eventLog != null )
				((Category)eventLog).error( RB.getString(this, "EventService.ErrorActivatingIMLicense", e.toString()));
		}
	}

	/**
	* this is where the edition console will display the EventGatewayService
	* name/value pairs with appropriate labels for the menu entries
    */
	public Map getResourceBundle() {
		// Built once and cached. Each keys, types and formats list is matched by position, so all
		// three must stay in the same order.
		if ( rb == null ) {
			rb = new HashMap();
			rb.put("configuration.keys","gateways,global,instances");
			rb.put("configuration.types","java.util.Vector,coldfusion.server.ConfigMap,java.util.Vector");
			rb.put("configuration.formats","coldfusion.server.MapFormatter,coldfusion.server.MapFormatter,coldfusion.server.MapFormatter");

			rb.put("global.keys","threadpoolsize,enableeventgatewayservice,maxqueuesize,jigid");
			rb.put("global.types","java.lang.Integer,java.lang.Boolean,java.lang.Integer,java.lang.String");
			rb.put("global.formats","coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter");	
			
			rb.put("gateways.keys","");
			rb.put("gateways.types","java.util.Vector");
			rb.put("gateways.formats","coldfusion.server.MapFormatter");
			
			rb.put("gateways.value","gateway");
			rb.put("gateway.keys","type,starttimeout,description,killontimeout,class");
			rb.put("gateway.types","java.lang.String,java.lang.Integer,java.lang.String,java.lang.Boolean,java.lang.String");
			rb.put("gateway.formats","coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");	
			
			rb.put("instances.keys","");
			rb.put("instances.types","java.util.Vector");
			rb.put("instances.formats","coldfusion.server.MapFormatter");

			rb.put("instances.value","instance");
			rb.put("instance.keys","configurationpath,gatewayid,type,cfcpaths,mode");
			rb.put("instance.types","java.lang.String,java.lang.String,java.lang.String,coldfusion.server.ConfigMap,java.lang.String");
			rb.put("instance.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.MapFormatter,coldfusion.server.StringFormatter");
		}

		return rb;
	}

	static Class stringClass, gatewayInterface, iGatewayClass;

	static Class loadClassByName (String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			// Converting to an Error means catch (Exception) blocks do not see it. Only the
			// Throwable handlers catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	****************************************************************
	 * GatewayStarter helper class.
     ****************************************************************
	 */
	private static class GatewayStarter extends Thread
	{
		private Gateway gateway = null;
		private boolean bStart = false;
		private Timer timer = null;
		private int timeout = 30;
		private boolean bKillOnTimeOut = false;
		private final EventServiceImpl eventService;

		public GatewayStarter( final EventServiceImpl eventService, Gateway g, int t, boolean b )
		{
			this.eventService = eventService;
			gateway = g;
			timer = new Timer();
			timeout = t;
			bKillOnTimeOut = b;
			// The timer fires once, timeout seconds after construction, not after run() begins.
			// Example: a timeout of 30 schedules the task at 30 * 1000 = 30000 ms.
			timer.schedule( new TimeoutTask(this, this), timeout * 1000 );
		}

		public void run()
		{
			((Category)eventLog).info(RB.getString(this, "EventService.StartingGW", 
				gateway.getGatewayID(),	gateway.getClass().getName()));
	 		try {		
				gateway.start();
				setStart(true);
         	} catch (Exception ex) {
		 		eventLog.error(ex);
	 		}

			// The timer is cancelled whether start() returned or threw, so a start that ends early
			// in either way never produces a timeout warning.
			timer.cancel();
		}

		private synchronized void setStart(boolean b)
		{
			bStart = b;
		}

		private synchronized boolean getStart()
		{
			return bStart;
		}

		static class TimeoutTask extends TimerTask {
			private GatewayStarter gs = null;
			private final GatewayStarter gatewayStarter;

			public TimeoutTask(GatewayStarter gatewayStarter, GatewayStarter gs) {
				this.gatewayStarter = gatewayStarter;
				this.gs = gs;
			}

			public void run() {
				// Warn only if start() has not finished by the deadline. The flag is read through
				// the synchronized getter so the timer thread sees the starter thread's write.
				if ( !gs.getStart() ) {
					String gwString = gatewayStarter.gateway.getGatewayID() + " (" +
						gatewayStarter.gateway.getClass().getName() + ")";
					((Category)eventLog).warn(RB.getString(this, "EventService.Timeout", gwString, Integer.toString(gatewayStarter.timeout) ));
					if ( gatewayStarter.bKillOnTimeOut ) {
						// interrupt() only sets the starter thread's interrupt flag. The gateway's
						// start() has to notice it for the start to actually stop.
						gs.interrupt();
						((Category)eventLog).warn(RB.getString(this, "EventService.Interrupted", 
							gwString));
					}
				}
				// Cancelling here ends the Timer's own thread after its single run, so each
				// GatewayStarter leaves no timer thread behind.
				gatewayStarter.timer.cancel();
			}
		}
	}
}
