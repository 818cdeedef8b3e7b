package coldfusion.crystal9;

/**
 * The crystal month type
 *

 */

public abstract interface CRMonthType extends java.io.Serializable { 
    
    /**
     * The Numeric Month
     */
    public static final int crNumericMonth  = 0;
    
    /**
     * The Leading Zero Numeric Month
     */
    public static final int crLeadingZeroNumericMonth  = 1;
    
    /**
     * The Short Month
     */
    public static final int crShortMonth  = 2;
    
    /**
     * The Long Month
     */
    public static final int crLongMonth  = 3;
    
    /**
     * The No Month
     */
    public static final int crNoMonth  = 4;
    
}
