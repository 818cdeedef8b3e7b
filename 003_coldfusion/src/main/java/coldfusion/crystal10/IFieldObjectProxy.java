/*
 * Exposes a field object of a COM automation server to Java by forwarding every property read and
 * write through the J-Integra Dispatch base class. The static initializer resolves the Java
 * classes it needs, then registers a descriptor table under a fixed interface id; the table lists
 * each method with its Java argument types and marshalling parameters, in the same order as the
 * slot numbers the accessors later pass to vtblInvoke. Each typed accessor builds an Object[]
 * whose last element is a one-element holder array; getters return element 0 of that holder after
 * the call, and setters ignore it. Three generic entry points instead look members up by name at
 * run time and wrap their values in Variant objects.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Implements IFieldObject on top of Dispatch, so code holding the interface can read and set field
 * properties without dealing with slot numbers or Variant wrapping; the class is also declared
 * Serializable.
 */
public class IFieldObjectProxy extends Dispatch implements IFieldObject, Serializable
{
  /**
   * The IFieldObject interface class, resolved once while the class initializes; being public and
   * final, it lets other code ask which interface this proxy implements without loading anything
   * itself.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Cache of the IFieldObject class used to fill targetClass; like the other Class fields below,
   * it starts null and is set through classForName the first time the static block reads it.
   */
  static Class iFieldObjectClass;
  /**
   * This proxy's own class, handed to InterfaceDesc.add so the registered descriptor table is tied
   * to this type.
   */
  static Class iFieldObjectProxyClass;
  /**
   * String.class as resolved by name; it becomes the Java parameter type in every MemberDesc for a
   * String setter.
   */
  static Class stringClass;
  /**
   * Class of the section proxy; it is attached to the getParent result descriptor, which is the
   * only entry that names a proxy class.
   */
  static Class sectionProxyClass;
  /**
   * Object.class as resolved by name; it is the Java parameter type of setFontByRef and of both
   * condition formula entries.
   */
  static Class objectClass;

  static
  {
    // Called first in the static block, ahead of every class lookup and of InterfaceDesc.add, so
    // whatever it prepares is in place before the descriptor table is registered.
    JIntegraInit.init();

    // When the class loads, each cache field is still null, so every one of these lines takes the
    // classForName branch; a class that cannot be found surfaces as NoClassDefFoundError and the
    // class fails to initialize.
    targetClass = iFieldObjectClass == null ? (iFieldObjectClass = classForName("coldfusion.crystal10.IFieldObject")) : iFieldObjectClass;
    iFieldObjectProxyClass = iFieldObjectProxyClass == null ? (iFieldObjectProxyClass = classForName("coldfusion.crystal10.IFieldObjectProxy")) : iFieldObjectProxyClass;
    stringClass = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
    sectionProxyClass = sectionProxyClass == null ? (sectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy")) : sectionProxyClass;
    // The registration that follows pairs the fixed interface id with this proxy class and
    // starting slot 7. Each MemberDesc gives a Java method name, its Java argument types and a
    // Param list: getters carry one output Param, setters carry their input plus a trailing
    // unnamed Param matching the holder element they append. getName is first and uses slot 7, and
    // each later entry uses the next number up to setHyperlinkText at 158, so an entry inserted or
    // moved without renumbering the accessors would no longer line up with them.
    objectClass = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;

    // Register the COM interface layout so vtable calls can be marshalled
    InterfaceDesc.add("af376809-6120-4e28-96dd-63fd2dc27b7a", iFieldObjectProxyClass, null, 7, new MemberDesc[] { 
      new MemberDesc("getName", new Class[0], new Param[] { 
        new Param("ppName", 8, 20, 8, null, null) }), 
      new MemberDesc("setName", new Class[] { stringClass }, new Param[] { 
        new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getKind", new Class[0], new Param[] { 
        new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("getLeft", new Class[0], new Param[] { 
        new Param("pLeft", 3, 20, 8, null, null) }), 
      new MemberDesc("setLeft", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pLeft", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTop", new Class[0], new Param[] { 
        new Param("pTop", 3, 20, 8, null, null) }), 
      new MemberDesc("setTop", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pTop", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getWidth", new Class[0], new Param[] { 
        new Param("pWidth", 3, 20, 8, null, null) }), 
      new MemberDesc("setWidth", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pWidth", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getHeight", new Class[0], new Param[] { 
        new Param("pHeight", 3, 20, 8, null, null) }), 
      new MemberDesc("setHeight", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pHeight", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getLeftLineStyle", new Class[0], new Param[] { 
        new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setLeftLineStyle", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getRightLineStyle", new Class[0], new Param[] { 
        new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setRightLineStyle", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTopLineStyle", new Class[0], new Param[] { 
        new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setTopLineStyle", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getBottomLineStyle", new Class[0], new Param[] { 
        new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setBottomLineStyle", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isEnableTightHorizontal", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setEnableTightHorizontal", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isHasDropShadow", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setHasDropShadow", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getBackColor", new Class[0], new Param[] { 
        new Param("pBackColor", 19, 20, 8, null, null) }), 
      new MemberDesc("setBackColor", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pBackColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getBorderColor", new Class[0], new Param[] { 
        new Param("pBorderColor", 19, 20, 8, null, null) }), 
      new MemberDesc("setBorderColor", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pBorderColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getParent", new Class[0], new Param[] { 
        new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", sectionProxyClass == null ? (sectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy")) : sectionProxyClass) }), 
      new MemberDesc("isSuppress", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setSuppress", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isCloseAtPageBreak", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setCloseAtPageBreak", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isKeepTogether", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setKeepTogether", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTextColor", new Class[0], new Param[] { 
        new Param("pTextColor", 19, 20, 8, null, null) }), 
      new MemberDesc("setTextColor", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pTextColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getFont", new Class[0], new Param[] { 
        new Param("ppFont", 9, 20, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null) }), 
      new MemberDesc("setFontByRef", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] { 
        new Param("ppFont", 9, 2, 4, "bef6e003-a874-101a-8bba-00aa00300cab", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getField", new Class[0], new Param[] { 
        new Param("ppField", 9, 20, 8, null, null) }), 
      new MemberDesc("getHorAlignment", new Class[0], new Param[] { 
        new Param("pHorAlignment", 3, 20, 0, "af376766-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setHorAlignment", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pHorAlignment", 3, 2, 0, "af376766-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getValue", new Class[0], new Param[] { 
        new Param("pValue", 12, 20, 8, null, null) }), 
      new MemberDesc("isCanGrow", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setCanGrow", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isSuppressIfDuplicated", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setSuppressIfDuplicated", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isUseSystemDefaults", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setUseSystemDefaults", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isSuppressIfZero", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setSuppressIfZero", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getNegativeType", new Class[0], new Param[] { 
        new Param("pNegativeType", 3, 20, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setNegativeType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pNegativeType", 3, 2, 0, "af37676c-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isThousandsSeparators", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setThousandsSeparators", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isUseLeadingZero", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setUseLeadingZero", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDecimalPlaces", new Class[0], new Param[] { 
        new Param("pDecimalPlaces", 2, 20, 8, null, null) }), 
      new MemberDesc("setDecimalPlaces", new Class[] { Short.TYPE }, new Param[] { 
        new Param("pDecimalPlaces", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getRoundingType", new Class[0], new Param[] { 
        new Param("pRoundingType", 3, 20, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setRoundingType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pRoundingType", 3, 2, 0, "af37676d-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getThousandSymbol", new Class[0], new Param[] { 
        new Param("ppThousandSymbol", 8, 20, 8, null, null) }), 
      new MemberDesc("setThousandSymbol", new Class[] { stringClass }, new Param[] { 
        new Param("ppThousandSymbol", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDecimalSymbol", new Class[0], new Param[] { 
        new Param("ppDecimalSymbol", 8, 20, 8, null, null) }), 
      new MemberDesc("setDecimalSymbol", new Class[] { stringClass }, new Param[] { 
        new Param("ppDecimalSymbol", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getCurrencySymbolType", new Class[0], new Param[] { 
        new Param("pCurrencySymbolType", 3, 20, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setCurrencySymbolType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pCurrencySymbolType", 3, 2, 0, "af37676e-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isUseOneSymbolPerPage", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setUseOneSymbolPerPage", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getCurrencyPositionType", new Class[0], new Param[] { 
        new Param("pCurrencyPositionType", 3, 20, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setCurrencyPositionType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pCurrencyPositionType", 3, 2, 0, "af37676f-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getCurrencySymbol", new Class[0], new Param[] { 
        new Param("ppCurrencySymbol", 8, 20, 8, null, null) }), 
      new MemberDesc("setCurrencySymbol", new Class[] { stringClass }, new Param[] { 
        new Param("ppCurrencySymbol", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getBooleanOutputType", new Class[0], new Param[] { 
        new Param("pBooleanOutputType", 3, 20, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setBooleanOutputType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pBooleanOutputType", 3, 2, 0, "af376770-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateWindowsDefaultType", new Class[0], new Param[] { 
        new Param("pDateWindowsDefaultType", 3, 20, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setDateWindowsDefaultType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pDateWindowsDefaultType", 3, 2, 0, "af376771-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateOrder", new Class[0], new Param[] { 
        new Param("pDateOrder", 3, 20, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setDateOrder", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pDateOrder", 3, 2, 0, "af376772-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getYearType", new Class[0], new Param[] { 
        new Param("pYearType", 3, 20, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setYearType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pYearType", 3, 2, 0, "af376773-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getMonthType", new Class[0], new Param[] { 
        new Param("pMonthType", 3, 20, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setMonthType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pMonthType", 3, 2, 0, "af376774-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDayType", new Class[0], new Param[] { 
        new Param("pDayType", 3, 20, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setDayType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pDayType", 3, 2, 0, "af376775-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getLeadingDayType", new Class[0], new Param[] { 
        new Param("pLeadingDayType", 3, 20, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setLeadingDayType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pLeadingDayType", 3, 2, 0, "af376776-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getLeadingDaySeparator", new Class[0], new Param[] { 
        new Param("ppLeadingDaySeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setLeadingDaySeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppLeadingDaySeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateFirstSeparator", new Class[0], new Param[] { 
        new Param("ppDateFirstSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setDateFirstSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppDateFirstSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateSecondSeparator", new Class[0], new Param[] { 
        new Param("ppDateSecondSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setDateSecondSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppDateSecondSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTimeBase", new Class[0], new Param[] { 
        new Param("pTimeBase", 3, 20, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setTimeBase", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pTimeBase", 3, 2, 0, "af376777-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getAmPmType", new Class[0], new Param[] { 
        new Param("pAmPmType", 3, 20, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setAmPmType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pAmPmType", 3, 2, 0, "af376778-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getHourType", new Class[0], new Param[] { 
        new Param("pHourType", 3, 20, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setHourType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pHourType", 3, 2, 0, "af376779-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getMinuteType", new Class[0], new Param[] { 
        new Param("pMinuteType", 3, 20, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setMinuteType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pMinuteType", 3, 2, 0, "af37677a-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getSecondType", new Class[0], new Param[] { 
        new Param("pSecondType", 3, 20, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setSecondType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pSecondType", 3, 2, 0, "af37677b-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getPmString", new Class[0], new Param[] { 
        new Param("ppPmString", 8, 20, 8, null, null) }), 
      new MemberDesc("setPmString", new Class[] { stringClass }, new Param[] { 
        new Param("ppPmString", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getAmString", new Class[0], new Param[] { 
        new Param("ppAmString", 8, 20, 8, null, null) }), 
      new MemberDesc("setAmString", new Class[] { stringClass }, new Param[] { 
        new Param("ppAmString", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getMinuteSecondSeparator", new Class[0], new Param[] { 
        new Param("ppMinuteSecondSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setMinuteSecondSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppMinuteSecondSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getHourMinuteSeparator", new Class[0], new Param[] { 
        new Param("ppHourMinuteSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setHourMinuteSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppHourMinuteSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getMaxNumberOfLines", new Class[0], new Param[] { 
        new Param("pMaxNumberOfLines", 2, 20, 8, null, null) }), 
      new MemberDesc("setMaxNumberOfLines", new Class[] { Short.TYPE }, new Param[] { 
        new Param("pMaxNumberOfLines", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getPreviousValue", new Class[0], new Param[] { 
        new Param("pPreValue", 12, 20, 8, null, null) }), 
      new MemberDesc("getNextValue", new Class[0], new Param[] { 
        new Param("pNextValue", 12, 20, 8, null, null) }), 
      new MemberDesc("getLeadingDayPosition", new Class[0], new Param[] { 
        new Param("pLeadingDayPosition", 3, 20, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setLeadingDayPosition", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pLeadingDayPosition", 3, 2, 0, "af376796-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateEraType", new Class[0], new Param[] { 
        new Param("pDateEraType", 3, 20, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setDateEraType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pDateEraType", 3, 2, 0, "af376794-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateCalendarType", new Class[0], new Param[] { 
        new Param("pDateCalendarType", 3, 20, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setDateCalendarType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pDateCalendarType", 3, 2, 0, "af376795-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDatePrefixSeparator", new Class[0], new Param[] { 
        new Param("ppDatePrefixSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setDatePrefixSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppDatePrefixSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getDateSuffixSeparator", new Class[0], new Param[] { 
        new Param("ppDateSuffixSeparator", 8, 20, 8, null, null) }), 
      new MemberDesc("setDateSuffixSeparator", new Class[] { stringClass }, new Param[] { 
        new Param("ppDateSuffixSeparator", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("setUnboundFieldSource", new Class[] { stringClass }, new Param[] { 
        new Param("pUnboundFieldSource", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("isDisplayReverseSign", new Class[0], new Param[] { 
        new Param("pBool", 11, 20, 8, null, null) }), 
      new MemberDesc("setDisplayReverseSign", new Class[] { Boolean.TYPE }, new Param[] { 
        new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getZeroValueString", new Class[0], new Param[] { 
        new Param("ppZeroValue", 8, 20, 8, null, null) }), 
      new MemberDesc("setZeroValueString", new Class[] { stringClass }, new Param[] { 
        new Param("ppZeroValue", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getCharacterSpacing", new Class[0], new Param[] { 
        new Param("pCharacterSpacing", 3, 20, 8, null, null) }), 
      new MemberDesc("setCharacterSpacing", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pCharacterSpacing", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getLineSpacing", new Class[0], new Param[] { 
        new Param("pLineSpacing", 5, 20, 8, null, null) }), 
      new MemberDesc("getLineSpacingType", new Class[0], new Param[] { 
        new Param("pLineSpacingType", 3, 20, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setLineSpacing", new Class[] { Double.TYPE, Integer.TYPE }, new Param[] { 
        new Param("lineSpacing", 5, 2, 8, null, null), new Param("lineSpacingType", 3, 2, 0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTextRotationAngle", new Class[0], new Param[] { 
        new Param("pRotationAngle", 3, 20, 0, "af3767b3-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setTextRotationAngle", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pRotationAngle", 3, 2, 0, "af3767b3-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getFirstLineIndent", new Class[0], new Param[] { 
        new Param("pFirstLineIndent", 3, 20, 8, null, null) }), 
      new MemberDesc("setFirstLineIndent", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pFirstLineIndent", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getLeftIndent", new Class[0], new Param[] { 
        new Param("pLeftIndent", 3, 20, 8, null, null) }), 
      new MemberDesc("setLeftIndent", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pLeftIndent", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getRightIndent", new Class[0], new Param[] { 
        new Param("pRightIndent", 3, 20, 8, null, null) }), 
      new MemberDesc("setRightIndent", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pRightIndent", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getTextFormat", new Class[0], new Param[] { 
        new Param("pTextFormat", 3, 20, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null) }), 
      new MemberDesc("setTextFormat", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pTextFormat", 3, 2, 0, "af3767b4-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] { 
        new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 20, 8, null, null) }), 
      new MemberDesc("setConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, stringClass }, new Param[] { 
        new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getCssClass", new Class[0], new Param[] { 
        new Param("ppCssClass", 8, 20, 8, null, null) }), 
      new MemberDesc("setCssClass", new Class[] { stringClass }, new Param[] { 
        new Param("ppCssClass", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getHyperlinkType", new Class[0], new Param[] { 
        new Param("pType", 3, 20, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null) }), 
      new MemberDesc("setHyperlinkType", new Class[] { Integer.TYPE }, new Param[] { 
        new Param("pType", 3, 2, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null), new Param("", 24, 0, 8, null, null) }), 
      new MemberDesc("getHyperlinkText", new Class[0], new Param[] { 
        new Param("pText", 8, 20, 8, null, null) }), 
      new MemberDesc("setHyperlinkText", new Class[] { stringClass }, new Param[] { 
        new Param("pText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }

  /**
   * Returns a fixed version string; nothing else in this class reads it.
   */
  protected String getJintegraVersion() {
    return "2.2";
  }

  /**
   * Hands the class id, host and credentials to Dispatch together with this proxy's interface id,
   * the same id string under which the static block registered the descriptor table;
   * UnknownHostException is declared separately from the general IOException.
   */
  public IFieldObjectProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException {
    super(CLSID, "af376809-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Runs only the implicit Dispatch no-argument constructor, so no target object and no interface
   * id are bound by this class here.
   */
  public IFieldObjectProxy() {
  }

  /**
   * Binds an existing object reference under this proxy's fixed interface id; any IOException
   * raised by the base class reaches the caller.
   */
  public IFieldObjectProxy(Object obj) throws IOException {
    super(obj, "af376809-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets a subclass bind an existing object under an interface id of its choosing instead of the
   * fixed one.
   */
  protected IFieldObjectProxy(Object obj, String iid) throws IOException {
    super(obj, iid);
  }

  /**
   * Protected counterpart of the public class id constructor that lets a subclass choose the
   * interface id; only IOException is declared here, not UnknownHostException.
   */
  protected IFieldObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
    super(CLSID, iid, host, authInfo);
  }

  /**
   * Passes the listener registration to Dispatch unchanged, with iidStr naming the event interface
   * and theSource the object reported as the event origin.
   */
  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
    super.addListener(iidStr, theListener, theSource);
  }

  /**
   * Delegates removal of the listener registered for iidStr to Dispatch, with no checking of its
   * own.
   */
  public void removeListener(String iidStr, Object theListener) throws IOException {
    super.removeListener(iidStr, theListener);
  }

  /**
   * Reads a property by name through late binding: the dispatch id is looked up again on every
   * call, the call is made with flag 2 and no arguments, and the returned Variant is converted
   * with getVARIANT. NoSuchFieldException is passed to the caller unchanged, whereas
   * invokeMethodByName converts it.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException {
    // Empty because a read by name sends no arguments.
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Uses the same lookup and flag as the no-argument read but sends rhs as a single argument named
   * rhs.
   */
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException {
    // A null rhs takes a separate Variant constructor with fixed type and value constants instead
    // of wrapping the object; any other object is wrapped with type code 12, the same choice
    // invokeMethodByName makes per argument.
    Variant[] parameters = 
      new Variant[] { 
      rhs == null ? 
      new Variant("rhs", 10, 2147614724L) : 
      new Variant("rhs", 12, rhs) };

    // Flag 2 is passed here as in the no-argument read, and the result is converted the same way.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Calls a method by name with late binding: each argument is wrapped in a Variant named after
   * its position, the dispatch id is resolved by name, and the call is made with flag 1. A null
   * parameters array throws NullPointerException at the length read; an empty array sends no
   * arguments.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException {
    // One Variant per argument, kept in the caller's order.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Names follow the index, so for the arguments {"a", null} the first Variant is p0 carrying
      // "a" with type code 12, and the second is p1 built from the fixed constants used for a null
      // rhs.
      variantParameters[i] = 
        (parameters[i] == null ? 
        new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : 
        new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }

    // The try covers both the name lookup and the invocation, so a failure in either is handled by
    // the catch below.
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException nsfe) {
      // NoSuchFieldException becomes NoSuchMethodException; for the name Refresh the message reads
      // There is no method called Refresh, and the original exception is not attached as a cause.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }

  /**
   * Reads the name through slot 7, the first slot in the descriptor table; the one-element array
   * is the out holder whose element 0 starts as null and is returned as found after the call.
   */
  public String getName() throws IOException, AutomationException {
    String[] returnValue = { null };
    // The holder is the only argument, matching the single output Param in the getName descriptor.
    Object[] arguments = { returnValue };
    vtblInvoke("getName", 7, arguments);
    return returnValue[0];
  }

  /**
   * Sends the name through slot 8; the trailing holder matches the unnamed last Param of the
   * setter descriptor and is never read back, and a null ppName is passed on unchanged.
   */
  public void setName(String ppName) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppName, returnValue };
    vtblInvoke("setName", 8, arguments);
  }

  /**
   * Returns the kind as a plain int from slot 9; the descriptor ties the value to a type id
   * string, but the Java side sees only the int, and 0 comes back if the holder is left unchanged.
   */
  public int getKind() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getKind", 9, arguments);
    return returnValue[0];
  }

  /**
   * Slot 10; an int[] holder is used so the result comes back as a primitive without unboxing.
   */
  public int getLeft() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeft", 10, arguments);
    return returnValue[0];
  }

  /**
   * Boxes the position into an Integer because the argument array holds only Objects, and calls
   * slot 11, the one right after getLeft.
   */
  public void setLeft(int pLeft) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pLeft), returnValue };
    vtblInvoke("setLeft", 11, arguments);
  }

  /**
   * Reads the top position from slot 12 through the same int holder pattern as getLeft.
   */
  public int getTop() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTop", 12, arguments);
    return returnValue[0];
  }

  /**
   * Slot 13; the value goes first in the argument array and the unused holder last, the order the
   * setter descriptors expect.
   */
  public void setTop(int pTop) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pTop), returnValue };
    vtblInvoke("setTop", 13, arguments);
  }

  /**
   * Reads the width from slot 14; the descriptor gives it the same type code as the other position
   * values.
   */
  public int getWidth() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getWidth", 14, arguments);
    return returnValue[0];
  }

  /**
   * Writes the width through slot 15; any int is passed on, since no range check is made on this
   * side.
   */
  public void setWidth(int pWidth) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pWidth), returnValue };
    vtblInvoke("setWidth", 15, arguments);
  }

  /**
   * Reads the height from slot 16.
   */
  public int getHeight() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getHeight", 16, arguments);
    return returnValue[0];
  }

  /**
   * Writes the height through slot 17, completing the four position and size pairs that run from
   * slot 10 to slot 17.
   */
  public void setHeight(int pHeight) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pHeight), returnValue };
    vtblInvoke("setHeight", 17, arguments);
  }

  /**
   * Reads the left border style from slot 18; all four line style accessors share one type id
   * string in their descriptors.
   */
  public int getLeftLineStyle() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeftLineStyle", 18, arguments);
    return returnValue[0];
  }

  /**
   * Writes the left border style through slot 19 as a boxed int; the shared type id string sits on
   * the input Param.
   */
  public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pLeftLineStyle), returnValue };
    vtblInvoke("setLeftLineStyle", 19, arguments);
  }

  /**
   * Reads the right border style from slot 20.
   */
  public int getRightLineStyle() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getRightLineStyle", 20, arguments);
    return returnValue[0];
  }

  /**
   * Writes the right border style through slot 21.
   */
  public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pRightLineStyle), returnValue };
    vtblInvoke("setRightLineStyle", 21, arguments);
  }

  /**
   * Reads the top border style from slot 22.
   */
  public int getTopLineStyle() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTopLineStyle", 22, arguments);
    return returnValue[0];
  }

  /**
   * Writes the top border style through slot 23.
   */
  public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pTopLineStyle), returnValue };
    vtblInvoke("setTopLineStyle", 23, arguments);
  }

  /**
   * Reads the bottom border style from slot 24, the last getter of the line style group.
   */
  public int getBottomLineStyle() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getBottomLineStyle", 24, arguments);
    return returnValue[0];
  }

  /**
   * Writes the bottom border style through slot 25.
   */
  public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pBottomLineStyle), returnValue };
    vtblInvoke("setBottomLineStyle", 25, arguments);
  }

  /**
   * Reads a flag from slot 26 into a boolean[] holder that starts false, so a false result cannot
   * be told apart from a holder left untouched.
   */
  public boolean isEnableTightHorizontal() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isEnableTightHorizontal", 26, arguments);
    return returnValue[0];
  }

  /**
   * Boxes the flag with new Boolean and calls slot 27; boolean setters all use the same descriptor
   * shape, with type code 11 for the value.
   */
  public void setEnableTightHorizontal(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setEnableTightHorizontal", 27, arguments);
  }

  /**
   * Reads the drop shadow flag from slot 28.
   */
  public boolean isHasDropShadow() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isHasDropShadow", 28, arguments);
    return returnValue[0];
  }

  /**
   * Writes the drop shadow flag through slot 29.
   */
  public void setHasDropShadow(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setHasDropShadow", 29, arguments);
  }

  /**
   * Reads the background colour from slot 30; its descriptor uses type code 19 instead of the 3
   * used for positions, while the Java type stays int.
   */
  public int getBackColor() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getBackColor", 30, arguments);
    return returnValue[0];
  }

  /**
   * Writes the background colour through slot 31 with the same type code 19 on the input Param.
   */
  public void setBackColor(int pBackColor) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pBackColor), returnValue };
    vtblInvoke("setBackColor", 31, arguments);
  }

  /**
   * Reads the border colour from slot 32.
   */
  public int getBorderColor() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getBorderColor", 32, arguments);
    return returnValue[0];
  }

  /**
   * Writes the border colour through slot 33.
   */
  public void setBorderColor(int pBorderColor) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pBorderColor), returnValue };
    vtblInvoke("setBorderColor", 33, arguments);
  }

  /**
   * Reads the owning section from slot 34 into an ISection[] holder; the descriptor for this
   * result names the section proxy class, and there is no setter, so the parent can only be read
   * here.
   */
  public ISection getParent() throws IOException, AutomationException {
    ISection[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getParent", 34, arguments);
    return returnValue[0];
  }

  /**
   * Reads the suppress flag from slot 35.
   */
  public boolean isSuppress() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isSuppress", 35, arguments);
    return returnValue[0];
  }

  /**
   * Writes the suppress flag through slot 36.
   */
  public void setSuppress(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setSuppress", 36, arguments);
  }

  /**
   * Reads the close-at-page-break flag from slot 37.
   */
  public boolean isCloseAtPageBreak() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isCloseAtPageBreak", 37, arguments);
    return returnValue[0];
  }

  /**
   * Writes the close-at-page-break flag through slot 38.
   */
  public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setCloseAtPageBreak", 38, arguments);
  }

  /**
   * Reads the keep-together flag from slot 39.
   */
  public boolean isKeepTogether() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isKeepTogether", 39, arguments);
    return returnValue[0];
  }

  /**
   * Writes the keep-together flag through slot 40.
   */
  public void setKeepTogether(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setKeepTogether", 40, arguments);
  }

  /**
   * Reads the text colour from slot 41; like the other colours its descriptor uses type code 19.
   */
  public int getTextColor() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTextColor", 41, arguments);
    return returnValue[0];
  }

  /**
   * Writes the text colour through slot 42.
   */
  public void setTextColor(int pTextColor) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pTextColor), returnValue };
    vtblInvoke("setTextColor", 42, arguments);
  }

  /**
   * Reads the font from slot 43 as a plain Object; its descriptor uses type code 9 and a type id
   * string shared only with setFontByRef.
   */
  public Object getFont() throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getFont", 43, arguments);
    return returnValue[0];
  }

  /**
   * Passes the caller's font object through slot 44 without any conversion; the descriptor
   * declares Object as the Java type, so nothing here restricts what is passed.
   */
  public void setFontByRef(Object ppFont) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppFont, returnValue };
    vtblInvoke("setFontByRef", 44, arguments);
  }

  /**
   * Reads the underlying field from slot 45 as an Object; unlike getFont, its descriptor carries
   * no type id string, and no setter exists.
   */
  public Object getField() throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getField", 45, arguments);
    return returnValue[0];
  }

  /**
   * Reads the horizontal alignment from slot 46 as an int tied to its own type id string.
   */
  public int getHorAlignment() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getHorAlignment", 46, arguments);
    return returnValue[0];
  }

  /**
   * Writes the horizontal alignment through slot 47.
   */
  public void setHorAlignment(int pHorAlignment) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pHorAlignment), returnValue };
    vtblInvoke("setHorAlignment", 47, arguments);
  }

  /**
   * Reads the current value from slot 48 as an Object; the descriptor uses type code 12, the same
   * code the by-name methods use for wrapped values, and there is no setter.
   */
  public Object getValue() throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getValue", 48, arguments);
    return returnValue[0];
  }

  /**
   * Reads the can-grow flag from slot 49.
   */
  public boolean isCanGrow() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isCanGrow", 49, arguments);
    return returnValue[0];
  }

  /**
   * Writes the can-grow flag through slot 50.
   */
  public void setCanGrow(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setCanGrow", 50, arguments);
  }

  /**
   * Reads the suppress-if-duplicated flag from slot 51.
   */
  public boolean isSuppressIfDuplicated() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isSuppressIfDuplicated", 51, arguments);
    return returnValue[0];
  }

  /**
   * Writes the suppress-if-duplicated flag through slot 52.
   */
  public void setSuppressIfDuplicated(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setSuppressIfDuplicated", 52, arguments);
  }

  /**
   * Reads the use-system-defaults flag from slot 53.
   */
  public boolean isUseSystemDefaults() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isUseSystemDefaults", 53, arguments);
    return returnValue[0];
  }

  /**
   * Writes the use-system-defaults flag through slot 54.
   */
  public void setUseSystemDefaults(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setUseSystemDefaults", 54, arguments);
  }

  /**
   * Reads the suppress-if-zero flag from slot 55.
   */
  public boolean isSuppressIfZero() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isSuppressIfZero", 55, arguments);
    return returnValue[0];
  }

  /**
   * Writes the suppress-if-zero flag through slot 56.
   */
  public void setSuppressIfZero(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setSuppressIfZero", 56, arguments);
  }

  /**
   * Reads the negative number style from slot 57 as an int tied to its own type id string.
   */
  public int getNegativeType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getNegativeType", 57, arguments);
    return returnValue[0];
  }

  /**
   * Writes the negative number style through slot 58.
   */
  public void setNegativeType(int pNegativeType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pNegativeType), returnValue };
    vtblInvoke("setNegativeType", 58, arguments);
  }

  /**
   * Reads the thousands separator flag from slot 59.
   */
  public boolean isThousandsSeparators() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isThousandsSeparators", 59, arguments);
    return returnValue[0];
  }

  /**
   * Writes the thousands separator flag through slot 60.
   */
  public void setThousandsSeparators(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setThousandsSeparators", 60, arguments);
  }

  /**
   * Reads the leading zero flag from slot 61.
   */
  public boolean isUseLeadingZero() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isUseLeadingZero", 61, arguments);
    return returnValue[0];
  }

  /**
   * Writes the leading zero flag through slot 62.
   */
  public void setUseLeadingZero(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setUseLeadingZero", 62, arguments);
  }

  /**
   * Reads the decimal place count from slot 63 into a short[] holder; the descriptor uses type
   * code 2, distinct from the int accessors.
   */
  public short getDecimalPlaces() throws IOException, AutomationException {
    short[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDecimalPlaces", 63, arguments);
    return returnValue[0];
  }

  /**
   * Boxes into Short to match the Short.TYPE parameter in the descriptor, so
   * setDecimalPlaces((short) 2) sends a Short of 2 through slot 64; the Java type limits the value
   * to -32768..32767.
   */
  public void setDecimalPlaces(short pDecimalPlaces) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Short(pDecimalPlaces), returnValue };
    vtblInvoke("setDecimalPlaces", 64, arguments);
  }

  /**
   * Reads the rounding type from slot 65.
   */
  public int getRoundingType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getRoundingType", 65, arguments);
    return returnValue[0];
  }

  /**
   * Writes the rounding type through slot 66.
   */
  public void setRoundingType(int pRoundingType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pRoundingType), returnValue };
    vtblInvoke("setRoundingType", 66, arguments);
  }

  /**
   * Reads the thousands symbol string from slot 67; element 0 starts null and is returned as
   * found.
   */
  public String getThousandSymbol() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getThousandSymbol", 67, arguments);
    return returnValue[0];
  }

  /**
   * Writes the thousands symbol through slot 68; the String goes in unchanged, null included.
   */
  public void setThousandSymbol(String ppThousandSymbol) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppThousandSymbol, returnValue };
    vtblInvoke("setThousandSymbol", 68, arguments);
  }

  /**
   * Reads the decimal symbol from slot 69.
   */
  public String getDecimalSymbol() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getDecimalSymbol", 69, arguments);
    return returnValue[0];
  }

  /**
   * Writes the decimal symbol through slot 70.
   */
  public void setDecimalSymbol(String ppDecimalSymbol) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppDecimalSymbol, returnValue };
    vtblInvoke("setDecimalSymbol", 70, arguments);
  }

  /**
   * Reads the currency symbol type from slot 71.
   */
  public int getCurrencySymbolType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getCurrencySymbolType", 71, arguments);
    return returnValue[0];
  }

  /**
   * Writes the currency symbol type through slot 72.
   */
  public void setCurrencySymbolType(int pCurrencySymbolType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pCurrencySymbolType), returnValue };
    vtblInvoke("setCurrencySymbolType", 72, arguments);
  }

  /**
   * Reads the one-symbol-per-page flag from slot 73.
   */
  public boolean isUseOneSymbolPerPage() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isUseOneSymbolPerPage", 73, arguments);
    return returnValue[0];
  }

  /**
   * Writes the one-symbol-per-page flag through slot 74.
   */
  public void setUseOneSymbolPerPage(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setUseOneSymbolPerPage", 74, arguments);
  }

  /**
   * Reads the currency position type from slot 75.
   */
  public int getCurrencyPositionType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getCurrencyPositionType", 75, arguments);
    return returnValue[0];
  }

  /**
   * Writes the currency position type through slot 76.
   */
  public void setCurrencyPositionType(int pCurrencyPositionType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pCurrencyPositionType), returnValue };
    vtblInvoke("setCurrencyPositionType", 76, arguments);
  }

  /**
   * Reads the currency symbol string from slot 77.
   */
  public String getCurrencySymbol() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getCurrencySymbol", 77, arguments);
    return returnValue[0];
  }

  /**
   * Writes the currency symbol through slot 78.
   */
  public void setCurrencySymbol(String ppCurrencySymbol) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppCurrencySymbol, returnValue };
    vtblInvoke("setCurrencySymbol", 78, arguments);
  }

  /**
   * Reads the boolean output type from slot 79, an int enumeration value rather than a boolean.
   */
  public int getBooleanOutputType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getBooleanOutputType", 79, arguments);
    return returnValue[0];
  }

  /**
   * Writes the boolean output type through slot 80.
   */
  public void setBooleanOutputType(int pBooleanOutputType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pBooleanOutputType), returnValue };
    vtblInvoke("setBooleanOutputType", 80, arguments);
  }

  /**
   * Reads the date default type from slot 81; each of the date and time type accessors has its own
   * type id string in the descriptors.
   */
  public int getDateWindowsDefaultType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateWindowsDefaultType", 81, arguments);
    return returnValue[0];
  }

  /**
   * Writes the date default type through slot 82.
   */
  public void setDateWindowsDefaultType(int pDateWindowsDefaultType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pDateWindowsDefaultType), returnValue };
    vtblInvoke("setDateWindowsDefaultType", 82, arguments);
  }

  /**
   * Reads the date order from slot 83.
   */
  public int getDateOrder() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateOrder", 83, arguments);
    return returnValue[0];
  }

  /**
   * Writes the date order through slot 84.
   */
  public void setDateOrder(int pDateOrder) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pDateOrder), returnValue };
    vtblInvoke("setDateOrder", 84, arguments);
  }

  /**
   * Reads the year type from slot 85.
   */
  public int getYearType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getYearType", 85, arguments);
    return returnValue[0];
  }

  /**
   * Writes the year type through slot 86.
   */
  public void setYearType(int pYearType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pYearType), returnValue };
    vtblInvoke("setYearType", 86, arguments);
  }

  /**
   * Reads the month type from slot 87.
   */
  public int getMonthType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getMonthType", 87, arguments);
    return returnValue[0];
  }

  /**
   * Writes the month type through slot 88.
   */
  public void setMonthType(int pMonthType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pMonthType), returnValue };
    vtblInvoke("setMonthType", 88, arguments);
  }

  /**
   * Reads the day type from slot 89.
   */
  public int getDayType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDayType", 89, arguments);
    return returnValue[0];
  }

  /**
   * Writes the day type through slot 90.
   */
  public void setDayType(int pDayType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pDayType), returnValue };
    vtblInvoke("setDayType", 90, arguments);
  }

  /**
   * Reads the leading day type from slot 91.
   */
  public int getLeadingDayType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeadingDayType", 91, arguments);
    return returnValue[0];
  }

  /**
   * Writes the leading day type through slot 92.
   */
  public void setLeadingDayType(int pLeadingDayType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pLeadingDayType), returnValue };
    vtblInvoke("setLeadingDayType", 92, arguments);
  }

  /**
   * Reads the leading day separator string from slot 93.
   */
  public String getLeadingDaySeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeadingDaySeparator", 93, arguments);
    return returnValue[0];
  }

  /**
   * Writes the leading day separator through slot 94.
   */
  public void setLeadingDaySeparator(String ppLeadingDaySeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppLeadingDaySeparator, returnValue };
    vtblInvoke("setLeadingDaySeparator", 94, arguments);
  }

  /**
   * Reads the first date separator from slot 95.
   */
  public String getDateFirstSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateFirstSeparator", 95, arguments);
    return returnValue[0];
  }

  /**
   * Writes the first date separator through slot 96.
   */
  public void setDateFirstSeparator(String ppDateFirstSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppDateFirstSeparator, returnValue };
    vtblInvoke("setDateFirstSeparator", 96, arguments);
  }

  /**
   * Reads the second date separator from slot 97.
   */
  public String getDateSecondSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateSecondSeparator", 97, arguments);
    return returnValue[0];
  }

  /**
   * Writes the second date separator through slot 98.
   */
  public void setDateSecondSeparator(String ppDateSecondSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppDateSecondSeparator, returnValue };
    vtblInvoke("setDateSecondSeparator", 98, arguments);
  }

  /**
   * Reads the time base from slot 99.
   */
  public int getTimeBase() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTimeBase", 99, arguments);
    return returnValue[0];
  }

  /**
   * Writes the time base through slot 100.
   */
  public void setTimeBase(int pTimeBase) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pTimeBase), returnValue };
    vtblInvoke("setTimeBase", 100, arguments);
  }

  /**
   * Reads the AM/PM type from slot 101.
   */
  public int getAmPmType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getAmPmType", 101, arguments);
    return returnValue[0];
  }

  /**
   * Writes the AM/PM type through slot 102.
   */
  public void setAmPmType(int pAmPmType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pAmPmType), returnValue };
    vtblInvoke("setAmPmType", 102, arguments);
  }

  /**
   * Reads the hour type from slot 103.
   */
  public int getHourType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getHourType", 103, arguments);
    return returnValue[0];
  }

  /**
   * Writes the hour type through slot 104.
   */
  public void setHourType(int pHourType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pHourType), returnValue };
    vtblInvoke("setHourType", 104, arguments);
  }

  /**
   * Reads the minute type from slot 105.
   */
  public int getMinuteType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getMinuteType", 105, arguments);
    return returnValue[0];
  }

  /**
   * Writes the minute type through slot 106.
   */
  public void setMinuteType(int pMinuteType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pMinuteType), returnValue };
    vtblInvoke("setMinuteType", 106, arguments);
  }

  /**
   * Reads the second type from slot 107.
   */
  public int getSecondType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getSecondType", 107, arguments);
    return returnValue[0];
  }

  /**
   * Writes the second type through slot 108.
   */
  public void setSecondType(int pSecondType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pSecondType), returnValue };
    vtblInvoke("setSecondType", 108, arguments);
  }

  /**
   * Reads the PM string from slot 109.
   */
  public String getPmString() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getPmString", 109, arguments);
    return returnValue[0];
  }

  /**
   * Writes the PM string through slot 110.
   */
  public void setPmString(String ppPmString) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppPmString, returnValue };
    vtblInvoke("setPmString", 110, arguments);
  }

  /**
   * Reads the AM string from slot 111.
   */
  public String getAmString() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getAmString", 111, arguments);
    return returnValue[0];
  }

  /**
   * Writes the AM string through slot 112.
   */
  public void setAmString(String ppAmString) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppAmString, returnValue };
    vtblInvoke("setAmString", 112, arguments);
  }

  /**
   * Reads the minute-second separator from slot 113.
   */
  public String getMinuteSecondSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getMinuteSecondSeparator", 113, arguments);
    return returnValue[0];
  }

  /**
   * Writes the minute-second separator through slot 114.
   */
  public void setMinuteSecondSeparator(String ppMinuteSecondSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppMinuteSecondSeparator, returnValue };
    vtblInvoke("setMinuteSecondSeparator", 114, arguments);
  }

  /**
   * Reads the hour-minute separator from slot 115.
   */
  public String getHourMinuteSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getHourMinuteSeparator", 115, arguments);
    return returnValue[0];
  }

  /**
   * Writes the hour-minute separator through slot 116.
   */
  public void setHourMinuteSeparator(String ppHourMinuteSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppHourMinuteSeparator, returnValue };
    vtblInvoke("setHourMinuteSeparator", 116, arguments);
  }

  /**
   * Reads the line limit from slot 117 into a short[] holder with the same type code 2 as the
   * decimal place count.
   */
  public short getMaxNumberOfLines() throws IOException, AutomationException {
    short[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getMaxNumberOfLines", 117, arguments);
    return returnValue[0];
  }

  /**
   * Writes the line limit through slot 118 boxed as a Short.
   */
  public void setMaxNumberOfLines(short pMaxNumberOfLines) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Short(pMaxNumberOfLines), returnValue };
    vtblInvoke("setMaxNumberOfLines", 118, arguments);
  }

  /**
   * Reads the previous value from slot 119 as an Object with type code 12; it has no setter.
   */
  public Object getPreviousValue() throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getPreviousValue", 119, arguments);
    return returnValue[0];
  }

  /**
   * Reads the next value from slot 120, the counterpart of getPreviousValue, likewise read-only.
   */
  public Object getNextValue() throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getNextValue", 120, arguments);
    return returnValue[0];
  }

  /**
   * Reads the leading day position from slot 121.
   */
  public int getLeadingDayPosition() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeadingDayPosition", 121, arguments);
    return returnValue[0];
  }

  /**
   * Writes the leading day position through slot 122.
   */
  public void setLeadingDayPosition(int pLeadingDayPosition) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pLeadingDayPosition), returnValue };
    vtblInvoke("setLeadingDayPosition", 122, arguments);
  }

  /**
   * Reads the era type from slot 123.
   */
  public int getDateEraType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateEraType", 123, arguments);
    return returnValue[0];
  }

  /**
   * Writes the era type through slot 124.
   */
  public void setDateEraType(int pDateEraType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pDateEraType), returnValue };
    vtblInvoke("setDateEraType", 124, arguments);
  }

  /**
   * Reads the calendar type from slot 125.
   */
  public int getDateCalendarType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateCalendarType", 125, arguments);
    return returnValue[0];
  }

  /**
   * Writes the calendar type through slot 126.
   */
  public void setDateCalendarType(int pDateCalendarType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pDateCalendarType), returnValue };
    vtblInvoke("setDateCalendarType", 126, arguments);
  }

  /**
   * Reads the date prefix separator from slot 127.
   */
  public String getDatePrefixSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getDatePrefixSeparator", 127, arguments);
    return returnValue[0];
  }

  /**
   * Writes the date prefix separator through slot 128.
   */
  public void setDatePrefixSeparator(String ppDatePrefixSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppDatePrefixSeparator, returnValue };
    vtblInvoke("setDatePrefixSeparator", 128, arguments);
  }

  /**
   * Reads the date suffix separator from slot 129.
   */
  public String getDateSuffixSeparator() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getDateSuffixSeparator", 129, arguments);
    return returnValue[0];
  }

  /**
   * Writes the date suffix separator through slot 130.
   */
  public void setDateSuffixSeparator(String ppDateSuffixSeparator) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppDateSuffixSeparator, returnValue };
    vtblInvoke("setDateSuffixSeparator", 130, arguments);
  }

  /**
   * Sends the unbound field source string through slot 131; no matching getter is declared in this
   * class, so the value can be sent but not read back through this proxy.
   */
  public void setUnboundFieldSource(String pUnboundFieldSource) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { pUnboundFieldSource, returnValue };
    vtblInvoke("setUnboundFieldSource", 131, arguments);
  }

  /**
   * Reads the reverse-sign flag from slot 132.
   */
  public boolean isDisplayReverseSign() throws IOException, AutomationException {
    boolean[] returnValue = { false };
    Object[] arguments = { returnValue };
    vtblInvoke("isDisplayReverseSign", 132, arguments);
    return returnValue[0];
  }

  /**
   * Writes the reverse-sign flag through slot 133.
   */
  public void setDisplayReverseSign(boolean pBool) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Boolean(pBool), returnValue };
    vtblInvoke("setDisplayReverseSign", 133, arguments);
  }

  /**
   * Reads the string shown for zero values from slot 134.
   */
  public String getZeroValueString() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getZeroValueString", 134, arguments);
    return returnValue[0];
  }

  /**
   * Writes the zero value string through slot 135.
   */
  public void setZeroValueString(String ppZeroValue) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppZeroValue, returnValue };
    vtblInvoke("setZeroValueString", 135, arguments);
  }

  /**
   * Reads the character spacing from slot 136; its descriptor has no type id string, unlike the
   * enumeration-valued int accessors.
   */
  public int getCharacterSpacing() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getCharacterSpacing", 136, arguments);
    return returnValue[0];
  }

  /**
   * Writes the character spacing through slot 137.
   */
  public void setCharacterSpacing(int pCharacterSpacing) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pCharacterSpacing), returnValue };
    vtblInvoke("setCharacterSpacing", 137, arguments);
  }

  /**
   * Reads the line spacing from slot 138 into a double[] holder that starts at 0.0; the descriptor
   * uses type code 5.
   */
  public double getLineSpacing() throws IOException, AutomationException {
    double[] returnValue = { 0.0D };
    Object[] arguments = { returnValue };
    vtblInvoke("getLineSpacing", 138, arguments);
    return returnValue[0];
  }

  /**
   * Reads the line spacing type from slot 139; it has no setter of its own and changes only
   * through setLineSpacing.
   */
  public int getLineSpacingType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLineSpacingType", 139, arguments);
    return returnValue[0];
  }

  /**
   * Sends both values in one call through slot 140, so setLineSpacing(1.5, t) builds {Double 1.5,
   * Integer t, holder}; the order must match the two input Params of the descriptor.
   */
  public void setLineSpacing(double lineSpacing, int lineSpacingType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Double(lineSpacing), new Integer(lineSpacingType), returnValue };
    vtblInvoke("setLineSpacing", 140, arguments);
  }

  /**
   * Reads the text rotation angle from slot 141 as an enumeration value with its own type id
   * string, not a free angle.
   */
  public int getTextRotationAngle() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTextRotationAngle", 141, arguments);
    return returnValue[0];
  }

  /**
   * Writes the rotation setting through slot 142.
   */
  public void setTextRotationAngle(int pRotationAngle) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pRotationAngle), returnValue };
    vtblInvoke("setTextRotationAngle", 142, arguments);
  }

  /**
   * Reads the first-line indent from slot 143.
   */
  public int getFirstLineIndent() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getFirstLineIndent", 143, arguments);
    return returnValue[0];
  }

  /**
   * Writes the first-line indent through slot 144.
   */
  public void setFirstLineIndent(int pFirstLineIndent) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pFirstLineIndent), returnValue };
    vtblInvoke("setFirstLineIndent", 144, arguments);
  }

  /**
   * Reads the left indent from slot 145.
   */
  public int getLeftIndent() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getLeftIndent", 145, arguments);
    return returnValue[0];
  }

  /**
   * Writes the left indent through slot 146.
   */
  public void setLeftIndent(int pLeftIndent) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pLeftIndent), returnValue };
    vtblInvoke("setLeftIndent", 146, arguments);
  }

  /**
   * Reads the right indent from slot 147.
   */
  public int getRightIndent() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getRightIndent", 147, arguments);
    return returnValue[0];
  }

  /**
   * Writes the right indent through slot 148.
   */
  public void setRightIndent(int pRightIndent) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pRightIndent), returnValue };
    vtblInvoke("setRightIndent", 148, arguments);
  }

  /**
   * Reads the text format from slot 149.
   */
  public int getTextFormat() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getTextFormat", 149, arguments);
    return returnValue[0];
  }

  /**
   * Writes the text format through slot 150.
   */
  public void setTextFormat(int pTextFormat) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pTextFormat), returnValue };
    vtblInvoke("setTextFormat", 150, arguments);
  }

  /**
   * Takes an input as well as returning a result: formulaType goes first and the String holder
   * second, matching the descriptor where formulaType has type code 12 and pVal is the output;
   * slot 151.
   */
  public String getConditionFormula(Object formulaType) throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { formulaType, returnValue };
    vtblInvoke("getConditionFormula", 151, arguments);
    return returnValue[0];
  }

  /**
   * Sends formulaType, then the formula text, then the unused holder through slot 152; swapping
   * the first two would no longer match the descriptor order.
   */
  public void setConditionFormula(Object formulaType, String pVal) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { formulaType, pVal, returnValue };
    vtblInvoke("setConditionFormula", 152, arguments);
  }

  /**
   * Reads the CSS class name from slot 153.
   */
  public String getCssClass() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getCssClass", 153, arguments);
    return returnValue[0];
  }

  /**
   * Writes the CSS class name through slot 154.
   */
  public void setCssClass(String ppCssClass) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { ppCssClass, returnValue };
    vtblInvoke("setCssClass", 154, arguments);
  }

  /**
   * Reads the hyperlink type from slot 155; its type id string differs in form from the other
   * enumeration ids in the table.
   */
  public int getHyperlinkType() throws IOException, AutomationException {
    int[] returnValue = { 0 };
    Object[] arguments = { returnValue };
    vtblInvoke("getHyperlinkType", 155, arguments);
    return returnValue[0];
  }

  /**
   * Writes the hyperlink type through slot 156.
   */
  public void setHyperlinkType(int pType) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { new Integer(pType), returnValue };
    vtblInvoke("setHyperlinkType", 156, arguments);
  }

  /**
   * Reads the hyperlink text from slot 157.
   */
  public String getHyperlinkText() throws IOException, AutomationException {
    String[] returnValue = { null };
    Object[] arguments = { returnValue };
    vtblInvoke("getHyperlinkText", 157, arguments);
    return returnValue[0];
  }

  /**
   * Writes the hyperlink text through slot 158, the last slot in the descriptor table.
   */
  public void setHyperlinkText(String pText) throws IOException, AutomationException {
    Object[] returnValue = { null };
    Object[] arguments = { pText, returnValue };
    vtblInvoke("setHyperlinkText", 158, arguments);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
   * block and its field initializers can call this without a try; the message is kept but the
   * original exception is not chained.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
