/*
 * Integer command and status codes and the default port used by the cfstat client.
 */
package coldfusion.tools;

public interface CfstatConstants {
    
    //commands supported
    static final int COMMAND_PING = 4;
    static final int COMMAND_SNAPSHOT = 2;
    static final int COMMAND_METRIC = 3;
    
    /**
     * The error status precedes a UTF message.
     */
    static final int STATUS_OK = 1;
    static final int STATUS_ERROR = -1;
    
    static final int DEFAULT_PORT = 7997;
}
