package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Report render result return types
 * 
 */
public interface CRRenderResultType extends Serializable
{
    /**
     * Renders result type is a safe array
     */
    public static final int     crUISafeArrayType      =   8209;
    /**
     * Renders result type is a BSTR string
     */
    public static final int     crBSTRType             =   8;
}
