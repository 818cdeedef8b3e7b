package coldfusion.crystal9;

/**
 * The crystal hour type
 *

 */

public abstract interface CRHourType extends java.io.Serializable {   
    
    /** CRHourType crNumericHour*/
    public static final int  crNumericHour = 0;
    
    /** CRHourType crNumericHourNoLeadingZero*/
    public static final int  crNumericHourNoLeadingZero = 1; 
    
    /** CRHourType crNoHour*/
    public static final int  crNoHour = 2; 
    
}
