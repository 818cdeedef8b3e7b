package coldfusion.crystal9;

/**
 * The crystal number format
 *

 */

public abstract interface CRNumberFormat extends java.io.Serializable { 
    
    /**
     * The No Decimal
     */
    public static final int crNoDecimal  = 0;
    
    /**
     * The One Decimal
     */
    public static final int crOneDecimal  = 1;
    
    /**
     * The Two Decimal
     */
    public static final int crTwoDecimal  = 2;
    
    /**
     * The Currency No Decimal
     */
    public static final int crCurrencyNoDecimal  = 3;
    
    /**
     * The Currency Two Decimal
     */
    public static final int crCurrencyTwoDecimal  = 4;
    
    /**
     * The Percent No Decimal
     */
    public static final int crPercentNoDecimal  = 5;
    
    /**
     * The Percent One Decimal
     */
    public static final int crPercentOneDecimal  = 6;
    
    /**
     * The Percent Two Decimal
     */
    public static final int crPercentTwoDecimal  = 7;
    
    /**
     * The Custom Format
     */
    public static final int crCustomNumberFormat  = 8;
    
    /**
     * The Thousands No Decimal
     */
    public static final int crThousandsNoDecimal  = 9;
    
    /**
     * The Millions No Decimal
     */
    public static final int crMillionsNoDecimal  = 10;
    
    /**
     * The Currency Thousands
     */
    public static final int crCurrencyThousands  = 11;
    
    /**
     * The Currency Millions
     */
    public static final int crCurrencyMillions  = 12;    
    
}
