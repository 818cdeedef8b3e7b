/*
 * Turns an outgoing message's data map into a new CFEvent and queues it with the gateway services.
 * outgoingMessage copies the optional keys timeout, cfcpath, method and originatorid onto the
 * event before queuing it. start, stop and restart only change the numeric status field, with no
 * connection or thread behind them.
 */
package coldfusion.eventgateway.cfml;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.Gateway;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;

import java.util.Map;

/**
 * Class represents event gateway CFML
 * 
 * 
 */
public class CfmlGateway implements Gateway {
    private GatewayServices gatewayService = null;

    private String gatewayID = "";

    private String[] listeners = null;

    // 4 = stopped
    private int status = 4;

    /**
     * Constructor
     * 
     * @param gatewayID
     */
    public CfmlGateway(String gatewayID) {
        this.gatewayID = gatewayID;
        // Fetched once here, and every call to outgoingMessage queues through this same services
        // object.
        this.gatewayService = GatewayServices.getGatewayServices();
    }

    /**
     * @see coldfusion.eventgateway.Gateway#outgoingMessage(CFEvent)
     */
    public String outgoingMessage(CFEvent cfmsg) {
        // Stays true when the message has no data, so a null map returns "true" without queuing
        // anything.
        boolean status = true;
        Map data = cfmsg.getData();
        if (data != null) {
            CFEvent event = new CFEvent(gatewayID);
            event.setData(data);
            event.setGatewayType("CFMLGateway");
            // Each map value read here is cast to String, so a non-String value under one of these
            // keys raises ClassCastException.
            String timeout = (String) data.get("timeout");
            if (timeout != null) {
                try {
                    // A value like "30" sets a timeout of 30, while a value like "abc" fails to
                    // parse and is dropped, leaving the event's default timeout.
                    int to = Integer.parseInt(timeout);
                    event.setCfcTimeOut(to);
                } catch (NumberFormatException e) {
                }
            }
            String path = (String) data.get("cfcpath");
            if (path != null) {
                event.setCfcPath(path);
            }
            String method = (String) data.get("method");
            if (method != null) {
                event.setCfcMethod(method);
            }
            String originator = (String) data.get("originatorid");
            if (originator != null) {
                event.setOriginatorID(originator);
            } else {
                event.setOriginatorID("CFMLGateway");
            }
            status = gatewayService.addEvent(event);
        }
        // Returns "true" or "false" according to whether addEvent accepted the event.
        return new Boolean(status).toString();
    }

    /**
     * @see coldfusion.eventgateway.Gateway#setCFCListeners(String[])
     */
    public void setCFCListeners(String[] listeners) {
        this.listeners = listeners;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#getHelper()
     */
    public GatewayHelper getHelper() {
        return null;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#setGatewayID(String)
     */
    public void setGatewayID(String id) {
        gatewayID = id;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#getGatewayID()
     */
    public String getGatewayID() {
        return gatewayID;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#start()
     */
    public void start() {
        // 2 = running
        status = 2;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#stop()
     */
    public void stop() {
        status = 4;
    }

    /**
     * @see coldfusion.eventgateway.Gateway#restart()
     */
    public void restart() {
        // Status passes through the stopped value 4 before ending at the running value 2.
        stop();
        start();
    }

    /**
     * @see coldfusion.eventgateway.Gateway#getStatus()
     */
    public int getStatus() {
        return status;
    }
}
