package coldfusion.crystal9;

/**
 * The crystal minute type.
 *

 */

public abstract interface CRMinuteType extends java.io.Serializable { 
    
    /**
     * The Numeric Minute
     */
    public static final int crNumericMinute  = 0;
    
    /**
     * The Numeric Minute No Leading Zero
     */
    public static final int crNumericMinuteNoLeadingZero  = 1;
    
    /**
     * The No Minute
     */
    public static final int crNoMinute  = 2;
    
}
