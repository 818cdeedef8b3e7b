package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of a pie size constant
 * 
 */
public interface CRPieSize extends Serializable
{
    /**
     * Minimum pie size constant
     */
    public static final int crMinimumPieSize = 64;
    /**
     * Small pie size constant
     */
    public static final int crSmallPieSize = 48;
    /**
     * Average pie size constant
     */
    public static final int crAveragePieSize = 32;
    /**
     * Large pie size constant
     */
    public static final int crLargePieSize = 16;
    /**
     * Maximum pie size constant
     */
    public static final int crMaximumPieSize = 0;
}
