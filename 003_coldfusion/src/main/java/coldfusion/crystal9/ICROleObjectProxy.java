/*
 * Exposes a remote report object to Java through the inherited Dispatch machinery, with two call
 * paths. The typed accessors put their arguments in an Object array and add a one-element array as
 * an out slot for any result. They hand this to vtblInvoke with a fixed slot number and read the
 * answer back from element 0. The name-based path (getPropertyByName, invokeMethodByName) wraps
 * arguments as Variants and resolves the member name at call time. The static block runs when the
 * class loads, before any instance exists, and registers this interface id with one descriptor per
 * typed member, listed in the same order as the slot numbers used by the methods.
 */
package coldfusion.crystal9;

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
 * Implements ICROleObject by forwarding every interface method to the base class. The class
 * declares no instance fields of its own; its only fields are static class caches, so whatever
 * per-object binding exists lives in Dispatch.
 */
public class ICROleObjectProxy extends Dispatch implements ICROleObject, Serializable {

    /**
     * Final, so it can only be assigned in the static block, and it is set there before the
     * interface registration. It holds the ICROleObject interface, not this proxy class.
     */
    public static final Class targetClass;

    /**
     * Hands the base class a constant string, so every instance reports the same value.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    static final int xxDummy = 0;

    /**
     * Creates the object from a class id on the named host using the given credentials. It always
     * binds to the interface id that the static block registers. The host lookup can fail with
     * UnknownHostException before any call is made.
     */
    public ICROleObjectProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af376826-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    /**
     * Passes nothing to the base class, unlike every other constructor, which supplies at least an
     * object or class id and an interface id.
     */
    public ICROleObjectProxy() {
    }
    /**
     * Views an object that was already obtained elsewhere through this interface's id, the same id
     * the public class-id constructor uses.
     */
    public ICROleObjectProxy(java.lang.Object obj) throws IOException {
        super(obj, "af376826-6120-4e28-96dd-63fd2dc27b7a");
    }
    /**
     * Lets subclasses bind an existing object under a different interface id while reusing the
     * same call plumbing.
     */
    protected ICROleObjectProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }
    /**
     * Subclass counterpart of the class-id constructor, taking an explicit interface id instead of
     * this class's fixed one.
     */
    protected ICROleObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Delegates unchanged to the base class. The listener is tied to the event interface named by
     * iidStr and to the source object given.
     */
    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Removal is matched by the same iidStr and listener object that addListener received. The
     * source is not passed here.
     */
    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property chosen by name at run time, without going through a typed getter. The name
     * is resolved to a dispatch id and then invoked with kind flag 2 and no arguments. The
     * returned Variant is unwrapped into a plain Java object with getVARIANT. As the catch in
     * invokeMethodByName shows, a missing name comes back as NoSuchFieldException, which this
     * method lets through.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        // A zero-length array, not null, so the call carries no arguments.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }
    /**
     * Same lookup and the same kind flag 2 as the plain read, but one argument named rhs is sent
     * along. This serves properties that take a parameter. Passing null here is allowed and
     * handled below.
     */
    public Object getPropertyByName(String name, java.lang.Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters;
        if (rhs == null) {
            // a null argument is passed as a "parameter not found" error variant
            parameters = new Variant[] {new Variant("rhs", 10, 2147614724L)};
        } else {
            // Any non-null value is wrapped as it is, under the name rhs. Its Java type is not
            // checked or converted before the call.
            parameters = new Variant[] {new Variant("rhs", 12, rhs)};
        }
        // Resolves the name and invokes it in one expression, so a failed lookup stops the call
        // before anything is sent.
        return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
    }

    /**
     * Calls a method chosen by name with any number of positional arguments, using kind flag 1
     * instead of the 2 used by the property readers. For example, {"A", null} becomes p0 holding
     * "A" and p1 holding the same error variant that getPropertyByName uses for a null rhs. An
     * empty array sends no arguments. A null array fails on its length before any call is made.
     */
    public java.lang.Object invokeMethodByName(String name, java.lang.Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        // One Variant per argument in the same order, so Java position i is remote position i and
        // is named "p" + i.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Null elements cannot be wrapped as values, so each one is sent as the "parameter not
            // found" error variant, as a null rhs is above.
            if (parameters[i] == null) {
                variantParameters[i] = new Variant("p" + i, 10, 2147614724L);
            } else {
                variantParameters[i] = new Variant("p" + i, 12, parameters[i]);
            }
        }
        // Both the name lookup and the invoke sit inside the try, so a missing name from either
        // step is translated.
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
        } catch (java.lang.NoSuchFieldException nsfe) {
            // Callers of this method-style API get NoSuchMethodException, for example "There is no
            // method called Foo", instead of the field-flavoured exception raised underneath. The
            // original exception is not attached.
            throw new java.lang.NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Lazily filled class cache. Each use checks for null and otherwise loads the class once
     * through classForName and stores it, all inside one ternary expression.
     */
    static Class iCROleObjectClass;

    /**
     * Filled by the registration call and passed to InterfaceDesc.add as the proxy class for this
     * interface id.
     */
    static Class iCROleObjectProxyClass;

    /**
     * Shared by every descriptor with a String argument (setName, setOleLocation,
     * setConditionFormula, setCssClass), so String is looked up only on its first use.
     */
    static Class stringClass;

    /**
     * Used only in getParent's descriptor, as the class that the returned section object is bound
     * to.
     */
    static Class iSectionProxyClass;

    /**
     * Argument type for setFormattedPictureByRef and for the formulaType argument of both
     * condition-formula members.
     */
    static Class objectClass;

    static {
        // Library setup comes first in the block, ahead of the interface registration below.
        JIntegraInit.init();

        // Reads and fills the cache field in one expression. targetClass therefore receives the
        // ICROleObject interface whether or not the cache was already set.
        targetClass = (iCROleObjectClass != null) ? iCROleObjectClass : (iCROleObjectClass = classForName("coldfusion.crystal9.ICROleObject"));
        // Registers the interface id with this proxy class, a null, the number 7 and 52 member
        // descriptors. Each descriptor lists a Java method name, its Java argument types and a
        // Param list. Getters have a single result Param flagged 20, and setters have the value
        // Param flagged 2 followed by an unnamed Param with type code 24. The 7 is also getName's
        // slot, and the slots below rise by one per descriptor in list order. For example,
        // getParent sits at position 25 and calls slot 7 + 25 = 32. Adding or moving a member
        // therefore shifts every later slot.
        InterfaceDesc.add("af376826-6120-4e28-96dd-63fd2dc27b7a", (iCROleObjectProxyClass != null) ? iCROleObjectProxyClass : (iCROleObjectProxyClass = classForName("coldfusion.crystal9.ICROleObjectProxy")), null, 7, new MemberDesc[] {
                    // getName
                    new MemberDesc("getName",
                            new Class[] {},
                            new Param[] {
                        new Param("ppName", 8, 20,
                                8, null, null)
                            }),
                    // setName
                    new MemberDesc("setName",
                            new Class[] {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))},
                            new Param[] {
                        new Param("ppName", 8, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getKind
                    new MemberDesc("getKind",
                            new Class[] {},
                            new Param[] {
                        new Param("pObjectKind", 3, 20,
                                0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
                            }),
                    // getLeft
                    new MemberDesc("getLeft",
                            new Class[] {},
                            new Param[] {
                        new Param("pLeft", 3, 20,
                                8, null, null)
                            }),
                    // setLeft
                    new MemberDesc("setLeft",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pLeft", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getTop
                    new MemberDesc("getTop",
                            new Class[] {},
                            new Param[] {
                        new Param("pTop", 3, 20,
                                8, null, null)
                            }),
                    // setTop
                    new MemberDesc("setTop",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pTop", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getWidth
                    new MemberDesc("getWidth",
                            new Class[] {},
                            new Param[] {
                        new Param("pWidth", 3, 20,
                                8, null, null)
                            }),
                    // setWidth
                    new MemberDesc("setWidth",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pWidth", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getHeight
                    new MemberDesc("getHeight",
                            new Class[] {},
                            new Param[] {
                        new Param("pHeight", 3, 20,
                                8, null, null)
                            }),
                    // setHeight
                    new MemberDesc("setHeight",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pHeight", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getLeftLineStyle
                    new MemberDesc("getLeftLineStyle",
                            new Class[] {},
                            new Param[] {
                        new Param("pLeftLineStyle", 3, 20,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                            }),
                    // setLeftLineStyle
                    new MemberDesc("setLeftLineStyle",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pLeftLineStyle", 3, 2,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getRightLineStyle
                    new MemberDesc("getRightLineStyle",
                            new Class[] {},
                            new Param[] {
                        new Param("pRightLineStyle", 3, 20,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                            }),
                    // setRightLineStyle
                    new MemberDesc("setRightLineStyle",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pRightLineStyle", 3, 2,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getTopLineStyle
                    new MemberDesc("getTopLineStyle",
                            new Class[] {},
                            new Param[] {
                        new Param("pTopLineStyle", 3, 20,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                            }),
                    // setTopLineStyle
                    new MemberDesc("setTopLineStyle",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pTopLineStyle", 3, 2,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getBottomLineStyle
                    new MemberDesc("getBottomLineStyle",
                            new Class[] {},
                            new Param[] {
                        new Param("pBottomLineStyle", 3, 20,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
                            }),
                    // setBottomLineStyle
                    new MemberDesc("setBottomLineStyle",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pBottomLineStyle", 3, 2,
                                0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // isHasDropShadow
                    new MemberDesc("isHasDropShadow",
                            new Class[] {},
                            new Param[] {
                        new Param("pBool", 11, 20,
                                8, null, null)
                            }),
                    // setHasDropShadow
                    new MemberDesc("setHasDropShadow",
                            new Class[] {Boolean.TYPE},
                            new Param[] {
                        new Param("pBool", 11, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getBackColor
                    new MemberDesc("getBackColor",
                            new Class[] {},
                            new Param[] {
                        new Param("pBackColor", 19, 20,
                                8, null, null)
                            }),
                    // setBackColor
                    new MemberDesc("setBackColor",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pBackColor", 19, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getBorderColor
                    new MemberDesc("getBorderColor",
                            new Class[] {},
                            new Param[] {
                        new Param("pBorderColor", 19, 20,
                                8, null, null)
                            }),
                    // setBorderColor
                    new MemberDesc("setBorderColor",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pBorderColor", 19, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getParent
                    new MemberDesc("getParent",
                            new Class[] {},
                            new Param[] {
                        new Param("ppParent", 29, 20,
                                4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass != null) ? iSectionProxyClass : (iSectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")))
                            }),
                    // isSuppress
                    new MemberDesc("isSuppress",
                            new Class[] {},
                            new Param[] {
                        new Param("pBool", 11, 20,
                                8, null, null)
                            }),
                    // setSuppress
                    new MemberDesc("setSuppress",
                            new Class[] {Boolean.TYPE},
                            new Param[] {
                        new Param("pBool", 11, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // isCloseAtPageBreak
                    new MemberDesc("isCloseAtPageBreak",
                            new Class[] {},
                            new Param[] {
                        new Param("pBool", 11, 20,
                                8, null, null)
                            }),
                    // setCloseAtPageBreak
                    new MemberDesc("setCloseAtPageBreak",
                            new Class[] {Boolean.TYPE},
                            new Param[] {
                        new Param("pBool", 11, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // isKeepTogether
                    new MemberDesc("isKeepTogether",
                            new Class[] {},
                            new Param[] {
                        new Param("pBool", 11, 20,
                                8, null, null)
                            }),
                    // setKeepTogether
                    new MemberDesc("setKeepTogether",
                            new Class[] {Boolean.TYPE},
                            new Param[] {
                        new Param("pBool", 11, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getLeftCropping
                    new MemberDesc("getLeftCropping",
                            new Class[] {},
                            new Param[] {
                        new Param("pLeftCropping", 3, 20,
                                8, null, null)
                            }),
                    // setLeftCropping
                    new MemberDesc("setLeftCropping",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pLeftCropping", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getRightCropping
                    new MemberDesc("getRightCropping",
                            new Class[] {},
                            new Param[] {
                        new Param("pRightCropping", 3, 20,
                                8, null, null)
                            }),
                    // setRightCropping
                    new MemberDesc("setRightCropping",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pRightCropping", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getTopCropping
                    new MemberDesc("getTopCropping",
                            new Class[] {},
                            new Param[] {
                        new Param("pTopCropping", 3, 20,
                                8, null, null)
                            }),
                    // setTopCropping
                    new MemberDesc("setTopCropping",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pTopCropping", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getBottomCropping
                    new MemberDesc("getBottomCropping",
                            new Class[] {},
                            new Param[] {
                        new Param("pBottomCropping", 3, 20,
                                8, null, null)
                            }),
                    // setBottomCropping
                    new MemberDesc("setBottomCropping",
                            new Class[] {Integer.TYPE},
                            new Param[] {
                        new Param("pBottomCropping", 3, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getXScaling
                    new MemberDesc("getXScaling",
                            new Class[] {},
                            new Param[] {
                        new Param("pXScaling", 5, 20,
                                8, null, null)
                            }),
                    // setXScaling
                    new MemberDesc("setXScaling",
                            new Class[] {Double.TYPE},
                            new Param[] {
                        new Param("pXScaling", 5, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getYScaling
                    new MemberDesc("getYScaling",
                            new Class[] {},
                            new Param[] {
                        new Param("pYScaling", 5, 20,
                                8, null, null)
                            }),
                    // setYScaling
                    new MemberDesc("setYScaling",
                            new Class[] {Double.TYPE},
                            new Param[] {
                        new Param("pYScaling", 5, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getFormattedPicture
                    new MemberDesc("getFormattedPicture",
                            new Class[] {},
                            new Param[] {
                        new Param("ppPicture", 9, 20,
                                4, "7bf80981-bf32-101a-8bbb-00aa00300cab", null)
                            }),
                    // setFormattedPictureByRef
                    new MemberDesc("setFormattedPictureByRef",
                            new Class[] {(objectClass != null) ? objectClass : (objectClass = classForName("java.lang.Object"))},
                            new Param[] {
                        new Param("ppPicture", 9, 2,
                                4, "7bf80981-bf32-101a-8bbb-00aa00300cab", null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // setOleLocation
                    new MemberDesc("setOleLocation",
                            new Class[] {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))},
                            new Param[] {
                        new Param("pLocation", 8, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getConditionFormula
                    new MemberDesc("getConditionFormula",
                            new Class[] {(objectClass != null) ? objectClass : (objectClass = classForName("java.lang.Object"))},
                            new Param[] {
                        new Param("formulaType", 12, 2,
                                8, null, null),
                        new Param("pVal", 8, 20,
                                8, null, null)
                            }),
                    // setConditionFormula
                    new MemberDesc("setConditionFormula",
                            new Class[] {(objectClass != null) ? objectClass : (objectClass = classForName("java.lang.Object")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))},
                            new Param[] {
                        new Param("formulaType", 12, 2,
                                8, null, null),
                        new Param("pVal", 8, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            }),
                    // getLinkSource
                    new MemberDesc("getLinkSource",
                            new Class[] {},
                            new Param[] {
                        new Param("pLinkSource", 8, 20,
                                8, null, null)
                            }),
                    // getCssClass
                    new MemberDesc("getCssClass",
                            new Class[] {},
                            new Param[] {
                        new Param("ppCssClass", 8, 20,
                                8, null, null)
                            }),
                    // setCssClass
                    new MemberDesc("setCssClass",
                            new Class[] {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))},
                            new Param[] {
                        new Param("ppCssClass", 8, 2,
                                8, null, null),
                        new Param("", 24, 0,
                                8, null, null)
                            })
                }
        );
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked. This lets the static
     * block call the method inline without a try block. A failure there stops the class from
     * initializing, so no proxy can be built.
     */
    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            // Only the message is carried over; the ClassNotFoundException is not set as the
            // cause.
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * Every typed getter follows this pattern: a one-element array of the result type is the last
     * parameter, vtblInvoke fills element 0, and that element is returned. If the call writes
     * nothing, the preset default comes back: null here, 0 or false elsewhere.
     */
    public java.lang.String getName() throws IOException, AutomationException
    {
        String[] retVal = new String[] {null};
        Object[] parameters = new Object[] {retVal};
        // Slot 7 is the first descriptor in the registered list.
        vtblInvoke("getName", 7, parameters);
        return retVal[0];
    }

    /**
     * Every setter follows this pattern: the new value goes first and a spare one-element Object
     * array goes last. The spare matches the trailing unnamed Param in the descriptor, and no
     * setter reads its content back.
     */
    public void setName(java.lang.String ppName) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {ppName, retVal};
        vtblInvoke("setName", 8, parameters);
    }

    /**
     * Returns the raw int. Its descriptor carries an extra interface id where getLeft's carries
     * null, but no mapping or range check happens on the Java side.
     */
    public int getKind() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getKind", 9, parameters);
        return retVal[0];
    }

    /**
     * Left, top, width and height use the consecutive slot pairs 10 to 17, getter first. The int
     * passes through unchanged, with no unit conversion.
     */
    public int getLeft() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeft", 10, parameters);
        return retVal[0];
    }

    /**
     * The int is boxed because all parameters travel in one Object array.
     */
    public void setLeft(int pLeft) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pLeft), retVal};
        vtblInvoke("setLeft", 11, parameters);
    }

    /**
     * Slot 12 follows setLeft's 11, keeping the getter-then-setter pairing.
     */
    public int getTop() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTop", 12, parameters);
        return retVal[0];
    }

    public void setTop(int pTop) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pTop), retVal};
        vtblInvoke("setTop", 13, parameters);
    }

    public int getWidth() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getWidth", 14, parameters);
        return retVal[0];
    }

    public void setWidth(int pWidth) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pWidth), retVal};
        vtblInvoke("setWidth", 15, parameters);
    }

    /**
     * Height closes the position group at slots 16 and 17.
     */
    public int getHeight() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getHeight", 16, parameters);
        return retVal[0];
    }

    public void setHeight(int pHeight) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pHeight), retVal};
        vtblInvoke("setHeight", 17, parameters);
    }

    /**
     * The four line-style pairs use slots 18 to 25. Like getKind, their descriptors carry an extra
     * interface id for the value, but here the value stays a plain int.
     */
    public int getLeftLineStyle() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeftLineStyle", 18, parameters);
        return retVal[0];
    }

    /**
     * The setter's descriptor repeats the same extra id as the getter's, so both sides of a pair
     * describe the value identically.
     */
    public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pLeftLineStyle), retVal};
        vtblInvoke("setLeftLineStyle", 19, parameters);
    }

    public int getRightLineStyle() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getRightLineStyle", 20, parameters);
        return retVal[0];
    }

    public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pRightLineStyle), retVal};
        vtblInvoke("setRightLineStyle", 21, parameters);
    }

    public int getTopLineStyle() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTopLineStyle", 22, parameters);
        return retVal[0];
    }

    public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pTopLineStyle), retVal};
        vtblInvoke("setTopLineStyle", 23, parameters);
    }

    /**
     * Bottom comes last in the line-style group, at slots 24 and 25.
     */
    public int getBottomLineStyle() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBottomLineStyle", 24, parameters);
        return retVal[0];
    }

    public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pBottomLineStyle), retVal};
        vtblInvoke("setBottomLineStyle", 25, parameters);
    }

    /**
     * Boolean getters preset the out slot to false, so a call that writes nothing reads as false.
     */
    public boolean isHasDropShadow() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[] {false};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isHasDropShadow", 26, parameters);
        return retVal[0];
    }

    /**
     * Boxed as a Boolean so it can sit in the Object array next to the spare out slot.
     */
    public void setHasDropShadow(boolean pBool) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setHasDropShadow", 27, parameters);
    }

    /**
     * Colours use slots 28 to 31. Their descriptors use a different type code from the position
     * members, but the Java side still moves a plain int with no packing or range check.
     */
    public int getBackColor() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBackColor", 28, parameters);
        return retVal[0];
    }

    public void setBackColor(int pBackColor) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pBackColor), retVal};
        vtblInvoke("setBackColor", 29, parameters);
    }

    public int getBorderColor() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBorderColor", 30, parameters);
        return retVal[0];
    }

    public void setBorderColor(int pBorderColor) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pBorderColor), retVal};
        vtblInvoke("setBorderColor", 31, parameters);
    }

    /**
     * The only getter whose result is another interface. The descriptor names ISectionProxy as the
     * result class, and the out array is typed ISection to receive it. It stays null if nothing is
     * written.
     */
    public ISection getParent() throws IOException, AutomationException
    {
        ISection[] retVal = new ISection[] {null};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getParent", 32, parameters);
        return retVal[0];
    }

    /**
     * Suppress, close-at-page-break and keep-together are three boolean pairs at slots 33 to 38,
     * each following the getter-then-setter order.
     */
    public boolean isSuppress() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[] {false};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isSuppress", 33, parameters);
        return retVal[0];
    }

    public void setSuppress(boolean pBool) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setSuppress", 34, parameters);
    }

    public boolean isCloseAtPageBreak() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[] {false};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isCloseAtPageBreak", 35, parameters);
        return retVal[0];
    }

    public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setCloseAtPageBreak", 36, parameters);
    }

    public boolean isKeepTogether() throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[] {false};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isKeepTogether", 37, parameters);
        return retVal[0];
    }

    public void setKeepTogether(boolean pBool) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setKeepTogether", 38, parameters);
    }

    /**
     * Cropping uses four int pairs at slots 39 to 46, in the same left, right, top, bottom order
     * as the line styles.
     */
    public int getLeftCropping() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeftCropping", 39, parameters);
        return retVal[0];
    }

    public void setLeftCropping(int pLeftCropping) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pLeftCropping), retVal};
        vtblInvoke("setLeftCropping", 40, parameters);
    }

    public int getRightCropping() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getRightCropping", 41, parameters);
        return retVal[0];
    }

    public void setRightCropping(int pRightCropping) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pRightCropping), retVal};
        vtblInvoke("setRightCropping", 42, parameters);
    }

    public int getTopCropping() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTopCropping", 43, parameters);
        return retVal[0];
    }

    public void setTopCropping(int pTopCropping) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pTopCropping), retVal};
        vtblInvoke("setTopCropping", 44, parameters);
    }

    public int getBottomCropping() throws IOException, AutomationException
    {
        int[] retVal = new int[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBottomCropping", 45, parameters);
        return retVal[0];
    }

    public void setBottomCropping(int pBottomCropping) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Integer(pBottomCropping), retVal};
        vtblInvoke("setBottomCropping", 46, parameters);
    }

    /**
     * Scaling values are doubles preset to 0, at slots 47 to 50. The X pair comes before the Y
     * pair.
     */
    public double getXScaling() throws IOException, AutomationException
    {
        double[] retVal = new double[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getXScaling", 47, parameters);
        return retVal[0];
    }

    /**
     * Boxed as a Double. The descriptor lists Double.TYPE as the Java argument type for this
     * member.
     */
    public void setXScaling(double pXScaling) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Double(pXScaling), retVal};
        vtblInvoke("setXScaling", 48, parameters);
    }

    public double getYScaling() throws IOException, AutomationException
    {
        double[] retVal = new double[] {0};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getYScaling", 49, parameters);
        return retVal[0];
    }

    public void setYScaling(double pYScaling) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {new Double(pYScaling), retVal};
        vtblInvoke("setYScaling", 50, parameters);
    }

    /**
     * The out slot is an untyped Object because the descriptor gives this result an interface id
     * and no Java proxy class, unlike getParent. The caller receives whatever object the call
     * stores.
     */
    public Object getFormattedPicture() throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getFormattedPicture", 51, parameters);
        return retVal[0];
    }

    /**
     * The picture object goes in as it is, at slot 52. This class offers no other setter for the
     * formatted picture.
     */
    public void setFormattedPictureByRef(Object ppPicture) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {ppPicture, retVal};
        vtblInvoke("setFormattedPictureByRef", 52, parameters);
    }

    /**
     * Write-only in this class: slot 53 has no matching getter, so the gap in the
     * getter-then-setter pairing is expected.
     */
    public void setOleLocation(java.lang.String pLocation) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {pLocation, retVal};
        vtblInvoke("setOleLocation", 53, parameters);
    }

    /**
     * The only getter that also takes an input. formulaType is placed before the String out slot,
     * matching its descriptor, where the input Param precedes the result Param.
     */
    public java.lang.String getConditionFormula(Object formulaType) throws IOException, AutomationException
    {
        String[] retVal = new String[] {null};
        Object[] parameters = new Object[] {formulaType, retVal};
        vtblInvoke("getConditionFormula", 54, parameters);
        return retVal[0];
    }

    /**
     * Three parameters in descriptor order: formulaType, the new formula text, then the spare
     * slot. The formula text is not checked on the Java side.
     */
    public void setConditionFormula(Object formulaType, java.lang.String pVal) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {formulaType, pVal, retVal};
        vtblInvoke("setConditionFormula", 55, parameters);
    }

    /**
     * Read-only: slot 56 has no setter, and the next slot starts the css-class pair.
     */
    public java.lang.String getLinkSource() throws IOException, AutomationException
    {
        String[] retVal = new String[] {null};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLinkSource", 56, parameters);
        return retVal[0];
    }

    public java.lang.String getCssClass() throws IOException, AutomationException
    {
        String[] retVal = new String[] {null};
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getCssClass", 57, parameters);
        return retVal[0];
    }

    /**
     * Last member, at slot 58, which is 7 + 51 for the 52nd descriptor. A new member would follow
     * at slot 59 and need its descriptor appended at the end of the static list.
     */
    public void setCssClass(java.lang.String ppCssClass) throws IOException, AutomationException
    {
        Object[] retVal = new Object[] {null};
        Object[] parameters = new Object[] {ppCssClass, retVal};
        vtblInvoke("setCssClass", 58, parameters);
    }

}
