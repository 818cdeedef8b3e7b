/*
 * Declares a COM-backed object with a name, a kind, position and size, a line style for each of
 * its four edges, back and border colours, a drop shadow, suppress, close-at-page-break and
 * keep-together flags, a condition formula and a CSS class. Each property is a getter plus, where
 * writable, a setter, and every method may fail with the bridge's IOException or
 * AutomationException. The DISPID string constants give each accessor's Java method name for
 * callers that work by name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extends Serializable, so every implementation must be serializable too. All fields below are
 * implicitly public static final, as in any interface.
 */
public interface IMapObject extends Serializable {
	
	
	/** Идентификатор интерфейса */
	public final static String IID = "af376825-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * A GET and a PUT constant that share the same middle token belong to one property; for
	 * example DISPID_102_GET_NAME and DISPID_102_PUT_NAME give getLeft and setLeft. The values are
	 * plain strings, so renaming a method does not update its constant and the compiler will not
	 * catch the mismatch.
	 */
	public final static String DISPID__800_GET_NAME = "getName";
	public final static String DISPID__800_PUT_NAME = "setName";
	/**
	 * Only a GET name exists for getKind, matching the interface, which declares no setKind; the
	 * kind is read-only through this interface.
	 */
	public final static String DISPID_101_GET_NAME = "getKind";
	public final static String DISPID_102_GET_NAME = "getLeft";
	public final static String DISPID_102_PUT_NAME = "setLeft";
	public final static String DISPID_103_GET_NAME = "getTop";
	public final static String DISPID_103_PUT_NAME = "setTop";
	public final static String DISPID_104_GET_NAME = "getWidth";
	public final static String DISPID_104_PUT_NAME = "setWidth";
	public final static String DISPID_105_GET_NAME = "getHeight";
	public final static String DISPID_105_PUT_NAME = "setHeight";
	/**
	 * Each edge has its own line-style pair, left, right, top and bottom, all carried as int.
	 */
	public final static String DISPID_106_GET_NAME = "getLeftLineStyle";
	public final static String DISPID_106_PUT_NAME = "setLeftLineStyle";
	public final static String DISPID_107_GET_NAME = "getRightLineStyle";
	public final static String DISPID_107_PUT_NAME = "setRightLineStyle";
	public final static String DISPID_108_GET_NAME = "getTopLineStyle";
	public final static String DISPID_108_PUT_NAME = "setTopLineStyle";
	public final static String DISPID_109_GET_NAME = "getBottomLineStyle";
	public final static String DISPID_109_PUT_NAME = "setBottomLineStyle";
	/**
	 * The getter is spelled isHasDropShadow, and a by-name call must use exactly that string.
	 */
	public final static String DISPID_111_GET_NAME = "isHasDropShadow";
	public final static String DISPID_111_PUT_NAME = "setHasDropShadow";
	public final static String DISPID_112_GET_NAME = "getBackColor";
	public final static String DISPID_112_PUT_NAME = "setBackColor";
	public final static String DISPID_113_GET_NAME = "getBorderColor";
	public final static String DISPID_113_PUT_NAME = "setBorderColor";
	/**
	 * getParent has a GET constant only and no setter, so the parent ISection cannot be replaced
	 * through this interface.
	 */
	public final static String DISPID_100_GET_NAME = "getParent";
	public final static String DISPID_114_GET_NAME = "isSuppress";
	public final static String DISPID_114_PUT_NAME = "setSuppress";
	public final static String DISPID_115_GET_NAME = "isCloseAtPageBreak";
	public final static String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
	public final static String DISPID_116_GET_NAME = "isKeepTogether";
	public final static String DISPID_116_PUT_NAME = "setKeepTogether";
	/**
	 * Unlike the other pairs, these take arguments: the getter needs formulaType, and the setter
	 * needs formulaType plus the formula text.
	 */
	public final static String DISPID_760_GET_NAME = "getConditionFormula";
	public final static String DISPID_760_PUT_NAME = "setConditionFormula";
	public final static String DISPID_549_GET_NAME = "getCssClass";
	public final static String DISPID_549_PUT_NAME = "setCssClass";

	/**
	 * Holds 1 under a name built from the IID above; like every field here it is public despite
	 * having no modifier.
	 */
	static final int IIDaf376825_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;

	// getName ()
	java.lang.String getName () throws IOException, AutomationException;


	// setName (java.lang.String)
	void setName (java.lang.String ppName) throws IOException, AutomationException;


	// getKind ()
	int getKind () throws IOException, AutomationException;


	// getLeft ()
	int getLeft () throws IOException, AutomationException;


	// setLeft (int)
	void setLeft (int pLeft) throws IOException, AutomationException;


	// getTop ()
	int getTop () throws IOException, AutomationException;


	// setTop (int)
	void setTop (int pTop) throws IOException, AutomationException;


	// getWidth ()
	int getWidth () throws IOException, AutomationException;


	// setWidth (int)
	void setWidth (int pWidth) throws IOException, AutomationException;


	// getHeight ()
	int getHeight () throws IOException, AutomationException;


	// setHeight (int)
	void setHeight (int pHeight) throws IOException, AutomationException;


	// getLeftLineStyle ()
	int getLeftLineStyle () throws IOException, AutomationException;


	// setLeftLineStyle (int)
	void setLeftLineStyle (int pLeftLineStyle) throws IOException, AutomationException;


	// getRightLineStyle ()
	int getRightLineStyle () throws IOException, AutomationException;


	// setRightLineStyle (int)
	void setRightLineStyle (int pRightLineStyle) throws IOException, AutomationException;


	// getTopLineStyle ()
	int getTopLineStyle () throws IOException, AutomationException;


	// setTopLineStyle (int)
	void setTopLineStyle (int pTopLineStyle) throws IOException, AutomationException;


	// getBottomLineStyle ()
	int getBottomLineStyle () throws IOException, AutomationException;


	// setBottomLineStyle (int)
	void setBottomLineStyle (int pBottomLineStyle) throws IOException, AutomationException;


	// isHasDropShadow ()
	boolean isHasDropShadow () throws IOException, AutomationException;


	// setHasDropShadow (boolean)
	void setHasDropShadow (boolean pBool) throws IOException, AutomationException;


	// getBackColor ()
	int getBackColor () throws IOException, AutomationException;


	// setBackColor (int)
	void setBackColor (int pBackColor) throws IOException, AutomationException;


	// getBorderColor ()
	int getBorderColor () throws IOException, AutomationException;


	// setBorderColor (int)
	void setBorderColor (int pBorderColor) throws IOException, AutomationException;


	// getParent ()
	ISection getParent () throws IOException, AutomationException;


	// isSuppress ()
	boolean isSuppress () throws IOException, AutomationException;


	// setSuppress (boolean)
	void setSuppress (boolean pBool) throws IOException, AutomationException;


	// isCloseAtPageBreak ()
	boolean isCloseAtPageBreak () throws IOException, AutomationException;


	// setCloseAtPageBreak (boolean)
	void setCloseAtPageBreak (boolean pBool) throws IOException, AutomationException;


	// isKeepTogether ()
	boolean isKeepTogether () throws IOException, AutomationException;


	// setKeepTogether (boolean)
	void setKeepTogether (boolean pBool) throws IOException, AutomationException;


	// getConditionFormula (java.lang.Object)
	java.lang.String getConditionFormula (java.lang.Object formulaType) throws IOException, AutomationException;


	// setConditionFormula (java.lang.Object, java.lang.String)
	void setConditionFormula (java.lang.Object formulaType, java.lang.String pVal) throws IOException, AutomationException;


	// getCssClass ()
	java.lang.String getCssClass () throws IOException, AutomationException;


	// setCssClass (java.lang.String)
	void setCssClass (java.lang.String ppCssClass) throws IOException, AutomationException;


}
