package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Kind of a field mapping
 * 
 */
public interface CRFieldMappingType extends Serializable
{
    /**
     * Mapped automatically
     */
    public static final int crAutoFieldMapping = 0;
    /**
     * Mapped from a field prompt
     */
    public static final int crPromptFieldMapping = 1;
    /**
     * Mapped from an event handler
     */
    public static final int crEventFieldMapping = 2;
}
