/*
 * Exposes a COM field-object interface to Java by forwarding each property read and write through
 * the J-Integra Dispatch base class. The static block first calls JIntegraInit.init, then
 * registers the interface id with a table of member descriptors, one per Java method. Each method
 * passes vtblInvoke an index equal to its zero-based position in that table plus 7: getName at
 * position 0 uses 7, and setCssClass at position 147 uses 154. Getters wrap a one-element holder
 * in the argument array and return what vtblInvoke left in it, while setters box their value and
 * add a spare holder. Name-based helpers give late-bound property and method calls beside these
 * fixed-slot calls.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 * Extends Dispatch for the calls it forwards and implements IFieldObject, so callers can hold it
 * through that interface without naming the proxy.
 */
public class IFieldObjectProxy extends Dispatch implements IFieldObject, Serializable
{
    /**
     * Set once in the static block to the IFieldObject Class object; public and final, so every
     * caller sees the same reference after class initialization.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class lookups cached in static fields; the static block fills each on first use through the
     * null test in its ternary, so later table entries reuse the cached value.
     */
    static Class iFieldObjectClass = null;
    static Class iFieldObjectProxyClass = null;
    /**
     * String appears as the Java parameter type in many setter entries, and the null test means
     * classForName runs for it only the first time.
     */
    static Class stringClass  = null;
    /**
     * Used only by the getParent entry, the single table entry that names a Java class for its
     * returned reference.
     */
    static Class iSectionProxyClass = null;
    /**
     * Object is the Java parameter type for setFontByRef and for the formulaType argument of the
     * two condition-formula entries.
     */
    static Class objectClass = null;

    static {
	// Runs first in the static block, so whatever it prepares is in place before targetClass is
	// resolved and before InterfaceDesc.add registers the table.
	JIntegraInit.init();
	// A missing class makes classForName throw NoClassDefFoundError here, which stops
	// initialization of this proxy class.
	targetClass = (iFieldObjectClass == null?(iFieldObjectClass = classForName("coldfusion.crystal9.IFieldObject")):iFieldObjectClass);

// Registers the interface id string with this proxy class and the member table; the 7 passed here
// equals getName's index, and entry order must match the indexes in the methods below. Each setter
// entry ends with an extra unnamed Param, and the setters add a matching holder to their argument
// arrays. Reordering, inserting or removing an entry shifts every later position, so each method's
// index would no longer match its entry.
InterfaceDesc.add("af376809-6120-4e28-96dd-63fd2dc27b7a",(iFieldObjectProxyClass == null?(iFieldObjectProxyClass = classForName("coldfusion.crystal9.IFieldObjectProxy")):iFieldObjectProxyClass),null,7,
new MemberDesc[] {
	   new MemberDesc("getName",new Class[] {	   },new Param[] {	new Param("ppName",8,20,8,null,null) } ),
	   new MemberDesc("setName",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppName",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getKind",new Class[] {	   },new Param[] {	new Param("pObjectKind",3,20,0,"af376761-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("getLeft",new Class[] {	   },new Param[] {	new Param("pLeft",3,20,8,null,null) } ),
	   new MemberDesc("setLeft",new Class[] { Integer.TYPE },new Param[] {	new Param("pLeft",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTop",new Class[] {	   },new Param[] {	new Param("pTop",3,20,8,null,null) } ),
	   new MemberDesc("setTop",new Class[] { Integer.TYPE },new Param[] {	new Param("pTop",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getWidth",new Class[] {	   },new Param[] {	new Param("pWidth",3,20,8,null,null) } ),
	   new MemberDesc("setWidth",new Class[] { Integer.TYPE },new Param[] {	new Param("pWidth",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getHeight",new Class[] {	   },new Param[] {	new Param("pHeight",3,20,8,null,null) } ),
	   new MemberDesc("setHeight",new Class[] { Integer.TYPE },new Param[] {	new Param("pHeight",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getLeftLineStyle",new Class[] {	   },new Param[] {	new Param("pLeftLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setLeftLineStyle",new Class[] { Integer.TYPE },new Param[] {	new Param("pLeftLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getRightLineStyle",new Class[] {	   },new Param[] {	new Param("pRightLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setRightLineStyle",new Class[] { Integer.TYPE },new Param[] {	new Param("pRightLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTopLineStyle",new Class[] {	   },new Param[] {	new Param("pTopLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setTopLineStyle",new Class[] { Integer.TYPE },new Param[] {	new Param("pTopLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getBottomLineStyle",new Class[] {	   },new Param[] {	new Param("pBottomLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setBottomLineStyle",new Class[] { Integer.TYPE },new Param[] {	new Param("pBottomLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isEnableTightHorizontal",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setEnableTightHorizontal",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isHasDropShadow",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setHasDropShadow",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getBackColor",new Class[] {	   },new Param[] {	new Param("pBackColor",19,20,8,null,null) } ),
	   new MemberDesc("setBackColor",new Class[] { Integer.TYPE },new Param[] {	new Param("pBackColor",19,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getBorderColor",new Class[] {	   },new Param[] {	new Param("pBorderColor",19,20,8,null,null) } ),
	   new MemberDesc("setBorderColor",new Class[] { Integer.TYPE },new Param[] {	new Param("pBorderColor",19,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getParent",new Class[] {	   },new Param[] {	new Param("ppParent",29,20,4,"af376806-6120-4e28-96dd-63fd2dc27b7a",(iSectionProxyClass == null?(iSectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")):iSectionProxyClass)) } ),
	   new MemberDesc("isSuppress",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setSuppress",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isCloseAtPageBreak",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setCloseAtPageBreak",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isKeepTogether",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setKeepTogether",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTextColor",new Class[] {	   },new Param[] {	new Param("pTextColor",19,20,8,null,null) } ),
	   new MemberDesc("setTextColor",new Class[] { Integer.TYPE },new Param[] {	new Param("pTextColor",19,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getFont",new Class[] {	   },new Param[] {	new Param("ppFont",9,20,4,"bef6e003-a874-101a-8bba-00aa00300cab",null) } ),
	   new MemberDesc("setFontByRef",new Class[] { (objectClass == null?(objectClass = classForName("java.lang.Object")):objectClass) },new Param[] {	new Param("ppFont",9,2,4,"bef6e003-a874-101a-8bba-00aa00300cab",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getField",new Class[] {	   },new Param[] {	new Param("ppField",9,20,8,null,null) } ),
	   new MemberDesc("getHorAlignment",new Class[] {	   },new Param[] {	new Param("pHorAlignment",3,20,0,"af376766-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setHorAlignment",new Class[] { Integer.TYPE },new Param[] {	new Param("pHorAlignment",3,2,0,"af376766-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getValue",new Class[] {	   },new Param[] {	new Param("pValue",12,20,8,null,null) } ),
	   new MemberDesc("isCanGrow",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setCanGrow",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isSuppressIfDuplicated",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setSuppressIfDuplicated",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isUseSystemDefaults",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setUseSystemDefaults",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isSuppressIfZero",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setSuppressIfZero",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getNegativeType",new Class[] {	   },new Param[] {	new Param("pNegativeType",3,20,0,"af37676c-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setNegativeType",new Class[] { Integer.TYPE },new Param[] {	new Param("pNegativeType",3,2,0,"af37676c-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isThousandsSeparators",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setThousandsSeparators",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isUseLeadingZero",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setUseLeadingZero",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDecimalPlaces",new Class[] {	   },new Param[] {	new Param("pDecimalPlaces",2,20,8,null,null) } ),
	   new MemberDesc("setDecimalPlaces",new Class[] { Short.TYPE },new Param[] {	new Param("pDecimalPlaces",2,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getRoundingType",new Class[] {	   },new Param[] {	new Param("pRoundingType",3,20,0,"af37676d-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setRoundingType",new Class[] { Integer.TYPE },new Param[] {	new Param("pRoundingType",3,2,0,"af37676d-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getThousandSymbol",new Class[] {	   },new Param[] {	new Param("ppThousandSymbol",8,20,8,null,null) } ),
	   new MemberDesc("setThousandSymbol",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppThousandSymbol",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDecimalSymbol",new Class[] {	   },new Param[] {	new Param("ppDecimalSymbol",8,20,8,null,null) } ),
	   new MemberDesc("setDecimalSymbol",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppDecimalSymbol",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getCurrencySymbolType",new Class[] {	   },new Param[] {	new Param("pCurrencySymbolType",3,20,0,"af37676e-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setCurrencySymbolType",new Class[] { Integer.TYPE },new Param[] {	new Param("pCurrencySymbolType",3,2,0,"af37676e-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isUseOneSymbolPerPage",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setUseOneSymbolPerPage",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getCurrencyPositionType",new Class[] {	   },new Param[] {	new Param("pCurrencyPositionType",3,20,0,"af37676f-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setCurrencyPositionType",new Class[] { Integer.TYPE },new Param[] {	new Param("pCurrencyPositionType",3,2,0,"af37676f-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getCurrencySymbol",new Class[] {	   },new Param[] {	new Param("ppCurrencySymbol",8,20,8,null,null) } ),
	   new MemberDesc("setCurrencySymbol",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppCurrencySymbol",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getBooleanOutputType",new Class[] {	   },new Param[] {	new Param("pBooleanOutputType",3,20,0,"af376770-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setBooleanOutputType",new Class[] { Integer.TYPE },new Param[] {	new Param("pBooleanOutputType",3,2,0,"af376770-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateWindowsDefaultType",new Class[] {	   },new Param[] {	new Param("pDateWindowsDefaultType",3,20,0,"af376771-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setDateWindowsDefaultType",new Class[] { Integer.TYPE },new Param[] {	new Param("pDateWindowsDefaultType",3,2,0,"af376771-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateOrder",new Class[] {	   },new Param[] {	new Param("pDateOrder",3,20,0,"af376772-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setDateOrder",new Class[] { Integer.TYPE },new Param[] {	new Param("pDateOrder",3,2,0,"af376772-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getYearType",new Class[] {	   },new Param[] {	new Param("pYearType",3,20,0,"af376773-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setYearType",new Class[] { Integer.TYPE },new Param[] {	new Param("pYearType",3,2,0,"af376773-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getMonthType",new Class[] {	   },new Param[] {	new Param("pMonthType",3,20,0,"af376774-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setMonthType",new Class[] { Integer.TYPE },new Param[] {	new Param("pMonthType",3,2,0,"af376774-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDayType",new Class[] {	   },new Param[] {	new Param("pDayType",3,20,0,"af376775-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setDayType",new Class[] { Integer.TYPE },new Param[] {	new Param("pDayType",3,2,0,"af376775-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getLeadingDayType",new Class[] {	   },new Param[] {	new Param("pLeadingDayType",3,20,0,"af376776-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setLeadingDayType",new Class[] { Integer.TYPE },new Param[] {	new Param("pLeadingDayType",3,2,0,"af376776-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getLeadingDaySeparator",new Class[] {	   },new Param[] {	new Param("ppLeadingDaySeparator",8,20,8,null,null) } ),
	   new MemberDesc("setLeadingDaySeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppLeadingDaySeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateFirstSeparator",new Class[] {	   },new Param[] {	new Param("ppDateFirstSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setDateFirstSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppDateFirstSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateSecondSeparator",new Class[] {	   },new Param[] {	new Param("ppDateSecondSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setDateSecondSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppDateSecondSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTimeBase",new Class[] {	   },new Param[] {	new Param("pTimeBase",3,20,0,"af376777-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setTimeBase",new Class[] { Integer.TYPE },new Param[] {	new Param("pTimeBase",3,2,0,"af376777-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getAmPmType",new Class[] {	   },new Param[] {	new Param("pAmPmType",3,20,0,"af376778-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setAmPmType",new Class[] { Integer.TYPE },new Param[] {	new Param("pAmPmType",3,2,0,"af376778-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getHourType",new Class[] {	   },new Param[] {	new Param("pHourType",3,20,0,"af376779-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setHourType",new Class[] { Integer.TYPE },new Param[] {	new Param("pHourType",3,2,0,"af376779-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getMinuteType",new Class[] {	   },new Param[] {	new Param("pMinuteType",3,20,0,"af37677a-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setMinuteType",new Class[] { Integer.TYPE },new Param[] {	new Param("pMinuteType",3,2,0,"af37677a-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getSecondType",new Class[] {	   },new Param[] {	new Param("pSecondType",3,20,0,"af37677b-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setSecondType",new Class[] { Integer.TYPE },new Param[] {	new Param("pSecondType",3,2,0,"af37677b-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getPmString",new Class[] {	   },new Param[] {	new Param("ppPmString",8,20,8,null,null) } ),
	   new MemberDesc("setPmString",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppPmString",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getAmString",new Class[] {	   },new Param[] {	new Param("ppAmString",8,20,8,null,null) } ),
	   new MemberDesc("setAmString",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppAmString",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getMinuteSecondSeparator",new Class[] {	   },new Param[] {	new Param("ppMinuteSecondSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setMinuteSecondSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppMinuteSecondSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getHourMinuteSeparator",new Class[] {	   },new Param[] {	new Param("ppHourMinuteSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setHourMinuteSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppHourMinuteSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getMaxNumberOfLines",new Class[] {	   },new Param[] {	new Param("pMaxNumberOfLines",2,20,8,null,null) } ),
	   new MemberDesc("setMaxNumberOfLines",new Class[] { Short.TYPE },new Param[] {	new Param("pMaxNumberOfLines",2,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getPreviousValue",new Class[] {	   },new Param[] {	new Param("pPreValue",12,20,8,null,null) } ),
	   new MemberDesc("getNextValue",new Class[] {	   },new Param[] {	new Param("pNextValue",12,20,8,null,null) } ),
	   new MemberDesc("getLeadingDayPosition",new Class[] {	   },new Param[] {	new Param("pLeadingDayPosition",3,20,0,"af376796-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setLeadingDayPosition",new Class[] { Integer.TYPE },new Param[] {	new Param("pLeadingDayPosition",3,2,0,"af376796-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateEraType",new Class[] {	   },new Param[] {	new Param("pDateEraType",3,20,0,"af376794-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setDateEraType",new Class[] { Integer.TYPE },new Param[] {	new Param("pDateEraType",3,2,0,"af376794-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateCalendarType",new Class[] {	   },new Param[] {	new Param("pDateCalendarType",3,20,0,"af376795-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setDateCalendarType",new Class[] { Integer.TYPE },new Param[] {	new Param("pDateCalendarType",3,2,0,"af376795-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDatePrefixSeparator",new Class[] {	   },new Param[] {	new Param("ppDatePrefixSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setDatePrefixSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppDatePrefixSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getDateSuffixSeparator",new Class[] {	   },new Param[] {	new Param("ppDateSuffixSeparator",8,20,8,null,null) } ),
	   new MemberDesc("setDateSuffixSeparator",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppDateSuffixSeparator",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("setUnboundFieldSource",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("pUnboundFieldSource",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("isDisplayReverseSign",new Class[] {	   },new Param[] {	new Param("pBool",11,20,8,null,null) } ),
	   new MemberDesc("setDisplayReverseSign",new Class[] { Boolean.TYPE },new Param[] {	new Param("pBool",11,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getZeroValueString",new Class[] {	   },new Param[] {	new Param("ppZeroValue",8,20,8,null,null) } ),
	   new MemberDesc("setZeroValueString",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppZeroValue",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getCharacterSpacing",new Class[] {	   },new Param[] {	new Param("pCharacterSpacing",3,20,8,null,null) } ),
	   new MemberDesc("setCharacterSpacing",new Class[] { Integer.TYPE },new Param[] {	new Param("pCharacterSpacing",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getLineSpacing",new Class[] {	   },new Param[] {	new Param("pLineSpacing",5,20,8,null,null) } ),
	   new MemberDesc("getLineSpacingType",new Class[] {	   },new Param[] {	new Param("pLineSpacingType",3,20,0,"af3767b2-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setLineSpacing",new Class[] { Double.TYPE, Integer.TYPE },new Param[] {	new Param("lineSpacing",5,2,8,null,null) , new Param("lineSpacingType",3,2,0,"af3767b2-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTextRotationAngle",new Class[] {	   },new Param[] {	new Param("pRotationAngle",3,20,0,"af3767b3-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setTextRotationAngle",new Class[] { Integer.TYPE },new Param[] {	new Param("pRotationAngle",3,2,0,"af3767b3-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getFirstLineIndent",new Class[] {	   },new Param[] {	new Param("pFirstLineIndent",3,20,8,null,null) } ),
	   new MemberDesc("setFirstLineIndent",new Class[] { Integer.TYPE },new Param[] {	new Param("pFirstLineIndent",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getLeftIndent",new Class[] {	   },new Param[] {	new Param("pLeftIndent",3,20,8,null,null) } ),
	   new MemberDesc("setLeftIndent",new Class[] { Integer.TYPE },new Param[] {	new Param("pLeftIndent",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getRightIndent",new Class[] {	   },new Param[] {	new Param("pRightIndent",3,20,8,null,null) } ),
	   new MemberDesc("setRightIndent",new Class[] { Integer.TYPE },new Param[] {	new Param("pRightIndent",3,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getTextFormat",new Class[] {	   },new Param[] {	new Param("pTextFormat",3,20,0,"af3767b4-6120-4e28-96dd-63fd2dc27b7a",null) } ),
	   new MemberDesc("setTextFormat",new Class[] { Integer.TYPE },new Param[] {	new Param("pTextFormat",3,2,0,"af3767b4-6120-4e28-96dd-63fd2dc27b7a",null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getConditionFormula",new Class[] { (objectClass == null?(objectClass = classForName("java.lang.Object")):objectClass) },new Param[] {	new Param("formulaType",12,2,8,null,null) , new Param("pVal",8,20,8,null,null) } ),
	   new MemberDesc("setConditionFormula",new Class[] { (objectClass == null?(objectClass = classForName("java.lang.Object")):objectClass), (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("formulaType",12,2,8,null,null) , new Param("pVal",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
	   new MemberDesc("getCssClass",new Class[] {	   },new Param[] {	new Param("ppCssClass",8,20,8,null,null) } ),
	   new MemberDesc("setCssClass",new Class[] { (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass) },new Param[] {	new Param("ppCssClass",8,2,8,null,null) , new Param("",24,0,8,null,null) } ),
} );
    }

    /**
     * Returns the constant "2.2"; no state of the proxy changes it.
     */
    protected String getJintegraVersion() { return "2.2"; }
    /**
     * Binds to a component by CLSID on the given host with the given credentials, always under
     * this interface's id string, which must stay equal to the one registered in the static block.
     * UnknownHostException is a subclass of IOException, so listing it separately only documents
     * that case.
     */
    public IFieldObjectProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {super (CLSID,"af376809-6120-4e28-96dd-63fd2dc27b7a",host,authInfo); }
    /**
     * Does no setup of its own beyond the implicit call to Dispatch's no-argument constructor.
     */
    public IFieldObjectProxy() { }
    /**
     * Wraps an existing object under this interface's fixed id; any IOException from the base
     * constructor propagates to the caller.
     */
    public IFieldObjectProxy(Object obj) throws java.io.IOException { super(obj,"af376809-6120-4e28-96dd-63fd2dc27b7a"); }
    /**
     * Lets a subclass wrap an object under a different interface id than the fixed one used by the
     * public constructor.
     */
    protected IFieldObjectProxy(Object obj, String iid) throws java.io.IOException { super(obj,iid); }
    /**
     * Subclass form of the CLSID constructor that takes the interface id as an argument instead of
     * using the fixed one.
     */
    protected IFieldObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException { super(CLSID,iid,host,authInfo); }

   /**
    * Delegates unchanged to Dispatch; adds nothing of its own.
    */
   public void addListener(String iidStr,Object theListener,Object theSource) throws java.io.IOException {  super.addListener(iidStr,theListener,theSource);  }
   /**
    * Delegates unchanged to Dispatch, mirroring addListener.
    */
   public void removeListener(String iidStr,Object theListener) throws java.io.IOException {  super.removeListener(iidStr,theListener);  }

   /**
    * Late-bound property read: the name is resolved to a dispatch id on every call, since nothing
    * here caches it, and a NoSuchFieldException from that lookup reaches the caller. The result is
    * unwrapped with getVARIANT.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException{
     // An empty argument array; this overload sends no arguments.
     Variant[] parameters = new Variant[0];
     return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }

   // a null rhs is sent as a "parameter not found" error variant
   public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException{
     // A non-null rhs is wrapped as a single variant named "rhs", so the call carries exactly one
     // argument.
     Variant[] parameters =new Variant[] { (rhs == null ? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,rhs)) };
     // Uses the same invoke flag, 2L, as the no-argument overload; the only difference is the one
     // argument built above.
     return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }

   /**
    * Late-bound method call by name, each Java argument becoming one variant in the same order.
    */
   public Object invokeMethodByName(String name, java.lang.Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException{
     // A null array throws NullPointerException at parameters.length, while an empty array sends
     // no arguments.
     Variant[] variantParameters = new Variant[parameters.length];
     // Variants are named p0, p1 and so on by index; for {"a", null}, p0 carries "a" and p1 gets
     // the same missing-parameter encoding used for a null rhs.
     for (int i=0;i<parameters.length;i++)
       variantParameters[i] = (parameters[i] == null ? new Variant("p"+i,10,2147614724L) : new Variant("p"+i,12,parameters[i]));
     // Passes flag 1L, unlike the 2L of the property readers. A NoSuchFieldException from the name
     // lookup is rethrown as NoSuchMethodException with the message "There is no method called "
     // followed by the name, so callers see a method-style error.
     try { return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
     } catch (NoSuchFieldException nsfe) { throw new NoSuchMethodException("There is no method called " + name); } }

    /**
     * Reads the name string at table position 0, index 7, the same number given to
     * InterfaceDesc.add.
     */
    public java.lang.String getName () throws java.io.IOException, AutomationException {
	// Holder starts as null and is returned as is if the call stores nothing in it.
	String[] retVal = { null };
	// Arrays are passed by reference, so a value written into the holder during the call is
	// visible here afterwards. The holder is the sole element, matching the single out parameter
	// in getName's table entry.
	Object[] parameters = new Object[] { retVal };
	// Name and index must both agree with table position 0; changing one without the other breaks
	// the pairing.
	vtblInvoke("getName",7,parameters);
	return retVal[0];
    }
    /**
     * Writes the name at position 1, index 8; the string is passed as given, null included, with
     * no check here.
     */
    public void setName (java.lang.String ppName) throws java.io.IOException, AutomationException {
	// Spare holder for the unnamed trailing Param that ends every setter's table entry; nothing
	// reads it back afterwards.
	Object[] retVal = { null };
	// Value first and holder last, the same order as the Param list in setName's entry.
	Object[] parameters = new Object[] { ppName,retVal };
	vtblInvoke("setName",8,parameters);
    }

  /**
   * Reads the kind at position 2, index 9; no setter exists, so this proxy offers kind as
   * read-only.
   */
  public int getKind ()  throws java.io.IOException, AutomationException {
     // Primitive holder starting at 0, which is also what the getter returns if the call leaves it
     // unchanged.
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getKind",9,parameters);
     // retVal[0] is an int, so the cast boxes it to Integer and intValue unboxes it again; the
     // returned number equals the element.
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Reads the left position at position 3, index 10; its setter follows directly at index 11.
   */
  public int getLeft ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLeft",10,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the left position at position 4, index 11.
   */
  public void setLeft (int pLeft)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     // The int is boxed into an Integer because the argument array is Object[]; the holder trails
     // it as in every setter.
     Object[] parameters = new Object[] { new Integer(pLeft),retVal };
     vtblInvoke("setLeft",11,parameters);
  }

  /**
   * Reads the top position at position 5, index 12.
   */
  public int getTop ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTop",12,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the top position at position 6, index 13.
   */
  public void setTop (int pTop)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pTop),retVal };
     vtblInvoke("setTop",13,parameters);
  }

  /**
   * Reads the width at position 7, index 14.
   */
  public int getWidth ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getWidth",14,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the width at position 8, index 15.
   */
  public void setWidth (int pWidth)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pWidth),retVal };
     vtblInvoke("setWidth",15,parameters);
  }

  /**
   * Reads the height at position 9, index 16.
   */
  public int getHeight ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getHeight",16,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the height at position 10, index 17, closing the four geometry pairs that run from 10
   * to 17.
   */
  public void setHeight (int pHeight)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pHeight),retVal };
     vtblInvoke("setHeight",17,parameters);
  }

  /**
   * Reads the left line style at position 11, index 18. The four line-style pairs run left, right,
   * top, bottom over indexes 18 to 25.
   */
  public int getLeftLineStyle ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLeftLineStyle",18,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the left line style at position 12, index 19.
   */
  public void setLeftLineStyle (int pLeftLineStyle)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pLeftLineStyle),retVal };
     vtblInvoke("setLeftLineStyle",19,parameters);
  }

  /**
   * Reads the right line style at position 13, index 20.
   */
  public int getRightLineStyle ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getRightLineStyle",20,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the right line style at position 14, index 21.
   */
  public void setRightLineStyle (int pRightLineStyle)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pRightLineStyle),retVal };
     vtblInvoke("setRightLineStyle",21,parameters);
  }

  /**
   * Reads the top line style at position 15, index 22.
   */
  public int getTopLineStyle ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTopLineStyle",22,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the top line style at position 16, index 23.
   */
  public void setTopLineStyle (int pTopLineStyle)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pTopLineStyle),retVal };
     vtblInvoke("setTopLineStyle",23,parameters);
  }

  /**
   * Reads the bottom line style at position 17, index 24.
   */
  public int getBottomLineStyle ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getBottomLineStyle",24,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the bottom line style at position 18, index 25.
   */
  public void setBottomLineStyle (int pBottomLineStyle)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pBottomLineStyle),retVal };
     vtblInvoke("setBottomLineStyle",25,parameters);
  }

  /**
   * Reads a flag at position 19, index 26; the holder starts false and is boxed to Boolean before
   * booleanValue unboxes it.
   */
  public boolean isEnableTightHorizontal ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isEnableTightHorizontal",26,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the flag at position 20, index 27, boxed into a Boolean because the argument array is
   * Object[].
   */
  public void setEnableTightHorizontal (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setEnableTightHorizontal",27,parameters);
  }

  /**
   * Reads the drop-shadow flag at position 21, index 28.
   */
  public boolean isHasDropShadow ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isHasDropShadow",28,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the drop-shadow flag at position 22, index 29.
   */
  public void setHasDropShadow (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setHasDropShadow",29,parameters);
  }

  /**
   * Reads the background colour as an int at position 23, index 30.
   */
  public int getBackColor ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getBackColor",30,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the background colour at position 24, index 31; the int is forwarded unchanged, with no
   * range check here.
   */
  public void setBackColor (int pBackColor)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pBackColor),retVal };
     vtblInvoke("setBackColor",31,parameters);
  }

  /**
   * Reads the border colour at position 25, index 32.
   */
  public int getBorderColor ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getBorderColor",32,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the border colour at position 26, index 33.
   */
  public void setBorderColor (int pBorderColor)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pBorderColor),retVal };
     vtblInvoke("setBorderColor",33,parameters);
  }

    /**
     * Reads the parent at position 27, index 34, into a holder typed ISection. Its table entry is
     * the only one that names ISectionProxy as the Java class of the returned reference. There is
     * no setter.
     */
    public ISection getParent () throws java.io.IOException, AutomationException {
	ISection[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getParent",34,parameters);
	return retVal[0];
    }

  /**
   * Reads the suppress flag at position 28, index 35.
   */
  public boolean isSuppress ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isSuppress",35,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the suppress flag at position 29, index 36.
   */
  public void setSuppress (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setSuppress",36,parameters);
  }

  /**
   * Reads a page-break flag at position 30, index 37.
   */
  public boolean isCloseAtPageBreak ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isCloseAtPageBreak",37,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the page-break flag at position 31, index 38.
   */
  public void setCloseAtPageBreak (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setCloseAtPageBreak",38,parameters);
  }

  /**
   * Reads the keep-together flag at position 32, index 39.
   */
  public boolean isKeepTogether ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isKeepTogether",39,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the keep-together flag at position 33, index 40.
   */
  public void setKeepTogether (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setKeepTogether",40,parameters);
  }

  /**
   * Reads the text colour at position 34, index 41.
   */
  public int getTextColor ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTextColor",41,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the text colour at position 35, index 42.
   */
  public void setTextColor (int pTextColor)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pTextColor),retVal };
     vtblInvoke("setTextColor",42,parameters);
  }

    /**
     * Reads the font at position 36, index 43, as an untyped Object; callers must cast it to
     * whatever type they expect.
     */
    public Object getFont () throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getFont",43,parameters);
	return retVal[0];
    }
    /**
     * Passes the font object as given at position 37, index 44; its table entry lists
     * java.lang.Object as the Java parameter type.
     */
    public void setFontByRef (Object ppFont) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppFont,retVal };
	vtblInvoke("setFontByRef",44,parameters);
    }

    /**
     * Reads the field reference at position 38, index 45, as an Object; there is no setter.
     */
    public Object getField () throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getField",45,parameters);
	return retVal[0];
    }

  /**
   * Reads the horizontal alignment at position 39, index 46.
   */
  public int getHorAlignment ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getHorAlignment",46,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the horizontal alignment at position 40, index 47.
   */
  public void setHorAlignment (int pHorAlignment)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pHorAlignment),retVal };
     vtblInvoke("setHorAlignment",47,parameters);
  }

    /**
     * Reads the current value at position 41, index 48, as an Object; read-only, like
     * getPreviousValue and getNextValue.
     */
    public Object getValue () throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getValue",48,parameters);
	return retVal[0];
    }

  /**
   * Reads the can-grow flag at position 42, index 49.
   */
  public boolean isCanGrow ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isCanGrow",49,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the can-grow flag at position 43, index 50.
   */
  public void setCanGrow (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setCanGrow",50,parameters);
  }

  /**
   * Reads the suppress-if-duplicated flag at position 44, index 51.
   */
  public boolean isSuppressIfDuplicated ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isSuppressIfDuplicated",51,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the suppress-if-duplicated flag at position 45, index 52.
   */
  public void setSuppressIfDuplicated (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setSuppressIfDuplicated",52,parameters);
  }

  /**
   * Reads the system-defaults flag at position 46, index 53.
   */
  public boolean isUseSystemDefaults ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isUseSystemDefaults",53,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the system-defaults flag at position 47, index 54.
   */
  public void setUseSystemDefaults (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setUseSystemDefaults",54,parameters);
  }

  /**
   * Reads the suppress-if-zero flag at position 48, index 55.
   */
  public boolean isSuppressIfZero ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isSuppressIfZero",55,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the suppress-if-zero flag at position 49, index 56.
   */
  public void setSuppressIfZero (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setSuppressIfZero",56,parameters);
  }

  /**
   * Reads the negative type at position 50, index 57.
   */
  public int getNegativeType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getNegativeType",57,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the negative type at position 51, index 58.
   */
  public void setNegativeType (int pNegativeType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pNegativeType),retVal };
     vtblInvoke("setNegativeType",58,parameters);
  }

  /**
   * Reads the thousands-separator flag at position 52, index 59.
   */
  public boolean isThousandsSeparators ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isThousandsSeparators",59,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the thousands-separator flag at position 53, index 60.
   */
  public void setThousandsSeparators (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setThousandsSeparators",60,parameters);
  }

  /**
   * Reads the leading-zero flag at position 54, index 61.
   */
  public boolean isUseLeadingZero ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isUseLeadingZero",61,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the leading-zero flag at position 55, index 62.
   */
  public void setUseLeadingZero (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setUseLeadingZero",62,parameters);
  }

  /**
   * Reads decimal places into a short holder at position 56, index 63, unboxed through Short.
   */
  public short getDecimalPlaces ()  throws java.io.IOException, AutomationException {
     short[] retVal = new short[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDecimalPlaces",63,parameters);
     return ((Short)(retVal[0])).shortValue();
  }

  /**
   * Writes decimal places at position 57, index 64. Callers holding an int must narrow it, and
   * Java wraps on the cast, so (short)40000 arrives as -25536.
   */
  public void setDecimalPlaces (short pDecimalPlaces)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Short(pDecimalPlaces),retVal };
     vtblInvoke("setDecimalPlaces",64,parameters);
  }

  /**
   * Reads the rounding type at position 58, index 65.
   */
  public int getRoundingType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getRoundingType",65,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the rounding type at position 59, index 66.
   */
  public void setRoundingType (int pRoundingType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pRoundingType),retVal };
     vtblInvoke("setRoundingType",66,parameters);
  }

    /**
     * Reads the thousand symbol string at position 60, index 67.
     */
    public java.lang.String getThousandSymbol () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getThousandSymbol",67,parameters);
	return retVal[0];
    }
    /**
     * Writes the thousand symbol at position 61, index 68.
     */
    public void setThousandSymbol (java.lang.String ppThousandSymbol) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppThousandSymbol,retVal };
	vtblInvoke("setThousandSymbol",68,parameters);
    }

    /**
     * Reads the decimal symbol at position 62, index 69.
     */
    public java.lang.String getDecimalSymbol () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getDecimalSymbol",69,parameters);
	return retVal[0];
    }
    /**
     * Writes the decimal symbol at position 63, index 70.
     */
    public void setDecimalSymbol (java.lang.String ppDecimalSymbol) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppDecimalSymbol,retVal };
	vtblInvoke("setDecimalSymbol",70,parameters);
    }

  /**
   * Reads the currency symbol type at position 64, index 71.
   */
  public int getCurrencySymbolType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getCurrencySymbolType",71,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the currency symbol type at position 65, index 72.
   */
  public void setCurrencySymbolType (int pCurrencySymbolType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pCurrencySymbolType),retVal };
     vtblInvoke("setCurrencySymbolType",72,parameters);
  }

  /**
   * Reads the one-symbol-per-page flag at position 66, index 73.
   */
  public boolean isUseOneSymbolPerPage ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isUseOneSymbolPerPage",73,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the one-symbol-per-page flag at position 67, index 74.
   */
  public void setUseOneSymbolPerPage (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setUseOneSymbolPerPage",74,parameters);
  }

  /**
   * Reads the currency position type at position 68, index 75.
   */
  public int getCurrencyPositionType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getCurrencyPositionType",75,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the currency position type at position 69, index 76.
   */
  public void setCurrencyPositionType (int pCurrencyPositionType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pCurrencyPositionType),retVal };
     vtblInvoke("setCurrencyPositionType",76,parameters);
  }

    /**
     * Reads the currency symbol string at position 70, index 77.
     */
    public java.lang.String getCurrencySymbol () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getCurrencySymbol",77,parameters);
	return retVal[0];
    }
    /**
     * Writes the currency symbol at position 71, index 78.
     */
    public void setCurrencySymbol (java.lang.String ppCurrencySymbol) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppCurrencySymbol,retVal };
	vtblInvoke("setCurrencySymbol",78,parameters);
    }

  /**
   * Reads the boolean output type at position 72, index 79.
   */
  public int getBooleanOutputType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getBooleanOutputType",79,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the boolean output type at position 73, index 80.
   */
  public void setBooleanOutputType (int pBooleanOutputType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pBooleanOutputType),retVal };
     vtblInvoke("setBooleanOutputType",80,parameters);
  }

  /**
   * Reads the date default type at position 74, index 81.
   */
  public int getDateWindowsDefaultType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDateWindowsDefaultType",81,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the date default type at position 75, index 82.
   */
  public void setDateWindowsDefaultType (int pDateWindowsDefaultType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pDateWindowsDefaultType),retVal };
     vtblInvoke("setDateWindowsDefaultType",82,parameters);
  }

  /**
   * Reads the date order at position 76, index 83.
   */
  public int getDateOrder ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDateOrder",83,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the date order at position 77, index 84.
   */
  public void setDateOrder (int pDateOrder)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pDateOrder),retVal };
     vtblInvoke("setDateOrder",84,parameters);
  }

  /**
   * Reads the year type at position 78, index 85.
   */
  public int getYearType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getYearType",85,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the year type at position 79, index 86.
   */
  public void setYearType (int pYearType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pYearType),retVal };
     vtblInvoke("setYearType",86,parameters);
  }

  /**
   * Reads the month type at position 80, index 87.
   */
  public int getMonthType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getMonthType",87,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the month type at position 81, index 88.
   */
  public void setMonthType (int pMonthType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pMonthType),retVal };
     vtblInvoke("setMonthType",88,parameters);
  }

  /**
   * Reads the day type at position 82, index 89.
   */
  public int getDayType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDayType",89,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the day type at position 83, index 90.
   */
  public void setDayType (int pDayType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pDayType),retVal };
     vtblInvoke("setDayType",90,parameters);
  }

  /**
   * Reads the leading-day type at position 84, index 91.
   */
  public int getLeadingDayType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLeadingDayType",91,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the leading-day type at position 85, index 92.
   */
  public void setLeadingDayType (int pLeadingDayType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pLeadingDayType),retVal };
     vtblInvoke("setLeadingDayType",92,parameters);
  }

    /**
     * Reads the leading-day separator string at position 86, index 93.
     */
    public java.lang.String getLeadingDaySeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getLeadingDaySeparator",93,parameters);
	return retVal[0];
    }
    /**
     * Writes the leading-day separator at position 87, index 94.
     */
    public void setLeadingDaySeparator (java.lang.String ppLeadingDaySeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppLeadingDaySeparator,retVal };
	vtblInvoke("setLeadingDaySeparator",94,parameters);
    }

    /**
     * Reads the first date separator at position 88, index 95.
     */
    public java.lang.String getDateFirstSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getDateFirstSeparator",95,parameters);
	return retVal[0];
    }
    /**
     * Writes the first date separator at position 89, index 96.
     */
    public void setDateFirstSeparator (java.lang.String ppDateFirstSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppDateFirstSeparator,retVal };
	vtblInvoke("setDateFirstSeparator",96,parameters);
    }

    /**
     * Reads the second date separator at position 90, index 97.
     */
    public java.lang.String getDateSecondSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getDateSecondSeparator",97,parameters);
	return retVal[0];
    }
    /**
     * Writes the second date separator at position 91, index 98.
     */
    public void setDateSecondSeparator (java.lang.String ppDateSecondSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppDateSecondSeparator,retVal };
	vtblInvoke("setDateSecondSeparator",98,parameters);
    }

  /**
   * Reads the time base at position 92, index 99.
   */
  public int getTimeBase ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTimeBase",99,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the time base at position 93, index 100.
   */
  public void setTimeBase (int pTimeBase)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pTimeBase),retVal };
     vtblInvoke("setTimeBase",100,parameters);
  }

  /**
   * Reads the AM/PM type at position 94, index 101.
   */
  public int getAmPmType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getAmPmType",101,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the AM/PM type at position 95, index 102.
   */
  public void setAmPmType (int pAmPmType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pAmPmType),retVal };
     vtblInvoke("setAmPmType",102,parameters);
  }

  /**
   * Reads the hour type at position 96, index 103.
   */
  public int getHourType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getHourType",103,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the hour type at position 97, index 104.
   */
  public void setHourType (int pHourType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pHourType),retVal };
     vtblInvoke("setHourType",104,parameters);
  }

  /**
   * Reads the minute type at position 98, index 105.
   */
  public int getMinuteType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getMinuteType",105,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the minute type at position 99, index 106.
   */
  public void setMinuteType (int pMinuteType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pMinuteType),retVal };
     vtblInvoke("setMinuteType",106,parameters);
  }

  /**
   * Reads the second type at position 100, index 107.
   */
  public int getSecondType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getSecondType",107,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the second type at position 101, index 108.
   */
  public void setSecondType (int pSecondType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pSecondType),retVal };
     vtblInvoke("setSecondType",108,parameters);
  }

    /**
     * Reads the PM string at position 102, index 109; note that the PM pair comes before the AM
     * pair in both the table and the indexes.
     */
    public java.lang.String getPmString () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getPmString",109,parameters);
	return retVal[0];
    }
    /**
     * Writes the PM string at position 103, index 110.
     */
    public void setPmString (java.lang.String ppPmString) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppPmString,retVal };
	vtblInvoke("setPmString",110,parameters);
    }

    /**
     * Reads the AM string at position 104, index 111.
     */
    public java.lang.String getAmString () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getAmString",111,parameters);
	return retVal[0];
    }
    /**
     * Writes the AM string at position 105, index 112.
     */
    public void setAmString (java.lang.String ppAmString) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppAmString,retVal };
	vtblInvoke("setAmString",112,parameters);
    }

    /**
     * Reads the minute-second separator at position 106, index 113.
     */
    public java.lang.String getMinuteSecondSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getMinuteSecondSeparator",113,parameters);
	return retVal[0];
    }
    /**
     * Writes the minute-second separator at position 107, index 114.
     */
    public void setMinuteSecondSeparator (java.lang.String ppMinuteSecondSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppMinuteSecondSeparator,retVal };
	vtblInvoke("setMinuteSecondSeparator",114,parameters);
    }

    /**
     * Reads the hour-minute separator at position 108, index 115.
     */
    public java.lang.String getHourMinuteSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getHourMinuteSeparator",115,parameters);
	return retVal[0];
    }
    /**
     * Writes the hour-minute separator at position 109, index 116.
     */
    public void setHourMinuteSeparator (java.lang.String ppHourMinuteSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppHourMinuteSeparator,retVal };
	vtblInvoke("setHourMinuteSeparator",116,parameters);
    }

  /**
   * Reads the line limit into a short holder at position 110, index 117.
   */
  public short getMaxNumberOfLines ()  throws java.io.IOException, AutomationException {
     short[] retVal = new short[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getMaxNumberOfLines",117,parameters);
     return ((Short)(retVal[0])).shortValue();
  }

  /**
   * Writes the line limit at position 111, index 118; like setDecimalPlaces it takes a short, so
   * an int argument needs an explicit cast.
   */
  public void setMaxNumberOfLines (short pMaxNumberOfLines)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Short(pMaxNumberOfLines),retVal };
     vtblInvoke("setMaxNumberOfLines",118,parameters);
  }

    /**
     * Reads the previous value at position 112, index 119, as an Object; read-only.
     */
    public Object getPreviousValue () throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getPreviousValue",119,parameters);
	return retVal[0];
    }

    /**
     * Reads the next value at position 113, index 120, as an Object; read-only.
     */
    public Object getNextValue () throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getNextValue",120,parameters);
	return retVal[0];
    }

  /**
   * Reads the leading-day position at position 114, index 121.
   */
  public int getLeadingDayPosition ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLeadingDayPosition",121,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the leading-day position at position 115, index 122.
   */
  public void setLeadingDayPosition (int pLeadingDayPosition)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pLeadingDayPosition),retVal };
     vtblInvoke("setLeadingDayPosition",122,parameters);
  }

  /**
   * Reads the era type at position 116, index 123.
   */
  public int getDateEraType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDateEraType",123,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the era type at position 117, index 124.
   */
  public void setDateEraType (int pDateEraType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pDateEraType),retVal };
     vtblInvoke("setDateEraType",124,parameters);
  }

  /**
   * Reads the calendar type at position 118, index 125.
   */
  public int getDateCalendarType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getDateCalendarType",125,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the calendar type at position 119, index 126.
   */
  public void setDateCalendarType (int pDateCalendarType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pDateCalendarType),retVal };
     vtblInvoke("setDateCalendarType",126,parameters);
  }

    /**
     * Reads the date prefix separator at position 120, index 127.
     */
    public java.lang.String getDatePrefixSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getDatePrefixSeparator",127,parameters);
	return retVal[0];
    }
    /**
     * Writes the date prefix separator at position 121, index 128.
     */
    public void setDatePrefixSeparator (java.lang.String ppDatePrefixSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppDatePrefixSeparator,retVal };
	vtblInvoke("setDatePrefixSeparator",128,parameters);
    }

    /**
     * Reads the date suffix separator at position 122, index 129.
     */
    public java.lang.String getDateSuffixSeparator () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getDateSuffixSeparator",129,parameters);
	return retVal[0];
    }
    /**
     * Writes the date suffix separator at position 123, index 130.
     */
    public void setDateSuffixSeparator (java.lang.String ppDateSuffixSeparator) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppDateSuffixSeparator,retVal };
	vtblInvoke("setDateSuffixSeparator",130,parameters);
    }

    /**
     * Write-only at position 124, index 131: no getter exists, so the string passed here cannot be
     * read back through this proxy.
     */
    public void setUnboundFieldSource (java.lang.String pUnboundFieldSource) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { pUnboundFieldSource,retVal };
	vtblInvoke("setUnboundFieldSource",131,parameters);
    }

  /**
   * Reads the reverse-sign flag at position 125, index 132.
   */
  public boolean isDisplayReverseSign ()  throws java.io.IOException, AutomationException {
     boolean[] retVal = new boolean[] { false };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("isDisplayReverseSign",132,parameters);
     return ((Boolean)(retVal[0])).booleanValue();
  }

  /**
   * Writes the reverse-sign flag at position 126, index 133.
   */
  public void setDisplayReverseSign (boolean pBool)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Boolean(pBool),retVal };
     vtblInvoke("setDisplayReverseSign",133,parameters);
  }

    /**
     * Reads the zero-value string at position 127, index 134.
     */
    public java.lang.String getZeroValueString () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getZeroValueString",134,parameters);
	return retVal[0];
    }
    /**
     * Writes the zero-value string at position 128, index 135.
     */
    public void setZeroValueString (java.lang.String ppZeroValue) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppZeroValue,retVal };
	vtblInvoke("setZeroValueString",135,parameters);
    }

  /**
   * Reads the character spacing at position 129, index 136.
   */
  public int getCharacterSpacing ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getCharacterSpacing",136,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the character spacing at position 130, index 137.
   */
  public void setCharacterSpacing (int pCharacterSpacing)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pCharacterSpacing),retVal };
     vtblInvoke("setCharacterSpacing",137,parameters);
  }

  /**
   * Reads the line spacing into a double holder at position 131, index 138, unboxed through
   * Double.
   */
  public double getLineSpacing ()  throws java.io.IOException, AutomationException {
     double[] retVal = new double[] { 0. };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLineSpacing",138,parameters);
     return ((Double)(retVal[0])).doubleValue();
  }

  /**
   * Reads the line spacing type at position 132, index 139; there is no separate setter, since
   * setLineSpacing sets both values.
   */
  public int getLineSpacingType ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLineSpacingType",139,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes spacing and type together at position 133, index 140. Both values go in before the
   * trailing holder, in the order of the two named Params in its entry.
   */
  public void setLineSpacing (double lineSpacing,int lineSpacingType)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Double(lineSpacing),new Integer(lineSpacingType),retVal };
     vtblInvoke("setLineSpacing",140,parameters);
  }

  /**
   * Reads the text rotation angle at position 134, index 141.
   */
  public int getTextRotationAngle ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTextRotationAngle",141,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the text rotation angle at position 135, index 142.
   */
  public void setTextRotationAngle (int pRotationAngle)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pRotationAngle),retVal };
     vtblInvoke("setTextRotationAngle",142,parameters);
  }

  /**
   * Reads the first-line indent at position 136, index 143.
   */
  public int getFirstLineIndent ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getFirstLineIndent",143,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the first-line indent at position 137, index 144.
   */
  public void setFirstLineIndent (int pFirstLineIndent)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pFirstLineIndent),retVal };
     vtblInvoke("setFirstLineIndent",144,parameters);
  }

  /**
   * Reads the left indent at position 138, index 145.
   */
  public int getLeftIndent ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getLeftIndent",145,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the left indent at position 139, index 146.
   */
  public void setLeftIndent (int pLeftIndent)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pLeftIndent),retVal };
     vtblInvoke("setLeftIndent",146,parameters);
  }

  /**
   * Reads the right indent at position 140, index 147.
   */
  public int getRightIndent ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getRightIndent",147,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the right indent at position 141, index 148.
   */
  public void setRightIndent (int pRightIndent)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pRightIndent),retVal };
     vtblInvoke("setRightIndent",148,parameters);
  }

  /**
   * Reads the text format at position 142, index 149.
   */
  public int getTextFormat ()  throws java.io.IOException, AutomationException {
     int[] retVal = new int[] { 0 };
     Object[] parameters = new Object[] { retVal };
     vtblInvoke("getTextFormat",149,parameters);
     return ((Integer)(retVal[0])).intValue();
  }

  /**
   * Writes the text format at position 143, index 150.
   */
  public void setTextFormat (int pTextFormat)  throws java.io.IOException, AutomationException {
     Object[] retVal = new Object[] { null };
     Object[] parameters = new Object[] { new Integer(pTextFormat),retVal };
     vtblInvoke("setTextFormat",150,parameters);
  }

    /**
     * The only getter that takes an input: formulaType is passed as given and sits before the
     * string holder, at position 144, index 151.
     */
    public java.lang.String getConditionFormula (Object formulaType) throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { formulaType,retVal };
	vtblInvoke("getConditionFormula",151,parameters);
	return retVal[0];
    }
    /**
     * Sends formulaType, then the formula text, then the holder, at position 145, index 152; its
     * entry lists Object and String as the Java types.
     */
    public void setConditionFormula (Object formulaType,java.lang.String pVal) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { formulaType,pVal,retVal };
	vtblInvoke("setConditionFormula",152,parameters);
    }

    /**
     * Reads the CSS class string at position 146, index 153.
     */
    public java.lang.String getCssClass () throws java.io.IOException, AutomationException {
	String[] retVal = { null };
	Object[] parameters = new Object[] { retVal };
	vtblInvoke("getCssClass",153,parameters);
	return retVal[0];
    }
    /**
     * Writes the CSS class at position 147, index 154, the last entry in the table and the highest
     * index used.
     */
    public void setCssClass (java.lang.String ppCssClass) throws java.io.IOException, AutomationException {
	Object[] retVal = { null };
	Object[] parameters = new Object[] { ppCssClass,retVal };
	vtblInvoke("setCssClass",154,parameters);
    }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError carrying the same message, so the
    * static block can call it without a try. Because it is an Error, it propagates out of class
    * initialization unwrapped.
    */
   static Class classForName(String className) {
      try {return java.lang.Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
