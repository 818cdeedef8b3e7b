package coldfusion.server;

import coldfusion.eventgateway.EventRequestDispatcher;
import coldfusion.eventgateway.EventRequestHandler;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.Logger;

import java.util.Map;

/**
 * The event gateways: their registration, lookup and event counts, the dispatcher and handler
 * that carry events to components, and the gateway logs.
 */
public abstract interface EventGatewayService
  extends Service
{
  public abstract EventRequestDispatcher getEventRequestDispatcher();

  public abstract EventRequestHandler getEventRequestHandler();

  public abstract Gateway getGateway(String gwID);

  public abstract Map getGatewayInfo(String gwID);

  /**
   * cfcpaths is an array: one gateway can carry several component paths.
   */
  public abstract void registerGateway(String gwID, String type, String config, String[] cfcpaths, String startup) throws ServiceRuntimeException;

  /**
   * Counts are kept per gateway id, in and out separately.
   */
  public abstract void incrementEventsIn(String gwID);

  public abstract void incrementEventsOut(String gwID);

  public abstract Logger getLogger();

  /**
   * Gives a logger writing to the named log file; the no-argument form has no file given.
   */
  public abstract Logger getLogger(String logfile);
}
