/*
 * Connects to an Exchange server over WebDAV and forwards each mailbox operation to a helper
 * object. login builds a CFWebDAVResource from the WebDAVLoginInfo and keeps it in webDavResource;
 * when form-based authentication is on, it first runs an HTML form login to get a session cookie.
 * isOpen only checks that field, which closeConnection and logoff set back to null. Every
 * calendar, contact, task, message and folder method creates a new manager object, hands it this
 * connection and returns its result, so no manager state survives between calls. The static debug
 * flag is shared by all connections and is passed to each resource that login creates.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.AppointmentFilterInfo;
import coldfusion.exchange.ContactFilterInfo;
import coldfusion.exchange.ExchangeAppointment;
import coldfusion.exchange.ExchangeConnection;
import coldfusion.exchange.ExchangeContact;
import coldfusion.exchange.ExchangeLoginInfo;
import coldfusion.exchange.ExchangeMessage;
import coldfusion.exchange.ExchangeTask;
import coldfusion.exchange.MessageFilterInfo;
import coldfusion.exchange.TaskFilterInfo;
import coldfusion.runtime.Struct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.webdav.lib.WebdavResource;

public class WebDAVConnection extends ExchangeConnection 
{
	/**
	 * Set by login and cleared by closeConnection; a null here is what makes isOpen return false.
	 */
	WebdavResource webDavResource=null;
	/**
	 * Returned by getExchangeServerDecimalSeperator for unknown, empty or English server languages
	 * and for any language not in its list.
	 */
	public static final char dotSeperator = '.';
	/**
	 * Returned by getExchangeServerDecimalSeperator only when the lower-cased server language
	 * starts with one of its listed prefixes.
	 */
	public static final char commaSeperator = ',';
	/**
	 * Path sent with the session cookie to the cookie-based resource; login replaces this default
	 * with "/" plus the configured application name, so an app name of "mail" gives "/mail".
	 */
	private String cookiePath = "/exchange";
	/**
	 * Static and public, so one value applies to every connection in the JVM; it is only read when
	 * login creates a resource, so a change affects later logins, not resources already open.
	 */
	public static boolean debugWebDAV = false;
	static
	{
		// Only a property whose text is "true" in any letter case turns debugging on; a missing or
		// different value leaves the default false. The name read here is the same text as
		// webDAVDebugPropertyName.
		Object tmpObj = System.getProperty("DEBUG_EXCHANGE");
		if (tmpObj != null)	{
			if (tmpObj.toString().toLowerCase().equals("true"))
				debugWebDAV = true;
		}
	}
	public WebDAVConnection(ExchangeLoginInfo loginInfo)
	{
		super(loginInfo);
	}
	/**
	 * Closes any open resource when the object is garbage-collected, as a fallback for callers
	 * that never call closeConnection or logoff.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		this.closeConnection();
		super.finalize();
	}
	
	public static final String webDAVDebugPropertyName = "DEBUG_EXCHANGE";
	
	/**
	 * Changes the shared flag for all connections, overriding whatever the system property set at
	 * class load.
	 */
	public static void setExchangeDebug(boolean debug)
	{
		debugWebDAV = debug;
	}
	
	@Override
	public void closeConnection()
	{
		// An IOException from close is dropped, so callers never see a failure here; after a
		// successful close the field is null and a second call does nothing.
		try {
			if(webDavResource != null)
			{
				webDavResource.close();
				webDavResource = null;
			}
		}
		catch(IOException e) {
		}
	}

	public WebDAVLoginInfo getWebDAVLoginInfo()
	{
		// Casts the inherited login info, so a connection built with another ExchangeLoginInfo
		// subclass throws ClassCastException here; after logoff this returns null.
		if(loginInfo == null)
			return null;
		else
			return (WebDAVLoginInfo)loginInfo;
	}

	@Override
	public void login() throws Throwable
	{
		this.login(true);		
	}
	
	// A 440 reply to a plain login triggers one retry with form-based authentication.
	public void login(boolean retry) throws Throwable
	{
		WebDAVLoginInfo loginInfo 	= this.getWebDAVLoginInfo();
		String exchangeAppName 		= loginInfo.getExchangeAppName();

		// Set before either login path so the cookie-based constructor below receives the path of
		// this server's application.
		cookiePath =  "/" + exchangeAppName;
		boolean formBasedAuth = loginInfo.isFormBasedAuthentication();

		String cookies 	= null;
		// The form login returns null on a 200 reply, in which case the code below falls back to
		// the resource built from URL credentials alone.
		if(formBasedAuth) {
			cookies = formBasedLogin();
		}
		String url 		= loginInfo.getExchangeUrl();
		HttpURL httpUrl =null;
		HttpURL davUrl;
		// The protocol is compared case-insensitively; any value other than "https" gets a plain
		// HTTP URL.
		if(loginInfo.getProtocol().equalsIgnoreCase("https"))
		{
			davUrl = new HttpsURL(url);
		}
		else
		{
			davUrl = new HttpURL(url);
		}			
		// Credentials go into the URL's user info on both paths, so the cookie-based resource
		// still carries them.
		davUrl.setUserinfo(loginInfo.getMailId(), loginInfo.getUserPassword());
		if(cookies==null){
			try {
				webDavResource = new CFWebDAVResource(davUrl, loginInfo, debugWebDAV);
			} catch (HttpException he) {
				int status = he.getReasonCode();
				// The retry runs only on the first attempt (retry is true), on status 440, and
				// when plain authentication was used; the recursive call passes false so it cannot
				// loop. If the form-based attempt fails, the flag is restored and the original 440
				// exception is thrown instead of the retry's error; if it succeeds, the flag stays
				// true on the login info, so later logins go straight to the form.
				if(retry && status == 440 && !formBasedAuth){
					try{
						loginInfo.setFormBasedAuthentication(true);
						this.login(false);
					}catch(Throwable t){
						loginInfo.setFormBasedAuthentication(false);
						throw he;
					}
				}else{
					throw he;
				}
			}
		}else{
			// Cookie-based resource: carries the session cookie and its path in addition to the
			// URL credentials.
			webDavResource = new CFWebDAVResource(davUrl, cookies, loginInfo, cookiePath, debugWebDAV);
		}
	}
	
	/**
	 * Posts the Exchange URL, mail id and password as form fields to the form-authentication URL
	 * and returns the Set-Cookie value from the expected 302 redirect. Example: a 302 with a
	 * cookie returns that cookie text; a 200 returns null; a 401, or a 302 without a cookie,
	 * throws an HttpException whose reason code is that status.
	 */
	public String formBasedLogin() throws Throwable {
		PostMethod postMethod = null;
		try {
			WebDAVLoginInfo loginInfo 	= this.getWebDAVLoginInfo();
			String url 		= loginInfo.getUrlForFormedBasedAuthentication();
			postMethod = new PostMethod(url);

			postMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
			
			postMethod.addParameter("destination", loginInfo.getExchangeUrl());
			postMethod.addParameter("username", loginInfo.getMailId());
			postMethod.addParameter("password", loginInfo.getUserPassword());
			
			HttpClient client = new HttpClient();
			HostConfiguration hostConfig = client.getHostConfiguration();
			hostConfig.setHost(url);
			
			// Allows at most one retry, and false means no retry once the request has been fully
			// sent.
			postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(1, false));
				
			int status = client.executeMethod(postMethod);
			if (status != 200) {
				if(status == 302){//Redirect which is expected.
					// Only the first Set-Cookie header is read; a 302 that carries none is
					// reported as a failed login with its status code.
					Header h = postMethod.getResponseHeader("Set-Cookie");
					if (h != null) {
						return h.getValue();
					}
				}
				HttpException excp = new HttpException(postMethod.getStatusLine().toString());
				excp.setReasonCode(status);
				throw excp;
			}
			return null;
		} catch(Throwable t) {
			throw t;
		} finally {
			// Releases the HTTP connection on every exit path, including the early return with the
			// cookie and the thrown status error.
			if(postMethod != null) {
				postMethod.releaseConnection();
			}
		}
	}
	
	@Override
	public void logoff()
	{
		this.closeConnection();
		// Clearing the login info makes getWebDAVLoginInfo return null afterwards, so a later
		// login or getMetadata on this object would fail with a NullPointerException unless new
		// login info is supplied.
		loginInfo = null;
	}

	/**
	 * Returns the live resource held by this connection, or null before login and after close.
	 */
	public WebdavResource getWebDAVResournce()
	{
		return webDavResource;
	}
	
	@Override
	public void createAppointment(ExchangeAppointment apt, boolean sendNotification) throws Throwable
	{
		// Each calendar method builds a new CalendarManager around this connection; contacts,
		// tasks, messages and folders below follow the same pattern with their own managers.
		CalendarManager cal = new CalendarManager(this);
		cal.createAppointment(apt, sendNotification);
	}

	@Override
	public ArrayList getAppointments(AppointmentFilterInfo filter) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		return cal.getAppointments(filter);
	}

	@Override
	public void deleteAppointments(String[] uids, boolean notify, String message) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.deleteAppointments(uids, notify, message);
	}
	
	@Override
	public void deleteAppointment(String href) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.deleteAppointment(href);
	}


	@Override
	public void modifyAppointments(AppointmentFilterInfo filterInfo, String[] uids, ExchangeAppointment apt, String[] attachedFileNames, Object[] attachedFileContents, boolean sendNotification) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.modifyAppointments(filterInfo, uids, apt, attachedFileNames, attachedFileContents, sendNotification);
	}
	
	public String findMeetingUID(String href) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		return cal.findMeetingUID(href);
	}
	
	public String getExchangeTimeZone() throws Throwable
	{
		// Uses the JVM's default time zone, not one reported by the server, and returns the id
		// from Utils.guessCDOTimeZoneId as text.
		return String.valueOf(Utils.guessCDOTimeZoneId(Calendar.getInstance().getTimeZone()));
	}

	@Override
	public void responseToMeetingRequest(String uid, int responseCode, boolean sendResponse, String responseMessage) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.responseToMeetingRequest(uid, responseCode, sendResponse, responseMessage);
	}
	
	@Override
	public void modifyAppointment(AppointmentFilterInfo filterInfo, ExchangeAppointment apt, boolean sendNotification) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.modifyAppointment(filterInfo, apt, sendNotification);
	}
	
	@Override
	public void modifyAppointment(AppointmentFilterInfo filterInfo, ExchangeAppointment apt, String[] attachedFileNames, Object [] attachedFileContents, boolean sendNotification) throws Throwable
	{
		CalendarManager cal = new CalendarManager(this);
		cal.modifyAppointment(filterInfo, apt, attachedFileNames, attachedFileContents, sendNotification);
	}
 
	@Override
	public ArrayList getAppointmentAttachments(String uid, boolean getContent) throws Throwable
	{
		CalendarManager mgr = new CalendarManager(this);
		return mgr.getAttachments(uid, getContent);
	}

	@Override
	public void deleteAppointmentAttachments(String uid, String[] fileNames) throws Throwable
	{
		CalendarManager mgr = new CalendarManager(this);
		mgr.deleteAttachments(uid, fileNames);		
	}

	@Override
	public ArrayList getContacts(ContactFilterInfo filter) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		return mgr.getContacts(filter);
	}
	
	@Override
	public void createContact(ExchangeContact contact) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.createContact(contact);
	}

	@Override
	public void modifyContacts(String[] uids, ExchangeContact contact) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.modifyContacts(uids, contact);
	}
	
	@Override
	public void deleteContacts(String[] uids) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.deleteContacts(uids);
	}
	
	@Override
	public void addContactAttachments(String uid, String[] fileNames, Object [] contents) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.addAttachments(uid, fileNames, contents);
	}

	@Override
	public ArrayList getContactAttachments(String uid, boolean getContent) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		return mgr.getAttachments(uid, getContent);
	}

	@Override
	public void deleteContactAttachments(String uid, String[] fileNames) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.deleteAttachments(uid, fileNames);		
	}

	@Override
	public void modifyContact(ExchangeContact ct, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.modifyContact(ct, attachedFileNames, attachedFileContents);
	}

	@Override
	public void createContact(ExchangeContact ct, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		ContactManager mgr = new ContactManager(this);
		mgr.createContact(ct, attachedFileNames, attachedFileContents);
	}
	
	@Override
	public void createAppointment(ExchangeAppointment apt, String[] attachedFileNames, Object[] attachedFileContents, boolean sendNotification) throws Throwable {
		CalendarManager mgr = new CalendarManager(this);
		mgr.createAppointment(apt, attachedFileNames, attachedFileContents, sendNotification);		
	}

	@Override
	public ArrayList getTasks(TaskFilterInfo filter) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		return mgr.getTasks(filter);
	}

	@Override
	public void modifyTask(ExchangeTask task) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.modifyTask(task);
	}

	@Override
	public void modifyTask(ExchangeTask task, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.modifyTask(task, attachedFileNames, attachedFileContents);
	}

	@Override
	public void createTask(ExchangeTask task) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.createTask(task);
	}
	
	@Override
	public void createTask(ExchangeTask task, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.createTask(task, attachedFileNames, attachedFileContents);
	}

	@Override
	public void deleteTasks(String[] uids) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.deleteTasks(uids);
	}

	/**
	 * The first argument is named href here but uid in the matching get and delete methods; it is
	 * passed through unchanged.
	 */
	@Override
	public void addTaskAttachments(String href, String[] fileNames,
			Object[] inStreams) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.addAttachments(href, fileNames, inStreams);		
	}

	@Override
	public ArrayList getTaskAttachments(String uid, boolean getContent)
			throws Throwable {
		TaskManager mgr = new TaskManager(this);
		return mgr.getAttachments(uid, getContent);		
	}
	
	@Override
	public void deleteTaskAttachments(String uid, String[] fileNames) throws Throwable {
		TaskManager mgr = new TaskManager(this);
		mgr.deleteAttachments(uid, fileNames);		
	}
	
	@Override
	public ArrayList getMessages(MessageFilterInfo filter) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		return mgr.getMessages(filter);		
	}
	
	@Override
	public void createMessage(ExchangeMessage msg, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.createMessage(msg, attachedFileNames, attachedFileContents);
	}
	
	@Override
	public void modifyMessage(ExchangeMessage msg) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.modifyMessage(msg);		
	}

	@Override
	public void modifyMessage(ExchangeMessage msg, String[] attachedFileNames, Object[] attachedFileContents) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.modifyMessage(msg, attachedFileNames, attachedFileContents);		
	}
	
	@Override
	public void deleteMessages(String[] uids) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.deleteMessages(uids);
	}

	/**
	 * The overloads that take a folder name pass it unchanged to MessageManager.
	 */
	@Override
	public void deleteMessages(String[] uids, String folder) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.deleteMessages(uids, folder);
	}
	
	@Override
	public void addMessageAttachments(String href, String[] fileNames, Object[] inStreams) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.addAttachments(href, fileNames, inStreams);
	}

	@Override
	public ArrayList getMessageAttachments(String uid, boolean getContent) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		return mgr.getAttachments(uid, getContent);
	}

	@Override
	public ArrayList getMessageAttachments(String uid, boolean getContent, String messageFolder) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		return mgr.getAttachments(uid, getContent, messageFolder);		
	}

	@Override
	public void deleteMessageAttachments(String uid, String[] fileNames) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.deleteAttachments(uid, fileNames);
	}

	@Override
	public void deleteMessageAttachments(String uid, String[] fileNames, String messageFolder) throws Throwable {
		MessageManager mgr = new MessageManager(this);
		mgr.deleteAttachments(uid, fileNames, messageFolder);
	}

	@Override
	public ArrayList getMessageMeetingInfo(String meetingUID, String mailUID)
			throws Throwable {
		MessageManager mgr = new MessageManager(this);
		return mgr.getMeetingInfo(meetingUID, mailUID);		
	}
	
	@Override
	public boolean isOpen()
	{
		// True from a successful login until closeConnection or logoff; it does not contact the
		// server to check that the session is still valid.
		return (webDavResource == null) ? false : true;
	}

	public String getLabel()
	{
		// Fixed text, the same for every connection.
		return "ExchangeConnection";
	}

	/**
	 * Builds a ColdFusion Struct describing the connection; no password key is added. A port of -1
	 * is reported as 80. The proxy host and port are added only when set, so without a proxy there
	 * is no ProxyHost or ProxyPort key.
	 */
	public Object getMetadata() {
		WebDAVLoginInfo webDAVLogInfo = (WebDAVLoginInfo)getLoginInfo();
		Map mp = new Struct();
		int portVal = -1;
		
		mp.put("ExchangeHost", webDAVLogInfo.getExchangeHost());
		mp.put("MailBoxName", webDAVLogInfo.getMailBoxName());
		mp.put("MailId", webDAVLogInfo.getMailId());
		if((portVal = webDAVLogInfo.getPort()) == -1)
			portVal = 80;
		mp.put("Port", new Integer(portVal));
		mp.put("Protocol", webDAVLogInfo.getProtocol());
		
		String proxyHost = null;
		if((proxyHost = webDAVLogInfo.getProxyHost()) != null)
			mp.put("ProxyHost", proxyHost);
		if((portVal = webDAVLogInfo.getProxyPort()) != -1)
			mp.put("ProxyPort", new Integer(portVal));
		return mp;
	}
	
	@Override
	public ArrayList getSubFolders(String folderName, boolean recurse) throws Throwable
	{
		// The connection is given to the folder manager both at construction and in the call.
		WebDAVFolderManager folderMgr = new WebDAVFolderManager(this);
		return folderMgr.getFolders(this, folderName, recurse);
	}
	
	@Override
	public void moveMessages(MessageFilterInfo filter, String destinationFolder) throws Throwable
	{
		MessageManager msgMgr = new MessageManager(this);
		msgMgr.moveMessages(filter, destinationFolder);
	}
	
	/**
	 * Chooses the decimal separator by lower-casing the configured server language and matching
	 * prefixes. Null, empty or exactly "english" gives '.'; a listed prefix gives ','; anything
	 * else also gives '.'. Example: "German (Austria)" becomes "german (austria)", starts with
	 * "german", and returns ','; "Japanese" matches no prefix and returns '.'.
	 */
	public char getExchangeServerDecimalSeperator()
	{
		String language = ((WebDAVLoginInfo)this.loginInfo).getExchangeServerLanguage();
		if (language == null)
			return dotSeperator;
		language = language.toLowerCase();
		if ( language.equals("english") || language.length() == 0)
			return dotSeperator;
		// Prefix tests accept both language and country spellings, so "spanish" and "spain" give
		// the same result.
		if(  language.startsWith("bulgaria") ||  language.startsWith("spanish") ||  language.startsWith("spain") || language.startsWith("french") || language.startsWith("german")
				|| language.startsWith("chinese") || language.startsWith("china") || language.startsWith("croatia") || language.startsWith("czech") || language.startsWith("danish")
				|| language.startsWith("denmark") || language.startsWith("dutch") || language.startsWith("netherlands") || language.startsWith("greek") || language.startsWith("greece")
				|| language.startsWith("hungarian") || language.startsWith("hungary") || language.startsWith("iceland") || language.startsWith("indonesia") || language.startsWith("bahasa")
				|| language.startsWith("italian") || language.startsWith("italy") || language.startsWith("latvia") || language.startsWith("lithuania") || language.startsWith("norwegian")
				|| language.startsWith("norway") || language.startsWith("bokmal") || language.startsWith("polish") || language.startsWith("poland") || language.startsWith("romania")
				|| language.startsWith("russia") || language.startsWith("serbia") || language.startsWith("slovak") || language.startsWith("slovenia") || language.startsWith("swedish")
				|| language.startsWith("sweden") || language.startsWith("turkish") || language.startsWith("turkey") || language.startsWith("ukrain") || language.startsWith("vietnam") )
			return commaSeperator;
		else
			return dotSeperator;
	}
}
