package coldfusion.crystal9;

/**
 * The crystal printing progress
 *

 */

public abstract interface CRPrintingProgress extends java.io.Serializable {    
    
    /**
     * Printing is not started yet
     */
    public static final int crPrintingNotStarted  = 1;
    
    /**
     * Printing is in progress
     */
    public static final int crPrintingInProgress  = 2;
    
    /**
     * Printing has been completed
     */
    public static final int crPrintingCompleted  = 3;
    
    /**
     * Printing has failed
     */
    public static final int crPrintingFailed  = 4;
    
    /**
     * Printing has been cancelled
     */
    public static final int crPrintingCancelled  = 5;
    
    /**
     * Printing has been halted
     */
    public static final int crPrintingHalted  = 6;
    
}
