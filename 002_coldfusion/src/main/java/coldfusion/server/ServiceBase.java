/*
 * Gives services a shared lifecycle and file persistence. start looks up a logger, calls the
 * subclass's load and, if watching is enabled, registers for file-change callbacks; stop
 * unregisters. Settings files are read and written as WDDX inside privileged actions, one call at
 * a time per instance, and under a file lock when both this service and the watch service have
 * watching on. Writes keep the previous file as a .bak, which failed reads of neo- files fall back
 * to. The time of the last write lets watch callbacks reload only for files changed after it, and
 * config map changes all funnel into store().
 */
package coldfusion.server;

import coldfusion.log.Logger;
import coldfusion.util.FileLock;
import coldfusion.watch.Watcher;
import coldfusion.wddx.WddxDeserializationException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * ServiceBase is a base class for service APIs.
 * This class provides infrastructure for a service;
 * if you want a Service object without all this
 * extra infrastructure, then implement the Service
 * interface directly.
 *
 */
public abstract class ServiceBase
        implements Service, ConfigMapListener, Watcher.Listener
{
    /**
     * Null when no logging service was available at start; the log helpers then print to standard
     * output.
     */
    private Logger logger;
    protected Map rb;
    /**
     * Modification time of the settings file after this service's latest write, compared against
     * changed files in filesModified.
     */
    private long lastmodified;
    /**
     * Read by start, stop and checkLock, so it must be set before start to take effect.
     */
    private boolean enableWatch;
    private List watchFileList;
    protected List serviceListners;

    public void start()
            throws ServiceException
    {
        try {
            LoggingService logservice = ServiceFactory.getLoggingService();
            logger = logservice.getLogger(getLoggerName());
        }
        catch (Throwable t) {
            // Any Throwable, including an unavailable logging service, leaves logger null instead
            // of aborting start.
            logger = null;
        }

        // Loading comes before registration, so watch callbacks, which call load again, arrive
        // only after the first load has finished.
        load();
        registerWithWatchService();
    }

    public void stop()
            throws ServiceException
    {
        unregisterWithWatchService();
    }

    public void restart()
            throws ServiceException
    {
        stop();
        start();
    }

    public int getStatus()
    {
        return 4;
    }

    public void load()
            throws ServiceException
    {}

    public void store()
            throws ServiceException
    {}

    //
    // Persistence utility methods
    //
    public final Object deserialize(final File path)
    {
        // The privileged action lets file access run with this class's own permissions, not those
        // of less privileged callers on the stack.
        return AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return doDeserialize(path);
            }
        });
    }

    private synchronized Object doDeserialize(File file)
    {
        boolean doLock = checkLock();
        FileLock lock = new FileLock(
                file.getParent(), file.getName()
        );

        try {
            if (doLock)
            {
                lock.obtain();
            }
            WddxDeserializer deserializer = new WddxDeserializer();
            InputSource source = new InputSource(new FileReader(file));
            Object o = deserializer.deserialize(source);
            return o;
        } catch (Exception ex) {
            String name = file.getName();
            // Only names starting with "neo-" have a backup to fall back to; any other file fails
            // at once with the parse error.
            if (!name.startsWith("neo-")) {
                throw new ParsingConfigFileException(file.getAbsolutePath(), ex);
            }

            // fall back to the backup copy of the config file
            File path = file.getParentFile();
            String backupfilename;

            // The backup name replaces the last ".xml" and what follows with ".bak", so
            // "neo-x.xml" gives "neo-x.bak". A name without ".xml" makes substring throw.
            int index = name.lastIndexOf(".xml");
            backupfilename = name.substring(0, index) + ".bak";

            File backup = new File(path, backupfilename);
            // A missing or empty backup counts as unusable, and the original parse error is
            // reported.
            if (!backup.exists() || backup.length() <= 0) {
                throw new ParsingConfigFileException(file.getAbsolutePath(), ex);
            }

            // The broken file is replaced by the backup, so no .bak remains afterwards until the
            // next write makes one.
            file.delete();
            backup.renameTo(file);
            if (logger != null) {
                logger.error(ex);
            } else {
                ex.printStackTrace();
            }

            // A second parse failure, now on the restored content, is reported without any further
            // fallback.
            try {
                WddxDeserializer deserializer = new WddxDeserializer();
                InputSource source = new InputSource(new FileReader(file));
                Object o = deserializer.deserialize(source);
                return o;
            } catch (Exception e) {
                throw new ParsingConfigFileException(file.getAbsolutePath(), e);
            }
        } finally {
            if (doLock)
            {
                lock.release();
            }
        }
    }

    private boolean checkLock()
    {
        try {
            WatchService ws = ServiceFactory.getWatchService();
            // Locking needs both flags on; if the watch service is unavailable, no lock is taken.
            return enableWatch && ws.isWatchEnabled();
        } catch (ServiceFactory.ServiceNotAvailableException e) {
            return false;
        }
    }

    public final String serialize(Object obj)
    {
        try
        {
            WddxSerializer ws = new WddxSerializer();
            StringWriter sw = new StringWriter();
            ws.serialize(obj, sw);
            return sw.toString();
        } catch (Exception ex)
        {
            // Serialization errors surface unchecked as ServiceRuntimeException.
            throw new ServiceRuntimeException(ex);
        }
    }

    /*
     * The forms of the newer callers: local (read the local file rather than a central copy) and
     * broadcast with the changed key (tell other servers of the change). This server keeps its
     * settings in its own files only, so they read and write the file.
     */
    public final Object deserialize(final File path, boolean local)
    {
        return deserialize(path);
    }

    public final void serialize(final Object obj, final File file, boolean broadcast)
    {
        serialize(obj, file);
    }

    public final void serialize(final Object obj, final File file, boolean broadcast, Object key, Object value, Object oldValue)
    {
        serialize(obj, file);
    }

    public final void serialize(final Object obj, final File file)
    {
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                doSerialize(obj, file);
                return null;
            }
        });
    }

    /**
     * Writes the serialized object to the file, keeping the previous
     * contents as a .bak file and restoring it if writing fails.
     */
    private synchronized void doSerialize(Object obj, File file)
    {
        PrintWriter out = null;

        try
        {
            // The canonical path puts the backup beside the real file even when the given path was
            // relative or went through links.
            file = file.getCanonicalFile();
        } catch (IOException ex)
        {
            throw new ServiceRuntimeException(ex);
        }

        File path = file.getParentFile();
        String name = file.getName();
        String backupfilename;

        boolean doLock = checkLock();
        FileLock lock = new FileLock(
                file.getParent(), name
        );

        try
        {
            if (doLock)
            {
                lock.obtain();
            }
            int index = name.lastIndexOf(".xml");
            backupfilename = name.substring(0, index) + ".bak";
            File backup = new File(path, backupfilename);
            // The older backup is dropped and the current file moved aside, so during the write
            // the .bak holds the last good content.
            backup.delete();
            file.renameTo(backup);

            try
            {
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file))));
                String data = serialize(obj);
                // An empty serialization is refused, which takes the restore path below instead of
                // leaving an empty settings file.
                if (data == null || data.length() == 0)
                {
                    throw new WritingConfigFileException(file.getAbsolutePath());
                }
                out.println(data);
                out.flush();
            } catch (Throwable ex)
            {
                // On any failure, the partly written file is removed and the backup moved back.
                // lastmodified first takes the backup's time, but the finally block then
                // overwrites it with the restored file's time whenever the writer had been opened.
                file.delete();
                backup.renameTo(file);
                lastmodified = backup.lastModified();
                throw new ServiceRuntimeException(ex);
            } finally
            {
                if (out != null)
                {
                    out.close();
                    // Recording this write's time keeps filesModified from reloading on the change
                    // event caused by this same write.
                    lastmodified = file.lastModified();
                }
            }
        } catch (IOException e)
        {
            throw new ServiceRuntimeException(e);

        } finally
        {
            if (doLock)
            {
                lock.release();
            }
        }
    }

    protected String getLoggerName()
    {
        return "coldfusion.server";
    }

    /**
     * Without a logger this prints to standard output; like warning and debug, it always returns
     * true.
     */
    protected final boolean info(String s)
    {
        if (logger != null)
            logger.info(s);
        else
            System.out.println(s);
        return true;
    }

    /**
     * Unlike deserialize(File), this reads the stream with no privileged action, lock or backup
     * fallback, and every parse exception propagates.
     */
    public Object deserialize(InputStream is)
        throws WddxDeserializationException, ParserConfigurationException, SAXException, IOException
    {
        WddxDeserializer deserializer = new WddxDeserializer();
        InputSource source = new InputSource(is);
        return deserializer.deserialize(source);
    }

    protected final boolean warning(String s)
    {
        if (logger != null)
            logger.warn(s);
        else
            System.out.println(s);

        return true;
    }

    protected final boolean debug(String s)
    {
        // With a logger, messages are dropped unless debug is enabled; without one they are always
        // printed.
        if (logger != null)
        {
            if (logger.isDebugEnabled())
                logger.debug(s);
        }
        else
        {
            System.out.println(s);
        }

        return true;
    }

    public void mapModified()
    {
        try
        {
            // Every change notification re-stores the whole service through the subclass's store,
            // and a ServiceException becomes unchecked.
            store();
        } catch (ServiceException ex)
        {
            throw new ServiceRuntimeException(ex);
        }
    }

    public void mapModified(ConfigMap map, Object key)
    {
        try
        {
            store();
        } catch (ServiceException ex)
        {
            throw new ServiceRuntimeException(ex);
        }
    }

    public void mapModified(ConfigMap map, Object key, Object value)
    {
        try
        {
            store();
        } catch (ServiceException ex)
        {
            throw new ServiceRuntimeException(ex);
        }
    }

    public void mapModified(boolean broadcast)
    {
        // The broadcast flag and old value in these overloads are ignored; they forward to the
        // shorter forms.
        mapModified();
    }

    public void mapModified(ConfigMap map, Object key, Object value, Object oldValue)
    {
        mapModified(map, key, value);
    }

    public void mapModified(ConfigMap map, Object key, Object value, Object oldValue, boolean broadcast)
    {
        mapModified(map, key, value);
    }

    protected void initMap(ConfigMap map, String name)
    {
        Iterator i = map.values().iterator();
        while (i.hasNext())
        {
            // Every value in the map must itself be a ConfigMap, or the cast throws
            // ClassCastException. Each child is initialized with this service and the given name.
            ConfigMap m = (ConfigMap) i.next();
            m.init(this, name);
        }
    }

    public Map getResourceBundle()
    {
        // Created empty on first request and reused afterwards.
        if (rb == null)
        {
            rb = new HashMap();
        }
        return rb;
    }

    public ServiceMetaData getMetaData()
    {
        // Returns a new object on each call, and it reports no properties.
        return new ServiceBaseMetaData();
    }

    public Object getProperty(String propertyName)
    {
        return null;
    }

    public void setProperty(String propertyName, Object value)
    {
    }

    /**
     * This class is the default MetaData as implemented by ServiceBase
     */
    public class ServiceBaseMetaData implements ServiceMetaData
    {

        public int getPropertyCount()
        {
            return 0;
        }

        public String getPropertyLabel(int index)
        {
            return null;
        }

        public String getPropertyType(int index)
        {
            return null;
        }

        public boolean exists(String property)
        {
            return false;
        }
    }

    public long getLastModified()
    {
        return lastmodified;
    }

    public void setEnableWatch(boolean enableWatch)
    {
        this.enableWatch = enableWatch;
    }

    public void setWatchFile(File file)
    {
        if (watchFileList == null)
        {
            watchFileList = new ArrayList();
        }
        watchFileList.add(file);
    }

    public void filesModified(List l)
    {
        Iterator itr = l.iterator();
        while (itr.hasNext())
        {
            File modifiedFile = (File) itr.next();
            // Only files newer than this service's own last write cause a reload, and each such
            // file triggers a separate load call.
            if (modifiedFile.lastModified() > getLastModified())
            {
                if (logger != null)
                {
                    logger.info(modifiedFile.getName() + "  has been modified . Reloading the service " + this);
                }
                try
                {
                    load();
                } catch (ServiceException e)
                {
                    // Reload failures are only logged, or dropped when there is no logger, so the
                    // watch callback never throws them.
                    if (logger != null)
                    {
                        logger.error(e);
                    }
                }
            }
        }
    }

    public boolean isInterested(File modifiedFile)
    {
        boolean condition = false;
        // Requires setWatchFile to have run at least once, since only it creates the list.
        // Matching uses the file name alone, ignoring case and directory, so "NEO-X.XML" in any
        // folder matches "neo-x.xml".
        Iterator itr = watchFileList.iterator();
        while (itr.hasNext())
        {
            condition = (modifiedFile.getName()).equalsIgnoreCase(((File) itr.next()).getName());
            if (condition)
            {
                break;
            }
        }

        return condition;
    }

    public void registerWithWatchService()
    {
        try
        {
            // Nothing is registered unless setEnableWatch(true) ran earlier; failures to reach the
            // watch service are only logged.
            if (enableWatch)
            {
                WatchService watchServicce = ServiceFactory.getWatchService();
                watchServicce.addListener(this);
            }
        } catch (Exception e)
        {
            if (logger != null)
            {
                logger.error(e);
            }
        }
    }

    public void unregisterWithWatchService()
    {
        try
        {
            if (enableWatch)
            {
                WatchService watchService = ServiceFactory.getWatchService();
                watchService.removeListener(this);
            }
        } catch (Exception e)
        {
            if (logger != null)
            {
                logger.error(e);
            }
        }
    }

    public void addServiceListener(ServiceListener listener)
    {
        if (serviceListners == null)
        {
            serviceListners = new ArrayList();
        }

        serviceListners.add(listener);
    }

    public void removeServiceListener(ServiceListener listener)
    {
        if (serviceListners != null)
        {
            serviceListners.remove(listener);
        }
    }

    protected void notifyServiceListeners()
    {

        // Returns early when no listener was ever added.
        if (serviceListners == null)
        {
            return;
        }

        // Listeners are called in the order they were added, on the caller's thread.
        for(int i = 0; i < serviceListners.size(); i++)
        {
            ServiceListener listener = (ServiceListener) serviceListners.get(i);
            listener.serviceModified();
        }
    }
}
