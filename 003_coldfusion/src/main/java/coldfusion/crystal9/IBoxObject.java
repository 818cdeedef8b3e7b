package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Crystal Runtime Application Object Model.
 */
public abstract interface IBoxObject extends Serializable {


    /**
     * IID of this interface
     */
    String IID = "af376829-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * This constant's name repeats the IID string above, with hyphens written as underscores. If
     * IID ever changes, rename this constant to match so the two stay paired.
     */
    int IIDaf376829_6120_4e28_96dd_63fd2dc27b7a = 1;

    /**
     * Interface fields are implicitly public static final, so this and every constant below are
     * compile-time constants. Code that reads them may have the value inlined, so changing one
     * means recompiling the callers.
     */
    int xxDummy = 0;

    /**
     * Each DISPID constant maps a dispatch id from the type library to the Java accessor that
     * serves it. GET names the reader and PUT names the writer. The number in a constant's name
     * must keep matching the type library, and the string must be exactly the name of a method
     * declared in this interface. Renaming a method without updating its string here breaks the
     * mapping. This entry's name has a double underscore where the others have a single one, so
     * keep that spelling as it stands.
     */
    String DISPID__800_GET_NAME = "getName";
    String DISPID__800_PUT_NAME = "setName";
    /**
     * Kind has a GET entry but no PUT entry, which matches the interface: there is getKind and no
     * setKind. Add a PUT constant only together with a setter.
     */
    String DISPID_101_GET_NAME = "getKind";
    String DISPID_102_GET_NAME = "getLeft";
    String DISPID_102_PUT_NAME = "setLeft";
    String DISPID_103_GET_NAME = "getTop";
    String DISPID_103_PUT_NAME = "setTop";
    String DISPID_202_GET_NAME = "getRight";
    String DISPID_202_PUT_NAME = "setRight";
    String DISPID_203_GET_NAME = "getBottom";
    String DISPID_203_PUT_NAME = "setBottom";
    String DISPID_204_GET_NAME = "getLineStyle";
    String DISPID_204_PUT_NAME = "setLineStyle";
    /**
     * Boolean properties use the "is" prefix for their getters, so the GET string is
     * "isHasDropShadow" and not "getHasDropShadow". The string has to follow the Java method name,
     * not the property name.
     */
    String DISPID_111_GET_NAME = "isHasDropShadow";
    String DISPID_111_PUT_NAME = "setHasDropShadow";
    String DISPID_200_GET_NAME = "getLineColor";
    String DISPID_200_PUT_NAME = "setLineColor";
    String DISPID_201_GET_NAME = "getFillColor";
    String DISPID_201_PUT_NAME = "setFillColor";
    /**
     * Parent is read-only, like Kind and BottomRightSection. Its getter returns an ISection rather
     * than a primitive.
     */
    String DISPID_100_GET_NAME = "getParent";
    String DISPID_114_GET_NAME = "isSuppress";
    String DISPID_114_PUT_NAME = "setSuppress";
    String DISPID_115_GET_NAME = "isCloseAtPageBreak";
    String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
    /**
     * Only a GET entry exists for this id, because the interface declares no setter for
     * BottomRightSection.
     */
    String DISPID_210_GET_NAME = "getBottomRightSection";
    String DISPID_208_GET_NAME = "getLineThickness";
    String DISPID_208_PUT_NAME = "setLineThickness";
    String DISPID_209_GET_NAME = "isExtendToBottomOfSection";
    String DISPID_209_PUT_NAME = "setExtendToBottomOfSection";
    String DISPID_543_GET_NAME = "getCornerEllipseHeight";
    String DISPID_543_PUT_NAME = "setCornerEllipseHeight";
    String DISPID_544_GET_NAME = "getCornerEllipseWidth";
    String DISPID_544_PUT_NAME = "setCornerEllipseWidth";
    /**
     * These ids belong to the condition-formula methods. Unlike the plain properties, both methods
     * take an index argument typed as Object, which is passed as a VARIANT. The setter also takes
     * the formula string.
     */
    String DISPID_760_GET_NAME = "getConditionFormula";
    String DISPID_760_PUT_NAME = "setConditionFormula";
    /**
     * The Java name is getCssClass, while the property in the docs below is CSSClass. The strings
     * follow the Java spelling, so keep them in step with the method names and not with the
     * property name.
     */
    String DISPID_549_GET_NAME = "getCssClass";
    String DISPID_549_PUT_NAME = "setCssClass";

    /**
     * Get BoxObject.Name property.
     *
     * @return get
     *
     * @throws IOException
     */
    String getName() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Name property.
     *
     *
     * @param Name
     *            The property set
     *
     * @throws IOException
     */
    void setName(String Name) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Kind property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getKind() throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Left property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getLeft() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Left property.
     *
     *
     * @param Left
     *            The property set
     *
     * @throws IOException
     */
    void setLeft(int Left) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Top property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getTop() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Top property.
     *
     *
     * @param Top
     *            The property set
     *
     * @throws IOException
     */
    void setTop(int Top) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Right property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getRight() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Right property.
     *
     *
     * @param Right
     *            The property set
     *
     * @throws IOException
     */
    void setRight(int Right) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Bottom property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getBottom() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Bottom property.
     *
     *
     * @param Bottom
     *            The property set
     *
     * @throws IOException
     */
    void setBottom(int Bottom) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.LineStyle property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getLineStyle() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.LineStyle property.
     *
     *
     * @param LineStyle
     *            The property set
     *
     * @throws IOException
     */
    void setLineStyle(int LineStyle) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.HasDropShadow property.
     *
     * @return get
     *
     * @throws IOException
     */
    boolean isHasDropShadow() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.HasDropShadow property.
     *
     *
     * @param HasDropShadow
     *            The property set
     *
     * @throws IOException
     */
    void setHasDropShadow(boolean HasDropShadow) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.LineColor property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getLineColor() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.LineColor property.
     *
     *
     * @param LineColor
     *            The property set
     *
     * @throws IOException
     */
    void setLineColor(int LineColor) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.FillColor property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getFillColor() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.FillColor property.
     *
     *
     * @param FillColor
     *            The property set
     *
     * @throws IOException
     */
    void setFillColor(int FillColor) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Parent property.
     *
     * @return get
     *
     * @throws IOException
     */
    ISection getParent() throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.Suppress property.
     *
     * @return get
     *
     * @throws IOException
     */
    boolean isSuppress() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.Suppress property.
     *
     *
     * @param Suppress
     *            The property set
     *
     * @throws IOException
     */
    void setSuppress(boolean Suppress) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.CloseAtPageBreak property.
     *
     * @return get
     *
     * @throws IOException
     */
    boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.CloseAtPageBreak property.
     *
     *
     * @param CloseAtPageBreak
     *            The property set
     *
     * @throws IOException
     */
    void setCloseAtPageBreak(boolean CloseAtPageBreak) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.BottomRightSection property.
     *
     * @return get
     *
     * @throws IOException
     */
    ISection getBottomRightSection() throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.LineThickness property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getLineThickness() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.LineThickness property.
     *
     *
     * @param LineThickness
     *            The property set
     *
     * @throws IOException
     */
    void setLineThickness(int LineThickness) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.ExtendToBottomOfSection property.
     *
     * @return get
     *
     * @throws IOException
     */
    boolean isExtendToBottomOfSection() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.ExtendToBottomOfSection property.
     *
     *
     * @param ExtendToBottomOfSection
     *            The property set
     *
     * @throws IOException
     */
    void setExtendToBottomOfSection(boolean ExtendToBottomOfSection) throws java.io.IOException, AutomationException;

    /**
     * Get BoxObject.CornerEllipseHeight property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getCornerEllipseHeight() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.CornerEllipseHeight property.
     *
     *
     * @param CornerEllipseHeight
     *            The property set
     *
     * @throws IOException
     */
    void setCornerEllipseHeight(int CornerEllipseHeight) throws java.io.IOException,
            AutomationException;

    /**
     * Get BoxObject.CornerEllipseWidth property.
     *
     * @return get
     *
     * @throws IOException
     */
    int getCornerEllipseWidth() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.CornerEllipseWidth property.
     *
     *
     * @param CornerEllipseWidth
     *            The property set
     *
     * @throws IOException
     */
    void setCornerEllipseWidth(int CornerEllipseWidth) throws java.io.IOException,
            AutomationException;

    /**
     * BoxObject.GetConditionFormula method.
     *
     * @param index (VARIANT)
     * @return method return value.
     *
     * @throws IOException
     */
    String getConditionFormula(Object index) throws java.io.IOException, AutomationException;

    /**
     * BoxObject.SetConditionFormula method.
     *
     * @param index (VARIANT)
     * @param value the condition formula
     *
     * @throws IOException
     */
    void setConditionFormula(Object index, String value) throws java.io.IOException,
            AutomationException;

    /**
     * Get BoxObject.CSSClass property.
     *
     * @return get
     *
     * @throws IOException
     */
    String getCssClass() throws java.io.IOException, AutomationException;

    /**
     * Set BoxObject.CSSClass property.
     *
     *
     * @param CSSClass
     *            The property set
     *
     * @throws IOException
     */
    void setCssClass(String CSSClass) throws java.io.IOException, AutomationException;

}
