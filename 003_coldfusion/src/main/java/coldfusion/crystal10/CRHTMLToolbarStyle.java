package coldfusion.crystal10;

import java.io.Serializable;

/**
 * HTML report viewer toolbar's style
 * 
 */
public interface CRHTMLToolbarStyle extends Serializable
{
    /**
     * HTML report viewer toolbar displays refresh button
     */
    public static final int crToolbarRefreshButton = 1;
    /**
     * HTML report viewer toolbar displays search box
     */
    public static final int crToolbarSearchBox = 2;

}
