package coldfusion.crystal9;

/**
 * The crystal leading day type
 *

 */

public abstract interface CRLeadingDayType extends java.io.Serializable { 
    
    /** 
     * The Short Leading Day
     */
    public static final int crShortLeadingDay  = 0;
    
    /** 
     * The Long Leading Day
     */
    public static final int crLongLeadingDay  = 1;
    
    /** 
     * The No Leading Day
     */
    public static final int crNoLeadingDay  = 2;

}
