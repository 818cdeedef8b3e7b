package coldfusion.crystal9;

/**
 * The crystal marker shape
 *

 */

public abstract interface CRMarkerShape extends java.io.Serializable {
    
    /**
     * Defines the shape as rectangle.
     */
    public static final int crRectangleShape = 1;
    
    /**
     * Defines the shape type as circle.
     */
    public static final int crCircleShape = 4;
    
    /**
     * Defines the shape as diamond.
     */
    public static final int crDiamondShape = 5;
    
    /**
     * Defines the shape as triangle.
     */
    public static final int crTriangleShape = 8;
    
}
