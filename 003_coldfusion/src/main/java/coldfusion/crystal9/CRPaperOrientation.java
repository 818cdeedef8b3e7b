package coldfusion.crystal9;

/**
 * The crystal paper orientation
 *

 */

public abstract interface CRPaperOrientation extends java.io.Serializable { 
    
    /**
     * Default paper layout.
     */
    public static final int crDefaultPaperOrientation  = 0;
    
    /**
     * Portrait paper layout.
     */
    public static final int crPortrait  = 1;
    
    /**
     * Landscape paper layout.
     */
    public static final int crLandscape  = 2;
    
}
