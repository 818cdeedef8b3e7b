package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of linking look up type
 * 
 */
public interface CRLinkLookUpType extends Serializable
{
    /**
     * Parallel look up types
     */
    public static final int crLTLookupParallel   = 1;
    /**
     * Product look up types
     */
    public static final int crLTLookupProduct    = 2;
    /**
     * Series look up types
     */
    public static final int crLTLookupSeries     = 3;
}
