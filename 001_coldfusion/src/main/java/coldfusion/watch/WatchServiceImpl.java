package coldfusion.watch;

import coldfusion.log.CFLogs;
import coldfusion.server.ConfigMap;
import coldfusion.server.LicenseService;
import coldfusion.server.LoggingService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.WatchService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchServiceImpl extends ServiceBase implements WatchService, Watcher.Listener {

    private Watcher watcher = null;
    private String configDir = "";
    private File configFile = null;
    private ConfigMap settings;
    private long interval = 2 * 60;
    private boolean watchEnabled = false;
    private String watchExtensions = null;
    private List listeners;

    public WatchServiceImpl(File wconfig, String directory) {
        configDir = directory;
        configFile = wconfig;
        listeners = new ArrayList();
    }

    @Override
    public void start() throws ServiceException {
        super.start();

        // settings is assigned only in load(), so load() must have run before start() or this
        // throws.
        settings.setConfigMapListener(this);

        if (isWatchEnabled()) {
            startWatcher();
        }
    }

    @Override
    public void stop() throws ServiceException {
        super.stop();
        if (watcher != null) {
            watcher.stop();
        }
    }

    @Override
    public void load() throws ServiceException {
        try {
            // Replaces the whole map. An existing Watcher is pushed the new interval and
            // extensions, but not the enabled flag.
            settings = (ConfigMap) deserialize(configFile);
            if (watcher != null) {
                watcher.setInterval(getInterval());
                watcher.setExtensions(getWatchExtensions());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(ex);
        }
    }

    @Override
    public void store() throws ServiceException {
        serialize(settings, configFile);
    }

    public void store(Object key, Object value, Object oldValue, boolean broadCast) throws ServiceException {
        serialize(settings, configFile, broadCast, key, value, oldValue);
    }

    /**
     * Before the Watcher exists, listeners are held locally and handed over in startWatcher().
     */
    public void addListener(Watcher.Listener listener) {
        if (watcher != null) {
            watcher.addListener(listener);
        } else {
            listeners.add(listener);
        }
    }

    public void removeListener(Watcher.Listener listener) {
        if (watcher != null) {
            watcher.removeListener(listener);
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * Ignored while no Watcher exists; such directories are not queued.
     */
    public void addWatchedDirectory(String watchedDirectory) {
        if (watcher != null) {
            watcher.addWatchedDirectory(watchedDirectory);
        }
    }

    public void setSettings(Map settings) throws ServiceException {
        // The map is written to disk first and then read back, so the in-memory settings always
        // match what was stored.
        serialize(settings, configFile);
        load();
    }

    public Map getSettings() {
        return settings;
    }

    public long getInterval() {
        // Only a Number is accepted. Any other type leaves the previous value, which defaults to
        // 120 seconds.
        Object interval = settings.get("watch.interval");
        if (interval != null && interval instanceof Number)
            this.interval = ((Number) interval).longValue();
        return this.interval;
    }

    public void setInterval(long pollInterval) {
        this.interval = pollInterval;
        settings.put("watch.interval", new Long(pollInterval));
        if (watcher != null) {
            watcher.setInterval(interval);
        }
    }

    public String getWatchExtensions() {
        // Only "watch.extensions" is read here. A missing key keeps the last value, which may be
        // null.
        if (settings.get("watch.extensions") != null) {
            watchExtensions = settings.get("watch.extensions").toString();
        }
        return watchExtensions;
    }

    public void setWatchExtensions(String watchExtensions) {
        this.watchExtensions = watchExtensions;
        settings.put("watch.watchExtensions", watchExtensions);
        if (watcher != null) {
            watcher.setExtensions(this.watchExtensions);
        }
    }

    public boolean isWatchEnabled() {
        Object enabled = settings.get("watch.watchEnabled");
        if (enabled != null) {
            // Any value is parsed as text, so anything other than "true" (case-insensitive)
            // disables watching.
            watchEnabled = Boolean.valueOf(enabled.toString()).booleanValue();
        }
        return watchEnabled;
    }

    public void setWatchEnable(boolean watchEnabled) {
        this.watchEnabled = watchEnabled;
        settings.put("watch.watchEnabled", Boolean.valueOf(watchEnabled));
        // Errors from starting or stopping are logged, not thrown, so the setting is still saved
        // in the map.
        if (watchEnabled) {
            try {
                startWatcher();
            } catch (ServiceException e) {
                CFLogs.SERVER_LOG.error(e);
            }
        } else {
            if (watcher != null) {
                try {
                    watcher.stop();
                } catch (ServiceException e) {
                    CFLogs.SERVER_LOG.error(e);
                }
            }
        }
    }

    private void startWatcher() throws ServiceException {
        if (watcher == null) {
            // Built lazily on first enable, so the interval and extensions come from the loaded
            // settings at that moment.
            watcher = new Watcher(configDir, getInterval(), this, getWatchExtensions());

            // Listeners registered before any Watcher existed were queued here. They are moved
            // over once, and the queue is cleared so a later restart does not add them twice.
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    Watcher.Listener listener = (Watcher.Listener) listeners.get(i);
                    watcher.addListener(listener);
                }
                listeners.clear();
            }
        }
        // Runs on every call, including re-enabling after a stop, which reuses the same Watcher
        // and its directory snapshot.
        watcher.start();
    }

    /**
     * Watcher.Listener callback.
     */
    public boolean isInterested(File modifiedFile) {
        // Matches on the file name only, ignoring case and directory, so a file with the same name
        // in any watched directory counts.
        return modifiedFile.getName().equalsIgnoreCase(configFile.getName());
    }

    /**
     * Turns on watching for the logging, security and license services and has each register
     * itself.
     */
    public void registerServices() {
        LoggingService loggingService = ServiceFactory.getLoggingService();
        loggingService.setEnableWatch(true);
        loggingService.registerWithWatchService();

        SecurityService securityService = ServiceFactory.getSecurityService();
        securityService.setEnableWatch(true);
        securityService.registerWithWatchService();

        LicenseService licenseService = ServiceFactory.getLicenseService();
        licenseService.setEnableWatch(true);
        licenseService.registerWithWatchService();
    }
}
