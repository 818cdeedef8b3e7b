/*
 * Declares the Java view of a report cross-tab object, reached through J-Integra automation calls,
 * as property getters and setters plus string constants that link each dispatch-id-labelled name
 * to a Java accessor name. A GET constant names the reader. When the property can also be changed,
 * a PUT constant names the writer, so the constants and the method declarations have to stay in
 * step. Every method may throw IOException or J-Integra's AutomationException, and the interface
 * itself imposes no call order. Row groups, column groups and summary fields come back as separate
 * collection objects, not as flat values.
 */
package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Because the interface extends Serializable, every implementation is a Serializable type, and its
 * fields go through Java serialization unless they are marked transient.
 */
public interface ICrossTabObject extends Serializable
{
	/**
	 * The identifier in this constant's name is the same one that IID holds as text, with
	 * underscores in place of the hyphens.
	 */
	static final int IIDaf37682a_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
	/**
	 * COM interface identifier as a hyphenated GUID string without braces, in the same form the
	 * events proxy passes to InterfaceDesc.add.
	 */
	static final String IID = "af37682a-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each constant pairs a dispatch id, which appears only in its name, with the Java method that
	 * reads (GET) or writes (PUT) that property; for example, DISPID_102 maps to getLeft and
	 * setLeft.
	 */
	static final String DISPID__800_GET_NAME = "getName";
	static final String DISPID__800_PUT_NAME = "setName";
	/**
	 * Ids 101, 104 and 105 have only a GET constant, which matches getKind, getWidth and getHeight
	 * having no setter: kind, width and height are read-only here, while left and top can be
	 * changed.
	 */
	static final String DISPID_101_GET_NAME = "getKind";
	static final String DISPID_102_GET_NAME = "getLeft";
	static final String DISPID_102_PUT_NAME = "setLeft";
	static final String DISPID_103_GET_NAME = "getTop";
	static final String DISPID_103_PUT_NAME = "setTop";
	static final String DISPID_104_GET_NAME = "getWidth";
	static final String DISPID_105_GET_NAME = "getHeight";
	static final String DISPID_106_GET_NAME = "getLeftLineStyle";
	static final String DISPID_106_PUT_NAME = "setLeftLineStyle";
	static final String DISPID_107_GET_NAME = "getRightLineStyle";
	static final String DISPID_107_PUT_NAME = "setRightLineStyle";
	static final String DISPID_108_GET_NAME = "getTopLineStyle";
	static final String DISPID_108_PUT_NAME = "setTopLineStyle";
	static final String DISPID_109_GET_NAME = "getBottomLineStyle";
	static final String DISPID_109_PUT_NAME = "setBottomLineStyle";
	/**
	 * Boolean properties map to is-prefixed readers, so the full property name HasDropShadow
	 * follows the is prefix unchanged.
	 */
	static final String DISPID_111_GET_NAME = "isHasDropShadow";
	static final String DISPID_111_PUT_NAME = "setHasDropShadow";
	static final String DISPID_112_GET_NAME = "getBackColor";
	static final String DISPID_112_PUT_NAME = "setBackColor";
	static final String DISPID_113_GET_NAME = "getBorderColor";
	static final String DISPID_113_PUT_NAME = "setBorderColor";
	/**
	 * Parent is read-only and is typed as ISection (see getParent below).
	 */
	static final String DISPID_100_GET_NAME = "getParent";
	static final String DISPID_114_GET_NAME = "isSuppress";
	static final String DISPID_114_PUT_NAME = "setSuppress";
	static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";
	static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";
	static final String DISPID_116_GET_NAME = "isKeepTogether";
	static final String DISPID_116_PUT_NAME = "setKeepTogether";
	/**
	 * Ids 578 to 580 are read-only accessors that return collection interfaces rather than plain
	 * values; ids 581 to 590 each have both a reader and a writer.
	 */
	static final String DISPID_578_GET_NAME = "getSummaryFields";
	static final String DISPID_579_GET_NAME = "getRowGroups";
	static final String DISPID_580_GET_NAME = "getColumnGroups";
	static final String DISPID_581_GET_NAME = "isEnableShowGrid";
	static final String DISPID_581_PUT_NAME = "setEnableShowGrid";
	static final String DISPID_582_GET_NAME = "isEnableShowCellMargins";
	static final String DISPID_582_PUT_NAME = "setEnableShowCellMargins";
	static final String DISPID_583_GET_NAME = "isEnableSuppressEmptyRows";
	static final String DISPID_583_PUT_NAME = "setEnableSuppressEmptyRows";
	static final String DISPID_584_GET_NAME = "isEnableSuppressEmptyColumns";
	static final String DISPID_584_PUT_NAME = "setEnableSuppressEmptyColumns";
	static final String DISPID_585_GET_NAME = "isEnableKeepColumnsTogether";
	static final String DISPID_585_PUT_NAME = "setEnableKeepColumnsTogether";
	static final String DISPID_586_GET_NAME = "isEnableSuppressRowGrandTotals";
	static final String DISPID_586_PUT_NAME = "setEnableSuppressRowGrandTotals";
	static final String DISPID_587_GET_NAME = "isEnableSuppressColumnGrandTotals";
	static final String DISPID_587_PUT_NAME = "setEnableSuppressColumnGrandTotals";
	static final String DISPID_588_GET_NAME = "getRowGrandTotalColor";
	static final String DISPID_588_PUT_NAME = "setRowGrandTotalColor";
	static final String DISPID_589_GET_NAME = "getColumnGrandTotalColor";
	static final String DISPID_589_PUT_NAME = "setColumnGrandTotalColor";
	static final String DISPID_590_GET_NAME = "isEnableRepeatRowLabels";
	static final String DISPID_590_PUT_NAME = "setEnableRepeatRowLabels";
	/**
	 * The condition formula pair takes an extra conditionType argument, so one dispatch id serves
	 * every formula that this argument selects.
	 */
	static final String DISPID_760_GET_NAME = "getConditionFormula";
	static final String DISPID_760_PUT_NAME = "setConditionFormula";
	static final String DISPID_549_GET_NAME = "getCssClass";
	static final String DISPID_549_PUT_NAME = "setCssClass";

	/**
	 * Name can be both read and written as a String; like every method here, it can fail with
	 * IOException from the bridge or AutomationException from the automation server.
	 */
	public abstract String getName()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setName( String newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Kind comes back as a bare int, and this interface defines no named constants to compare it
	 * with.
	 */
	public abstract int getKind()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getLeft()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setLeft( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getTop()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setTop( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getWidth()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getHeight()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Each of the four border line styles is an independent int property with its own getter and
	 * setter, so changing every border takes four separate calls.
	 */
	public abstract int getLeftLineStyle()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setLeftLineStyle( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getRightLineStyle()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setRightLineStyle( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getTopLineStyle()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setTopLineStyle( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getBottomLineStyle()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setBottomLineStyle( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isHasDropShadow()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setHasDropShadow( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Colours are passed as single ints; this interface does not fix how the colour components are
	 * packed.
	 */
	public abstract int getBackColor()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setBackColor( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getBorderColor()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setBorderColor( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract ISection getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isSuppress()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setSuppress( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isCloseAtPageBreak()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setCloseAtPageBreak( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isKeepTogether()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setKeepTogether( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The summary-field collection has its own type, IObjectSummaryFieldDefinitions, which is
	 * distinct from the ICrossTabGroups type that the two group accessors below return.
	 */
	public abstract IObjectSummaryFieldDefinitions getSummaryFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Row groups and column groups share the ICrossTabGroups type, so the same code can walk
	 * either axis.
	 */
	public abstract ICrossTabGroups getRowGroups()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract ICrossTabGroups getColumnGroups()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Each isEnable/setEnable pair from here on reads and writes a boolean; the two grand-total
	 * colour properties placed between them are ints.
	 */
	public abstract boolean isEnableShowGrid()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableShowGrid( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableShowCellMargins()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableShowCellMargins( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableSuppressEmptyRows()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableSuppressEmptyRows( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableSuppressEmptyColumns()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableSuppressEmptyColumns( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableKeepColumnsTogether()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableKeepColumnsTogether( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableSuppressRowGrandTotals()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableSuppressRowGrandTotals( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableSuppressColumnGrandTotals()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableSuppressColumnGrandTotals( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getRowGrandTotalColor()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setRowGrandTotalColor( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract int getColumnGrandTotalColor()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setColumnGrandTotalColor( int newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract boolean isEnableRepeatRowLabels()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setEnableRepeatRowLabels( boolean newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * conditionType is an untyped Object, so the compiler cannot check which formula is meant or
	 * which values are accepted; only the implementation decides.
	 */
	public abstract String getConditionFormula( Object conditionType)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The setter takes conditionType first and the new formula text second, keyed the same way as
	 * the getter.
	 */
	public abstract void setConditionFormula( Object conditionType, String newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * CssClass is a plain String property that can be read and written.
	 */
	public abstract String getCssClass()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public abstract void setCssClass( String newValue)
		throws java.io.IOException, com.linar.jintegra.AutomationException;
}
