package coldfusion.crystal9;

/**
 * The crystal graph color property.
 *

 */

public abstract interface CRGraphColor extends java.io.Serializable {
    
    /** The crColorGraph. */
    public static final int crColorGraph = 0;
    
    /** The crBlackAndWhiteGraph. */
    public static final int crBlackAndWhiteGraph = 1;
    
}
