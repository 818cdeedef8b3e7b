/*
 * Declares the Java view of a remote automation text object that sits in a section: its position
 * and size, border line styles and colors, suppression and page-break flags, font, text content
 * and layout, condition formulas and CSS class. The string constants pair a number in each
 * constant's name with the Java method for that member, and a GET, PUT or PUTREF part in the name
 * tells which side of a property it is. Every method declares IOException and AutomationException,
 * so any single property read or write can fail. The interface extends Serializable, so every
 * implementing class is serializable too.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ITextObject extends java.io.Serializable {
    static final int IIDaf37680c_6120_4e28_96dd_63fd2dc27b7a = 1;
    static final int xxDummy = 0;
    /**
     * Identifier string for the remote interface, held exactly as written; nothing in this
     * interface parses or checks it.
     */
    static final String IID = "af37680c-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Each constant links a numbered member to its Java method name; a GET and a PUT with the same
     * number are the two sides of one property, so renaming a method here means changing its
     * constant to match.
     */
    static final String DISPID__800_GET_NAME = "getName";
    static final String DISPID__800_PUT_NAME = "setName";
    static final String DISPID_101_GET_NAME = "getKind";
    static final String DISPID_102_GET_NAME = "getLeft";
    static final String DISPID_102_PUT_NAME = "setLeft";
    static final String DISPID_103_GET_NAME = "getTop";
    static final String DISPID_103_PUT_NAME = "setTop";
    static final String DISPID_104_GET_NAME = "getWidth";
    static final String DISPID_104_PUT_NAME = "setWidth";
    static final String DISPID_105_GET_NAME = "getHeight";
    static final String DISPID_105_PUT_NAME = "setHeight";
    static final String DISPID_106_GET_NAME = "getLeftLineStyle";
    static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
    static final String DISPID_107_GET_NAME = "getRightLineStyle";
    static final String DISPID_107_PUT_NAME = "setRightLineStyle";
    static final String DISPID_108_GET_NAME = "getTopLineStyle";
    static final String DISPID_108_PUT_NAME = "setTopLineStyle";
    static final String DISPID_109_GET_NAME = "getBottomLineStyle";
    static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
    /**
     * Boolean properties use an is prefix for the getter, so their GET constants name isX rather
     * than getX.
     */
    static final String DISPID_111_GET_NAME = "isHasDropShadow";
    static final String DISPID_111_PUT_NAME = "setHasDropShadow";
    static final String DISPID_112_GET_NAME = "getBackColor";
    static final String DISPID_112_PUT_NAME = "setBackColor";
    static final String DISPID_113_GET_NAME = "getBorderColor";
    static final String DISPID_113_PUT_NAME = "setBorderColor";
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_114_GET_NAME = "isSuppress";
    static final String DISPID_114_PUT_NAME = "setSuppress";
    static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
    static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
    static final String DISPID_116_GET_NAME = "isKeepTogether";
    static final String DISPID_116_PUT_NAME = "setKeepTogether";
    static final String DISPID_117_GET_NAME = "getTextColor";
    static final String DISPID_117_PUT_NAME = "setTextColor";
    static final String DISPID_118_GET_NAME = "getFont";
    /**
     * The font setter is PUTREF, not PUT: it passes an object reference, which matches
     * setFontByRef taking an Object.
     */
    static final String DISPID_118_PUTREF_NAME = "setFontByRef";
    /**
     * Text has no PUT constant: reading uses 157 as a property, while writing goes through the
     * separate method constant 236 below, which has no GET or PUT part.
     */
    static final String DISPID_157_GET_NAME = "getText";
    static final String DISPID_120_GET_NAME = "getHorAlignment";
    static final String DISPID_120_PUT_NAME = "setHorAlignment";
    static final String DISPID_123_GET_NAME = "isSuppressIfDuplicated";
    static final String DISPID_123_PUT_NAME = "setSuppressIfDuplicated";
    static final String DISPID_156_GET_NAME = "getMaxNumberOfLines";
    static final String DISPID_156_PUT_NAME = "setMaxNumberOfLines";
    static final String DISPID_122_GET_NAME = "isCanGrow";
    static final String DISPID_122_PUT_NAME = "setCanGrow";
    static final String DISPID_236_NAME = "setText";
    static final String DISPID_499_GET_NAME = "getCharacterSpacing";
    static final String DISPID_499_PUT_NAME = "setCharacterSpacing";
    static final String DISPID_500_GET_NAME = "getLineSpacing";
    static final String DISPID_501_GET_NAME = "getLineSpacingType";
    /**
     * setLineSpacing is a method constant with its own number rather than a PUT for 500 or 501,
     * because one call sets both the spacing and its type.
     */
    static final String DISPID_503_NAME = "setLineSpacing";
    static final String DISPID_502_GET_NAME = "getTextRotationAngle";
    static final String DISPID_502_PUT_NAME = "setTextRotationAngle";
    static final String DISPID_504_GET_NAME = "getFirstLineIndent";
    static final String DISPID_504_PUT_NAME = "setFirstLineIndent";
    static final String DISPID_505_GET_NAME = "getLeftIndent";
    static final String DISPID_505_PUT_NAME = "setLeftIndent";
    static final String DISPID_506_GET_NAME = "getRightIndent";
    static final String DISPID_506_PUT_NAME = "setRightIndent";
    static final String DISPID_760_GET_NAME = "getConditionFormula";
    static final String DISPID_760_PUT_NAME = "setConditionFormula";
    static final String DISPID_765_GET_NAME = "getFieldElements";
    static final String DISPID_549_GET_NAME = "getCssClass";
    static final String DISPID_549_PUT_NAME = "setCssClass";

    /**
     * Both checked exceptions appear on every method, so callers must handle them around each
     * property access, not just once per object.
     */
    public String getName() throws java.io.IOException, AutomationException;

    public void setName(String ppString) throws java.io.IOException, AutomationException;

    /**
     * Read-only kind code; there is no setter, so it cannot be changed through this interface.
     */
    public int getKind() throws java.io.IOException, AutomationException;

    /**
     * Position and size are passed through as plain ints; this interface defines no units and
     * makes no range checks.
     */
    public int getLeft() throws java.io.IOException, AutomationException;

    public void setLeft(int pLeft) throws java.io.IOException, AutomationException;

    public int getTop() throws java.io.IOException, AutomationException;

    public void setTop(int pTop) throws java.io.IOException, AutomationException;

    public int getWidth() throws java.io.IOException, AutomationException;

    public void setWidth(int pWidth) throws java.io.IOException, AutomationException;

    public int getHeight() throws java.io.IOException, AutomationException;

    public void setHeight(int pHeight) throws java.io.IOException, AutomationException;

    /**
     * The four border sides are set independently, each with its own int style code.
     */
    public int getLeftLineStyle() throws java.io.IOException, AutomationException;

    public void setLeftLineStyle(int pDrawingStyle) throws java.io.IOException, AutomationException;

    public int getRightLineStyle() throws java.io.IOException, AutomationException;

    public void setRightLineStyle(int pDrawingStyle) throws java.io.IOException, AutomationException;

    public int getTopLineStyle() throws java.io.IOException, AutomationException;

    public void setTopLineStyle(int pDrawingStyle) throws java.io.IOException, AutomationException;

    public int getBottomLineStyle() throws java.io.IOException, AutomationException;

    public void setBottomLineStyle(int pDrawingStyle) throws java.io.IOException, AutomationException;

    public boolean isHasDropShadow() throws java.io.IOException, AutomationException;

    public void setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException;

    /**
     * Colors travel as single int values, in the same form for back, border and text colors.
     */
    public int getBackColor() throws java.io.IOException, AutomationException;

    public void setBackColor(int pColor) throws java.io.IOException, AutomationException;

    public int getBorderColor() throws java.io.IOException, AutomationException;

    public void setBorderColor(int pColor) throws java.io.IOException, AutomationException;

    /**
     * Returns the containing section as an ISection; there is no setter for it here.
     */
    public ISection getParent() throws java.io.IOException, AutomationException;

    public boolean isSuppress() throws java.io.IOException, AutomationException;

    public void setSuppress(boolean pBool) throws java.io.IOException, AutomationException;

    public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException;

    public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException;

    public boolean isKeepTogether() throws java.io.IOException, AutomationException;

    public void setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException;

    public int getTextColor() throws java.io.IOException, AutomationException;

    public void setTextColor(int pColor) throws java.io.IOException, AutomationException;

    /**
     * The font comes back as an untyped Object, so callers must cast it to whatever type the
     * implementation returns.
     */
    public Object getFont() throws java.io.IOException, AutomationException;

    /**
     * Takes an Object reference as the counterpart of getFont; no font type is enforced at compile
     * time.
     */
    public void setFontByRef(Object ppFont) throws java.io.IOException, AutomationException;

    public String getText() throws java.io.IOException, AutomationException;

    public int getHorAlignment() throws java.io.IOException, AutomationException;

    public void setHorAlignment(int pTextAlignment) throws java.io.IOException, AutomationException;

    public boolean isSuppressIfDuplicated() throws java.io.IOException, AutomationException;

    public void setSuppressIfDuplicated(boolean pVal) throws java.io.IOException, AutomationException;

    /**
     * The line limit is a short, not an int, so a value such as 40000 cannot be passed without
     * overflowing.
     */
    public short getMaxNumberOfLines() throws java.io.IOException, AutomationException;

    public void setMaxNumberOfLines(short pVal) throws java.io.IOException, AutomationException;

    public boolean isCanGrow() throws java.io.IOException, AutomationException;

    public void setCanGrow(boolean pVal) throws java.io.IOException, AutomationException;

    /**
     * Writes the text through a method call instead of a property write, as the constants above
     * show.
     */
    public void setText(String text) throws java.io.IOException, AutomationException;

    public int getCharacterSpacing() throws java.io.IOException, AutomationException;

    public void setCharacterSpacing(int pPoints) throws java.io.IOException, AutomationException;

    /**
     * Spacing is a double and its type code is read separately; neither has a setter of its own.
     */
    public double getLineSpacing() throws java.io.IOException, AutomationException;

    public int getLineSpacingType() throws java.io.IOException, AutomationException;

    /**
     * Sets spacing and type together, so changing only the type means passing the current spacing
     * again, for example getLineSpacing() with the new type code.
     */
    public void setLineSpacing(double pSpacing, int pLineSpacingType) throws java.io.IOException, AutomationException;

    public int getTextRotationAngle() throws java.io.IOException, AutomationException;

    public void setTextRotationAngle(int pTextRotationAngle) throws java.io.IOException, AutomationException;

    public int getFirstLineIndent() throws java.io.IOException, AutomationException;

    public void setFirstLineIndent(int pFirstLineIndent) throws java.io.IOException, AutomationException;

    public int getLeftIndent() throws java.io.IOException, AutomationException;

    public void setLeftIndent(int pLeftIndent) throws java.io.IOException, AutomationException;

    public int getRightIndent() throws java.io.IOException, AutomationException;

    public void setRightIndent(int pRightIndent) throws java.io.IOException, AutomationException;

    /**
     * formulaType is an untyped Object that selects which condition formula to read; the formula
     * comes back as a String.
     */
    public String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException;

    /**
     * Writes the formula text for the chosen formulaType; pVal is passed as is.
     */
    public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, AutomationException;

    /**
     * Returns the field elements as an IFieldElements object, with no matching setter.
     */
    public IFieldElements getFieldElements() throws java.io.IOException, AutomationException;

    public String getCssClass() throws java.io.IOException, AutomationException;

    public void setCssClass(String cssClass) throws java.io.IOException, AutomationException;
}
