/*
 * Declares the Java face of a COM subreport object whose parent is a report section. Its getters
 * and setters cover name, position and size, the four border line styles, colors, drop shadow,
 * suppression, page-break and grow behaviour, the subreport name, a condition formula and a CSS
 * class. Navigation runs three ways: getParent returns the enclosing ISection, getLinks returns
 * the ISubreportLinks collection whose own getParent leads back to this type, and openSubreport
 * returns an IReport. Constants pair each dispatch number with the Java method that wraps it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISubreportObject extends Serializable {

	static final int IIDaf376810_6120_4e28_96dd_63fd2dc27b7a = 1;

	static final int xxDummy = 0;

	/**
	 * ISubreportLinkProxy and ISubreportLinksProxy give this same IID string for their getParent
	 * result.
	 */
	public static final String IID = "af376810-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Property constants come in GET and PUT pairs that share a dispatch number, so getLeft and
	 * setLeft are both DISPID_102. Read-only members such as getKind, getParent, isEnableOnDemand
	 * and getLinks have only a GET entry, and plain methods such as openSubreport and
	 * reimportSubreport have neither suffix.
	 */
	public static final String DISPID__800_GET_NAME = "getName";

	public static final String DISPID__800_PUT_NAME = "setName";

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

	public static final String DISPID_111_GET_NAME = "isHasDropShadow";

	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";

	public static final String DISPID_112_GET_NAME = "getBackColor";

	public static final String DISPID_112_PUT_NAME = "setBackColor";

	public static final String DISPID_113_GET_NAME = "getBorderColor";

	public static final String DISPID_113_PUT_NAME = "setBorderColor";

	public static final String DISPID_100_GET_NAME = "getParent";

	public static final String DISPID_114_GET_NAME = "isSuppress";

	public static final String DISPID_114_PUT_NAME = "setSuppress";

	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";

	public static final String DISPID_116_GET_NAME = "isKeepTogether";

	public static final String DISPID_116_PUT_NAME = "setKeepTogether";

	public static final String DISPID_158_GET_NAME = "getSubreportName";

	public static final String DISPID_158_PUT_NAME = "setSubreportName";

	public static final String DISPID_159_NAME = "openSubreport";

	public static final String DISPID_122_GET_NAME = "isCanGrow";

	public static final String DISPID_122_PUT_NAME = "setCanGrow";

	public static final String DISPID_385_GET_NAME = "isEnableOnDemand";

	public static final String DISPID_563_GET_NAME = "getLinks";

	public static final String DISPID_720_NAME = "reimportSubreport";

	public static final String DISPID_760_GET_NAME = "getConditionFormula";

	public static final String DISPID_760_PUT_NAME = "setConditionFormula";

	public static final String DISPID_549_GET_NAME = "getCssClass";

	public static final String DISPID_549_PUT_NAME = "setCssClass";

	public String getName() throws IOException, AutomationException;

	public void setName(String name) throws IOException, AutomationException;

	/**
	 * Kind is read-only and comes back as an int.
	 */
	public int getKind() throws IOException, AutomationException;

	/**
	 * Position and size are plain ints, each with its own setter matching the GET and PUT
	 * constants above.
	 */
	public int getLeft() throws IOException, AutomationException;

	public void setLeft(int left) throws IOException, AutomationException;

	public int getTop() throws IOException, AutomationException;

	public void setTop(int top) throws IOException, AutomationException;

	public int getWidth() throws IOException, AutomationException;

	public void setWidth(int width) throws IOException, AutomationException;

	public int getHeight() throws IOException, AutomationException;

	public void setHeight(int height) throws IOException, AutomationException;

	/**
	 * Each of the four border sides has its own int style property, set independently of the
	 * others.
	 */
	public int getLeftLineStyle() throws IOException, AutomationException;

	public void setLeftLineStyle(int leftLineStyle) throws IOException,
			AutomationException;

	public int getRightLineStyle() throws IOException, AutomationException;

	public void setRightLineStyle(int rightLineStyle) throws IOException,
			AutomationException;

	public int getTopLineStyle() throws IOException, AutomationException;

	public void setTopLineStyle(int topLineStyle) throws IOException,
			AutomationException;

	public int getBottomLineStyle() throws IOException, AutomationException;

	public void setBottomLineStyle(int bottomLineStyle) throws IOException,
			AutomationException;

	/**
	 * Boolean properties are read through is-prefixed methods, as in isHasDropShadow, and written
	 * through set-prefixed ones.
	 */
	public boolean isHasDropShadow() throws IOException, AutomationException;

	public void setHasDropShadow(boolean hasDropShadow) throws IOException,
			AutomationException;

	/**
	 * Colors travel as ints.
	 */
	public int getBackColor() throws IOException, AutomationException;

	public void setBackColor(int backColor) throws IOException,
			AutomationException;

	public int getBorderColor() throws IOException, AutomationException;

	public void setBorderColor(int borderColor) throws IOException,
			AutomationException;

	/**
	 * Returns the containing ISection, unlike ISubreportLinks.getParent, which returns an
	 * ISubreportObject.
	 */
	public ISection getParent() throws IOException, AutomationException;

	public boolean isSuppress() throws IOException, AutomationException;

	public void setSuppress(boolean suppress) throws IOException,
			AutomationException;

	public boolean isCloseAtPageBreak() throws IOException, AutomationException;

	public void setCloseAtPageBreak(boolean closeAtPageBreak) throws IOException,
			AutomationException;

	public boolean isKeepTogether() throws IOException, AutomationException;

	public void setKeepTogether(boolean keepTogether) throws IOException,
			AutomationException;

	/**
	 * Separate from getName and setName, with its own dispatch number, 158.
	 */
	public String getSubreportName() throws IOException, AutomationException;

	public void setSubreportName(String subreportName) throws IOException,
			AutomationException;

	/**
	 * The only member here that yields an IReport.
	 */
	public IReport openSubreport() throws IOException, AutomationException;

	public boolean isCanGrow() throws IOException, AutomationException;

	public void setCanGrow(boolean canGrow) throws IOException,
			AutomationException;

	/**
	 * Read-only, with no setter and no PUT constant.
	 */
	public boolean isEnableOnDemand() throws IOException, AutomationException;

	/**
	 * Returns the link collection, whose getParent leads back to a subreport object.
	 */
	public ISubreportLinks getLinks() throws IOException, AutomationException;

	/**
	 * The flag is passed as boolean[] rather than boolean; the proxies in this package pass
	 * one-element arrays as slots a call can write into.
	 */
	public void reimportSubreport(boolean[] reRead) throws IOException,
			AutomationException;

	/**
	 * The getter takes one untyped Object and the setter an untyped Object plus the formula text
	 * as arg1, both behind dispatch number 760.
	 */
	public String getConditionFormula(Object value) throws IOException,
			AutomationException;

	public void setConditionFormula(Object conditionType, String arg1)
			throws IOException, AutomationException;

	/**
	 * The CSS class is a String property under dispatch number 549.
	 */
	public String getCssClass() throws IOException, AutomationException;

	public void setCssClass(String cssClass) throws IOException,
			AutomationException;
}
