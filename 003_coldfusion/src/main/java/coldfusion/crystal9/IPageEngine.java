/*
 * Declares the engine that works from a report stream. createPageGenerator yields the
 * IPageGenerator that IPage.getParent returns, and the two renderTotaller methods produce ETF or
 * HTML output directly. The engine also holds three int option properties, each with a getter and
 * setter, and exposes its parent IReport.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IPageEngine extends Serializable
{
    static final int IIDaf37682b_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    final static String IID = "af37682b-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * A GET and a PUT constant that share one number, as 244, 518 and 546 do, name the getter and
     * setter of a single property; every other number has only one name.
     */
    final static String DISPID_244_GET_NAME = "getImageOptions";
    final static String DISPID_244_PUT_NAME = "setImageOptions";
    final static String DISPID_245_NAME = "createPageGenerator";
    final static String DISPID_246_NAME = "renderTotallerETF";
    final static String DISPID_247_NAME = "renderTotallerHTML";
    final static String DISPID_100_GET_NAME = "getParent";
    final static String DISPID_518_GET_NAME = "getPlaceHolderOptions";
    final static String DISPID_518_PUT_NAME = "setPlaceHolderOptions";
    final static String DISPID_546_GET_NAME = "getValueFormatOptions";
    final static String DISPID_546_PUT_NAME = "setValueFormatOptions";

    public  int getImageOptions()
    throws IOException, AutomationException;
    public  void setImageOptions(int imageOptions)
    throws IOException, AutomationException;
    /**
     * Both arguments are plain Objects, so the Java side gives no compile-time check on what is
     * passed.
     */
    public  IPageGenerator createPageGenerator(Object reportStream, Object rcParameters)
    throws IOException, AutomationException;
    /**
     * Stream, filters and the result are untyped Objects, while valueSetIndex is a short rather
     * than an int.
     */
    public  Object renderTotallerETF(Object reportStream, int sectionOrGroupId, short valueSetIndex, Object filters, int recNumToUse)
    throws IOException, AutomationException;
    public  Object renderTotallerHTML(Object reportStream, int sectionOrGroupId, short valueSetIndex, Object filters, Object totallerHtmlRenderProperties, boolean panesAsImages, String name, int htmlOptions)
    throws IOException, AutomationException;
    public  IReport getParent()
    throws IOException, AutomationException;
    public  int getPlaceHolderOptions()
    throws IOException, AutomationException;
    public  void setPlaceHolderOptions(int phOptions)
    throws IOException, AutomationException;
    public  int getValueFormatOptions()
    throws IOException, AutomationException;
    public  void setValueFormatOptions(int vfOptions)
    throws IOException, AutomationException;
}
