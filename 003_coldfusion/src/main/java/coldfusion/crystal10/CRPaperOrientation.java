package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Paper orientation
 * 
 */
public interface CRPaperOrientation extends Serializable
{
    /**
     * Default paper orientation
     */
    public static final int crDefaultPaperOrientation = 0;
    /**
     * Portrait paper orientation
     */
    public static final int crPortrait = 1;
    /**
     * Landscape paper orientation
     */
    public static final int crLandscape = 2;
}
