package coldfusion.debugger;

/**
 * This class holds information about failed breakpoints.
 * 
 */
class FailedBPInfo {

    String cfmlPath;
    /**
     * Defaults: -1 means no line and 0 means no failure time recorded.
     */
    int lineNum = -1;
    long failedAtTime = 0;
    
}
