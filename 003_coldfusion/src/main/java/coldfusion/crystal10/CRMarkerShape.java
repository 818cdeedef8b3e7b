package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Shape of a marker in line like charts
 * 
 */
public interface CRMarkerShape extends Serializable
{

    /**
     * Rectangular shape
     */
    public static final int crRectangleShape         =  1;
    /**
     * Circular shape
     */
    public static final int crCircleShape            =  4;
    /**
     * Diamond shape
     */
    public static final int crDiamondShape           =  5;
    /**
     * Triangular shape
     */
    public static final int crTriangleShape          =  8;
}
