/*
 * Queues outgoing mail and delivers it over SMTP on a repeating schedule, as a configurable server
 * service. storeMail sends a message at once, appends it to an in-memory queue, or writes it as a
 * spool file of "name:  value" lines while caching the built object under that file name. run,
 * called by the scheduler, lists the spool directory, pulls messages through retrieveMail and
 * passes each to deliver, which walks the message's server list with failover, optional pooled
 * connections and a reconnect on a 421 reply. Failed messages are moved or written to the
 * undeliverable directory; delivered ones lose their spool file and flagged attachments. Writers
 * of spool files hold a read lock and the directory listing takes the write lock, and load must
 * run before start because start reads the schedule from the loaded settings.
 */
package coldfusion.mail;

import coldfusion.log.Logger;
import coldfusion.runtime.AppHelper;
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
import coldfusion.vfs.VFSFileFactory;
import coldfusion.wddx.Base64Encoder;

import com.sun.mail.smtp.SMTPSendFailedException;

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
import java.text.ParseException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.naming.InitialContext;

/**
 * MailSpooler Service 
 */
public class MailSpooler extends ServiceBase implements MailSpoolService, Runnable
{
	/**
	 * Spool directory path after any {neo.rootdir} prefix is replaced in setSettings; doStartup
	 * builds spoolDir from it, and spool file names are resolved against it.
	 */
	private String emailSpoolDir = null;
	private String emailUndeliverDir = null;
	private String emailTempDir = null;
    public String getEmailTempDir()
    {
        return emailTempDir;
    }

    private String mailServer = null;
	private String username = "";
	private String password = "";
	/**
	 * Port and timeout stay -1 until setSettings reads the configured values; validate copies them
	 * into hosts whose own port or timeout is -1.
	 */
	private int mailPort = -1;
	private int mailTimeout = -1; 
	private Boolean useTLS = Boolean.FALSE;
	private Boolean useSSL = Boolean.FALSE;
	private boolean bMailSentLoggingEnable = true;
	private boolean bSpoolEnable = true;
	private File spoolDir = null;
	private File undeliverDir = null;
  private Logger logger = null;
  private Logger sentlogger = null;
	
	private boolean bMaintainConnections = true;
	private int maxDeliveryThreads = 10;
	/**
	 * Memory spooling is only honoured when the fast-mail license is present; spoolMessagesLimit
	 * caps the queue, and storeMail writes a file once the queue reaches it.
	 */
	private boolean spoolToMemory = false;
	private int spoolMessagesLimit = 50000;
	
	/**
	 * Separates name from value in every spool line; processFile splits on its first occurrence,
	 * so a name cannot contain it but a value can.
	 */
	private final String separator = ":  ";
	private final String rootDirPattern = "{neo.rootdir}";
	/**
	 * Length of the placeholder, 13 characters, used to cut it off the configured paths.
	 */
	private final int rootDirLen = rootDirPattern.length();
	
  private String severity  = "warning";
  /**
   * Milliseconds between spool runs; setSchedule stores seconds in the settings map and
   * milliseconds here.
   */
  private long   schedule_time = 0;

	private ConfigMap settings;
	
	/**
	 * Set from the license in setSettings; it gates pooled connections, memory spooling,
	 * multi-threaded delivery and keeping more than one server from a spool file.
	 */
	private boolean bFastMail = false;
	/**
	 * When true, retrieveMail calls fetch directly so the spool file is re-read instead of reusing
	 * the object cached by storeMail; it is not written to the settings map.
	 */
	private boolean bypassSoftCache = false;
	
	private File configfile = null;
	private String rootdir = null;
	
	/**
	 * While false, run skips delivery and only reschedules itself; doStartup sets it and stop
	 * clears it.
	 */
	private boolean mailSpoolerStarted = false;

	/**
	 * Maps spool file name to its MailImpl; the fetch override below rebuilds the message from the
	 * file.
	 */
	private final SpoolerSoftCache mailStorage = new SpoolerSoftCache();
	private final ConnectionPool connectionPool = new ConnectionPool();
	/**
	 * Shared between postSpoolMail, which takes the read side while writing into the spool
	 * directory, and refreshSpoolFiles, which takes the write side while listing it.
	 */
	private final MailRWLock spoolLock = new MailRWLock();
	/**
	 * Lock wait in seconds, read from the system property coldfusion.spooltimeout with a default
	 * of 60 and scaled by 1000 at each lock call.
	 */
	private final int SPOOL_LOCK_TIMEOUT = Integer.getInteger("coldfusion.spooltimeout", 60).intValue();

	// names of the spool files found on the last refresh
	private final List spoolFiles =
 		Collections.synchronizedList(new LinkedList());
	
	// list of servers that we know are bad to speed up failover
	// server key -> Date of the last failure
	private final Map badServers =
		Collections.synchronizedMap(new HashMap());
	
	/**
	 * In-memory queue of MailImpl objects; every access synchronizes on the list itself, and
	 * retrieveMail drains it before any spool file.
	 */
	private final LinkedList spoolMessages = new LinkedList();
	/**
	 * Signing and keystore defaults; validate copies them into messages that do not carry their
	 * own.
	 */
	private Boolean sign = Boolean.FALSE;
	private String keystore = "";
	private String keystorePassword = "";
	private String keyPassword = "";
	private String keyAlias = "";

	public MailSpooler(File file, String rootdir)
	{
		configfile = file;
		this.rootdir = rootdir;
		setEnableWatch(true);
		setWatchFile(configfile);
	}
	
	/**
	 * Schedules the first run one schedule interval from now; settings must already be loaded,
	 * since the schedule is read from them.
	 */
	public void start() throws ServiceException
	{
		super.start();
		
		try
		{
			setSchedule(((Number)settings.get("schedule")).intValue());
			SchedulerService ss = ServiceFactory.getSchedulerService();
			// Cancelling first keeps a repeated start from leaving two pending runs of this
			// object.
			ss.cancel(this);
			ss.schedule(this, System.currentTimeMillis() + getSchedule());
			
			// The values written back by setSettings are marked unchanged before the listener is
			// attached.
			settings.setUnchanged();
			settings.setConfigMapListener(this);
		}
		catch(Throwable ex)
		{
			throw new ServiceException(ex);
		}
	}

	/**
	 * Deserializes the config file, applies it through setSettings and creates the directories
	 * only on the first load; a reload changes settings but keeps the directories already built.
	 */
	public void load() throws ServiceException
	{
		try
		{
			settings = (ConfigMap)deserialize(configfile);
			settings.init(this, "configuration");
			setSettings(settings);
			
			if(!mailSpoolerStarted)
                doStartup();
		}
		catch(Throwable ex)
		{
			throw new ServiceException(ex);
		}
	}
	
	/**
	 * Clears the started flag before cancelling, so a run already in progress that reschedules
	 * itself will skip delivery on its next pass.
	 */
	public void stop() throws ServiceException
	{
		mailSpoolerStarted = false;

		try
		{
			SchedulerService ss = ServiceFactory.getSchedulerService();
			ss.cancel(this);
		}
		catch (Throwable t)
		{
			throw new ServiceException(t);
		}
	}
	
	public void store() throws ServiceException
	{
		serialize(settings, configfile);
		settings.setUnchanged();
	}
	
	public Map getSettings()
	{
		return settings;
	}
	
	/**
	 * Copies each setting into its field, mostly through setters that also write the value back
	 * into the settings field, which must already be set because those setters use it.
	 */
	public void setSettings(Map settings)
	{
		LicenseService ls = (LicenseService)ServiceFactory.getLicenseService();
		if(ls != null)
			bFastMail = ls.allowFastMail();

		emailSpoolDir = (String)settings.get("spooldir");			
		// Everything up to and including the placeholder is replaced, so
		// "{neo.rootdir}/Mail/Spool" becomes rootdir + "/Mail/Spool".
		if (emailSpoolDir != null && emailSpoolDir.indexOf(rootDirPattern) != -1)
        {
			emailSpoolDir = rootdir + emailSpoolDir.substring(emailSpoolDir.indexOf(rootDirPattern) + rootDirLen);
        }
		
		emailUndeliverDir = (String)settings.get("undeliverdir");
		if (emailUndeliverDir != null && emailUndeliverDir.length() > rootDirLen && emailUndeliverDir.indexOf(rootDirPattern) >= 0)
        {
			if (emailUndeliverDir.indexOf(rootDirPattern) != -1)
				emailUndeliverDir = rootdir + emailUndeliverDir.substring(emailUndeliverDir.indexOf(rootDirPattern) + rootDirLen);
		}
		
		// Loggers are fetched before setSeverity runs, because setSeverity calls
		// logger.setPriority.
		logger = ServiceFactory.getLoggingService().getLogger("coldfusion.mail");
		sentlogger = ServiceFactory.getLoggingService().getLogger("coldfusion.mailsent");
		
		setServer((String)settings.get("server"));
		// port, timeout and schedule are cast to Number without a null check, so the config must
		// contain them.
		setPort(((Number)settings.get("port")).intValue());
		setTimeout(((Number)settings.get("timeout")).intValue());
		
		setMailSentLoggingEnable((Boolean)settings.get("mailsentloggingenable"));
		setSeverity(settings.get("severity") != null ? (String) settings.get("severity") : "warning");
		
		setSchedule(((Number)settings.get("schedule")).intValue());
		
		// Optional keys keep the field's current value when absent.
		Object val = settings.get("spoolenable");
		if(val != null)
			bSpoolEnable = ((Boolean)val).booleanValue();

		val = settings.get("usetls");
		if(val != null)
			useTLS = (Boolean) val;
	    
		val = settings.get("usessl");
		if(val != null)
			useSSL = (Boolean) val;
	    
		val = settings.get("username");
		if(val != null)
			username = (String) val;
		
		val = settings.get("password");
		if(val != null)
			password = (String) val;
		
		val = settings.get("sign");
		if(val != null)
			sign = (Boolean) val;
		
		val = settings.get("keystore");
		if(val != null)
			keystore = (String) val;

		val = settings.get("keystorepassword");
		if(val != null)
			keystorePassword = (String) val;
		
		val = settings.get("keypassword");
		if(val != null)
			keyPassword = (String) val;
		
		val = settings.get("keyalias");
		if(val != null)
			keyAlias = (String) val;

		
		// Without fast mail, pooling and memory spooling are forced off whatever the config says,
		// while maxthreads and the spool limit keep their previous values.
		if(bFastMail)
		{
			val = settings.get("maintainconnections");
			if(val != null)
				bMaintainConnections = ((Boolean)val).booleanValue();

			val = settings.get("spooltomemory");
			if(val != null)
				spoolToMemory = ((Boolean)val).booleanValue();
			
			val = settings.get("maxthreads");
			if(val != null)
				maxDeliveryThreads = ((Number)val).intValue();

			val = settings.get("spoolmessageslimit");
			if(val != null)
				spoolMessagesLimit = ((Number)val).intValue();
		}
		else
		{
			bMaintainConnections = false;
			spoolToMemory = false;
		}
	}

	/**
	 * Creates the spool and undeliverable directories if missing; both paths must already be set
	 * by setSettings.
	 */
	private void doStartup()
	{
		spoolDir = new File(emailSpoolDir);
		if(!spoolDir.exists())  
			spoolDir.mkdirs();
	    
		undeliverDir = new File(emailUndeliverDir);
		if(!undeliverDir.exists())
			undeliverDir.mkdirs();
	    
		mailSpoolerStarted = true;
	}

	public synchronized boolean isMailSentLoggingEnable()
	{
		return bMailSentLoggingEnable;
	}

	public synchronized void setMailSentLoggingEnable(boolean bEnable)
	{
		bMailSentLoggingEnable = bEnable;
		settings.put("mailsentloggingenable", bEnable ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * This always returns a single mail server.
	 * If the application settings set an smtp server
	 * then this will override the value set in the Admin page;
	 */

	public synchronized String getServer()
	{
		// An application-level smtpServerSettings.server overrides the administrator value; a
		// missing application setting, struct or key at any level falls back to mailServer.
		Map appSetting = (Map) AppHelper.getApplicationSetting();
		if (appSetting != null) {
			Map smtpServerSettings = (Map) appSetting.get("smtpServerSettings");
			if (smtpServerSettings != null) {
				String smtpserver = (String) smtpServerSettings.get("server");
				if (smtpserver != null) {
					return smtpserver;
				}	
			}
		}
		return mailServer;
	}

	/**
	 * Returns only the administrator value, ignoring any application override.
	 */
	public synchronized String getServerFromAdministrator()
	{
		return mailServer;
	}

	public synchronized void setServer(String server)
	{
		mailServer = server;
		settings.put("server", server);
	}

	/**
	 * Same lookup as getServer: the application password wins when present, else the configured
	 * one.
	 */
	public String getPassword() {
		Map appSetting = (Map) AppHelper.getApplicationSetting();
		if (appSetting != null) {
			Map smtpServerSettings = (Map) appSetting.get("smtpServerSettings");
			if (smtpServerSettings != null) {
				String password = (String) smtpServerSettings.get("password");
				if (password != null) {
					return password;
				}
			}
		}
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
		settings.put("password",password);
	}
	
	/**
	 * Same lookup order as getPassword, for the user name.
	 */
	public String getUsername() {
		Map appSetting = (Map) AppHelper.getApplicationSetting();
		if (appSetting != null) {
			Map smtpServerSettings = (Map) appSetting.get("smtpServerSettings");
			if (smtpServerSettings != null) {
				String username = (String) smtpServerSettings.get("username");
				if (username != null) {
					return username;
				}
			}
		}
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
		settings.put("username",username);
	}
	
	public synchronized String getSeverity()
	{
		return severity;
	}

	/**
	 * Also changes the logger priority, so logger must be set before this is called.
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
	 * The fraction is dropped, so 25.9 becomes port 25.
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
	 * Zero or negative becomes one second, so 30 gives 30000 ms and 0 gives 1000 ms; the map keeps
	 * the second count.
	 */
	public synchronized void setSchedule(int sched)
	{
		if (sched <= 0)
			sched = 1;
			
		schedule_time = sched * 1000;
		settings.put("schedule", new Integer(sched));
	}

	public synchronized void setSchedule(double sched)
	{
		int s = (new Double(sched)).intValue();
	
		if (s <= 0)
			s = 1;

		schedule_time = s * 1000;
		settings.put("schedule", new Integer(s));
	}

	public synchronized boolean isSpoolEnable() { return bSpoolEnable; }
	public synchronized void setSpoolEnable(boolean bEnable)
	{
		bSpoolEnable = bEnable;
		settings.put("spoolenable", bEnable ? Boolean.TRUE : Boolean.FALSE);
	}

	public synchronized boolean isMaintainConnections() { return bMaintainConnections; }
	/**
	 * Ignored entirely without the fast-mail license, leaving both the field and the map
	 * unchanged.
	 */
	public synchronized void setMaintainConnections(boolean bEnable)
	{
		if(bFastMail)
		{
			bMaintainConnections = bEnable;
			settings.put("maintainconnections", bEnable ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	public synchronized int getMaxDeliveryThreads() { return maxDeliveryThreads; }
	/**
	 * Unlike the memory and pooling setters, this is stored with or without fast mail, though
	 * deliverFast is the only reader.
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

	public synchronized boolean isSpoolToMemory() { return spoolToMemory; }
	/**
	 * Ignored without the fast-mail license, as with setMaintainConnections.
	 */
	public synchronized void setSpoolToMemory(boolean bEnable)
	{
		if(bFastMail)
		{
			spoolToMemory = bEnable;
			settings.put("spooltomemory", bEnable ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	public synchronized int getSpoolMessagesLimit() { return spoolMessagesLimit; }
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
	 * The boolean is boxed into the Boolean field, and the map gets the same object.
	 */
	public void setUseTLS(boolean bEnable) {
		useTLS = bEnable;
		settings.put("usetls", useTLS);
	} 

	public boolean isUseTLS() {
		return useTLS.booleanValue();
	}

	public void setUseSSL(boolean bEnable) {
		useSSL = bEnable;
		settings.put("usessl", useSSL);
	} 

	public boolean isUseSSL() {
		return useSSL.booleanValue();
	}
	
	public void setBypassSoftCache(boolean bEnable) {
		bypassSoftCache = bEnable;
	}

	public void setSign(boolean sign)
	{
		this.sign = sign;
		settings.put("sign", this.sign);
	}

	public boolean isSign()
	{
		return sign;
	}
	
	public String getKeystore()
	{
		return keystore;
	}

	public void setKeystore(String path)
	{
		keystore = path;
		settings.put("keystore", path);
	}
	
	public String getKeystorePassword()
	{
		return keystorePassword;
	}

	public void setKeystorePassword(String pass)
	{
		keystorePassword = pass;
		settings.put("keystorepassword", pass);
	}

	public String getKeyPassword()
	{
		return keyPassword;
	}

	public void setKeyPassword(String pass)
	{
		keyPassword = pass;
		settings.put("keypassword", pass);
	}
	
	public String getKeyAlias()
	{
		return keyAlias;
	}

	public void setKeyAlias(String alias)
	{
		keyAlias = alias;
		settings.put("keyalias", alias);
	}
	

	/**
	 * Parses the effective server setting and tries to connect to the first host only; it returns
	 * false when no host parses or connect throws anything.
	 */
	public boolean verifyServer()
	{
	    // turn Server string into an array of Servers
	    HostImpl[] list = HostImpl.parseServer(getServer(),getPort(),
	                                         getUsername(),getPassword(),
	                                         getTimeout(), useTLS, useSSL);

		 if (list.length < 1)
	        return false;

		  HostImpl ms = list[0];
	      try
	      {
	          Session s = ms.getSession();
	          Transport t = s.getTransport(ms.getProtocol());
	          t.connect(ms.getHost(),ms.getPort(),ms.getUsername(),ms.getPassword());
  		 }
	      catch(Exception e) { return false; }
		
                return true;
	}		


    /**
     * Fills in whatever the message lacks from the spooler's configuration, both when a message is
     * stored and when a spool file is read back.
     */
    public void validate(MailImpl mailobj) throws MailSessionException
    {
	   boolean bSetSource = false;
    	   HostImpl[] servers;
	  
           // With no servers on the message, the configured server string is parsed, using the
           // message's port, credentials and timeout where it has them and the configured ones
           // otherwise.
           if( (servers = mailobj.getServers()) == null || 
		servers.length == 0)
	   {
        	bSetSource = true;
                // user didn't provide any, set defaults
    	    	int port = mailobj.getPort();
	        int timeout = mailobj.getTimeout();
	        String username = mailobj.getUsername();
	        String password = mailobj.getPassword();
	  
	        servers = HostImpl.parseServer(getServer(),
	                                          (port > 0) ? port : getPort(),
	                                          (username != null) ? username : getUsername(), 
	                                          (password != null) ? password : getPassword(),
	                                          (timeout > 0) ? timeout : getTimeout(),
	                                          useTLS, useSSL);
	        // An empty parse result means no server is configured anywhere, so the message cannot
	        // be sent.
	        if (servers.length == 0) {
                    logger.error("Mail: '" + mailobj.getSubject() + "' From: '" +
                                      mailobj.getSender() + "' was missing server information.");
		    throw new ServerMissingException();
                }
	   }
	   else
	   {
	      for(int i = 0; i < servers.length; i++)
	      {
	   	HostImpl ms = servers[i];
           	// For servers the message did name, only a port or timeout of -1 is replaced by the
           	// configured value.
           	if(ms.getPort() == -1)
	        {
	           int port = getPort();
           	   ms.setPort(port);
	           bSetSource = true;
         	}

	        if(ms.getTimeout() == -1)
	        {
	           int timeout = getTimeout();
	           ms.setTimeout(timeout);
	           bSetSource = true;
	        }
              }               
	    }

           // The server array is written back only when it was built or changed here.
           if(bSetSource)
           	mailobj.setServers(servers);
   

	  if(mailobj.getSign() == null)
	  	mailobj.setSign(sign);
	  
	  // Keystore defaults are applied only when the message names no keystore file, and only
	  // non-empty configured values are copied.
	  if(mailobj.getKeystoreFile() == null) {
		  if(keystore != null && keystore.length() != 0)
			  	mailobj.setKeystoreFile(keystore);
		  if(keystorePassword != null && keystorePassword.length() != 0)
			  	mailobj.setKeystorePassword(keystorePassword);
		  if(keyPassword != null && keyPassword.length() != 0)
			  	mailobj.setKeyPassword(keyPassword);
		  if(keyAlias != null && keyAlias.length() != 0)
			  	mailobj.setKeyalias(keyAlias);
			  
	  }

    }	  

	/**
	 * A per-message spool flag overrides the global one; unspooled mail is delivered synchronously
	 * in the caller's thread.
	 */
	public void storeMail(MailImpl mailobj) throws MailSessionException, MailDeliveryException
	{
		boolean bSpoolIt;
		if(mailobj.getSpoolEnable() != null)
			bSpoolIt = mailobj.getSpoolEnable().booleanValue();
		else
			bSpoolIt = isSpoolEnable();

		if(!bSpoolIt)
		{
			deliver(mailobj, null);
			return;
		}
		
		// Memory spooling is used only below the limit; e.g. with a limit of 50000 and 50000
		// queued, the message goes to a spool file instead.
		if(spoolToMemory && spoolMessages.size() < spoolMessagesLimit)
		{
			postMessage(mailobj);
			return;
		}
		
		String filename = null;
		try
		{
			// Under a security manager the file write runs in a privileged block so the spooler's
			// own permissions apply rather than the calling page's.
			if (System.getSecurityManager() == null)
			{
				filename = postSpoolMail(mailobj, spoolDir);
			}
			else
			{
					final MailImpl mObj = mailobj;
					filename = (String) AccessController.doPrivileged(new PrivilegedExceptionAction()
					{
						public Object run() throws Exception
						{
							return postSpoolMail(mObj,spoolDir);
						}
					});
			}
			// Caching the object under the file name lets delivery use it without re-parsing the
			// file.
			mailStorage.put(filename, mailobj);
		}
		catch(Exception e)
		{
      logger.error(e);
			// filename is only non-null once the file was written, so a failure after writing
			// moves that file to the undeliverable directory.
			if(filename != null)
				postUndeliverMail(filename);
			
			throw new MailSessionException(e);
		}
	}
		
	/**
	 * Takes one message and tries to deliver it; it returns true only when nothing was left to
	 * take, so a failed delivery still returns false and the caller's loop moves on to the next
	 * message.
	 */
	private boolean sendMail()
	{
		// Single-element array used as an out parameter: retrieveMail fills it with the spool file
		// name and leaves it null for a message from the memory queue.
		String[] filename = new String[1];
		MailImpl impl = retrieveMail(filename);
		if(impl == null)
			return true;
		
		try
		{
			deliver(impl, filename[0]);
		}
		catch(MailDeliveryException ex)
		{
		}
		
		return false;
	}

	/**
	 * Delivers without a spool file, so on failure the message itself is written to the
	 * undeliverable directory.
	 */
	public void deliver(MailImpl impl) throws MailDeliveryException
	{
		deliver(impl, null);
	}

	/**
	 * Tries each server in order until one send succeeds; only connection failures move on to the
	 * next server, while a send that throws a SendFailedException or an exception other than on a
	 * stale pooled connection ends the attempt, logs, files the message as undeliverable and
	 * throws MailDeliveryException.
	 */
	private void deliver(MailImpl impl, String filename) throws MailDeliveryException
	{
		final long ONE_MINUTE = 60 * 1000;
		String deliveryHost = null;
		
		if(impl == null)
			return;

		Transport connection = null;
		HostImpl server = null;
		boolean frompool = false;

		try
		{
			Session session = null;
			Exception lastException = null;
			HostImpl[] serverList = impl.getServers();
			
			for (int i = 0; i < serverList.length; i++)
			{
				server = serverList[i];
				final String serverKey = server.toString();
				
				// The last server is never skipped for a recent failure, so a message always gets
				// at least one attempt even when every server is marked bad.
				if(i < (serverList.length - 1))
				{
					if(badServers.containsKey(serverKey))
					{
						long now = System.currentTimeMillis();
						long lasttime = ((Date)badServers.get(serverKey)).getTime();
					
						// A failure recorded 20 seconds ago skips this server; one recorded 61
						// seconds ago lets it be tried again.
						if(now < (lasttime + ONE_MINUTE))
							continue;
					}
				}
			
				if(bMaintainConnections)
				{
					// A pooled connection may be stale; frompool lets the MessagingException
					// handler reconnect once instead of failing the message.
					connection = connectionPool.checkout(serverKey);
					if(connection != null) frompool = true;
				}
				
				if(connection == null)
				{
				   try
				   {
					session = server.getSession();
					session.setDebug(impl.isDebug());

                    connection = getConnection(server, session);
                    badServers.remove(server.toString());
				   }
				   catch(Exception e)
                   {
					   // Marking the server bad lets later messages skip it for a minute; the
					   // exception is kept in case no later server works.
					   badServers.put(server.toString(), new Date());

					   // retry to the next server if it exists
					   lastException = e;
					   continue;
			   	   }
				}
				
				// connection != null
				Message msg = impl.createMessage(session);

				try
				{
					// Success returns the connection to the pool when pooling is on; otherwise the
					// finally block closes it.
					connection.sendMessage(msg, msg.getAllRecipients());
					if(bMaintainConnections)
						connectionPool.checkin(serverKey, connection);
					
					// we are ok
					lastException = null;
					break;
				}
				catch(SendFailedException sendex)
				{
					// on a 421 reply, reconnect and resend to the valid unsent addresses
					if(sendex.getClass().getName().equals("com.sun.mail.smtp.SMTPSendFailedException")
							   && ((SMTPSendFailedException)sendex).getReturnCode() == 421)
				  {
				     try { connection.close(); }
				     catch(MessagingException mex) { }

				     try
				     {
				        session = server.getSession();
				        session.setDebug(impl.isDebug());

						connection = getConnection(server, session);
                        badServers.remove(server.toString());
					 }
					catch(Exception e)
					{
						badServers.put(server.toString(), new Date());
				  
				   	    lastException = e;
				   	    continue;
				     }

				     try
                     {
                        // Only the addresses the server accepted but did not yet send to are
                        // resent on the new connection.
                        Address[] valid = sendex.getValidUnsentAddresses();
						if(valid != null)
							connection.sendMessage(msg, valid);

						if(bMaintainConnections)
                            connectionPool.checkin(serverKey, connection);
						
						// we are ok
						lastException = null;
						break;
                     }
					catch(SendFailedException sendexcep)
					{
						// The connection itself still works after a rejected send, so it goes back
						// to the pool before the exception propagates.
						if(bMaintainConnections)
							connectionPool.checkin(serverKey, connection);
					
                        throw sendexcep;
                     }
					catch(MessagingException mex)
					{
                        throw mex;
                     }
           		}
				  else
				  {
					if(bMaintainConnections)
						connectionPool.checkin(serverKey, connection);

					throw sendex;
				  }
				}
				catch(MessagingException e)
				{
					// A fresh connection failing here is a real send error; only a pooled
					// connection gets one reconnect and resend.
					if(!frompool)
						throw e;

					session = server.getSession();
					session.setDebug(impl.isDebug());
				
					try
					{
						connection = getConnection(server, session);
					}
					catch(MessagingException mex)
					{
						badServers.put(server.toString(), new Date());
						
						lastException = mex;
						continue;
					}

					try
					{
						connection.sendMessage(msg, msg.getAllRecipients());

						if(bMaintainConnections)
							connectionPool.checkin(serverKey,connection);
							
						// we are ok
						lastException = null;
						break;
					}
					catch(SendFailedException sendex)
					{
						// connection is good
						if(bMaintainConnections)
							connectionPool.checkin(serverKey,connection);
					
						throw sendex;
					}
					catch(MessagingException mex)
					{
						throw mex;
					}
				}
			}
			
			// Reached after the loop when every server failed to connect; the last such error
			// becomes the delivery failure.
			if(lastException != null)
				throw lastException;
			
			deliveryHost = server.getHost();
		}
		catch (Exception ex)
		{
			logger.error(ex);

			if (filename != null)
				postUndeliverMail(filename);
			else
				postUndeliverMessage(impl);
			
			throw new MailDeliveryException(ex);
		}
		finally
		{
			// Without pooling every connection is closed here, on success and failure alike.
			if(!bMaintainConnections && connection != null)
			{
				try
				{
					connection.close();	
				}
				catch(MessagingException mex)
				{
				}
			}

		}
		
		// if no exception, go from here
		deleteAttachments(impl);
		
		// The spool file is deleted only after a successful send, so a crash before this point
		// leaves it to be retried on a later run.
		if (filename != null)
			removeSpoolFile(filename);

		// Recipients are joined with ", ", e.g. "a@x, b@y", and the log names the host that took
		// the message.
		if(isMailSentLoggingEnable())
		{
			InternetAddress[] to = impl.getRecipient();
			String to_string = "";
			for (int i=0; i < to.length; i++)
			{
				to_string += to[i].getAddress();
				if (i+1 < to.length)
					to_string += ", " ;
			}
			sentlogger.info("Mail: '" + impl.getSubject() + "' From:'" +
			                     impl.getSender() + "' To:'" + to_string +
			                     "' was successfully sent using " + deliveryHost);
		}	
	}

	/**
	 * Deletes only attachments flagged for removal that still exist; a MessagingException from the
	 * message is swallowed so cleanup never fails a delivery.
	 */
	private void deleteAttachments(MailImpl impl)
	{
		try
		{
			if (impl.getAttachements() == null)
				return;
				
			Iterator itr = impl.getAttachements().keySet().iterator();
			while (itr.hasNext())
			{
				String tempStr = (String) itr.next();
				File tempAttach = VFSFileFactory.getFileObject(tempStr);
				if (impl.isRemoveAttachment(tempStr) && tempAttach.exists())
					tempAttach.delete();
			}
		}
		catch(MessagingException ex) { }
	}
	
	/**
	 * Opens a transport for the host's protocol and connects with its credentials; an
	 * authentication failure with an empty message is replaced by one saying "Authentication
	 * Failed".
	 */
	private Transport getConnection(HostImpl svr, Session session) throws MessagingException
	{
	   Transport t = session.getTransport(svr.getProtocol());
	   
	   try
	   {
	      t.connect(svr.getHost(),svr.getPort(),svr.getUsername(),svr.getPassword());
	      return t;
	   }
	   catch(AuthenticationFailedException e)
	   {
	   	// keep the server's message; supply a generic one only when it is empty
	   	String msg = e.getMessage();
	   	if (msg == null || msg.length() ==0)
	   		throw new AuthenticationFailedException("Authentication Failed");
	   	else
	   		throw e;
	   }
	}

	/**
	 * Called by the scheduler: lists the spool directory, delivers in fast or standard mode,
	 * closes pooled connections and always reschedules itself, even when not started or after an
	 * error.
	 */
	public void run()
	{
		if(mailSpoolerStarted)
		{
			try
			{
				refreshSpoolFiles();

				if(bFastMail)
				{
					deliverFast();
					if(bMaintainConnections)
					{
						logger.debug("Closing mail server connections.");
					
						// Pooled connections are closed at the end of every run, so they are
						// reused only within one pass.
						connectionPool.cleanup();
					}
				}
				else
					deliverStandard();
			}
			catch(Exception e)
			{
				logger.error(e);
			}
		}
		
		// reschedule ourselves
		logger.debug("Next mail spool run in " + getSchedule()/1000 + " seconds.");
		
		SchedulerService ss = ServiceFactory.getSchedulerService();
		ss.schedule(this, System.currentTimeMillis() + getSchedule());
	}
	
	/**
	 * Sends at most one batch per run in the calling thread, leaving the rest of the spool for
	 * later runs.
	 */
	private void deliverStandard ()
	{
	    // the number of mail messages we will 'TRY' to send in one pass;
	    // the minimal number of messages sent in one sitting is 35.

		int batch_size = 35;
		int size = spoolFiles.size();

		// The batch is size divided by the truncated natural log, clamped to 35..1000: 101 files
		// give 101/4 = 25, raised to 35; 1000 files give 1000/6 = 166; 10000 give 10000/9 = 1111,
		// cut to 1000.
		if (size > 100)
		{
		    // number of files divided by its natural log, kept between 35 and 1000
		    batch_size = size / ((int)Math.log(size));
		    if (batch_size > 1000)
		        batch_size = 1000;
		    if (batch_size < 35)
		        batch_size = 35;
		}

        try
        {
            boolean done = false;
        	int count = 0;
        	
            // Stops early when sendMail reports nothing left.
            while (!done && (count < batch_size))
            {
                done = sendMail();
                count ++;
            } 
        }
       	catch (Exception e)
       	{
    		logger.error(e);
       	}
	}

	
	/**
	 * Drains the whole spool and memory queue in one run, using one worker per ten messages up to
	 * maxDeliveryThreads.
	 */
	private void deliverFast()
	{
		try
		{
			int messages = spoolFiles.size();
			synchronized(spoolMessages)
			{
				messages += spoolMessages.size();
			}
			
			if(messages == 0)
				return;
			
			// E.g. 5 messages give 0, raised to 1; 45 give 4 threads; 500 with a maximum of 10
			// give 10.
			int thread_count = (messages / 10);
			if(thread_count > maxDeliveryThreads)
				thread_count = maxDeliveryThreads;
			if(thread_count < 1)
				thread_count = 1;
			
			// With one thread the delivery runs in the scheduler's thread with no extra threads.
			if(thread_count == 1)
			{
				logger.debug("Running delivery in this thread (" +
								spoolFiles.size() + " entries).");

				boolean done = false;
				while(!done)
					done = sendMail();
			}
			else
			{
				logger.debug("Starting up " + thread_count +
							" worker threads to deliver " + messages + " messages.");

				final WorkerStatus status = new WorkerStatus();

				// Every worker shares this Runnable and pulls from the same queues, so each
				// message is taken by one worker; an exception from one message is logged and the
				// worker continues.
				Runnable work = new Runnable()
				{
					public void run()
					{
						status.workerBegin();
						boolean done = false;

						while(!done)
						{
							try
							{
								done = sendMail();
							}
							catch(Exception e)
							{
								logger.error(e);
							}
						}
						
						status.workerEnd();
					}
				};

				for(int i = 0; i < thread_count; i++)
				{
					Thread t = new Thread(work, "mailWorker-" + i);
					t.start();
				}

				// waitBegin must come first: active starts at 0, so waitDone alone could return
				// before any worker had registered.
				status.waitBegin();
				logger.debug("Worker threads started (" + thread_count + "), waiting...");

				status.waitDone();
				logger.debug("Worker threads finished (all " + thread_count + " of them)");
			}
		}
		catch(Exception e)
		{
			logger.error(e);
		}
	}

	/**
	 * Moves a spool file into the undeliverable directory under the same name, logging the move
	 * when sent logging is on; failure is logged and rethrown as MailSessionException.
	 */
	private void postUndeliverMail(String filename)
	{
		try
		{
			File spoolFile = new File(emailSpoolDir  + File.separator + filename);
	
			File undeliverMail = new File(emailUndeliverDir + File.separator + filename);
			
			// remove an existing file so that the rename can succeed
			if(undeliverMail.exists())
				undeliverMail.delete();
	
			spoolFile.renameTo(undeliverMail);
	
            if(isMailSentLoggingEnable())
			    sentlogger.info("Moved undelivered mail: " + filename + " to " + emailUndeliverDir + " directory");
		}
		catch (Exception ex)
		{
			logger.error("Unable to post to " + emailUndeliverDir + " directory: " + ex.toString());
			throw new MailSessionException(ex);
		}
	}

	/**
	 * Writes a message that has no spool file into the undeliverable directory in spool format;
	 * the spool lock is not taken since the target is not the spool directory, and errors are only
	 * logged.
	 */
	void postUndeliverMessage(MailImpl message)
	{
		try
		{
			String filename = postSpoolMail(message, undeliverDir);
			
			if(isMailSentLoggingEnable())
				sentlogger.info("Wrote undelivered mail: " + filename + " to " + emailUndeliverDir + " directory");
		}
		catch (Exception ex)
		{
			logger.error("Unable to post to " + emailUndeliverDir + " directory: " + ex.toString());
		}
	}

	/**
	 * Queues a message for memory delivery; retrieveMail takes from the front, so order is first
	 * in, first out.
	 */
	private void postMessage(MailImpl message)
	{
		synchronized(spoolMessages)
		{
			spoolMessages.addLast(message);
		}
	}

	/**
	 * Writes a message as a "name:  value" file in directory and returns the generated file name,
	 * which is the key used by mailStorage and the spool list; processFile reads the same format
	 * back.
	 */
	private String postSpoolMail(MailImpl impl, File directory) throws MailSessionException
	{
		// The read lock is needed only for the spool directory, so refreshSpoolFiles cannot list
		// it while a file there is half written.
		boolean lockSpool = spoolDir.equals(directory);
		boolean lockAcquired = false;
		File temp = null;
		BufferedWriter out = null;
		boolean written = false;
		try
		{
			if(lockSpool)
			{
				try
				{
					spoolLock.requestReadLock(SPOOL_LOCK_TIMEOUT * 1000);
					lockAcquired = true;
				}
				catch(InterruptedException e)
				{
					throw new MailSessionException(new SpoolLockTimeoutException());
				}
			}
	
			// createTempFile gives a unique name starting with "Mail" and ending ".cfmail" inside
			// the target directory.
			temp = File.createTempFile("Mail", ".cfmail", directory);
			String filename = temp.getName();

			out = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(temp),"UTF-8"));
			// The type line comes first because processFile rejects a file whose first line is
			// empty.
			out.write("type:  "+singleLine(impl.getContentType()));
			out.newLine();

			HostImpl[] servers = impl.getServers();
			if(servers.length > 0)
			{
				// one server line per host, followed by optional credential lines
				for (int j = 0; j < servers.length; j++)
				{
					out.write("server:  ");
					HostImpl host = servers[j];
					out.write(host.toString());
					out.newLine();

					String username = host.getUsername();
					String password = host.getPassword();

					// Credential lines follow their server line, and are written only when both
					// user name and password exist; processFile attaches them to the last server
					// read.
					if(username != null && password != null)
					{
						out.write("server-username:  " + username);
						out.newLine();
						// The password is stored Base64-encoded with the platform default charset,
						// and processFile decodes it with the same default.
						out.write("server-password:  " + Base64Encoder.encode(password.getBytes()));
						out.newLine();
					}
				}
			}

			Boolean useTLS = impl.getUseTLS();
	        if(useTLS != null && useTLS.booleanValue())
			{
	           out.write("usetls:  true");
	           out.newLine();
	        }

			Boolean useSSL = impl.getUseSSL();
	        if(useSSL != null && useSSL.booleanValue())
			{
	           out.write("usessl:  true");
	           out.newLine();
	        }
	  
			int port = impl.getPort();
			if(port > 0)
			{
				out.write("port:  "+port);
				out.newLine();
			}
			
			int timeout = impl.getTimeout();
			if(timeout > 0)
			{
				out.write("timeout:  "+timeout);
				out.newLine();
			}

			InternetAddress sender = impl.getSender();
			if(sender != null )
			{
				out.write("from:  "+singleLine(sender.toString()));
				out.newLine();
			}

			InternetAddress[] to = impl.getRecipient();
			writeAddress("to", to, out);

			InternetAddress[] cc = impl.getCc();
			if(cc != null)
				writeAddress("cc", cc, out);

			InternetAddress[] bcc = impl.getBcc();
			if(bcc != null)
				writeAddress("bcc", bcc, out);

			InternetAddress[] replyto = impl.getReplyTo();
			if(replyto != null)
				writeAddress("replyto", replyto, out);

			if(impl.getFailTo() != null)
			{
				out.write("failto:  "+singleLine(impl.getFailTo()));
				out.newLine();
			}

			// Line breaks in the subject become spaces so it stays on one spool line.
			String subject = impl.getSubject().
				replace('\n',' ').replace('\r',' ');
			out.write("subject:  "+subject);
			out.newLine();

			try
			{
				Header[] headers = impl.getHeaders();
				for(int j = 0; j < headers.length; j++)
				{
					Header h = headers[j];
					out.write(singleLine(h.getName())+":  "+singleLine(h.getValue()));
					out.newLine();
				}
			}
			catch(Exception e)
			{
        logger.error(e);
				throw new MailSessionException(e);
			}

			try
			{
				if(!impl.isMultipart())
					writeBody(out, impl.getBody());
				else
				{
					String[] parts = impl.getBodyParts();
					String[] types = impl.getBodyTypes();

					if(parts != null)
						for (int i = 0; i < parts.length; i++)
						{
							if(parts[i] == null)
								continue;
	
							// types is read at the same index as parts, so both arrays must be the
							// same length; null parts are skipped.
							out.write("bodypart-start:  " + singleLine(types[i]));
							out.newLine();
	
							writeBody(out, parts[i]);
	
							out.write("bodypart-end:  " + singleLine(types[i]));
							out.newLine();
						}
				}
			}
			catch (MessagingException e)
			{
        logger.error(e);
				throw new MailSessionException(e);
			}

			try
			{
				// Each attachment is a file line followed by optional type, disposition and id
				// lines and a remove flag, which processFile collects until it meets another key.
				Map attachements = impl.getAttachements();
				if(attachements != null)
				{
					Iterator it = attachements.keySet().iterator();
					while(it.hasNext())
					{
						String file = (String)it.next();
						MimeBodyPart part = (MimeBodyPart)attachements.get(file);
						String type = part.getHeader("Content-Type", null);
						String dispo = part.getDisposition();
						String id = part.getHeader("Content-ID", null);
	    
						out.write("file:  " + file);
						out.newLine();
	
						if(type != null)
						{
							// Only CRLF pairs are stripped from the type, joining a folded header
							// value onto one line.
							type = type.replaceAll("\r\n", "");
							out.write("file-type:  " + type);
							out.newLine();
						}
	    
						if(dispo != null)
						{
							out.write("file-disposition:  " + singleLine(dispo));
							out.newLine();
						}
	    
						if(id != null)
						{
							out.write("file-id:  " + singleLine(id));
							out.newLine();
						}

						out.write("remove:  " + impl.isRemoveAttachment(file));
						out.newLine();
					}
				}
			}
			catch(MessagingException e)
			{
        logger.error(e);
				throw new MailSessionException(e);
			}

			out.close();
			// Once the stream is closed and marked written, the finally block keeps the file.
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
			// A partly written file is closed and deleted so a broken spool file is never left for
			// delivery.
			if(!written && temp != null)
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(IOException e)
					{
					}
				}
				temp.delete();
			}
			if(lockSpool && lockAcquired)
				spoolLock.releaseReadLock();
		}
	}

	/**
	 * Keeps a value on one spool line by turning CR and LF into spaces, e.g. "a\nb" becomes "a b";
	 * null is returned as is and prints as "null" when concatenated.
	 */
	private static String singleLine(String s)
	{
		if (s == null)
			return null;
		return s.replace('\n', ' ').replace('\r', ' ');
	}

	/**
	 * Writes one line like "to:  a@x,b@y"; the addresses are comma-separated and processFile
	 * passes the value to MailImpl.setInternetAddress.
	 */
	private void writeAddress(String field, InternetAddress[] to, BufferedWriter out) throws IOException
	{
		out.write(field+":  ");
		for(int i=0;i<to.length;i++)
		{
			out.write(singleLine(to[i].toString()));
			if(i < (to.length-1))
				out.write(",");
		}
		out.newLine();
	}

	/**
	 * Each body line becomes its own "body:  " line, so empty lines survive as "body:  " with an
	 * empty value and processFile rejoins them with CRLF; a null body writes nothing.
	 */
	private void writeBody(BufferedWriter out, String bodytext) throws MailSessionException
	{
		if (bodytext == null)
			return;

		StringReader sr = new StringReader(bodytext);
		BufferedReader br = new BufferedReader(sr);
		try
		{
			String line = br.readLine();
			while (line != null)
			{
				out.write("body:  " + line);
				out.newLine();

				line = br.readLine();
			}
		}
		catch (IOException e)
		{
      logger.error(e);
			throw new MailSessionException(e);
		}
	}

	/**
	 * Returns the next message, preferring the memory queue; otherwise it takes spool names until
	 * one yields a message, setting filename[0] to that name, and returns null once both are
	 * empty.
	 */
	private MailImpl retrieveMail(String[] filename)
	{
		MailImpl retMail = null;
		synchronized(spoolMessages)
		{
			if(spoolMessages.size() > 0)
			{
				retMail = (MailImpl) spoolMessages.removeFirst();
				return retMail;
			}
		}
		
		while(spoolFiles.size() > 0)
		{
			String key = (String) spoolFiles.remove(0);
			
			MailImpl impl = null;
			// The cache entry is removed under the same lock it was read under, so the object is
			// not kept after it is handed out.
			synchronized(mailStorage)
			{
				if(bypassSoftCache)
					impl = (MailImpl)mailStorage.fetch(key);
				else
					impl = (MailImpl)mailStorage.get(key);

				mailStorage.remove(key);
			}

			// A null here means the file could not be read; fetch has already moved it to the
			// undeliverable directory, so the loop tries the next name.
			if(impl != null)
			{
				retMail = impl;
				filename[0] = key;
				break;
			}
		}

		return retMail;
	}

	/**
	 * Replaces the list of pending spool names with a fresh listing taken under the write lock; a
	 * null listing leaves the list empty.
	 */
	private void refreshSpoolFiles() throws MailDeliveryException
	{
		String[] fileList = null;

		try
		{
			spoolLock.requestWriteLock(SPOOL_LOCK_TIMEOUT * 1000);
			fileList = spoolDir.list();
			spoolLock.releaseWriteLock();
		}
		catch(InterruptedException e)
		{
			throw new MailDeliveryException(new SpoolLockTimeoutException());
		}
		
		synchronized(spoolFiles)
		{
			spoolFiles.clear();
			if(fileList != null)
				spoolFiles.addAll(Arrays.asList(fileList));
		}
	}
	
	private boolean removeSpoolFile(String filename)
	{
		File spoolFile = new File(emailSpoolDir + File.separator + filename);
		return spoolFile.delete();
	}

	/**
	 * Opens the spool file as UTF-8, matching how postSpoolMail wrote it, and always closes it
	 * after parsing.
	 */
	private MailImpl retrieveSpoolMail (String spoolFile)
	    throws InvalidSpoolFileException, IOException, MessagingException
	{
		MailImpl mailimpl = new MailImpl();

		String filepath = spoolDir.getPath() + File.separator + spoolFile;
		BufferedReader in = new BufferedReader(
		                    new InputStreamReader(new FileInputStream(filepath),"UTF-8"));
		try
		{
			processFile(in, mailimpl);
		}
		finally
		{
			in.close();
		}

		return mailimpl;
	}

	/**
	 * Rebuilds a MailImpl from spool lines: empty lines are skipped, a line without the separator
	 * is rejected, known keys set fields and any other key becomes a message header.
	 */
	private void processFile(BufferedReader in, MailImpl mailimpl)
		throws InvalidSpoolFileException, IOException, MessagingException
	{
		StringBuffer bf = new StringBuffer();
		String bodyType = null;
		List hostList = new ArrayList();
		HostImpl currentServer = null;

		String line = in.readLine();
		// An empty or blank first line marks the whole file invalid.
		if(line == null || line.length() == 0)
			throw new InvalidSpoolFileException(); 
		
		while(line != null)
		{
			if(line.length() == 0)
			{
				line = in.readLine();
				continue;
			}

			int indx = line.indexOf(separator);
			if(indx == -1)
				throw new InvalidSpoolFileException();

			String name = line.substring(0,indx);
			String value = line.substring(indx+separator.length());

			if (name.length() == 0 || value == null)
			{
				line = in.readLine();
				continue;
			}

			if(name.equals("body"))
			{
				// Body lines gather in bf with CRLF endings until a bodypart-end turns them into a
				// part or the end of file makes them the single body.
				bf.append(value).append("\r\n");
			}
			else if(name.equals("bodypart-start"))
			{
				bodyType = value;
			}
			else if(name.equals("bodypart-end"))
			{
				mailimpl.addPart(bf.toString(), bodyType, null, -1);
				bf.delete(0,bf.length());
				bodyType = null;
			}
			else if(name.equals("server"))
			{
				currentServer = new HostImpl();
				
			        // check host string for ':port'
                		int colon = value.indexOf(':');
				// A value like "mailhost:587" gives host "mailhost" and port 587; without a colon
				// only the host is set.
				if(colon != -1)
                		{
					// convert what followed colon to an int
                    			int port = Integer.parseInt(value.substring(colon + 1));
                    			String host = value.substring(0, colon);
	                  		currentServer.setHost(host);
					currentServer.setPort(port);
              			}
				else
			         currentServer.setHost(value);
				
				// Without fast mail only the first server line is kept and each further one logs a
				// warning, so there is no failover.
				if(!bFastMail && hostList.size() > 0)
				{
					logger.warn(RB.getString(MailTag.class, "MailTag.noFailover"));
				}
				else
					hostList.add(currentServer);
			}
			else if(name.equals("server-username"))
			{
				// Credential lines apply to the most recent server line and are ignored if none
				// came before.
				if(currentServer != null)
					currentServer.setUsername(value);
			}
			else if(name.equals("server-password"))
			{
				if(currentServer != null)
					currentServer.setPassword(new String(Base64Encoder.decode(value)));
			}
			else if(name.equals("port"))
			{
				mailimpl.setPort(new Integer(value));	
			}
			else if(name.equals("timeout"))
			{
				mailimpl.setTimeout(new Integer(value));
			}
			else if(name.equals("from"))
			{
				InternetAddress sender = new InternetAddress(value);
				mailimpl.setSender(sender);	
			}
			else if(name.equals("to"))
			{
				mailimpl.setRecipient(MailImpl.
                                                      setInternetAddress(value));
			}
			else if(name.equals("cc"))
			{
				mailimpl.setCc(MailImpl.
                                               setInternetAddress(value));
			}
			else if(name.equals("bcc"))
			{
				mailimpl.setBcc(MailImpl.
                                                setInternetAddress(value));
			}
			else if(name.equals("replyto"))
			{
				mailimpl.setReplyTo(MailImpl.
                                                    setInternetAddress(value));
			}
			else if(name.equals("failto"))
			{
				mailimpl.setFailTo(value);
			}
			else if(name.equals("subject"))
			{
				mailimpl.setSubject(value);	
			}
			else if(name.equals("type"))
			{
				mailimpl.setContentType(value, null);	
			}
			else if(name.equals("mimeattach"))
			{
				mailimpl.setAttachment (VFSFileFactory.getFileObject(value), Boolean.FALSE);
			}
			else if(name.equals("mailerid"))
			{
				mailimpl.setHeader("X-Mailer", value);
			}
			else if(name.equals("file"))
			{
				String filename;
				String type = null;
				String dispo = null;
				String id = null;
				Boolean remove = null;
				boolean readnext = false;
		    
				// check for optional mimetype on file
				int semi = value.indexOf(';');
		    
				if(semi != -1)
				{
					filename = value.substring(0, semi);
					type = value.substring(semi+1);
				}
				else
					filename = value;
		  
				if(filename == null || filename.length() == 0)
					throw new InvalidSpoolFileException();

				// Reads the attribute lines that follow a file line, stopping at the first other
				// key.
				if(type == null)
				{
					line = in.readLine();
					readnext = true; 

					while(line != null)
					{
						indx = line.indexOf(separator);
						if(line.length() == 0)
						{
							line = in.readLine();
							continue;
						}
					
						if(indx == -1)
							throw new InvalidSpoolFileException();
					
						name = line.substring(0,indx);
						value = line.substring(indx+separator.length());
					
						if (name.length() == 0 || value == null)
						{
							line = in.readLine();
							continue;
						}
		
						if(name.equals("file-type"))
							type = value;
						else if(name.equals("file-disposition"))
							dispo = value;
						else if(name.equals("file-id"))
							id = value;
						else if(name.equals("remove"))
							remove = Boolean.valueOf(value);
						else
							break;
						
						line = in.readLine();
					}
				}

				// A value that resolves as a URL is attached by reference; anything else is taken
				// as a file path, and only file attachments carry the remove flag.
				URL url_obj = resolveUrl(filename);
				if (url_obj != null)
					mailimpl.setAttachment(url_obj, type, dispo, id);
				else {
					File file_obj = VFSFileFactory.getFileObject(filename);
					mailimpl.setAttachment(file_obj, type, dispo, id, remove);
				}
				
				// the attribute loop has already read the next line
				if(readnext)
					continue;
				else
				{
					line = in.readLine();
					continue;
				}
			}
			else if(   name.equals("file-type")
			        || name.equals("file-disposition")
			        || name.equals("file-id")
			        )
				throw new InvalidSpoolFileException();
			else if(name.equals("usetls") && "true".equals(value))
			{
				mailimpl.setUseTLS(true);
			}
			else if(name.equals("usessl") && "true".equals(value))
			{
				mailimpl.setUseSSL(true);
			}
			else
			{
				mailimpl.setHeader(name, value);
			}

			line = in.readLine();
		}
		
		// message built, now setup servers
		HostImpl[] hArray = new HostImpl[hostList.size()];
		hostList.toArray(hArray);
		mailimpl.setServers(hArray);
		mailimpl.validateServers();
		// validate fills in defaults from the configuration current at read time, not the one in
		// force when the file was written.
		validate(mailimpl);

		if(bf.length() > 0)
			mailimpl.addPart(bf.toString(), null, null, -1);
	}

	/**
	 * Returns a URL for web and ftp addresses, looks up JNDI names starting "java:comp/env/url",
	 * and otherwise tries the URL constructor; any failure returns null, so a plain path such as
	 * "/tmp/a.txt" fails for lack of a protocol and is treated as a file.
	 */
	protected URL resolveUrl(String url)
	{
		URL u;
		if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://"))
		{
			try
			{
				u = new URL(url);
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else if(url.startsWith("java:comp/env/url"))
		{
			try
			{
				InitialContext ctx = new InitialContext();
				u = (URL) ctx.lookup(url);
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		else
		{
			try
			{
				u = new URL(url);
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		 
	return u;
	}

	/**
	 * Thrown by validate when neither the message nor the configuration names a server.
	 */
	public class ServerMissingException extends MailSessionException
	{
		public ServerMissingException()
        { super(new Exception()); }
	}

	/**
	 * The file name starts as "unknown" and is set by fetch before logging, so the log names the
	 * bad file.
	 */
	public class InvalidSpoolFileException extends ApplicationException
	{
		public String filename;
		
		public InvalidSpoolFileException()
        { filename = "unknown"; }
		
		public InvalidSpoolFileException(String file)
		{ filename = file; }
        
		public void setFilename(String f)
        { filename = f; }
	}
	
	public class SpoolLockTimeoutException extends ApplicationException
	{
	}

	/**
	 * The true argument makes InternetAddress parse strictly; a bad address is rethrown as
	 * MailHeaderException.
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
	 * Returns null for a date the mail date format cannot parse.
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
	 * Casts without checking, so callers must test isMessagingException first.
	 */
	public Throwable getNextMessagingException(Throwable th)
	{
		return ((MessagingException) th).getNextException();
	}

	public javax.activation.DataSource getByteArrayDataSource(byte[] data, String type)
	{
		return new javax.mail.util.ByteArrayDataSource(data, type);
	}

	/**
	 * Errors always go to the mail log; other messages go to the sent log only when sent logging
	 * is enabled.
	 */
	public void writeToLog (String message,boolean bError)
	{
		if (bError)
			logger.error(message);
		else
		{
			if(isMailSentLoggingEnable())
        		sentlogger.info(message);
		}
	}


 
/**
* Gets the resourceBundle attribute of the MailSpooler object
*
* @return The resourceBundle value
*/
	 
	public Map getResourceBundle()
	{
		// Built once on first call: the three comma lists each hold 24 entries and are matched by
		// position, so keys, types and formats must change together.
		if (rb == null)
		{
			rb = new HashMap();
			rb.put("configuration.keys",	 
				"severity,logpath,spooldir,undeliverdir,path,server,port,timeout,schedule,mailsentloggingenable,spoolenable,maintainconnections,maxthreads," + 
				"spooltomemory,spoolmessageslimit,usetls,usessl,username,password,sign,keystore,keystorepassword,keyalias,keypassword");
			rb.put("configuration.types",
				"java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number," +
                "java.lang.Boolean,java.lang.Number,java.lang.Boolean,java.lang.Boolean,java.lang.String,java.lang.String,java.lang.Boolean,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
			rb.put("configuration.formats",	 
				"coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter," +
                "coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter," +
                "coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter," +
                "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
		}
		return rb;
	}
	
	public class SpoolerSoftCache extends SoftCache
	{
		/**
		 * Rebuilds a message from its spool file; on a parse, messaging or I/O error it logs,
		 * moves the file to the undeliverable directory and returns null.
		 */
		protected Object fetch(Object key)
		{
			String filename = (String) key;
			MailImpl impl = null;
			try
			{
				impl = retrieveSpoolMail(filename);
			}
			catch (InvalidSpoolFileException spex)
			{
				spex.setFilename(filename);
				logger.error(spex);
				postUndeliverMail(filename);
			}
			catch (MessagingException msgex)
			{
				logger.error(msgex);
				postUndeliverMail(filename);
			}
			catch (IOException ioex)
			{
				logger.error(ioex);
				postUndeliverMail(filename);
			}

            return impl;
		}
	}
	
	/**
	 * Lets deliverFast wait for its worker threads: each worker registers on entry and leaves on
	 * exit, and the waiting thread is woken with notify on each change.
	 */
	protected class WorkerStatus
	{
		private int active = 0;
		private boolean started = false;
		
		/**
		 * Returns once no worker is active, or when interrupted.
		 */
		public synchronized void waitDone()
		{
			try
			{
				while(active > 0)
					wait();
			}
			catch(InterruptedException e)
			{
			}
		}
		
		/**
		 * Blocks until at least one worker has registered, so active > 0 is meaningful to
		 * waitDone.
		 */
		public synchronized void waitBegin()
		{
			try
			{
				while(!started)
					wait();
			}
			catch(InterruptedException e)
			{
			}
		}
		
		/**
		 * Sets started as well as counting the worker, releasing waitBegin.
		 */
		public synchronized void workerBegin()
		{
			active++;
			started = true;
			logger.debug(Thread.currentThread().getName() + " started up.");
			notify();
		}
		
		/**
		 * The count reaching 0 releases waitDone.
		 */
		public synchronized void workerEnd()
		{
			active--;
			logger.debug(Thread.currentThread().getName() + " shutting down (" + active + " still active).");
			notify();
		}
	}
}
