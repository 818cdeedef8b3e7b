package coldfusion.crystal10;

import java.io.Serializable;

/**
 * HTML viewer's page style values
 * 
 */
public interface CRHTMLPageStyle extends Serializable
{
    /**
     * A single page without the navigation tree
     */
    public static final int crPlainPageStyle       = 0;
    /**
     * A single page with the navigation tree and the show tree toolbar button.
     */
    public static final int crToolbarPageStyle    = 1;
    /**
     * A frames page with 2 or 3 frames, with the navigation tree frame.
     */
    public static final int crFramePageStyle       = 2;
    /**
     * Toolbar at the top of the page
     */
    public static final int crToolbarAtTopPageStyle = 3;
    /**
     * Toolbar at the bottom of the page
     */
    public static final int crToolbarAtBottomPageStyle = 4;
}
