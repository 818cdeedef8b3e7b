/*
 * Base for gateways that tracks a numeric status around the subclass start and stop hooks, and
 * forwards events to the gateway services. start and stop set the in-progress status, call the
 * hook, and then set running or stopped. If the hook throws, they log the error and set failed
 * instead. restart is stop followed by start. The services object is fetched in the constructor,
 * and both sendMessage and error logging rely on it.
 */
package coldfusion.eventgateway;

import coldfusion.util.RB;

public abstract class GenericGateway implements Gateway
{
   private String id;
   private GatewayServices svc = null;
   // 1 starting, 2 running, 3 stopping, 4 stopped, 5 failed
   protected int status = 4;
   protected String[] listeners = null;

   public String getGatewayID() {
      return id;
   }

   public void setGatewayID(String id) {
      this.id = id;
   }

   public void setCFCListeners(String[] listeners) {
      this.listeners = listeners;
   }

   public GatewayHelper getHelper()
   {
      return null;
   }

   public int getStatus()
   {
      return status;
   }

   public void start()
   {
      status = 1;

      try
      {
         startGateway();
         status = 2;

      } catch (Exception e) {
         svc.getLogger().error(RB.getString(this, "GenericGateway.errorStarting", id, e.getLocalizedMessage()), e);
         // A failed start is logged rather than thrown, so callers can see it only by getStatus
         // returning 5.
         status = 5;
      }
   }

   public void stop()
   {
      status = 3;

      try
      {
         stopGateway();
         status = 4;

      } catch (Exception e) {
         svc.getLogger().error(RB.getString(this, "GenericGateway.errorStopping", id, e.getLocalizedMessage()), e);
         status = 5;
      }
   }

   public void restart()
   {
      stop();
      start();
   }

   public GenericGateway(String gatewayID) {
      this.id = gatewayID;
      this.svc = GatewayServices.getGatewayServices();
   }

   abstract protected void startGateway() throws Exception;

   abstract protected void stopGateway() throws Exception;

   protected boolean sendMessage(CFEvent msg)
   {
      // Returns the services' answer, so a full event queue shows up here as false.
      return svc.addEvent(msg);
   }

   protected GatewayServices getGatewayServices()
   {
      return svc;
   }

   protected String[] getListeners()
   {
      return listeners;
   }
}
