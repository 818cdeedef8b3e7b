/*
 * Declares the Java side of a COM page interface: its IID, the dispatch names of its members, and
 * methods that get a page's generator, number and last-page flag and render the page as EPF or
 * HTML.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IPage
extends Serializable
{
    public static final int IIDaf37682e_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    static final String IID = "af37682e-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID_n_GET_NAME or DISPID_n_NAME constant pairs a dispatch number, embedded in the
     * constant's name, with the Java method that serves it.
     */
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_255_GET_NAME = "getPageNumber";
    static final String DISPID_256_GET_NAME = "isLastPage";
    static final String DISPID_257_NAME = "renderEPF";
    static final String DISPID_258_NAME = "renderHTML";
    static final String DISPID_519_GET_NAME = "isMissingTotalPageCount";

    IPageGenerator getParent()
      throws IOException, AutomationException;
    int getPageNumber()
      throws IOException, AutomationException;
    boolean isLastPage()
      throws IOException, AutomationException;
    Object renderEPF(int startPage)
      throws IOException, AutomationException;
    Object renderHTML(boolean convertImagesToJPEG,int JPEGQuality,int pageLimit,String imageDirectory,int HTMLOptions)
      throws IOException, AutomationException;
    boolean isMissingTotalPageCount()
      throws IOException, AutomationException;
}
