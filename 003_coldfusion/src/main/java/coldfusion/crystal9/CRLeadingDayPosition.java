package coldfusion.crystal9;

/**
 * The crystal leading day position
 *

 */

public abstract interface CRLeadingDayPosition extends java.io.Serializable {  
     
    /** 
     * The Leading Day Of Week
     */
    public static final int crLeadingDayOfWeek  = 0;
    
    /** 
     * The Trailing Day Of Week
     */
    public static final int crTrailingDayOfWeek  = 1;

}
