/*
 * Integer codes for how a parameter's pick list of values is ordered, held as constants on a
 * Serializable interface.
 */
package coldfusion.crystal10;

import java.io.Serializable;

/**
 * A parameter's list of values sort types
 * 
 */
public interface CRParameterPicklistSortMethod extends Serializable
{
    public static final int crNoSort = 0;
    public static final int crAlphanumericAscending = 1;
    public static final int crAlphanumericDescending = 2;
    public static final int crNumericAscending = 3;
    public static final int crNumericDescending = 4;
}
