/*
 * Queues outgoing mail and delivers it over SMTP on a repeating schedule. load deserializes the
 * settings map, copies its values into mostly static fields through setSettings and creates the
 * spool and undeliverable directories; start then registers this object with the scheduler, and
 * run reschedules itself after every pass. storeMail sends at once, queues the message in memory,
 * or writes it to a spool file of "name:  value" lines. Each run lists the spool directory and
 * pulls messages one by one through retrieveMail, which reparses files through SpoolerSoftCache,
 * into deliver; failures go to the undeliverable directory.
 */
package coldfusion.mail;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ConfigMap;
import coldfusion.server.LicenseService;
import coldfusion.server.MailSpoolService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.MailTag;
import coldfusion.util.RB;
import coldfusion.util.SoftCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.mail.AuthenticationFailedException;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Provider;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.naming.InitialContext;

/**
 * Serves as the mail service for callers and as the scheduler's task. Most state is static, so
 * every instance shares the same directories, queues, pool and settings.
 */
public class MailSpooler extends ServiceBase
        implements MailSpoolService, Runnable
{
    /**
     * Spool directory path after any "{neo.rootdir}" placeholder has been replaced by the root
     * directory given to the constructor.
     */
    private static String emailSpoolDir = null;
    private static String emailUndeliverDir = null;
    private static String mailServer = null;
    /**
     * Port and timeout of -1 mean not yet configured; setSettings fills both from the settings
     * map.
     */
    private static int mailPort = -1;
    private static int mailTimeout = -1;
    private static boolean bMailSentLoggingEnable = true;
    /**
     * Global default for spooling; a message that sets its own spool flag overrides it in
     * storeMail.
     */
    private static boolean bSpoolEnable = true;
    private static File spoolDir = null;
    private static File undeliverDir = null;
    private static Logger logger = null;
    private static Logger sentlogger = null;
    private static boolean bMaintainConnections = true;
    /**
     * Upper bound on worker threads started by deliverFast; it is read from settings only when
     * fast mail is licensed.
     */
    private static int maxDeliveryThreads = 10;
    /**
     * When true, storeMail keeps messages in the spoolMessages queue instead of writing files, as
     * long as the queue holds fewer than spoolMessagesLimit entries.
     */
    private static boolean spoolToMemory = false;
    private static int spoolMessagesLimit = 50000;

    private final String separator = ":  ";
    /**
     * Placeholder in the directory settings; everything up to and including it is replaced by
     * rootdir, and rootDirLen is the number of characters cut after its start.
     */
    private final String rootDirPattern = "{neo.rootdir}";
    private final int rootDirLen = rootDirPattern.length();
    private String severity = "warning";

    /**
     * Delay between scheduled runs in milliseconds; setSchedule stores seconds in settings and
     * this value times 1000.
     */
    private static long schedule_time = 0;
    private ConfigMap settings;

    /**
     * Set from the license service in setSettings; it gates connection pooling, in-memory
     * spooling, multi-threaded delivery and use of more than one server per message.
     */
    private boolean bFastMail = false;
    /**
     * When true, retrieveMail calls fetch directly, so every spool file is reparsed instead of
     * served from the cache.
     */
    private boolean bypassSoftCache;

    private File configfile = null;
    private String rootdir = null;

    /**
     * Set by doStartup and cleared by stop; run skips delivery while it is false but still
     * reschedules itself.
     */
    private boolean mailSpoolerStarted = false;
    /**
     * Parsed messages keyed by spool file name, filled by storeMail and drained by retrieveMail.
     */
    private static SpoolerSoftCache mailStorage = null;
    /**
     * Created only when fast mail is licensed; deliver and run use it only while
     * bMaintainConnections is true, which setSettings forces off without that license.
     */
    private static ConnectionPool connectionPool = null;
    /**
     * Writers into the spool directory take the read lock and the directory listing takes the
     * write lock, so a listing never overlaps a write in progress.
     */
    private static MailRWLock spoolLock = new MailRWLock();
    /**
     * Spool file names from the latest directory listing; retrieveMail removes them from the
     * front, so each name is handed to one caller only.
     */
    private static List spoolFiles = Collections
            .synchronizedList(new LinkedList());
    /**
     * Maps a server's string form to the Date of its last connection failure; deliver uses it to
     * skip servers that failed within the last minute.
     */
    private static Map badServers = Collections
            .synchronizedMap(new HashMap());
    
    /**
     * In-memory FIFO of messages; every access synchronizes on the list itself, because worker
     * threads drain it concurrently.
     */
    private static LinkedList spoolMessages = new LinkedList();

    /**
     * file is the serialized settings map read by load and written by store; rootDir is
     * substituted for the placeholder in directory settings.
     */
    public MailSpooler(File file, String rootDir)
    {
        bypassSoftCache = false;
        configfile = file;
        rootdir = rootDir;
    }

    /**
     * Requires load to have run, since settings is read here. Any earlier scheduled run for this
     * object is cancelled before the first one is booked getSchedule() milliseconds ahead.
     * setUnchanged follows setSchedule because setSchedule writes back into settings.
     */
    public void start()
            throws ServiceException
    {
        super.start();
        try
        {
            setSchedule(((Number) settings.get("schedule")).intValue());
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.cancel(this);
            ss.schedule(this, System.currentTimeMillis() + getSchedule());
            settings.setUnchanged();
            settings.setConfigMapListener(this);
        } catch (Throwable ex)
        {
            // Any failure, including a missing or non-numeric "schedule" entry, is wrapped as a
            // ServiceException.
            throw new ServiceException(ex);
        }
    }

    /**
     * Order matters: the map must be initialized before setSettings copies values out of it, and
     * doStartup needs the directory paths that setSettings resolves.
     */
    public void load()
            throws ServiceException
    {
        try
        {
            settings = (ConfigMap) deserialize(configfile);
            settings.init(this, "configuration");
            setSettings(settings);
            doStartup();
        } catch (Throwable ex)
        {
            throw new ServiceException(ex);
        }
    }
    
    /**
     * Clearing the flag makes a run that is already queued do nothing but reschedule; cancelling
     * removes the pending run itself.
     */
    public void stop() throws ServiceException
    {
        mailSpoolerStarted = false;
        try
        {
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.cancel(this);
        }
        catch(Throwable t)
        {
            throw new ServiceException(t);
        }
    }

    /**
     * Writes the current settings, including every value the setters put back, to the config file
     * and marks the map unchanged.
     */
    public void store()
            throws ServiceException
    {
        serialize(settings, configfile);
        settings.setUnchanged();
    }

    public Map getSettings()
    {
        return settings;
    }

    /**
     * The setters called here write back into the settings field, not into the parameter; load
     * passes the field itself, so both are the same map there. The logger must be fetched before
     * setSeverity, which sets its priority.
     */
    public void setSettings(Map settings)
    {
    
        LicenseService ls = ServiceFactory.getLicenseService();
        if(ls != null)
            bFastMail = ls.allowFastMail();

        emailSpoolDir = (String) settings.get("spooldir");
        // For example, "{neo.rootdir}/mail/spool" with rootdir "/srv/app" becomes
        // "/srv/app/mail/spool"; any text before the placeholder is dropped.
        if (emailSpoolDir != null
                && emailSpoolDir.indexOf(rootDirPattern) != -1)
            emailSpoolDir = new StringBuffer().append(rootdir).append(
                    emailSpoolDir.substring(emailSpoolDir
                            .indexOf(rootDirPattern)
                            + rootDirLen)).toString();
        emailUndeliverDir = (String) settings.get("undeliverdir");
        // Same substitution as for the spool directory, applied only when the path is longer than
        // the placeholder itself.
        if (emailUndeliverDir != null && emailUndeliverDir.length() > rootDirLen
                && emailUndeliverDir.indexOf(rootDirPattern) >= 0
                && emailUndeliverDir.indexOf(rootDirPattern) != -1)
            emailUndeliverDir = new StringBuffer().append(rootdir).append(
                    emailUndeliverDir.substring(emailUndeliverDir
                            .indexOf(rootDirPattern) + rootDirLen)).toString();
        logger = ServiceFactory.getLoggingService()
				.getLogger("coldfusion.mail");
        sentlogger = ServiceFactory.getLoggingService().getLogger(
                "coldfusion.mailsent");
        setServer((String) settings.get("server"));
        // port, timeout, mailsentloggingenable and schedule are unboxed without a null check, so a
        // missing key throws and load reports it as a ServiceException.
        setPort(((Number) settings.get("port")).intValue());
        setTimeout(((Number) settings.get("timeout")).intValue());
        setMailSentLoggingEnable(((Boolean) settings.get("mailsentloggingenable"))
                .booleanValue());
        setSeverity(settings.get("severity") != null ? (String) settings
                .get("severity") : "warning");
        setSchedule(((Number) settings.get("schedule")).intValue());

        Object val = settings.get("spoolenable");
        if (val != null)
            setSpoolEnable(((Boolean) val).booleanValue());

        // setMaintainConnections and setSpoolToMemory ignore calls without the license, so the
        // unlicensed branch switches both features off by writing the fields directly.
        if (bFastMail)
        {
            val = settings.get("maintainconnections");
            if (val != null)
                setMaintainConnections(((Boolean) val).booleanValue());
            else
                setMaintainConnections(true);

            val = settings.get("spooltomemory");
            if (val != null)
                setSpoolToMemory(((Boolean) val).booleanValue());
            else
                setSpoolToMemory(false);
        } else
        {
            bMaintainConnections = false;
            spoolToMemory = false;
        }

        // Without fast mail these two keys are not read at all, and the static values stay as they
        // were, the defaults 10 and 50000 unless changed earlier.
        if (bFastMail)
        {
            val = settings.get("maxthreads");
            if (val != null)
                setMaxDeliveryThreads(((Number) val).intValue());

            val = settings.get("spoolmessageslimit");
            if (val != null)
                setSpoolMessagesLimit(((Number) val).intValue());
        }
    }

    /**
     * A fresh cache is created on every load, so messages cached before a reload are reparsed from
     * their files. A missing spooldir or undeliverdir setting leaves a null path, and the File
     * constructor then throws.
     */
    private void doStartup()
    {
        mailStorage = new SpoolerSoftCache();
        if (bFastMail)
            connectionPool = new ConnectionPool();
        spoolDir = new File(emailSpoolDir);
        if (!spoolDir.exists())
            spoolDir.mkdirs();
        undeliverDir = new File(emailUndeliverDir);
        if (!undeliverDir.exists())
            undeliverDir.mkdirs();
        mailSpoolerStarted = true;
    }

    /**
     * The accessors synchronize on this instance while the fields they guard are static.
     */
    public synchronized boolean isMailSentLoggingEnable()
    {
        return bMailSentLoggingEnable;
    }

    /**
     * Each setter also writes its value back into settings, so a later store persists it.
     */
    public synchronized void setMailSentLoggingEnable(boolean bEnable)
    {
        bMailSentLoggingEnable = bEnable;
        settings.put("mailsentloggingenable",
                ((bEnable) ? Boolean.TRUE : Boolean.FALSE));
    }

    public synchronized String getServer()
    {
        return mailServer;
    }

    public synchronized void setServer(String server)
    {
    	mailServer = server;
        settings.put("server", server);
    }

    public synchronized String getSeverity()
    {
        return severity;
    }

    /**
     * Updates the mail logger's priority immediately, so logger must already be set.
     */
    public synchronized void setSeverity(String level)
    {
        severity = level;
        logger.setPriority(level);
        settings.put("severity", level);
    }

    public synchronized int getPort()
    {
        return mailPort;
    }

    public synchronized void setPort(int port)
    {
        mailPort = port;
        settings.put("port", new Integer(port));
    }

    /**
     * The fractional part is dropped: 25.9 becomes port 25.
     */
    public synchronized void setPort(double port)
    {
        mailPort = (new Double(port)).intValue();
        settings.put("port", new Integer(mailPort));
    }

    public synchronized int getTimeout()
    {
        return mailTimeout;
    }

    public synchronized void setTimeout(int timeout)
    {
        mailTimeout = timeout;
        settings.put("timeout", new Integer(timeout));
    }

    public synchronized void setTimeout(double timeout)
    {
        mailTimeout = (new Double(timeout)).intValue();
        settings.put("timeout", new Integer(mailTimeout));
    }

    public synchronized long getSchedule()
    {
        return schedule_time;
    }

    /**
     * Clamps to at least one second: 30 gives 30000 ms, while 0 or -5 gives 1000 ms and stores 1.
     */
    public synchronized void setSchedule(int sched)
    {
        if (sched <= 0)
            sched = 1;
        schedule_time = sched * 1000;
        settings.put("schedule", new Integer(sched));
    }

    /**
     * Same clamping as the int version after truncation, so 0.5 also becomes one second.
     */
    public synchronized void setSchedule(double sched)
    {
        int s = (new Double(sched)).intValue();
        if (s <= 0)
            s = 1;
        schedule_time = s * 1000;
        settings.put("schedule", new Integer(s));
    }

    public synchronized boolean isSpoolEnable()
    {
        return bSpoolEnable;
    }

    public synchronized void setSpoolEnable(boolean bEnable)
    {
        bSpoolEnable = bEnable;
        settings.put("spoolenable", bEnable ? Boolean.TRUE : Boolean.FALSE);
    }

    public synchronized boolean isMaintainConnections()
    {
        return bMaintainConnections;
    }

    /**
     * Has no effect unless fast mail is licensed.
     */
    public synchronized void setMaintainConnections(boolean bEnable)
    {
        if (bFastMail)
        {
            bMaintainConnections = bEnable;
            settings.put("maintainconnections", bEnable ? Boolean.TRUE
                    : Boolean.FALSE);
        }
    }

    public synchronized int getMaxDeliveryThreads()
    {
        return maxDeliveryThreads;
    }

    /**
     * No range check: 0 or a negative count still leaves deliverFast at least one thread, since it
     * raises anything below one to one.
     */
    public synchronized void setMaxDeliveryThreads(int count)
    {
        maxDeliveryThreads = count;
        settings.put("maxthreads", new Integer(count));
    }

    public synchronized void setMaxDeliveryThreads(double count)
    {
        maxDeliveryThreads = (new Double(count)).intValue();
        settings.put("maxthreads", new Integer(maxDeliveryThreads));
    }

    public synchronized boolean isSpoolToMemory()
    {
        return spoolToMemory;
    }

    public synchronized void setSpoolToMemory(boolean bEnable)
    {
        if (bFastMail)
        {
            spoolToMemory = bEnable;
            settings.put("spooltomemory", bEnable ? Boolean.TRUE
                    : Boolean.FALSE);
        }
    }

    public synchronized int getSpoolMessagesLimit()
    {
        return spoolMessagesLimit;
    }

    public synchronized void setSpoolMessagesLimit(int count)
    {
        spoolMessagesLimit = count;
        settings.put("spoolmessageslimit", new Integer(count));
    }

    public synchronized void setSpoolMessagesLimit(double count)
    {
        spoolMessagesLimit = (new Double(count)).intValue();
        settings.put("spoolmessageslimit", new Integer(spoolMessagesLimit));
    }

    /**
     * Affects only retrieveMail's choice between a cached lookup and a forced reparse.
     */
    public void setBypassSoftCache(boolean bEnable)
    {
        bypassSoftCache = bEnable;
    }

    /**
     * Checks only the first comma-separated entry of the server setting. An entry such as
     * "bob:pw@smtphost" is split into user "bob", password "pw" and host "smtphost"; after
     * nextToken(":@") the delimiters stay ":@" for the host token. A malformed credential part
     * returns false instead of throwing.
     */
    public boolean verifyServer()
    {
        String user = null;
        String pwd = null;
        StringTokenizer srvrtokn = new StringTokenizer(getServer(), ",");
        String srvr = srvrtokn.nextToken();
        StringTokenizer hosttokn = new StringTokenizer(srvr, "@");
        if (hosttokn.countTokens() > 1)
            try
            {
                user = hosttokn.nextToken(":");
                pwd = hosttokn.nextToken(":@");
                srvr = hosttokn.nextToken();
            } catch (Exception ex)
            {
                return false;
            }
        HostImpl ms = new HostImpl();
        ms.setHost(srvr);
        ms.setPort(getPort());
        ms.setTimeout(getTimeout());
        // Returns true only when an SMTP connect with the configured port, the timeout given to
        // HostImpl and the parsed credentials succeeds; any exception means false.
        try
        {
            Session s = ms.getSession();
            Provider p = s.getProvider("smtp");
            Transport t = s.getTransport(p);
            t.connect(ms.getHost(), getPort(), user, pwd);
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Fills in server details a message lacks. A message without servers gets the global list,
     * parsed with its own port and timeout when positive and the global values otherwise. A
     * message with servers only has -1 ports and timeouts replaced.
     */
    public void validate(MailImpl mailobj)
            throws MailSessionException
    {
        boolean bSetSource = false;
        HostImpl servers[] = mailobj.getServers();
        if (servers == null || servers.length == 0)
        {
            bSetSource = true;
            int port = mailobj.getPort();
            int timeout = mailobj.getTimeout();
            servers = HostImpl.parseServer(getServer(), (port > 0) ? port
                    : getPort(), mailobj.getUsername(), mailobj.getPassword(),
                    (timeout > 0) ? timeout : getTimeout());
            // An empty parse result means no server is configured anywhere; the message is logged
            // by subject and sender and rejected.
            if(servers.length == 0)
            {
                logger.error(new StringBuffer().append("Mail: '")
                        .append(mailobj.getSubject()).append("' From: '")
                        .append(mailobj.getSender()).append(
                                "' was missing server information.")
                        .toString());
                throw new ServerMissingException(this,new Exception());
            }
        } else
        {
            for (int i = 0; i < servers.length; i++)
            {
                HostImpl ms = servers[i];
                if (ms.getPort() == -1)
                {
                    int port = getPort();
                    ms.setPort(port);
                    bSetSource = true;
                }
                if (ms.getTimeout() == -1)
                {
                    int timeout = getTimeout();
                    ms.setTimeout(timeout);
                    bSetSource = true;
                }
            }

        }
        // The list is written back only when it was built or changed, so an untouched list is not
        // reassigned.
        if (bSetSource)
            mailobj.setServers(servers);
    }

    /**
     * A message's own spool flag takes precedence over the global one. Unspooled mail is delivered
     * in the calling thread and any failure reaches the caller. Spooled mail goes to the memory
     * queue while it has room, and otherwise to a file that is also cached under its name.
     */
    public void storeMail(MailImpl mailobj)
            throws MailSessionException, MailDeliveryException
    {
        boolean bSpoolIt;
        if (mailobj.isSpoolEnableSet())
            bSpoolIt = mailobj.isSpoolEnable();
        else
            bSpoolIt = isSpoolEnable();
        if (!bSpoolIt)
        {
            deliver(mailobj, null);
            return;
        }
        // When the queue has reached spoolMessagesLimit, the message falls through to file
        // spooling rather than being refused.
        if (spoolToMemory && spoolMessages.size() < spoolMessagesLimit)
        {
            postMessage(mailobj);
            return;
        }
        String filename = null;
        try
        {
            // Under a security manager the file write runs inside doPrivileged, so this class's
            // own file permissions apply rather than those of the calling code.
            if (System.getSecurityManager() == null)
            {
                filename = postSpoolMail(mailobj, spoolDir);
            } else
            {
                final MailImpl mObj = mailobj;
                filename = (String) AccessController
                        .doPrivileged(new PrivilegedExceptionAction() {

                            public Object run()
                            	throws Exception
                            {
                                return postSpoolMail(mObj, spoolDir);
                            }

                        });
            }
            // Caching the parsed object under the spool file name lets retrieveMail usually skip
            // reparsing the file it just wrote.
            mailStorage.put(filename, mailobj);
        } catch (Exception e)
        {
            logger.error(e);
            // filename is set only once the file was fully written, so this branch moves an
            // already written spool file aside when the later cache put fails.
            if (filename != null)
                postUndeliverMail(filename);
            throw new MailSessionException(e);
        }
    }

    /**
     * Returns true when no message is left, which ends the caller's loop. A delivery failure
     * returns false, because deliver has already logged it and moved the mail aside, so the loop
     * goes on with the next message.
     */
    private boolean sendMail()
    {
        // One-element array used as an out parameter: retrieveMail stores the spool file name
        // here, or leaves null for a message from the memory queue.
        String filename[] = new String[1];
        MailImpl impl = retrieveMail(filename);
        if (impl == null)
            return true;
        try
        {
            deliver(impl, filename[0]);
        } catch (MailDeliveryException mailex)
        {
        }
        return false;
    }

    /**
     * With no spool file, a failure is saved as a new file in the undeliverable directory.
     */
    public void deliver(MailImpl impl) throws MailDeliveryException
    {
        deliver(impl, null);
    }

    /**
     * Tries the message's servers in order until one accepts it. A connect failure marks the
     * server bad and moves on; a rejected send is rethrown at once; other send errors on a pooled
     * connection get one retry on a fresh connection. On success the spool file is deleted and the
     * delivery logged.
     */
    private void deliver(MailImpl impl, String filename)
            throws MailDeliveryException
    {
        long ONE_MINUTE = 60000;
        if (impl == null)
            return;
        String deliveryHost;
        Transport connection = null;
        HostImpl server = null;
        boolean frompool = false;
        try
        {
            Session session = null;
            Exception lastException = null;
            HostImpl serverList[] = impl.getServers();
            // server keeps the last server tried, so after the loop it names the host that
            // delivered the message.
            for (int i = 0; i < serverList.length; i++)
            {
                server = serverList[i];
                String serverKey = server.toString();
                // Skip a server that failed within the last minute, unless it is the last one left
                if (i < serverList.length - 1
                        && badServers.containsKey(serverKey))
                {
                    // With a failure recorded at time 1000 ms, the server is skipped while now is
                    // below 61000. The last server is never skipped, so at least one attempt is
                    // always made.
                    long now = System.currentTimeMillis();
                    long lasttime = ((Date) badServers.get(serverKey))
                            .getTime();
                    if (now < lasttime + 60000)
                        continue;
                }
                // frompool records that the connection came from the pool, which allows the
                // stale-connection retry below.
                if (bMaintainConnections)
                {
                    connection = connectionPool.checkout(serverKey);
                    if (connection != null)
                        frompool = true;
                }
                if (connection == null)
                {
                    // A successful connect clears any bad mark for this server; a failure records
                    // the time, remembers the exception and moves to the next server.
                    try
                    {
                        session = server.getSession();
                        session.setDebug(impl.isDebug());
                        connection = getConnection(server, session);
                        badServers.remove(server.toString());
                    } catch (Exception e)
                    {
                        badServers.put(server.toString(), new Date());
                        lastException = e;
                        continue;
                    }
                }
                Message msg = impl.createMessage(session);
                try
                {
                    // On success the connection goes back to the pool for reuse by later messages
                    // and runs.
                    connection.sendMessage(msg, msg.getAllRecipients());
                    if (bMaintainConnections)
                        connectionPool.checkin(serverKey, connection);
                    lastException = null;
                    break;
                }
                catch( SendFailedException sendex ) {
                    if (bMaintainConnections)
                        connectionPool.checkin(serverKey, connection);
                    throw (sendex);
                }
                catch (MessagingException e) {
                    if (!frompool)
                        throw (e);
                }
                // A pooled connection may have gone stale; retry once on a fresh one
                session = server.getSession();
                session.setDebug(impl.isDebug());
                try
                {
                    // If reconnecting fails, the server is marked bad and the next server is
                    // tried.
                    connection = getConnection(server, session);
                } catch (MessagingException mex)
                {
                    badServers.put(server.toString(), new Date());
                    lastException = mex;
                    continue;
                }
                // Second and last attempt on this server: every send failure propagates to the
                // outer handler.
                try
                {
                    connection.sendMessage(msg, msg.getAllRecipients());
                    if (bMaintainConnections)
                        connectionPool.checkin(serverKey, connection);
                    lastException = null;
                    break;
                }
                catch( SendFailedException sendex ) {
                    if (bMaintainConnections)
                        connectionPool.checkin(serverKey, connection);
                    throw (sendex);
                }
                catch (MessagingException mex)
                {
                    throw (mex);
                }
            }

            // Reached with an exception only when no server could be connected to; the last
            // connect failure is reported.
            if (lastException != null)
                throw lastException;
            deliveryHost = server.getHost();
        } catch (Exception ex)
        {
            logger.error(ex);
            if (filename != null)
                postUndeliverMail(filename);
            else
                postUndeliverMessage(impl);
            throw new MailDeliveryException(ex);
        } finally
        {
            // Without pooling every connection is closed here, on success and failure alike; close
            // errors are ignored.
            if (!bMaintainConnections && connection != null)
                try
                {
                    connection.close();
                } catch (MessagingException e)
                {
                }
        }
        // The spool file is removed only after a successful send, so a crash before this point
        // leaves it to be picked up by a later run.
        if (filename != null)
            removeSpoolFile(filename);
        if (isMailSentLoggingEnable())
        {
            // Only To recipients are logged, joined as "a@x, b@y"; Cc and Bcc are left out.
            InternetAddress to[] = impl.getRecipient();
            String to_string = "";
            for (int i = 0; i < to.length; i++)
            {
                to_string = new StringBuffer().append(to_string).append(
                        to[i].getAddress()).toString();
                if (i + 1 < to.length)
                    to_string = new StringBuffer().append(to_string).append(
                            ", ").toString();
            }

            sentlogger.info(new StringBuffer().append("Mail: '").append(
                    impl.getSubject()).append("' From:'").append(
                    impl.getSender()).append("' To:'").append(to_string)
                    .append("' was successfully sent using ").append(
                            deliveryHost).toString());
        }
    }

    /**
     * An authentication failure with an empty or missing message is replaced by one with a fixed
     * text, so the error log always shows a reason.
     */
    private Transport getConnection(HostImpl svr, Session session)
            throws MessagingException
    {
        Transport t = session.getTransport("smtp");
        try
        {
            t.connect(svr.getHost(), svr.getPort(), svr.getUsername(), svr
                    .getPassword());
        } catch (AuthenticationFailedException e)
        {
            String msg = e.getMessage();
            if (msg == null || msg.length() == 0)
                throw new AuthenticationFailedException("Authentication Failed");
            throw e;
        }
        return t;
    }

    /**
     * One scheduled pass: relist the spool directory, then deliver single-threaded without fast
     * mail or with workers when licensed. With pooling, connections are closed at the end of each
     * pass. The next run is always booked, even after an error or while stopped.
     */
    public void run()
    {
        if (mailSpoolerStarted)
            try
            {
                refreshSpoolFiles();
                if (bFastMail)
                {
                    deliverFast();
                    if (bMaintainConnections)
                    {
                        logger.debug("Closing mail server connections.");
                        connectionPool.cleanup();
                    }
                } else
                {
                    deliverStandard();
                }
            } catch (Exception e)
            {
                logger.error(e);
            }
        logger.debug(new StringBuffer().append("Next mail spool run in ")
                .append(getSchedule() / 1000L).append(" seconds.").toString());
        SchedulerService ss = ServiceFactory.getSchedulerService();
        ss.schedule(this, System.currentTimeMillis() + getSchedule());
    }

    /**
     * Sends at most batch_size messages per run; the rest stay in the spool and are listed again
     * next time. Above 100 files the batch is size divided by the truncated natural log: 1000
     * files gives 1000/6 = 166, 101 files gives 25, raised to 35, and 50000 gives 5000, capped at
     * 1000.
     */
    private void deliverStandard()
    {
        int batch_size = 35;
        int size = spoolFiles.size();
        if (size > 100)
        {
            batch_size = size / (int) Math.log(size);
            if (batch_size > 1000)
                batch_size = 1000;
            if (batch_size < 35)
                batch_size = 35;
        }
        try
        {
            boolean done = false;
            int count = 0;
            do
            {
                // The loop also ends as soon as sendMail reports that nothing is left.
                if (done || count >= batch_size)
                    break;
                done = sendMail();
                count++;
            } while (true);
        } catch (Exception e)
        {
            logger.error(e);
        }
    }
    
    /**
     * Sizes the worker count from the spool files plus queued in-memory messages: one thread per
     * ten messages, capped at maxDeliveryThreads and at least one. For example 45 messages give 4
     * threads, 7 give 1, and 250 with the default cap give 10.
     */
    private void deliverFast()
    {
        try
        {
            int messages = spoolFiles.size();
            synchronized (spoolMessages)
            {
                messages += spoolMessages.size();
            }
            if (messages == 0)
                return;
            int thread_count = messages / 10;
            if (thread_count > maxDeliveryThreads)
                thread_count = maxDeliveryThreads;
            if (thread_count < 1)
                thread_count = 1;
            // With a single thread, delivery runs in the scheduler's thread until sendMail finds
            // nothing left.
            if (thread_count == 1)
            {
                logger.debug(new StringBuffer().append(
                        "Running delivery in this thread (").append(
                        spoolFiles.size()).append(" entries).").toString());
                boolean done = false;
                do
                {
                    if (done)
                        break;
                    done = sendMail();
                } while (true);
            } else
            {
                logger.debug(new StringBuffer().append(
                        "Starting up ").append(thread_count).append(
                        " worker threads to deliver ").append(messages).append(
                        " messages.").toString());
                final WorkerStatus status = new WorkerStatus();
                // Every worker runs the same loop, pulling from the shared queues until sendMail
                // reports them empty; an exception from one message is logged and the loop
                // continues.
                Runnable work = new Runnable() {

                    public void run()
                    {
                        status.workerBegin();
                        boolean done = false;
                        do
                        {
                            if (done)
                                break;
                            try
                            {
                                done = sendMail();
                            } catch (Exception e)
                            {
                                logger.error(e);
                            }
                        } while (true);
                        status.workerEnd();
                    }

                };
                for (int i = 0; i < thread_count; i++)
                {
                    Thread t = new Thread(work, new StringBuffer().append(
                            "mailWorker-").append(i).toString());
                    t.start();
                }

                // waitBegin comes first because waitDone returns as soon as the active count is
                // zero, which is also true before any worker has started; waiting for the first
                // start keeps this thread from returning early.
                status.waitBegin();
                logger.debug(new StringBuffer().append(
                        "Worker threads started (").append(thread_count)
                        .append("), waiting...").toString());
                // Blocks until every worker has called workerEnd, so connection cleanup and
                // rescheduling in run happen only after delivery is over.
                status.waitDone();
                logger.debug(new StringBuffer().append(
                        "Worker threads finished (all ").append(thread_count)
                        .append(" of them)").toString());
            }
        } catch (Exception e)
        {
            logger.error(e);
        }
    }

    /**
     * Moves a spool file of the same name into the undeliverable directory, deleting any older
     * file there first so the rename has a free target. Errors are logged and rethrown as
     * MailSessionException.
     */
    private void postUndeliverMail(String filename)
    {
        try
        {
            File spoolFile = new File(new StringBuffer().append(emailSpoolDir)
                    .append(File.separator).append(filename).toString());
            File undeliverMail = new File(new StringBuffer().append(
                    emailUndeliverDir).append(File.separator).append(filename)
                    .toString());
            if (undeliverMail.exists())
                undeliverMail.delete();
            spoolFile.renameTo(undeliverMail);
            if (isMailSentLoggingEnable())
                sentlogger.info(new StringBuffer().append(
                        "Moved undelivered mail: ").append(filename).append(
                        " to ").append(emailUndeliverDir).append(
                        " directory").toString());
        } catch (Exception ex)
        {
            logger.error(new StringBuffer().append("Unable to post to ").append(
                    emailUndeliverDir).append(" directory: ").append(
                    ex.toString()).toString());
            throw new MailSessionException(ex);
        }
    }
    
    /**
     * Writes a message that has no spool file into the undeliverable directory in the spool
     * format; failures are only logged. No lock is taken because the target is not the spool
     * directory.
     */
    void postUndeliverMessage(MailImpl message)
    {
        try
        {
            String filename = postSpoolMail(message, undeliverDir);
            if (isMailSentLoggingEnable())
                sentlogger.info(new StringBuffer().append(
                        "Wrote undelivered mail: ").append(filename).append(
                        " to ").append(emailUndeliverDir).append(
                        " directory").toString());
        } catch (Exception ex)
        {
            logger.error(new StringBuffer().append("Unable to post to ").append(
                    emailUndeliverDir).append(" directory: ").append(
                    ex.toString()).toString());
        }
    }
    
    /**
     * Messages are added at the tail and retrieveMail takes them from the head, so in-memory mail
     * is sent in arrival order.
     */
    private void postMessage(MailImpl message)
    {
        synchronized (spoolMessages)
        {
            spoolMessages.addLast(message);
        }
    }
    
    /**
     * Serializes a message into a new file in directory and returns its name. Each line is "name:
     * value", which processFile reads back, and every value passes through oneLine so an embedded
     * line break cannot start a new field. On any failure the partial file is deleted.
     */
    private String postSpoolMail(MailImpl impl, File directory)
            throws MailSessionException
    {
        boolean lockSpool;
        lockSpool = spoolDir.equals(directory);
        File temp = null;
        BufferedWriter out = null;
        boolean written = false;
        try
        {
            // Writers to the spool directory share a read lock; the spool refresh takes the write lock
            try
            {
                // The read lock is taken only for the spool directory; several writers may hold it
                // at once while refreshSpoolFiles waits for the write lock.
                if(lockSpool)
                    spoolLock.requestReadLock(30000);
            }
            catch(InterruptedException intex)
            {
                // An interrupted lock wait is reported as a spool lock timeout.
                throw new MailSessionException(new SpoolLockTimeoutException(this));
            }
            // createTempFile gives a unique name beginning with "Mail" and ending in ".cfmail";
            // that name is both the file name and the cache key.
            temp = File.createTempFile("Mail", ".cfmail", directory);
            String filename = temp.getName();
            // UTF-8 here matches the reader in retrieveSpoolMail, so non-ASCII text survives the
            // round trip.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), "UTF-8"));
            HostImpl servers[] = impl.getServers();
            // All servers go on one line separated by commas, which HostImpl.parseServer splits
            // again when the file is read.
            if (servers.length > 0)
            {
                out.write(new StringBuffer().append("server").append(":  ").toString());
                for (int j = 0; j < servers.length; j++)
                {
                    HostImpl host = servers[j];
                    if (j > 0)
                        out.write(44);
                    out.write(oneLine(host.toString()));
                }

                out.newLine();
            }
            // Port and timeout are written only when positive; a missing line leaves them unset,
            // and validate later fills in the global values.
            int port = impl.getPort();
            if (port > 0)
            {
                out.write(new StringBuffer().append("port").append(":  ").toString() + port);
                out.newLine();
            }
            int timeout = impl.getTimeout();
            if (timeout > 0)
            {
                out.write(new StringBuffer().append("timeout").append(":  ").toString() + timeout);
                out.newLine();
            }
            InternetAddress sender = impl.getSender();
            if (sender != null)
            {
                out.write(new StringBuffer().append("from").append(":  ").toString() + oneLine(sender.toString()));
                out.newLine();
            }
            InternetAddress to[] = impl.getRecipient();
            writeAddress("to", to, out);
            InternetAddress cc[] = impl.getCc();
            if (cc != null)
                writeAddress("cc", cc, out);
            InternetAddress bcc[] = impl.getBcc();
            if (bcc != null)
                writeAddress("bcc", bcc, out);
            InternetAddress replyto[] = impl.getReplyTo();
            if (replyto != null)
                writeAddress("replyto", replyto, out);
            if (impl.getFailTo() != null)
            {
                out.write(new StringBuffer().append("failto").append(":  ").toString() + oneLine(impl.getFailTo()));
                out.newLine();
            }
            // Subject and type are written for every message, while the optional fields above are
            // skipped when absent.
            out.write(new StringBuffer().append("subject").append(":  ").toString() + oneLine(impl.getSubject()));
            out.newLine();
            out.write(new StringBuffer().append("type").append(":  ").toString() + oneLine(impl.getContentType()));
            out.newLine();
            try
            {
                // Custom headers use their own names as field names, so processFile's final branch
                // turns any unrecognized name back into a header.
                Header headers[] = impl.getHeaders();
                for (int j = 0; j < headers.length; j++)
                {
                    Header h = headers[j];
                    out.write(new StringBuffer().append(oneLine(h.getName())).append(":  ").toString() + oneLine(h.getValue()));
                    out.newLine();
                }

            }
            catch (Exception e)
            {
                logger.error(e);
                throw new MailSessionException(e);
            }
            try
            {
                // A plain body becomes consecutive "body" lines. Each non-null multipart part is
                // wrapped between bodypart-start and bodypart-end lines that carry its type, and
                // processFile collects the body lines between them into one part.
                if (!impl.isMultipart())
                {
                    writeBody(out, impl.getBody());
                } else
                {
                    String parts[] = impl.getBodyParts();
                    String types[] = impl.getBodyTypes();
                    if (parts != null)
                    {
                        for (int i = 0; i < parts.length; i++)
                            if (parts[i] != null)
                            {
                                out.write(new StringBuffer().append("bodypart-start").append(":  ").toString()
                                        + oneLine(types[i]));
                                out.newLine();
                                writeBody(out, parts[i]);
                                out.write(new StringBuffer().append("bodypart-end").append(":  ").toString()
                                        + oneLine(types[i]));
                                out.newLine();
                            }

                    }
                }
            } catch (MessagingException e)
            {
                logger.error(e);
                throw new MailSessionException(e);
            }
            try
            {
                // Each attachment is a "file" line followed by optional file-type,
                // file-disposition and file-id lines, which processFile reads ahead to attach to
                // that file.
                Map attachements = impl.getAttachements();
                if (attachements != null)
                {
                    Iterator it = attachements.keySet().iterator();
                    do
                    {
                        if (!it.hasNext())
                            break;
                        String file = (String) it.next();
                        MimeBodyPart part = (MimeBodyPart) attachements.get(file);
                        String type = part.getHeader("Content-Type", null);
                        String dispo = part.getDisposition();
                        String id = part.getHeader("Content-ID", null);
                        out.write(new StringBuffer().append("file").append(":  ").toString() + oneLine(file));
                        out.newLine();
                        if (type != null)
                        {
                            out.write(new StringBuffer().append("file-type").append(":  ").toString() + oneLine(type));
                            out.newLine();
                        }
                        if (dispo != null)
                        {
                            out.write(new StringBuffer().append("file-disposition").append(":  ").toString()
                                    + oneLine(dispo));
                            out.newLine();
                        }
                        if (id != null)
                        {
                            out.write(new StringBuffer().append("file-id").append(":  ").toString() + oneLine(id));
                            out.newLine();
                        }
                    } while (true);
                }
            }
            catch (MessagingException e)
            {
                logger.error(e);
                throw new MailSessionException(e);
            }
            // written is set only after a successful close, so the finally block deletes the temp
            // file for every earlier failure, including a MailSessionException thrown from the
            // inner handlers.
            out.close();
            written = true;
            return filename;
        }
        catch (IOException ex)
        {
            logger.error(ex);
            throw new MailSessionException(ex);
        }
        finally
        {
            if (!written && temp != null)
            {
                if (out != null)
                    try
                    {
                        out.close();
                    } catch (IOException e)
                    {
                    }
                temp.delete();
            }
            // Released whenever it was requested, on success and failure alike.
            if (lockSpool)
                spoolLock.releaseReadLock();
        }
    }

    /**
     * Writes one line such as "to:  a@x,b@y", each address flattened by oneLine.
     */
    private void writeAddress(String field, InternetAddress to[],
            BufferedWriter out)
            throws IOException
    {
        out.write(new StringBuffer().append(field).append(":  ").toString());
        for (int i = 0; i < to.length; i++)
        {
            out.write(oneLine(to[i].toString()));
            if (i < to.length - 1)
                out.write(",");
        }

        out.newLine();
    }

    /**
     * Replaces each CR and LF with a space, so "a\r\nb" becomes "a  b"; null passes through
     * unchanged.
     */
    private static String oneLine(String value)
    {
        if (value == null)
            return null;
        return value.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Splits the body into lines, which BufferedReader ends at CR, LF or CRLF, and writes each as
     * its own "body" line; processFile rejoins them with CRLF. An empty string writes no lines,
     * and a blank line becomes "body:  " with an empty value.
     */
    private void writeBody(BufferedWriter out, String bodytext)
            throws MailSessionException
    {
        if (bodytext == null)
            return;
        StringReader sr = new StringReader(bodytext);
        BufferedReader br = new BufferedReader(sr);
        try
        {
            String line = br.readLine();
            do
            {
                if (line == null)
                    break;
                out.write(new StringBuffer().append("body").append(":  ")
                        .toString()
                        + line);
                out.newLine();
                line = br.readLine();
            } while (true);
        } catch (IOException e)
        {
            logger.error(e);
            throw new MailSessionException(e);
        }
    }

    /**
     * Messages queued in memory are served before spool files, and for them filename[0] stays
     * null. Otherwise names are taken from the front of spoolFiles until one yields a message; a
     * null result, such as an unreadable file that fetch has moved aside, is skipped.
     */
    private MailImpl retrieveMail(String filename[])
    {
        MailImpl retMail = null;
        synchronized (spoolMessages)
        {
            if (spoolMessages.size() > 0)
            {
                retMail = (MailImpl) spoolMessages.removeFirst();
                return retMail;
            }
        }
        while (spoolFiles.size() > 0) 
        {
            String key = (String) spoolFiles.remove(0);
            MailImpl impl;
            // Lookup and removal happen under one lock, and removing the entry keeps the cache
            // from holding messages that are now being delivered.
            synchronized (mailStorage)
            {
                if (bypassSoftCache)
                    impl = (MailImpl) mailStorage.fetch(key);
                else
                    impl = (MailImpl) mailStorage.get(key);
                mailStorage.remove(key);
            }
            if (impl != null)
            {
                retMail = impl;
                filename[0] = key;
                break;
            }
        }

        return retMail;
    }

    /**
     * Holding the write lock while listing makes sure no postSpoolMail is writing into the
     * directory at that moment. The list then replaces spoolFiles entirely, so files left over
     * from an earlier run are listed again.
     */
    private void refreshSpoolFiles()
    	throws MailDeliveryException
    {
        String fileList[] = null;
        try
        {
            spoolLock.requestWriteLock(30000);
            fileList = spoolDir.list();
        }
        catch(InterruptedException intex)
        {
            throw new MailDeliveryException(new SpoolLockTimeoutException(this));
        }
        finally
        {
            spoolLock.releaseWriteLock();
        }
        synchronized (spoolFiles)
        {
            spoolFiles.clear();
            spoolFiles.addAll(Arrays.asList(fileList));
        }
    }

    /**
     * Returns whether the delete succeeded; deliver does not act on the result.
     */
    private boolean removeSpoolFile(String filename)
    {
        File spoolFile = new File(new StringBuffer().append(emailSpoolDir)
                .append(File.separator).append(filename).toString());
        return spoolFile.delete();
    }

    /**
     * Parses one spool file, read as UTF-8, into a new MailImpl; the reader is closed even when
     * parsing throws.
     */
    private MailImpl retrieveSpoolMail(String spoolFile)
            throws InvalidSpoolFileException, IOException, MessagingException
    {
        MailImpl mailimpl = new MailImpl();
        String filepath = new StringBuffer().append(spoolDir.getPath())
                .append(File.separator).append(spoolFile).toString();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(filepath), "UTF-8"));
        try
        {
            processFile(in, mailimpl);
        } finally
        {
            in.close();
        }
        return mailimpl;
    }

    /**
     * Reads the spool format written by postSpoolMail. A missing or blank first line, or a
     * non-empty line without the ":  " separator, makes the file invalid. Each line is split at
     * the first separator, so "subject:  a:  b" gives the value "a:  b". Unknown names become
     * headers.
     */
    private void processFile(BufferedReader in, MailImpl mailimpl)
            throws InvalidSpoolFileException, IOException, MessagingException
    {
        StringBuffer bf = new StringBuffer();
        String bodyType = null;
        String line = in.readLine();
        if (line == null || line.length() == 0)
            throw new InvalidSpoolFileException(this);
        while (line != null)
        {
            // Blank lines are ignored anywhere after the first line.
            if (line.length() == 0)
            {
                line = in.readLine();
                continue;
            }
            int indx = line.indexOf(":  ");
            if (indx == -1)
                throw new InvalidSpoolFileException(this);
            String name = line.substring(0, indx);
            String value = line.substring(indx + ":  ".length());
            if (name.length() != 0 && value != null)
            {
                // Body lines are collected with CRLF endings until a bodypart-end line or the end
                // of the file.
                if (name.equals("body"))
                {
                    bf.append(new StringBuffer().append(value).append("\r\n")
                            .toString());
                } else if (name.equals("bodypart-start"))
                {
                    bodyType = value;
                } else if (name.equals("bodypart-end"))
                {
                    // Each bodypart-end turns the collected lines into a part of the type named by
                    // the matching start line, then empties the buffer for the next part.
                    mailimpl.addPart(bf.toString(), bodyType, null, -1);
                    bf.delete(0, bf.length());
                    bodyType = null;
                } else if (name.equals("server"))
                {
                    HostImpl hosts[] = HostImpl.parseServer(value);
                    if (hosts != null && hosts.length > 0)
                    {
                        // Without fast mail only the first server is kept and a warning is logged,
                        // so there is no failover to the others.
                        if (!bFastMail && hosts.length > 1)
                        {
                            hosts = (new HostImpl[] {
                                    hosts[0]
                            });
                            logger.warn(RB.getString(MailTag.class,
                                    "MailTag.noFailover"));
                        }
                        mailimpl.setServers(hosts);
                    }
                } else if (name.equals("port"))
                {
                    // Port and timeout must be decimal integers, since the Integer constructor
                    // parses them.
                    mailimpl.setPort(new Integer(value));
                } else if (name.equals("timeout"))
                {
                    mailimpl.setTimeout(new Integer(value));
                } else if (name.equals("from"))
                {
                    InternetAddress sender = new InternetAddress(value);
                    mailimpl.setSender(sender);
                } else if (name.equals("to"))
                {
                    mailimpl.setRecipient(MailImpl.setInternetAddress(value));
                } else if (name.equals("cc"))
                {
                    mailimpl.setCc(MailImpl.setInternetAddress(value));
                } else if (name.equals("bcc"))
                {
                    mailimpl.setBcc(MailImpl.setInternetAddress(value));
                } else if (name.equals("replyto"))
                {
                    mailimpl.setReplyTo(MailImpl.setInternetAddress(value));
                } else if (name.equals("failto"))
                {
                    mailimpl.setFailTo(value);
                } else if (name.equals("subject"))
                {
                    mailimpl.setSubject(value);
                } else if (name.equals("type"))
                {
                    mailimpl.setContentType(value, null);
                } else if (name.equals("mimeattach"))
                {
                    mailimpl.setAttachment(new File(value));
                } else if (name.equals("mailerid"))
                {
                    mailimpl.setHeader("X-Mailer", value);
                } else if (name.equals("file"))
                {
                    String type = null;
                    String dispo = null;
                    String id = null;
                    boolean readnext = false;
                    String filename;
                    // A type can follow the name after a semicolon, as in
                    // "report.pdf;application/pdf", and then no attribute lines are read ahead.
                    int semi = value.indexOf(';');
                    if (semi != -1)
                    {
                        filename = value.substring(0, semi);
                        type = value.substring(semi + 1);
                    } else
                    {
                        filename = value;
                    }
                    if (filename == null || filename.length() == 0)
                        throw new InvalidSpoolFileException(this);
                    if (type == null)
                    {
                        // Read ahead for the attachment's optional attribute lines
                        line = in.readLine();
                        readnext = true;
                        do
                        {
                            if (line == null)
                                break;
                            indx = line.indexOf(":  ");
                            if (line.length() == 0)
                            {
                                line = in.readLine();
                                continue;
                            }
                            if (indx == -1)
                                throw new InvalidSpoolFileException(this);
                            name = line.substring(0, indx);
                            value = line.substring(indx + ":  ".length());
                            if (name.length() != 0 && value != null)
                                if (name.equals("file-type"))
                                {
                                    type = value;
                                } else
                                {
                                    if (name.equals("file-disposition"))
                                        dispo = value;
                                    else if (name.equals("file-id"))
                                        id = value;
                                    else
                                        break;
                                }
                            line = in.readLine();
                        } while (true);
                    }
                    // The name is tried as a URL first; a plain path such as "/tmp/a.pdf" fails to
                    // parse, resolveUrl returns null, and it is attached as a local file.
                    URL url_obj = resolveUrl(filename);
                    if (url_obj != null)
                    {
                        mailimpl.setAttachment(url_obj, type, dispo, id);
                    } else
                    {
                        File file_obj = new File(filename);
                        mailimpl.setAttachment(file_obj, type, dispo, id);
                    }
                    // The line read ahead has not been processed yet
                    if (readnext)
                        continue;
                } else if (name.equals("file-type")
                        || name.equals("file-disposition")
                        || name.equals("file-id"))
                {
                    throw new InvalidSpoolFileException(this);
                } else
                {
                    mailimpl.setHeader(name, value);
                }
            }
            line = in.readLine();
        }

        // Server checks and default filling run only after the whole file is read. Body text
        // collected outside any bodypart pair then becomes one untyped part.
        mailimpl.validateServers();
        validate(mailimpl);
        if (bf.length() > 0)
            mailimpl.addPart(bf.toString(), null, null, -1);
    }

    /**
     * http, https and ftp names are parsed directly. Names starting with java:comp/env/url are
     * looked up through a default JNDI InitialContext and must resolve to a URL object. Every
     * other name is also tried as a URL, and any failure yields null.
     */
    protected URL resolveUrl(String url)
    {
        URL u;
        if (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("ftp://"))
            try
            {
                u = new URL(url);
            } catch (Exception ex)
            {
                return null;
            }
        else if (url.startsWith("java:comp/env/url"))
            try
            {
                InitialContext ctx = new InitialContext();
                u = (URL) ctx.lookup(url);
            } catch (Exception ex)
            {
                return null;
            }
        else
            try
            {
                u = new URL(url);
            } catch (Exception ex)
            {
                return null;
            }
        return u;
    }

    /**
     * Uses strict address parsing, so syntax that lenient parsing would accept is rejected; the
     * AddressException is rethrown as MailHeaderException.
     */
    public void validateEmail(String email)
    {
        try {
            new InternetAddress(email, true);
        } catch (AddressException e) {
            throw new MailHeaderException(e);
        }
    }

    /**
     * Parses a mail header date such as those in the Date field; an unparsable string returns null
     * instead of throwing.
     */
    public Date getMailDateFormat(String date)
    {
        try {
            return new MailDateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean isMessagingException(Throwable th)
    {
        return th instanceof MessagingException;
    }

    /**
     * Casts without checking, so callers must first confirm the type with isMessagingException;
     * any other Throwable causes a ClassCastException.
     */
    public Throwable getNextMessagingException(Throwable th)
    {
        return ((MessagingException) th).getNextException();
    }

    /**
     * Errors always reach the mail log, while other messages are written to the sent-mail log only
     * when that logging is enabled.
     */
    public void writeToLog(String message, boolean bError)
    {
        if (bError)
            logger.error(message);
        else if (isMailSentLoggingEnable())
            sentlogger.info(message);
    }

    /**
     * The single-argument constructor records the file as "unknown"; SpoolerSoftCache.fetch sets
     * the real name before logging.
     */
    public static class InvalidSpoolFileException extends ApplicationException
    {

        public String filename;
        private final MailSpooler spooler;

        public InvalidSpoolFileException(MailSpooler spooler)
        {
        	this.spooler = spooler;
            filename = "unknown";
        }

        public InvalidSpoolFileException(MailSpooler spooler, String file)
        {
            this.spooler = spooler;
            filename = file;
        }

        public void setFilename(String f)
        {
            filename = f;
        }
    }

    /**
     * Raised when a wait for the spool lock is interrupted, either while writing a spool file or
     * while listing the directory.
     */
    public static class SpoolLockTimeoutException extends ApplicationException
    {

        private final MailSpooler spooler;

        public SpoolLockTimeoutException(MailSpooler spooler)
        {
            this.spooler = spooler;
        }
    }

    /**
     * Thrown by validate when neither the message nor the global setting supplies a server.
     */
    public static class ServerMissingException extends MailSessionException
    {

        private final MailSpooler spooler;

        public ServerMissingException(MailSpooler spooler, Throwable e)
        {
            super(e);
            this.spooler = spooler;
        }
    }

    /**
     * Loads cache misses from disk by parsing the spool file named by the key. A file that cannot
     * be parsed or read is logged, moved to the undeliverable directory and yields null, so
     * retrieveMail passes over it.
     */
    public class SpoolerSoftCache extends SoftCache
    {

        /**
         * Parse errors, messaging errors and I/O errors all lead to the same handling: log, move
         * the file aside, return null.
         */
        protected Object fetch(Object key)
        {
            String filename = (String) key;
            MailImpl impl = null;
            try
            {
                impl = retrieveSpoolMail(filename);
            } catch (InvalidSpoolFileException spex)
            {
                spex.setFilename(filename);
                logger.error(spex);
                postUndeliverMail(filename);
            } catch (MessagingException msgex)
            {
                logger.error(msgex);
                postUndeliverMail(filename);
            } catch (IOException ioex)
            {
                logger.error(ioex);
                postUndeliverMail(filename);
            }
            return impl;
        }

    }

    /**
     * Lets the spooler thread wait for the worker threads of one deliverFast call. The active
     * count and started flag are guarded by this object's monitor; each change calls notify to
     * wake the single waiting thread.
     */
    protected class WorkerStatus
    {

        private int active;
        private boolean started;

        /**
         * Waits until the active count is zero; an interrupt ends the wait early without any
         * notice to the caller.
         */
        public synchronized void waitDone()
        {
            boolean done = false;
            try
            {
                do
                {
                    if (done)
                        break;
                    if (active <= 0)
                        done = true;
                    else
                        wait();
                } while (true);
            } catch (InterruptedException e)
            {
            }
        }

        /**
         * Waits until at least one worker has called workerBegin; an interrupt ends the wait early
         * without notice.
         */
        public synchronized void waitBegin()
        {
            boolean done = false;
            try
            {
                do
                {
                    if (done)
                        break;
                    if (started)
                        done = true;
                    else
                        wait();
                } while (true);
            } catch (InterruptedException e)
            {
            }
        }

        /**
         * Counts the worker as active and sets started, which stays true for the rest of this
         * status object's life.
         */
        public synchronized void workerBegin()
        {
            active++;
            started = true;
            logger.debug(new StringBuffer().append(
                    Thread.currentThread().getName()).append(
                    " started up.").toString());
            notify();
        }

        /**
         * Must pair with one workerBegin; when the count reaches zero, waitDone returns.
         */
        public synchronized void workerEnd()
        {
            active--;
            logger.debug(new StringBuffer().append(
                    Thread.currentThread().getName()).append(
                    " shutting down (").append(active).append(
                    " still active).").toString());
            notify();
        }

        /**
         * Each deliverFast call creates its own status, so counts never carry over between runs.
         */
        protected WorkerStatus()
        {
            active = 0;
            started = false;
        }
    }

	/**
	 * Builds once and caches the description of the "configuration" map named in load. The three
	 * comma lists are parallel: the nth key has the nth type and nth formatter, so "port",
	 * seventh, is a Number handled by NumberFormatter. A new key needs an entry at the same
	 * position in all three lists.
	 */
	public Map getResourceBundle() {
		if (rb == null) {
			
			rb = new HashMap();
			
			// Base name: configuration

			rb.put("configuration.keys", "severity" + "," + "logpath" + "," +
							   			 "spooldir" + "," + "undeliverdir" + "," + 
							   			 "path" + "," +	"server" + "," + "port" + "," + 
							   			 "timeout" + "," + "schedule" + "," + 
							   			 "mailsentloggingenable" + "," + "spoolenable" + "," + 
							   			 "maintainconnections" + "," + "maxthreads" + "," + 
							   			 "spooltomemory" + "," + "spoolmessageslimit");
			
			rb.put("configuration.types", "java.lang.String" + "," + "java.lang.String" + "," + 
							 			  "java.lang.String" + "," + "java.lang.String" + "," + 
							 			  "java.lang.String" + "," + "java.lang.String" + "," + 
							 			  "java.lang.Number" + "," + "java.lang.Number" + "," + 
							 			  "java.lang.Number" + "," + "java.lang.Boolean" + "," + 
							 			  "java.lang.Boolean" + "," + "java.lang.Boolean" + "," + 
							 			  "java.lang.Number" + "," + "java.lang.Boolean" + "," + 
							 			  "java.lang.Number");
			
			rb.put("configuration.formats", "coldfusion.server.StringFormatter" + "," + "coldfusion.server.StringFormatter" + "," + 
							 			    "coldfusion.server.StringFormatter" + "," + "coldfusion.server.StringFormatter" + "," + 
							 			    "coldfusion.server.StringFormatter" + "," + "coldfusion.server.StringFormatter" + "," + 
							 			    "coldfusion.server.NumberFormatter" + "," + "coldfusion.server.NumberFormatter" + "," + 
							 			    "coldfusion.server.NumberFormatter" + "," + "coldfusion.server.BooleanFormatter" + "," + 
							 			    "coldfusion.server.BooleanFormatter" + "," + "coldfusion.server.BooleanFormatter" + "," + 
							 			    "coldfusion.server.NumberFormatter" + "," + "coldfusion.server.BooleanFormatter" + "," + 
							 			    "coldfusion.server.NumberFormatter");
		}
		return rb;
	}

}
