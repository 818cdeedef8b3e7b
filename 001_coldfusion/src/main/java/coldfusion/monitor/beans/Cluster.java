package coldfusion.monitor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A cluster as stored in the monitoring datastore: its id and its member instances. Filled by
 * JSONConverter from the document's fields (cluster_id, instances).
 */
public class Cluster implements Serializable {

    /**
     * A fixed version id keeps serialized clusters readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String clusterId;
    private List<Instance> instances;

    public String getClusterId() {
        return clusterId;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller change the cluster.
     */
    public List<Instance> getInstances() {
        return instances;
    }

    /**
     * One member instance of a cluster: its id, name, host and port, and whether it is a remote
     * instance.
     */
    public static class Instance implements Serializable {

        private static final long serialVersionUID = 1L;

        private String instanceId;
        private String name;
        private String host;
        /**
         * Stays 0 if the converter never sets it.
         */
        private int port;
        /**
         * Stays false unless the converter sets it.
         */
        private boolean remote;

        public String getInstanceId() {
            return instanceId;
        }

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public boolean isRemote() {
            return remote;
        }
    }
}
