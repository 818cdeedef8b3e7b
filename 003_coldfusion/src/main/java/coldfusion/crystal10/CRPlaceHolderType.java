package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Page number placeholder 
 * 
 */
public interface CRPlaceHolderType extends Serializable
{
    /**
     * Delay the total page count calculation
     */
    public static final int crDelayTotalPageCountCalc = 1;
    /**
     * Allow page number placeholder
     */
    public static final int crAllowPlaceHolders = 2;

}
