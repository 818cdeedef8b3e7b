/*
 * Declares the Java side of a COM map object interface. It holds a fixed interface id and string
 * constants that pair numbered dispatch ids with the Java method names serving them. Its getter
 * and setter pairs cover position, size, four side line styles, colours, flags, condition
 * formulas, CSS class and hyperlink settings. Every property except kind and parent has both a GET
 * and a PUT name constant, and every method declares IOException and AutomationException, the same
 * pair the ILineObjectProxy methods throw.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IMapObject extends Serializable
{

	/**
	 * Named after the IID string below, with its dashes written as underscores.
	 */
	public static final int IIDaf376825_6120_4e28_96dd_63fd2dc27b7a = 1;
	/**
	 * Differs from the ILineObject id registered by ILineObjectProxy only in its first group, so
	 * the two interface ids must not be mixed up.
	 */
	public static final String IID = "af376825-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each constant links a dispatch id, written as a number in its name with GET or PUT, to the
	 * Java method that reads or writes that property.
	 */
	public static final String DISPID__800_GET_NAME = "getName";
	public static final String DISPID__800_PUT_NAME = "setName";
	/**
	 * Kind has only a GET name and there is no setKind method, so it is read-only through this
	 * interface; getParent is the same.
	 */
	public static final String DISPID_101_GET_NAME = "getKind";
	public static final String DISPID_102_GET_NAME = "getLeft";
	public static final String DISPID_102_PUT_NAME = "setLeft";
	public static final String DISPID_103_GET_NAME = "getTop";
	public static final String DISPID_103_PUT_NAME = "setTop";
	/**
	 * This interface sizes the object by width and height, where ILineObject uses right and bottom
	 * coordinates.
	 */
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
	public static final String DISPID_111_GET_NAME = "isHasDropShadow";
	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";
	public static final String DISPID_112_GET_NAME = "getBackColor";
	public static final String DISPID_112_PUT_NAME = "setBackColor";
	public static final String DISPID_113_GET_NAME = "getBorderColor";
	public static final String DISPID_113_PUT_NAME = "setBorderColor";
	/**
	 * Parent's id, 100, appears after 113; the constants are not sorted by id, so search by name
	 * rather than by position.
	 */
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_114_GET_NAME = "isSuppress";
	public static final String DISPID_114_PUT_NAME = "setSuppress";
	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
	public static final String DISPID_116_GET_NAME = "isKeepTogether";
	public static final String DISPID_116_PUT_NAME = "setKeepTogether";
	/**
	 * One id covers both reading and writing the condition formula, and both methods take a
	 * formulaType argument.
	 */
	public static final String DISPID_760_GET_NAME = "getConditionFormula";
	public static final String DISPID_760_PUT_NAME = "setConditionFormula";
	public static final String DISPID_549_GET_NAME = "getCssClass";
	public static final String DISPID_549_PUT_NAME = "setCssClass";
	public static final String DISPID_901_GET_NAME = "getHyperlinkType";
	public static final String DISPID_901_PUT_NAME = "setHyperlinkType";
	public static final String DISPID_902_GET_NAME = "getHyperlinkText";
	public static final String DISPID_902_PUT_NAME = "setHyperlinkText";
	static final int xxDummy = 0;

	public abstract String getName()
		throws IOException, AutomationException;

	public abstract void setName(String name)
		throws IOException, AutomationException;

	public abstract int getKind()
		throws IOException, AutomationException;

	public abstract int getLeft()
		throws IOException, AutomationException;

	public abstract void setLeft(int left)
		throws IOException, AutomationException;

	public abstract int getTop()
		throws IOException, AutomationException;

	public abstract void setTop(int top)
		throws IOException, AutomationException;

	/**
	 * Width and height take the place of the right and bottom coordinates found on ILineObject.
	 */
	public abstract int getWidth()
		throws IOException, AutomationException;

	public abstract void setWidth(int width)
		throws IOException, AutomationException;

	public abstract int getHeight()
		throws IOException, AutomationException;

	public abstract void setHeight(int height)
		throws IOException, AutomationException;

	/**
	 * Each of the four sides has its own line style property, read and written as an int.
	 */
	public abstract int getLeftLineStyle()
		throws IOException, AutomationException;

	public abstract void setLeftLineStyle(int lineStyle)
		throws IOException, AutomationException;

	public abstract int getRightLineStyle()
		throws IOException, AutomationException;

	public abstract void setRightLineStyle(int lineStyle)
		throws IOException, AutomationException;

	public abstract int getTopLineStyle()
		throws IOException, AutomationException;

	public abstract void setTopLineStyle(int lineStyle)
		throws IOException, AutomationException;

	public abstract int getBottomLineStyle()
		throws IOException, AutomationException;

	public abstract void setBottomLineStyle(int lineStyle)
		throws IOException, AutomationException;

	public abstract boolean isHasDropShadow()
		throws IOException, AutomationException;

	public abstract void setHasDropShadow(boolean hasDropShadow)
		throws IOException, AutomationException;

	public abstract int getBackColor()
		throws IOException, AutomationException;

	public abstract void setBackColor(int backColor)
		throws IOException, AutomationException;

	public abstract int getBorderColor()
		throws IOException, AutomationException;

	public abstract void setBorderColor(int borderColor)
		throws IOException, AutomationException;

	/**
	 * Returns ISection, the same type that ILineObjectProxy.getParent fills from its ISectionProxy
	 * descriptor.
	 */
	public abstract ISection getParent()
		throws IOException, AutomationException;

	public abstract boolean isSuppress()
		throws IOException, AutomationException;

	public abstract void setSuppress(boolean suppress)
		throws IOException, AutomationException;

	public abstract boolean isCloseAtPageBreak()
		throws IOException, AutomationException;

	public abstract void setCloseAtPageBreak(boolean closeAtPageBreak)
		throws IOException, AutomationException;

	public abstract boolean isKeepTogether()
		throws IOException, AutomationException;

	public abstract void setKeepTogether(boolean keepTogether)
		throws IOException, AutomationException;

	/**
	 * formulaType is declared as a plain Object, so nothing in this signature restricts what a
	 * caller passes.
	 */
	public abstract String getConditionFormula(Object formulaType)
		throws IOException, AutomationException;

	public abstract void setConditionFormula(Object formulaType, String formula)
		throws IOException, AutomationException;

	public abstract String getCssClass()
		throws IOException, AutomationException;

	public abstract void setCssClass(String cssClass)
		throws IOException, AutomationException;

	/**
	 * Hyperlink type and hyperlink text are separate properties with ids 901 and 902; each is set
	 * on its own.
	 */
	public abstract int getHyperlinkType()
		throws IOException, AutomationException;

	public abstract void setHyperlinkType(int hyperlinkType)
		throws IOException, AutomationException;

	public abstract String getHyperlinkText()
		throws IOException, AutomationException;

	public abstract void setHyperlinkText(String hyperlinkText)
		throws IOException, AutomationException;
}
