/*
 * Declares the Java view of a report section's COM interface. It has layout and paging properties
 * as get/set pairs, methods that create or delete report objects placed at left/top coordinates
 * inside the section, and condition formulas keyed by format. The DISPID constants map each COM
 * dispatch ID, carried in the constant's name, to the Java method that stands for it: GET and PUT
 * entries sharing an ID form a property, and a bare NAME entry is a method. Every member declares
 * IOException and AutomationException because each call goes out to a COM object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISection extends Serializable
{

    /**
     * Marker constant whose name embeds, with underscores, the same IID that the string below
     * spells out.
     */
    static final int IIDaf376806_6120_4e28_96dd_63fd2dc27b7a = 1;

    static final int xxDummy = 0;

    /**
     * Interface ID of the section interface in hyphenated GUID form.
     */
    static final String IID = "af376806-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * A double underscore in these names stands for a minus sign in the dispatch ID, so this pair
     * maps a negative ID to getName and setName.
     */
    static final String DISPID__800_GET_NAME = "getName";

    static final String DISPID__800_PUT_NAME = "setName";

    /**
     * Height has both a getter and a setter; width, further down, has only a getter.
     */
    static final String DISPID_105_GET_NAME = "getHeight";

    static final String DISPID_105_PUT_NAME = "setHeight";
    /**
     * Only a GET entry, so the section's report objects collection is read-only through this
     * interface.
     */
    static final String DISPID_160_GET_NAME = "getReportObjects";
    static final String DISPID_104_GET_NAME = "getWidth";
    static final String DISPID_112_GET_NAME = "getBackColor";
    static final String DISPID_112_PUT_NAME = "setBackColor";
    /**
     * Boolean properties map to is/set method names rather than get/set.
     */
    static final String DISPID_114_GET_NAME = "isSuppress";
    static final String DISPID_114_PUT_NAME = "setSuppress";
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_192_GET_NAME = "getNumber";
    static final String DISPID_193_GET_NAME = "isNewPageBefore";
    static final String DISPID_193_PUT_NAME = "setNewPageBefore";

    static final String DISPID_194_GET_NAME = "isNewPageAfter";
    static final String DISPID_194_PUT_NAME = "setNewPageAfter";
    static final String DISPID_116_GET_NAME = "isKeepTogether";
    static final String DISPID_116_PUT_NAME = "setKeepTogether";

    static final String DISPID_195_GET_NAME = "isResetPageNumberAfter";
    static final String DISPID_195_PUT_NAME = "setResetPageNumberAfter";
    static final String DISPID_196_GET_NAME = "isPrintAtBottomOfPage";
    static final String DISPID_196_PUT_NAME = "setPrintAtBottomOfPage";
    static final String DISPID_197_GET_NAME = "isUnderlaySection";
    static final String DISPID_197_PUT_NAME = "setUnderlaySection";
    static final String DISPID_198_GET_NAME = "isSuppressIfBlank";
    static final String DISPID_198_PUT_NAME = "setSuppressIfBlank";
    static final String DISPID_235_GET_NAME = "getMinimumHeight";
    /**
     * From here on, entries with a plain NAME suffix are methods rather than properties, and their
     * IDs are not listed in numeric order.
     */
    static final String DISPID_462_NAME = "addFieldObject";
    static final String DISPID_463_NAME = "addTextObject";
    static final String DISPID_553_NAME = "addBlobFieldObject";
    static final String DISPID_555_NAME = "addSpecialVarFieldObject";
    static final String DISPID_560_NAME = "addSubreportObject";
    static final String DISPID_561_NAME = "importSubreport";
    static final String DISPID_554_NAME = "deleteObject";
    static final String DISPID_558_NAME = "addLineObject";
    static final String DISPID_559_NAME = "addBoxObject";
    static final String DISPID_557_NAME = "addCrossTabObject";
    static final String DISPID_556_NAME = "addPictureObject";
    static final String DISPID_562_NAME = "addGraphObject";
    static final String DISPID_479_NAME = "addSummaryFieldObject";
    static final String DISPID_532_NAME = "addUnboundFieldObject";
    /**
     * Both the GET and the PUT take a Format argument, so a formula is read and written per format
     * rather than once per section.
     */
    static final String DISPID_759_GET_NAME = "getConditionFormula";
    static final String DISPID_759_PUT_NAME = "setConditionFormula";
    static final String DISPID_549_GET_NAME = "getCssClass";
    static final String DISPID_549_PUT_NAME = "setCssClass";

    /**
     * Name is a read/write string property.
     */
    public abstract String getName() throws IOException, AutomationException;
    public abstract void setName(String s) throws IOException, AutomationException;

    public abstract int getHeight() throws IOException, AutomationException;
    public abstract void setHeight(int i) throws IOException, AutomationException;

    /**
     * The returned collection is the section's own objects, which the add methods below grow and
     * deleteObject shrinks.
     */
    public abstract IReportObjects getReportObjects() throws IOException, AutomationException; 
    /**
     * Read-only: no setter exists for width.
     */
    public abstract int getWidth() throws IOException, AutomationException; 

    public abstract int getBackColor() throws IOException, AutomationException; 
    public abstract void setBackColor(int i) throws IOException, AutomationException; 

    public abstract boolean isSuppress() throws IOException, AutomationException; 
    public abstract void setSuppress(boolean flag) throws IOException, AutomationException; 

    /**
     * The parent is typed as IArea, the area that contains this section.
     */
    public abstract IArea getParent() throws IOException, AutomationException; 

    /**
     * Read-only section number returned as a short.
     */
    public abstract short getNumber() throws IOException, AutomationException; 

    public abstract boolean isNewPageBefore() throws IOException, AutomationException; 
    public abstract void setNewPageBefore(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isNewPageAfter() throws IOException, AutomationException; 
    public abstract void setNewPageAfter(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isKeepTogether() throws IOException, AutomationException; 
    public abstract void setKeepTogether(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isResetPageNumberAfter() throws IOException, AutomationException; 
    public abstract void setResetPageNumberAfter(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isPrintAtBottomOfPage() throws IOException, AutomationException; 
    public abstract void setPrintAtBottomOfPage(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isUnderlaySection() throws IOException, AutomationException; 
    public abstract void setUnderlaySection(boolean flag) throws IOException, AutomationException; 

    public abstract boolean isSuppressIfBlank() throws IOException, AutomationException; 
    public abstract void setSuppressIfBlank(boolean flag) throws IOException, AutomationException; 

    /**
     * Read-only, unlike height, which has a setter.
     */
    public abstract int getMinimumHeight() throws IOException, AutomationException; 

    /**
     * The field definition is typed Object, so any definition object the COM side accepts can be
     * passed; the created field object is returned.
     */
    public abstract IFieldObject addFieldObject(Object pFieldDefinition, int left, int top)
        throws IOException, AutomationException;

    /**
     * pFormat is typed Object and passed through to the COM side.
     */
    public abstract ITextObject addTextObject(String text, int left, int top, Object pFormat)
        throws IOException, AutomationException;

    public abstract IBlobFieldObject addBlobFieldObject(Object pFieldDefinition, int left, int top)
        throws IOException, AutomationException;

    /**
     * The special variable is chosen by an int code rather than a definition object.
     */
    public abstract IFieldObject addSpecialVarFieldObject(int specialVarName, int left, int top)
        throws IOException, AutomationException;

    /**
     * Shares its signature with importSubreport below; both take a report name and a position and
     * return a subreport object.
     */
    public abstract ISubreportObject addSubreportObject(String ReportName, int left, int top)
        throws IOException, AutomationException;

    public abstract ISubreportObject importSubreport(String reportName, int left, int top)
        throws IOException, AutomationException;

    /**
     * Takes any named object, typed Object, and returns nothing.
     */
    public abstract void deleteObject(Object pNamedObjectDispatchInterface)
        throws IOException, AutomationException;

    /**
     * Line and box objects take four coordinates, left, top, right and bottom, instead of a
     * position only.
     */
    public abstract ILineObject addLineObject(int left, int top, int right, int bottom, Object pFormat)
        throws IOException, AutomationException;

    public abstract IBoxObject addBoxObject(int left, int top, int right, int bottom, Object pFormat)
        throws IOException, AutomationException;

    public abstract ICrossTabObject addCrossTabObject(int left, int top)
        throws IOException, AutomationException;

    public abstract ICROleObject addPictureObject(String fileName, int left, int top)
        throws IOException, AutomationException;

    /**
     * The graph type is an int code and pDocument is typed Object.
     */
    public abstract IGraphObject addGraphObject(int left, int top, int crGraphType, Object pDocument)
        throws IOException, AutomationException;

    /**
     * Unlike the other add methods, this one also takes a width, and the calculation type is typed
     * Object.
     */
    public abstract IFieldObject addSummaryFieldObject(Object pFieldDef, int left, int top, int width, Object CalcType)
        throws IOException, AutomationException;

    /**
     * Needs no field definition, only a position and width.
     */
    public abstract IFieldObject addUnboundFieldObject(int left, int top, int width)
        throws IOException, AutomationException;

    /**
     * Returns the formula stored for the given format.
     */
    public abstract String getConditionFormula(Object Format)
        throws IOException, AutomationException;

    /**
     * Sets the formula for the given format, the same key the getter uses.
     */
    public abstract void setConditionFormula(Object Format, String Formula)
        throws IOException, AutomationException;

    public abstract String getCssClass() throws IOException, AutomationException; 
    public abstract void setCssClass(String s) throws IOException, AutomationException; 

}
