/*
 * Connects ColdFusion event gateway messages with Flex messaging, either in-process through the
 * Flex MessageBroker or across processes over RMI. A properties file read by readConfig picks the
 * mode: a "host" property switches to RMI mode. In that mode startGateway starts an RMI registry
 * and binds a FlexToCFProxyServer built around this gateway, and each outgoing send looks up a
 * CFToFlexProxy for its destination. Two converters map CFEvent data to AsyncMessage and back,
 * using the thread's RemotingContext to decide whether bodies and headers are translated.
 * verifyHost checks a caller's address against the configured allowedIPs or, without that list,
 * against the local host.
 */
package coldfusion.eventgateway.flex;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GenericGateway;
import coldfusion.eventgateway.Logger;
import coldfusion.eventgateway.flex.rmi.CFToFlexProxy;
import coldfusion.eventgateway.flex.rmi.FlexToCFProxyServer;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.flash.messaging.io.amf.Translator.CFASDeserializer;
import coldfusion.flash.messaging.io.amf.Translator.CFASSerializer;
import coldfusion.flex.CFEventGatewayAdapter;
import coldfusion.flex.rmi.DataServicesRMIRegistry;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceException;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.UUIDUtils;

import flex.messaging.Destination;
import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.services.Service;
import flex.messaging.services.ServiceAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class FlexMessagingGateway extends GenericGateway implements Gateway {

  private static final String LOG = "flexmessaginggateway";
  private String config;
  /**
   * readConfig overwrites this with the file's "host" property, which may be null, whenever a
   * config file is given.
   */
  private String host = "localhost";
  private String destination;
  private Logger log;
  private Properties configProperties;
  /**
   * Null means no list is configured, so verifyHost accepts only callers on this machine's own
   * address.
   */
  private String[] allowedIPs = null;
  private int rmiport = DataServicesRMIRegistry.getDefaultPort();
  /**
   * Set by registerServer and used by stopGateway to remove the binding.
   */
  private String myLocation;
  /**
   * Stays true unless the config file has a "host" property.
   */
  private boolean localFlex = true;

  /**
   * Reading the config here makes an unreadable file fail construction with a ServiceException.
   */
  public FlexMessagingGateway(String gatewayID, String conf) throws ServiceException {
    super(gatewayID);
    config = conf;
    log = getGatewayServices().getLogger(LOG);
    readConfig();
  } 

  /**
   * overrided method from GenericGateway 
   */
  protected void startGateway() throws Exception {
    status = STARTING;
    // Reading the config again means edits to the properties file take effect on the next start.
    readConfig();
    if (!localFlex) {
      DataServicesRMIRegistry.startRegistry();
      registerServer();
    }
    status = RUNNING;
  }

  private void registerServer () throws Exception {
    try{
      FlexToCFProxyServer proxy = new FlexToCFProxyServer(this);
      // For example, with port 1099 and gateway ID gw1 the name is
      // //localhost:1099/cfeventgateway/gw1.
      myLocation = "//localhost:" + rmiport + "/" + "cfeventgateway/" + getGatewayID();
      // rebind replaces any existing binding under this name, so calling this again after
      // findFlexProxy restarts the registry does not fail.
      Naming.rebind (myLocation, proxy);
    }catch(Exception e){
      log.error("Gateway " + getGatewayID() + ": Problem registering RMI proxy: " + e.toString(),e);
      status = FAILED;
      throw e;
    }
  }
  
  /**
   * overrided method from GenericGateway 
   */
  protected void stopGateway() throws Exception {
    if (!localFlex) {
      try{
        // An unbind failure is only logged at debug level, and the status still becomes STOPPED.
        Naming.unbind(myLocation);
      }catch (Exception e) {
        log.debug("Gateway " + getGatewayID() + ": Problem unbinding: " + e.toString(),e);
      }
    }
    status = STOPPED;
  }

  /**
   * implements abstract method from GenericGateway 
   */
  public String outgoingMessage(CFEvent cfmsg){
    // RMI mode reports failures as a "FALSE: ..." string, while local mode lets its exceptions
    // reach the caller.
    String ret = "TRUE";
    log.debug("+++++++++++++++Entering outgoingMessage+++++++++++++++++=");
    // A destination from the config file takes precedence, and a non-String "destination" in the
    // event data is ignored.
    String dest = destination;
    if(dest == null){
      Object o = cfmsg.getData().get("destination");
      if(o instanceof String)
        dest = (String)o;
    }
    if(dest == null)
      throw new UnknownDestinationException();
    log.debug("+++++++++++++++Using destination: " + dest + "+++++++++++++++");
    if (localFlex) {
        // Each lookup below fails with its own exception type: broker, "message-service",
        // destination, then an adapter that must be a CFEventGatewayAdapter.
        MessageBroker mb = MessageBroker.getMessageBroker(null);
        if (mb==null) {
            throw new FlexGatewayExceptions.CantFindFlexException();
        }
        
        Service service = mb.getService(
                "message-service");
        
        if (service==null) {
            throw new FlexGatewayExceptions.CantFindFlexService("message-service");
        }
        
        Destination d = service.getDestination(dest);
        
        if (d == null) {
            throw new FlexGatewayExceptions.CantFindFlexDestination("Message Service", dest );
        }
        
        ServiceAdapter a = d.getAdapter();
        
        if (a==null || !(a instanceof CFEventGatewayAdapter)) {
            throw new FlexGatewayExceptions.NotCFDestination("Event Gateway", dest);
        }
        
        CFEventGatewayAdapter adapter = (CFEventGatewayAdapter)a;
        // A MissingBodyException from the conversion propagates here, whereas in RMI mode the
        // catch below turns it into a FALSE string.
        AsyncMessage msg = convertToFlexMessage(cfmsg,dest);
        adapter.send(msg);
        
    } else {
        CFToFlexProxy proxy = findFlexProxy(dest);
        log.debug("+++++++++++++++Found RMI proxy+++++++++++++++");
        try{
          AsyncMessage msg = convertToFlexMessage(cfmsg,dest);
          log.debug("+++++++++++++++Converted ColdFusion Message to Flex AsyncMessage:\n"+msg.toString());
          log.debug("+++++++++++++++Calling sendToFlexAdapter()+++++++++++++++");
          boolean ok = proxy.sendToFlexAdapter(msg);
          log.debug("+++++++++++++++Returned from sendToFlexAdapter(), result is " + ok + "+++++++++++++++");

          if (!ok) {
            ret = "FALSE: Flex Server returned failure, see Flex server log messages for details.";
          }
        }catch(ServerException se){
          log.debug("+++++++++++++++Caught Server Exception while sending message: " + se.toString() + "+++++++++++++++");
          // The exception's detail holds the cause raised on the remote side, and only then is its
          // text put into the result.
          if(se.detail != null){
            ret = "FALSE: Error on server: " + se.detail.toString();
          }
        }catch(Exception e){
          log.debug("+++++++++++++++Caught exception while converting or sending message: " + e.toString() + "+++++++++++++++");
          ret = "FALSE: " + e.toString();
        }
    }
    return ret;
  }
  /**
   * Called when a message is received from the Flex Messaging world
   * @param msg AsyncMessage received from Flex
   * @return true if succesful, false otherwise
   */
  public boolean incomingMessage(AsyncMessage msg){
    log.debug("+++++++++++++++incomingMessage: " + msg.toString() + "+++++++++++++++");        
    CFEvent cfevent = convertToCFEvent(msg);
    log.debug("+++++++++++++++Message converted:\n"+msg.toString());
    // The converted event is handed to GenericGateway, and its boolean result is returned
    // unchanged.
    boolean ret = super.sendMessage(cfevent);
    log.debug("+++++++++++++++Sent message, result: " + ret + "+++++++++++++++");
    return ret;
  }

  private void readConfig() throws ServiceException { 
    // With no config file, earlier values stay, so on first use the gateway remains local with
    // host "localhost".
    if(config == null || config.trim().length() == 0)
      return;      
    try{
      configProperties = new Properties();
      FileInputStream propsFile = new FileInputStream(config);
      configProperties.load(propsFile);
      propsFile.close();
    }catch(IOException e){
      throw new ServiceException("Unable to read configuration file: " + e.toString());          
    }
    destination = configProperties.getProperty("destination");
    // Any "host" entry, even an empty one, selects RMI mode; "host=" gives an empty host and
    // localFlex false.
    host = configProperties.getProperty("host");
    localFlex = true;
    if (host!=null) {
        host = host.trim();
        localFlex = false;
    }
    String iplist = configProperties.getProperty("allowedIPs");
    allowedIPs = null;
    if(iplist != null){
      StringTokenizer tok = new StringTokenizer(iplist,",");
      String[] ipArray = new String[tok.countTokens()];
      int i = 0;
      while (tok.hasMoreTokens()) {
        ipArray[i++] = tok.nextToken().trim();
      }
      if(ipArray.length > 0)
        allowedIPs = ipArray;
    }
  }

  /**
   * Synchronized so concurrent sends do not restart the registry and re-register the server at the
   * same time.
   */
  private synchronized CFToFlexProxy findFlexProxy(String destination) throws UnableToFindProxyException,UnableToContactRMIRegistryException{
    // With host flexhost and destination chat the name is
    // //flexhost:<rmiport>/cfeventadapter/chat.
    String name="//"+host+":"+rmiport+"/"+"cfeventadapter/"+destination;
    try{
      return (CFToFlexProxy)Naming.lookup(name);
    }catch(NotBoundException nbe){
      throw new UnableToFindProxyException(destination,host,rmiport);
    }catch(RemoteException remex){
      // A registry on another host could not be contacted
      if(host != null && !IPAddressUtils.isLocalHost(host)){
        throw new UnableToContactRMIRegistryException(destination,host,rmiport,remex);
      }else{
        try{
          // Start a local registry, register this gateway and look up again
          DataServicesRMIRegistry.forceStartRegistry();
          registerServer();
          return (CFToFlexProxy)Naming.lookup(name);
        }catch(Exception e){
          throw new UnableToFindProxyException(destination,host,rmiport);
        }
      }
    }catch(Exception e){
      // Other failures, such as a lookup result of the wrong type, are reported as a missing
      // proxy.
      throw new UnableToFindProxyException(destination,host,rmiport);
    }
  }

  /**
   * method to convert <code>CFEvent</code> to <code>AsyncMessage</code>
   */
  private AsyncMessage convertToFlexMessage(CFEvent cfmsg,String dest){
    AsyncMessage out = new AsyncMessage();
    Map data = cfmsg.getData(); 
    // Each message gets a new UUID and the current time, and the gateway ID serves as the Flex
    // client ID.
    out.setMessageId(UUIDUtils.createUUID(false));
    out.setTimestamp(System.currentTimeMillis());
    out.setClientId(cfmsg.getGatewayID());
    out.setDestination(dest);
    Object o = data.get("correlationid");
    if(o instanceof String)
      out.setCorrelationId((String)o);
    o = data.get("timetolive");
    // Any non-null "timetolive" is cast to long, so numeric strings are accepted as well as
    // numbers.
    if(o != null)
      out.setTimeToLive(Cast._long(o));

    CFASSerializer serializer = null;
    //  get the remote context for the current thread
    RemotingContext rContext = RemotingContext.getCurrent();      
    if (rContext == null) { //sometimes getCurrent() does not work. in that case
      rContext = new RemotingContext(); //create a new context and set
      RemotingContext.setCurrent(rContext); //other property bags for the context
    }
    // The serializer exists only when the context is not a CF-specific call-through, which is the
    // only branch that uses it below.
    if (!rContext.isCallthroughCFSpecificEndPoint()) {
      serializer = new CFASSerializer();
    }
    // Config properties are applied to the context first, then the event data.
    if (configProperties != null)      
      rContext.setProperties(configProperties);
    rContext.setProperties(data);

    // A body is required; without one the conversion throws MissingBodyException.
    Object body= data.get("body");
    if(body!=null) {

      if (rContext.isCallthroughCFSpecificEndPoint()) {
        out.setBody(body);
      } else {
        out.setBody(serializer.translate(body));
      }    
    }else{
      throw new MissingBodyException();
    }
    Object h = data.get("headers");
    // Headers are copied only if they are a Map, translated the same way as the body.
    if(h instanceof Map){
      Map headers = null;
      if (rContext.isCallthroughCFSpecificEndPoint()) {
        headers = (Map) h;
      } else {
        headers = (Map) serializer.translate(h) ;
      }      
      out.setHeaders(headers);      
    }
    return out;
  }

  private CFEvent convertToCFEvent(AsyncMessage msg){
    CFEvent event = new CFEvent(getGatewayID());
    // Every event from Flex is tagged with the type "DataServicesMessaging".
    event.setGatewayType("DataServicesMessaging");
    
    //  get the remote context for the current thread
    RemotingContext rContext = RemotingContext.getCurrent();      
    if (rContext == null) {
      rContext = new RemotingContext();
      RemotingContext.setCurrent(rContext);
    }

    Object body = msg.getBody();
    CFASDeserializer deserializer = null;

    if (configProperties != null) 
      rContext.setProperties(configProperties);

    Object translatedBody=null;
    // The deserializer is always created because headers are translated through it even in the
    // call-through case.
    deserializer = new CFASDeserializer();

    if (!rContext.isCallthroughCFSpecificEndPoint()) {
      translatedBody =  deserializer.translate(body);
    }
    // Hashtable rejects null values, so message ID, destination, body, correlation ID and client
    // ID must all be non-null here.
    Hashtable mydata = new Hashtable();
    mydata.put("messageid", msg.getMessageId());
    mydata.put("destination",msg.getDestination());

    if (rContext.isCallthroughCFSpecificEndPoint()) {
      mydata.put("body",body);
    } else {
      mydata.put("body",translatedBody);
    }
    mydata.put("correlationid", msg.getCorrelationId());
    mydata.put("timestamp",new Date(msg.getTimestamp()));
    // Time to live is stored as text, so a value of 0 becomes "0".
    mydata.put("timetolive",Long.toString(msg.getTimeToLive()));
    String clientID = msg.getClientId().toString();
    mydata.put("clientid", clientID );
    // The client ID also becomes the event's originator ID.
    event.setOriginatorID(clientID);
    Map headers = msg.getHeaders();
    if(headers != null){
      Iterator itr = headers.keySet().iterator();
      // Each header value is deserialized into a new Struct under its original key.
      Struct struct = new Struct();
      while(itr.hasNext()){
        Object key = itr.next();
        struct.put(key,deserializer.translate(headers.get(key)) );
      }
      mydata.put("headers",struct);
    }
    event.setData(mydata);    
    return event;
  }

  /**
   * The caller's name is resolved to an address string, so a host name and its address are
   * compared in the same form.
   */
  public boolean verifyHost(String host){
    try{
      InetAddress addr = InetAddress.getByName(host);
      String remote = addr.getHostAddress();
      if(allowedIPs != null && allowedIPs.length > 0){
        for (int i = 0; i < allowedIPs.length; i++) {
          // An entry matches on the exact address; an entry IPAddressUtils treats as local host
          // also matches a caller whose address equals the local host's address.
          if(allowedIPs[i].equals(remote)){ 
            return true;
          }else{
            if(IPAddressUtils.isLocalHost(allowedIPs[i])){
              InetAddress localhost = InetAddress.getLocalHost();
              if(localhost.getHostAddress().equals(remote))
                return true;
            }
          }
        }
        return false;
      }else{
        // If no allowed hosts are configured, allow same host only
        // if the local host address is the same as the caller's host address
        InetAddress localhost = InetAddress.getLocalHost();
        if(!localhost.getHostAddress().equals(remote))
          return false;
        else
          return true;
      }
    }catch(UnknownHostException e){
      // A name that cannot be resolved is always rejected.
      return false;
    }
  }

  public class UnknownDestinationException extends ApplicationException {
    public UnknownDestinationException(){}
  }

  public class UnableToFindProxyException extends ApplicationException{
    public String destination;
    public String host;
    public UnableToFindProxyException(String destination,String host,int port){
      this.destination = destination;
      // A null host is shown as localhost, so host null with port 1099 becomes "localhost:1099".
      this.host = (host != null ? host : "localhost") + ":" + port;
    }
  }

  public class UnableToContactRMIRegistryException extends ApplicationException{
    public String msg, destination, host;
    public UnableToContactRMIRegistryException(String destination,String host,int port,Throwable throwable){
      // The cause's text is kept in msg, and the host field pairs host and port such as
      // "flexhost:1099".
      this.msg = throwable.toString();
      this.destination = destination;
      this.host = host + ":" + port;
    }
  }

  public class MissingBodyException extends ApplicationException{
    public MissingBodyException(){
    }
  }
}
