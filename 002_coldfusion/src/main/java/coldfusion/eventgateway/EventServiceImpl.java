/*
 * Manages event gateways: it loads the gateway types, gateway instances and global settings from a
 * serialized configuration file, then builds lookup maps from them and keeps both in step on every
 * change. On start it initializes the shared request dispatcher and handler, then starts each
 * instance whose mode is AUTO. Each start resolves the type's class, builds the gateway by
 * reflection, wires its CFC listener paths and calls its start method on a separate GatewayStarter
 * thread, which a timer watches for a timeout. Per-gateway runtime state and event counters live
 * in GatewayInfo objects keyed by gateway ID.
 */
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
import com.zion.jbuddy.IGateway;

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

import coldfusion.eventgateway.SMSTestSimulator;

public class EventServiceImpl extends ServiceBase implements EventGatewayService {
   /**
    * Configuration file that load deserializes from and store serializes to; the constructor also
    * registers it as the watch file.
    */
   private File _configFile = null;
   private static coldfusion.log.Logger eventLog = null;
   /**
    * Master switch read from the GLOBAL section. Nearly every public gateway operation does
    * nothing, or returns the value used for an absent gateway, while it is false.
    */
   private static boolean bEventService = true;
   /**
    * The whole deserialized configuration; its GATEWAYS, GLOBAL and INSTANCES entries are the same
    * objects held in the three fields below, so edits through them change what store writes.
    */
   private static ConfigMap settings;
   private static Vector gateways;
   private static Vector instances;
   private static ConfigMap global;
   /**
    * Dispatcher and handler are static and shared by every gateway; startEventBackendHandlers must
    * initialize them before any gateway starts.
    */
   private static EventRequestDispatcher reqDispatcher = new EventRequestDispatcher();
   private static EventRequestHandler eventReqHandler = new EventRequestHandler();
   /**
    * Defaults for the pool and queue sizes, used only when GLOBAL has no value; setSettings then
    * clamps them to the edition limits below.
    */
   private static int threadpoolsize = 5;
   private static int devloperThreadLimit = 1;
   private static int standardThreadLimit = 1;
   private static int maxqueuesize = 25000;
   private static int devloperQueueLimit = 10;
   /**
    * Encoded license string taken from GLOBAL's JIGID entry; initializeJBuddyIMGateway turns it
    * into a license and sets bJigid on success.
    */
   private static String jigid = null;
   private static boolean bJigid = false;
   private static final long cert_checksum = 1445857997L;
   private static final String trustedSubject = "Zion Software, LLC";
   private static boolean bDeveloperEdition = false;
   private static boolean bStandardEdition = false;
   /**
    * Type name to type ConfigMap, built from the gateways vector; each type registration or
    * removal must change both together.
    */
   private static FastHashtable gatewayType_map = new FastHashtable();
   /**
    * Gateway ID to instance ConfigMap, mirroring the instances vector.
    */
   private static FastHashtable instance_map = new FastHashtable();
   /**
    * Gateway ID to GatewayInfo for gateways that have been allocated; it holds the live object and
    * its in/out counters.
    */
   private static FastHashtable gwinfo_map = new FastHashtable();
   /**
    * Marker replaced by rootdir in CFC and configuration paths; its length of 12 is skipped when
    * the rest of the path is appended.
    */
   private final String rootDirPattern = "{cf.rootdir}";
   private final int rootDirLen = "{cf.rootdir}".length();
   private String rootdir = null;
   /**
    * Lifecycle code reported by getStatus: start sets 2, then 4 on success or 16 on failure or
    * when disabled; stop sets 8, then 16.
    */
   private int status;
   private SMSTestSimulator smsTestServer;
   private static final String USERSFILE = "sms-test-users.txt";
   private static final String sd = "DECRYPTION_KEY_PLACEHOLDER";
   private boolean jbuddyIMGatewayInitialized;

    /**
     * Only records the file and root directory and gets the event logger; nothing is read until
     * load runs.
     */
    public EventServiceImpl(File f, String rd) {
        this.status = 1;
        this.smsTestServer = null;
        this.jbuddyIMGatewayInitialized = false;
        this._configFile = f;
        this.rootdir = rd;
        this.status = 16;
        eventLog = ServiceFactory.getLoggingService().getLogger("coldfusion.event");
        this.setWatchFile(this._configFile);
    }

    /**
     * Calls the base start, initializes the dispatcher and handler, starts the AUTO gateways and
     * only then turns on file watching. Any failure leaves status at 16 and is rethrown wrapped in
     * a ServiceException.
     */
    public void start() throws ServiceException {
        this.status = 2;

        try {
            super.start();
            if (bEventService) {
                this.startEventBackendHandlers();
                this.startEventGateways();
                this.setEnableWatch(true);
                this.registerWithWatchService();
                this.status = 4;
            } else {
                eventLog.info(RB.getString(this, "EventService.Disabled"));
                this.status = 16;
            }
        } catch (Throwable ex) {
            if (eventLog != null) {
                eventLog.debug(ex);
            }

            this.status = 16;
            throw new ServiceException(ex);
        }
    }

    /**
     * Stops every gateway that has a GatewayInfo, unregisters the file watch and clears
     * bEventService, so later gateway calls do nothing until start runs again.
     */
    public void stop() throws ServiceException {
        this.status = 8;
        if (bEventService) {
            Enumeration e = gwinfo_map.keys();
            eventLog.info(RB.getString(this, "EventService.StoppingGateways"));

            while(e.hasMoreElements()) {
                GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(e.nextElement());
                this.stopEventGateway(gwInfo.getGw().getGatewayID());
            }

            this.unregisterWithWatchService();
            bEventService = false;
        }

        this.status = 16;
    }

    /**
     * setSettings must run before global is used, because it assigns global from the file. If
     * clamping to the edition limits changed any value, the file is rewritten at once.
     */
    public void load() throws ServiceException {
        try {
            settings = (ConfigMap)deserialize(this._configFile);
            settings.init(this, "configuration");
            if (this.setSettings(settings)) {
                this.store();
            }

            settings.setConfigMapListener(this);
            global.setConfigMapListener(this);
        } catch (Throwable ex) {
            throw new ServiceException(ex);
        }
    }

    /**
     * Re-runs setSettings so the lookup maps and clamped sizes match settings, then writes the
     * file and clears the change mark.
     */
    public void store() throws ServiceException {
        this.setSettings(settings);
        serialize(settings, this._configFile);
        settings.setUnchanged();
    }

    public EventRequestHandler getEventRequestHandler() {
        return eventReqHandler;
    }

    public EventRequestDispatcher getEventRequestDispatcher() {
        return reqDispatcher;
    }

    /**
     * Each call wraps the shared event logger in a new Logger.
     */
    public Logger getLogger() {
        return new Logger(eventLog);
    }

    /**
     * Wraps the named user log from the logging service.
     */
    public Logger getLogger(String logfile) {
        LogService logService = (LogService)ServiceFactory.getLoggingService();
        return new Logger(logService.getUserLog(logfile));
    }

    public int getStatus() {
        return this.status;
    }

    public Map getSettings() {
        return settings;
    }

    /**
     * Returns the live instances vector, not a copy, so callers see later registrations.
     */
    public Vector getGateways() {
        return instances;
    }

    public Map getGatewayInfo(String gwID) {
        return (Map)instance_map.get(gwID);
    }

    /**
     * Returns the live gateway types vector.
     */
    public Vector getGatewayTypes() {
        return gateways;
    }

    public Map getGatewayTypeInfo(String type) {
        return (Map)gatewayType_map.get(type);
    }

    public Map getGlobals() {
        return global;
    }

    /**
     * Records the flag in GLOBAL first, then starts or stops the service only if the flag differs
     * from the current state; a repeated call is a no-op apart from the put.
     */
    public synchronized void setEnable(boolean bEnable) throws ServiceException {
        global.put("ENABLEEVENTGATEWAYSERVICE", bEnable ? Boolean.TRUE : Boolean.FALSE);
        if (bEventService && !bEnable) {
            this.stop();
        } else if (bEnable && !bEventService) {
            this.start();
        }

    }

    /**
     * Edition limits win over the request: in developer edition a request for 8 threads becomes 1.
     * The value is stored in GLOBAL but reaches the dispatcher only at its next init.
     */
    public synchronized void setThreadpoolsize(int size) {
        if (bDeveloperEdition && size > devloperThreadLimit) {
            size = devloperThreadLimit;
        }

        if (bStandardEdition && size > standardThreadLimit) {
            size = standardThreadLimit;
        }

        threadpoolsize = size;
        global.put("THREADPOOLSIZE", new Integer(threadpoolsize));
    }

    /**
     * Only developer edition caps the queue, at 10; standard edition keeps any size, so 500 stays
     * 500.
     */
    public synchronized void setMaxqueuesize(int size) {
        if (bDeveloperEdition && size > devloperQueueLimit) {
            size = devloperQueueLimit;
        }

        maxqueuesize = size;
        global.put("MAXQUEUESIZE", new Integer(maxqueuesize));
    }

    /**
     * Unknown IDs throw. DISABLED instances are skipped silently, and every other mode starts even
     * if manual. Both the start timeout and the kill flag come from the type's ConfigMap.
     */
    public void startEventGateway(String gwID) throws ServiceRuntimeException {
        if (bEventService) {
            ConfigMap instance = (ConfigMap)instance_map.get(gwID);
            if (instance == null) {
                throw new ServiceRuntimeException(RB.getString(this, "EventService.UnknownGateway", gwID));
            } else {
                String mode = (String)instance.get("MODE");
                String type = (String)instance.get("TYPE");
                ConfigMap gateway = (ConfigMap)gatewayType_map.get(type);
                int starttimeout = ((Number)gateway.get("STARTTIMEOUT")).intValue();
                boolean bKillOnTimeOut = (Boolean)gateway.get("KILLONTIMEOUT");
                if (!mode.equalsIgnoreCase("DISABLED")) {
                    try {
                        Gateway gw = this.allocateEventGateway(gwID);
                        if (gw != null) {
                            GatewayInfo gwInfo = new GatewayInfo(gw, type);
                            // The GatewayInfo is registered before the start thread runs, so stop,
                            // status and counter calls find the gateway while it is still
                            // starting.
                            gwinfo_map.put(gwID, gwInfo);
                            this.configureListeners(gwID, gw);
                            // Starting happens on its own thread, so this method returns without
                            // waiting for the gateway's start to finish.
                            EventServiceImpl.GatewayStarter gs = this.new GatewayStarter(gw, starttimeout, bKillOnTimeOut);
                            gs.start();
                        }

                    } catch (Exception ex) {
                        eventLog.error(ex);
                        // ServiceRuntimeExceptions pass through as they are, and other exceptions
                        // are wrapped; either way the error is logged first.
                        if (ex instanceof ServiceRuntimeException) {
                            throw (ServiceRuntimeException)ex;
                        } else {
                            throw new ServiceRuntimeException(ex);
                        }
                    }

                }
            }
        }
    }

    /**
     * Does nothing for IDs that were never allocated. Errors from the gateway's stop are logged,
     * not thrown, and the GatewayInfo stays in the map.
     */
    public void stopEventGateway(String gwID) {
        if (bEventService) {
            GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
            if (gwInfo == null) {
                return;
            }

            Gateway gw = gwInfo.getGw();
            eventLog.info(RB.getString(this, "EventService.StoppingGW", gw.getGatewayID(), gw.getClass().getName()));

            try {
                gw.stop();
            } catch (Exception e) {
                eventLog.error(e);
            }
        }

    }

    /**
     * Delegates to the gateway's own restart; errors are logged only.
     */
    public void restartEventGateway(String gwID) {
        if (bEventService) {
            GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
            if (gwInfo == null) {
                return;
            }

            Gateway gw = gwInfo.getGw();
            eventLog.info(RB.getString(this, "EventService.RestartingGW", gw.getGatewayID(), gw.getClass().getName()));

            try {
                gw.restart();
            } catch (Exception e) {
                eventLog.error(e);
            }
        }

    }

    /**
     * Returns 4 both when the service is off and when no gateway object exists for the ID;
     * otherwise it returns the gateway's own status.
     */
    public int getEventGatewayStatus(String gwID) {
        if (!bEventService) {
            return 4;
        } else {
            Gateway gw = this.getGateway(gwID);
            if (gw != null) {
                return gw.getStatus();
            } else {
                return 4;
            }
        }
    }

    public Gateway getGateway(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        return gwInfo == null ? null : gwInfo.getGw();
    }

    /**
     * The counter methods are synchronized on this service, so increments from different request
     * threads are not lost; unknown IDs are ignored and read as 0.
     */
    public synchronized void incrementEventsIn(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        if (gwInfo == null) {
            return;
        }

        gwInfo.incount++;
    }

    public synchronized long getEventsIn(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        return gwInfo == null ? 0L : gwInfo.incount;
    }

    public synchronized void resetEventsIn(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        if (gwInfo == null) {
            return;
        }

        gwInfo.incount = 0L;
    }

    public synchronized void incrementEventsOut(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        if (gwInfo == null) {
            return;
        }

        gwInfo.outcount++;
    }

    public synchronized long getEventsOut(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        return gwInfo == null ? 0L : gwInfo.outcount;
    }

    public synchronized void resetEventsOut(String gwID) {
        GatewayInfo gwInfo = (GatewayInfo)gwinfo_map.get(gwID);
        if (gwInfo == null) {
            return;
        }

        gwInfo.outcount = 0L;
    }

    /**
     * Returns the live GatewayInfo, not a snapshot; its counters keep changing after the call.
     */
    public synchronized GatewayInfo getGatewayStats(String gwID) {
        return (GatewayInfo)gwinfo_map.get(gwID);
    }

    /**
     * The mode check ignores case and the value is stored upper-cased, so "auto" becomes AUTO. An
     * unknown ID is ignored, yet the map is still marked modified.
     */
    public synchronized void updateGatewayMode(String gwID, String startup) {
        String mode = startup.toUpperCase();
        if (!mode.equals("AUTO") && !mode.equals("MANUAL") && !mode.equals("DISABLED")) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.BadMode", startup));
        } else {
            Object entry = instance_map.get(gwID);
            if (entry != null) {
                ((ConfigMap)entry).put("MODE", mode);
            }

            this.mapModified();
        }
    }

    /**
     * verifyClass runs first, so a class that cannot load or does not implement Gateway throws
     * before any map changes. Registering an existing name replaces it in both the map and the
     * vector.
     */
    public synchronized void registerGatewayType(String typeName, String description, String javaClass, int timeout, boolean kill) throws ServiceRuntimeException {
        this.verifyClass(javaClass);
        Object entry = gatewayType_map.get(typeName);
        if (entry != null) {
            gatewayType_map.remove(typeName);
            gateways.remove(entry);
        }

        ConfigMap gw = new ConfigMap();
        gw.put("TYPE", typeName);
        gw.put("DESCRIPTION", description);
        gw.put("CLASS", javaClass);
        gw.put("STARTTIMEOUT", new Integer(timeout));
        gw.put("KILLONTIMEOUT", Boolean.valueOf(kill));
        gatewayType_map.put(typeName, gw);
        gateways.add(gw);
        this.mapModified();
    }

    /**
     * Every CFC path must name an existing file before anything is stored, so one missing file
     * rejects the whole registration. The stored vector keeps the raw paths with any rootdir
     * marker.
     */
    public synchronized void registerGateway(String gwID, String type, String config, String[] cfcpaths, String startup) throws ServiceRuntimeException {
        String mode = startup.toUpperCase();
        if (!mode.equals("AUTO") && !mode.equals("MANUAL") && !mode.equals("DISABLED")) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.BadMode", startup));
        } else {
            Vector cfcs = new Vector(cfcpaths.length);

            for(int i = 0; i < cfcpaths.length; ++i) {
                String path = cfcpaths[i];
                cfcs.add(path);
                // Text before the marker is dropped: with rootdir /opt/cf, "{cf.rootdir}/gw/a.cfc"
                // becomes "/opt/cf/gw/a.cfc" for the existence check only.
                if (path.indexOf("{cf.rootdir}") != -1) {
                    path = this.rootdir + path.substring(path.indexOf("{cf.rootdir}") + this.rootDirLen);
                }

                File f = new File(path);
                if (!f.exists() || !f.isFile()) {
                    throw new ServiceRuntimeException(RB.getString(this, "EventService.missingCFC", path));
                }
            }

            // Re-registering an ID goes through removeGateway, which stops a running gateway and
            // drops its counters and listener paths before the new config is added.
            Object entry = instance_map.get(gwID);
            if (entry != null) {
                this.removeGateway(gwID);
            }

            ConfigMap gw = new ConfigMap();
            gw.put("GATEWAYID", gwID);
            gw.put("TYPE", type);
            gw.put("CONFIGURATIONPATH", config);
            gw.put("CFCPATHS", cfcs);
            gw.put("MODE", mode);
            instance_map.put(gwID, gw);
            instances.add(gw);
            this.mapModified();
        }
    }

    /**
     * Every instance of the type is removed, each through removeGateway, before the type itself is
     * removed from the map and the vector.
     */
    public synchronized void removeGatewayType(String type) throws ServiceRuntimeException {
        ConfigMap typeInfo = (ConfigMap)gatewayType_map.get(type);
        if (typeInfo == null) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.UnknownType", type));
        } else {
            Enumeration e = instance_map.elements();

            // Remove every gateway instance of this type before the type itself.
            while(e.hasMoreElements()) {
                ConfigMap configMap = (ConfigMap)e.nextElement();
                if (type.equals(configMap.get("TYPE"))) {
                    this.removeGateway((String)configMap.get("GATEWAYID"));
                }
            }

            gatewayType_map.remove(type);
            gateways.remove(typeInfo);
            this.mapModified();
        }
    }

    /**
     * Only a gateway whose status is 2 is stopped first. The entry is then removed from all three
     * maps and from the handler's CFC paths, so a later start needs a new registerGateway.
     */
    public synchronized void removeGateway(String gwID) throws ServiceRuntimeException {
        Map gwConfig = (Map)instance_map.get(gwID);
        if (gwConfig == null) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.UnknownGateway", gwID));
        } else {
            GatewayInfo gwinfo = (GatewayInfo)gwinfo_map.get(gwID);
            if (gwinfo != null && gwinfo.getGw().getStatus() == 2) {
                this.stopEventGateway(gwID);
            }

            instance_map.remove(gwID);
            instances.remove(gwConfig);
            gwinfo_map.remove(gwID);
            eventReqHandler.removeCFCPaths(gwID);
            this.mapModified();
        }
    }

    public String[] getGatewayCFCListeners(String gwID) {
        return eventReqHandler.getCFCPaths(gwID);
    }

    /**
     * The gateway must already be allocated, not just registered. cfcs is copied before the loop,
     * so the config keeps the marker form while the gateway and handler get canonical expanded
     * paths. The caller's array is changed in place.
     */
    public synchronized void setCFCListeners(String gwID, String[] listeners) {
        Gateway gateway = this.getGateway(gwID);
        if (gateway == null) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.UnknownGateway", gwID));
        } else {
            Vector cfcs = new Vector(Arrays.asList(listeners));
            for(int i = 0; i < listeners.length; ++i) {
                if (listeners[i].indexOf("{cf.rootdir}") != -1) {
                    String cfcPath = this.rootdir + listeners[i].substring(listeners[i].indexOf("{cf.rootdir}") + this.rootDirLen);

                    try {
                        listeners[i] = (new File(cfcPath)).getCanonicalPath();
                    } catch (IOException ex) {
                        eventLog.error(ex);
                        throw new ServiceRuntimeException(ex);
                    }
                }
            }

            gateway.setCFCListeners(listeners);
            eventReqHandler.setCFCPaths(gwID, listeners);
            ConfigMap gwCfg = (ConfigMap)instance_map.get(gwID);
            gwCfg.put("CFCPATHS", cfcs);
            this.mapModified();
        }
    }

    /**
     * Runs privileged so that file and socket access is allowed under a security manager. The
     * simulator object is created once and reused on later calls, with the users file under
     * rootdir/lib and output in the log directory.
     */
    public void startSMSTestServer(final int port) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                if (EventServiceImpl.this.smsTestServer == null) {
                    EventServiceImpl.this.smsTestServer = new SMSTestSimulator();
                }

                String usersfile = EventServiceImpl.this.rootdir + File.separatorChar + "lib" + File.separatorChar + USERSFILE;
                String logdir = ((LogService)ServiceFactory.getLoggingService()).getLogDirectory() + File.separatorChar;

                try {
                    EventServiceImpl.this.smsTestServer.start(port, usersfile, logdir);
                } catch (IOException e) {
                    // After a failed start the simulator is stopped to release anything it opened;
                    // an error from that stop is ignored so the start error is the one reported.
                    try {
                        EventServiceImpl.this.smsTestServer.stop();
                    } catch (IOException stopEx) {
                    }

                    throw new ServiceRuntimeException(RB.getString(this, "EventService.cantstartSMStest"), e);
                }

                return null;
            }
        });
        eventLog.info(RB.getString(this, "EventService.StartedSMStest"));
    }

    /**
     * Does nothing if no simulator was ever created; the object is kept, so a later start reuses
     * it.
     */
    public void stopSMSTestServer() {
        if (this.smsTestServer != null) {
            try {
                this.smsTestServer.stop();
            } catch (IOException e) {
                throw new ServiceRuntimeException(RB.getString(this, "EventService.cantstopSMStest"), e);
            }

            eventLog.info(RB.getString(this, "EventService.StoppedSMStest"));
        }

    }

    public boolean isSMSTestRunning() {
        return this.smsTestServer != null && this.smsTestServer.isRunning();
    }

    /**
     * Builds the same expanded, canonical paths that setCFCListeners uses, and hands them to both
     * the gateway and the shared handler. An IOException from canonicalization propagates to
     * startEventGateway, which wraps it.
     */
    private void configureListeners(String gwID, Gateway gw) throws Exception {
        ConfigMap instance = (ConfigMap)instance_map.get(gwID);
        Vector cfc = (Vector)instance.get("CFCPATHS");
        String[] cfc_paths = new String[cfc.size()];

        for(int i = 0; i < cfc.size(); ++i) {
            cfc_paths[i] = (String)cfc.elementAt(i);
            if (cfc_paths[i].indexOf("{cf.rootdir}") != -1) {
                String cfcPath = this.rootdir + cfc_paths[i].substring(cfc_paths[i].indexOf("{cf.rootdir}") + this.rootDirLen);
                cfc_paths[i] = (new File(cfcPath)).getCanonicalPath();
            }
        }

        gw.setCFCListeners(cfc_paths);
        eventReqHandler.setCFCPaths(gwID, cfc_paths);
    }

    /**
     * The class must pass verifyClass again at every start, so a type whose class was removed
     * fails here. The configuration path has the rootdir marker expanded before it is passed to
     * the constructor.
     */
    private Gateway allocateEventGateway(String gwID) throws ServiceRuntimeException {
        if (!bEventService) {
            return null;
        } else {
            ConfigMap instance = (ConfigMap)instance_map.get(gwID);
            String type = (String)instance.get("TYPE");
            String configPath = (String)instance.get("CONFIGURATIONPATH");
            if (configPath.indexOf("{cf.rootdir}") != -1) {
                configPath = this.rootdir + configPath.substring(configPath.indexOf("{cf.rootdir}") + this.rootDirLen);
            }

            ConfigMap gateway = (ConfigMap)gatewayType_map.get(type);
            String gatewayClass = (String)gateway.get("CLASS");
            Class impl = this.verifyClass(gatewayClass);
            Constructor c = null;
            Object[] params = null;

            // Prefer (id, configPath), then (id), else fall back to the no-arg constructor.
            try {
                // Picks the richest public constructor available: (ID, config path), then (ID),
                // and otherwise leaves params null so the no-arg constructor is used.
                Class[] paramTypes = new Class[]{String.class, String.class};
                c = impl.getConstructor(paramTypes);
                params = new Object[]{gwID, configPath};
            } catch (NoSuchMethodException e) {
                try {
                    Class[] paramTypes = new Class[]{String.class};
                    c = impl.getConstructor(paramTypes);
                    params = new Object[]{gwID};
                } catch (NoSuchMethodException nsm) {
                }
            }

            Object gw;
            try {
                if (params != null) {
                    gw = c.newInstance(params);
                } else {
                    gw = impl.newInstance();
                }
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (t instanceof ServiceRuntimeException) {
                    throw (ServiceRuntimeException)t;
                } else {
                    throw new ServiceRuntimeException("", e.getTargetException());
                }
            } catch (Exception ex) {
                throw new ServiceRuntimeException(RB.getString(this, "EventService.CantCreate"), ex);
            }

            // The ID is always set after construction, so gateways built without the ID
            // constructor still know their ID.
            if (gw instanceof Gateway) {
                ((Gateway)gw).setGatewayID(gwID);
                return (Gateway)gw;
            } else {
                return null;
            }
        }
    }

    /**
     * Order matters: the dispatcher's pool and queue sizes are fixed here from the values
     * setSettings left, before any gateway can post events.
     */
    private void startEventBackendHandlers() {
        eventLog.info(RB.getString(this, "EventService.StartingHandlers"));
        reqDispatcher.init(this, threadpoolsize, maxqueuesize);
        eventReqHandler.init(this);
    }

    /**
     * Each AUTO gateway is started on its own; a failure is swallowed here (startEventGateway has
     * already logged it), so one bad gateway does not stop the rest.
     */
    private void startEventGateways() throws Exception {
        eventLog.info(RB.getString(this, "EventService.StartingGateways"));
        Enumeration e = instance_map.keys();

        while(e.hasMoreElements()) {
            String gwID = (String)e.nextElement();
            ConfigMap instance = (ConfigMap)instance_map.get(gwID);
            String mode = (String)instance.get("MODE");
            if (mode.equalsIgnoreCase("AUTO")) {
                try {
                    this.startEventGateway(gwID);
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * Loads through the thread's context class loader, inside a privileged block when a security
     * manager is present. Any load failure becomes a ClassNotFound message, and a class that does
     * not implement Gateway gets its own message.
     */
    private Class verifyClass(final String javaClass) throws ServiceRuntimeException {
        try {
            final ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class impl;
            if (System.getSecurityManager() == null) {
                impl = cl.loadClass(javaClass);
            } else {
                impl = (Class)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        return cl.loadClass(javaClass);
                    }
                });
            }

            if (!Gateway.class.isAssignableFrom(impl)) {
                throw new ServiceRuntimeException(RB.getString(this, "EventService.MustImplement", javaClass));
            } else {
                return impl;
            }
        } catch (PrivilegedActionException e) {
            Exception t = e.getException();
            if (t instanceof ClassNotFoundException) {
                throw new ServiceRuntimeException(RB.getString(this, "EventService.ClassNotFound", javaClass));
            } else {
                throw new ServiceRuntimeException(t);
            }
        } catch (Throwable th) {
            throw new ServiceRuntimeException(RB.getString(this, "EventService.ClassNotFound", javaClass));
        }
    }

    /**
     * Repopulates the static fields and lookup maps from a settings map and returns true only when
     * the edition limits lowered a stored size. Entries are put but never cleared here, so map
     * keys absent from the new settings remain.
     */
    private boolean setSettings(Map settings) {
        boolean dosave = false;
        gateways = (Vector)settings.get("GATEWAYS");
        global = (ConfigMap)settings.get("GLOBAL");
        instances = (Vector)settings.get("INSTANCES");
        // A missing flag counts as disabled.
        bEventService = global.get("ENABLEEVENTGATEWAYSERVICE") != null && (Boolean)global.get("ENABLEEVENTGATEWAYSERVICE");
        threadpoolsize = global.get("THREADPOOLSIZE") != null ? ((Number)global.get("THREADPOOLSIZE")).intValue() : threadpoolsize;
        maxqueuesize = global.get("MAXQUEUESIZE") != null ? ((Number)global.get("MAXQUEUESIZE")).intValue() : maxqueuesize;
        jigid = global.get("JIGID") != null ? (String)global.get("JIGID") : null;
        Enumeration e = gateways.elements();

        while(e.hasMoreElements()) {
            ConfigMap gateway = (ConfigMap)e.nextElement();
            gatewayType_map.put(gateway.get("TYPE"), gateway);
        }

        e = instances.elements();

        while(e.hasMoreElements()) {
            ConfigMap instance = (ConfigMap)e.nextElement();
            instance_map.put(instance.get("GATEWAYID"), instance);
        }

        // Clamp pool and queue sizes to the limits of the licensed edition.
        LicenseService ls = ServiceFactory.getLicenseService();
        int tl = threadpoolsize;
        int ql = maxqueuesize;
        if (ls.isDeveloper()) {
            bDeveloperEdition = true;
            tl = devloperThreadLimit;
            ql = devloperQueueLimit;
        } else if (ls.isStandard()) {
            bStandardEdition = true;
            tl = standardThreadLimit;
        }

        if (threadpoolsize > tl) {
            threadpoolsize = tl;
            global.put("THREADPOOLSIZE", new Integer(threadpoolsize));
            dosave = true;
        }

        if (maxqueuesize > ql) {
            maxqueuesize = ql;
            global.put("MAXQUEUESIZE", new Integer(maxqueuesize));
            dosave = true;
        }

        return dosave;
    }

    /**
     * Runs once per service object: the initialized flag is set at the end even when verification
     * or licensing fails, so a failed attempt is not retried.
     */
    public synchronized void initializeJBuddyIMGateway() {
        if (!this.jbuddyIMGatewayInitialized) {
            String rd = this.rootdir;

            try {
                // The trusted CA certificate is read from rootdir/lib; if it is missing, the
                // method logs and returns before the flag is set.
                final String certPath = rd + System.getProperty("file.separator") + "lib" + System.getProperty("file.separator") + "thawte_premium_server_ca.cer";
                // Verify the IM library's signature before applying its license.
                boolean bSelfIntegrityChecking;
                if (System.getSecurityManager() == null) {
                    File trustedCertFile = new File(certPath);
                    if (!trustedCertFile.exists()) {
                        if (eventLog != null) {
                            eventLog.error(RB.getString(this, "EventService.InvalidIMLicense"));
                        }

                        return;
                    }

                    // Checks that the library that provides IGateway is signed by the expected
                    // subject through a CA matching the fixed checksum; the privileged branch
                    // performs the same check under a security manager.
                    bSelfIntegrityChecking = SignedJarVerifier.selfIntegrityChecking(IGateway.class, SignedJarVerifier.getTrustedCA(certPath, 1445857997L), "Zion Software, LLC");
                } else {
                    bSelfIntegrityChecking = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {
                        boolean b = false;

                        public Object run() {
                            File trustedCertFile = new File(certPath);
                            if (!trustedCertFile.exists()) {
                                return Boolean.FALSE;
                            } else {
                                this.b = SignedJarVerifier.selfIntegrityChecking(IGateway.class, SignedJarVerifier.getTrustedCA(certPath, 1445857997L), "Zion Software, LLC");
                                return this.b;
                            }
                        }
                    });
                }

                // A license is applied only when the signature check passed and jigid is set:
                // jigid is URL-decoded, decrypted with the key in sd, and the result is passed to
                // useLicense with fixed arguments. bJigid becomes true only if useLicense reports
                // success.
                if (bSelfIntegrityChecking && jigid != null) {
                    String lic = CFPage.Decrypt(URLDecoder.decode(jigid), sd);
                    if (lic != null) {
                        boolean bResult = IClientFactory.useLicense(50, "Example Vendor Inc.", lic);
                        if (!bResult) {
                            if (eventLog != null) {
                                eventLog.info(RB.getString(this, "EventService.InvalidIMLicense"));
                            }
                        } else {
                            bJigid = true;
                        }
                    } else if (eventLog != null) {
                        eventLog.error(RB.getString(this, "EventService.InvalidIMLicense"));
                    }
                } else if (eventLog != null) {
                    eventLog.error(RB.getString(this, "EventService.InvalidIMLicense"));
                }
            } catch (Exception e) {
                if (eventLog != null) {
                    eventLog.error(RB.getString(this, "EventService.ErrorActivatingIMLicense", e.toString()));
                }
            }

            this.jbuddyIMGatewayInitialized = true;
        }
    }

    /**
     * Describes the serialized layout for each section: its keys, their Java types and the
     * formatter for each, in the same order. The gateways and instances sections are vectors whose
     * elements use the gateway and instance descriptions. The map is built on first use and
     * cached.
     */
    public Map getResourceBundle() {
        if (rb == null) {
            rb = new HashMap();
            rb.put("configuration.keys", "gateways,global,instances");
            rb.put("configuration.types", "java.util.Vector,coldfusion.server.ConfigMap,java.util.Vector");
            rb.put("configuration.formats", "coldfusion.server.MapFormatter,coldfusion.server.MapFormatter,coldfusion.server.MapFormatter");
            rb.put("global.keys", "threadpoolsize,enableeventgatewayservice,maxqueuesize,jigid");
            rb.put("global.types", "java.lang.Integer,java.lang.Boolean,java.lang.Integer,java.lang.String");
            rb.put("global.formats", "coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter");
            rb.put("gateways.keys", "");
            rb.put("gateways.types", "java.util.Vector");
            rb.put("gateways.formats", "coldfusion.server.MapFormatter");
            rb.put("gateways.value", "gateway");
            rb.put("gateway.keys", "type,starttimeout,description,killontimeout,class");
            rb.put("gateway.types", "java.lang.String,java.lang.Integer,java.lang.String,java.lang.Boolean,java.lang.String");
            rb.put("gateway.formats", "coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");
            rb.put("instances.keys", "");
            rb.put("instances.types", "java.util.Vector");
            rb.put("instances.formats", "coldfusion.server.MapFormatter");
            rb.put("instances.value", "instance");
            rb.put("instance.keys", "configurationpath,gatewayid,type,cfcpaths,mode");
            rb.put("instance.types", "java.lang.String,java.lang.String,java.lang.String,coldfusion.server.ConfigMap,java.lang.String");
            rb.put("instance.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.MapFormatter,coldfusion.server.StringFormatter");
        }

        return rb;
    }

    /**
     * Thread that runs one gateway's start and owns a timer that reports the start as too slow if
     * it has not finished within the timeout.
     */
    private class GatewayStarter extends Thread {
        private Gateway gateway = null;
        private boolean bStart = false;
        private Timer timer = null;
        private int timeout = 30;
        private boolean bKillOnTimeOut = false;

        /**
         * The timer is armed here, not in run, so the timeout counts from construction; a
         * STARTTIMEOUT of 30 schedules the check after 30000 ms.
         */
        public GatewayStarter(Gateway g, int t, boolean b) {
            this.gateway = g;
            this.timer = new Timer();
            this.timeout = t;
            this.bKillOnTimeOut = b;
            this.timer.schedule(new TimeoutTask(this), this.timeout * 1000);
        }

        /**
         * bStart is set only if the gateway's start returns normally; the timer is cancelled
         * whether the start succeeded or threw.
         */
        public void run() {
            EventServiceImpl.eventLog.info(RB.getString(this, "EventService.StartingGW", this.gateway.getGatewayID(), this.gateway.getClass().getName()));

            try {
                this.gateway.start();
                this.setStart(true);
            } catch (Exception e) {
                EventServiceImpl.eventLog.error(e);
            }

            this.timer.cancel();
        }

        /**
         * Accessors are synchronized because the flag is written by the starter thread and read by
         * the timer thread.
         */
        private synchronized void setStart(boolean b) {
            this.bStart = b;
        }

        private synchronized boolean getStart() {
            return this.bStart;
        }

        /**
         * Fires once after the timeout: if the start has not completed, it logs a warning and,
         * when the type allows killing, interrupts the starter thread.
         */
        class TimeoutTask extends TimerTask {
            private EventServiceImpl.GatewayStarter gs = null;

            public TimeoutTask(EventServiceImpl.GatewayStarter gs) {
                this.gs = gs;
            }

            public void run() {
                if (!this.gs.getStart()) {
                    String gwString = GatewayStarter.this.gateway.getGatewayID() + " (" + GatewayStarter.this.gateway.getClass().getName() + ")";
                    EventServiceImpl.eventLog.warn(RB.getString(this, "EventService.Timeout", gwString, Integer.toString(GatewayStarter.this.timeout)));
                    if (GatewayStarter.this.bKillOnTimeOut) {
                        // Interrupt only sets the thread's flag; the start stops early only if the
                        // gateway's start method reacts to interruption.
                        this.gs.interrupt();
                        EventServiceImpl.eventLog.warn(RB.getString(this, "EventService.Interrupted", gwString));
                    }
                }

                // Cancelling after the single run releases the timer's background thread whether
                // or not the start timed out.
                GatewayStarter.this.timer.cancel();
            }
        }
    }
}
