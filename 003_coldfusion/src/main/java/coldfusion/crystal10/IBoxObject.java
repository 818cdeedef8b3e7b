/*
 * Declares the contract for a box-shaped report object reached remotely through J-Integra, with
 * every method able to throw IOException or AutomationException. The DISPID constants pair a
 * dispatch number with the Java getter or setter name that serves it, and several numbers (100,
 * 101, 102, 103, 111, 114, 115, 549, 760) are the same as in the blob field interface. Unlike that
 * interface, a box is placed by its four edges, left, top, right and bottom, not by a width and
 * height. It also has line and fill colours, line thickness, rounded-corner sizes, and a second
 * section where its bottom-right corner lies.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

public abstract interface IBoxObject extends java.io.Serializable {

	static final int IIDaf376829_6120_4e28_96dd_63fd2dc27b7a = 1;

	static final int xxDummy = 0;

	/**
	 * Interface id that identifies the box interface to J-Integra; it differs from the blob field
	 * id only in its first group.
	 */
	public static final String IID = "af376829-6120-4e28-96dd-63fd2dc27b7a";

	public static final String DISPID__800_GET_NAME = "getName";

	public static final String DISPID__800_PUT_NAME = "setName";

	public static final String DISPID_101_GET_NAME = "getKind";

	public static final String DISPID_102_GET_NAME = "getLeft";

	public static final String DISPID_102_PUT_NAME = "setLeft";

	public static final String DISPID_103_GET_NAME = "getTop";

	public static final String DISPID_103_PUT_NAME = "setTop";

	/**
	 * Dispatch 202 and 203 give the right and bottom edges, which take the place of the width and
	 * height used in the blob field interface.
	 */
	public static final String DISPID_202_GET_NAME = "getRight";

	public static final String DISPID_202_PUT_NAME = "setRight";

	public static final String DISPID_203_GET_NAME = "getBottom";

	public static final String DISPID_203_PUT_NAME = "setBottom";

	public static final String DISPID_204_GET_NAME = "getLineStyle";

	public static final String DISPID_204_PUT_NAME = "setLineStyle";

	public static final String DISPID_111_GET_NAME = "isHasDropShadow";

	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";

	/**
	 * Line and fill colours are separate properties here (200 and 201), where the blob field
	 * interface uses back colour and border colour.
	 */
	public static final String DISPID_200_GET_NAME = "getLineColor";

	public static final String DISPID_200_PUT_NAME = "setLineColor";

	public static final String DISPID_201_GET_NAME = "getFillColor";

	public static final String DISPID_201_PUT_NAME = "setFillColor";

	public static final String DISPID_100_GET_NAME = "getParent";

	public static final String DISPID_114_GET_NAME = "isSuppress";

	public static final String DISPID_114_PUT_NAME = "setSuppress";

	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";

	/**
	 * Dispatch 210 has only a GET name, so the bottom-right section can be read but not set
	 * through this interface.
	 */
	public static final String DISPID_210_GET_NAME = "getBottomRightSection";

	/**
	 * Thickness (208) and extension to the section bottom (209) each have both getter and setter
	 * names.
	 */
	public static final String DISPID_208_GET_NAME = "getLineThickness";

	public static final String DISPID_208_PUT_NAME = "setLineThickness";

	public static final String DISPID_209_GET_NAME = "isExtendToBottomOfSection";

	public static final String DISPID_209_PUT_NAME = "setExtendToBottomOfSection";

	/**
	 * Corner ellipse height and width (543, 544) are int properties, each with a getter and a
	 * setter.
	 */
	public static final String DISPID_543_GET_NAME = "getCornerEllipseHeight";

	public static final String DISPID_543_PUT_NAME = "setCornerEllipseHeight";

	public static final String DISPID_544_GET_NAME = "getCornerEllipseWidth";

	public static final String DISPID_544_PUT_NAME = "setCornerEllipseWidth";

	public static final String DISPID_760_GET_NAME = "getConditionFormula";

	public static final String DISPID_760_PUT_NAME = "setConditionFormula";

	public static final String DISPID_549_GET_NAME = "getCssClass";

	public static final String DISPID_549_PUT_NAME = "setCssClass";

	public abstract java.lang.String getName() throws java.io.IOException,
			AutomationException;

	public abstract void setName(java.lang.String pbstrName)
			throws java.io.IOException, AutomationException;

	public abstract int getKind() throws java.io.IOException, AutomationException;

	public abstract int getLeft() throws java.io.IOException, AutomationException;

	public abstract void setLeft(int pLeft) throws java.io.IOException,
			AutomationException;

	public abstract int getTop() throws java.io.IOException, AutomationException;

	public abstract void setTop(int pTop) throws java.io.IOException,
			AutomationException;

	/**
	 * Right and bottom edges are int values, in the same form as left and top.
	 */
	public abstract int getRight() throws java.io.IOException, AutomationException;

	public abstract void setRight(int pRight) throws java.io.IOException,
			AutomationException;

	public abstract int getBottom() throws java.io.IOException,
			AutomationException;

	public abstract void setBottom(int pBottom) throws java.io.IOException,
			AutomationException;

	public abstract int getLineStyle() throws java.io.IOException,
			AutomationException;

	public abstract void setLineStyle(int pLineStyle)
			throws java.io.IOException, AutomationException;

	public abstract boolean isHasDropShadow() throws java.io.IOException,
			AutomationException;

	public abstract void setHasDropShadow(boolean pHasDropShadow)
			throws java.io.IOException, AutomationException;

	public abstract int getLineColor() throws java.io.IOException,
			AutomationException;

	public abstract void setLineColor(int pLineColor)
			throws java.io.IOException, AutomationException;

	public abstract int getFillColor() throws java.io.IOException,
			AutomationException;

	public abstract void setFillColor(int pFillColor)
			throws java.io.IOException, AutomationException;

	/**
	 * Returns the enclosing section, the same dispatch 100 read-only parent as in the blob field
	 * interface.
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

	/**
	 * Returns the section that holds the box's bottom-right corner; there is no setter, so it is
	 * read-only.
	 */
	public abstract ISection getBottomRightSection() throws java.io.IOException,
			AutomationException;

	public abstract int getLineThickness() throws java.io.IOException,
			AutomationException;

	public abstract void setLineThickness(int pLineThickness)
			throws java.io.IOException, AutomationException;

	/**
	 * Boolean whether the box reaches the bottom of its section, set through the matching setter
	 * below.
	 */
	public abstract boolean isExtendToBottomOfSection()
			throws java.io.IOException, AutomationException;

	public abstract void setExtendToBottomOfSection(
			boolean pExtendToBottomOfSection) throws java.io.IOException,
			AutomationException;

	public abstract int getCornerEllipseHeight() throws java.io.IOException,
			AutomationException;

	public abstract void setCornerEllipseHeight(int pCornerEllipseHeight)
			throws java.io.IOException, AutomationException;

	public abstract int getCornerEllipseWidth() throws java.io.IOException,
			AutomationException;

	public abstract void setCornerEllipseWidth(int pCornerEllipseWidth)
			throws java.io.IOException, AutomationException;

	/**
	 * Reads the formula for a condition type passed as an Object; the setter below takes the same
	 * selector followed by the formula text.
	 */
	public abstract java.lang.String getConditionFormula(Object ppConditionType)
			throws java.io.IOException, AutomationException;

	public abstract void setConditionFormula(Object pConditionType,
			java.lang.String pbstrFormula) throws java.io.IOException,
			AutomationException;

	public abstract java.lang.String getCssClass() throws java.io.IOException,
			AutomationException;

	public abstract void setCssClass(java.lang.String pbstrCssClass)
			throws java.io.IOException, AutomationException;

}
