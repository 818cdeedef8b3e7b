package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a number field's negative number format
 * 
 */
public interface CRNegativeType extends Serializable
{
    /**
     * Number is not negative
     */
    public static final int crNotNegative = 0;
    /**
     * The sign for a negative number is placed before the number
     */
    public static final int crLeadingMinus = 1;
    /**
     * The sign for a negative number is placed after the number
     */
    public static final int crTrailingMinus = 2;
    /**
     * Negative number format, no minus sign and brackets are used
     */
    public static final int crBracketed = 3;
}
