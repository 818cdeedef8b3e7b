/*
 * Declares the Java side of a COM page-engine interface. It offers get and set methods for image,
 * placeholder and value-format option ints, and creates an IPageGenerator from binary data and a
 * print job. It also renders totallers as ETF or HTML and gives access to the owning IReport.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IPageEngine
extends Serializable
{
    public static final int IIDaf37682b_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    static final String IID = "af37682b-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * A property with both accessors uses one dispatch number for its GET and PUT constants, as
     * 244 does here and as 518 and 546 do below.
     */
    static final String DISPID_244_GET_NAME = "getImageOptions";
    static final String DISPID_244_PUT_NAME = "setImageOptions";
    static final String DISPID_245_NAME = "createPageGenerator";
    static final String DISPID_246_NAME = "renderTotallerETF";
    static final String DISPID_247_NAME = "renderTotallerHTML";
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_518_GET_NAME = "getPlaceHolderOptions";
    static final String DISPID_518_PUT_NAME = "setPlaceHolderOptions";
    static final String DISPID_546_GET_NAME = "getValueFormatOptions";
    static final String DISPID_546_PUT_NAME = "setValueFormatOptions";

    int getImageOptions()
      throws IOException, AutomationException;
    void setImageOptions(int pArg)
      throws IOException, AutomationException;
    /**
     * Produces the IPageGenerator type that IPage.getParent returns; both arguments are passed as
     * untyped Objects.
     */
    IPageGenerator createPageGenerator(Object binaryData,Object printJob)
      throws IOException, AutomationException;
    Object renderTotallerETF(Object field,int page,short totallerType,Object summarizedField,int startPage)
      throws IOException, AutomationException;
    Object renderTotallerHTML(Object field,int page,short totallerType,Object summarizedField,Object numberSuppress,boolean convertImagesToJPEG,String imageDirectory,int HTMLOptions)
      throws IOException, AutomationException;
    IReport getParent()
      throws IOException, AutomationException;
    int getPlaceHolderOptions()
      throws IOException, AutomationException;
    void setPlaceHolderOptions(int pArg)
      throws IOException, AutomationException;
    int getValueFormatOptions()
      throws IOException, AutomationException;
    void setValueFormatOptions(int pArg)
      throws IOException, AutomationException;
}
