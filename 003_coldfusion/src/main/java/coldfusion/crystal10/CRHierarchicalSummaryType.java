package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Hierarchical summary type of how data is to be rolled up
 * 
 */
public interface CRHierarchicalSummaryType extends Serializable
{
    /**
     * Data is not rolled up
     */
    public static final int crHierarchicalSummaryNone = 0;
    /**
     * Data is summarized across the hierarchy
     */
    public static final int crSummaryAcrossHierarchy = 1;
}
