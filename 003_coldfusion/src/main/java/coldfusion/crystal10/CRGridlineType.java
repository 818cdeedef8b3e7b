package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a Crystal graph's gridlines
 * 
 */
public interface CRGridlineType extends Serializable
{
    /**
     * No gridlines
     */
    public static final int crNoGridlines = 0;
    /**
     * Minor gridlines
     */
    public static final int crMinorGridlines = 1;
    /**
     * Major gridlines
     */
    public static final int crMajorGridlines = 2;
    /**
     * Major and minor gridlines
     */
    public static final int crMajorAndMinorGridlines = 3;
}
