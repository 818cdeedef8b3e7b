package coldfusion.crystal9;

/**
 * The crystal marker size
 *

 */

public abstract interface CRMarkerSize extends java.io.Serializable {
    
    /**
     * Defines the marker size as small.
     */
    public static final int crSmallMarkers = 0;
    
    /**
     * Defines the marker size as medium-small.
     */
    public static final int crMediumSmallMarkers = 1;
    
    /**
     * Defines the marker size as medium.
     */
    public static final int crMediumMarkers = 2;
    
    /**
     * Defines the marker size as medium-large.
     */
    public static final int crMediumLargeMarkers = 3;
    
    /**
     * Defines the marker size as large.
     */
    public static final int crLargeMarkers = 4;
    
}
