package coldfusion.crystal9;

/**
 * The crystal second type
 *

 */

public abstract interface CRSecondType extends java.io.Serializable {    
    
    /** The crNumericSecond */
    public static final int  crNumericSecond = 0;
    /** The crNumericSecondNoLeadingZero */
    public static final int crNumericSecondNoLeadingZero = 1; 
    /** The crNumericNoSecond */
    public static final int crNumericNoSecond = 2; 
    
}
