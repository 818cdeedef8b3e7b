package coldfusion.monitor.beans;

import java.io.Serializable;

/**
 * A group of monitored instances as stored in the monitoring datastore; JSONConverter reads it
 * from the "_source" of the first hit of a group lookup.
 */
public class Group implements Serializable {

    /**
     * A fixed version id; the class has no fields of its own, so any serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
}
