package coldfusion.crystal9;

/**
 * The crystal html page style
 *

 */

public abstract interface CRHTMLPageStyle extends java.io.Serializable { 
    
    /** Plain page style. */
    public static final int  crPlainPageStyle             = 0;
    
    /** Page style with a toolbar. */
    public static final int  crToolbarPageStyle           = 1;
    
    /** Page style using frames. */
    public static final int  crFramePageStyle             = 2;
    
    /** Page style with the toolbar at the top of the page. */
    public static final int  crToolbarAtTopPageStyle      = 3;
    
    /** Page style with the toolbar at the bottom of the page. */
    public static final int  crToolbarAtBottomPageStyle   = 4;
}
