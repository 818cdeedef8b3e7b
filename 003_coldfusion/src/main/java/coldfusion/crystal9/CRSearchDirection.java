package coldfusion.crystal9;

/**
 * The crystal search direction
 *

 */

public abstract interface CRSearchDirection extends java.io.Serializable { 
    
    /** Search forward */
    public static final int  crForward  = 0;
    
    /** Search backward */
    public static final int  crBackward  = 1;
    
}
