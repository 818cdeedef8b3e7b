/*
 * Sends ColdFusion event data to a Flex data management destination, either in-process through the
 * local message broker or over RMI to a remote host. A properties file named by the config string
 * can fix both the destination and the host. Without a host, the destination is looked up in the
 * broker's data-service and must use a CFDataServicesAdapter. Before sending, convertToFlexMessage
 * checks the action, normalises the changes field, lower-cases the keys and, unless the call came
 * through a CF-specific endpoint, translates each value. Failures surface as the nested
 * ApplicationException subclasses or as the ones in FlexGatewayExceptions.
 */
package coldfusion.eventgateway.flex;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GenericGateway;
import coldfusion.eventgateway.Logger;
import coldfusion.eventgateway.flex.rmi.CFToDataManagementProxy;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.flash.messaging.io.amf.Translator.CFASSerializer;
import coldfusion.flex.CFDataServicesAdapter;
import coldfusion.flex.rmi.DataServicesRMIRegistry;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceException;

import flex.messaging.Destination;
import flex.messaging.MessageBroker;
import flex.messaging.services.Service;
import flex.messaging.services.ServiceAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class FlexDataManagementGateway extends GenericGateway implements Gateway
{
   private static final String LOG = "flexdatamanagementgateway";

   private String           config;
   private String           host = null;
   private String           destination;
   private Logger           log;
   private Properties       configProperties;
   /**
    * Set once from the registry default; readConfig never changes it.
    */
   private int              rmiport = DataServicesRMIRegistry.getDefaultPort();

   public FlexDataManagementGateway(String gatewayID, String conf)  throws ServiceException
   {
      super(gatewayID);

      config       = conf;
      log          = getGatewayServices().getLogger(LOG);

      // Reading here makes an unreadable config file fail construction with a ServiceException.
      readConfig();
   }

   protected void startGateway() throws Exception
   {
      status = 1;
      // Re-reading on each start picks up edits to the file; if the read throws,
      // GenericGateway.start marks the gateway failed.
      readConfig();
      status = 2;
   }

   protected void stopGateway() throws Exception
   {
      // GenericGateway.stop sets the same value again after this returns.
      status = 4;
   }

   public String outgoingMessage(CFEvent cfmsg)
   {
      String                        ret                 = "TRUE";

      log.debug("+++++++++++++++Entering outgoingMessage+++++++++++++++++=");

      // A destination from the config file takes precedence over one supplied in the event data.
      String                        dest                = destination;

      if (dest == null)
      {
         Object                  o                   = cfmsg.getData().get("destination");
         // A destination value in the event data that is not a String is ignored and treated as
         // absent.
         if (o instanceof String)
         {
            dest        = (String) o;
         }
      }

      if (dest == null)
      {
         throw new UnknownDestinationException();
      }

      log.debug("+++++++++++++++Found destination: " + dest + "+++++++++++++++");

      // With no host configured, Flex is reached in the same server, through the local
      // MessageBroker.
      if (host == null)
      {
         MessageBroker mb = MessageBroker.getMessageBroker(null);

         if (mb == null)
            throw new FlexGatewayExceptions.CantFindFlexException();

         Service service = mb.getService("data-service");
         if (service == null)
            throw new FlexGatewayExceptions.CantFindFlexService("data-service");

         Destination d = service.getDestination(dest);
         if (d == null)
            throw new FlexGatewayExceptions.CantFindFlexDestination("Data Management", dest);

         ServiceAdapter a = d.getAdapter();
         if (a == null || !((Object) a instanceof CFDataServicesAdapter))
            throw new FlexGatewayExceptions.NotCFDestination("Data Management", dest);

         CFDataServicesAdapter adapter = (CFDataServicesAdapter) (Object) a;

         Map msg = convertToFlexMessage(cfmsg);
         try
         {
            adapter.performDataServiceTransaction(msg);
         }
         catch (Exception e)
         {
            // Any adapter error is wrapped in BadEventStructException, which keeps only the
            // error's message.
            throw new BadEventStructException(e.getMessage());
         }
      }
      else
      {
         CFToDataManagementProxy         proxy = findFlexProxy(dest);
         log.debug("+++++++++++++++Found RMI proxy+++++++++++++++");

         try
         {
            Map msg          = convertToFlexMessage(cfmsg);
            boolean ok       = proxy.performDataServiceTransaction(msg);

            if (ok == false)
            {
               // A false result from the remote proxy is returned as text rather than thrown, so
               // the caller gets this message instead of TRUE.
               ret     = "FALSE: Flex Server returned failure, see Flex server log messages for details.";
            }
         }
         catch (ServerException se)
         {
            log.debug("+++++++++++++++Caught Server Exception while sending message: " + se.toString() + "+++++++++++++++");
            // ServerException extends RemoteException, so it must be caught first. Its detail
            // holds the exception raised on the remote side.
            throw new  BadEventStructException(se.detail.getMessage());
         }
         catch (RemoteException e)
         {
            log.debug("+++++++++++++++Caught exception while converting or sending message: " + e.toString() + "+++++++++++++++");
            throw new BadEventStructException(e.detail.getMessage());
         }
      }
      return ret;
   }

   private void readConfig() throws ServiceException
   {
      // A null or blank config leaves destination, host and configProperties as they were.
      if(config == null || config.trim().length() == 0)
        return;

      try
      {
         configProperties = new Properties();
         FileInputStream propsFile = new FileInputStream(config);
         configProperties.load(propsFile);
         propsFile.close();
      }
      catch (IOException e)
      {
         throw new ServiceException("Unable to read configuration file: " + e.toString());
      }

      destination = (String) configProperties.getProperty("destination");

      host  = configProperties.getProperty("host");
      // Trims the host if one is present. Without a host key, host becomes null, and
      // outgoingMessage then uses the local broker.
      if (host != null)
         host = host.trim();
      else
         host = null;
   }

   private synchronized CFToDataManagementProxy findFlexProxy(String destination) throws UnableToFindProxyException, UnableToContactRMIRegistryException
   {
      // For example, host fx1, port 1099 and destination orders give
      // //fx1:1099/cfdataserviceadapter/orders.
      String            name = "//" + host + ":" + rmiport + "/" + "cfdataserviceadapter/" + destination;

      try
      {
         return (CFToDataManagementProxy) Naming.lookup(name);
      }
      catch (NotBoundException nbe)
      {
         throw new UnableToFindProxyException(destination, host, rmiport);
      }
      catch (RemoteException remex)
      {
         throw new UnableToContactRMIRegistryException(destination, host, rmiport, remex);
      }
      catch (Exception e)
      {
         // Any other lookup failure, including a bound object that is not a
         // CFToDataManagementProxy, is reported as not found.
         throw new UnableToFindProxyException(destination, host, rmiport);
      }
   }

   private Map convertToFlexMessage(CFEvent cfmsg) throws MissingActionException, BadChangesException, BadBatchException, BadBatchEntryException
   {
      HashMap     out         = new HashMap();
      Map         data        = null;

      data = cfmsg.getData();

      String      action      = (String) data.get("action");

      if (action == null)
      {
         throw new MissingActionException();
      }

      // For update, a string such as "a,b" in changes becomes a two-element array, written back
      // into the event's own data map. A missing value is allowed, and anything other than an
      // Array is rejected.
      if (action.equalsIgnoreCase("update") == true)
      {
         Object      o       = data.get("changes");

         if (o instanceof String)
         {
            data.put("changes", ListFunc.ListToArray((String) o, ","));
         }
         else if( o != null &&  ! (o instanceof Array))
         {
            throw new BadChangesException();
         }
      }
      else if (action.equalsIgnoreCase("batch") == true)
      {
         Object      list    = data.get("changes");

         // For batch, changes must be an Array, so a missing value is rejected, and every entry
         // must be a struct.
         if ( ! (list instanceof Array))
         {
            throw new BadBatchException();
         }

         Array       listArray     = (Array) list;

         for(int i = 0; i < listArray.size(); i++)
         {
            Object ae   = listArray.get(i);

            if ( ! (ae instanceof Struct))
            {
               throw new BadBatchEntryException(i);
            }

            Map change = (Map) ae;
            // Copying the keys first lets entries be removed and re-added during the loop; each
            // key ends up lower case, so Action becomes action.
            Iterator it = new ArrayList(change.keySet()).iterator();
            String key;
            Object val;

            while (it.hasNext())
            {
               key = (String) it.next();
               val = change.remove(key);
               change.put(key.toLowerCase(), val);
            }
         }
      }

      // Reuses the thread's current RemotingContext, or creates one and installs it for this
      // thread.
      RemotingContext rContext = RemotingContext.getCurrent();
      if (rContext == null)
      {
         rContext = new RemotingContext();
         RemotingContext.setCurrent(rContext);
      }

      CFASSerializer  serializer = null;

      // The serializer is built only when values must be translated; the loop below checks the
      // same flag before using it.
      if(rContext.isCallthroughCFSpecificEndPoint() == false) {
      	serializer = new CFASSerializer();
      }
      // Both the config properties and then the event data are handed to the same context.
      if (configProperties != null)
        rContext.setProperties(configProperties);

      rContext.setProperties(data);

      Iterator it = data.keySet().iterator();
      String key;
      while (it.hasNext())
      {
         key = (String) it.next();
         if(rContext.isCallthroughCFSpecificEndPoint()) {
         	// Keys are lower-cased in the output, so two keys that differ only in case collapse
         	// into one entry, and the one iterated later wins.
         	out.put(key.toLowerCase(), data.get(key));
         }
         else {
         	out.put(key.toLowerCase(), serializer.translate(data.get(key)));
         }

      }

      return out;
   }

   public class UnableToFindProxyException extends ApplicationException
   {
      public String  destination;
      public String  host;

      public UnableToFindProxyException(String destination, String host, int port)
      {
         this.destination  = destination;
         // A null host is reported as localhost, together with the port.
         this.host         = (host != null ? host : "localhost") + ":" + port;
      }
   };

   public class UnableToContactRMIRegistryException extends ApplicationException
   {
      public String  msg;
      public String  destination;
      public String  host;

      public UnableToContactRMIRegistryException(String destination, String host, int port, Throwable throwable)
      {
         msg            = throwable.toString();
         this.destination  = destination;
         this.host         = host + ":" + port;
      }
   };

   public class UnknownDestinationException extends ApplicationException { };
   public class MissingActionException extends ApplicationException      { };
   public class BadChangesException extends ApplicationException        { };
   public class BadBatchException extends ApplicationException            { };

   public class BadBatchEntryException extends ApplicationException
   {
      /**
       * The position in changes of the first entry that is not a struct.
       */
      public int index;

      public BadBatchEntryException(int i) { index = i; }
   };

   public class BadEventStructException extends ApplicationException
   {
      public String  err;

      public BadEventStructException(String err) { this.err = err; }
   };
}
