package coldfusion.monitor;

/**
 * Helpers of the monitoring configuration.
 */
public class Utils {

    /**
     * The id of a monitored instance, "host:name:port", e.g. "10.0.0.5:cfusion:8500"; the same
     * form the instance heartbeat documents are keyed by.
     */
    public static String getInstanceId(String host, String instanceName, String port) {
        // The parts are joined as given: a null part becomes the text "null", and a ':' inside a
        // part is not escaped.
        return host + ":" + instanceName + ":" + port;
    }
}
