package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a number field's rounding format
 * 
 */
public interface CRRoundingType extends Serializable
{
    /**
     * Round the number to the ten billionth place
     */
    public static final int crRoundToTenBillionth = 1;
    /**
     * Round the number to the billionth place
     */
    public static final int crRoundToBillionth = 2;
    /**
     * Round the number to the hundred millionth place
     */
    public static final int crRoundToHundredMillionth = 3;
    /**
     * Round the number to the ten millionth place
     */
    public static final int crRoundToTenMillionth = 4;
    /**
     * Round the number to the millionth place
     */
    public static final int crRoundToMillionth = 5;
    /**
     * Round the number to the hundred thousanth place
     */
    public static final int crRoundToHundredThousandth = 6;
    /**
     * Round the number to the ten thousanth place
     */
    public static final int crRoundToTenThousandth = 7;
    /**
     * Round the number to the thousanth place
     */
    public static final int crRoundToThousandth = 8;
    /**
     * Round the number to the hundredth place
     */
    public static final int crRoundToHundredth = 9;
    /**
     * Round the number to the tenth place
     */
    public static final int crRoundToTenth = 10;
    /**
     * Round the number to a unit
     */
    public static final int crRoundToUnit = 11;
    /**
     * Round the number to ten
     */
    public static final int crRoundToTen = 12;
    /**
     * Round the number to a hundred
     */
    public static final int crRoundToHundred = 13;
    /**
     * Round the number to a thousand
     */
    public static final int crRoundToThousand = 14;
    /**
     * Round the number to a ten thousand
     */
    public static final int crRoundToTenThousand = 15;
    /**
     * Round the number to a hundred thousand
     */
    public static final int crRoundToHundredThousand = 16;
    /**
     * Round the number to a million
     */
    public static final int crRoundToMillion = 17;
}
