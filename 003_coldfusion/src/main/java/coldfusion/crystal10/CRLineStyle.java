package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Type of a line style
 * 
 */
public interface CRLineStyle extends Serializable
{
    /**
     * Line is not displayed
     */
    public static final int crLSNoLine     = 0;
    /**
     * A single line
     */
    public static final int crLSSingleLine = 1;
    /**
     * Double lines
     */
    public static final int crLSDoubleLine = 2;
    /**
     * A dash line
     */
    public static final int crLSDashLine   = 3;
    /**
     * A dot line
     */
    public static final int crLSDotLine    = 4;
}
