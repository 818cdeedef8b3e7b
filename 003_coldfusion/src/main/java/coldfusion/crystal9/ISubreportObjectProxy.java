/*
 * Java proxy for a COM interface describing a subreport object: each typed method packs its
 * argument and a one-element holder array into an Object[] and passes it to vtblInvoke with a
 * fixed slot number, and getters then return whatever the call left in the holder. A static block
 * registers a member table under the same interface identifier the constructors pass, listing
 * every slot's Java parameter types and parameter codes in slot order. The static
 * JIntegraInit.init() call runs before that registration because static initializers execute in
 * text order. Separately, getPropertyByName and invokeMethodByName reach members by name through a
 * dispatch id lookup instead of a slot number.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 * Implements the typed ISubreportObject interface on top of the name- and slot-based calls
 * inherited from Dispatch, and is Serializable so instances can be written with Java
 * serialization.
 */
public class ISubreportObjectProxy extends Dispatch implements ISubreportObject, Serializable {
  /**
   * Public constant pointing at the interface this proxy implements, so code holding only the
   * proxy class can find the matching interface type.
   */
  public final static java.lang.Class targetClass = coldfusion.crystal9.ISubreportObject.class;

  static final int xxDummy = 0;

  // static initializer that initializes JIntegra
  static {
    // Runs once when the class is loaded, and ahead of the registration block further down,
    // because Java executes static initializers in the order they appear.
    JIntegraInit.init();
  }

  /**
   * Returns the fixed text "2.2" and reads no state, so every instance reports the same value.
   */
  protected String getJintegraVersion() {
    return "2.2";
  }

  // constructors
  public ISubreportObjectProxy(String CLSID, String host, AuthInfo authInfo)
      throws java.net.UnknownHostException, java.io.IOException {
    // Creates the proxy from a class identifier, a host and credentials; the second argument is
    // the interface identifier under which the static block registers the member table, so the two
    // strings must stay identical.
    super(CLSID, "af376810-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Passes nothing to the superclass, so neither a class identifier nor an interface identifier is
   * supplied on this path.
   */
  public ISubreportObjectProxy() {
  }

  /**
   * Wraps an existing COM object under the same fixed interface identifier used by the public
   * host-based constructor and by the registration block.
   */
  public ISubreportObjectProxy(Object comObject) throws java.io.IOException {
    super(comObject, "af376810-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets a subclass wrap an object under a different interface identifier than the default one
   * used by the public constructors.
   */
  protected ISubreportObjectProxy(Object comObject, String alternateIID) throws java.io.IOException {
    super(comObject, alternateIID);
  }

  /**
   * Host-based counterpart of the protected constructor above; the caller supplies the interface
   * identifier instead of the fixed one.
   */
  protected ISubreportObjectProxy(String CLSID, String alternateIID, String host, AuthInfo authInfo)
      throws java.io.IOException {
    super(CLSID, alternateIID, host, authInfo);
  }

  /**
   * Forwards unchanged to the inherited listener registration; removeListener below must be given
   * the same eiidStr and bridgeObj to undo it.
   */
  public void addListener(String eiidStr, Object bridgeObj, Object listenerFlag) throws java.io.IOException {
    super.addListener(eiidStr, bridgeObj, listenerFlag);
  }

  public void removeListener(String eiidStr, Object bridgeObj) throws java.io.IOException {
    super.removeListener(eiidStr, bridgeObj);
  }

  /**
   * Reads a member by name: the dispatch id is looked up from the name first, then invoked with
   * flag 2L and no arguments, and the VARIANT content of the result is returned as a plain Object.
   */
  public Object getPropertyByName(String name)
      throws NoSuchFieldException, java.io.IOException, AutomationException {
    // An empty argument array still has to be passed, because invoke takes the arguments as an
    // array even when there are none.
    Variant[] rhs = new Variant[0];
    // If the name is unknown, the lookup throws NoSuchFieldException, which this method declares
    // and passes on unchanged, unlike invokeMethodByName.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, rhs).getVARIANT();
  }

  public Object getPropertyByName(String name, Object arg1)
      throws NoSuchFieldException, java.io.IOException, AutomationException {
    // A null argument is not wrapped; it becomes a Variant with type code 10 and a fixed numeric
    // value, while any other argument becomes type code 12 wrapping the object itself.
    Variant[] rhs = {(arg1 == null ? new Variant("rhs", 10, 2147614724L)
        : new Variant("rhs", 12, arg1))};
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, rhs).getVARIANT();
  }

  /**
   * Calls a member by name with flag 1L. Each element of argsArray becomes a Variant named p0, p1
   * and so on in array order. A null argsArray fails at its length check before any call is made,
   * and an empty array produces a call with no arguments.
   */
  public Object invokeMethodByName(String name, Object[] argsArray)
      throws NoSuchMethodException, java.io.IOException, AutomationException {
    // The Variant array has exactly the same length and order as argsArray, so position i in the
    // call always carries argsArray[i].
    Variant[] rhs = new Variant[argsArray.length];
    for (int i = 0; i < argsArray.length; i++) {
      // For example, arguments {"x", null} become Variant("p0", 12, "x") and Variant("p1", 10,
      // 2147614724L); nulls get the same fixed encoding as in getPropertyByName.
      rhs[i] = (argsArray[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, argsArray[i]));
    }
    try {
      // The dispatch id lookup happens inside the try block, so an unknown name is caught here
      // like a failure from invoke.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, rhs).getVARIANT();
    } catch (NoSuchFieldException e) {
      // Converts the field-style exception into NoSuchMethodException, so callers of this method
      // see one exception type for an unknown name; the original exception is not attached.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }

  // cached class objects used by the interface description
  static java.lang.Class iSubreportObjectProxyClass;
  /**
   * Each of these fields starts as null and is filled by the first entry in the registration block
   * that needs it. Later entries reuse the cached Class, for example stringClass, which is loaded
   * once but used by four entries.
   */
  static java.lang.Class stringClass;
  static java.lang.Class iSectionProxyClass;
  static java.lang.Class iReportProxyClass;
  static java.lang.Class iSubreportLinksProxyClass;
  /**
   * Filled from the name "[Z", which is the JVM's name for the boolean[] class; only
   * reimportSubreport's entry uses it.
   */
  static java.lang.Class booleanArrayClass;
  static java.lang.Class objectClass;

  static {
    // Registers the member table for this interface. The 7 given as the superclass table size
    // equals getName's slot 0x7, and the entries then follow slot order one by one up to
    // setCssClass at 0x32 (50), 44 entries in all. For example, getBackColor is the 22nd entry and
    // uses slot 7 + 21 = 28 = 0x1c. Adding, removing or reordering an entry without renumbering
    // the methods below would make them disagree with this table.
    com.linar.jintegra.InterfaceDesc.add(
          "af376810-6120-4e28-96dd-63fd2dc27b7a",
          (iSubreportObjectProxyClass == null
          ? (iSubreportObjectProxyClass = classForName("coldfusion.crystal9.ISubreportObjectProxy"))
          : iSubreportObjectProxyClass),
          null,
          7, // superclass vtbl
          new com.linar.jintegra.MemberDesc[] {
                new com.linar.jintegra.MemberDesc ("getName",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppName", 8, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setName",
                  new java.lang.Class[] {
                    (stringClass == null
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppName", 8, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getKind",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                new com.linar.jintegra.MemberDesc ("getLeft",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pLeft", 3, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setLeft",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pLeft", 3, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getTop",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pTop", 3, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setTop",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pTop", 3, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getWidth",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pWidth", 3, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setWidth",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pWidth", 3, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getHeight",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pHeight", 3, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setHeight",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pHeight", 3, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getLeftLineStyle",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                new com.linar.jintegra.MemberDesc ("setLeftLineStyle",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getRightLineStyle",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                new com.linar.jintegra.MemberDesc ("setRightLineStyle",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getTopLineStyle",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                new com.linar.jintegra.MemberDesc ("setTopLineStyle",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getBottomLineStyle",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                  }),
                new com.linar.jintegra.MemberDesc ("setBottomLineStyle",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("isHasDropShadow",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setHasDropShadow",
                  new java.lang.Class[] {
                    java.lang.Boolean.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getBackColor",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBackColor", 19, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setBackColor",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBackColor", 19, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getBorderColor",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBorderColor", 19, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setBorderColor",
                  new java.lang.Class[] {
                    java.lang.Integer.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBorderColor", 19, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getParent",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a"/*ISection*/, (iSectionProxyClass == null ? (iSectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")) : iSectionProxyClass))
                  }),
                new com.linar.jintegra.MemberDesc ("isSuppress",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setSuppress",
                  new java.lang.Class[] {
                    java.lang.Boolean.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("isCloseAtPageBreak",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setCloseAtPageBreak",
                  new java.lang.Class[] {
                    java.lang.Boolean.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("isKeepTogether",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setKeepTogether",
                  new java.lang.Class[] {
                    java.lang.Boolean.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getSubreportName",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppSubreportName", 8, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setSubreportName",
                  new java.lang.Class[] {
                    (stringClass == null
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppSubreportName", 8, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("openSubreport",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppReport", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a"/*IReport*/, (iReportProxyClass == null ? (iReportProxyClass = classForName("coldfusion.crystal9.IReportProxy")) : iReportProxyClass))
                  }),
                new com.linar.jintegra.MemberDesc ("isCanGrow",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setCanGrow",
                  new java.lang.Class[] {
                    java.lang.Boolean.TYPE
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("isEnableOnDemand",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pBool", 11, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getLinks",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppLinks", 29, 20, 4, "af37684e-6120-4e28-96dd-63fd2dc27b7a"/*ISubreportLinks*/, (iSubreportLinksProxyClass == null ? (iSubreportLinksProxyClass = classForName("coldfusion.crystal9.ISubreportLinksProxy")) : iSubreportLinksProxyClass))
                  }),
                new com.linar.jintegra.MemberDesc ("reimportSubreport",
                  new java.lang.Class[] {
                    (booleanArrayClass == null
                    ? (booleanArrayClass = classForName("[Z"))
                    : booleanArrayClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("pReimported", 16395, 4, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getConditionFormula",
                  new java.lang.Class[] {
                    (objectClass == null
                    ? (objectClass = classForName("java.lang.Object"))
                    : objectClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("formulaType", 12, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("pVal", 8, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setConditionFormula",
                  new java.lang.Class[] {
                    (objectClass == null
                    ? (objectClass = classForName("java.lang.Object"))
                    : objectClass),
                    (stringClass == null
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("formulaType", 12, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("pVal", 8, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("getCssClass",
                  new java.lang.Class[] {
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppCssClass", 8, 20, 8, (String) null, null)
                  }),
                new com.linar.jintegra.MemberDesc ("setCssClass",
                  new java.lang.Class[] {
                    (stringClass == null
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass)
                  },
                  new com.linar.jintegra.Param[] {
                    new com.linar.jintegra.Param("ppCssClass", 8, 2, 8, (String) null, null),
                    new com.linar.jintegra.Param("", 24, 0, 8, (String) null, null)
                  })
          });
  }

  /**
   * Returns the object's name. A one-element String array serves as the holder for the result; the
   * method returns holder[0] after the call, so if the call leaves it untouched the result is
   * null.
   */
  @Override
  public String getName() throws java.io.IOException, AutomationException {
    // The holder is an array, not a String, because a Java String reference passed directly could
    // not be replaced by the callee; the array element can be.
    String[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    // Slot 0x7 is the first slot this interface uses, matching the 7 given in the registration
    // block.
    vtblInvoke("getName", 0x7, vtblParams);
    return pVar[0];
  }

  /**
   * Sets the name. Each setter here passes its value followed by an extra null-filled array, and
   * that extra array lines up with the trailing unnamed parameter entry (code 24) that every
   * setter's entry in the registration table has.
   */
  @Override
  public void setName(String ppName) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          ppName, pVar
    };
    vtblInvoke("setName", 0x8, vtblParams);
  }

  /**
   * The result holder is an int[] starting at 0, so 0 is returned if the call leaves it unchanged;
   * the registration entry links this value to a separate type identifier instead of marking it as
   * a plain number.
   */
  @Override
  public int getKind() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getKind", 0x9, vtblParams);
    return pVar[0];
  }

  /**
   * Same holder pattern as getKind with slot 0xa; the registration entry for this getter has no
   * extra type identifier.
   */
  @Override
  public int getLeft() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getLeft", 0xa, vtblParams);
    return pVar[0];
  }

  /**
   * The primitive int is boxed into an Integer, because the parameter list is an Object[] and
   * cannot hold a primitive directly.
   */
  @Override
  public void setLeft(int pLeft) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pLeft), pVar
    };
    vtblInvoke("setLeft", 0xb, vtblParams);
  }

  /**
   * Reads the top position through slot 0xc and returns 0 if the holder is left unchanged.
   */
  @Override
  public int getTop() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getTop", 0xc, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the top position through slot 0xd; the getter and setter for each property always take
   * consecutive slots, getter first.
   */
  @Override
  public void setTop(int pTop) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pTop), pVar
    };
    vtblInvoke("setTop", 0xd, vtblParams);
  }

  /**
   * Reads the width through slot 0xe using the same int holder as the other position getters.
   */
  @Override
  public int getWidth() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getWidth", 0xe, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the width through slot 0xf with the boxed value first and the trailing null holder
   * second.
   */
  @Override
  public void setWidth(int pWidth) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pWidth), pVar
    };
    vtblInvoke("setWidth", 0xf, vtblParams);
  }

  /**
   * Reads the height through slot 0x10.
   */
  @Override
  public int getHeight() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getHeight", 0x10, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the height through slot 0x11; this is the last of the plain position and size
   * properties.
   */
  @Override
  public void setHeight(int pHeight) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pHeight), pVar
    };
    vtblInvoke("setHeight", 0x11, vtblParams);
  }

  /**
   * The four line-style getters from here on all carry a type identifier in their registration
   * entries, the same one for all four, while the position getters carry none.
   */
  @Override
  public int getLeftLineStyle() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getLeftLineStyle", 0x12, vtblParams);
    return pVar[0];
  }

  /**
   * The value passes through as a plain int; nothing here checks that it is one of the values that
   * type identifier allows.
   */
  @Override
  public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pLeftLineStyle), pVar
    };
    vtblInvoke("setLeftLineStyle", 0x13, vtblParams);
  }

  /**
   * Reads the right line style through slot 0x14.
   */
  @Override
  public int getRightLineStyle() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getRightLineStyle", 0x14, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the right line style through slot 0x15.
   */
  @Override
  public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pRightLineStyle), pVar
    };
    vtblInvoke("setRightLineStyle", 0x15, vtblParams);
  }

  /**
   * Reads the top line style through slot 0x16.
   */
  @Override
  public int getTopLineStyle() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getTopLineStyle", 0x16, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the top line style through slot 0x17.
   */
  @Override
  public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pTopLineStyle), pVar
    };
    vtblInvoke("setTopLineStyle", 0x17, vtblParams);
  }

  /**
   * Reads the bottom line style through slot 0x18.
   */
  @Override
  public int getBottomLineStyle() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getBottomLineStyle", 0x18, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the bottom line style through slot 0x19, the last of the four line-style pairs.
   */
  @Override
  public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pBottomLineStyle), pVar
    };
    vtblInvoke("setBottomLineStyle", 0x19, vtblParams);
  }

  /**
   * Boolean getters use a boolean[] holder that starts as false, so false is returned if the call
   * leaves it untouched.
   */
  @Override
  public boolean isHasDropShadow() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isHasDropShadow", 0x1a, vtblParams);
    return pVar[0];
  }

  /**
   * The boolean is boxed into a Boolean so it fits in the Object[] parameter list, just as int
   * values are boxed into Integer.
   */
  @Override
  public void setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Boolean(pBool), pVar
    };
    vtblInvoke("setHasDropShadow", 0x1b, vtblParams);
  }

  /**
   * The color getters register parameter code 19 rather than the 3 used by the position getters,
   * but the Java side still reads the result into a plain int.
   */
  @Override
  public int getBackColor() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getBackColor", 0x1c, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the back color through slot 0x1d.
   */
  @Override
  public void setBackColor(int pBackColor) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pBackColor), pVar
    };
    vtblInvoke("setBackColor", 0x1d, vtblParams);
  }

  /**
   * Reads the border color through slot 0x1e.
   */
  @Override
  public int getBorderColor() throws java.io.IOException, AutomationException {
    int[] pVar = {
          0
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getBorderColor", 0x1e, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the border color through slot 0x1f.
   */
  @Override
  public void setBorderColor(int pBorderColor) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Integer(pBorderColor), pVar
    };
    vtblInvoke("setBorderColor", 0x1f, vtblParams);
  }

  /**
   * Returns the containing section. Its registration entry names ISectionProxy as the class for
   * the result, which is how the holder can receive an ISection object; the method returns null if
   * nothing is written.
   */
  @Override
  public ISection getParent() throws java.io.IOException, AutomationException {
    ISection[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getParent", 0x20, vtblParams);
    return pVar[0];
  }

  /**
   * Reads the suppress flag through slot 0x21.
   */
  @Override
  public boolean isSuppress() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isSuppress", 0x21, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the suppress flag through slot 0x22.
   */
  @Override
  public void setSuppress(boolean pBool) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Boolean(pBool), pVar
    };
    vtblInvoke("setSuppress", 0x22, vtblParams);
  }

  /**
   * Reads the close-at-page-break flag through slot 0x23.
   */
  @Override
  public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isCloseAtPageBreak", 0x23, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the close-at-page-break flag through slot 0x24.
   */
  @Override
  public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Boolean(pBool), pVar
    };
    vtblInvoke("setCloseAtPageBreak", 0x24, vtblParams);
  }

  /**
   * Reads the keep-together flag through slot 0x25.
   */
  @Override
  public boolean isKeepTogether() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isKeepTogether", 0x25, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the keep-together flag through slot 0x26.
   */
  @Override
  public void setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Boolean(pBool), pVar
    };
    vtblInvoke("setKeepTogether", 0x26, vtblParams);
  }

  /**
   * Reads the subreport name through slot 0x27 using a String holder, the same way getName reads
   * the object name.
   */
  @Override
  public String getSubreportName() throws java.io.IOException, AutomationException {
    String[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getSubreportName", 0x27, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the subreport name through slot 0x28.
   */
  @Override
  public void setSubreportName(String ppSubreportName) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          ppSubreportName, pVar
    };
    vtblInvoke("setSubreportName", 0x28, vtblParams);
  }

  /**
   * Returns a report object; the registration entry names IReportProxy as the class for the
   * result, in the same way that getParent names ISectionProxy.
   */
  @Override
  public IReport openSubreport() throws java.io.IOException, AutomationException {
    IReport[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("openSubreport", 0x29, vtblParams);
    return pVar[0];
  }

  /**
   * Reads the can-grow flag through slot 0x2a.
   */
  @Override
  public boolean isCanGrow() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isCanGrow", 0x2a, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the can-grow flag through slot 0x2b.
   */
  @Override
  public void setCanGrow(boolean pBool) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          new Boolean(pBool), pVar
    };
    vtblInvoke("setCanGrow", 0x2b, vtblParams);
  }

  /**
   * Read-only in this proxy: the table has no setter entry after this one, so the next slot, 0x2d,
   * goes to getLinks.
   */
  @Override
  public boolean isEnableOnDemand() throws java.io.IOException, AutomationException {
    boolean[] pVar = {
          false
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("isEnableOnDemand", 0x2c, vtblParams);
    return pVar[0];
  }

  /**
   * Returns the links collection, with ISubreportLinksProxy named as the class for the result in
   * its registration entry.
   */
  @Override
  public ISubreportLinks getLinks() throws java.io.IOException, AutomationException {
    ISubreportLinks[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getLinks", 0x2d, vtblParams);
    return pVar[0];
  }

  /**
   * The caller's boolean[] itself goes into the parameter list instead of a holder the method
   * creates, and nothing is returned. The registration entry for this array uses code 16395 and
   * flag 4 rather than the 2 used by plain setter values.
   */
  @Override
  public void reimportSubreport(boolean[] pReimported) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          pReimported, pVar
    };
    vtblInvoke("reimportSubreport", 0x2e, vtblParams);
  }

  /**
   * Takes one argument and returns a value. formulaType is passed as an Object with code 12, and
   * the String result comes back through pVal. This is the only getter here with an input
   * argument.
   */
  @Override
  public String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException {
    String[] pVal = {
          null
    };
    Object[] vtblParams = {
          formulaType, pVal
    };
    vtblInvoke("getConditionFormula", 0x2f, vtblParams);
    return pVal[0];
  }

  /**
   * Passes three parameters in the order of the registration entry: formulaType, the formula text,
   * then the trailing null holder that every setter has.
   */
  @Override
  public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, AutomationException {
    Object[] var = {
          null
    };
    Object[] vtblParams = {
          formulaType, pVal, var
    };
    vtblInvoke("setConditionFormula", 0x30, vtblParams);
  }

  /**
   * Reads the CSS class through slot 0x31.
   */
  @Override
  public String getCssClass() throws java.io.IOException, AutomationException {
    String[] pVar = {
          null
    };
    Object[] vtblParams = {
          pVar
    };
    vtblInvoke("getCssClass", 0x31, vtblParams);
    return pVar[0];
  }

  /**
   * Writes the CSS class through slot 0x32 (50), the highest slot this proxy uses and the last
   * entry in the registration table.
   */
  @Override
  public void setCssClass(String ppCssClass) throws java.io.IOException, AutomationException {
    Object[] pVar = {
          null
    };
    Object[] vtblParams = {
          ppCssClass, pVar
    };
    vtblInvoke("setCssClass", 0x32, vtblParams);
  }

  /**
   * Loads a class by name for the registration block. A missing class becomes a
   * NoClassDefFoundError, so the static initializer can call this without handling a checked
   * exception.
   */
  static Class
  classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Only the message of the original exception is kept; the original exception is not attached
      // as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
