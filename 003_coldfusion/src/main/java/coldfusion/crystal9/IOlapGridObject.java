/*
 * Declares the properties of an OLAP grid object as getter and setter methods callable through
 * J-Integra. Constants map each dispatch ID to a Java method name. A property with a setter has a
 * _GET_NAME and a _PUT_NAME constant with the same number, for example DISPID_102 for getLeft and
 * setLeft. Every method declares IOException and AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IOlapGridObject extends Serializable
{
	
	/**
	 * Integer flag named after the interface ID, which IID below holds as a string.
	 */
	int IIDaf37685f_6120_4e28_96dd_63fd2dc27b7a = 1;
	int xxDummy = 0;
	/**
	 * Must match the interface ID that a proxy for this interface registers and binds to.
	 */
	String IID = "af37685f-6120-4e28-96dd-63fd2dc27b7a";
	String DISPID__800_GET_NAME = "getName";
	String DISPID__800_PUT_NAME = "setName";
	String DISPID_101_GET_NAME = "getKind";
	String DISPID_102_GET_NAME = "getLeft";
	String DISPID_102_PUT_NAME = "setLeft";
	String DISPID_103_GET_NAME = "getTop";
	String DISPID_103_PUT_NAME = "setTop";
	String DISPID_104_GET_NAME = "getWidth";
	String DISPID_105_GET_NAME = "getHeight";
	String DISPID_106_GET_NAME = "getLeftLineStyle";
	String DISPID_106_PUT_NAME = "setLeftLineStyle";
	String DISPID_107_GET_NAME = "getRightLineStyle";
	String DISPID_107_PUT_NAME = "setRightLineStyle";
	String DISPID_108_GET_NAME = "getTopLineStyle";
	String DISPID_108_PUT_NAME = "setTopLineStyle";
	String DISPID_109_GET_NAME = "getBottomLineStyle";
	String DISPID_109_PUT_NAME = "setBottomLineStyle";
	String DISPID_111_GET_NAME = "isHasDropShadow";
	String DISPID_111_PUT_NAME = "setHasDropShadow";
	String DISPID_112_GET_NAME = "getBackColor";
	String DISPID_112_PUT_NAME = "setBackColor";
	String DISPID_113_GET_NAME = "getBorderColor";
	String DISPID_113_PUT_NAME = "setBorderColor";
	String DISPID_100_GET_NAME = "getParent";
	String DISPID_114_GET_NAME = "isSuppress";
	String DISPID_114_PUT_NAME = "setSuppress";
	String DISPID_115_GET_NAME = "isCloseAtPageBreak";
	String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
	String DISPID_116_GET_NAME = "isKeepTogether";
	String DISPID_116_PUT_NAME = "setKeepTogether";
	String DISPID_760_GET_NAME = "getConditionFormula";
	String DISPID_760_PUT_NAME = "setConditionFormula";

	String getName()
		throws IOException, AutomationException;

	void setName(String name)
		throws IOException, AutomationException;

	/**
	 * Kind has only a _GET_NAME constant and no setter, so it is read-only here; the same holds
	 * for width, height and parent.
	 */
	int getKind()
		throws IOException, AutomationException;

	/**
	 * Positions and line styles are plain ints, and their units and codes are not defined here.
	 */
	int getLeft()
		throws IOException, AutomationException;

	void setLeft(int left)
		throws IOException, AutomationException;

	int getTop()
		throws IOException, AutomationException;

	void setTop(int top)
		throws IOException, AutomationException;

	int getWidth()
		throws IOException, AutomationException;

	int getHeight()
		throws IOException, AutomationException;

	int getLeftLineStyle()
		throws IOException, AutomationException;

	void setLeftLineStyle(int lineStyle)
		throws IOException, AutomationException;

	int getRightLineStyle()
		throws IOException, AutomationException;

	void setRightLineStyle(int lineStyle)
		throws IOException, AutomationException;

	int getTopLineStyle()
		throws IOException, AutomationException;

	void setTopLineStyle(int lineStyle)
		throws IOException, AutomationException;

	int getBottomLineStyle()
		throws IOException, AutomationException;

	void setBottomLineStyle(int lineStyle)
		throws IOException, AutomationException;

	/**
	 * Boolean getters use the is prefix, so hasDropShadow is read through isHasDropShadow.
	 */
	boolean isHasDropShadow()
		throws IOException, AutomationException;

	void setHasDropShadow(boolean hasDropShadow)
		throws IOException, AutomationException;

	/**
	 * Back and border colors are each passed as a single int.
	 */
	int getBackColor()
		throws IOException, AutomationException;

	void setBackColor(int color)
		throws IOException, AutomationException;

	int getBorderColor()
		throws IOException, AutomationException;

	void setBorderColor(int color)
		throws IOException, AutomationException;

	/**
	 * Returns the containing object typed as ISection.
	 */
	coldfusion.crystal9.ISection getParent()
				throws IOException, AutomationException;

	boolean isSuppress()
		throws IOException, AutomationException;

	void setSuppress(boolean suppress)
		throws IOException, AutomationException;

	boolean isCloseAtPageBreak()
		throws IOException, AutomationException;

	void setCloseAtPageBreak(boolean closeAtPageBreak)
		throws IOException, AutomationException;

	boolean isKeepTogether()
		throws IOException, AutomationException;

	void setKeepTogether(boolean keepTogether)
		throws IOException, AutomationException;

	/**
	 * Unlike the other getters, this one takes an argument, field, passed as any Object. The
	 * getter and setter share DISPID_760.
	 */
	String getConditionFormula(Object field)
		throws IOException, AutomationException;

	/**
	 * Sets the formula string for the given field, mirroring getConditionFormula.
	 */
	void setConditionFormula(Object field, String formula)
		throws IOException, AutomationException;

}
