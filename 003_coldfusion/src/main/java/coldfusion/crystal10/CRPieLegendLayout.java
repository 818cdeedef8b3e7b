package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of a pie legend layout
 * 
 */
public interface CRPieLegendLayout extends Serializable
{
    /**
     * Show the percentage value
     */
    public static final int crPercentLayout = 0;
    /**
     * Show the amount value
     */
    public static final int crAmountLayout = 1;
    /**
     * Show both the percentage and the amount value
     */
    public static final int crBothLayout = 2;
    /**
     * Show neither the percentage nor the amount value
     */
    public static final int crNoneLayout = 3;
}
