package coldfusion.crystal9;

/**
 * The crystal number field rounding type
 *

 */

public abstract interface CRRoundingType extends java.io.Serializable {  
    
    /** The crRoundToTenBillionth. */
    public static final int   crRoundToTenBillionth = 1;
    
    /** The crRoundToBillionth. */
    public static final int crRoundToBillionth = 2;
    
    /** The crRoundToHundredMillionth. */
    public static final int crRoundToHundredMillionth = 3;
    
    /** The crRoundToTenMillionth. */
    public static final int crRoundToTenMillionth = 4;
    
    /** The crRoundToMillionth. */
    public static final int crRoundToMillionth = 5;
    
    /** The crRoundToHundredThousandth. */
    public static final int crRoundToHundredThousandth = 6;
    
    /** The crRoundToTenThousandth. */
    public static final int crRoundToTenThousandth = 7;
    
    /** The crRoundToThousandth. */
    public static final int crRoundToThousandth = 8;
    
    /** The crRoundToHundredth. */
    public static final int crRoundToHundredth = 9;
    
    /** The crRoundToTenth. */
    public static final int crRoundToTenth = 10;
    
    /** The crRoundToUnit. */
    public static final int crRoundToUnit = 11;
    
    /** The crRoundToTen. */
    public static final int crRoundToTen = 12;
    
    /** The crRoundToHundred. */
    public static final int crRoundToHundred = 13;
    
    /** The crRoundToThousand. */
    public static final int crRoundToThousand = 14;
    
    /** The crRoundToTenThousand. */
    public static final int crRoundToTenThousand = 15;
    
    /** The crRoundToHundredThousand. */
    public static final int crRoundToHundredThousand = 16;
    
    /** The crRoundToMillion. */
    public static final int crRoundToMillion = 17;
    
}
