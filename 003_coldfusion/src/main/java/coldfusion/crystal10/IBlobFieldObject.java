/*
 * Declares the contract for a report object that holds blob field data, reached remotely through
 * J-Integra automation calls. Every method can throw IOException or AutomationException, because
 * each call crosses to a COM object. The DISPID constants map a numbered dispatch member to the
 * Java method name that serves it, with a GET_NAME entry for the reader and a PUT_NAME entry for
 * the writer where one exists. The properties cover position and size, border line styles and
 * colours, page-break behaviour, cropping and scaling, a bound database field, condition formulas,
 * a CSS class and hyperlink settings.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

public abstract interface IBlobFieldObject extends java.io.Serializable {

	/**
	 * Constant named after the interface id below; its value of 1 is not read anywhere in this
	 * document.
	 */
	static final int IIDaf376827_6120_4e28_96dd_63fd2dc27b7a = 1;

	static final int xxDummy = 0;

	/**
	 * Interface id string that identifies this interface to J-Integra, in the same form as the id
	 * IAreasProxy registers for IAreas.
	 */
	public static final String IID = "af376827-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each DISPID constant name carries a dispatch number, and its value is the matching Java
	 * method name; this pair and the next use the number written as __800.
	 */
	public static final String DISPID__800_GET_NAME = "getName";

	public static final String DISPID__800_PUT_NAME = "setName";

	/**
	 * Only a GET name exists for 101, and the interface declares getKind with no setter, so the
	 * kind is read-only.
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
	 * Boolean properties use the is-prefix for their GET name, such as isHasDropShadow for
	 * dispatch 111.
	 */
	public static final String DISPID_111_GET_NAME = "isHasDropShadow";

	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";

	public static final String DISPID_112_GET_NAME = "getBackColor";

	public static final String DISPID_112_PUT_NAME = "setBackColor";

	public static final String DISPID_113_GET_NAME = "getBorderColor";

	public static final String DISPID_113_PUT_NAME = "setBorderColor";

	/**
	 * Dispatch 100 maps only to getParent, which returns the enclosing ISection and has no setter.
	 */
	public static final String DISPID_100_GET_NAME = "getParent";

	public static final String DISPID_114_GET_NAME = "isSuppress";

	public static final String DISPID_114_PUT_NAME = "setSuppress";

	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";

	public static final String DISPID_116_GET_NAME = "isKeepTogether";

	public static final String DISPID_116_PUT_NAME = "setKeepTogether";

	/**
	 * Numbers 237 to 240 cover the four cropping edges, each with both a getter and a setter name.
	 */
	public static final String DISPID_237_GET_NAME = "getLeftCropping";

	public static final String DISPID_237_PUT_NAME = "setLeftCropping";

	public static final String DISPID_238_GET_NAME = "getRightCropping";

	public static final String DISPID_238_PUT_NAME = "setRightCropping";

	public static final String DISPID_239_GET_NAME = "getTopCropping";

	public static final String DISPID_239_PUT_NAME = "setTopCropping";

	public static final String DISPID_240_GET_NAME = "getBottomCropping";

	public static final String DISPID_240_PUT_NAME = "setBottomCropping";

	/**
	 * Numbers 241 and 242 map the X and Y scaling properties, which the methods below handle as
	 * double rather than int.
	 */
	public static final String DISPID_241_GET_NAME = "getXScaling";

	public static final String DISPID_241_PUT_NAME = "setXScaling";

	public static final String DISPID_242_GET_NAME = "getYScaling";

	public static final String DISPID_242_PUT_NAME = "setYScaling";

	/**
	 * Dispatch 119 has only a GET name, so the bound database field can be read but not replaced
	 * through this interface.
	 */
	public static final String DISPID_119_GET_NAME = "getField";

	/**
	 * Dispatch 760 has a getter and a setter name, and both of those methods take a condition type
	 * argument in addition to the formula.
	 */
	public static final String DISPID_760_GET_NAME = "getConditionFormula";

	public static final String DISPID_760_PUT_NAME = "setConditionFormula";

	public static final String DISPID_549_GET_NAME = "getCssClass";

	public static final String DISPID_549_PUT_NAME = "setCssClass";

	public static final String DISPID_901_GET_NAME = "getHyperlinkType";

	public static final String DISPID_901_PUT_NAME = "setHyperlinkType";

	public static final String DISPID_902_GET_NAME = "getHyperlinkText";

	public static final String DISPID_902_PUT_NAME = "setHyperlinkText";

	/**
	 * The object's name is read and written as a String.
	 */
	public abstract java.lang.String getName() throws java.io.IOException,
			AutomationException;

	public abstract void setName(java.lang.String pbstrName)
			throws java.io.IOException, AutomationException;

	/**
	 * Read-only integer kind code for the object; its values are not defined in this interface.
	 */
	public abstract int getKind() throws java.io.IOException, AutomationException;

	/**
	 * Position and size are plain int values, and each has a setter that takes the new value.
	 */
	public abstract int getLeft() throws java.io.IOException, AutomationException;

	public abstract void setLeft(int pLeft) throws java.io.IOException,
			AutomationException;

	public abstract int getTop() throws java.io.IOException, AutomationException;

	public abstract void setTop(int pTop) throws java.io.IOException,
			AutomationException;

	public abstract int getWidth() throws java.io.IOException, AutomationException;

	public abstract void setWidth(int pWidth) throws java.io.IOException,
			AutomationException;

	public abstract int getHeight() throws java.io.IOException,
			AutomationException;

	public abstract void setHeight(int pHeight) throws java.io.IOException,
			AutomationException;

	public abstract int getLeftLineStyle() throws java.io.IOException,
			AutomationException;

	public abstract void setLeftLineStyle(int pLeftLineStyle)
			throws java.io.IOException, AutomationException;

	public abstract int getRightLineStyle() throws java.io.IOException,
			AutomationException;

	public abstract void setRightLineStyle(int pRightLineStyle)
			throws java.io.IOException, AutomationException;

	public abstract int getTopLineStyle() throws java.io.IOException,
			AutomationException;

	public abstract void setTopLineStyle(int pTopLineStyle)
			throws java.io.IOException, AutomationException;

	public abstract int getBottomLineStyle() throws java.io.IOException,
			AutomationException;

	public abstract void setBottomLineStyle(int pBottomLineStyle)
			throws java.io.IOException, AutomationException;

	/**
	 * Whether a drop shadow is drawn, read and written as a boolean.
	 */
	public abstract boolean isHasDropShadow() throws java.io.IOException,
			AutomationException;

	public abstract void setHasDropShadow(boolean pHasDropShadow)
			throws java.io.IOException, AutomationException;

	public abstract int getBackColor() throws java.io.IOException,
			AutomationException;

	public abstract void setBackColor(int pBackColor)
			throws java.io.IOException, AutomationException;

	public abstract int getBorderColor() throws java.io.IOException,
			AutomationException;

	public abstract void setBorderColor(int pBorderColor)
			throws java.io.IOException, AutomationException;

	/**
	 * Returns the section that contains this object, as declared by dispatch 100.
	 */
	public abstract ISection getParent() throws java.io.IOException,
			AutomationException;

	public abstract boolean isSuppress() throws java.io.IOException,
			AutomationException;

	public abstract void setSuppress(boolean pSuppress)
			throws java.io.IOException, AutomationException;

	public abstract boolean isCloseAtPageBreak() throws java.io.IOException,
			AutomationException;

	public abstract void setCloseAtPageBreak(boolean pCloseAtPageBreak)
			throws java.io.IOException, AutomationException;

	public abstract boolean isKeepTogether() throws java.io.IOException,
			AutomationException;

	public abstract void setKeepTogether(boolean pKeepTogether)
			throws java.io.IOException, AutomationException;

	public abstract int getLeftCropping() throws java.io.IOException,
			AutomationException;

	public abstract void setLeftCropping(int pLeftCropping)
			throws java.io.IOException, AutomationException;

	public abstract int getRightCropping() throws java.io.IOException,
			AutomationException;

	public abstract void setRightCropping(int pRightCropping)
			throws java.io.IOException, AutomationException;

	public abstract int getTopCropping() throws java.io.IOException,
			AutomationException;

	public abstract void setTopCropping(int pTopCropping)
			throws java.io.IOException, AutomationException;

	public abstract int getBottomCropping() throws java.io.IOException,
			AutomationException;

	public abstract void setBottomCropping(int pBottomCropping)
			throws java.io.IOException, AutomationException;

	/**
	 * The X and Y scaling factors are doubles, unlike the int geometry and cropping values.
	 */
	public abstract double getXScaling() throws java.io.IOException,
			AutomationException;

	public abstract void setXScaling(double pXScaling)
			throws java.io.IOException, AutomationException;

	public abstract double getYScaling() throws java.io.IOException,
			AutomationException;

	public abstract void setYScaling(double pYScaling)
			throws java.io.IOException, AutomationException;

	/**
	 * Returns the definition of the database field the object is bound to.
	 */
	public abstract IDatabaseFieldDefinition getField()
			throws java.io.IOException, AutomationException;

	/**
	 * Reads the formula for the condition type given as an Object, so the caller chooses which
	 * condition is meant.
	 */
	public abstract java.lang.String getConditionFormula(Object ppConditionType)
			throws java.io.IOException, AutomationException;

	/**
	 * Writes a formula for one condition type: the first argument picks the condition, the second
	 * is the formula text.
	 */
	public abstract void setConditionFormula(Object pConditionType,
			java.lang.String pbstrFormula) throws java.io.IOException,
			AutomationException;

	public abstract java.lang.String getCssClass() throws java.io.IOException,
			AutomationException;

	public abstract void setCssClass(java.lang.String pbstrCssClass)
			throws java.io.IOException, AutomationException;

	/**
	 * The hyperlink type is an int code and the hyperlink text a String, each with a getter and a
	 * setter under dispatch 901 and 902.
	 */
	public abstract int getHyperlinkType() throws java.io.IOException,
			AutomationException;

	public abstract void setHyperlinkType(int pHyperlinkType)
			throws java.io.IOException, AutomationException;

	public abstract java.lang.String getHyperlinkText()
			throws java.io.IOException, AutomationException;

	public abstract void setHyperlinkText(java.lang.String pbstrHyperlinkText)
			throws java.io.IOException, AutomationException;

}
