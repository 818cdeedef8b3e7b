package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of line spacing used with a text object
 * 
 */
public interface CRLineSpacingType extends Serializable
{
    /**
     * Use a multiplier to size the line spacing
     */
    public static final int crMultipleSpacing = 0;
    /**
     * Use an exact number to set the line spacing
     */
    public static final int crExactSpacing = 1;
}
