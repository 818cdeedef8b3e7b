/*
 * Describes one grouping inside an ICrossTabObject through getter and setter pairs: the grouping
 * field, a condition and a sort direction as int codes, a back color, two suppress flags and the
 * specified groups as an untyped Object, plus a read-only parent. The DISPID constants, numbered
 * 571 to 577 and 722, name the Java method for each dispatch number, and every method declares
 * IOException and AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/** 
* Group definition (Row or Column) for a CrossTab object.
*/
public abstract interface ICrossTabGroup
	extends Serializable
{

	public static final int IIDaf376850_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
 	public static final String IID = "af376850-6120-4e28-96dd-63fd2dc27b7a";
	  
 	/**
 	 * Only the parent lacks a PUT constant, so it can be read but not set.
 	 */
 	public static final String DISPID_571_GET_NAME = "getParent";

 	public static final String DISPID_572_GET_NAME = "getField";

 	public static final String DISPID_572_PUT_NAME = "setField";

 	public static final String DISPID_573_GET_NAME = "getCondition";

 	public static final String DISPID_573_PUT_NAME = "setCondition";

 	public static final String DISPID_574_GET_NAME = "getSortDirection";

 	public static final String DISPID_574_PUT_NAME = "setSortDirection";

 	public static final String DISPID_575_GET_NAME = "getBackColor";

 	public static final String DISPID_575_PUT_NAME = "setBackColor";

 	public static final String DISPID_576_GET_NAME = "isEnableSuppressSubtotal";

 	public static final String DISPID_576_PUT_NAME = "setEnableSuppressSubtotal";

 	public static final String DISPID_577_GET_NAME = "isEnableSuppressLabel";

 	public static final String DISPID_577_PUT_NAME = "setEnableSuppressLabel";

 	public static final String DISPID_722_GET_NAME = "getSpecifiedGroups";

 	public static final String DISPID_722_PUT_NAME = "setSpecifiedGroups";
	  
 	public abstract ICrossTabObject getParent()
		throws IOException, AutomationException;


 	/**
 	 * getField returns an IFieldDefinition, but setField accepts any Object, so the compiler does
 	 * not check what is passed in.
 	 */
 	public abstract IFieldDefinition getField()
		throws IOException, AutomationException;


 	public abstract void setField(Object opt)
		throws IOException, AutomationException;


 	/**
 	 * Condition and sort direction are plain ints, so the Java type does not limit which codes can
 	 * be passed.
 	 */
 	public abstract int getCondition()
		throws IOException, AutomationException;


 	public abstract void setCondition(int ms)
		throws IOException, AutomationException;


 	public abstract int getSortDirection()
		throws IOException, AutomationException;


 	public abstract void setSortDirection(int ms)
		throws IOException, AutomationException;


 	public abstract int getBackColor()
		throws IOException, AutomationException;


 	public abstract void setBackColor(int ms)
		throws IOException, AutomationException;


 	public abstract boolean isEnableSuppressSubtotal()
		throws IOException, AutomationException;


 	public abstract void setEnableSuppressSubtotal(boolean ms)
		throws IOException, AutomationException;


 	public abstract boolean isEnableSuppressLabel()
		throws IOException, AutomationException;


 	public abstract void setEnableSuppressLabel(boolean ms)
		throws IOException, AutomationException;


 	/**
 	 * Specified groups are exchanged as Object in both directions, with no structure stated at
 	 * this level.
 	 */
 	public abstract Object getSpecifiedGroups()
		throws IOException, AutomationException;


 	public abstract void setSpecifiedGroups(Object ms)
		throws IOException, AutomationException;

}
