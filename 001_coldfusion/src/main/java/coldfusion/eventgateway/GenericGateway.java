/*
 * Base class for gateways that tracks a status code around the start and stop hooks that
 * subclasses supply, and passes outgoing events to GatewayServices. start and stop each set one
 * status value before calling the hook and another after it returns. If the hook throws, they log
 * the error and set 5. Failures are not rethrown, so callers see them only through getStatus.
 */
package coldfusion.eventgateway;

import coldfusion.util.RB;

/**
 * A generic gateway for implementation of Gateway Interface.
 */
public abstract class GenericGateway implements Gateway {

    private String id;

    /**
     * Obtained in the constructor and used for logging in start and stop and for queuing in
     * sendMessage.
     */
    private GatewayServices svc = null;

    protected int status = 4; // STOPPED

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

    public GatewayHelper getHelper() {
        return null; // Null implies no helper class. Subclass should override
                        // to make it work.
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        // Set before the hook so that getStatus reports this value while startGateway is still
        // running.
        status = 1;

        try {
            startGateway();
            status = 2;
        } catch (Exception e) {
            svc.getLogger().error(
                    RB.getString(this, "GenericGateway.errorStarting", id, e
                            .getLocalizedMessage()), e);
            status = 5;
        }
    }

    public void stop() {
        status = 3;

        try {
            stopGateway();
            status = 4;
        } catch (Exception e) {
            svc.getLogger().error(
                    RB.getString(this, "GenericGateway.errorStopping", id, e
                            .getLocalizedMessage()), e);
            status = 5;
        }
    }

    public void restart() {
        // start runs even if stop failed, so start's outcome decides the final status.
        stop();
        start();
    }

    public GenericGateway(String gatewayID) {
        this.id = gatewayID;
        svc = GatewayServices.getGatewayServices();
    }

    protected abstract void startGateway() throws Exception;

    protected abstract void stopGateway() throws Exception;

    protected boolean sendMessage(CFEvent msg) {
        // Returns whatever svc.addEvent reports; false means the event was not accepted.
        return svc.addEvent(msg);
    }

    protected GatewayServices getGatewayServices() {
        return svc;
    }

    protected String[] getListeners() {
        return listeners;
    }

}
