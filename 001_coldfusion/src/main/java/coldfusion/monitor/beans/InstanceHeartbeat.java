package coldfusion.monitor.beans;

import java.io.Serializable;

/**
 * One "instance-heartbeat" document of the monitoring datastore (keyed "host:name:port");
 * JSONConverter reads a list of them from a search response.
 */
public class InstanceHeartbeat implements Serializable {

    /**
     * A fixed version id; the class has no fields of its own, so any serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
}
