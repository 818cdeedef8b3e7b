package coldfusion.crystal9;

/**
 * The crystal field rotation angle
 *

 */

public abstract interface CRRotationAngle extends java.io.Serializable { 
    
    /**
     * The rotation angle is 0
     */
    public static final int crRotate0  = 0;
    
    /**
     * The rotation angle is 90
     */
    public static final int crRotate90  = 1;
    
    /**
     * The rotation angle is 270
     */
    public static final int crRotate270  = 2;
    
}
