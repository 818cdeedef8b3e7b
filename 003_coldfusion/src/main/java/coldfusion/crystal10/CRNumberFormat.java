package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kinds of number formats
 * 
 */
public interface CRNumberFormat extends Serializable
{
    /**
     * Use this format when no decimal place is to be drawn
     */
    public static final int crNoDecimal = 0;
    /**
     * Use this format when one decimal place is to be drawn
     */
    public static final int crOneDecimal = 1;
    /**
     * Use this format when two decimal places are to be drawn
     */
    public static final int crTwoDecimal = 2;
    /**
     * Use this format when there is currency and no decimal places are to be drawn
     */
    public static final int crCurrencyNoDecimal = 3;
    /**
     * Use this format when there is currency and two decimal places are to be drawn
     */
    public static final int crCurrencyTwoDecimal = 4;
    /**
     * Use this number format when there is a percentage and no decimal place is to be drawn
     */
    public static final int crPercentNoDecimal = 5;
    /**
     * Use this number format when there is a percentage and one decimal place is to be drawn
     */
    public static final int crPercentOneDecimal = 6;
    /**
     * Use this number format when there is a percentage and two decimal places are to be drawn
     */
    public static final int crPercentTwoDecimal = 7;
    /**
     * Use this number format when the format is a custom format 
     */
    public static final int crCustomNumberFormat = 8;
    /**
     * Use this number format when no decimal places are displayed for a thousands number.
     */
    public static final int crThousandsNoDecimal = 9;
    /**
     * Use this number format when no decimal places are displayed for a millions number.
     */
    public static final int crMillionsNoDecimal = 10;
    /**
     * Use this number format when no decimal places are displayed for a currency thousands number.
     */
    public static final int crCurrencyThousands = 11;
    /**
     * Use this number format when no decimal places are displayed for a currency millions number.
     */
    public static final int crCurrencyMillions = 12;
}
