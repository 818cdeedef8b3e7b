package coldfusion.crystal9;

/**
 * The crystal graph data point.
 *

 */

public abstract interface CRGraphDataPoint extends java.io.Serializable {
    
    /** The crNone. */
    public static final int crNone = 0;
    
    /** The crShowLabel. */
    public static final int crShowLabel = 1;
    
    /** Show Value. */
    public static final int crShowValue = 2;
        
}
