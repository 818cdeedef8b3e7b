package coldfusion.crystal9;

/**
 * The crystal paper source
 *

 */

public abstract interface CRPaperSource extends java.io.Serializable { 
    
    /**
     * Upper tray
     */
    public static final int crPRBinUpper  = 1;
    
    /**
     * Lower tray
     */
    public static final int crPRBinLower  = 2;
    
    /**
     * Middle tray
     */
    public static final int crPRBinMiddle  = 3;
    
    /**
     * Manual feed
     */
    public static final int crPRBinManual  = 4;
    
    /**
     * Envelope feed
     */
    public static final int crPRBinEnvelope  = 5;
    
    /**
     * Envelope manual feed
     */
    public static final int crPRBinEnvManual  = 6;
    
    /**
     * Automatically select the tray
     */
    public static final int crPRBinAuto  = 7;
    
    /**
     * Tractor feeder
     */
    public static final int crPRBinTractor  = 8;
    
    /**
     * Small format feeder
     */
    public static final int crPRBinSmallFmt  = 9;
    
    /**
     * Large format feeder
     */
    public static final int crPRBinLargeFmt  = 10;
    
    /**
     * Large capacity feeder
     */
    public static final int crPRBinLargeCapacity  = 11;
    
    /**
     * Cassette holder
     */
    public static final int crPRBinCassette  = 14;
    
    /**
     * Form source feeder
     */
    public static final int crPRBinFormSource  = 15; 
    
}
