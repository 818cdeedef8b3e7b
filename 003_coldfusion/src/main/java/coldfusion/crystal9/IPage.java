/*
 * Declares the calls available on one rendered page: its parent page generator, its page number,
 * whether it is the last page or lacks a total page count, and rendering to EPF or HTML, with the
 * output returned as Object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IPage extends Serializable
{
    static final int IIDaf37682e_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    final static String IID = "af37682e-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Each constant pairs the number in its name with the Java method that serves it; getParent
     * uses 100 here and in IPageEngine.
     */
    final static String DISPID_100_GET_NAME = "getParent";
    final static String DISPID_255_GET_NAME = "getPageNumber";
    final static String DISPID_256_GET_NAME = "isLastPage";
    final static String DISPID_257_NAME = "renderEPF";
    final static String DISPID_258_NAME = "renderHTML";
    final static String DISPID_519_GET_NAME = "isMissingTotalPageCount";

    public  IPageGenerator getParent()
    throws IOException, AutomationException;
    public  int getPageNumber()
    throws IOException, AutomationException;
    public  boolean isLastPage()
    throws IOException, AutomationException;
    public  Object renderEPF(int options)
    throws IOException, AutomationException;
    public  Object renderHTML(boolean panesAsImages, int pageNumber, int imageType, String name, int htmlOptions)
    throws IOException, AutomationException;
    public  boolean isMissingTotalPageCount()
    throws IOException, AutomationException;
}
