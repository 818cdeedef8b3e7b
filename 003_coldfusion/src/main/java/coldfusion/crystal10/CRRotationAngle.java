package coldfusion.crystal10;

import java.io.Serializable;

/**
 * The rotation angle of a text object.
 * 
 */
public interface CRRotationAngle extends Serializable
{
    /**
     * Rotating the text object 0 degree
     */
    public static final int crRotate0 = 0;
    /**
     * Rotating the text object 90 degrees
     */
    public static final int crRotate90 = 1;
    /**
     * Rotating the text object 270 degrees
     */
    public static final int crRotate270 = 2;
}
