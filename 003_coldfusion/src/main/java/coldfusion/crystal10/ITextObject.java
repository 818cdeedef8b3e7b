/*
 * Declares the contract for a text object in a report section: a serializable interface whose
 * abstract methods read and write its layout, borders, colours, suppression flags, font, text,
 * spacing, indents, conditional formulas, CSS class and hyperlink settings. Each method declares
 * both java.io.IOException and com.linar.jintegra.AutomationException, so callers must handle both
 * on every call. The DISPID string constants map numbered member entries to the Java method names
 * that serve them. A getter and a setter listed under the same number form one readable and
 * writable property.
 */
package coldfusion.crystal10;

public abstract interface ITextObject extends java.io.Serializable
{
	/**
	 * The constant's name repeats the IID below with underscores in place of hyphens, so the
	 * interface identifier can also be referred to as a Java identifier.
	 */
	public static final int IIDaf37680c_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	/**
	 * Interface identifier in the same hyphenated GUID form that ITableLinksProxy passes to
	 * InterfaceDesc.add and to its Dispatch constructors when it registers its own interface.
	 */
	public static final String IID = "af37680c-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Name and Left show the naming rule that holds down the list: the _GET_NAME and _PUT_NAME
	 * constants sharing a number name the getter and setter of one property.
	 */
	public static final String DISPID__800_GET_NAME = "getName";
	public static final String DISPID__800_PUT_NAME = "setName";
	/**
	 * Kind has only a _GET_NAME entry, so it is read-only through this interface.
	 */
	public static final String DISPID_101_GET_NAME = "getKind";
	public static final String DISPID_102_GET_NAME = "getLeft";
	public static final String DISPID_102_PUT_NAME = "setLeft";
	public static final String DISPID_103_GET_NAME = "getTop";
	public static final String DISPID_103_PUT_NAME = "setTop";
	public static final String DISPID_104_GET_NAME = "getWidth";
	public static final String DISPID_104_PUT_NAME = "setWidth";
	public static final String DISPID_105_GET_NAME = "getHeight";
	public static final String DISPID_105_PUT_NAME = "setHeight";
	public static final String DISPID_106_GET_NAME = "getLeftLineStyle";
	public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
	public static final String DISPID_107_GET_NAME = "getRightLineStyle";
	public static final String DISPID_107_PUT_NAME = "setRightLineStyle";
	public static final String DISPID_108_GET_NAME = "getTopLineStyle";
	public static final String DISPID_108_PUT_NAME = "setTopLineStyle";
	public static final String DISPID_109_GET_NAME = "getBottomLineStyle";
	public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
	/**
	 * Boolean properties use an "is" getter name rather than "get", both here and in the method
	 * declarations below.
	 */
	public static final String DISPID_111_GET_NAME = "isHasDropShadow";
	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
	public static final String DISPID_112_GET_NAME = "getBackColor";
	public static final String DISPID_112_PUT_NAME = "setBackColor";
	public static final String DISPID_113_GET_NAME = "getBorderColor";
	public static final String DISPID_113_PUT_NAME = "setBorderColor";
	/**
	 * Parent is listed with a get entry only, so callers cannot move the object to another section
	 * through this interface.
	 */
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_114_GET_NAME = "isSuppress";
	public static final String DISPID_114_PUT_NAME = "setSuppress";
	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
	public static final String DISPID_116_GET_NAME = "isKeepTogether";
	public static final String DISPID_116_PUT_NAME = "setKeepTogether";
	public static final String DISPID_117_GET_NAME = "getTextColor";
	public static final String DISPID_117_PUT_NAME = "setTextColor";
	public static final String DISPID_118_GET_NAME = "getFont";
	/**
	 * Font is written with a PUTREF entry instead of PUT, and its Java setter is named
	 * setFontByRef to match.
	 */
	public static final String DISPID_118_PUTREF_NAME = "setFontByRef";
	/**
	 * Text has a getter under 157 but no PUT entry; writing it goes through setText, which is
	 * listed under its own number 236 as a plain method.
	 */
	public static final String DISPID_157_GET_NAME = "getText";
	public static final String DISPID_120_GET_NAME = "getHorAlignment";
	public static final String DISPID_120_PUT_NAME = "setHorAlignment";
	public static final String DISPID_123_GET_NAME = "isSuppressIfDuplicated";
	public static final String DISPID_123_PUT_NAME = "setSuppressIfDuplicated";
	public static final String DISPID_156_GET_NAME = "getMaxNumberOfLines";
	public static final String DISPID_156_PUT_NAME = "setMaxNumberOfLines";
	public static final String DISPID_122_GET_NAME = "isCanGrow";
	public static final String DISPID_122_PUT_NAME = "setCanGrow";
	public static final String DISPID_236_NAME = "setText";
	public static final String DISPID_499_GET_NAME = "getCharacterSpacing";
	public static final String DISPID_499_PUT_NAME = "setCharacterSpacing";
	/**
	 * Line spacing is read through two getters under separate numbers, 500 and 501, while one
	 * method under 503 writes both values together.
	 */
	public static final String DISPID_500_GET_NAME = "getLineSpacing";
	public static final String DISPID_501_GET_NAME = "getLineSpacingType";
	public static final String DISPID_503_NAME = "setLineSpacing";
	public static final String DISPID_502_GET_NAME = "getTextRotationAngle";
	public static final String DISPID_502_PUT_NAME = "setTextRotationAngle";
	public static final String DISPID_504_GET_NAME = "getFirstLineIndent";
	public static final String DISPID_504_PUT_NAME = "setFirstLineIndent";
	public static final String DISPID_505_GET_NAME = "getLeftIndent";
	public static final String DISPID_505_PUT_NAME = "setLeftIndent";
	public static final String DISPID_506_GET_NAME = "getRightIndent";
	public static final String DISPID_506_PUT_NAME = "setRightIndent";
	/**
	 * ConditionFormula pairs a getter and setter under 760, but both take an extra item argument
	 * that selects which formula is read or written.
	 */
	public static final String DISPID_760_GET_NAME = "getConditionFormula";
	public static final String DISPID_760_PUT_NAME = "setConditionFormula";
	/**
	 * FieldElements is read-only, with no setter entry.
	 */
	public static final String DISPID_765_GET_NAME = "getFieldElements";
	public static final String DISPID_549_GET_NAME = "getCssClass";
	public static final String DISPID_549_PUT_NAME = "setCssClass";
	public static final String DISPID_901_GET_NAME = "getHyperlinkType";
	public static final String DISPID_901_PUT_NAME = "setHyperlinkType";
	public static final String DISPID_902_GET_NAME = "getHyperlinkText";
	public static final String DISPID_902_PUT_NAME = "setHyperlinkText";
	/**
	 * Method declarations follow the same order as the DISPID constants, and each int, short,
	 * double, boolean, String or Object parameter type is the type the matching getter returns.
	 */
	public abstract String getName() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setName(String p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * getKind returns an int code; the interface defines no constants for its values.
	 */
	public abstract int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Left, Top, Width and Height are all plain int getter and setter pairs with no units or
	 * ranges stated here.
	 */
	public abstract int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setLeft(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setTop(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setWidth(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setHeight(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setLeftLineStyle(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setRightLineStyle(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setTopLineStyle(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setBottomLineStyle(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setHasDropShadow(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setBackColor(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setBorderColor(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * The owning section comes back as an ISection rather than a plain Object.
	 */
	public abstract ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setSuppress(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setCloseAtPageBreak(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setKeepTogether(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getTextColor() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setTextColor(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * The font is typed only as Object in both directions, so callers must know the concrete font
	 * type the implementation expects.
	 */
	public abstract Object getFont() throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Takes the font by reference, matching the PUTREF constant, rather than a value copy through
	 * a plain setter.
	 */
	public abstract void setFontByRef(Object p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Only reads the text; pair it with setText further down to change it.
	 */
	public abstract String getText() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getHorAlignment() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setHorAlignment(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isSuppressIfDuplicated() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setSuppressIfDuplicated(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Line limit is a short, unlike most numeric properties here, which are int.
	 */
	public abstract short getMaxNumberOfLines() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setMaxNumberOfLines(short p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract boolean isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setCanGrow(boolean p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Writes the text that getText reads back, listed as a separate method rather than a property
	 * setter.
	 */
	public abstract void setText(String p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getCharacterSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setCharacterSpacing(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Returns the spacing as a double; its type, read by getLineSpacingType, is a separate int.
	 */
	public abstract double getLineSpacing() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getLineSpacingType() throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Sets spacing and spacing type in one call, so there is no way to change one without passing
	 * the other.
	 */
	public abstract void setLineSpacing(double pSpacing,int pSpacingType) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getTextRotationAngle() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setTextRotationAngle(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getFirstLineIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setFirstLineIndent(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getLeftIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setLeftIndent(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getRightIndent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setRightIndent(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * The ppItem argument chooses which conditional formula to read; it is an untyped Object, so
	 * the implementation decides what keys are accepted.
	 */
	public abstract String getConditionFormula(Object ppItem) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Writes pFormula for the item chosen by ppItem, the same key the getter takes.
	 */
	public abstract void setConditionFormula(Object ppItem,String pFormula) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Returns the collection of field elements as an IFieldElements; nothing in this interface
	 * adds or removes them directly.
	 */
	public abstract IFieldElements getFieldElements() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setCssClass(String p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Hyperlink type is an int code, set and read independently of the hyperlink text below.
	 */
	public abstract int getHyperlinkType() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setHyperlinkType(int p) throws java.io.IOException, com.linar.jintegra.AutomationException;
	/**
	 * Hyperlink text is read and written as a String separately from its type.
	 */
	public abstract String getHyperlinkText() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void setHyperlinkText(String p) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
