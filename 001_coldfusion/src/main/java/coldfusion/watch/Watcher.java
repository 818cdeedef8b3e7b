package coldfusion.watch;

import coldfusion.log.CFLogs;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class watches a list of directories for modifications of sub-files.
 * The files will be checked periodically for the presence of a file with
 * an extension or name that matches a list of Strings known to be of
 * interest.  A Watcher.Listener can be registered to receive File modification
 * events.
 */
public final class Watcher implements Runnable, FilenameFilter {

    private static final int TWO_MINUTES = 120;
    private long pollInterval = TWO_MINUTES;
    private List listeners = new ArrayList();
    private List directories = new ArrayList();
    private Map directoryMap = new HashMap();
    protected String[] extensions = {"xml", "properties"};
    protected boolean recursive = false;
    /**
     * Static, so every Watcher shares the scheduler looked up by the most recent constructor.
     */
    private static SchedulerService schedulerService = null;
    private boolean watchForRecentChange = true;

    public Watcher(String dirName, long pollInterval, Watcher.Listener listener, String extensionsString) {
        // Values below 1 fall back to two minutes, because setInterval would otherwise ignore them
        // and keep the default.
        if (pollInterval < 1) {
            pollInterval = TWO_MINUTES;
        }
        setInterval(pollInterval);

        addWatchedDirectory(dirName);
        addListener(listener);

        if (extensionsString != null)
            setExtensions(extensionsString);

        schedulerService = ServiceFactory.getSchedulerService();
    }

    public Watcher(long pollInterval) {
        if (pollInterval < 1) {
            pollInterval = TWO_MINUTES;
        }
        setInterval(pollInterval);
        schedulerService = ServiceFactory.getSchedulerService();
    }

    /**
     * Adds a file-modified listener.
     */
    public void addListener(Watcher.Listener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a file-modified listener.
     */
    public void removeListener(Watcher.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets whether the Watcher will check sub-directories recursively.
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void addWatchedDirectory(String watchedDirectory) {
        try {
            File file = new File(watchedDirectory);
            if (!file.exists()) {
                // Missing directories are created. If creation fails, the exists check below logs
                // WatchFailed.
                file.mkdirs();
            }

            if (file.exists() && file.isDirectory()) {
                // Canonical paths are used, so directoryMap keys stay stable for the same
                // directory. Duplicates are not filtered.
                directories.add(file.getCanonicalFile());
                String message = RB.getString(this, "Watcher.Watching", watchedDirectory);
                CFLogs.SERVER_LOG.debug(message);
            } else {
                String message = RB.getString(this, "Watcher.WatchFailed", watchedDirectory);
                CFLogs.SERVER_LOG.error(message);
            }
        } catch (IOException ioException) {
            String message = RB.getString(this, "Watcher.WatchFailed", watchedDirectory);
            CFLogs.SERVER_LOG.error(message, ioException);
        }
    }

    /**
     * Scans the watched directories and notifies the listeners of files
     * modified since the previous scan.
     */
    public void checkWatchedDirectories() {
        // For each directory listened to ...
        Iterator directoryIterator = directories.iterator();
        while (directoryIterator.hasNext()) {
            File directory = (File) directoryIterator.next();
            
            // Fetch the directory's content.  If there is none,
            // place a new one.
            Map contents = (Map) directoryMap.get(directory);
            if (contents == null) {
                contents = new HashMap();
                directoryMap.put(directory, contents);
            }

            // Get the directory's files
            List files = new ArrayList();
            getFiles(directory, files);
            
            // Find those with an "interesting" extension that have been
            // modified since last time.
            List filesModified = new ArrayList();
            for (int i=0; i<files.size(); i++) {
                File file = (File) files.get(i);
                
                // A directory never appears in its own listing, so this only guards against an odd
                // File result.
                if (directory.equals(file)) {
                    continue;
                }
                
                // A file seen for the first time is only recorded as a baseline and never
                // reported. The first scan of a directory therefore fires no events.
                if (contents.containsKey(file)) {
                    Long oldLastModified = (Long) contents.get(file);
                    // In recent-change mode only a newer timestamp counts. Otherwise any
                    // difference counts, including a file restored to an older time.
                    if (watchForRecentChange) {
                        if (oldLastModified < file.lastModified()) {
                            filesModified.add(file);
                        }
                    } else {
                        if (oldLastModified.longValue() != file.lastModified()) {
                            filesModified.add(file);
                        }
                    }
                }
                
                // Entries for deleted files are never removed, so a file that reappears is
                // compared against its old timestamp.
                contents.put(file, new Long(file.lastModified()));
            }
            
            // If any of those files has been modified, notify the registered listeners.
            if (filesModified.size() > 0) {
                try {
                    // A failure in one listener stops notification of the rest for this directory
                    // only. Scanning of the other directories continues.
                    fireFileModifiedEvent(directory, filesModified);
                } catch (Throwable t) {
                    // swallow anything thrown by the listeners
                }
            }
        }
    }

    /**
     * run() implements Runnable.
     */
    public void run() {
        CFLogs.SERVER_LOG.debug("Watcher::run() " + new Date());
        try {
            checkWatchedDirectories();
        } finally {
            try {
                // The interval is in seconds. For example, 120 means the next run is 120000 ms
                // from now.
                schedulerService.schedule(this, System.currentTimeMillis() + (pollInterval * 1000));
            } catch (Exception exception) {
                String message = RB.getString(this, "Watcher.ScheduleFailed");
                CFLogs.SERVER_LOG.error(message, exception);
            }
        }
    }

    public void start() throws ServiceException {
        try {
            schedulerService.schedule(this, System.currentTimeMillis() + (pollInterval * 1000));
        } catch (Exception exception) {
            String message = RB.getString(this, "Watcher.ScheduleFailed");
            CFLogs.SERVER_LOG.error(message, exception);
            throw new ServiceException(exception);
        }
    }

    public void stop() throws ServiceException {
        try {
            schedulerService.cancel(this);
        } catch (Exception exception) {
            String message = RB.getString(this, "Watcher.UnscheduleFailed");
            CFLogs.SERVER_LOG.error(message, exception);
            throw new ServiceException(exception);
        }
    }

    public long getInterval() {
        return this.pollInterval;
    }

    public void setInterval(long newInterval) {
        // Values of zero or below are ignored and the current interval is kept. A new value takes
        // effect at the next reschedule.
        if (newInterval == pollInterval)
            return;
        if (newInterval < 1)
            return;
        pollInterval = newInterval;
    }

    /**
     * Gets the current list of file extensions that are monitored.
     */
    public String[] getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensionsString) {
        if (extensionsString == null)
            return;
        if (extensionsString.trim().length() <= 0)
            return;

        List extensionList = new ArrayList();
        // Tokens are not trimmed, so "xml, properties" yields " properties", which then fails to
        // match normal names.
        StringTokenizer tokenizer = new StringTokenizer(extensionsString, ",");
        while (tokenizer.hasMoreTokens()) {
            extensionList.add(tokenizer.nextToken());
        }
        String[] extensionArray = (String[]) extensionList.toArray(new String[extensionList.size()]);
        // A string made only of commas yields no tokens and leaves the previous extensions in
        // place.
        if (extensionList.size() > 0)
            this.extensions = extensionArray;
    }

    private void fireFileModifiedEvent(File file, List fileList) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Watcher.Listener listener = (Watcher.Listener) iterator.next();
            List toBeNotified = new ArrayList();
            // Each listener receives only the files it claims, and it is not called at all when it
            // claims none.
            for (int i=0; i<fileList.size(); i++)
                if (listener.isInterested((File) fileList.get(i))) toBeNotified.add(fileList.get(i));
            if (toBeNotified.size() > 0)
                listener.filesModified(toBeNotified);
        }
    }

    /**
     * Accept and reject files based on file extension
     */
    public boolean accept(File dir, String name) {
        // If the watcher is set to watch sub-directories and
        // if we encounter a directory, accept it, whether it has an
        // extension we are interested in or not.
        if (recursive && new File(dir.toString() + File.separator + name).isDirectory())
            return true;

        // If the file is not a directory, check its extension
        // for an extension we are interested in.
        for (int i=0; i<extensions.length; i++) {
            String extension = extensions[i];
            // "*" accepts every file.
            if ("*".equals(extension))
                return true;
            // Suffix match ignoring case, with no dot required, and the name must be longer than
            // the extension. For example, "xml" accepts "a.xml" and also "fooxml", but not "xml"
            // itself.
            if (name.length() > extension.length()
                && extension.compareToIgnoreCase(name.substring(name.length() - extension.length())) == 0)
            {
                return true;
            }
        }
        // This is not a file we are interested in
        return false;
    }

    /**
     * getFiles() collects those interesting files encountered in d and its
     * subdirectories, if we are recursively watching.
     */
    private void getFiles(File d, List lf) {
        // A null listing, as happens for an unreadable directory, is treated as empty.
        File[] files = d.listFiles(this);
        if (files != null) {
            for (int i=0; i<files.length; i++) {
                File tmp = files[i];
                if (tmp.isDirectory()) {
                    if (recursive)
                        getFiles(tmp, lf);
                } else {
                    lf.add(tmp);
                }
            }
        }
    }

    /**
     * Listeners can register with a Watcher to be notified of
     * interesting File modification events.
     */
    public interface Listener {

        /**
         * Returns a boolean indicating whether the Listener is
         * interested in recieving change events regarding the
         * specified File.
         * @param file the File of interest
         */
        boolean isInterested(File file);

        /**
         * Callback to inform the Listener that Files of interest have
         * been modified since the last check.
         */
        void filesModified(List fileList);
    }

    public void setWatchForRecentChange(boolean b) {
        watchForRecentChange = b;
    }
}
