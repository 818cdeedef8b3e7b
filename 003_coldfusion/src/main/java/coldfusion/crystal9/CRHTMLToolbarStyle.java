package coldfusion.crystal9;

/**
 * The crystal html toolbar style
 *

 */

public abstract interface CRHTMLToolbarStyle extends java.io.Serializable{ 
    
    /** The refresh button of the report toolbar*/
    public static final int  crToolbarRefreshButton = 1;
    
    /** The search box of the report toolbar*/
    public static final int  crToolbarSearchBox = 2;    
    
}
