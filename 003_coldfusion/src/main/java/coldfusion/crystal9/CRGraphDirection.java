package coldfusion.crystal9;

/**
 * The crystal graph direction
 *

 */

public abstract interface CRGraphDirection extends java.io.Serializable {
    
    /** The crHorizontalGraph. */
    public static final int crHorizontalGraph = 0; 
    
    /** The crVerticalGraph. */
    public static final int crVerticalGraph = 1; 
    
}
