package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Crystal chart marker size
 * 
 */
public interface CRMarkerSize extends Serializable
{
    /**
     * Small markers
     */
    public static final int crSmallMarkers = 0;
    /**
     * Medium small markers
     */
    public static final int crMediumSmallMarkers = 1;
    /**
     * Medium markers
     */
    public static final int crMediumMarkers = 2;
    /**
     * Medium large markers
     */
    public static final int crMediumLargeMarkers = 3;
    /**
     * Large markers
     */
    public static final int crLargeMarkers = 4;
}
