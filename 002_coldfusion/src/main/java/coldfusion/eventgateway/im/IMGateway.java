/*
 * Connects one instant-messaging account (XMPP or Sametime, chosen by gatewayType) to the event
 * gateway service in both directions. The constructor reads a properties file through loadconfig.
 * start builds the client and calls connect, which blocks until the client reports online or
 * retries per the retries and retryinterval settings. The client-library callbacks
 * incomingMessage, adminMessage and incomingBuddy each turn IM traffic into CFEvent objects, one
 * per listener CFC path, and queue them with gatewayService.addEvent, while outgoingMessage sends
 * CFML-side requests back out. The status and bound fields are shared by start, stop,
 * connectionLost and outgoingMessage, and restart runs stop, loadconfig and start in that order.
 */
package coldfusion.eventgateway.im;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.EventServiceImpl;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;
import coldfusion.eventgateway.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import com.zion.jbuddy.IBuddy;
import com.zion.jbuddy.IBuddyList;
import com.zion.jbuddy.IClient;
import com.zion.jbuddy.IClientFactory;
import com.zion.jbuddy.IGateway;
import com.zion.jbuddy.IJabberClient;
import com.zion.jbuddy.IMessage;
import com.zion.jbuddy.IMessageFactory;
import com.zion.jbuddy.ISametimeClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public abstract class IMGateway implements Gateway, IGateway
{
	// default cfc function name and onIncomeMsg event type
	public static final String ONINCOMINGMESSAGE 		= "onIncomingMessage";
	/**
	 * These five names are the fallbacks loadconfig uses when the matching *Function property is
	 * absent; a property present with an empty value disables that event instead, since each
	 * callback returns early on a zero-length method name.
	 */
	public static final String ONADDBUDDYREQUEST 		= "onAddBuddyRequest";
	public static final String ONADDBUDDYRESPONSE 		= "onAddBuddyResponse";
	public static final String ONBUDDYSTATUS 			= "onBuddyStatus";
	public static final String ONIMSERVERMESSAGE 		= "onIMServerMessage";
	// data elements in URLvariable/Map
	public static final String BUDDYNAME 				= "buddyname";
	public static final String BUDDYNICKNAME 			= "buddynickname";
	public static final String BUDDYGROUP 				= "buddygroup";
	public static final String BUDDYSTATUS 				= "buddystatus";
	/**
	 * Group passed to the add and remove buddy, deny and permit wrappers when the caller gives a
	 * null or empty group.
	 */
	public static final String GENERALGROUP 			= "General";

//	data fields definition
	public static final String MESSAGE = "MESSAGE";
	public static final String SENDER = "SENDER";
	public static final String RECIPIENT = "RECIPIENT";
	public static final String BUDDYID = "buddyID";
	public static final String COMMAND = "command";
	public static final String SUBMIT = "submit";
	public static final String CFMESSAGE = "message";	 //message element in URLvariable 

	/**
	 * Every inbound event carries this key, falling back to the current time when the IM message
	 * or buddy has no timestamp.
	 */
	public static final String TIMESTAMP = "timestamp";
	
	// reserved Command for adding buddy
	public static final String ACCEPT = "accept";
	public static final String DECLINE = "decline";
	public static final String NOACT = "noact";
	public static final String REASON = "reason";

	/**
	 * Returned by outgoingMessage on success; every other return value is a localized error text.
	 */
	public static final String OK = "OK";
	
	// default IM resource name for client login
  	public static final String RESOURCENAME = "ColdFusion";	
	
	//gateway types
	public static final String XMPPGATEWAY = "XMPP";
	/**
	 * start and connectWithRetry compare gatewayType with these using equals; any other value
	 * leaves imclient null, and connect then throws.
	 */
	public static final String SAMETIMEGATEWAY = "SAMETIME";
		
	// serverip and serverport inputs
	public static final String SERVERIP = "serverip";
	public static final String SERVERPORT = "serverport";
	
	// default port for XMPP and SAMETIME server
	public static final int XMPPDEFAULTPORT = 5222;
	public static final int SAMETIMEEFAULTPORT = 1533;
	
	protected Logger logger = null;
	                    
//	logical instance variable
	// instant message inputs
	protected IClient imclient = null;				// cold Fusion user
	// gateway status: 1 starting, 2 running, 3 stopping, 4 stopped, 5 error
	protected int status = 4;
	/**
	 * True only after connect has seen the client come online; stop clears it, and connectionLost
	 * reconnects only while it is true.
	 */
	protected boolean bound = false;

	// Gateway startup data files
	protected String gatewayType = null;
	protected String userid = null;
	protected String password = null;
	protected String gatewayID  = null;
	protected String resourceName = RESOURCENAME;
	protected Properties properties = new Properties();
	protected GatewayServices gatewayService = null;
	/**
	 * Any value other than -1 caps the retry loop through count++ < MAX_RESTART, and 0 makes
	 * connect fail at once on an IOException.
	 */
	protected int MAX_RESTART = -1;			//the count retry number for retry-auto-reconnect - -1 means always
	/**
	 * Seconds between reconnect attempts; loadconfig raises values below 1 to 1 and
	 * connectWithRetry multiplies by 1000, so 5 becomes a 5000 ms sleep.
	 */
	protected long RETRY_INTERVAL = 5;	
	
	// store the file name so we can reload the config file later	
	protected String propsFilePath = null; 

	// instant message outputs
	protected Collection cfcListeners = new ArrayList(10);
	
	// default cfc function names
	protected String onIncomingMessageFunction = "onIncomingMessageFunction";
	/**
	 * loadconfig always overwrites these initial values, using the ON* constants when a property
	 * is missing, so a constructed gateway never carries them.
	 */
	protected String onAddBuddyRequestFunction = "onAddBuddyRequestFunction";
	protected String onAddBuddyResponseFunction = "onAddBuddyResponseFunction";
	protected String onBuddyStatusFunction = "onBuddyStatusFunction";
	protected String onIMServerMessageFunction = "onIMServerMessageFunction";
	
	//server ip
	protected String serverip = null;
	//server port
	protected String serverport = null;

	// users limit for each developer IM gateway
	private final int MAX_USERS = 3;
	/**
	 * Static, so one table serves every instance of this class: it maps a local account name to a
	 * String[MAX_USERS] of the buddy names that account has exchanged messages with.
	 */
	private static FastHashtable DeveloperVersionUserList = new FastHashtable();

//	Gateway Constructor
	public IMGateway(String  id,String  configPath, String gt)
	{
		gatewayID = id;
		propsFilePath = configPath;
		gatewayType = gt;
		// The logger has to be in place before loadconfig, which logs before reading the file.
		gatewayService = GatewayServices.getGatewayServices();
		logger = gatewayService.getLogger();
		loadconfig();		
	}
	
	/**
	 * Reads the properties file into the fields. Every failure here, including a missing file,
	 * missing credentials or a non-numeric retry setting, leaves through the outer catch as
	 * IMGatewayUnableInitializeGatewayException, with the more specific exception as its cause.
	 */
	private void loadconfig(){
		try
		{
			logger.info(RB.getString(this,"IMGateway.init",gatewayType,gatewayID,propsFilePath));
			FileInputStream propsFile = new FileInputStream(propsFilePath);
			// pay attention that properties.clear() not synchronized
			properties.clear();
			// Clearing first means a key removed from the file does not linger from an earlier
			// load.
			properties.load(propsFile);
			propsFile.close();
				
			userid = properties.getProperty("userid");
			password = properties.getProperty("password");

			// Both keys are required, but an empty value passes this check.
			if(userid == null || password == null)
				throw new IMGatewayMissingUsernamePasswordException(gatewayType + "Gateway", propsFilePath);
					
			// The default applies only when a key is absent; a key set to an empty string keeps
			// the empty value and so turns that event off.
			resourceName = properties.getProperty("resourceName",RESOURCENAME);
			onIncomingMessageFunction = properties.getProperty("onIncomingMessageFunction",ONINCOMINGMESSAGE);
			onAddBuddyRequestFunction = properties.getProperty("onAddBuddyRequestFunction",ONADDBUDDYREQUEST);
			onAddBuddyResponseFunction = properties.getProperty("onAddBuddyResponseFunction",ONADDBUDDYRESPONSE);
			onBuddyStatusFunction = properties.getProperty("onBuddyStatusFunction",ONBUDDYSTATUS);
			onIMServerMessageFunction = properties.getProperty("onIMServerMessageFunction",ONIMSERVERMESSAGE);
			serverip = properties.getProperty("serverip");
			serverport = properties.getProperty("serverport");

			// check for retries and retry interval attributes
			try {
				// A key that is absent leaves the previous value in place, which is -1 and 5 on
				// first load or whatever an earlier load set.
				String value = properties.getProperty("retries");
				if ( value != null )
					MAX_RESTART = Integer.parseInt (value);
				value = properties.getProperty("retryinterval");
				if ( value != null ) {
					RETRY_INTERVAL = Long.parseLong(value);
					if ( RETRY_INTERVAL < 1 ) 
						RETRY_INTERVAL = 1; /* do not allow interval less than 1 second */
				}
			}
			catch(NumberFormatException e) {
				throw new IMGatewayInvalidRetriesRetryintervalValueException(gatewayType + "Gateway", propsFilePath);
			}			
		}
		catch (Exception e){
			// The two specific exceptions thrown above are caught here too and reach the caller
			// only as the cause of this one.
			throw new IMGatewayUnableInitializeGatewayException(gatewayType + "Gateway", e);
		}	
	}
		
	//IGateway Impl
	//incomingMessage callback
	// message types: 0 message, 5 add buddy accept, 6 add buddy decline, 7 add buddy request, 98/99 errors
	public void incomingMessage(IClient client, IMessage msg)
	{
		int messageType = msg.getType();
		// if not to handle arriving messages return
		if(messageType == 0 && onIncomingMessageFunction.length() == 0 )
			return;
		// if not to handle add buddy request return
		if(messageType == 7 && onAddBuddyRequestFunction.length() == 0 )
			return;	
		// if not to handle add buddy response accept/decline return
		if((messageType == 5 || messageType == 6) && onAddBuddyResponseFunction.length() == 0 )
			return;
	
		// Only types 0, 5, 6 and 7 produce events; 98 and 99 are logged below and any other type
		// is dropped silently.
		if(messageType == 0 ||messageType == 7 
			|| messageType == 5 ||messageType == 6)    
		{
			// With no listeners registered this holds a single null, so one event is still queued
			// without a CFC path.
			String[] listeners = getCFCListeners();
	
			String sender = msg.getSender();
			String recipient = msg.getRecipient();
			String message = msg.getMessage();
			Date timestamp = msg.getTimeStamp();
			if(timestamp == null)
				timestamp = new Date();
	
			// check the license limitation for active developer gateway version
			if(checkDeveloperLimitation(recipient,sender))
				return;
			
			// One CFEvent is built and queued for each listener path, so three registered
			// listeners yield three events for one IM message.
			for(int i = 0; i < listeners.length; i++)
			{
				String path = listeners[i];
				CFEvent cfmsg = new CFEvent(gatewayID);		
				cfmsg.setOriginatorID(sender);
				cfmsg.setGatewayType(gatewayType);
	
				if(messageType == 0)
					cfmsg.setCfcMethod(onIncomingMessageFunction);
				else if(messageType == 7){
					cfmsg.setCfcMethod(onAddBuddyRequestFunction);
					// Add-buddy requests carry no useful text of their own, so the message is
					// replaced with a generated sentence naming both parties.
					message = "Requesting authorization to add '"+recipient+"' to '"+sender+"'  buddy list and view '"+recipient+"' presence.";
				}
				else{
					cfmsg.setCfcMethod(onAddBuddyResponseFunction);
					// Type 5 maps to ACCEPT and type 6 to DECLINE, the same words outgoingMessage
					// accepts as reply commands.
					if(messageType == 5)
						message = ACCEPT;
					else
						message = DECLINE;
				}				
				
				// Null fields are left out of the map rather than stored as null, while the
				// timestamp is always present.
				FastHashtable data = new FastHashtable(); 
				if(message != null)
					data.put(MESSAGE, message); 			 
				if(sender != null)
					data.put(SENDER, sender);
				if(recipient != null)
					data.put(RECIPIENT, recipient);
				data.put(TIMESTAMP, timestamp);		

				cfmsg.setData(data);
				if(path != null)
					cfmsg.setCfcPath(path);			
		
				// A false return means the event was not queued; it is logged with the current and
				// maximum queue sizes and the loop carries on with the next listener.
				boolean sent = gatewayService.addEvent(cfmsg);
				if(!sent){
					logger.error (RB.getString(this, "IMGateway.cantAddToQueue", gatewayType,gatewayID,
						(path != null ? path  : "default"), Integer.toString(gatewayService.getQueueSize()),
						Integer.toString(gatewayService.getMaxQueueSize())));
				}
			}
		}
		else if(messageType == 99 || messageType == 98){
			// Error messages are only logged and never reach a CFC.
			logger.error (RB.getString(this, "IMGateway.receiveErrorMessage", gatewayType,gatewayID,
				msg.getSender(), msg.getRecipient(),msg.getMessage()));
		}
	}
	
	/**
	 * Returns true when the event or send must be dropped, and is always false outside a developer
	 * license. With MAX_USERS 3, the first contact for an account stores [b1,null,null]; b2 and b3
	 * fill the next free slots; a fourth name b4 matches no slot and finds none free, so it
	 * returns true and logs the list b1,b2,b3. Names already stored keep passing, and no slot is
	 * ever freed here.
	 */
	private synchronized boolean checkDeveloperLimitation(String myname, String theirname)
	{
		boolean bIgnoreEvent = false;
		
		if(ServiceFactory.getLicenseService().isDeveloper()){
			bIgnoreEvent = true;		// ignore this event once go wrong
			String[] mybuddies = (String[])DeveloperVersionUserList.get(myname);
			if(mybuddies != null){
				for(int i = 0; i < mybuddies.length; i++){
					String bud = mybuddies[i];
					// Slots fill in order, so the first null means no later slot holds a name and
					// this buddy can claim it.
					if(bud==null){
						mybuddies[i] = theirname;
						bIgnoreEvent = false;
						break;
					}
					else if(theirname.equals(bud)){
						bIgnoreEvent = false;
						break;
					}
				}
			}
			else{
				mybuddies = new String[MAX_USERS];
				mybuddies[0] = theirname;
				DeveloperVersionUserList.put(myname,mybuddies);
				bIgnoreEvent = false;
			}
			
			// The rejected name and the full current list are logged so the drop can be traced.
			if(bIgnoreEvent)
			{
				StringBuffer nameList = new StringBuffer();
				for(int i = 0; i< mybuddies.length; i++){
					nameList.append(mybuddies[i]);
					if(i != mybuddies.length-1)
						nameList.append(',');
				}
				logger.info(RB.getString(this,"IMGateway.DeveloperLicense",gatewayType,gatewayID,
				Integer.toString(MAX_USERS),nameList.toString(),theirname));
			}
		}
		return bIgnoreEvent;
	}
		
	/**
	 * Copies the current listener collection to an array while holding that collection's monitor,
	 * so callers iterate a snapshot that setCFCListeners cannot change underneath them.
	 */
	private String[] getCFCListeners()
	{
		String[] listeners;
		// Check edge case to ensure processing continues.
		int size = cfcListeners.size();
		if (size > 0) {
			synchronized (cfcListeners) {
				listeners = new String[size] ;
				cfcListeners.toArray (listeners);
			}
		} else {
			// Ensure processing continues to alert callers CFC is not specified..
			listeners = new String[1];
			listeners[0] = null;
		}
	
		return listeners;
	}	
	
	//message send to client from IM server like system down
	public void adminMessage(IClient client, IMessage msg)
	{
		logger.debug(gatewayType + "Gateway ("+gatewayID+") admin message: "+msg.getMessage());
		// if not to handle im server message return
		if(onIMServerMessageFunction.length() == 0 )
   			return;
   							
   		String[] listeners = getCFCListeners();
		for(int i = 0; i < listeners.length; i++)
		{
			String path = listeners[i];
			
			String sender = msg.getSender();
			String recipient = msg.getRecipient();
			String message = msg.getMessage();	 
					
			Date timestamp = msg.getTimeStamp();
			if(timestamp == null)
				timestamp = new Date();
		    
		    CFEvent cfmsg = new CFEvent(gatewayID);		
			cfmsg.setOriginatorID(sender);    
		    cfmsg.setGatewayType(gatewayType);
			cfmsg.setCfcMethod(onIMServerMessageFunction);
			
		   	FastHashtable data = new FastHashtable();
		   	if(message != null)
		       	data.put(MESSAGE, message);
			if(sender != null)
		       	data.put(SENDER, sender);
			if(recipient != null)
	           	data.put(RECIPIENT, recipient);
			data.put(TIMESTAMP, timestamp);		
		
	    	cfmsg.setData(data);
			if(path != null)
				cfmsg.setCfcPath(path);			
				
			boolean sent = gatewayService.addEvent(cfmsg);
			if(!sent) {
				logger.error (RB.getString(this, "IMGateway.cantAddToQueue", gatewayType,gatewayID,
					(path != null ? path  : "default"), Integer.toString(gatewayService.getQueueSize()),
					Integer.toString(gatewayService.getMaxQueueSize())));
			}
		}
    }
    
	// incoming Buddy event message
	public void incomingBuddy(IClient client, IBuddy buddy)
	{
		logger.debug(gatewayType + "Gateway ("+gatewayID+") Incoming Buddy " + buddy.getName() + ": " + buddy.getStatusAsString());

		// if not to handle buddy status change return
		if(onBuddyStatusFunction.length() == 0 )
   			return;
   					
   		String[] listeners = getCFCListeners();
   					
   		for(int i = 0; i < listeners.length; i++)	
		{			
			String path = listeners[i];			
			String buddyname = buddy.getName();

			String buddynick = buddy.getNickName();
			String buddygroup = buddy.getGroup();
			Date timestamp = buddy.getStatusTimeStamp();
			if(timestamp == null)
				timestamp = new Date();
			String status = buddy.getStatusAsString();
			String recipient = client.getName();
			
			CFEvent cfmsg = new CFEvent(gatewayID);		
			cfmsg.setOriginatorID(buddyname);
			cfmsg.setGatewayType(gatewayType);
			cfmsg.setCfcMethod(onBuddyStatusFunction);	
	
			FastHashtable data = new FastHashtable();
			// No event is queued when the buddy has no name; the other fields fall back to empty
			// strings rather than being left out.
			if(buddyname != null)
			{							
				data.put(BUDDYNAME, buddyname);
				if(buddynick != null)
					data.put(BUDDYNICKNAME, buddynick);
				else
					data.put(BUDDYNICKNAME, "");
				if(buddygroup != null)
					data.put(BUDDYGROUP, buddygroup);
				else
					data.put(BUDDYGROUP, "");

				if(status != null)
					data.put(BUDDYSTATUS, status);
				else
					data.put(BUDDYSTATUS, "");
				
				if(recipient != null)
					data.put(RECIPIENT, recipient);
				else
					data.put(RECIPIENT, "");
					
				data.put(TIMESTAMP, timestamp);
	
				cfmsg.setData(data);
				if(path != null)
					cfmsg.setCfcPath(path);
					
				boolean sent = gatewayService.addEvent(cfmsg);
				if(!sent)
				{
					logger.error (RB.getString(this, "IMGateway.cantAddToQueue", gatewayType,gatewayID,
						(path != null ? path  : "default"), Integer.toString(gatewayService.getQueueSize()),
						Integer.toString(gatewayService.getMaxQueueSize())));
				}
			}
		}
	}

	/**
	 * Disconnects the lost client and reconnects through restart only while bound is true, so a
	 * gateway that was stopped does not come back; restart failures are logged, not thrown.
	 */
	public void connectionLost(IClient client, String errorMessage)
	{
		try
		{
			logger.info(RB.getString(this, "IMGateway.connectionLost", gatewayType,gatewayID, errorMessage));
			client.disconnect();
			if(bound == true)
				restart();
		}
		catch (Exception e)
		{
			logger.error(RB.getString(this, "IMGateway.errorWhileReconnect", gatewayType,gatewayID,e.getMessage()), e);
		}
	}

	/**
	 * Handles a CFML-side request. If the client is missing or offline it first tries a restart
	 * and returns the failure text if that throws. It then requires buddyID and dispatches on
	 * command: null or submit sends message as an IM, accept and decline send add-buddy replies of
	 * types 5 and 6, noact only logs. Any other command sends nothing and still returns OK.
	 */
	public String outgoingMessage(CFEvent m) // check msg received from CF user
	{
		// This check only logs; the offline check below decides whether to restart before sending.
		if(imclient == null || (status == 5 || (status == 4)||bound != true)){
			// attempting to send a message to not yet connected/established Gateway
			logger.error(RB.getString(this, "IMGateway.attemptSendMsgWhileNotConnect",gatewayType,gatewayID));
		}
		if(imclient == null || !imclient.isOnline())
		{
			// Client is offline
			logger.info(RB.getString(this, "IMGateway.restartConnection",gatewayType,gatewayID));
			try {
				restart();
			} catch (Exception x) {
				String msg = RB.getString(this, "IMGateway.restartFailed",gatewayType, gatewayID, x.getMessage());
				logger.error (msg, x);
				return msg;
			}
		}
		
		// string value for parsed message fields
		Map cfmsg = m.getData();

		String buddyId = (String)cfmsg.get("buddyID");
		// A missing buddyID is reported through the return value, not an exception.
		if(buddyId == null)
		{
			String msg = RB.getString(this, "IMGateway.missingBuddyID",gatewayType,gatewayID);
			logger.error (msg);
			return msg;
		}

		String command = (String)cfmsg.get("command");
		// A null command is treated the same as submit.
		if(command == null || command.equalsIgnoreCase(SUBMIT))
		{
			String message = (String)cfmsg.get("message");
			if(message == null)
			{
				String msg = RB.getString(this, "IMGateway.missingMessage", gatewayType,gatewayID);
				logger.error (msg);
				return msg;
			}

			try
			{
				// check the license limitation for active developer gateway version
				if(!checkDeveloperLimitation(imclient.getName(),buddyId))
					imclient.sendIM(buddyId, message);
			}
			catch(IOException ioex)
			{
				String msg = RB.getString(this, "IMGateway.errorSendMessage",gatewayType,gatewayID, buddyId, ioex.getMessage());
				logger.error (msg);
				return msg;
			}
		}
		else if(command.equalsIgnoreCase(ACCEPT))
		{
			String reason  = (String)cfmsg.get("reason");
			// The reason defaults to the command word itself.
			if(reason == null)
				reason = ACCEPT;
			try
			{
				// check the license limitation for active developer gateway version
				if(!checkDeveloperLimitation(imclient.getName(),buddyId))
					imclient.sendMessage(IMessageFactory.factory(5, imclient, buddyId, reason)); // add buddy accept
			}
			catch(Exception ioex)
			{
				String msg = RB.getString(this, "IMGateway.errorSendAcceptMessage",gatewayType,gatewayID,buddyId,ioex.getMessage());
				logger.error (msg);
				return msg;
			}
		}
		else if(command.equalsIgnoreCase(DECLINE))
		{
			String reason  = (String)cfmsg.get("reason");
			if(reason == null)
				reason = DECLINE;
			try
			{
				// check the license limitation for active developer gateway version
				if(!checkDeveloperLimitation(imclient.getName(),buddyId))
					imclient.sendMessage(IMessageFactory.factory(6, imclient, buddyId, reason)); // add buddy decline
			}
			catch(Exception ioex)
			{
				String msg = RB.getString(this, " IMGateway.errorSendDeclineMessage",gatewayType,gatewayID,buddyId,ioex.getMessage());
				logger.error (msg);
				return msg;
			}
		}
		else if(command.equalsIgnoreCase(NOACT)){
			logger.info(RB.getString(this, "IMGateway.sendNoactMessage", gatewayType,gatewayID,buddyId));
		}
		return OK; // No Error!
	}

	public void setGatewayID(String id)
	{
		gatewayID = id;
	}
	public String getGatewayID(){
		return gatewayID;
	}
	public GatewayHelper getHelper(){return null;}
	
	/**
	 * Builds a new list and swaps the field reference under the old collection's monitor, so a
	 * snapshot taken by getCFCListeners stays intact. Duplicate paths are kept and each receives
	 * its own event.
	 */
	public void setCFCListeners(String[] listeners)
	{
		ArrayList aListeners = new ArrayList ();
	
		// Copy passed listener info into aListeners for proper synchronization
		for (int i=0; i < listeners.length; i++)
			aListeners.add(listeners[i]);
	
		// Safely update listeners our of the cfcListeners class object.
		synchronized (cfcListeners) { 
			cfcListeners = aListeners;
		}
	}
	
//	service requests: from coldfusion internal or the helper API	
	public void start()
	{
		// Clears bound before building the client so a failed connect leaves the gateway unbound;
		// connect throws on failure and leaves status at 5.
		status = 1; // starting
		
		EventServiceImpl eventService = 
						(EventServiceImpl)ServiceFactory.getEventProcessorService();
		eventService.initializeJBuddyIMGateway();  //initialize jbuddy

		logger.info(RB.getString(this, "IMGateway.connecting", gatewayType,gatewayID, userid));

		bound = false;
		
		// client type 50 is Jabber/XMPP, 60 is Sametime
		if(gatewayType.equals(XMPPGATEWAY)){
			imclient = IClientFactory.factory(this, 50, userid, password);
		}
		else if(gatewayType.equals(SAMETIMEGATEWAY)){
			imclient = IClientFactory.factory(this, 60, userid, password);
		}
		
		connect();
	}
	
	/**
	 *  connect to server - retry as needed - throw exception on failure
	 *	@throws ApplicationException
	 */
	protected void connect() 
	{
		// A null client means either the license check failed or the factory returned nothing,
		// which also happens for an unrecognized gatewayType.
		if(imclient == null){
			if (!IClientFactory.checkLicense()) {
				IClientFactory.showLicenseInfo();
				status = 5;
				throw new IMGatewayMissingLicenseException(gatewayType);
			}
			status = 5;
			throw new IMGatewayUnableCreateClientException(gatewayType, userid);
		}
					
		boolean conn = false;
		try {
			// serverport must parse as an int here. Of the four forms, only serverip and
			// serverport together use both values; serverip alone uses the default port for the
			// client type, and serverport alone is logged and ignored.
			if (serverip != null && serverport != null)
				conn = imclient.connect(serverip, Integer.valueOf(serverport).intValue());
			else if (serverip != null) {
				logger.info(RB.getString(this, "IMGateway.missingServerPort", gatewayType,gatewayID));
				if (imclient instanceof IJabberClient )	/* XMPP Gateway */
					conn = imclient.connect(serverip, IMGateway.XMPPDEFAULTPORT);
				else if (imclient instanceof ISametimeClient ) /* Sametime Gateway */
					conn = imclient.connect(serverip, IMGateway.SAMETIMEEFAULTPORT);
			}
			else {
				if (serverport != null) {
					logger.info(RB.getString(this, "IMGateway.missingServerIP", gatewayType,gatewayID));
					conn = imclient.connect();
				}
				else
					conn = imclient.connect();
			}
			// A false return without an exception fails at once; only an IOException leads to the
			// retry loop.
			if ( !conn ) {
				status = 5;
				throw new IMGatewayUnableConnectServerException(gatewayType, userid);
			}
		}
		catch(IOException ex){
			if (MAX_RESTART==0) {
				status = 5;
				throw new IMGatewayUnableConnectServerException(gatewayType, ex);
			}
			logger.error(RB.getString(this, "IMGateway.connectError", gatewayType,gatewayID, serverip, ex.getMessage()));
			try {
				conn = connectWithRetry();
			}
			catch (IOException ex2) {
				status = 5;
				throw new IMGatewayRetryConnectFailException(gatewayType, ex2);
			}
		}
		
		// Polls up to 60 times at 500 ms. bound is set only if online is seen while i is still
		// below 60; online after the third sleep leaves i at 3. An interrupt leaves bound false
		// and ends in the exception below.
		if (conn) { // wait 30 seconds for the imclient to be online
			try {
				int i = 0;
				while (!imclient.isOnline() && i++ < 60)
					Thread.sleep(500);
				if (i<60)
					bound = true;
			}
			catch(InterruptedException ie) {
			}
		}
		// A timeout waiting for online ends here with status 5.
		if (!bound) {
			status = 5;
			throw new IMGatewayUnableConnectServerException(gatewayType, userid);
		}
		status = 2; // running
	}
		
	/**
	 * attempt to connect to IM server in a loosy loop; sleep for RETRY_INTERVAL
	 * seconds between attempts; return after MAX_RESTART number of retries.
	 * If MAX_RESTART = -1, continue retrying until success, or abort call.
	 * If MAX_RESTART = 0, never retry
	 */
	protected boolean connectWithRetry() throws IOException
	{
		// Each attempt disconnects the old client and asks the factory for a new one, then sleeps
		// RETRY_INTERVAL after any failed attempt, the last one included. With MAX_RESTART 3 it
		// makes three attempts and leaves the loop with count at 4; if any attempt threw, the last
		// IOException is rethrown, otherwise it returns false.
		boolean conn  = false;
		int count = 0;
		long wait = RETRY_INTERVAL * 1000; /* convert seconds to milliseconds for Thread.sleep */
		IOException saved_exception = null;
		String msg;

		if ( MAX_RESTART != -1 )
			msg = "(up to " + MAX_RESTART + " times)";
		else
			msg = "until reconnected";
		logger.info (RB.getString(this, "IMGateway.connectWithRetry", gatewayType,gatewayID, msg));

		// A stop that sets status to 4 ends the loop before the next attempt, even with unlimited
		// retries.
		while (status != 4 && (count++ < MAX_RESTART || MAX_RESTART== -1))
		{
			try
			{
				logger.debug("diconnecting old client");
				if( imclient != null)
					imclient.disconnect();
				logger.debug("Getting new client");
				if(gatewayType.equals(XMPPGATEWAY)){
					imclient = IClientFactory.factory(this, 50, userid, password);
				}
				else if(gatewayType.equals(SAMETIMEGATEWAY)){
					imclient = IClientFactory.factory(this, 60, userid, password);
				}
				// A null client ends the loop without a connection.
				if (imclient == null ) {
					logger.debug("Did not get a client object back!");
					break;
				}
				logger.debug("attmping to connect....");
				// Same connection choice as connect, without its log lines.
				if (serverip != null && serverport != null)
					conn = imclient.connect(serverip, Integer.valueOf(serverport).intValue());
				else if (serverip != null) {
						if (imclient instanceof IJabberClient) /* XMPP Gateway */
							conn = imclient.connect(serverip, IMGateway.XMPPDEFAULTPORT);
						else if (imclient instanceof ISametimeClient ) /* Sametime Gateway */
							conn = imclient.connect(serverip, IMGateway.SAMETIMEEFAULTPORT);
					}
				else {
					if (serverport != null)
						conn = imclient.connect();
					else							
						conn = imclient.connect();
				}
				logger.debug("back from connect status = "+conn);
				if (conn) {
					logger.debug("connect is true, breaking out of loop");
					break;
				}
			}
			catch(IOException ex) {
				saved_exception = ex;
				logger.info(RB.getString(this, "IMGateway.connectError", gatewayType,gatewayID, serverip, ex.getMessage()));
			}
			logger.debug("Going to sleep for " +wait+ " miliseconds");
			try {
				// An interrupted sleep is turned into an IOException, which connect wraps in
				// IMGatewayRetryConnectFailException.
				Thread.sleep(wait);
			}
			catch(InterruptedException x) {
				throw new IOException (x.toString());
			}
		}

		logger.debug("Out of loop, conn="+conn+", count = "+ count);
		// The saved exception is rethrown only if at least one attempt threw; attempts that simply
		// returned false yield a false return, which connect then reports as a failed connection.
		if (!conn && count >= MAX_RESTART && saved_exception != null) {
			logger.debug("Maximum retries exceeded, throwing last exception, '"+saved_exception.getMessage() + "'");
			throw saved_exception;
		}

		if (conn)
			logger.info (RB.getString(this, "IMGateway.reconnectSucceed", gatewayType,gatewayID, String.valueOf(count)));
		
		return conn;
	}
		
	// service request via coldfusion
	public void stop()
	{
		status = 3; // stopping
		try
		{
			bound = false;
			if(imclient != null)
				imclient.disconnect();
		}
		catch (Exception e)		{
			throw new IMGatewayUnableStoppingGatewayException(gatewayType, userid, e);
		}
		status = 4; // stopped
	}
	
	// service request via coldfusion
	public void restart()
	{
		stop();
		loadconfig();
		start();
	}
	
	// service request via coldfusion
	public int getStatus()
	{
		return status;
	}


	//add buddy list operation
	protected boolean addBuddy(String username, String nickname, String group){
		boolean result = false;
		try
		{
			if(imclient != null){				
				if(group!=null&&group.length() > 0)
					result = imclient.addBuddy(username,nickname,group);
				else
					result = imclient.addBuddy(username,nickname,GENERALGROUP);
			}
		}
		catch(IOException ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorAddBuddyOperation", gatewayType,gatewayID, username, ioex.getMessage()));
		}
		return result;
	}
	
	/**
	 * Same pattern as addBuddy, but any exception is caught and logged.
	 */
	protected boolean addDeny(String username, String nickname, String group){
		boolean result = false;
		try
		{
			if(imclient != null){
				if(group!=null&&group.length() > 0)
					result = imclient.addDeny(username,nickname,group);
				else 
					result = imclient.addDeny(username,nickname,GENERALGROUP);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorAddDenyOperation", gatewayType,gatewayID, username, ioex.getMessage()));
		}
		return result;
	}
	
	protected boolean addPermit(String username, String nickname, String group){
		boolean result = false;
		try
		{
			if(imclient != null){
				if(group!=null&&group.length() > 0)
					result = imclient.addPermit(username,nickname, group);
				else
					result = imclient.addPermit(username,nickname,GENERALGROUP);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorAddPermitOperation", gatewayType,gatewayID, username, ioex.getMessage()));
		}
		return result;
	}

	
	/**
	 * Returns null both when there is no client and when the call fails, so callers cannot tell
	 * those cases apart from the return value.
	 */
	protected IBuddyList getBuddyList(){
		IBuddyList result = null;
		try
		{
			if(imclient != null)
			{
				result = imclient.getBuddyList();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getBuddyList", ioex.getMessage()));
		}
		return result;
	}
		
	/**
	 * Client-side nulls become empty strings, so a null result means either no client or a logged
	 * failure; getName, getNickName, getProtocolName and getStatusAsString follow the same rule.
	 */
	protected String getCustomAwayMessage(){
		String result = null;
		try
		{
			if(imclient != null){
				result = imclient.getCustomAwayMessage();
				if(result == null)
					result = "";
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getCustomAwayMessage", ioex.getMessage()));
		}
		return result;
	}
	
	protected IBuddyList getDenyList(){
		IBuddyList result = null;
		try
		{
			if(imclient != null){
				result = imclient.getDenyList();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getDenyList", ioex.getMessage()));
		}
		return result;
	}
	
	protected IBuddyList getPermitList(){
		IBuddyList result = null;
		try
		{
			if(imclient != null){
				result = imclient.getPermitList();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getPermitList", ioex.getMessage()));
		}
		return result;
	}

	protected String getName(){
		String result = null;
		try
		{
			if(imclient != null){
				result = imclient.getName();
				if(result == null)
					result = "";
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getName", ioex.getMessage()));
		}
		return result;
	}
		
	protected String getNickName(){
		String result = null;
		try
		{
			if(imclient != null){
				result = imclient.getNickName();
				if(result == null)
					result = "";
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getNickName", ioex.getMessage()));
		}
		return result;
	}
	
	/**
	 * 0 is returned for no client or a failure, which looks the same as a real mode of 0; the
	 * other int wrappers below behave alike.
	 */
	protected int getPermitMode(){
		int result = 0;
		try
		{
			if(imclient != null){
				result = imclient.getPermitMode();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getPermitMode", ioex.getMessage()));
		}
		return result;
	}
	
	protected int getPlainTextMode(){
		int result = 0;
		try
		{
			if(imclient != null){
				result = imclient.getPlainTextMode();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getPlainTextMode", ioex.getMessage()));
		}
		return result;
	}

	protected String getProtocolName(){
		String result = null;
		try
		{
			if(imclient != null){
				result = imclient.getProtocolName();
				if(result == null)
					result = "";
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getProtocolName", ioex.getMessage()));
		}
		return result;
	}	
		
	/**
	 * A missing sign-on time from the client becomes new Date(0), while null means no client or a
	 * failure; getStatusTimeStamp works the same way.
	 */
	protected Date getSignOnTimeStamp(){
		Date result = null;
		try
		{
			if(imclient != null){
				result = imclient.getSignOnTimeStamp();
				if(result == null)
					result = new Date(0);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getSignOnTimeStamp", ioex.getMessage()));
		}
		return result;
	}
	
	protected String getStatusAsString(){
		String result = null;
		try
		{
			if(imclient != null){
				result = imclient.getStatusAsString();
				if(result == null)
					result = "";
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getStatusAsString", ioex.getMessage()));
		}
		return result;
	}
	
	protected Date getStatusTimeStamp(){
		Date result = null;
		try
		{
			if(imclient != null){
				result = imclient.getStatusTimeStamp();
				if(result == null)
					result = new Date(0);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "getStatusTimeStamp", ioex.getMessage()));
		}
		return result;
	}	
	
	protected boolean isOnline()
	{
		boolean result = false;
		try
		{
			if(imclient != null){
				result = imclient.isOnline();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "isOnline", ioex.getMessage()));
		}
		return result;		
	}
	
	protected int numberOfMessagesReceived(){
		int result = 0;
		try
		{
			if(imclient != null){
				result = imclient.numberOfMessagesReceived();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "numberOfMessagesReceived", ioex.getMessage()));
		}
		return result;
	}
	
	protected int numberOfMessagesSent(){
		int result = 0;
		try
		{
			if(imclient != null){
				result = imclient.numberOfMessagesSent();
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "numberOfMessagesSent", ioex.getMessage()));
		}
		return result;
	}

	/**
	 * Like addBuddy, a null or empty group falls back to GENERALGROUP; removeDeny and removePermit
	 * follow the same rule.
	 */
	protected boolean removeBuddy(String name, String group){
		boolean result = false;
		try
		{
			if(imclient != null){
				if(group!=null&&group.length() > 0)
					result = imclient.removeBuddy(name,group);
				else
					result = imclient.removeBuddy(name,GENERALGROUP);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorRemoveBuddyOperation", gatewayType,gatewayID, name, ioex.getMessage()));
		}
		return result;
	}
	
	protected boolean removeDeny(String name, String group){
		boolean result = false;
		try
		{
			if(imclient != null){
				if(group!=null&&group.length() > 0)
					result = imclient.removeDeny(name,group);
				else 
					result = imclient.removeDeny(name,GENERALGROUP);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorRemoveDenyOperation", gatewayType,gatewayID, name, ioex.getMessage()));
		}
		return result;
	}
	
	protected boolean removePermit(String name, String group){
		boolean result = false;
		try
		{
			if(imclient != null){
				if(group!=null&&group.length() > 0)
					result = imclient.removePermit(name,group);
				else 
					result = imclient.removePermit(name,GENERALGROUP);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorRemovePermitOperation", gatewayType,gatewayID, name, ioex.getMessage()));
		}
		return result;
	}

	/**
	 * Returns false when there is no client; the client's own result is passed through unchanged.
	 */
	protected boolean setNickName(String nick){
		boolean result = false;
		try
		{
			if(imclient != null){
				result = imclient.setNickName(nick);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "setNickName", ioex.getMessage()));
		}
		return result;
	}

	protected boolean setPermitMode(int level){
		boolean result = false;
		try
		{
			if(imclient != null){
				result = imclient.setPermitMode(level);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "setPermitMode", ioex.getMessage()));
		}
		return result;
	}

	protected int setPlainTextMode(int mode){
		int result = 0;
		try
		{
			if(imclient != null){
				result = imclient.setPlainTextMode(mode);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "setPlainTextMode", ioex.getMessage()));
		}
		return result;
	}

	/**
	 * The status parameter shadows the field of the same name, so this changes the IM presence,
	 * not the gateway lifecycle status.
	 */
	protected boolean setStatus(int status, String msg){
		boolean result = false;
		try
		{
			if(imclient != null){
				result = imclient.setStatus(status,msg);
			}
		}
		catch(Exception ioex)
		{
			logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType,gatewayID, "setStatus", ioex.getMessage()));
		}
		return result;
	}
	
	/**
	 * The exception classes are inner, non-static classes, so each instance needs an enclosing
	 * gateway. They carry the gateway type and, where known, the file path or user id.
	 */
	public class IMGatewayMissingUsernamePasswordException extends ApplicationException {
		public String gatewaytype = null;
		public String propsFilePath = null;
	
		public IMGatewayMissingUsernamePasswordException (String  gatewaytype, String  propsFilePath) {
			this.gatewaytype = gatewaytype;
			this.propsFilePath = propsFilePath;
		}
	}
	
	/**
	 * Thrown inside loadconfig, but callers see it only as the cause of
	 * IMGatewayUnableInitializeGatewayException.
	 */
	public class IMGatewayInvalidRetriesRetryintervalValueException extends ApplicationException {
		public String gatewaytype = null;
		public String propsFilePath = null;
	
		public IMGatewayInvalidRetriesRetryintervalValueException (String  gatewaytype, String  propsFilePath) {
			this.gatewaytype = gatewaytype;
			this.propsFilePath = propsFilePath;
		}
	}

	public class IMGatewayUnableInitializeGatewayException extends ApplicationException {
		public String gatewaytype = null;

		public IMGatewayUnableInitializeGatewayException (String  gatewaytype, Throwable e) {
			super(e);
			this.gatewaytype = gatewaytype;
		}
	}

	/**
	 * Thrown by connect when there is no client and the library license check fails.
	 */
	public class IMGatewayMissingLicenseException extends ApplicationException {
		public String gatewaytype = null;

		public IMGatewayMissingLicenseException(String gatewaytype)
		{
			this.gatewaytype = gatewaytype;
		}
	}
	
	/**
	 * Thrown by connect when there is no client although the license check passes.
	 */
	public class IMGatewayUnableCreateClientException extends ApplicationException {
		public String gatewaytype = null;
		public String userid  = null;

		public IMGatewayUnableCreateClientException(String  gatewaytype, String  userid)
		{
			this.gatewaytype = gatewaytype;
			this.userid = userid;
		}
	}

	/**
	 * The user-id form covers a connect that returned false or never came online; the cause form
	 * covers an IOException when MAX_RESTART is 0, with userid left at its empty default.
	 */
	public class IMGatewayUnableConnectServerException extends ApplicationException {
		public String userid = "";
		public String gatewaytype  = null;

		public IMGatewayUnableConnectServerException (String  gatewaytype, String  userid) {
			this.gatewaytype = gatewaytype;
			this.userid = userid;
		}
		public IMGatewayUnableConnectServerException (String  gatewaytype, Throwable e)
		{
			super(e);
			this.gatewaytype = gatewaytype;
		}
	}

	/**
	 * Thrown by connect when the retry loop gives up with an IOException or is interrupted.
	 */
	public class IMGatewayRetryConnectFailException extends ApplicationException {
		public String gatewaytype = null;

		public IMGatewayRetryConnectFailException (String gatewaytype, Throwable e)
		{
			super(e);
			this.gatewaytype = gatewaytype;
		}
	}

	/**
	 * Thrown by stop when disconnecting fails, leaving status at 3.
	 */
	public class IMGatewayUnableStoppingGatewayException extends ApplicationException {
		public String gatewaytype = null;
		public String userid  = null;

		public IMGatewayUnableStoppingGatewayException(String  gatewaytype, String  userid, Throwable e)
		{
			super(e);
			this.gatewaytype = gatewaytype;
			this.userid = userid;
		}
	}
}
