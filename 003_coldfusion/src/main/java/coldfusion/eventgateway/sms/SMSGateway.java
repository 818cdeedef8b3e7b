/*
 * Connects the event gateway to an SMPP message center over one transceiver session, using
 * settings read from a properties file. start binds, retrying as configured, then launches a
 * monitor thread that pings with enquire-link and restarts on failure, plus an optional thread
 * that resends transiently rejected messages. Incoming deliver requests become one CFEvent per
 * registered listener, and outgoing CFEvents become submit, submit-multi or data requests, each
 * paced by throttle. In synchronous mode a sender registers a ResponseWaiter in waiterMap under
 * its sequence number before sending, and PDUEventListener completes that waiter when the matching
 * response arrives.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

import org.smpp.ReceivedPDUEvent;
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
import org.smpp.pdu.ByteData;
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
import org.smpp.pdu.WrongLengthOfStringException;
import org.smpp.util.ByteBuffer;
import org.smpp.util.Queue;

public class SMSGateway implements Gateway {

  /**
   * Supplies the logger and the event queue that incoming messages are added to; its queue sizes
   * appear in the log when an add fails.
   */
  private GatewayServices gatewayService = null;
  private Logger logger = null;
  /**
   * Listener CFC paths; setCFCListeners replaces the whole list rather than editing it, and
   * incomingMessage copies it into an array before fanning out.
   */
  private Collection cfcListeners = new ArrayList();
  /**
   * Path reread by loadconfig on construction and again on every restart, so edits to the file
   * take effect at the next restart.
   */
  private String propsFilePath = "";
  /**
   * Replaced by a fresh Session on every bind attempt; sends, default responses and the monitor's
   * ping all go through whichever session the last bind created.
   */
  private Session session = null;
  private Properties properties = new Properties();
  /**
   * Guards start, bind and unbind: start returns early when set, and unbind clears it even when
   * the unbind call fails so the next start builds a new connection.
   */
  private boolean bound = false;
  private String ipAddress = null;
  private int port = 0;
  private String systemId = null;
  private String password = null;
  private PDUEventListener pduListener = null;
  /**
   * Type of number, numbering plan and address range sent in every bind request; loadProperties
   * fills all three from the file.
   */
  private AddressRange addressRange = new AddressRange();
  private String systemType = "";
  /**
   * Defaults for the source address of outgoing messages, used when the event carries no
   * sourceAddress, sourceAddress_ton or sourceAddress_npi.
   */
  private String default_srcAddr = "";
  private byte default_srcAdd_ton = 1;
  private byte default_srcAdd_npi = 1;
  private String default_destAddr = "";
  /**
   * Default destination type of number and numbering plan; submit and data use them only when the
   * event lacks its own values, and submitMulti always applies them to every destination.
   */
  private byte default_destAdd_ton = 1;
  private byte default_destAdd_npi = 1;
  private String default_serviceType = "";
  byte default_replaceIfPresentFlag = 0;
  private byte default_smDefaultMsgId = 0;
  private String gatewayID = "";
  /**
   * Lifecycle code returned by getStatus: 1 starting, 2 running, 3 stopping, 4 stopped, 5
   * connection failed, as the inline notes where it is assigned mark.
   */
  private int status = 4; // stopped
  private Thread monitorThread = null;
  /**
   * Polled by the monitor loop after each sleep; stop sets it before interrupting the thread so
   * the woken thread exits instead of pinging.
   */
  private boolean monitorShutdown = false;
  private final int ONE_MINUTE = 60;
  /**
   * Seconds between enquire-link pings; loadProperties resets it from ping-interval, defaulting to
   * sixty.
   */
  private long pingInterval = (long) ONE_MINUTE;
  private Thread lazyRetryThread = null;
  private boolean lazyRetryShutdown = false;
  /**
   * Seconds serving both as the retry thread's wake period and as the minimum age a queued message
   * must reach before resending; loadProperties never changes it.
   */
  private long lazyRetryInterval = (long) ONE_MINUTE;
  /**
   * Maximum number of extra bind attempts after the first; -1 means keep trying until bound,
   * stopped or interrupted.
   */
  private int maxRestart = -1;
  private int retryInterval = 10;
  /**
   * Cleared by bind when the server's status shows that retrying the same settings cannot succeed,
   * which ends start's retry loop at once.
   */
  private boolean doRetry = true;
  /**
   * Set by bind on two specific statuses; start then caps retries at fifteen, one minute apart,
   * whatever the configured limits.
   */
  private boolean ESMEProhibitedRetry = false;
  private float DEFAULT_MESSAGE_RATE = 100.0f;
  /**
   * Messages per second allowed by throttle; the default of 100 gives a minimum gap of 10 ms
   * between sends.
   */
  private float messageRate = DEFAULT_MESSAGE_RATE;
  /**
   * Raised by processResponse on status 88; the next throttle call waits the full backoffTime and
   * halves messageRate before clearing it.
   */
  private boolean throttle = false;
  private int backoffTime = 15; // seconds
  /**
   * Time in milliseconds when throttle last let a message through; zero at first, so the first
   * send never waits.
   */
  private long lastMessage = 0;
  /**
   * When true, a message whose send threw anything other than ServiceRuntimeException is saved in
   * unprocessedMessages and replayed at the end of the next successful start.
   */
  private boolean networkRetry = false;
  /**
   * When true, processResponse queues messages rejected with statuses 69, 258 or 1040 on
   * lazyRetryQueue, and start launches the lazy retry thread.
   */
  private boolean transientRetry = false;
  private Queue unprocessedMessages = new Queue();
  /**
   * Besides holding messages for resending, this object is the monitor the retry thread waits on
   * between passes.
   */
  private Queue lazyRetryQueue = new Queue();
  private String cfcEntryPoint = "onIncomingMessage";
  /**
   * Milliseconds to wait for a synchronous response or ping reply, also applied to the TCP
   * connection; -1 makes getResponse wait without limit.
   */
  private long receiveTimeout = 30 * 1000; // msecs
  /**
   * Keyed by Integer sequence number; each sender puts its waiter here before sending so even a
   * fast response finds it, and removes it after waiting.
   */
  private Map waiterMap = Collections.synchronizedMap(new HashMap()); // hash of expected responses
  /**
   * Chosen by the mode property; when false, sends return at once and responses reach
   * processResponse through the listener with no event.
   */
  private boolean synchronous = true; // if false, sends are asynchronous
  /**
   * Static, so one map of source address to first destination is shared by every gateway instance
   * in the JVM for checkDeveloperLimitation.
   */
  private static FastHashtable DeveloperVersionUserList = new FastHashtable();
  
  /**
   * Reads the configuration right away, so a missing or unreadable file surfaces as a
   * ServiceRuntimeException from construction, before start is ever called.
   */
  public SMSGateway(String id, String configPath) {
    gatewayID = id;
    gatewayService = GatewayServices.getGatewayServices();
    logger = gatewayService.getLogger();
    propsFilePath = configPath;

    logger.info(RB.getString(this,"SMSGateway.init",gatewayID,propsFilePath));

    loadconfig();
  }

  /**
   * The same Properties object is reused on every load, so a restart overlays the file onto keys
   * already held and a key deleted from the file keeps its previous value.
   */
  private void loadconfig() throws ServiceRuntimeException {
    try {

      FileInputStream propsFile = new FileInputStream(propsFilePath);
      properties.load(propsFile);
      propsFile.close();
      loadProperties();
    }
    catch (IOException e) {
      // Only IOException is wrapped here; a NumberFormatException from a badly formatted numeric
      // setting in loadProperties passes out unchanged.
      String error = RB.getString(this,"SMSGateway.badProp",
                                  gatewayID, propsFilePath);
      throw new ServiceRuntimeException(error, e);
    }
  }

  /**
   * Send entry point: the command key selects submit, submitMulti or data case-insensitively, with
   * submit as the default. The return value is the message id from the synchronous response, or an
   * empty string when nothing was sent, the mode is asynchronous, the wait timed out or the
   * command was unknown.
   */
  public String outgoingMessage(CFEvent cfmsg) {
    String command = (String) cfmsg.getData().get("command");
    if (command == null) {
      command = "submit"; // default command
    }
    // Runs before the command is checked, so even an unknown command takes up one pacing slot and
    // may sleep.
    this.throttle(); // ensure no flooding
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
      else {
        logger.warn(RB.getString(this,"SMSGateway.badCommand",
                                 gatewayID, command));
      }
    }
    // if a runtime exception, don't put it on the retry queue
    catch (ServiceRuntimeException sre) {
      logger.error(RB.getString(this,"SMSGateway.commandErr",
                                gatewayID, command, sre));
    }
    catch (Exception e) {
      // Any other exception, such as a broken connection, saves the event for replay at the next
      // successful start when network-retry is on.
      if (networkRetry) {
        unprocessedMessages.enqueue(cfmsg); // save message for later resend
      }

      logger.error(RB.getString(this,"SMSGateway.commandErr",
                                gatewayID, command, e),e);

      // if we thought everything was fine, interrupt the monitor so it
      // checks the connection
      if (((monitorThread != null) &&
           (status == 2))) { // running
        monitorThread.interrupt();
      }
    }

    return ret;
  }

  public void setGatewayID(String id) {
    gatewayID = id;
  }

  public String getGatewayID() {
    return gatewayID;
  }

  /**
   * Blocks the calling thread through every retry sleep, so with retries set to -1 and an
   * unreachable server it returns only once bound, stopped from another thread, interrupted or
   * told by bind not to retry.
   */
  public void start() {
    if (bound == true) {
      return;
    }

    int count = 0;
    status = 1; // starting
    // Reset before the first bind so a refusal or prohibited status from an earlier start cannot
    // suppress or cap this round of retries.
    doRetry = true;
    ESMEProhibitedRetry = false;

    bound = bind();

    // if we have had an ESME prohibited error, lock out the number of
    // retries.  There seems to be something wrong with the server,
    // and no sense in pounding on it at a high rate.

    int restartLimit = maxRestart;
    int interval = retryInterval;
    if (ESMEProhibitedRetry == true) {
      restartLimit = 15; // fifteen attempts
      interval = 60; // every minute
    }

    if ((bound == false) && (doRetry == true)) {
      String msg;
      if (restartLimit != -1) {
        msg = RB.getString(this, "SMSGateway.retryCount",
                           gatewayID, Integer.toString(restartLimit));
      }
      else {
        msg = RB.getString(this, "SMSGateway.retryForever", gatewayID);
      }

      logger.info(msg);
    }

    // Example: retries=3 and retry-interval=10 give the first bind plus at most three more, ten
    // seconds apart. The loop also ends once stop has set status 4 from another thread or a bind
    // has cleared doRetry.
    while ((bound == false) && (doRetry == true) &&
           (status != 4) &&
           (count < restartLimit || restartLimit == -1)) {

      logger.debug("Sleeping for " + interval + " seconds before retry");

      try {
        Thread.sleep(interval*1000);
      }
      catch (java.lang.InterruptedException e) {
        logger.info(RB.getString(this, "SMSGateway.interrupted", gatewayID));
        break;
      }

      logger.debug("Attempting reconnect - attempt " + count);
      bound = bind();
      count++;

      // if someone has explicitly said the thread should be killed, don't
      // retry any more.

      if (Thread.currentThread().isInterrupted()) {
        break;
      }
    }

    if (bound == true) {
      status = 2; // running
    }
    else {
      // Status 5 is set only while still starting, so a stop that arrived during the retries keeps
      // its own status 4.
      if (status == 1) {
        status = 5; // connection failed
      }
    }

    // spawn a monitor thread
    if (bound == true && monitorThread == null) {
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

    // Launched anew on each successful start with transient-retry on; stop interrupts and forgets
    // the previous thread before any restart reaches this point.
    if ((bound == true) && (transientRetry == true)) {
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

    // if there are any unprocessed messages in the queue, send them
    int pending = unprocessedMessages.size();
    while ((bound == true) && (pending-- > 0) && (unprocessedMessages.isEmpty() == false)) {
      outgoingMessage((CFEvent) unprocessedMessages.dequeue());
    }
  }


  /**
   * Status is 3 while the helper threads are signalled and the session is unbound, and becomes 4
   * only once unbind has returned.
   */
  public void stop() {
    status = 3; // stopping
    // When the monitor itself calls stop through restart, it is neither told to shut down nor
    // interrupted, so its loop carries on after the restart completes.
    if ((monitorThread != null) &&
        (!Thread.currentThread().equals(monitorThread))) {
      monitorShutdown = true;
      monitorThread.interrupt();
      monitorThread = null;
    }

    if (lazyRetryThread != null) {
      lazyRetryShutdown = true;
      lazyRetryThread.interrupt();
      lazyRetryThread = null;
    }

    unbind();
    status = 4; // stopped
  }

  /**
   * If reloading the configuration throws, start is never reached and the gateway is left stopped
   * with status 4.
   */
  public void restart() {
    stop();
    logger.info(RB.getString(this, "SMSGateway.reloadProp",
                             gatewayID, propsFilePath));
    loadconfig();
    start();
  }

  public int getStatus() {
    return status;
  }

  /**
   * No helper object is offered to callers of this gateway.
   */
  public GatewayHelper getHelper() {
    return null;
  }

  /**
   * The new list is built fully before the reference is swapped, so incomingMessage copies either
   * the old or the new set of listener paths.
   */
  public void setCFCListeners(String[] listeners) {
    ArrayList aListeners = new ArrayList();

    for (int i = 0; i < listeners.length; i++) {
      aListeners.add(listeners[i]);
    }

    synchronized(cfcListeners) {
      cfcListeners = aListeners;
    }
  }

  // this method is invoked when receiving an sms
  private void incomingMessage(PDU pdu) {
    if(pdu != null){
      try {

        if ( pdu instanceof org.smpp.pdu.EnquireLink ) {
          Response response = ((EnquireLink)pdu).getResponse();
          logger.debug("SMSGateway ("+gatewayID+") Going to send default response for enquirelink "+((PDU)response).debugString());
          session.respond(response);

        // restart if unbound
        } else if (pdu instanceof org.smpp.pdu.Unbind) {
          Response response = ((Unbind)pdu).getResponse();
          logger.info(RB.getString(this, "SMSGateway.unbindRestart",
                                   gatewayID));
          // Answered before the restart so the reply goes out on the old session before stop tears
          // it down.
          session.respond(response);
          restart();

        }
        else{
          // send default request response
          if(pdu.isRequest()){
            Response response = ((Request)pdu).getResponse();
            logger.debug("SMSGateway ("+gatewayID+") Going to send default response for request message "+((PDU)response).debugString());
            session.respond(response);
          }

          if (pdu instanceof org.smpp.pdu.DeliverSM) {
            // types are weak in sms-land.  We get strongly typed objects, but
            // have to convert values that should be treated as numbers into strings
            DeliverSM deliverSM = (DeliverSM)pdu;
            String desAddr = deliverSM.getDestAddr().getAddress();
            String sourceAddr = deliverSM.getSourceAddr().getAddress();
            // Byte.toString renders signed values, so a field byte of 0x80 reaches listeners as
            // "-128" rather than "128".
            String esmClass = Byte.toString(deliverSM.getEsmClass());
            String protocolID = Byte.toString(deliverSM.getProtocolId() );
            String priority = Byte.toString(deliverSM.getPriorityFlag());
            String registeredDelivery = Byte.toString(deliverSM.getRegisteredDelivery() );
            String dataCoding = Byte.toString(deliverSM.getDataCoding());
            String messageLength = Short.toString(deliverSM.getSmLength());

            String SMSmessage = deliverSM.getShortMessage("UTF8");

            // if no short message, check for databinary

            if((SMSmessage == null) || (SMSmessage.length() == 0)){
              if(deliverSM.hasMessagePayload()){
                byte[] buf = deliverSM.getMessagePayload().getBuffer();
                SMSmessage = new String(buf);
              }
            }

            logger.debug("SMSGateway ("+gatewayID+") Received SMS Message: "+deliverSM.getShortMessage("UTF8") );
            logger.debug("SMSGateway ("+gatewayID+")  DestAddr: "+desAddr );
            logger.debug("SMSGateway ("+gatewayID+")  SourceAddr: "+sourceAddr );

            // get the listeners that need to be notified

            String[] listeners;
            // With no listeners registered, a single null entry still produces one event, just
            // without a CFC path set on it.
            int size = cfcListeners.size();
            if (size > 0) {

              synchronized (cfcListeners) {
                listeners = new String[size];
                cfcListeners.toArray(listeners);
              }
            }
            else {
              listeners = new String[1];
              listeners[0] = null;
            }

            // now loop over all the listeners so they get the message

            for (int i = 0; i < listeners.length; i++) {
              String path = listeners[i];

              // Each listener gets its own CFEvent and its own data table, so one listener
              // changing its event does not affect another's.
              CFEvent cfmsg = new CFEvent(gatewayID);
              cfmsg.setOriginatorID(sourceAddr);
              cfmsg.setCfcMethod(cfcEntryPoint);

              Hashtable event = new FastHashtable();
              event.put("MESSAGE", SMSmessage);
              event.put("sourceAddress",	sourceAddr);
              event.put("destAddress", desAddr );
              event.put("esmClass",esmClass  );
              event.put("protocolID", protocolID);
              event.put("priorityFlag",priority  );
              event.put("registeredDelivery",registeredDelivery);
              event.put("dataCoding",dataCoding  );
              event.put("messageLengh", messageLength);

              cfmsg.setData(event);
              cfmsg.setGatewayType("SMS");

              if (path != null) {
                cfmsg.setCfcPath(path);
              }

              boolean sent = gatewayService.addEvent(cfmsg);

              // A false return means the gateway service did not accept the event; it is logged
              // with the queue's current and maximum sizes and not retried.
              if (sent == false) {
                logger.error(RB.getString(this, "SMSGateway.cantAddToQueue",
                                          gatewayID,
                                          (path != null) ? path : "default",
                                          Integer.toString(gatewayService.getQueueSize()),
                                          Integer.toString(gatewayService.getMaxQueueSize())
                  ));

              }
            }
          }
        }
      }catch(Exception e){
        logger.error(RB.getString(this, "SMSGateway.incomingException",
                                  gatewayID, e),e);
      }
    }
  }

  //bind to remote server
  synchronized private boolean bind() {
    BindRequest request = null;
    BindResponse response = null;
    TCPIPConnection connection = null;
    logger.info(RB.getString(this, "SMSGateway.binding", gatewayID));

    boolean success = false;
    try {
      // An already bound gateway reports success without opening another session.
      if (bound == true) {
        logger.debug("SMSGateway ("+gatewayID+") Already bound, unbind first.");
        return true;
      }
      request = new BindTransciever();
      connection = new TCPIPConnection(ipAddress, port);
      // Applied before the session exists so reads on a dead socket stop after receiveTimeout
      // rather than blocking forever.
      connection.setReceiveTimeout(receiveTimeout);
      session = new Session(connection);
      session.enableStateChecking();

      // set values
      request.setSystemId(systemId);
      request.setPassword(password);
      request.setSystemType(systemType);
      request.setInterfaceVersion((byte)0x34);
      request.setAddressRange(addressRange);

      // receiver will listen for messages coming from smsc
      pduListener = new PDUEventListener(this, session, this);
      // send bind request
      logger.debug("SMSGateway ("+gatewayID +") Bind request "+request.debugString());

      response = session.bind(request, pduListener);
      logger.debug("SMSGateway ("+gatewayID+") Bind response " +response.debugString());

      int commandStatus = ((PDU)response).getCommandStatus();

      switch (commandStatus) {
      case 0: //No Error
        success = true;
        logger.info(RB.getString(this, "SMSGateway.bindOK", gatewayID));
        break;
      // These statuses, with the password and system id ones below, point at settings the server
      // will keep refusing, so each logs its reason and clears doRetry.
      case 83:
      case 1041:
        logger.error(RB.getString(this, "SMSGateway.badSystemType",
                                  gatewayID, systemType));
        doRetry = false;
        break;
      case 10:
        logger.error(RB.getString(this, "SMSGateway.badSourceAddr",
                                  gatewayID, addressRange.getAddressRange()));
        doRetry = false;
        break;
      case 5: // already bound
        logger.error(RB.getString(this, "SMSGateway.alreadyBound",
                                  gatewayID));
        doRetry = false;
        break;
      case 14:
        logger.error(RB.getString(this, "SMSGateway.badPassword", gatewayID));
        doRetry = false;
        break;
      case 15:
        logger.error(RB.getString(this, "SMSGateway.badSysID", gatewayID,
                                  systemId));
        doRetry = false;
        break;
      // Retrying stays enabled, but the flag makes start switch to fifteen attempts one minute
      // apart.
      case 257:
      case 1043:
        ESMEProhibitedRetry = true;
        doRetry = true;
        break;
      // Unknown statuses are logged in hex, so 13 appears as 0xd, and retries continue under the
      // normal limits.
      default:
        logger.info(RB.getString(this, "SMSGateway.bindFailed",
                                 gatewayID,
                                 "command status: 0x" +
                                 Integer.toString(commandStatus, 16)));
        doRetry = true;
        break;
      }

    } catch (Exception e) {
      logger.info(RB.getString(this, "SMSGateway.bindFailed",
                               gatewayID, e));
      logger.debug(e);
      success = false;
    }

    return success;
  }

  // Unbind from remote server
  synchronized private void unbind() {

    logger.info(RB.getString(this, "SMSGateway.unbind", gatewayID));
    try {
      if (bound == false) {
        logger.debug("SMSGateway (" + gatewayID + ") Not bound, cannot unbind.");
        return;
      }
      logger.debug("SMSGateway (" + gatewayID + ") Going to unbind.");
      session.unbind();
      bound = false;
      logger.info(RB.getString(this, "SMSGateway.unbindOK", gatewayID));
    }
    catch (Exception e) {
      bound = false;
      logger.info(RB.getString(this, "SMSGateway.unbindFailed",
                               gatewayID, e));
    }
  }

  /**
   * Loops until monitorShutdown: sleep pingInterval seconds, send an enquire-link, and wait up to
   * receiveTimeout for the reply. A missing reply, a non-zero status or any exception restarts the
   * gateway from this thread. An interrupt during the sleep only shortens the wait, leading to an
   * immediate ping.
   */
  private void monitor() {
    logger.debug("SMSGateway (" + gatewayID + ") Monitor thread starting");

    while (monitorShutdown == false) {
      try {
        Thread.sleep(this.pingInterval*1000);
      }
      catch (InterruptedException e) {
        // we don't do anything here if we wake up early
      }

      if (monitorShutdown) {
        // don't restart
      }
      else {
        try {
          logger.debug("SMSGateway (" + gatewayID +
                       ") Pinging the connection with EnquireLink...");

          EnquireLink request = new EnquireLink();
          // The sequence number must be fixed before the waiter is registered, since handleEvent
          // finds the waiter by that number.
          request.assignSequenceNumber();
          int sequenceNumber = request.getSequenceNumber();

          ResponseWaiter rw = new ResponseWaiter(sequenceNumber);
          Integer key = new Integer(sequenceNumber);
          waiterMap.put(key, rw);

          session.enquireLink(request);

          try {
            EnquireLinkResp r = (EnquireLinkResp)rw.getResponse(receiveTimeout);
            waiterMap.remove(key);
            if (r == null || r.getCommandStatus() != 0) {
              logger.info(RB.getString(this, "SMSGateway.pingRestart", gatewayID));
              // Runs stop, loadconfig and start on this thread; stop skips this thread, so the
              // loop resumes afterwards against the new session.
              restart();
            }

            logger.debug(RB.getString(this, "SMSGateway.pingOK", gatewayID));
          }
          catch (InterruptedException ex) {
            // this is expected, just roll through the loop
          }
        }
        catch (Exception ex) {
          logger.info(RB.getString(this, "SMSGateway.pingException",
                                   gatewayID, ex), ex);
          logger.info(RB.getString(this, "SMSGateway.restarting", gatewayID));
          restart();
        }
      }
    }

    logger.debug("SMSGateway (" + gatewayID +
                 ") Monitor thread exiting");
  }

  // this thread tries to redeliver any messages that may have
  // failed for transient reasons.
  private void lazyRetryThread() {
    logger.debug("SMSGateway (" + gatewayID +
                 ") Lazy Retry thread starting");

    while (lazyRetryShutdown == false) {
      try {
        logger.debug("SMSGateway (" + gatewayID +
                     ") Lazy Retry thread sleeping");

        // wake up every lazyRetryInterval seconds
        synchronized(lazyRetryQueue) {
          // wait releases the queue's lock while sleeping, so the timeout caps how long a pass
          // takes and a notify or an interrupt can end it early.
          lazyRetryQueue.wait(lazyRetryInterval*1000);
        }

      }
      catch (InterruptedException e) {
        // no need to do anything in particular if we wake up early
      }

      if ((lazyRetryShutdown == false) && (lazyRetryQueue.isEmpty() == false)) {

        // take a peek at the oldest message.  If its old enough,
        // deliver it.  If not, put it back in the queue

        CFEvent event = (CFEvent)lazyRetryQueue.dequeue();
        Object o = event.getData().get("timestamp");

        // Only events stamped by processResponse carry a Long timestamp; a dequeued event without
        // one is not put back, so it leaves the queue.
        if ((o != null) && (o instanceof Long)) {
          long ts = ((Long)o).longValue();
          long diff = System.currentTimeMillis() - ts;
          if (diff > lazyRetryInterval*1000) {
            logger.debug("SMSGateway (" + gatewayID +
                         ") Lazy Retry thread delivering message");
            // The event keeps its added timestamp key, which is not among the send options, so the
            // rebuilt request ignores it.
            this.outgoingMessage(event); // deliver the message
          }
          else {
            lazyRetryQueue.enqueue(
              event); // put message back, it's too young
          }
        }
      }
    }

    logger.debug("SMSGateway (" + gatewayID +
                 ") Lazy Retry thread exiting");
  }

  /**
   * Called with the originating event after a synchronous send, or with null by the listener for
   * unmatched responses. Success or a non-response returns at once; otherwise it builds log text
   * and acts on a few statuses. The message shown is cut to twenty characters plus "...", so a
   * 25-character text is logged as its first 20 characters followed by "...".
   */
  private void processResponse(Response response, CFEvent event) {
    if (response.isResponse() == false) {
      return;
    }

    int commandStatus = ((PDU)response).getCommandStatus();

    if (commandStatus == 0) { //No Error
      return;
    }

    String dest = "unavailable";
    String message = "";

    if (event != null) {
      if (response instanceof SubmitMultiSMResp) {
        // The destination list is joined with a comma after each entry, so two addresses log as
        // "a,b,".
        dest = "";
        List addrs = (List)event.getData().get("destAddresses");
        for (int i = 0; i < addrs.size(); i++) {
          dest = dest + (String)addrs.get(i);
          dest = dest + ",";
        }
      }
      else {
        // For data events this gives the destAddress value, but they carry no shortMessage, so
        // their log shows "[no message]".
        dest = (String)event.getData().get("destAddress");
      }
      message = (String)event.getData().get("shortMessage");
      if ((message != null) && (message.length() > 20)) {
        message = message.substring(0, 20) + "...";
      }
      else if (message == null) {
        message = "[no message]";
      }
    }

    switch (commandStatus) {
    case 11:
      logger.error(RB.getString(this, "SMSGateway.destInvalid",
                                gatewayID, dest, message));
      break;
    case 21:
      logger.error(RB.getString(this, "SMSGateway.serviceInvalid",
                                gatewayID, dest, message));
      break;
    case 69:
      logger.error(RB.getString(this, "SMSGateway.submitFailed",
                                gatewayID, dest, message));

      if (event != null) {
        Map data = event.getData();
        // The timestamp is added whether or not transient-retry is on; it is what the retry thread
        // later uses to decide whether the event is old enough to resend.
        data.put("timestamp", new Long(System.currentTimeMillis()));

        if (transientRetry == true) {
          // queue for lazy retry later
          lazyRetryQueue.enqueue(event);
        }
      }
      break;
    case 88:
      logger.error(RB.getString(this, "SMSGateway.throttle",
                                gatewayID, dest, message));

      // Only the flag is raised here; the slowdown takes effect at the next throttle call, which
      // waits backoffTime and halves the rate.
      this.throttle = true; // slow down incoming rates
      break;
    case 256:
      logger.error(RB.getString(this, "SMSGateway.serviceUnauth",
                                gatewayID, dest, message));
      break;
    case 258:
    case 1040:
      logger.error(RB.getString(this, "SMSGateway.serviceTypeUnvail",
                                gatewayID, dest, message));

      // With a null event, as in asynchronous mode, a transient failure is logged but nothing can
      // be queued for retry.
      if (event != null) {
        Map data = event.getData();
        data.put("timestamp", new Long(System.currentTimeMillis()));

        // queue for lazy retry later
        if (transientRetry == true) {
          lazyRetryQueue.enqueue(event);
        }
      }
      break;
    case 259:
    case 1042:
      logger.error(RB.getString(this, "SMSGateway.serviceDenied",
                                gatewayID, dest, message));
      break;
    default:
      logger.error(RB.getString(this, "SMSGateway.unknownError",
                                gatewayID, dest, message,
                                Integer.toString(commandStatus, 16)));
      break;
    }
  }

  /**
   * Maps event data keys, matched case-sensitively exactly as written, to switch indexes shared by
   * submit, submitMulti and data. Each method honours only the indexes its request type supports;
   * any other key falls to the default branch and is skipped without a log entry.
   */
  private static FastHashtable submitOptions = new FastHashtable();
  private static FastHashtable data_options;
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
     submitOptions.put("priorityFlag", new Integer(19));
     submitOptions.put("PrivacyIndicator", new Integer(20));
     submitOptions.put("protocolId", new Integer(21));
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

     // data_sm accepts the submit options plus its own
     data_options = new FastHashtable();
     // Copied rather than shared, so data_options holds indexes 0 to 37 plus its own 50 to 60 and
     // changes here never reach submitOptions.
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
   * Checks for shortMessage or MessagePayload, builds the source from event values or defaults,
   * requires destAddress, applies the developer check, copies options and sends. Each validation
   * failure logs an error and returns an empty string, so the caller cannot tell it from an
   * asynchronous send.
   */
  private String submit
          (CFEvent event)
          throws Exception {

    logger.debug("SMSGateway ("+ gatewayID +") SMS submit");
    try {
      String ret = "";
      // get all data
      Map cfmsg = event.getData();

      SubmitSM request = new SubmitSM();
      request.assignSequenceNumber(true);

      String shortMessage = (String) cfmsg.get("shortMessage");

      // The payload key here is MessagePayload with a capital M, matching submitOptions; data
      // reads messagePayload in lower case instead.
      if (shortMessage == null && cfmsg.get("MessagePayload") == null) {
        logger.error(RB.getString(this, "SMSGateway.missingShortMessage",
                                  gatewayID));
        return ret;
      }

      // Event values for numeric settings must be decimal strings; a non-String value fails the
      // cast, and bad text throws NumberFormatException, both reaching outgoingMessage's general
      // catch.
      byte ton = getByteSetting
                 (cfmsg, "sourceAddress_ton", default_srcAdd_ton);
      byte npi = getByteSetting
                 (cfmsg, "sourceAddress_npi", default_srcAdd_npi);
      String address = getStringSetting
                       (cfmsg, "sourceAddress", default_srcAddr);

      Address sourceAddress = new Address();
      setAddressParameter("sourceAddress", sourceAddress, ton, npi, address);

      ton = getByteSetting
            (cfmsg, "destAddress_ton", default_destAdd_ton);
      npi = getByteSetting
            (cfmsg, "destAddress_npi", default_destAdd_npi);
      address = (String) cfmsg.get("destAddress");
      if (address == null) {
        logger.error(RB.getString(this, "SMSGateway.missingDestAddress",
                                  gatewayID));
        return ret;
      }
      Address destAddress = new Address();
      setAddressParameter("destAddress", destAddress, ton, npi, address);

      request.setSourceAddr(sourceAddress);
      request.setDestAddr(destAddress);


      // Runs before the short message is set, so a send refused under the developer licence
      // returns an empty string without building the rest of the request.
      if ( checkDeveloperLimitation(sourceAddress,destAddress) ){
      	return ret;
      }

      if (shortMessage != null) {
        request.setShortMessage(shortMessage, "UTF8");
      }

      // now process all remaining options
      Iterator it = cfmsg.keySet().iterator();

      // Every key of the event data passes through here; keys such as command, shortMessage and
      // destAddress are not options and are skipped when they have no index.
      while (it.hasNext()) {
        String key = (String)it.next();
        Integer index = (Integer)submitOptions.get(key);

        if (index == null) {
          continue; // option is not this submit's
        }

        boolean boolval = false;
        byte byteval = 0;
        short shortval = 0;
        Object o = null;
        ByteBuffer bbuf = null;

        switch (index.intValue()) {
        case 0:
          boolval = getBooleanSetting(cfmsg, key, false);
          request.setAlertOnMsgDelivery(boolval);
          break;
        case 1:
          // Options of this kind must be byte arrays in the event; any other type fails the cast
          // and aborts the whole send.
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setCallbackNum(bbuf);
          break;
        case 2:
          o = cfmsg.get(key);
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
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setDestSubaddress(bbuf);
          break;
        case 8:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setDisplayTime(byteval);
          break;
        case 9:
          byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);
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
          o = cfmsg.get(key);
          if ((o != null) && (o instanceof byte[])) {
            bbuf = new ByteBuffer((byte[])o);
            request.setMessagePayload(bbuf);
          }
          else {
            logger.error(RB.getString(this, "SMSGateway.badMessagePayload",
                                      gatewayID, "submit"));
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
        case 19:
          byte priorityFlag = getByteSetting(cfmsg, "priorityFlag", (byte)0);
          request.setPriorityFlag(priorityFlag);
          break;
        case 20:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setPrivacyIndicator(byteval);
          break;
        case 21:
          byte protocolId = getByteSetting(cfmsg, "protocolId", (byte)0);
          request.setProtocolId(protocolId);
          break;
        case 22:
          byte registeredDelivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0);
          request.setRegisteredDelivery(registeredDelivery);
          break;
        case 23:
          byte replaceIfPresentFlag = getByteSetting(cfmsg, "replaceIfPresent", default_replaceIfPresentFlag);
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
          String scheduleDeliveryTime = getStringSetting(cfmsg, "scheduleDeliveryTime", "");
          request.setScheduleDeliveryTime(scheduleDeliveryTime);
          break;
        case 29:
          String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);
          request.setServiceType(serviceType);
          break;
        case 30:
          byte smDefaultMsgId = getByteSetting(cfmsg, "smDefaultMsgId", default_smDefaultMsgId);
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
          o = cfmsg.get(key);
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
          String validityPeriod = getStringSetting(cfmsg, "validityPeriod", "");
          request.setValidityPeriod(validityPeriod);
          break;
        default: // ignore
          break;
        }
      }

      logger.debug("SMSGateway ("+gatewayID+") Submit request "+request.debugString());

      // Returns an empty string at once; the response later reaches processResponse through the
      // listener without the event, so transient failures cannot be queued for retry.
      if (!synchronous) {
        session.submit(request);
      }
      else {
        // synchronous send
        int sequenceNumber = request.getSequenceNumber();
        ResponseWaiter w = new ResponseWaiter(sequenceNumber);

        Integer key = new Integer(sequenceNumber);
        waiterMap.put(key, w);

        session.submit(request);

        // A null result means receiveTimeout passed with no response; the empty id is returned and
        // processResponse is skipped.
        SubmitSMResp resp = (SubmitSMResp)w.getResponse(receiveTimeout);
        if (resp != null) {
          ret = resp.getMessageId();

          try {
            // Hex ids are returned in decimal, so "1A2F" becomes "6703". Ids that are not hex, or
            // exceed the int range such as "FFFFFFFF", fail to parse and are returned as sent.
            Integer x = Integer.valueOf(ret, 16);
            ret = x.toString();
          }
          catch (NumberFormatException ex) {
            // message id wasn't in hex.  Just use the value as sent by
            // the smsc
          }

          processResponse(resp, event);
        }

        waiterMap.remove(key);
      }

      return ret;
    }
    catch (Exception e) {
      throw e;
    }

  }

 /**
  * Works like submit but reads destAddresses as a List of strings, wrapping each with the default
  * destination type of number and numbering plan; per-event destAddress_ton and destAddress_npi
  * are not consulted here. The developer check runs for each destination after it is added, so the
  * first refused destination cancels the whole message.
  */
 private String submitMulti(CFEvent event) throws Exception {

    logger.debug("SMSGateway ("+ gatewayID +") SMS submitMulti");

    try {
      String ret = "";
      // get all data
      Map cfmsg = event.getData();

      SubmitMultiSM request = new SubmitMultiSM();
      request.assignSequenceNumber(true);

      String shortMessage = (String) cfmsg.get("shortMessage");

      if (shortMessage == null && cfmsg.get("MessagePayload") == null) {
        logger.error(RB.getString(this, "SMSGateway.missingMulitMessage",
                                  gatewayID));
        return ret;
      }

      if (shortMessage != null) {
        request.setShortMessage(shortMessage, "UTF8");
      }

      byte ton = getByteSetting
                 (cfmsg, "sourceAddress_ton", default_srcAdd_ton);
      byte npi = getByteSetting
                 (cfmsg, "sourceAddress_npi", default_srcAdd_npi);
      String address = getStringSetting
                       (cfmsg, "sourceAddress", default_srcAddr);

      Address sourceAddress = new Address();
      setAddressParameter("sourceAddress", sourceAddress, ton, npi, address);

      request.setSourceAddr(sourceAddress);

      Object o = cfmsg.get("destAddresses");

      // A missing or non-List value is logged and nothing is sent.
      if ((o == null) || (o instanceof List == false)) {
        logger.error(RB.getString(this, "SMSGateway.badDestAddresses",
                                  gatewayID));
        return ret;
      }

      DestinationAddress destAddress;
      List dests = (List)o;
      ListIterator it = dests.listIterator();

      while ((it != null) && (it.hasNext())) {
        try {
          destAddress = new DestinationAddress(default_destAdd_ton,
                                               default_destAdd_npi,
                                               (String)it.next());
        }
        catch (WrongLengthOfStringException e) {
          // An address of the wrong length becomes a ServiceRuntimeException, which
          // outgoingMessage logs without saving the message for network retry.
          throw new ServiceRuntimeException
                (RB.getString(this, "SMSGateway.badParam", gatewayID, "destAddresses"), e);
        }
        request.addDestAddress(destAddress);


        if ( checkDeveloperLimitation(sourceAddress,destAddress) ){
        	return ret;
        }

      }

      // now process all remaining options
      Iterator mapIt = cfmsg.keySet().iterator();

      while (mapIt.hasNext()) {
        String key = (String)mapIt.next();
        // The same option table as submit, but the switch below has no case for indexes 10, 11,
        // 14, 17, 35 or 36, so those keys are ignored for multi-destination sends.
        Integer index = (Integer)submitOptions.get(key);

        if (index == null) {
          continue; // option is not this submit's
        }

        boolean boolval = false;
        byte byteval = 0;
        short shortval = 0;
        ByteBuffer bbuf = null;

        switch (index.intValue()) {
        case 0:
          boolval = getBooleanSetting(cfmsg, key, false);
          request.setAlertOnMsgDelivery(boolval);
          break;
        case 1:
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setCallbackNum(bbuf);
          break;
        case 2:
          o = cfmsg.get(key);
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
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setDestSubaddress(bbuf);
          break;
        case 8:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setDisplayTime(byteval);
          break;
        case 9:
          byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);
          request.setEsmClass(esmClass);
          break;
        case 12:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setLanguageIndicator(byteval);
          break;
        case 13:
          o = cfmsg.get(key);
          if ((o != null) && (o instanceof byte[])) {
            bbuf = new ByteBuffer((byte[])o);
            request.setMessagePayload(bbuf);
          }
          else {
            logger.error(RB.getString(this, "SMSGateway.badMessagePayload",
                                      gatewayID, "submitMulti"));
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
        case 19:
          byte priorityFlag = getByteSetting(cfmsg, "priorityFlag", (byte)0);
          request.setPriorityFlag(priorityFlag);
          break;
        case 20:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setPrivacyIndicator(byteval);
          break;
        case 21:
          byte protocolId = getByteSetting(cfmsg, "protocolId", (byte)0);
          request.setProtocolId(protocolId);
          break;
        case 22:
          byte registeredDelivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0);
          request.setRegisteredDelivery(registeredDelivery);
          break;
        case 23:
          byte replaceIfPresentFlag = getByteSetting(cfmsg, "replaceIfPresent", default_replaceIfPresentFlag);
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
          String scheduleDeliveryTime = getStringSetting(cfmsg, "scheduleDeliveryTime", "");
          request.setScheduleDeliveryTime(scheduleDeliveryTime);
          break;
        case 29:
          String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);
          request.setServiceType(serviceType);
          break;
        case 30:
          byte smDefaultMsgId = getByteSetting(cfmsg, "smDefaultMsgId", default_smDefaultMsgId);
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
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setSourceSubaddress(bbuf);
          break;
        case 34:
          shortval = getShortSetting(cfmsg, key, (short)0);
          request.setUserMessageReference(shortval);
          break;
        case 37:
          String validityPeriod = getStringSetting(cfmsg, "validityPeriod", "");
          request.setValidityPeriod(validityPeriod);
          break;
        default: // ignore
          break;
        }
      }

      logger.debug("SMSGateway ("+gatewayID+") Submit Multi request "+request.debugString());

      if (!synchronous) {
        session.submitMulti(request);
      }
      else {
        // synchronous send
        int sequenceNumber = request.getSequenceNumber();
        ResponseWaiter w = new ResponseWaiter(sequenceNumber);

        Integer key = new Integer(sequenceNumber);
        waiterMap.put(key, w);

        session.submitMulti(request);

        SubmitMultiSMResp resp = (SubmitMultiSMResp)w.getResponse(receiveTimeout);
        // The waiter is removed before the response is examined, so an error in processResponse
        // cannot leave it in the map.
        waiterMap.remove(key);
        if (resp != null) {
          ret = resp.getMessageId();

          try {
            Integer x = Integer.valueOf(ret, 16);
            ret = x.toString();
          }
          catch (NumberFormatException ex) {
            // message id wasn't in hex.  Just use the value as sent by
            // the smsc
          }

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
  * Sends a data request whose body must be the byte array under the lower-case messagePayload key;
  * shortMessage is not used. Options come from data_options, so the extra keys with indexes 50 to
  * 60 are honoured here.
  */
 private String data(CFEvent event) throws Exception {

    try {
      String ret = "";
      DataSM request = new DataSM();
      request.assignSequenceNumber(true);

      Object o;
      byte[] b;

      // get all data
      Map cfmsg = event.getData();
      o = cfmsg.get("messagePayload");
      if ((o != null) && (o instanceof byte[])) {
        b = (byte[])o;
        request.setMessagePayload(new ByteBuffer(b));
      }
      else {
        logger.error(RB.getString(this, "SMSGateway.badMessagePayload", gatewayID, "data"));
        return ret;
      }

      byte ton = getByteSetting
                 (cfmsg, "sourceAddress_ton", default_srcAdd_ton);
      byte npi = getByteSetting
                 (cfmsg, "sourceAddress_npi", default_srcAdd_npi);
      String address = getStringSetting
                       (cfmsg, "sourceAddress", default_srcAddr);

      Address sourceAddress = new Address();
      setAddressParameter("sourceAddress", sourceAddress, ton, npi, address);
      request.setSourceAddr(sourceAddress);

      ton = getByteSetting
            (cfmsg, "destAddress_ton", default_destAdd_ton);
      npi = getByteSetting
            (cfmsg, "destAddress_npi", default_destAdd_npi);
      address = (String) cfmsg.get("destAddress");
      if (address == null) {
        logger.error(RB.getString(this, "SMSGateway.missingDataDest", gatewayID));
        return ret;
      }
      Address destAddress = new Address();
      setAddressParameter("destAddress", destAddress, ton, npi, address);
      request.setDestAddr(destAddress);


      if ( checkDeveloperLimitation(sourceAddress,destAddress) ){
      	return ret;
      }

      // now process all remaining options
      Iterator it = cfmsg.keySet().iterator();

      while (it.hasNext()) {
        String key = (String)it.next();
        Integer index = (Integer)data_options.get(key);

        if (index == null) {
          continue; // option is not this call's
        }

        boolean boolval = false;
        byte byteval = 0;
        short shortval = 0;
        ByteBuffer bbuf = null;

        switch (index.intValue()) {
        case 0:
          boolval = getBooleanSetting(cfmsg, key, false);
          request.setAlertOnMsgDelivery(boolval);
          break;
        case 1:
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setCallbackNum(bbuf);
          break;
        case 2:
          o = cfmsg.get(key);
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
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setDestSubaddress(bbuf);
          break;
        case 8:
          byteval = getByteSetting(cfmsg, key, (byte)0);
          request.setDisplayTime(byteval);
          break;
        case 9:
          byte esmClass = getByteSetting(cfmsg, "esmClass", (byte)0);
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
        case 22:
          byte registeredDelivery = getByteSetting(cfmsg, "registeredDelivery", (byte)0);
          request.setRegisteredDelivery(registeredDelivery);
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
          String serviceType = getStringSetting(cfmsg, "serviceType", default_serviceType);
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
          o = cfmsg.get(key);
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
          o = cfmsg.get(key);
          bbuf = new ByteBuffer((byte[])o);
          request.setNetworkErrorCode(bbuf);
          break;
        case 55:
          // QosTimeToLive is parsed as a decimal int string; a missing or non-numeric value throws
          // NumberFormatException and aborts the send.
          int x = Integer.parseInt((String)cfmsg.get(key));
          request.setQosTimeToLive(x);
          break;
        case 56:
          String rcptID = getStringSetting(cfmsg, key, "");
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
        default: // ignore
          break;
        }
      }

      logger.debug("SMSGateway ("+gatewayID+") Data request "+request.debugString());

      if (!synchronous) {
        session.data(request);
      }
      else {
        // synchronous send
        int sequenceNumber = request.getSequenceNumber();
        ResponseWaiter w = new ResponseWaiter(sequenceNumber);

        Integer key = new Integer(sequenceNumber);
        waiterMap.put(key, w);

        session.data(request);

        DataSMResp resp = (DataSMResp)w.getResponse(receiveTimeout);
        waiterMap.remove(key);
        if (resp != null) {
          ret = resp.getMessageId();

          try {
            Integer x = Integer.valueOf(ret, 16);
            ret = x.toString();
          }
          catch (NumberFormatException ex) {
            // message id wasn't in hex.  Just use the value as sent by
            // the smsc
          }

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
   * Parses every setting into fields. A numeric key with bad text throws NumberFormatException,
   * and an over-long address or address range throws ServiceRuntimeException, so the gateway
   * cannot start with such values.
   */
  private void loadProperties() {
    cfcEntryPoint = properties.getProperty("cfc-method", cfcEntryPoint);

    ipAddress = properties.getProperty("ip-address");
    port = getIntProperty("port", port);
    systemId = properties.getProperty("system-id");
    password = properties.getProperty("password");
    // Unlike most settings this one defaults to sixty rather than its current value.
    pingInterval = (long)getIntProperty("ping-interval", ONE_MINUTE);

    // get message retry related properties
    retryInterval = getIntProperty("retry-interval", retryInterval);
    maxRestart = getIntProperty("retries", maxRestart);

    // get the message rate

    messageRate = DEFAULT_MESSAGE_RATE;
    String rate = properties.getProperty("message-rate");
    if (rate != null) {
      float r = Float.parseFloat(rate);
      if (r > 0) {
        messageRate = r;
      }
    }

    networkRetry = getBooleanSetting(properties, "network-retry",
                                     networkRetry);
    transientRetry = getBooleanSetting(properties, "transient-retry",
                                       transientRetry);

    // get synchronous / asynchronous mode
    String mode = properties.getProperty("mode", "synchronous");
    // Only the value asynchronous, in any case, clears the flag; any other mode value leaves it
    // unchanged.
    if (mode.equalsIgnoreCase("asynchronous")) {
      synchronous = false;
    }


    // Addr-npi (Num Plan Indicator) and addr-ton (Type of Number) for LocalESME’s bind
    byte ton = getByteProperty("addr-ton", addressRange.getTon());
    byte npi = getByteProperty("addr-npi", addressRange.getNpi());

    String addr = properties.getProperty("address-range",
                                         addressRange.getAddressRange());

    // set the address range for the gateway's bind
    addressRange.setTon(ton);
    addressRange.setNpi(npi);

    try {
      addressRange.setAddressRange(addr);
    }
    catch (WrongLengthOfStringException e) {
      throw new ServiceRuntimeException(
        RB.getString(this, "SMSGateway.badLength", gatewayID), e);
    }

    // set defaults for source and destination addresses

    default_srcAdd_ton = getByteProperty("source-ton", default_srcAdd_ton); //ton
    default_srcAdd_npi = getByteProperty("source-npi", default_srcAdd_npi); //npi
    default_srcAddr = properties.getProperty("source-address", "");

    // The Address built here is thrown away; it only makes an over-long default fail at load time
    // instead of at the first send.
    setAddressParameter("source-address", new Address(), default_srcAdd_ton,
                        default_srcAdd_npi, default_srcAddr);

    default_destAdd_ton = getByteProperty("destination-ton",
                                          default_destAdd_ton); //ton
    default_destAdd_npi = getByteProperty("destination-npi",
                                          default_destAdd_npi); //npi
    default_destAddr = properties.getProperty("destination-address", "");

    setAddressParameter("destination-address", new Address(),
                        default_destAdd_ton, default_destAdd_npi,
                        default_destAddr);

    // get rest of defaults.

    default_serviceType = properties.getProperty("service-type",
                                                 default_serviceType);

    systemType = properties.getProperty("system-type", systemType);

    // receive timeout.  The purpose of this is to detect dead connections
    // where blocking reads on dead sockets hang forever.  If messages
    // are expected to have long pauses between them, the timeout should
    // be correspondingly long.

    int rcvTimeout;
    if (receiveTimeout == -1) {
      rcvTimeout = -1;
    }
    else {
      rcvTimeout = (int)receiveTimeout / 1000;
    }
    rcvTimeout = getIntProperty("receive-timeout", rcvTimeout);
    if (rcvTimeout == -1) {
      receiveTimeout = -1;
    }
    else {
      receiveTimeout = rcvTimeout * 1000;
    }
  }

  /**
   * The default is turned into text and parsed back, so the default always parses, while a bad
   * value in the file throws NumberFormatException.
   */
  private byte getByteProperty(String propName,
                               byte defaultValue) {
    return Byte.parseByte(properties.getProperty(propName,
      Byte.toString(defaultValue)));
  }

  private int getIntProperty(String propName,
                             int defaultValue) {
    return Integer.parseInt(properties.getProperty(propName,
      Integer.toString(defaultValue)));
  }

  /**
   * Converts an over-long address into a ServiceRuntimeException naming descr, the exception type
   * outgoingMessage logs without queueing the message for network retry.
   */
  private void setAddressParameter(String descr,
                                   Address address,
                                   byte ton,
                                   byte npi,
                                   String addr) {

    address.setTon(ton);
    address.setNpi(npi);

    try {
      address.setAddress(addr);
    }
    catch (WrongLengthOfStringException e) {
      throw new ServiceRuntimeException(
        RB.getString(this, "SMSGateway.badParam", gatewayID, descr), e);
    }
  }

  /**
   * Returns def only when the key is absent; a present value must be a String or the cast throws
   * ClassCastException.
   */
  private String getStringSetting
         (Map props,
          String setting,
          String def) {
    String value = (String) props.get(setting);
    if (value == null) {
      value = def;
    }
    return value;
  }

  /**
   * Parses decimal text in the byte range of -128 to 127, so "200" throws NumberFormatException
   * rather than wrapping around.
   */
  private byte getByteSetting
         (Map props,
          String setting,
          byte def) {
    byte ret = def;
    String value = (String) props.get(setting);
    if (value != null) {
      ret = Byte.parseByte(value);
    }
    return ret;
  }

  /**
   * Parses decimal text in the range -32768 to 32767; larger values throw NumberFormatException.
   */
  private short getShortSetting
         (Map props,
          String setting,
          short def) {
    short ret = def;
    String value = (String) props.get(setting);
    if (value != null) {
      ret = Short.parseShort(value);
    }
    return ret;
  }

  /**
   * Also called with the Properties object, which is a Map. A present value counts as true only
   * for "true" or "yes" in any case or exactly "1"; any other present value gives false, not def,
   * so "no" with def true yields false.
   */
  private boolean getBooleanSetting
         (Map props,
          String setting,
          boolean def) {
    boolean ret = def;
    String value = (String) props.get(setting);
    if (value != null) {
      if ((value.equalsIgnoreCase("true")) ||
          value.equalsIgnoreCase("yes") ||
          value.equals("1")) {
        ret = true;
      }
    }
    return ret;
  }

  // this method is used to handle messages that are already in the queue
  // when throttling is required.  Without serialization, reducing the rate
  // of new messages won't slow down those waiting for processing.
  private synchronized void throttle() {
    // loadProperties never stores a rate of zero or less, but this guard keeps the division below
    // from ever using one.
    if (messageRate <= 0) {
      return;
    }

    try {
      long minDelay = Math.round(1000/messageRate);
      if (throttle == true) {
        minDelay = backoffTime * 1000;
      }

      long now = System.currentTimeMillis();
      long diff = now - lastMessage;
      if (diff < minDelay) {
        long millis = minDelay - diff;
        Thread.sleep(millis);

        // The flag is cleared and the rate halved only when a sleep actually happened; if the last
        // send was already 15 s or more ago, the flag stays set for the next call.
        if (throttle == true) {
          throttle = false;
          messageRate = messageRate/2;
        }
      }
    }
    catch (InterruptedException ex) {
      // do nothing
    }

    // Updated even after an interrupted sleep, so the next call measures its gap from this send.
    lastMessage = System.currentTimeMillis();
  }

 // With a developer license each source address may only send to one
 // destination; returns true if the message should be ignored.
 private boolean checkDeveloperLimitation(ByteData source,
                                          ByteData destination) {
 	// Applies only under a developer licence, and uses the static map shared by all gateways.
 	// Example: A to B is recorded first; later A to B passes, A to C is refused and logged, and D
 	// to E is recorded as D's pair. When the map is empty and the destination equals the source,
 	// nothing is recorded. Addresses are compared with equals.
 	boolean bIgnoreEvent = false;
 	if ( ServiceFactory.getLicenseService().isDeveloper() ){
 		if ( DeveloperVersionUserList.isEmpty() ){
 			if (!(destination.equals(source))){
 				DeveloperVersionUserList.put(
 						source, destination);
 			}
 		}
 		else{
 			ByteData s = (ByteData)DeveloperVersionUserList.get(source);
 			if ( (s != null) && !(s.equals(destination)) ){
 				logger.info(RB.getString(this, "SMSGateway.DeveloperLicense", source.debugString(), s.debugString(), destination.debugString()));
 				bIgnoreEvent = true;
 			}
 			else if ( s == null){
 				DeveloperVersionUserList.put(source, destination);
 			}
 		}
 	}
 	return bIgnoreEvent;
 }

  // inner class used to handle synchronous responses
  protected class ResponseWaiter {

    private int seq = 0;
    private Response result = null;
    private boolean ready = false;

    public ResponseWaiter(int sequenceNum) {
      seq = sequenceNum;
    }

    /**
     * Waits at most timeout milliseconds; a timeout of 0 or less (receive-timeout -1) waits
     * forever. Returns null if no matching response arrived
     * in time, so callers must treat null as a timeout.
     */
    public synchronized Response getResponse(long timeout)
        throws InterruptedException {
      // Because the waiter is registered before the request is sent, the response may already be
      // stored; checking ready first avoids waiting for a notify that has already happened.
      if (ready != true) {
        wait(timeout < 0 ? 0 : timeout);
      }

      return result;
    }

    public synchronized void setResponse(Response r) {
      // check seq number, might have got a request
      if (r.getSequenceNumber() != seq) {
        return;
      }

      result = r;
      ready = true;
      // Wakes the one thread blocked in getResponse for this waiter.
      notify();
    }
  }

  /**
   * Receives every PDU the session reads after bind. Requests go to incomingMessage; responses are
   * matched by sequence number against waiterMap to wake a synchronous sender; certain unmatched
   * send responses go to processResponse without an event, and anything else is logged. Both owner
   * and gw refer to the gateway that created it.
   */
  private static class PDUEventListener
      extends SmppObject
      implements ServerPDUEventListener {

    Session session;
    Queue requestEvents;
    SMSGateway gw;
    private final SMSGateway owner;

    public PDUEventListener(SMSGateway owner, Session session, SMSGateway gw) {
      this.owner = owner;
      requestEvents = new Queue();
      this.gw = null;
      this.session = session;
      this.gw = gw;
    }

    public void handleEvent(ServerPDUEvent event) {
      PDU pdu = ((ReceivedPDUEvent)event).getPDU();

      // Requests are handled inline inside handleEvent, including any restart an unbind triggers.
      if (pdu.isRequest()) {
        owner.logger.debug("SMSGateway (" + owner.gatewayID +
                     ") async request received, enqueuing " +
                     pdu.debugString());
        gw.incomingMessage(pdu);
      }
      else if (pdu.isResponse()) {
        // check if its a sync response waiting for us
        Object o = owner.waiterMap.get(new Integer(pdu.getSequenceNumber()));

        if (o != null) {
          ResponseWaiter rw = (ResponseWaiter)o;
          rw.setResponse((Response)pdu);
        }
        else {
          // in asynchronous mode, response PDUs can arrive at any time from
          // any thread.
          if ((owner.synchronous == false) && (pdu instanceof SubmitSMResp) ||
              (pdu instanceof SubmitMultiSMResp) ||
              (pdu instanceof DataSMResp)) {
            gw.processResponse((Response)pdu, null);
          }
          else {
            owner.logger.debug("SMSGateway (" + owner.gatewayID +
                         ") async response received " +
                         pdu.debugString());
          }
        }
      }
      else {
        // no new session requests
        owner.logger.info(RB.getString(this, "SMSGateway.unknownPDU",
                                 owner.gatewayID, pdu.debugString()));
      }
    }
  }
}
