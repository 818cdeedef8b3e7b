package coldfusion.crystal10;

import java.io.Serializable;

/**
 * The printing progress state of the viewer
 * 
 */
public interface CRPrintingProgress extends Serializable
{
    /**
     * Printing is not started
     */
    public static final int crPrintingNotStarted = 1;
    /**
     * Printing is in progress
     */
    public static final int crPrintingInProgress = 2;
    /**
     * Printing has completed
     */
    public static final int crPrintingCompleted = 3;
    /**
     * Printing has failed
     */
    public static final int crPrintingFailed = 4;
    /**
     * Printing is cancelled
     */
    public static final int crPrintingCancelled  =5;
    /**
     * Printing is just halted
     */
    public static final int crPrintingHalted = 6;
}
