/*
 * Converts values between ColdFusion runtime types and COM types reached through the J-Integra
 * Dispatch and Variant classes, and decodes the packed integer descriptors of COM parameters.
 * Mapping and unwrapping of argument arrays are handed to two shared delegates, one for
 * unknown-type objects and one for known ones, both obtained when the class loads. Wrap converts a
 * single value into ComProxy, Dispatch or plain Java forms according to its kind. The bit helpers
 * read flags from the low byte and the type from the high word of a descriptor, which
 * getParamTypeInString turns into text.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.JavaProxy;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;
import com.linar.jintegra.VariantEnumeration;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class ComObjectTypeMapper implements ComObjectTypeMapperConstants
{
  protected static ClassUtility cu = new ClassUtility();
  /**
   * Both delegates are static, so every instance, including the one from getMapper, forwards to
   * the same two objects.
   */
  private static ComUnknowObjTypeMapper unknowMapper = ComUnknowObjTypeMapper.getUnknowObjMapper();
  private static ComKnowObjTypeMapper knowMapper = ComKnowObjTypeMapper.geKnowObjMapper();

  private static ComObjectTypeMapper mapper = null;
  static Class comProxyClass;

  /**
   * Creates the instance on the first call and returns that same instance afterwards; it holds no
   * state, since all mapping goes to the static delegates.
   */
  public static ComObjectTypeMapper getMapper() {
    if (mapper == null) {
      mapper = new ComObjectTypeMapper();
    }
    return mapper;
  }

  // The invoke kind flags are kept in the high word of the value.
  public static boolean isPutProperty(int paramType) {
    // Shifts the high word down and tests bit 0x4, so 0x40000 gives 4 and returns true.
    int jLowBit = paramType >> 16 & 0xFFFF;
    return ((jLowBit & 0x4) == 4);
  }

  public static boolean isGetProperty(int paramType)
  {
    int jLowBit = paramType >> 16 & 0xFFFF;
    // Same layout as isPutProperty but tests bit 0x2, so 0x20000 returns true.
    return ((jLowBit & 0x2) == 2);
  }

  public static boolean isPutRefProperty(int paramType)
  {
    int jLowBit = paramType >> 16 & 0xFFFF;
    // Tests bit 0x8 of the high word, so 0x80000 returns true.
    return ((jLowBit & 0x8) == 8);
  }

  public Variant[] mapUnknownInfoObjDispatch(Object[] args, PageContext pageContext)
    throws ExpressionException
  {
    return unknowMapper.mapUnknownInfoObjDispatch(args, pageContext);
  }

  public Object[] mapUnknownInfoObjJavaProxy(Object[] args, JavaProxy jp, String methodName)
    throws ExpressionException
  {
    return unknowMapper.mapUnknownInfoObjJavaProxy(args, jp, methodName);
  }

  /**
   * The result is whatever the unknown-type delegate builds; this class adds no checks before or
   * after.
   */
  public Variant[] map(Object[] args, int[] types, PageContext pageContext, int[] jparams, Object[] defaultvalues)
    throws ExpressionException
  {
    return unknowMapper.map(args, types, pageContext, jparams, defaultvalues);
  }

  public void unWrap(Object[] args, Object[] ComTypeArgs, int[] types, PageContext pageContext)
    throws ExpressionException
  {
    unknowMapper.unWrap(args, ComTypeArgs, types, pageContext);
  }

  public Object[] mapKnownObj(Object[] args, int[] types, PageContext pageContext, Object[] defaultvalues)
    throws ExpressionException
  {
    return knowMapper.mapKnownObj(args, types, pageContext, defaultvalues);
  }

  public void unWrapKnownObj(Object[] args, Object[] ComTypeArgs, int[] types, PageContext pageContext)
    throws ExpressionException
  {
    knowMapper.unWrapKnownObj(args, ComTypeArgs, types, pageContext);
  }

  /**
   * Picks a conversion by the kind of val, and bKnownObj chooses between the class object and the
   * Dispatch when val is already a ComProxy; failures are rethrown as MethodExcutionException.
   */
  public static Object Wrap(Object val, PageContext pageContext, boolean bKnownObj)
  {
    // Values that match none of the branches below come back unchanged.
    Object retval = val;

    if (!(ClassUtility.IsCFNativeType(val)))
    {
      if (val.getClass().isArray())
      {
        int size = 0;
        size = ((Object[]) val).length;
        boolean bNative = false;

        // The ComProxy class is looked up on first use and cached in comProxyClass, and the new
        // array has ComProxy as its component type.
        Object[] ArrayObj = (ComProxy[]) Array.newInstance((comProxyClass == null) ? (comProxyClass = classForName("coldfusion.runtime.com.ComProxy")) : comProxyClass, size);
        for (int i = 0; i < size; ++i) {
          try {
            if (((Object[]) val)[i] instanceof JavaProxy) {
              // A JavaProxy element is unwrapped, and its inner object is placed in the proxy
              // without a Dispatch.
              ArrayObj[i] = new ComProxy(((JavaProxy) ((Object[]) val)[i]).getObject(), pageContext);
            }
            else {
              if (ClassUtility.IsCFNativeType(((Object[]) val)[i])) {
                bNative = true;

                // One native element stops the loop, and the original array is returned as it was,
                // discarding any proxies already built.
                break;
              }
              ArrayObj[i] = new ComProxy(new Dispatch(((Object[]) val)[i]), pageContext);
            }
          }
          catch (Exception e)
          {
            throw new MethodExcutionException(e);
          }
        }

        if (bNative) {
          retval = val;
        }
        else {
          retval = ArrayObj;
        }
      }
      else try {
          // A non-array value is first tried as a COM dispatch object.
          retval = new ComProxy(new Dispatch(val), pageContext);
        }
        catch (Exception e) {
          try {
            // If the Dispatch wrap fails, the value is read as a VariantEnumeration instead, and
            // each of its elements is wrapped in its own ComProxy.
            VariantEnumeration en = new VariantEnumeration(val);
            Enumeration enumeration = en;
            Vector v = new Vector();
            while (enumeration.hasMoreElements()) {
              ComProxy comProxy = new ComProxy(new Dispatch(enumeration.nextElement()), pageContext);
              v.add(comProxy);
            }
            // The caller gets an Enumeration over the new proxies, not a Vector.
            retval = v.elements();
          }
          catch (Exception ex)
          {
            throw new MethodExcutionException(e);
          }
        }

    }
    else if (val instanceof coldfusion.runtime.Array) {
      Object[] array = new Object[0];
      array = (Object[]) ((coldfusion.runtime.Array) val).toArray();
      Object[] retArray = new Object[array.length];
      // Each element takes the first type it can be cast to, falling back to a COM proxy.
      for (int i = 0; i < array.length; ++i) {
        try {
          // Long is tried first, so an element that the Long cast accepts never reaches Double,
          // String or the later types.
          retArray[i] = ((Long) ClassUtility.cast(array[i], Long.TYPE));
        } catch (ExpressionException e) {
          try {
            retArray[i] = ((Double) ClassUtility.cast(array[i], Double.TYPE));
          } catch (ExpressionException e1) {
            try {
              retArray[i] = ((Float) ClassUtility.cast(array[i], Float.TYPE));
            } catch (ExpressionException e2) {
              try {
                retArray[i] = ((Short) ClassUtility.cast(array[i], Short.TYPE));
              } catch (ExpressionException e3) {
                try {
                  retArray[i] = ((Integer) ClassUtility.cast(array[i], Integer.TYPE));
                } catch (ExpressionException e4) {
                  try {
                    retArray[i] = ((Boolean) ClassUtility.cast(array[i], Boolean.TYPE));
                  } catch (ExpressionException e5) {
                    try {
                      retArray[i] = ((Date) ClassUtility.cast(array[i], new Date().getClass()));
                    } catch (ExpressionException e6) {
                      try {
                        retArray[i] = ((String) ClassUtility.cast(array[i], new String().getClass()));
                      } catch (ExpressionException e7) {
                        try {
                          // Once every cast has failed, the element is wrapped as a Dispatch, and
                          // failing that it is given to ComProxy directly.
                          retArray[i] = new ComProxy(new Dispatch(array[i]), pageContext);
                        } catch (Exception e8) {
                          try {
                            retArray[i] = new ComProxy(array[i], pageContext);
                          } catch (Exception e9) {
                            throw new MethodExcutionException(e8);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      retval = retArray;
    } else if (val instanceof ComProxy) {
      if (bKnownObj) {
        // Known-object calls take the class object held by the proxy, while unknown-object calls
        // take its Dispatch.
        retval = ((ComProxy) val).getClassObj();
      } else {
        Dispatch dispather = ((ComProxy) val).getDispatch();
        retval = dispather;
      }
    } else if (val instanceof JavaProxy) {
      try {
        val = ((JavaProxy) val).getObject();

        // Only a J-Integra native object reference is wrapped in a Dispatch first; any other
        // unwrapped object goes into the ComProxy directly.
        if (val.getClass().getName().equals("com.linar.jintegra.NativeObjRef"))
          retval = new ComProxy(new Dispatch(val), pageContext);
        else
          retval = new ComProxy(val, pageContext);
      }
      catch (Exception e)
      {
        throw new MethodExcutionException(e);
      }
    }

    return retval;
  }

  public static boolean hasOptionalArgs(int[] types)
  {
    // Returns true at the first descriptor whose low byte has bit 0x10, the same bit that
    // getParamTypeInString prints as "optional". An empty array returns false.
    for (int i = 0; i < types.length; ++i) {
      int comType = types[i];

      int low = getLowBits(comType);
      boolean optional = (low & 0x10) != 0;

      if (optional) {
        return true;
      }
    }
    return false;
  }

  public static int getHighBits(int value)
  {
    int bits = value;

    // Masks with 0xFF00 without shifting, so 0x4003 gives 0x4000.
    return (bits &= 65280);
  }

  public static int getLowBits(int value) {
    int bits = value;

    // Keeps the low byte, so 0x4003 gives 3.
    return (bits &= 255);
  }

  public static String getParamTypeInString(int comType)
  {
    StringBuffer paramType = new StringBuffer();

    // The type and the byref bit come from the high word, and the in, out, retval, lcid and
    // optional flags come from the low byte.
    int type = comType >> 16 & 0xFFFF;

    int low = getLowBits(comType);
    int count = 0;

    boolean byRef = (type & 0x4000) != 0;
    if (byRef) paramType.append("byref,");

    boolean out = (low & 0x2) != 0;
    if (out) paramType.append("out,");

    boolean retVal = (low & 0x8) != 0;
    if (retVal) paramType.append("retval,");

    boolean in = (low & 0x1) != 0;
    if (in) paramType.append("in,");

    boolean optional = (low & 0x10) != 0;
    if (optional) paramType.append("optional,");

    boolean lcid = (low & 0x4) != 0;
    if (lcid) paramType.append("lcid,");

    if (paramType.length() > 0) {
      // Drops the trailing comma and brackets the flag list, so "in,optional," becomes
      // "[in,optional]". With no flags set, no brackets are added.
      paramType.deleteCharAt(paramType.length() - 1).append("]").insert(0, '[');
    }

    // Values 14, 15, 26, 28 and any value above 31 fall to the default branch.
    switch (type) {
    case 0:
      paramType.append("EMPTY");
      break;
    case 1:
      paramType.append("NULL");
      break;
    case 2:
      paramType.append("I2");
      break;
    case 3:
      paramType.append("I4");
      break;
    case 4:
      paramType.append("R4");
      break;
    case 5:
      paramType.append("R8");
      break;
    case 6:
      paramType.append("CY");
      break;
    case 7:
      paramType.append("DATE");
      break;
    case 8:
      paramType.append("BSTR");
      break;
    case 9:
      paramType.append("DISPATCH");
      break;
    case 10:
      paramType.append("ERROR");
      break;
    case 11:
      paramType.append("BOOL");
      break;
    case 12:
      paramType.append("VARIANT");
      break;
    case 13:
      paramType.append("UNKNOWN");
      break;
    case 16:
      paramType.append("I1");
      break;
    case 17:
      paramType.append("UI1");
      break;
    case 18:
      paramType.append("UI2");
      break;
    case 19:
      paramType.append("UI4");
      break;
    case 20:
      paramType.append("I8");
      break;
    case 21:
      paramType.append("UI8");
      break;
    case 22:
      paramType.append("INT");
      break;
    case 23:
      paramType.append("UINT");
      break;
    case 24:
      paramType.append("VOID");
      break;
    case 25:
      paramType.append("HRESULT");
      break;
    case 27:
      paramType.append("SAFEARRAY");
      break;
    case 29:
      paramType.append("USERDEFINED");
      break;
    case 30:
      paramType.append("LPSTR");
      break;
    case 31:
      paramType.append("LPWSTR");
      break;
    default:
      // Trace: a high word of 0x4003 gives jHighBit 0x4000 and jLowBit 3. Together with low-byte
      // flag 0x1, the result is "[byref,in]I4".
      int jHighBit = getHighBits(type);

      int jLowBit = getLowBits(type);

      // Only combined types whose base type is within these ranges are named, by calling this
      // method again on the low byte alone; any other value is reported with its number.
      if (jHighBit != 0 && (((jLowBit >= 0) && (jLowBit <= 31)) || (jLowBit == 36) || ((jLowBit >= 64) && (jLowBit <= 72)) || (jLowBit == 75)))
      {
        // The recursive call receives the base type in the high word and no flags, so it adds
        // only the type name.
        paramType.append(getParamTypeInString(jLowBit << 16));

        break;
      }

      // Only the low byte is printed, so a type of 32 has a zero high byte and yields "Unknown
      // Type 32".
      paramType.append(new StringBuffer().append("Unknown Type ").append(jLowBit).toString());
    }

    return paramType.toString();
  }
  /**
   * A missing class is rethrown as the unchecked NoClassDefFoundError, so the callers need no
   * catch block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
