package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Range type information for range test
 * 
 */
public interface CRRangeInfo extends Serializable
{
    /**
     * Range bounds are not included
     */
    public static final int crRangeNotIncludeUpperLowerBound = 0;
    /**
     * Range upper bound is included
     */
    public static final int crRangeIncludeUpperBound = 1;
    /**
     * Range lower bound is included
     */
    public static final int crRangeIncludeLowerBound = 2;
    /**
     * Range has no upper bound
     */
    public static final int crRangeNoUpperBound = 4;
    /**
     * Range has no lower bound
     */
    public static final int crRangeNoLowerBound = 8;
}
