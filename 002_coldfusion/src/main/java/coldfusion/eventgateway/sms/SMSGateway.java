/*
 * Links the ColdFusion event gateway to an SMSC over SMPP using one transceiver session. Outgoing
 * CFEvents become submit, submit-multi or data requests, and incoming deliver requests become
 * CFEvents for each registered CFC listener. The constructor loads a properties file into fields.
 * start() binds with retries, then launches a monitor thread that pings with EnquireLink and
 * restarts the gateway on failure, plus, when configured, a thread that resends messages that hit
 * transient SMSC errors. In synchronous mode each send registers a ResponseWaiter in waiterMap
 * under the request's sequence number, and the PDU listener hands the matching response to it.
 * Outgoing sends are spaced by a configurable message rate.
 */
package coldfusion.eventgateway.sms;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;
import coldfusion.eventgateway.Logger;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.smpp.ServerPDUEvent;
import org.smpp.ServerPDUEventListener;
import org.smpp.Session;
import org.smpp.SmppObject;
import org.smpp.TCPIPConnection;
import org.smpp.pdu.Address;
import org.smpp.pdu.AddressRange;
import org.smpp.pdu.BindRequest;
import org.smpp.pdu.BindResponse;
import org.smpp.pdu.BindTransciever;
import org.smpp.pdu.DataSM;
import org.smpp.pdu.DataSMResp;
import org.smpp.pdu.DeliverSM;
import org.smpp.pdu.DestinationAddress;
import org.smpp.pdu.EnquireLink;
import org.smpp.pdu.EnquireLinkResp;
import org.smpp.pdu.PDU;
import org.smpp.pdu.Request;
import org.smpp.pdu.Response;
import org.smpp.pdu.SubmitMultiSM;
import org.smpp.pdu.SubmitMultiSMResp;
import org.smpp.pdu.SubmitSM;
import org.smpp.pdu.SubmitSMResp;
import org.smpp.pdu.Unbind;
import org.smpp.pdu.ValueNotSetException;
import org.smpp.pdu.WrongLengthOfStringException;
import org.smpp.pdu.tlv.TLV;
import org.smpp.pdu.tlv.TLVException;
import org.smpp.util.ByteBuffer;
import org.smpp.util.Queue;

/**
 * Implements the Gateway lifecycle (start, stop, restart, getStatus) plus outgoingMessage. All
 * connection state lives in instance fields that are shared by caller threads, the monitor thread,
 * the retry thread and the PDU listener.
 */
public class SMSGateway implements Gateway {

  /**
   * Supplies the logger and the event queue that incomingMessage adds converted messages to.
   */
  private GatewayServices gatewayService = null;

  // LOGGING: The Gateway API makes a Logger available.
  // Use that logger for all logging needs. (debug, info, error etc.)
  private Logger logger = null;

  // This gateway supports multiple CFC listeners.
  private Collection cfcListeners = new ArrayList();
  /**
   * Read by loadconfig, both in the constructor and on every restart, so edits to the file take
   * effect at the next restart.
   */
  private String propsFilePath = "";
  /**
   * Replaced by each call to bind(). It is used by the send methods, by the monitor's ping and by
   * incomingMessage's responses, and stays null until the first bind attempt.
   */
  private Session session = null;
  /**
   * The same Properties object is reloaded on each restart; Properties.load adds or overwrites
   * keys, so a key deleted from the file keeps its earlier value.
   */
  private Properties properties = new Properties();

  // when set to true, this means that we are bound to the SMSC.
  // when set to false, this means we are not bound to the SMSC.
  private boolean bound = false;

  /**
   * Connection settings from ip-address and port; ip-address has no default and is null when the
   * key is absent.
   */
  private String ipAddress = null;
  private int port = 0;
  /**
   * Bind credentials from system-id and password, null when absent.
   */
  private String systemId = null;
  private String password = null;
  /**
   * Recreated by every bind(), together with a new session.
   */
  private PDUEventListener pduListener = null;
  /**
   * Sent in every bind request; its ton, npi and range default to their current values when the
   * config omits them.
   */
  private AddressRange addressRange = new AddressRange();
  /**
   * Empty unless system-type is configured.
   */
  private String systemType = "";

  /**
   * Fallback sender used by submit, submitMulti and data when the event has no sourceAddress;
   * checked for length at load time.
   */
  private String default_srcAddr = "";
  private byte default_srcAdd_ton = 1; // ie international
  private byte default_srcAdd_npi = 1; // ie E164
  /**
   * Loaded from destination-address and length-checked at load time. The destination ton and npi
   * below are the fallbacks used for every destination.
   */
  private String default_destAddr = "";
  private byte default_destAdd_ton = 1; // ie international
  private byte default_destAdd_npi = 1; // ie E164
  private String default_serviceType = "";
  /**
   * Fallback for the replaceIfPresent event key; never set from config.
   */
  byte default_replaceIfPresentFlag = 0;
  private byte default_smDefaultMsgId = 0;
  private String gatewayID = "";

  /**
   * Values returned by getStatus(); the javadoc there lists what each number means.
   */
  private static final int LOADING     = 1;
  private static final int RUNNING     = 2;
  private static final int STOPPING    = 3;
  private static final int STOPPED     = 4;
  private static final int ERROR       = 5;

  private int status = STOPPED;

  // Monitor Thread monitors the connection and reports back to CF.
  private Thread monitorThread = null;
  /**
   * Checked by monitor() after each wake-up; set by stop() before it interrupts the thread.
   */
  private boolean monitorShutdown = false;
  private final int ONE_MINUTE = 60; // seconds
  /**
   * Seconds between EnquireLink pings; reset from ping-interval on each load.
   */
  private long pingInterval = ONE_MINUTE; // seconds

  // Retry thread that retries sending of messages with transient errors.
  private Thread lazyRetryThread = null;
  /**
   * Checked by the retry loop after each wait; set by stop().
   */
  private boolean lazyRetryShutdown = false;
  /**
   * Seconds the retry thread waits between checks, and also the minimum age a failed message must
   * reach before it is resent.
   */
  private long lazyRetryInterval = ONE_MINUTE; // seconds
  /**
   * Number of extra bind attempts start() makes after the first one fails; -1 makes start() retry
   * without limit.
   */
  private int maxRestart = -1;
  /**
   * Seconds start() sleeps before each extra bind attempt.
   */
  private int retryInterval = 10;

  /**
   * Cleared by bind() on permanent failures such as a bad password, which ends start()'s retry
   * loop at once.
   */
  private boolean doRetry = true;

  /**
   * Set by bind() when the SMSC reports one of the ESME-prohibited statuses; start() then uses 15
   * attempts, 60 seconds apart.
   */
  private boolean ESMEProhibitedRetry = false;

  private float DEFAULT_MESSAGE_RATE = 100.0f; // messages per second
  /**
   * Messages per second allowed by throttle(); halved after the SMSC reports throttling and reset
   * to the default or configured value on each load.
   */
  private float messageRate = DEFAULT_MESSAGE_RATE;
  /**
   * Set by processResponse on an SMSC throttled status and consumed by the next throttle() call
   * that has to sleep.
   */
  private boolean throttle = false;
  /**
   * Seconds throttle() enforces between sends while the throttle flag is set.
   */
  private int backoffTime = 15; // seconds
  /**
   * Time of the last send in milliseconds since the epoch; 0 before the first send, so the first
   * call never sleeps.
   */
  private long lastMessage = 0;

  /**
   * When true, events whose send throws go into unprocessedMessages, and start() resends them
   * after the next successful bind.
   */
  private boolean networkRetry = false;
  /**
   * When true, start() launches the lazy retry thread, and processResponse queues messages that
   * failed with the transient statuses.
   */
  private boolean transientRetry = false;
  /**
   * Events whose send threw while networkRetry was on, waiting for the next successful start().
   */
  private Queue unprocessedMessages = new Queue();
  /**
   * Events with a transient SMSC error, stamped with their failure time; drained one per wake-up
   * by lazyRetryThread.
   */
  private Queue lazyRetryQueue = new Queue();

  // Method that incoming messages will call in the CF component
  private String cfcEntryPoint = "onIncomingMessage";

  // How long to wait when receiving a command response
  private long receiveTimeout = 30000l;  // milliseconds

  // Map of Ids of command being waited for, and the objects to use with the
  // response.
  private Map waiterMap = Collections.synchronizedMap(new HashMap());

  // Whether to send/receive commands in synchronous or asynchronous form
  // If set to synchronous, then wait for the response to each command
  // If set to asynchronous, responses are only checked for errors when they arrive
  private boolean synchronous = true;
/**
  * Constructor
  *
  * @param id ID to use when referencing this gateway
  * @param configPath the fully-qualified path to the config file
  * for this instance of the gateway.
  */
public SMSGateway(String id, String configPath)
 {
  // The id set here is used in every log message and as the gateway id of each incoming CFEvent.
  this.gatewayID = id;
  this.gatewayService = GatewayServices.getGatewayServices();
  this.logger = gatewayService.getLogger();
  this.propsFilePath = configPath;
  this.logger.info(RB.getString(this, "SMSGateway.init",
                   this.gatewayID, propsFilePath));
  // Throws ServiceRuntimeException if the file cannot be read, so a gateway with a missing or
  // unreadable config cannot be constructed.
  loadconfig();
 }

  /**
  *
  * loadconfig() loads the configuration file
  *
  *
  */
 private void loadconfig() throws ServiceRuntimeException {
   // Loads the file into the shared properties and then copies values into fields through
   // loadProperties. Any IOException, including a missing file, becomes a ServiceRuntimeException.
   // Bad number formats in the file surface from loadProperties as NumberFormatException instead.
   try {
      FileInputStream propsFile = new FileInputStream( propsFilePath );
      properties.load( propsFile );
      propsFile.close();

      //read the properties
      loadProperties();
   }
   catch( IOException e ) {
        String error = RB.getString(this, "SMSGateway.badProp",
                                    gatewayID, propsFilePath);
        throw new ServiceRuntimeException(error, e);
   }
}

  /**
  * SMS Messages from ColdFusion will use this method to go out.
  *
  * @param cfmsg The CFEvent object that has the outgoing message
  * @return For this method, only the SMS messageID in the SMSC should be returned.
  */
 public String outgoingMessage(CFEvent cfmsg) {
  // The optional command key picks the SMPP operation and is matched without regard to case; a
  // missing key means submit, and an unknown value is logged and yields an empty result.
  String command = (String)cfmsg.getData().get("command");
  if (command == null)
    command = "submit";

  // Called before the command is checked, so every call, even one for an unknown command, waits
  // out the rate limit and updates lastMessage.
  throttle();

  // Holds the SMSC message id in synchronous mode. It stays empty when sending is asynchronous,
  // the request is rejected locally, the response times out or an exception is caught.
  String ret = "";
  try {

    if (command.equalsIgnoreCase("submit")) {
      ret = submit(cfmsg);
    }
    else if (command.equalsIgnoreCase("submitMulti")) {
      ret = submitMulti(cfmsg);
    }
    else if (command.equalsIgnoreCase("data")) {
      ret = data(cfmsg);
    }
    else
      this.logger.warn(RB.getString(this, "SMSGateway.badCommand",
                        this.gatewayID, command));
  }
  catch (ServiceRuntimeException sre) {
      // ServiceRuntimeException comes from local validation, such as an address of the wrong
      // length. It is only logged: the event is not queued for resend and the monitor is not
      // woken.
      this.logger.error(RB.getString(this, "SMSGateway.commandErr",
                    this.gatewayID, command, sre));
  }
  catch (Exception e) {
     // Any other exception, such as a failure writing to the session or a ClassCastException from
     // a badly typed event value, is treated as a delivery failure. With networkRetry on, the
     // event waits in unprocessedMessages for the next successful start().
     if (networkRetry)
       this.unprocessedMessages.enqueue(cfmsg);

     this.logger.error(RB.getString(this, "SMSGateway.commandErr",
                    this.gatewayID, command, e), e);
     // Waking the monitor makes it ping immediately instead of after the rest of pingInterval. A
     // failed ping leads to restart(), whose start() then resends the queued events.
     if (monitorThread != null && status == RUNNING) // kick monitor thread
      monitorThread.interrupt();

  }

  return ret;
 }

  /**
  * set Gateway ID property
  *
  * @param id String containing the ID
  */
 public void setGatewayID(String id) {
  gatewayID = id;
 }


  /**
  * get Gateway ID property
  *
  * @return String containing the ID
  */
 public String getGatewayID() {
  return gatewayID;

 }

  /**
  * Starts the Gateway service instance.
  * It logs on to the SMSC using the configured system ID and password,
  * retrying as configured.
  */
// Uniform CF Gateway API Method
 public void start() {

   // Guards against a second session; while bound, start() changes nothing, not even status.
   if (bound)  // if we are already bound (to SMSC), just return
     return;

   int count = 0;

   //try an initial connect
   status = LOADING;
   // Both flags are set by bind() on each attempt, so they are reset here before the first one.
   doRetry = true;
   ESMEProhibitedRetry = false;
   bound = bind();

   // Local copies, so the ESME-prohibited override below does not change the configured values for
   // later starts.
   int restartLimit = maxRestart;
   int interval = retryInterval;

   // Only the first attempt's result chooses the limits. For example, with maxRestart -1 an
   // ESME-prohibited first reply turns unlimited 10-second retries into at most 15 retries 60
   // seconds apart.
   if (ESMEProhibitedRetry) {
     restartLimit = 15;  // ESME prohibited: retry less often, over a longer period
     interval = 60;
   }

   // Logged once before the retry loop, stating either the retry count or that retries continue
   // without limit.
   if (!bound && doRetry) {
     String msg;
     if (restartLimit != -1)
       msg = RB.getString(this, "SMSGateway.retryCount", gatewayID, Integer.toString(restartLimit));
     else
       msg = RB.getString(this, "SMSGateway.retryForever", gatewayID);

     this.logger.info(msg);
     }

   // Stops when a bind succeeds, when bind() clears doRetry, when stop() has set STOPPED, or when
   // the count is used up. Example: maxRestart 3 and retryInterval 10 give the first attempt plus
   // three more, each after a 10-second sleep.
   while (!bound && doRetry && status != STOPPED &&
          (count < restartLimit || restartLimit == -1)) {
      logger.debug("Sleeping for " + interval + " seconds before retry");
      try {
        // interval is in seconds; multiplying by 1000 gives the milliseconds Thread.sleep expects.
        Thread.sleep(interval*1000);
      }
      catch(InterruptedException ie) {
        // An interrupt during the sleep ends the retries; status then follows the rules below.
        logger.info(RB.getString(this, "SMSGateway.interrupted", gatewayID));
        break;
      }
      logger.debug("Attempting reconnect - attempt " + count);
      bound = bind();

      count++;
      // The sleep clears the interrupt flag when it throws, so this check catches an interrupt
      // that arrived during bind() itself.
      if (Thread.currentThread().isInterrupted())
        break;
  }

  // Success means RUNNING. A failure turns LOADING into ERROR, but if stop() changed status
  // meanwhile, that value is kept.
  if (bound)
    status = RUNNING;
  else
    if (status == LOADING)
      status = ERROR;

  // stop() leaves monitorThread set when it is called from the monitor itself through restart(),
  // so a ping-triggered restart reuses the running monitor instead of starting a second one.
  if (bound && monitorThread == null) {
    Runnable r = new Runnable() {
      public void run() {
        monitor();
       }
    };
    monitorThread = new Thread(r);
    monitorThread.setName("SMS monitor (" + gatewayID + ")");
    monitorShutdown = false;
    monitorThread.start();
  }

  // stop() clears lazyRetryThread, so a restart with transientRetry still on starts a fresh retry
  // thread.
  if (bound && transientRetry) {
    Runnable r = new Runnable() {
      public void run() {
        lazyRetryThread();
       }
    };
    lazyRetryThread = new Thread(r);
    lazyRetryThread.setName("SMS retry (" + gatewayID + ")");
    lazyRetryShutdown = false;
    lazyRetryThread.start();
  }

  // The count is taken once, so events that fail again and are re-queued by outgoingMessage are
  // not retried again in this loop. Example: 5 queued, 2 fail again; the loop stops after 5
  // dequeues and leaves those 2 for the next start.
  int pending = unprocessedMessages.size();
  while (bound && pending-- > 0 && !unprocessedMessages.isEmpty()) {
    // resend messages queued while the connection was down
    outgoingMessage((CFEvent)unprocessedMessages.dequeue());
  }

 }

  /**
  * Stops the Gateway Service instance.
  * It stops the helper threads and logs off from the SMSC.
  */
 public void stop() {
  //disconnect from the SMS network
  status = STOPPING;
  // When restart() runs on the monitor thread, the monitor is neither flagged nor interrupted, so
  // it keeps looping once the restart finishes.
  if (monitorThread != null && !Thread.currentThread().equals(monitorThread)) {
    monitorShutdown = true;
    monitorThread.interrupt();
    monitorThread = null;
  }
  // The interrupt wakes the thread from its wait on lazyRetryQueue; the shutdown flag set first
  // makes it exit instead of retrying.
  if (lazyRetryThread != null) {
    lazyRetryShutdown = true;
    lazyRetryThread.interrupt();
    lazyRetryThread = null;
  }

  // Runs after the helper threads are signalled; status becomes STOPPED only after the unbind
  // attempt, which clears bound whether or not it succeeds.
  unbind();
  status = STOPPED;
 }

  /**
  * Restarts (reloads) the Gateway using the
  * configuration file for this gateway and re-initializing it.
  */
 public void restart() {
  // ask the gateway to restart itself:
  stop();
  // The config file is read again on every restart, including those triggered by failed pings or
  // an Unbind from the SMSC. If loadconfig throws, start() is skipped and status stays STOPPED.
  logger.info(RB.getString(this, "SMSGateway.reloadProp",
              gatewayID, propsFilePath));
  loadconfig();
  start();
 }


  /**
  * Returns the Gateway status.
  *
  * @return integer specifying the Gateway status. 1 indicates that the
  * Gateway is loading, 2 indicates that it is running, 3 indicates
  * that the Gateway is stopping, 4 indicates it is stopped, and 5 indicates
  * that the Gateway has encountered an error.
  */
 public int getStatus() {
  return status;
 }

  /**
  * Not currently implemented.
  *
  * @return null
  */
 public GatewayHelper getHelper() {
  // No helper is exposed; callers get null.
  return null;
 }

  /**
  * Sets the list of ColdFusion listeners for this gateway instance.
  * These listeners will be sent events upon the occurrence of an
  * incoming SMS message.
  *
  * @param listeners String array containing the list of listeners.
  */
 public void setCFCListeners(String[] listeners) {
  // Builds a fresh list and swaps the field, so incomingMessage, which copies the list into an
  // array under its lock, sees either the old or the new set of listeners.
  ArrayList aListeners = new ArrayList();
  for(int i=0; i<listeners.length; i++)
   aListeners.add(listeners[i]);

  synchronized (cfcListeners) {
   cfcListeners = aListeners;
  }
 }

// Used while handling incomming messages.  This should be called whenever something comes in.
// Formats the CFEvent data based on incoming params
 private void incomingMessage(PDU pdu) {

  // Called by the PDU listener for every request PDU, on the thread that delivered the event.
  if (pdu == null)
    return;

  try {

    // EnquireLink pings from the SMSC get the default response and nothing more.
    if (pdu instanceof EnquireLink) {
      Response response = ((EnquireLink)pdu).getResponse();
      logger.debug("SMSGateway (" + gatewayID + ") Going to send default " +
                   "response for enquirelink " + response.debugString());
      session.respond(response);
      return;
    }

    // An Unbind from the SMSC is acknowledged first, then restart() unbinds locally (a failure
    // there is only logged and still clears bound) and binds a new session.
    if (pdu instanceof Unbind) {
      Response response = ((Unbind)pdu).getResponse();
      logger.info(RB.getString(this, "SMSGateway.unbindRestart", gatewayID));
      session.respond(response);
      restart();
      return;
    }

    // Every other request, including DeliverSM, is acknowledged before it is converted, so the
    // SMSC gets its response even if building the event fails later.
    if (pdu.isRequest()) {
      Response response = ((Request)pdu).getResponse();
      logger.debug("SMSGateway (" + gatewayID + ") Going to send default " +
                   "response for request message " + response.debugString());
      session.respond(response);
    }

    // Other request types end here; only DeliverSM is turned into CFEvents.
    if (!(pdu instanceof DeliverSM))
      return; // only DeliverSM carries an incoming message

    DeliverSM deliverSM = (DeliverSM)pdu;
    String desAddr = deliverSM.getDestAddr().getAddress();
    String sourceAddr = deliverSM.getSourceAddr().getAddress();
    String esmClass = Byte.toString(deliverSM.getEsmClass());
    String protocolID = Byte.toString(deliverSM.getProtocolId());
    String priority = Byte.toString(deliverSM.getPriorityFlag());
    String registeredDelivery = Byte.toString(deliverSM.getRegisteredDelivery());
    String messageLength = Short.toString(deliverSM.getSmLength());
    // The data_coding byte is passed to the event unchanged as text, and getEncoding turns it into
    // the charset used to decode the message text.
    byte coding = deliverSM.getDataCoding();
    String dataCoding = Byte.toString(coding);

    // getShortMessage requires a character set that the message was composed in
    String charset = getEncoding(coding);

    String SMSmessage;
    try {
      SMSmessage = deliverSM.getShortMessage(charset);
    }
    catch(UnsupportedEncodingException uee) {
      // just use default encoding, UTF8
      charset = "UTF8";
      // If the charset chosen by getEncoding is not supported by the JVM, UTF8 is used for both
      // the short message and the payload below.
      SMSmessage = deliverSM.getShortMessage(charset);
    }

    // A message sent in the message_payload TLV arrives with an empty short message, so the
    // payload bytes are decoded with the same charset instead.
    if ((SMSmessage == null || SMSmessage.length() == 0) && deliverSM.hasMessagePayload()) {
      byte[] buf = deliverSM.getMessagePayload().getBuffer();
      SMSmessage = new String(buf,charset);
    }

    // null when the PDU has no extra TLVs with values; the event then has no optionalParameters
    // key.
    Map optParams = processOptionalParams(deliverSM);
    logger.debug("SMSGateway (" + gatewayID + ") Received SMS Message: " + SMSmessage);
    logger.debug("SMSGateway (" + gatewayID + ")  DestAddr: " + desAddr);
    logger.debug("SMSGateway (" + gatewayID + ")  SourceAddr: " + sourceAddr);

    // Developer License Limitation check
    if(checkDeveloperLimitation(desAddr, sourceAddr))
        return;

    // The developer check above is passed the destination first because, for incoming messages,
    // the destination is the gateway's own number. With no listeners, one event with no CFC path
    // is still queued, so the message is not dropped.
    int size = cfcListeners.size();
    String[] listeners;
    if (size > 0)
    {
      synchronized(cfcListeners) {
        listeners = new String[size];
        cfcListeners.toArray(listeners);
      }
    }
    else {
      listeners = new String[1];
      listeners[0] = null;
    }

    // set CFEvent keys
    // MESSAGE is required key
    for (int i=0; i<listeners.length; i++)
     {

      String path = listeners[i];

      // Each listener gets its own CFEvent and data map, but the optionalParameters map is the
      // same object in all of them.
      CFEvent cfmsg = new CFEvent(gatewayID);

      cfmsg.setOriginatorID(sourceAddr);
      cfmsg.setCfcMethod(cfcEntryPoint);

      Map event = new FastHashtable();

      // MESSAGE is the key a listener always finds; numeric fields are passed as decimal strings,
      // e.g. a priority byte of 1 becomes "1".
      event.put("MESSAGE", SMSmessage);
      event.put("sourceAddress", sourceAddr);
      event.put("destAddress", desAddr);

      event.put("esmClass", esmClass);
      event.put("protocol", protocolID);
      event.put("priority", priority);
      event.put("registeredDelivery", registeredDelivery);
      event.put("dataCoding", dataCoding);
      event.put("messageLength", messageLength);

      if (optParams != null)
        event.put("optionalParameters", optParams);

      cfmsg.setData(event);

      cfmsg.setGatewayType("SMS");

      if (path != null)
       cfmsg.setCfcPath(path);

      // A false return means the gateway service's queue would not accept the event. The message
      // is lost for that listener and the queue size and maximum are logged.
      boolean sent = gatewayService.addEvent(cfmsg);
      if (!sent)
       {
        logger.error(RB.getString(this, "SMSGateway.cantAddToQueue",
                             gatewayID, (path!=null?path:"default"),
                             Integer.toString(gatewayService.getQueueSize()),
                             Integer.toString(gatewayService.getMaxQueueSize())));
       }
}
  }
  catch(Exception e) {
    // Any failure while converting the message is only logged; the SMSC has already been
    // acknowledged.
    logger.error(RB.getString(this, "SMSGateway.incomingException", gatewayID, e), e);
  }
 }

 /**
  * Maps the SMPP data_coding byte to a Java charset name. The six values tested here get specific
  * charsets, e.g. 8 gives UTF-16 and 3 gives ISO8859_1; any other value, 0 included, falls back to
  * UTF8.
  */
 private String getEncoding(byte coding) {
   String charset ="UTF8";
    if (coding == 1)
       charset = "ASCII";
     else if (coding == 3)
       charset = "ISO8859_1";
     else if (coding == 5)
       charset = "JIS208";
     else if (coding == 7)
       charset = "ISO8859_8";
     else if (coding == 8)
       charset = "UTF-16";
     else if (coding == 13)
       charset = "JIS212";
   return charset;
 }

 /**
  * Synchronized with unbind so that session replacement and teardown do not interleave. It returns
  * the outcome but does not set bound; callers assign it. The early return for an already bound
  * gateway reports success without opening a connection.
  */
 private synchronized boolean bind()
  {
   logger.info(RB.getString(this, "SMSGateway.binding", gatewayID));
   boolean success = false;

   try
    {
     if (bound)
      {
       logger.debug("SMSGateway (" + gatewayID + ") Already bound, unbind first.");
       return true;
      }

     BindRequest request = new BindTransciever(); // support bidirectional

     // A new TCP connection and session are built on every attempt; the receive timeout bounds the
     // wait for the bind response.
     TCPIPConnection connection = new TCPIPConnection(ipAddress, port);
     connection.setReceiveTimeout(receiveTimeout); // how long to wait for response to bind request

     session = new Session(connection);
     session.enableStateChecking();

     //send bind command
     request.setSystemId(systemId);
     request.setPassword(password);
     request.setSystemType(systemType);
     request.setInterfaceVersion((byte)52);
     request.setAddressRange(addressRange);

     // The listener is created before the bind and handed to it, so PDUs arriving after the bind
     // reach handleEvent, which routes them to incomingMessage or to a waiting ResponseWaiter.
     pduListener = new PDUEventListener(session, this);

     logger.debug("SMSGateway (" + gatewayID + ") Bind request "
                    + request.debugString());

     BindResponse response = session.bind(request, pduListener);

     logger.debug("SMSGateway (" + gatewayID + ") Bind response "
                                    + response.debugString());

     // Only status 0 is success. Credential and configuration errors clear doRetry, which ends
     // start()'s loop; ESME-prohibited statuses ask for the slower retry schedule; every other
     // status keeps retrying at the normal pace.
     int commandStatus = response.getCommandStatus();
     switch (commandStatus)  {
     case 0: // Completed without error
        success = true;
        logger.info(RB.getString(this, "SMSGateway.bindOK", gatewayID));
        break;
     case 0x0F: // bad system id
        logger.error(RB.getString(this, "SMSGateway.badSysID", gatewayID, systemId));
        doRetry = false;
        break;
     case 0x0E: // bad password
        logger.error(RB.getString(this, "SMSGateway.badPassword", gatewayID));
        doRetry = false;
        break;
     case 0x53: // bad systemType
     case 0x0411: // bad systemType
        logger.error(RB.getString(this, "SMSGateway.badSystemType", gatewayID, systemType));
        doRetry = false;
        break;
     case 0x0A: // bad adress range
        logger.error(RB.getString(this, "SMSGateway.badSourceAddr",
                              gatewayID, addressRange.getAddressRange()));
        doRetry = false;
        break;
     case 0x05: // already bound
        logger.error(RB.getString(this, "SMSGateway.alreadyBound", gatewayID));
        doRetry = false;
        break;
     case 0x0101: // ESME is prohibited
     case 0x0413:
        ESMEProhibitedRetry = true;  // longer retry period
        doRetry = true;
        break;
     default:
        logger.info(RB.getString(this, "SMSGateway.bindFailed", gatewayID,
                          "command status: 0x" + Integer.toString(commandStatus, 16)));
        doRetry = true;
        break;
     }
    }
   catch (Exception e)
    {
        // Connection and I/O failures, such as a refused socket or a timed-out bind response,
        // leave doRetry as it was, so start() keeps retrying.
        logger.info(RB.getString(this, "SMSGateway.bindFailed", gatewayID, e));
        logger.debug(e);
        success = false;
    }

    return success;
   }

  /**
   * Synchronized with bind. bound is cleared even when session.unbind throws, so a later start()
   * always attempts a fresh bind.
   */
  private synchronized void unbind()
   {
    logger.info(RB.getString(this, "SMSGateway.unbind", gatewayID));
    try
     {
      if (!bound)
       {
        logger.debug("SMSGateway (" + gatewayID + ") Not bound, cannot unbind.");
        return;
       }
      logger.debug("SMSGateway (" + gatewayID + ") Going to unbind.");
      session.unbind();
      bound = false;
      logger.info(RB.getString(this, "SMSGateway.unbindOK", gatewayID));
     }
    catch (Exception e)
     {
      // if there's any errors during unbind we wont be bound any more
      bound = false;
      logger.info(RB.getString(this, "SMSGateway.unbindFailed", gatewayID, e));
     }

    return;
   }

  /**
   * Runs on its own thread until stop() sets monitorShutdown. It sleeps pingInterval seconds, is
   * woken early by outgoingMessage after a send failure, pings the SMSC and calls restart() on
   * this same thread when the ping fails. While start() is retrying a bind here, pings are paused.
   */
  private void monitor() {
    logger.debug("SMSGateway (" + gatewayID + ") Monitor thread starting");

    while (!monitorShutdown) {
      try {
       // pingInterval is in seconds; with the default of 60 this sleeps 60000 ms.
       Thread.sleep(pingInterval*1000);  // every ping interval
      }
      catch(InterruptedException ie) {
        // this wakes us up to check if there is an exception condition detected
      }

      // Checked right after waking, because stop() interrupts the thread and no ping should follow
      // a shutdown.
      if (monitorShutdown)
        break;

      try {
        logger.debug("SMSGateway (" + gatewayID + ") Pinging the connection with EnquireLink...");
        EnquireLink request = new EnquireLink();  // Ping

        // The sequence number lets handleEvent find this ping's waiter when the EnquireLinkResp
        // arrives.
        request.assignSequenceNumber(); // used by server to tell our responses apart

        int sequenceNumber = request.getSequenceNumber();
        ResponseWaiter rw = new ResponseWaiter(sequenceNumber);
        Integer key = new Integer(sequenceNumber);
        // Registered before the request goes out: a response arriving before the put would find no
        // waiter in handleEvent and would only be logged.
        waiterMap.put(key, rw);  // map so that when response comes in, we can respond back to this
        session.enquireLink(request);
        try {
          // getResponse returns null when receiveTimeout passes without a reply; a null or
          // non-zero status is treated as a dead link and triggers a restart.
          EnquireLinkResp response = (EnquireLinkResp)rw.getResponse(receiveTimeout); // prevent us from deadlocking
          waiterMap.remove(key);
          if (response == null || response.getCommandStatus() != 0) {
            logger.info(RB.getString(this, "SMSGateway.pingRestart", gatewayID));
            restart();
          }

          logger.debug(RB.getString(this, "SMSGateway.pingOK", gatewayID));

        }
        catch(InterruptedException ie) {} // this happens on a session close

      }
      catch (Exception ex) {
        // Any other exception, such as a write failure on a closed session, also restarts. stop()
        // spares the current thread, so the monitor survives its own restart.
        logger.info(RB.getString(this, "SMSGateway.pingException", gatewayID, ex), ex);
        logger.info(RB.getString(this, "SMSGateway.restarting", gatewayID));
        restart();
        }
      }
    logger.debug("SMSGateway (" + gatewayID + ") Monitor thread exiting");
    }

  /**
   * Runs only while transientRetry is on and the gateway is bound. It wakes every
   * lazyRetryInterval seconds, or when interrupted, and looks at one queued event per wake-up.
   */
  private void  lazyRetryThread() {
    logger.debug("SMSGateway (" + gatewayID + ") Lazy Retry thread starting");

    while (!lazyRetryShutdown) {
      try {
        logger.debug("SMSGateway (" + gatewayID + ") Lazy Retry thread sleeping");
        synchronized(lazyRetryQueue) {
          // The wait runs inside a block synchronized on the queue, as Object.wait requires; the
          // timeout bounds each sleep even if nothing notifies.
          lazyRetryQueue.wait(lazyRetryInterval*1000); // wait for signal that we can try to send message again
        }
      }
      catch (InterruptedException ex) {}

      if (lazyRetryShutdown)
        break;

      // Nothing to resend; wait again.
      if (lazyRetryQueue.isEmpty())
        continue;

      // only retry a message once the lazy retry interval has passed
      // since its initial failure; otherwise put it back in the queue
      CFEvent event = (CFEvent)lazyRetryQueue.dequeue();
      Object o = event.getData().get("timestamp");
      if (o != null && o instanceof Long) {
        long ts = ((Long)o).longValue();
        long diff = System.currentTimeMillis() - ts;
        // Example: with a 60-second interval, a message that failed at t=0 and is checked at t=45
        // s has diff 45000, not above 60000, so it goes back in the queue; at the next wake around
        // t=105 s it is resent. An event without a Long timestamp is dequeued and not re-queued.
        if (diff > lazyRetryInterval*1000) {
          logger.debug("SMSGateway (" + gatewayID + ") Lazy Retry thread delivering message");
          // Resent through the normal path, throttle included; if the SMSC fails it again with a
          // transient status, processResponse stamps a new time and queues it again.
          outgoingMessage(event);
        }
        else
          lazyRetryQueue.enqueue(event);
      }
    }

    logger.debug("SMSGateway (" + gatewayID + ") Lazy Retry thread exiting");
  }

  /**
   * Called by the send methods with the originating event in synchronous mode, and by the listener
   * with a null event in asynchronous mode. Successful statuses are ignored, errors are logged,
   * and some errors also queue the event or set the throttle flag.
   */
  private void processResponse(Response response, CFEvent msg) {

    if (!response.isResponse())
      return;

    int commandStatus = response.getCommandStatus();

    if (commandStatus == 0)
      return; // everything is ok  -- don't do anything

    // Only used for the log text: with no event the destination shows as unavailable and the
    // message as empty.
    String dest = "unavailable";
    String message = "";
    if (msg != null) {
      // Submit-multi destinations are joined with a trailing comma, e.g. ["111","222"] gives
      // "111,222,". A data command has no shortMessage, so it logs "[no message]".
      if (response instanceof SubmitMultiSMResp) {
        dest = "";
        List addrs = (List)msg.getData().get("destAddresses");
        for (int i=0; i<addrs.size(); i++) {
          dest += (String)addrs.get(i);
          dest += ",";
        }
      }
      else
        dest = (String)msg.getData().get("destAddress");
      message = (String)msg.getData().get("shortMessage");
      // Messages longer than 20 characters are cut to their first 20 plus "...", keeping log lines
      // short.
      if (message != null && message.length() > 20)
        message = message.substring(0,20) + "...";
      else
        if (message == null)
          message = "[no message]";
    }

    switch (commandStatus) {

      // The failure time is stamped on the event even when transientRetry is off; queueing needs
      // both the flag and an event, so asynchronous responses, which carry no event, are never
      // queued.
      case 0x45: // SMSC delivery failure - try to retry later if available
        logger.error(RB.getString(this, "SMSGateway.submitFailed", gatewayID, dest, message));

        if (msg != null) {
          // queue so that later we can retry this
          msg.getData().put("timestamp", new Long(System.currentTimeMillis()));
          if (transientRetry)
            lazyRetryQueue.enqueue(msg);
       }
       break;

      case 0x0b: // invalid destination
        logger.error(RB.getString(this, "SMSGateway.destInvalid", gatewayID, dest, message));
        break;
      case 0x100: // ESME unauthorized
        logger.error(RB.getString(this, "SMSGateway.serviceUnauth", gatewayID, dest, message));
        break;
      case 0x102: // ESME error
      case 0x0410: // service type unavailable
        logger.error(RB.getString(this, "SMSGateway.serviceTypeUnvail", gatewayID, dest, message));
        // Same treatment as the SMSC delivery failure above: stamp the time and queue for the lazy
        // retry thread when transientRetry is on.
        if (msg != null) {
          // queue so that later we can retry this
          msg.getData().put("timestamp", new Long(System.currentTimeMillis()));
          if (transientRetry)
            lazyRetryQueue.enqueue(msg);

        }
        break;
      case 0x103: // ESME denied
      case 0x0412: // service denied
        logger.error(RB.getString(this, "SMSGateway.serviceDenied", gatewayID, dest, message));
        break;
      case 0x15: // service invalid
        logger.error(RB.getString(this, "SMSGateway.serviceInvalid", gatewayID, dest, message));
        break;
      case 0x58: // SMSC throttled
        logger.error(RB.getString(this, "SMSGateway.throttle", gatewayID, dest, message));
        // The next throttle() call that has to sleep waits backoffTime seconds and then halves
        // messageRate.
        this.throttle = true;
        break;
      default:
        logger.error(RB.getString(this, "SMSGateway.unknownError", gatewayID,
                                dest, message, Integer.toString(commandStatus, 16)));
        break;
    } // end of switch
  }

  /**
   * Maps event-data key names, which are case-sensitive, to the case numbers used by the switches
   * in submit, submitMulti and data. Keys not listed here are skipped by those loops, though some,
   * such as shortMessage and destAddress, are read directly.
   */
  private static FastHashtable submitOptions = new FastHashtable();
  private static FastHashtable data_options;

  // SubmitSM Optional argument table
  static {

    submitOptions.put("alertOnMsgDelivery", new Integer(0));
    submitOptions.put("callbackNum", new Integer(1));
    submitOptions.put("callbackNumAtag", new Integer(2));
    submitOptions.put("callbackNumPresInd", new Integer(3));
    submitOptions.put("dataCoding", new Integer(4));
    submitOptions.put("DestAddrSubunit", new Integer(5));
    submitOptions.put("DestinationPort", new Integer(6));
    submitOptions.put("DestSubaddress", new Integer(7));
    submitOptions.put("DisplayTime", new Integer(8));
    submitOptions.put("EsmClass", new Integer(9));
    submitOptions.put("ItsReplyType", new Integer(10));
    submitOptions.put("ItsSessionInfo", new Integer(11));
    submitOptions.put("LanguageIndicator", new Integer(12));
    submitOptions.put("MessagePayload", new Integer(13));
    submitOptions.put("MoreMsgsToSend", new Integer(14));
    submitOptions.put("MsMsgWaitFacilities", new Integer(15));
    submitOptions.put("MsValidity", new Integer(16));
    submitOptions.put("NumberOfMessages", new Integer(17));
    submitOptions.put("PayloadType", new Integer(18));
    submitOptions.put("priority", new Integer(19));
    submitOptions.put("PrivacyIndicator", new Integer(20));
    submitOptions.put("protocol", new Integer(21));
    submitOptions.put("registeredDelivery", new Integer(22));
    submitOptions.put("replaceIfPresent", new Integer(23));
    submitOptions.put("SarMsgRefNum", new Integer(24));
    submitOptions.put("SarSegmentSeqnum", new Integer(25));
    submitOptions.put("SarTotalSegments", new Integer(26));
    submitOptions.put("SmsSignal", new Integer(27));
    submitOptions.put("scheduleDeliveryTime", new Integer(28));
    submitOptions.put("serviceType", new Integer(29));
    submitOptions.put("smDefaultMsgId", new Integer(30));
    submitOptions.put("SourceAddrSubunit", new Integer(31));
    submitOptions.put("SourcePort", new Integer(32));
    submitOptions.put("SourceSubaddress", new Integer(33));
    submitOptions.put("UserMessageReference", new Integer(34));
    submitOptions.put("UserResponseCode", new Integer(35));
    submitOptions.put("UssdServiceOp", new Integer(36));
    submitOptions.put("validityPeriod", new Integer(37));


    /////////////// data only ///////////////
    data_options = new FastHashtable();
    // data_options starts with every submit option and adds the data-only ones numbered from 50.
    // The data switch has no case for 13, 19, 21, 23, 28, 30, 36 and 37, so those keys are ignored
    // for data requests.
    data_options.putAll(submitOptions);

    data_options.put("DestBearerType", new Integer(50));
    data_options.put("DestNetworkType", new Integer(51));
    data_options.put("DestTelematicsId", new Integer(52));
    data_options.put("MessageState", new Integer(53));
    data_options.put("NetworkErrorCode", new Integer(54));
    data_options.put("QosTimeToLive", new Integer(55));
    data_options.put("ReceiptedMessageId", new Integer(56));
    data_options.put("SetDpf", new Integer(57));
    data_options.put("SourceBearerType", new Integer(58));
    data_options.put("SourceNetworkType", new Integer(59));
    data_options.put("SourceTelematicsId", new Integer(60));
  }

  /**
   * Builds a SubmitSM from the event's data map. It requires either shortMessage or
   * MessagePayload, plus destAddress, and applies any keys listed in submitOptions. In synchronous
   * mode it blocks for the response and returns the SMSC message id; otherwise it sends and
   * returns an empty string.
   */
  private String submit(CFEvent event)
                        throws Exception {

        logger.debug("SMSGateway ("+gatewayID+") SMS submit");
        try {
            String ret = "";
            Map cfmsg = event.getData();

            SubmitSM request = new SubmitSM(); // simple SMS message
            request.assignSequenceNumber(true);  // sequence number identifies the response

            // if messagePayload is defined, then there is no short message
            String shortMessage = (String)(cfmsg.get("shortMessage"));
            // A payload-only message is allowed, but with neither text nor payload nothing is sent
            // and the result is empty.
            if (shortMessage == null && cfmsg.get("MessagePayload") == null) {
              logger.error(RB.getString(this, "SMSGateway.missingShortMessage", gatewayID));
              return ret;
            }

            // Source settings fall back to the config defaults. Number values go through
            // getByteSetting, so "0x01" and "1" both give 1, and an unparsable value falls back to
            // the default.
            byte ton = getByteSetting(cfmsg, "sourceAddress_ton", default_srcAdd_ton); // optional
            byte npi = getByteSetting(cfmsg, "sourceAddress_npi", default_srcAdd_npi); // optional
            String address = getStringSetting(cfmsg, "sourceAddress", default_srcAddr); // optional
            Address sourceAddress = new Address();
            // A source address of the wrong length throws ServiceRuntimeException, which
            // outgoingMessage only logs.
            setAddressParameter("sourceAddress", sourceAddress, ton,  npi, address);

            ton = getByteSetting(cfmsg, "destAddress_ton", default_destAdd_ton); // optional
            npi = getByteSetting(cfmsg, "destAddress_npi", default_destAdd_npi);  // optional
            // The destination has no config fallback here; a missing destAddress is logged and
            // nothing is sent.
            address = (String)cfmsg.get("destAddress"); // required
            if (address == null) {
              logger.error(RB.getString(this, "SMSGateway.missingDestAddress", gatewayID));
              return ret;
            }
            Address destAddress = new Address();
            setAddressParameter("destAddress", destAddress, ton,  npi, address);

            request.setSourceAddr(sourceAddress);
            request.setDestAddr(destAddress);

            // Developer License Limitation check
            if(checkDeveloperLimitation(sourceAddress.getAddress(), destAddress.getAddress()))
                return ret;

            // convert indicies into setter calls
            Iterator it = cfmsg.keySet().iterator();
            // Each event key found in submitOptions is turned into a setter call. The cases that
            // cast to byte[] throw ClassCastException for any other value type, which
            // outgoingMessage treats as a send failure.
            while (it.hasNext()) {
              String key = (String)it.next();
              Integer index = (Integer)submitOptions.get(key);
              if (index == null)
                continue;

              Object o;
              ByteBuffer bbuf;
              byte byteval;
              short shortval;
              switch (index.intValue()) {
                case 0:
                  boolean boolval = getBooleanSetting(cfmsg, key, false);
                  request.setAlertOnMsgDelivery(boolval);
                  break;
                case 1:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNum(bbuf);
                  break;
                case 2:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNumAtag(bbuf);
                  break;
                case 3:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setCallbackNumPresInd(byteval);
                  break;
                case 4:
                  byte dataCoding = getByteSetting(cfmsg, key, (byte)0);
                  request.setDataCoding(dataCoding);
                  break;
                case 5:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDestAddrSubunit(byteval);
                  break;
                case 6:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setDestinationPort(shortval);
                  break;
                case 7:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setDestSubaddress(bbuf);
                  break;
                case 8:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDisplayTime(byteval);
                  break;
                case 9: // EsmClass
                  byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);  // optional
                  request.setEsmClass(esmClass);
                  break;
                case 10:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setItsReplyType(byteval);
                  break;
                case 11:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setItsSessionInfo(shortval);
                  break;
                case 12:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setLanguageIndicator(byteval);
                  break;
                case 13:
                  o =  cfmsg.get(key);
                  // A MessagePayload that is missing or not a byte array aborts the whole submit
                  // with an empty result, even if shortMessage is set.
                  if (o != null && o instanceof byte[]) {
                    bbuf = new ByteBuffer((byte[])o);
                    request.setMessagePayload(bbuf);
                  }
                  else {
                    logger.error(RB.getString(this, "SMSGateway.badMessagePayload", gatewayID, "submit"));
                    return ret;
                  }
                  break;
                case 14:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMoreMsgsToSend(byteval);
                  break;
                case 15:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsMsgWaitFacilities(byteval);
                  break;
                case 16:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsValidity(byteval);
                  break;
                case 17:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setNumberOfMessages(byteval);
                  break;
                case 18:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPayloadType(byteval);
                  break;
                case 19: // PriorityFlag
                  byte priority = getByteSetting(cfmsg, "priority", (byte)0); // optional
                  request.setPriorityFlag(priority);
                  break;
                case 20:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPrivacyIndicator(byteval);
                  break;
                case 21: // ProtocolId
                  byte protocol_id = getByteSetting(cfmsg, "protocol", (byte)0); // optional
                  request.setProtocolId(protocol_id);
                  break;
                case 22: // RegisteredDelivery
                  byte registered_delivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0); // optional
                  request.setRegisteredDelivery(registered_delivery);
                  break;
                case 23:
                  // Falls back to default_replaceIfPresentFlag instead of 0.
                  byte replaceIfPresentFlag = getByteSetting(cfmsg, "replaceIfPresent", default_replaceIfPresentFlag); // optional
                  request.setReplaceIfPresentFlag(replaceIfPresentFlag);
                  break;
                case 24:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarMsgRefNum(shortval);
                  break;
                case 25:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarSegmentSeqnum(shortval);
                  break;
                case 26:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarTotalSegments(shortval);
                  break;
                case 27:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSmsSignal(shortval);
                  break;
                case 28:
                  String scheduleDeliveryTime = getStringSetting(cfmsg, "scheduleDeliveryTime", "");  // optional
                  request.setScheduleDeliveryTime(scheduleDeliveryTime);
                  break;
                case 29:
                  String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);  // optional
                  request.setServiceType(serviceType);
                  break;
                case 30:
                  byte smDefaultMsgId = getByteSetting(cfmsg, "smDefaultMsgId", default_smDefaultMsgId);  // optional
                  request.setSmDefaultMsgId(smDefaultMsgId);
                  break;
                case 31:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceAddrSubunit(byteval);
                  break;
                case 32:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSourcePort(shortval);
                  break;
                case 33:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setSourceSubaddress(bbuf);
                  break;
                case 34:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setUserMessageReference(shortval);
                  break;
                case 35:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setUserResponseCode(byteval);
                  break;
                case 36:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setUssdServiceOp(byteval);
                  break;
                case 37:
                  String validityPeriod = getStringSetting(cfmsg, "validityPeriod", "");  // optional
                  request.setValidityPeriod(validityPeriod);
                  break;
                default:
                  break;
              }
            } // while

            // Charset order: UTF8 by default, then the charset that getEncoding gives for the data
            // coding already set on the request, then an explicit charset key. Example: dataCoding
            // "8" gives UTF-16, but adding charset "ISO8859_1" encodes with ISO8859_1.
            String charset = "UTF8";
            if (cfmsg.get("dataCoding") != null)
              charset = getEncoding(request.getDataCoding());

            charset = getStringSetting(cfmsg, "charset", charset); // optional
            // Only set when given; a payload-only message leaves the short message empty.
            if (shortMessage != null)
              request.setShortMessage(shortMessage, charset);

            // user specified extra tlv's
            setOptionalParameters(cfmsg, request);

            logger.debug("SMSGateway (" + gatewayID + ") Submit request " + request.debugString());

            // Asynchronous mode returns at once with an empty id; any error response reaches
            // processResponse later through the listener, without the event.
            if (!synchronous) {
              session.submit(request);
              return ret;
            }

            // The waiter is registered before the request is sent, for the same reason as in
            // monitor(): handleEvent must be able to find it as soon as the response arrives.
            int sequenceNumber = request.getSequenceNumber();
            ResponseWaiter w = new ResponseWaiter(sequenceNumber);
            Integer key = new Integer(sequenceNumber);
            waiterMap.put(key, w);  // map so that when response comes in, we can respond back to this
            session.submit(request);
            // Returns null if receiveTimeout passes without a response; the result is then an
            // empty id and processResponse is not run.
            SubmitSMResp resp = (SubmitSMResp)w.getResponse(receiveTimeout); // prevent us from deadlocking
            if (resp != null) {
              ret = resp.getMessageId();
              // convert a hex message id to decimal when possible
              try {
                // Example: "1A" becomes "26". An id that is not hex, or too large for an int such
                // as "FFFFFFFF", throws NumberFormatException and is returned unchanged.
                Integer x = Integer.valueOf(ret, 16);
                ret = x.toString();
              }
              catch (NumberFormatException nfe) {}
              processResponse(resp, event);
            }
            waiterMap.remove(key);
            return ret;
        }
        catch (Exception e) {
          throw e;
        }
  }

  /**
   * Like submit, but it sends one SubmitMultiSM to every address in the destAddresses list. Each
   * destination uses the configured default ton and npi, not per-event values. Keys numbered 10,
   * 11, 14, 17, 35 and 36 have no case here and are ignored.
   */
  private String submitMulti(CFEvent event)
                        throws Exception {

        logger.debug("SMSGateway ("+gatewayID+") SMS submitMulti");
        try {
            String ret = "";
            Map cfmsg = event.getData();

            SubmitMultiSM request = new SubmitMultiSM(); // message to multiple destinations
            request.assignSequenceNumber(true);  // sequence number identifies the response

            // if messagePayload is defined, then there is no short message
            String shortMessage = (String)cfmsg.get("shortMessage");
            // A payload-only message is allowed; with neither text nor payload, nothing is sent.
            if (shortMessage == null && cfmsg.get("MessagePayload") == null) {
              logger.error(RB.getString(this, "SMSGateway.missingMulitMessage", gatewayID));
              return ret;
            }

            byte ton = getByteSetting(cfmsg, "sourceAddress_ton", default_srcAdd_ton); // optional
            byte npi = getByteSetting(cfmsg, "sourceAddress_npi", default_srcAdd_npi); // optional
            String address = getStringSetting(cfmsg, "sourceAddress", default_srcAddr); // optional
            Address sourceAddress = new Address();
            setAddressParameter("sourceAddress", sourceAddress, ton,  npi, address);
            request.setSourceAddr(sourceAddress);

            // destAddresses must be a List whose elements are Strings; any other type is logged
            // and nothing is sent.
            Object o = cfmsg.get("destAddresses"); // required
            if (o == null || !(o instanceof List)) {
              logger.error(RB.getString(this, "SMSGateway.badDestAddresses", gatewayID));
              return ret;
            }

            ListIterator dests = ((List)o).listIterator();
            while (dests != null && dests.hasNext()) {
              DestinationAddress destAddress;
              try {
                // Each list entry is cast to String, so a non-String element throws
                // ClassCastException, which outgoingMessage treats as a send failure.
                destAddress = new DestinationAddress(this.default_destAdd_ton,
                                this.default_destAdd_npi, (String)dests.next());
              }
              catch(WrongLengthOfStringException e) {
                 // An entry of the wrong length aborts the whole request, and outgoingMessage only
                 // logs it.
                 throw new ServiceRuntimeException(
                     RB.getString(this, "SMSGateway.badParam",
                       gatewayID, "destAddresses"), e);
              }
              // The developer check runs after each destination is added; if any one destination
              // is refused, the entire request is dropped with an empty result.
              request.addDestAddress(destAddress);

              // Developer License Limitation check
              if(checkDeveloperLimitation(sourceAddress.getAddress(), destAddress.getAddress().getAddress()))
                return ret;
            }

            // convert indicies into setter calls
            Iterator it = cfmsg.keySet().iterator();
            // Same key-to-setter loop as submit, with fewer cases.
            while (it.hasNext()) {
              String key = (String)it.next();
              Integer index = (Integer)submitOptions.get(key);
              if (index == null)
                continue;

              ByteBuffer bbuf;
              byte byteval;
              short shortval;
              switch (index.intValue()) {
                case 0:
                  boolean boolval = getBooleanSetting(cfmsg, key, false);
                  request.setAlertOnMsgDelivery(boolval);
                  break;
                case 1:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNum(bbuf);
                  break;
                case 2:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNumAtag(bbuf);
                  break;
                case 3:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setCallbackNumPresInd(byteval);
                  break;
                case 4:
                  byte dataCoding = getByteSetting(cfmsg, key, (byte)0);
                  request.setDataCoding(dataCoding);
                  break;
                case 5:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDestAddrSubunit(byteval);
                  break;
                case 6:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setDestinationPort(shortval);
                  break;
                case 7:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setDestSubaddress(bbuf);
                  break;
                case 8:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDisplayTime(byteval);
                  break;
                case 9: // EsmClass
                  byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);  // optional
                  request.setEsmClass(esmClass);
                  break;
                case 12:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setLanguageIndicator(byteval);
                  break;
                case 13:
                  o =  cfmsg.get(key);
                  if (o != null && o instanceof byte[]) {
                    bbuf = new ByteBuffer((byte[])o);
                    request.setMessagePayload(bbuf);
                  }
                  else {
                     logger.error(RB.getString(this, "SMSGateway.badMessagePayload", gatewayID, "submitMulti"));
                     return ret;
                  }
                  break;
                case 15:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsMsgWaitFacilities(byteval);
                  break;
                case 16:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsValidity(byteval);
                  break;
                case 18:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPayloadType(byteval);
                  break;
                case 19: // PriorityFlag
                  byte priority = getByteSetting(cfmsg, "priority", (byte)0); // optional
                  request.setPriorityFlag(priority);
                  break;
                case 20:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPrivacyIndicator(byteval);
                  break;
                case 21: // ProtocolId
                  byte protocol_id = getByteSetting(cfmsg, "protocol", (byte)0); // optional
                  request.setProtocolId(protocol_id);
                  break;
                case 22: // RegisteredDelivery
                  byte registered_delivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0); // optional
                  request.setRegisteredDelivery(registered_delivery);
                  break;
                case 23:
                  byte replaceIfPresentFlag = getByteSetting(cfmsg, "replaceIfPresent", default_replaceIfPresentFlag); // optional
                  request.setReplaceIfPresentFlag(replaceIfPresentFlag);
                  break;
                case 24:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarMsgRefNum(shortval);
                  break;
                case 25:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarSegmentSeqnum(shortval);
                  break;
                case 26:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarTotalSegments(shortval);
                  break;
                case 27:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSmsSignal(shortval);
                  break;
                case 28:
                  String scheduleDeliveryTime = getStringSetting(cfmsg, "scheduleDeliveryTime", "");  // optional
                  request.setScheduleDeliveryTime(scheduleDeliveryTime);
                  break;
                case 29:
                  String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);  // optional
                  request.setServiceType(serviceType);
                  break;
                case 30:
                  byte smDefaultMsgId = getByteSetting(cfmsg, "smDefaultMsgId", default_smDefaultMsgId);  // optional
                  request.setSmDefaultMsgId(smDefaultMsgId);
                  break;
                case 31:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceAddrSubunit(byteval);
                  break;
                case 32:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSourcePort(shortval);
                  break;
                case 33:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setSourceSubaddress(bbuf);
                  break;
                case 34:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setUserMessageReference(shortval);
                  break;
                case 37:
                  String validityPeriod = getStringSetting(cfmsg, "validityPeriod", "");  // optional
                  request.setValidityPeriod(validityPeriod);
                  break;
                default:
                  break;
              }
            } // while

            String charset = "UTF8";
            if (cfmsg.get("dataCoding") != null)
              charset = getEncoding(request.getDataCoding());
            charset = getStringSetting(cfmsg, "charset", charset); // optional
            if (shortMessage != null)
              request.setShortMessage(shortMessage, charset);

            // user specified extra tlv's
            setOptionalParameters(cfmsg, request);

            logger.debug("SMSGateway (" + gatewayID + ") Submit Multi request " + request.debugString());

            if (!synchronous) {
              session.submitMulti(request);
              return ret;
            }

            int sequenceNumber = request.getSequenceNumber();
            ResponseWaiter w = new ResponseWaiter(sequenceNumber);
            Integer key = new Integer(sequenceNumber);
            waiterMap.put(key, w);  // map so that when response comes in, we can respond back to this
            session.submitMulti(request);
            SubmitMultiSMResp resp = (SubmitMultiSMResp)w.getResponse(receiveTimeout); // prevent us from deadlocking
            // Under asynchronous mode none of this runs; the caller gets an empty id at once.
            waiterMap.remove(key);
            if (resp != null) {
              ret = resp.getMessageId();
              // convert a hex message id to decimal when possible
              try {
                // Example: "1A" becomes "26"; an id that is not hex, or too large for an int,
                // stays as returned.
                Integer x = Integer.valueOf(ret, 16);
                ret = x.toString();
              }
              catch (NumberFormatException nfe) {}
              processResponse(resp, event);
            }
            return ret;
        }
        catch (Exception e) {
          throw e;
        }
  }

  /**
   * Sends a DataSM. The payload is required under the lowercase key messagePayload and must be a
   * byte array. There is no shortMessage or charset handling; optional fields come from
   * data_options.
   */
  private String data(CFEvent event)
                        throws Exception {
        try {
            String ret = "";

            DataSM request = new DataSM();
            request.assignSequenceNumber(true);  // sequence number identifies the response

            Map cfmsg = event.getData();

            // This key differs in case from the MessagePayload key that submit and submitMulti
            // use.
            Object o = cfmsg.get("messagePayload");
            if (o == null || !(o instanceof byte[])) {
               logger.error(RB.getString(this, "SMSGateway.badMessagePayload", gatewayID, "data"));
              return ret;
            }
            byte[] b = (byte[])o;
            request.setMessagePayload(new ByteBuffer(b));

            // Source settings follow the same fallbacks as in submit.
            byte ton = getByteSetting(cfmsg, "sourceAddress_ton", default_srcAdd_ton); // optional
            byte npi = getByteSetting(cfmsg, "sourceAddress_npi", default_srcAdd_npi); // optional
            String address = getStringSetting(cfmsg, "sourceAddress", default_srcAddr); // optional
            Address sourceAddress = new Address();
            setAddressParameter("sourceAddress", sourceAddress, ton,  npi, address);
            request.setSourceAddr(sourceAddress);

            ton = getByteSetting(cfmsg, "destAddress_ton", default_destAdd_ton);
            npi = getByteSetting(cfmsg, "destAddress_npi", default_destAdd_npi);
            // The destination is required, with no config fallback.
            address = (String)cfmsg.get("destAddress"); // required
            if (address == null) {
              logger.error(RB.getString(this, "SMSGateway.missingDataDest", gatewayID));
              return ret;
            }
            Address destAddress = new Address();
            setAddressParameter("destAddress", destAddress, ton,  npi, address);
            request.setDestAddr(destAddress);

            // Developer License Limitation check
            if(checkDeveloperLimitation(sourceAddress.getAddress(), destAddress.getAddress()))
                return ret;

            // convert indicies into setter calls
            Iterator it = cfmsg.keySet().iterator();
            while (it.hasNext()) {
              String key = (String)it.next();
              // data_options adds the data-only keys, numbered 50 to 60, to the submit keys.
              Integer index = (Integer)data_options.get(key);
              if (index == null)
                continue;

              ByteBuffer bbuf;
              byte byteval;
              short shortval;
              switch (index.intValue()) {
                case 0:
                  boolean boolval = getBooleanSetting(cfmsg, key, false);
                  request.setAlertOnMsgDelivery(boolval);
                  break;
                case 1:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNum(bbuf);
                  break;
                case 2:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setCallbackNumAtag(bbuf);
                  break;
                case 3:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setCallbackNumPresInd(byteval);
                  break;
                case 4:
                  byte dataCoding = getByteSetting(cfmsg, key, (byte)0);
                  request.setDataCoding(dataCoding);
                  break;
                case 5:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDestAddrSubunit(byteval);
                  break;
                case 6:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setDestinationPort(shortval);
                  break;
                case 7:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setDestSubaddress(bbuf);
                  break;
                case 8:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDisplayTime(byteval);
                  break;
                case 9: // EsmClass
                  byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);  // optional
                  request.setEsmClass(esmClass);
                  break;
                case 10:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setItsReplyType(byteval);
                  break;
                case 11:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setItsSessionInfo(shortval);
                  break;
                case 12:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setLanguageIndicator(byteval);
                  break;
                case 14:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMoreMsgsToSend(byteval);
                  break;
                case 15:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsMsgWaitFacilities(byteval);
                  break;
                case 16:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMsValidity(byteval);
                  break;
                case 17:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setNumberOfMessages(byteval);
                  break;
                case 18:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPayloadType(byteval);
                  break;
                case 20:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setPrivacyIndicator(byteval);
                  break;
                case 22: // RegisteredDelivery
                  byte registered_delivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0); // optional
                  request.setRegisteredDelivery(registered_delivery);
                  break;
                case 24:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarMsgRefNum(shortval);
                  break;
                case 25:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarSegmentSeqnum(shortval);
                  break;
                case 26:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSarTotalSegments(shortval);
                  break;
                case 27:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSmsSignal(shortval);
                  break;
                case 29:
                  String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);  // optional
                  request.setServiceType(serviceType);
                  break;
                case 31:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceAddrSubunit(byteval);
                  break;
                case 32:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setSourcePort(shortval);
                  break;
                case 33:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setSourceSubaddress(bbuf);
                  break;
                case 34:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setUserMessageReference(shortval);
                  break;
                case 35:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setUserResponseCode(byteval);
                  break;

                /////////////////////////  data only  ////////////////////

                case 50:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDestBearerType(byteval);
                  break;
                case 51:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setDestNetworkType(byteval);
                  break;
                case 52:
                  shortval = getShortSetting(cfmsg, key, (short)0);
                  request.setDestTelematicsId(shortval);
                  break;
                case 53:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setMessageState(byteval);
                  break;
                case 54:
                  o =  cfmsg.get(key);
                  bbuf = new ByteBuffer((byte[])o);
                  request.setNetworkErrorCode(bbuf);
                  break;
                case 55:
                  // QosTimeToLive must be a decimal String; anything else throws, and
                  // outgoingMessage treats it as a send failure.
                  int x = Integer.parseInt((String)cfmsg.get(key));
                  request.setQosTimeToLive(x);
                  break;
                case 56:
                  // Falls back to an empty string when the key's value is null.
                  String rcptID = getStringSetting(cfmsg, key, "");  // optional
                  request.setReceiptedMessageId(rcptID);
                  break;
                case 57:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSetDpf(byteval);
                  break;
                case 58:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceBearerType(byteval);
                  break;
                case 59:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceNetworkType(byteval);
                  break;
                case 60:
                  byteval = getByteSetting(cfmsg, key, (byte)0);
                  request.setSourceTelematicsId(byteval);
                  break;

                default:
                  break;
              }
            } // end while

            logger.debug("SMSGateway (" + gatewayID + ") Data request " + request.debugString());

            // Same synchronous and asynchronous handling as submit: the waiter goes in before the
            // send, the wait is bounded by receiveTimeout, and the id is converted from hex when
            // possible.
            if (!synchronous)
              session.data(request);
            else {
              int sequenceNumber = request.getSequenceNumber();
              ResponseWaiter w = new ResponseWaiter(sequenceNumber);
              Integer key = new Integer(sequenceNumber);
              waiterMap.put(key, w);  // map so that when response comes in, we can respond back to this
              session.data(request);
              DataSMResp resp = (DataSMResp)w.getResponse(receiveTimeout); // prevent us from deadlocking
              waiterMap.remove(key);
              if (resp != null) {
                ret = resp.getMessageId();
                // convert a hex message id to decimal when possible
                try {
                  // Example: "1A" becomes "26"; an unparsable id stays as returned.
                  Integer x = Integer.valueOf(ret, 16);
                  ret = x.toString();
                }
                catch (NumberFormatException nfe) {}
                processResponse(resp, event);
              }
            }
            return ret;
        }
        catch (Exception e) {
          throw e;
        }
  }


  /**
  * Load the properties and provide default values for those not specified
  */
  private void loadProperties() {
   // Copies config values into fields. Most keys default to the current field value, so a later
   // reload keeps settings that the file leaves out; ip-address, system-id and password have no
   // default and become null when absent.
   cfcEntryPoint = properties.getProperty("cfc-method", cfcEntryPoint);

   // connection info - required to make a socket connection to SMSC
   ipAddress = properties.getProperty("ip-address");
   // getIntProperty throws NumberFormatException for a non-numeric value, and that propagates out
   // of the constructor or restart.
   port = getIntProperty("port", port);

   systemId = properties.getProperty("system-id");
   password = properties.getProperty("password");

   // How often to ping the connection in order to determine if it is alive
   pingInterval = getIntProperty("ping-interval", ONE_MINUTE);

   // Minimum amount of time to wait between connection attempts
   // (bind errors)
   retryInterval = getIntProperty("retry-interval", retryInterval);

   // maximum number of retries if connection cannot be established
   // -1 will retry forever
   maxRestart = getIntProperty("retries", maxRestart);

   // Reset on every load, which also undoes any halving done by throttle(). Non-positive values
   // are ignored. Example: "20" gives 20 messages per second, a 50 ms gap.
   messageRate = DEFAULT_MESSAGE_RATE;
   String rate = properties.getProperty("message-rate");
   if (rate != null) {
     float r = Float.parseFloat(rate);
     if (r > 0)
       messageRate = r;
   }

   // Properties is a Map, so the same helper reads the file's string values: "true", "yes" or "1"
   // turn the option on.
   networkRetry = getBooleanSetting(properties, "network-retry", networkRetry);

   transientRetry = getBooleanSetting(properties, "transient-retry", transientRetry);

   // modes are either asynchronous or synchronous
   String mode = properties.getProperty("mode", "synchronous");
   // Any other mode value, or none, leaves the current setting.
   if (mode.equalsIgnoreCase("asynchronous"))
     synchronous = false;

   // bind info - esme-system-type, address-range
   byte ton = getByteProperty("addr-ton", addressRange.getTon());
   byte npi = getByteProperty("addr-npi", addressRange.getNpi());
   String addr = properties.getProperty("address-range", addressRange.getAddressRange());

   addressRange.setTon(ton);
   addressRange.setNpi(npi);
   try {
     // A range of the wrong length fails the load with ServiceRuntimeException, so the gateway
     // will not start with it.
     addressRange.setAddressRange(addr);
   }
   catch(WrongLengthOfStringException e) {
      throw new ServiceRuntimeException(
          RB.getString(this, "SMSGateway.badLength",
                      this.gatewayID), e);
   }

   default_srcAdd_ton = getByteProperty("source-ton", default_srcAdd_ton);
   default_srcAdd_npi = getByteProperty("source-npi", default_srcAdd_npi);
   default_srcAddr = properties.getProperty("source-address", "");
   // A throwaway Address is built only to check the length, so a bad configured address fails at
   // load time instead of on every message.
   setAddressParameter("source-address", new Address(), default_srcAdd_ton,  default_srcAdd_npi, default_srcAddr);

   default_destAdd_ton = getByteProperty("destination-ton", default_destAdd_ton);
   default_destAdd_npi = getByteProperty("destination-npi", default_destAdd_npi);
   default_destAddr = properties.getProperty("destination-address", "");
   setAddressParameter("destination-address", new Address(), default_destAdd_ton,  default_destAdd_npi, default_destAddr);

   default_serviceType = properties.getProperty("service-type", default_serviceType);
   systemType = properties.getProperty("system-type", systemType);

   // How long to wait for a response (in seconds)
   int rcvTimeout;
   // The config value is in seconds while the field holds milliseconds; -1 passes through
   // unchanged. Example: the default 30000 ms is offered as 30, and "45" stores 45000.
   if (receiveTimeout == -1)
     rcvTimeout = -1;
   else
     rcvTimeout= (int)receiveTimeout/1000;
   rcvTimeout = getIntProperty("receive-timeout", rcvTimeout);
   if (rcvTimeout == -1)
     receiveTimeout = -1;
   else
     receiveTimeout = rcvTimeout*1000;
  }

  private byte getByteProperty(String propName, byte defaultValue) {
    // Decimal only and limited to -128..127; anything else throws NumberFormatException.
    return Byte.parseByte(properties.getProperty(propName, Byte.toString(defaultValue)));
  }

  /**
   * Decimal only; a non-numeric value throws NumberFormatException.
   */
  private int getIntProperty(String propName, int defaultValue) {
    return Integer.parseInt(properties.getProperty(propName, Integer.toString(defaultValue)));
  }

  /**
   * Fills an Address in place. A length error is rethrown as ServiceRuntimeException, with descr
   * naming the event key or config key at fault.
   */
  private void setAddressParameter(String descr, Address address, byte ton, byte npi, String addr) {
    address.setTon(ton);
    address.setNpi(npi);
    try {
      address.setAddress(addr);
    }
    catch(WrongLengthOfStringException e) {
       throw new ServiceRuntimeException(
           RB.getString(this, "SMSGateway.badParam",
             this.gatewayID, descr), e);
    }
  }

  /**
   * Expects a String value; null or missing gives def.
   */
  private String getStringSetting(Map props, String setting, String def) {
    String value =(String)props.get(setting);

    if (value == null)
      value = def;

    return value;
  }

  /**
   * Byte.decode accepts decimal, 0x or # hex, and a leading 0 for octal. Example: "0x40" gives 64,
   * "010" gives 8, and "300" is out of range, so def is returned. The value must be a String.
   */
  private byte getByteSetting(Map props, String setting, byte def) {
    byte ret = def;
    String value =(String)props.get(setting);

    if (value != null) {
      try {
         ret = Byte.decode(value).byteValue();
      }
      catch (NumberFormatException nfe) {
        return def;
      }
    }
    return ret;
  }

  /**
   * Same rules as getByteSetting for shorts: "0x1234" gives 4660, and anything outside
   * -32768..32767 gives def.
   */
  private short getShortSetting(Map props, String setting, short def) {
    short ret = def;
    String value =(String)props.get(setting);

    if (value != null) {
      try {
         ret = Short.decode(value).shortValue();
      }
      catch (NumberFormatException nfe) {
        return def;
      }
    }
    return ret;
  }

  /**
   * "true" or "yes" in any case, or exactly "1", gives true; any other value, "false" included,
   * gives def.
   */
  private boolean getBooleanSetting(Map props, String setting, boolean def) {
    boolean ret = def;
    String value =(String)props.get(setting);

    if (value != null) {
      if (value.equalsIgnoreCase("true") ||
          value.equalsIgnoreCase("yes") || value.equals("1")) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Synchronized, so concurrent senders are spaced one after another. It sleeps until at least
   * minDelay has passed since the previous send, then records the send time.
   */
  private synchronized void throttle() {
    if (messageRate <= 0)
      return;

    // ensure that we don't send more messages per second
    // than SMSC allows.
    try {
      // Math.round of the float gives the gap in ms: a rate of 100 gives 10 ms, and a rate of 3
      // gives 333 ms.
      long minDelay = (long)Math.round(1000/messageRate); // millis delay
      // After an SMSC throttle report, the gap becomes backoffTime seconds, 15000 ms by default.
      if (throttle)
        minDelay = backoffTime * 1000;
      long now = System.currentTimeMillis();
      long diff = now - lastMessage;
      if (diff < minDelay) {
        long millis = minDelay - diff;
        Thread.sleep(millis);
        // The flag is cleared only by a call that actually had to sleep. The rate is halved at the
        // same time, e.g. 100 becomes 50, so the normal gap grows from 10 to 20 ms.
        if (throttle) {
          throttle = false;
          messageRate /= 2.0f;
        }
      }
    }
    catch (InterruptedException ie) {}
    // Taken after any sleep, so the next gap is measured from when this send was allowed.
    lastMessage = System.currentTimeMillis();
  }

  /**
   * How many distinct remote addresses each local address may exchange messages with under a
   * developer license.
   */
  private static final int MAX_USERS = 3;
  /**
   * Static, so it is shared by every gateway instance in the JVM. It maps a local address to an
   * array of MAX_USERS remote addresses, and no code in this class removes entries.
   */
  private static FastHashtable DeveloperVersionUserList = new FastHashtable();

  /**
   * Returns true when the message must be dropped. Callers pass the gateway-side address first:
   * incomingMessage passes destination then source, and the send methods pass source then
   * destination. Without a developer license it always returns false.
   */
  private boolean checkDeveloperLimitation(String mynumber, String theirnumber) {
      boolean bIgnoreEvent = false;

      if(ServiceFactory.getLicenseService().isDeveloper()) {
        bIgnoreEvent = true;

        // Example: local A talks to X, Y and Z, which fill its three slots; a fourth address W
        // finds no free slot and no match, so its message is dropped and logged with "X,Y,Z".
        String[] mybuddies = (String[])DeveloperVersionUserList.get(mynumber);
        if (mybuddies != null) {
          for (int i=0; i<mybuddies.length; i++) {
            String addr = mybuddies[i];
            // Slots fill in order, so the first null slot means the remote address is new and a
            // slot is still free.
            if (addr == null) {
              mybuddies[i] = theirnumber;
              bIgnoreEvent = false;
              break;
            }

            if (theirnumber.equals(addr))
            {
              bIgnoreEvent = false;
              break;
            }
          }
        }
        else {
          // The first remote address seen for a local address creates its entry and is always
          // allowed.
          mybuddies = new String[MAX_USERS];
          mybuddies[0] = theirnumber;
          DeveloperVersionUserList.put(mynumber, mybuddies);
          bIgnoreEvent = false;
        }

       // Only reached when all slots are full and none matches; the log lists the allowed
       // addresses and the refused one.
       if(bIgnoreEvent) {
               StringBuffer nameList = new StringBuffer();
               for(int i = 0; i < mybuddies.length; i++) {
                      nameList.append(mybuddies[i]);
                      if(i != (mybuddies.length - 1))
                          nameList.append(',');
               }

                logger.info(RB.getString(this, "SMSGateway.DeveloperLicense",
                                    gatewayID, Integer.toString(MAX_USERS),
                                    nameList, theirnumber));

            }
        }
        return bIgnoreEvent;
  }

  /**
   * Adds extra TLVs to an outgoing PDU from two optional sources in the event: an
   * optionalParameters map, and a single optionalParameter tag with its optionalParameterValue
   * bytes. TLVException from the library propagates to the caller.
   */
  private void setOptionalParameters(Map cfmsg, PDU message)
          throws TLVException
  {
          // Check for optional parameter struct: keys are tags, values are byte arrays.
          // A single tag can also be given with optionalParameter and
          // optionalParameterValue (comma separated byte tokens, e.g. "0x01,0xFF")
          Object paramObj = cfmsg.get("optionalParameters");
          if (paramObj != null && paramObj instanceof Map) {
            Map paramMap = (Map)paramObj;

            Iterator iKeys = paramMap.keySet().iterator();
            while (iKeys.hasNext()) {
              // Keys are decoded as shorts, so "0x1401" gives tag 5121; non-numeric keys are
              // skipped.
              String key = iKeys.next().toString();
              short tag;
              try {
                tag = Short.decode(key).shortValue();
              }
              catch (NumberFormatException nfe) {
                continue;
              }

              Object value = paramMap.get(key);
              // Only byte-array values are accepted; any other value is skipped silently.
              if (!(value instanceof  byte[]))
                continue;

              ByteBuffer data = new ByteBuffer((byte[])value);
              message.setExtraOptional(tag, data);
            }
          }

          // A tag above 0x7FFF does not fit a short, so getShortSetting returns 0 and the
          // single-tag path is skipped, as it is for 0 or a missing key.
          short tag = getShortSetting(cfmsg, "optionalParameter", (short)0);
          if (tag > 0) {
            String values = getStringSetting(cfmsg, "optionalParameterValue", null);
            if (values != null) {
              // Tokens are decoded with Byte.decode after trimming, e.g. "1, 0x7F" gives bytes 1
              // and 127. A token outside -128..127 or malformed throws NumberFormatException,
              // which outgoingMessage treats as a send failure.
              StringTokenizer tok = new StringTokenizer(values, ",");
              int len = tok.countTokens();
              byte[] bytes = new byte[len];
              int i = 0;
              while (tok.hasMoreTokens()) {
                String b = tok.nextToken().trim();
                bytes[i++] = Byte.decode(b).byteValue();
              }
              ByteBuffer buf = new ByteBuffer(bytes);
              message.setExtraOptional(tag, buf);
            }
          }
          return;
  }

  /**
  * Fill <optionalParameters> struct for CFEvent if any are available
  */
  Map processOptionalParams(DeliverSM message) {

    // Stays null unless at least one TLV has a value, so events with no extras omit
    // optionalParameters entirely.
    Map params = null;

    Vector pList = message.getAllExtraOptional();
    for (int i=0; i<pList.size(); i++) {
      TLV tlv = (TLV)pList.elementAt(i);
      if (tlv == null || tlv.hasValue() == false)
                  continue;

      if (params == null)
        params = new FastHashtable();

      // values are passed on as raw bytes, keyed by the hex tag
      try {
        // Keys are the tag in lowercase hex without a prefix, e.g. tag 0x1401 gives "1401"; values
        // are the raw bytes.
        params.put(Integer.toHexString(tlv.getTag()), tlv.getData().getBuffer());
      }
      catch (ValueNotSetException vnse) {}
    }
    return params;
  }

  /**
  * ResponseWaiter allows objects that are sending commands
  * to/from the SMSC to get the response to the command
  * so that it can take action based on the response.
  */
  protected class ResponseWaiter
  {
    /**
     * The sequence number this waiter accepts; setResponse ignores any response with another
     * number.
     */
    private int seq = 0;
    /**
     * result and ready are guarded by this object's monitor, since the sender waits on one thread
     * and the listener sets them on another.
     */
    private Response result = null;
    private boolean ready = false;

    public ResponseWaiter(int sequenceNum) {
      seq = sequenceNum;
    }

    /**
     * Returns at once if the response came before this call, which is why registering the waiter
     * before sending is enough. Otherwise it waits once for up to timeout ms, and a negative
     * timeout becomes 0, which Object.wait treats as no limit. A null return means no response
     * came in time.
     */
    public synchronized Response getResponse(long timeout) throws InterruptedException {
      if (!ready)
        this.wait(timeout < 0 ? 0 : timeout);
      return this.result;
    }

    public synchronized void setResponse(Response r) {
      if (r.getSequenceNumber() != seq)
        return;

      this.result = r;
      ready = true;
      // Wakes the single thread blocked in getResponse; the ready flag covers a response that
      // arrives before anyone waits.
      this.notify();
    }
  }

  /**
  * Listens for events from the SMSC, whether they are
  * incoming requests from the SMSC or responses.
  */
  private class PDUEventListener extends SmppObject implements ServerPDUEventListener
  {
    /**
     * Kept from construction; handleEvent routes work through gw and the outer gateway fields
     * instead.
     */
    Session session;
    Queue requestEvents = new Queue();
    SMSGateway gw = null;

    public PDUEventListener(Session session, SMSGateway gw)
    {
     this.session = session;
     this.gw = gw;
    }

    /**
     * Requests are handled synchronously on the delivering thread through incomingMessage.
     * Responses go to the matching ResponseWaiter if one is registered. In asynchronous mode,
     * unmatched submit, submit-multi and data responses go to processResponse without an event;
     * anything else is only logged.
     */
    public void handleEvent(ServerPDUEvent event) {
      PDU pdu = event.getPDU();
      if (pdu.isRequest()) {
        logger.debug("SMSGateway (" + gatewayID + ") async request received, enqueuing " + pdu.debugString());
        gw.incomingMessage(pdu);
      }
      else
        if (pdu.isResponse()) {
          // Lookup only; the sender removes its waiter from waiterMap after the wait, so a
          // response arriving after a timeout may still find it and be stored where nobody reads
          // it.
          Object o = waiterMap.get(new Integer(pdu.getSequenceNumber()));
          if (o != null) {
            ResponseWaiter rw = (ResponseWaiter)o;
            rw.setResponse((Response)pdu);  // notify other waiting threads
          }
          else
            if (!synchronous && (pdu instanceof SubmitSMResp ||
                                 pdu instanceof SubmitMultiSMResp ||
                                 pdu instanceof DataSMResp)) {
              // Without a waiter there is no event to attach, so errors are logged with
              // unavailable destination details and nothing is queued for retry.
              gw.processResponse((Response)pdu, null);
            }
            else
              logger.debug("SMSGateway (" + gatewayID + ") async response received " + pdu.debugString());
        }
        else
          logger.info(RB.getString(this, "SMSGateway.unknownPDU",
            gatewayID, pdu.debugString()));
       }
   }

 }
