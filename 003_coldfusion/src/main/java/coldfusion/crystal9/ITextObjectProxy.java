/*
 * Gives Java callers a typed proxy for a COM text object. Each ITextObject method is sent through
 * the JIntegra Dispatch base class to a fixed vtable slot of the object it wraps. The static
 * initializer calls JIntegraInit.init and then builds a table of 64 member descriptors, giving
 * each one's name, Java argument classes and parameter codes. It registers that table under the
 * interface IID with InterfaceDesc.add, once, when the class loads and before any instance exists.
 * Typed getters pass a one-element array that vtblInvoke writes the result into, and void methods
 * append one spare slot after their arguments. Three by-name helpers take a separate path, looking
 * up a dispatch id on every call.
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
 * No instance fields are declared here, so each instance's connection lives in the Dispatch base.
 * In this file the static fields below are assigned only inside the static initializer.
 */
public class ITextObjectProxy extends Dispatch    implements ITextObject, Serializable {
    /**
     * Set exactly once in the static initializer to the Class object for ITextObject. If that
     * class cannot be loaded, classForName throws NoClassDefFoundError and initialization of this
     * proxy class fails.
     */
    public static final Class targetClass;
    
    static final int xxDummy=0;
    
    // Cached class references.
    static Class iTextObjectClass;
    /**
     * Each cache starts null and is filled by the x == null ? (x = classForName(...)) : x idiom.
     * In this file that idiom runs only in the static initializer, so the first use does the
     * lookup. Later descriptors, such as the repeated String and Object argument types, reuse the
     * stored reference.
     */
    static Class iTextObjectProxyClass;
    static Class stringClass;
    static Class sectionProxyClass;
    static Class objectClass;
    static Class fieldElementsProxyClass;
    
    /**
     * Empty constructor.
     */
    public ITextObjectProxy() {}
    
    /**
     * Constructor that takes an Object.
     */
    public ITextObjectProxy(Object obj) throws IOException {
        // Binds the proxy to an existing object under this interface's IID. The same literal is
        // written out again in the static initializer and in the public remote constructor, so
        // change all three copies together.
        super(obj, "af37680c-6120-4e28-96dd-63fd2dc27b7a");
    }
    
    /**
     * Constructor for subclasses.
     */
    protected ITextObjectProxy(Object obj, String iid) throws IOException {
        // Lets a subclass bind an existing object under its own interface id instead of the one
        // fixed in the public constructor.
        super(obj,iid);
    }
    
    /**
     * Remote instantiation for subclasses.
     */
    protected ITextObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo)
        throws IOException {
        // Creates the object on the given host through the base class, passing the CLSID,
        // interface id and credentials unchanged. The public three-argument constructor makes the
        // same call with this interface's IID fixed.
        super(CLSID, iid, host, authInfo);
    }
    
    
    static {
        
        // Runs before every classForName lookup and before InterfaceDesc.add, so whatever it sets
        // up comes first. Keep it as the first statement of the initializer.
        JIntegraInit.init();
        
        // Fully qualified name of the implemented interface, in the form Class.forName expects,
        // package included.
        String className = "coldfusion.crystal9.ITextObject";
        
        // On first load iTextObjectClass is still null, so this branch always calls classForName.
        // The result is stored in both the cache and the final targetClass.
        targetClass = iTextObjectClass == null
            ? (iTextObjectClass = classForName(className))
            : iTextObjectClass;
        
        // Establish information for this interface.
        
        String IID = "af37680c-6120-4e28-96dd-63fd2dc27b7a";
        String proxyClassName = "coldfusion.crystal9.ITextObjectProxy";
        // Passed as the parent id to InterfaceDesc.add. With null, only the 64 entries built in
        // this initializer are supplied for the IID.
        String parentIID = null;
        // Looks up this very class by name. The class is being initialized by the current thread,
        // so Class.forName returns it at once without running this initializer a second time.
        Class proxyClass = iTextObjectProxyClass == null
            ? (iTextObjectProxyClass = classForName(proxyClassName))
            : iTextObjectProxyClass;
        // Sized exactly for the 64 descriptors below, one per typed ITextObject method. Adding a
        // member without growing the array makes the 65th store throw
        // ArrayIndexOutOfBoundsException, which aborts class initialization.
        MemberDesc[] members = new MemberDesc[64];
        // Incremented after each store, so entry k, counting from 0, lands in members[k]. Entries
        // follow the vtblInvoke slot order, entry k pairing with slot 7 + k, from getName at slot
        // 7 to setCssClass at slot 70.
        int memberIndex = 0;
        // Getter shape: an empty Class[] because the Java method takes no argument, plus one Param
        // for the returned value. Getter Params carry 20 as their third constructor argument where
        // setter Params carry 2. The name string is the same one getName passes to vtblInvoke.
        members[memberIndex++] = new MemberDesc("getName",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppName", 8, 20, 8,
                                                                       null, null)
                                                });
        // Setter shape: the Class[] lists the Java argument type, here String, looked up and
        // cached in stringClass on this first use. The Params describe that argument and end with
        // an unnamed entry built from 24, 0 and 8. That trailing entry pairs with the extra retVal
        // array setName appends to its vtblInvoke arguments.
        members[memberIndex++] = new MemberDesc("setName",
                                                new Class[] {
                                                    (stringClass == null
                                                     ? (stringClass = classForName("java.lang.String"))
                                                     : stringClass)
                                                },
                                                new Param[] {new Param("ppName", 8, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Unlike plain integers, this Param passes 0 as its fourth argument and an identifier
        // string where others pass null. The same pattern marks the line-style, alignment,
        // line-spacing-type and rotation members, while the Java side still sees a plain int.
        members[memberIndex++] = new MemberDesc("getKind",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pObjectKind", 3, 20, 0,
                                                                       "af376761-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // Entry 3, slot 10. The four position and size pairs that follow (left, top, width,
        // height) share the plain-integer shape: 3, 20, 8 for getters and 3, 2, 8 for setters.
        // Their setters take Integer.TYPE as the argument class.
        members[memberIndex++] = new MemberDesc("getLeft",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pLeft", 3, 20, 8,
                                                                       null, null)
                                                });
        // Entry 4, slot 11. Integer.TYPE matches the primitive int parameter of setLeft, which
        // boxes its value before the call.
        members[memberIndex++] = new MemberDesc("setLeft",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pLeft", 3, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 5, slot 12, with the same plain-integer shape as getLeft.
        members[memberIndex++] = new MemberDesc("getTop",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pTop", 3, 20, 8,
                                                                       null, null)
                                                });
        // Entry 6, slot 13. Like setLeft, it has one Integer argument followed by the trailing
        // unnamed entry.
        members[memberIndex++] = new MemberDesc("setTop",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pTop", 3, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 7, slot 14, first half of the width pair.
        members[memberIndex++] = new MemberDesc("getWidth",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pWidth", 3, 20, 8,
                                                                       null, null)
                                                });
        // Entry 8, slot 15. The Params list the value first and the trailing unnamed entry last,
        // the same order in which setWidth builds its argument array.
        members[memberIndex++] = new MemberDesc("setWidth",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pWidth", 3, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 9, slot 16, first half of the height pair.
        members[memberIndex++] = new MemberDesc("getHeight",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pHeight", 3, 20, 8,
                                                                       null, null)
                                                });
        // Entry 10, slot 17, closing the four position and size pairs.
        members[memberIndex++] = new MemberDesc("setHeight",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pHeight", 3, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entries 11 to 18 cover the border line styles of the left, right, top and bottom sides,
        // getter then setter for each, on slots 18 to 25. All eight Params carry the same
        // identifier string.
        members[memberIndex++] = new MemberDesc("getLeftLineStyle",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pLeftLineStyle", 3, 20, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // Setter counterpart on slot 19. The Java argument class is Integer.TYPE, while the Param
        // keeps the getter's identifier string and its 0 fourth argument.
        members[memberIndex++] = new MemberDesc("setLeftLineStyle",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pLeftLineStyle", 3, 2, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 13, slot 20. It is identical to the left-side getter apart from its name.
        members[memberIndex++] = new MemberDesc("getRightLineStyle",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pRightLineStyle", 3, 20, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // Entry 14, slot 21, setter of the right side.
        members[memberIndex++] = new MemberDesc("setRightLineStyle",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pRightLineStyle", 3, 2, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 15, slot 22, getter of the top side.
        members[memberIndex++] = new MemberDesc("getTopLineStyle",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pTopLineStyle", 3, 20, 0,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // Entry 16, slot 23, setter of the top side.
        members[memberIndex++] = new MemberDesc("setTopLineStyle",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pTopLineStyle", 3, 2, 0,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 17, slot 24, getter of the bottom side.
        members[memberIndex++] = new MemberDesc("getBottomLineStyle",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBottomLineStyle", 3, 20, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // Entry 18, slot 25, the last of the line-style entries.
        members[memberIndex++] = new MemberDesc("setBottomLineStyle",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pBottomLineStyle", 3, 2, 0
                                                                       ,
                                                                       "af376762-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Boolean members use 11 in their Params and Boolean.TYPE as the setter class; this pair
        // sits on slots 26 and 27. The getter's name begins with is, and that exact string is what
        // isHasDropShadow passes to vtblInvoke.
        members[memberIndex++] = new MemberDesc("isHasDropShadow",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        // Entry 20, slot 27; the Boolean.TYPE here matches the boolean parameter of
        // setHasDropShadow.
        members[memberIndex++] = new MemberDesc("setHasDropShadow",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Color members (back, border and text) use 19 where the position members use 3, yet the
        // Java methods still take and return int. This pair is on slots 28 and 29.
        members[memberIndex++] = new MemberDesc("getBackColor",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBackColor", 19, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setBackColor",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pBackColor", 19, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 30 and 31, with the same shape as the back color pair.
        members[memberIndex++] = new MemberDesc("getBorderColor",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBorderColor", 19, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setBorderColor",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pBorderColor", 19, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Object-returning entries fill the last Param argument with a Java class. Here that is 29
        // with 4, an identifier string, and ISectionProxy, loaded through sectionProxyClass. No
        // setter follows, so isSuppress takes slot 33 right after this one at 32.
        members[memberIndex++] = new MemberDesc("getParent",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppParent", 29, 20, 4,
                                                                       "af376806-6120-4e28-96dd-63fd2dc27b7a"
                                                                       ,
                                                                       (sectionProxyClass == null
                                                                        ? (sectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy"))
                                                                        : sectionProxyClass))
                                                });
        // Slots 33 and 34, suppress flag pair with the boolean shape.
        members[memberIndex++] = new MemberDesc("isSuppress",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setSuppress",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 35 and 36, boolean shape.
        members[memberIndex++] = new MemberDesc("isCloseAtPageBreak",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setCloseAtPageBreak",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 37 and 38, boolean shape.
        members[memberIndex++] = new MemberDesc("isKeepTogether",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setKeepTogether",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 39 and 40, the third color pair: 19 in the Params, int in Java.
        members[memberIndex++] = new MemberDesc("getTextColor",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pTextColor", 19, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setTextColor",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pTextColor", 19, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Uses 9 with 4 and an identifier string but passes null for the Java class. The Java
        // method returns a plain Object.
        members[memberIndex++] = new MemberDesc("getFont",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppFont", 9, 20, 4,
                                                                       "bef6e003-a874-101a-8bba-00aa00300cab"
                                                                       , null)
                                                });
        // The font setter is named setFontByRef and takes java.lang.Object, which is loaded into
        // objectClass here for the first time. Its Param repeats the getter's 9, 4 and identifier,
        // with 2 instead of 20.
        members[memberIndex++] = new MemberDesc("setFontByRef",
                                                new Class[] {
                                                    (objectClass == null
                                                     ? (objectClass = classForName("java.lang.Object"))
                                                     : objectClass)
                                                },
                                                new Param[] {new Param("ppFont", 9, 2, 4,
                                                                       "bef6e003-a874-101a-8bba-00aa00300cab"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slot 43. getText has no setter beside it: setText is registered later as entry 46, slot
        // 52, after the can-grow pair. From here on, slot order does not follow property pairs.
        members[memberIndex++] = new MemberDesc("getText",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppText", 8, 20, 8,
                                                                       null, null)
                                                });
        // Slots 44 and 45. Alignment uses the identifier-string shape like getKind.
        members[memberIndex++] = new MemberDesc("getHorAlignment",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pHorAlignment", 3, 20, 0
                                                                       ,
                                                                       "af376766-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        members[memberIndex++] = new MemberDesc("setHorAlignment",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pHorAlignment", 3, 2, 0, 
                                                                       "af376766-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 46 and 47, boolean shape.
        members[memberIndex++] = new MemberDesc("isSuppressIfDuplicated",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setSuppressIfDuplicated",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // The only short-valued pair: code 2 in the Params and Short.TYPE for the setter, on slots
        // 48 and 49. The Java methods use short, not int.
        members[memberIndex++] = new MemberDesc("getMaxNumberOfLines",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pMaxNumberOfLines", 2, 20
                                                                       ,
                                                                       8, null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setMaxNumberOfLines",
                                                new Class[] {
                                                    Short.TYPE
                                                },
                                                new Param[] {new Param("pMaxNumberOfLines", 2, 2, 
                                                                       8, null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 50 and 51, boolean shape.
        members[memberIndex++] = new MemberDesc("isCanGrow",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pBool", 11, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setCanGrow",
                                                new Class[] {
                                                    Boolean.TYPE
                                                },
                                                new Param[] {new Param("pBool", 11, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Entry 46, slot 52. It reuses the stringClass cached by the setName entry, so no second
        // lookup happens.
        members[memberIndex++] = new MemberDesc("setText",
                                                new Class[] {
                                                    (stringClass == null
                                                     ? (stringClass = classForName("java.lang.String"))
                                                     : stringClass)
                                                },
                                                new Param[] {new Param("pText", 8, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 53 and 54, plain-integer shape.
        members[memberIndex++] = new MemberDesc("getCharacterSpacing",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pCharacterSpacing", 3, 20
                                                                       ,
                                                                       8, null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setCharacterSpacing",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pCharacterSpacing", 3, 2, 
                                                                       8, null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // The only double-valued entry: code 5 and a Java double, on slot 55. Line spacing has no
        // one-argument setter; it is written together with its type by setLineSpacing at slot 57.
        members[memberIndex++] = new MemberDesc("getLineSpacing",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pLineSpacing", 5, 20, 8,
                                                                       null, null)
                                                });
        // Slot 56, identifier-string shape like the other enumerated values.
        members[memberIndex++] = new MemberDesc("getLineSpacingType",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pLineSpacingType", 3, 20, 
                                                                       0, "af3767b2-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        // A two-argument function. The Class[] lists Double.TYPE then Integer.TYPE in the order
        // setLineSpacing takes them, the Params describe both in that order, and the unnamed
        // trailing entry still comes last.
        members[memberIndex++] = new MemberDesc("setLineSpacing",
                                                new Class[] {
                                                    Double.TYPE, 
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("lineSpacing", 5, 2, 8, 
                                                                       null, null), 
                                                    new Param("lineSpacingType", 3, 2, 0, 
                                                              "af3767b2-6120-4e28-96dd-63fd2dc27b7a"
                                                              , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Slots 58 and 59. The rotation angle carries its own identifier string, different from
        // the others.
        members[memberIndex++] = new MemberDesc("getTextRotationAngle",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pRotationAngle", 3, 20, 0,
                                                                       "af3767b3-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null)
                                                });
        members[memberIndex++] = new MemberDesc("setTextRotationAngle",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pRotationAngle", 3, 2, 0, 
                                                                       "af3767b3-6120-4e28-96dd-63fd2dc27b7a"
                                                                       , null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // The indent members (first line, left, right) use the plain-integer shape on slots 60 to
        // 65.
        members[memberIndex++] = new MemberDesc("getFirstLineIndent",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pFirstLineIndent", 3, 20, 
                                                                       8, null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setFirstLineIndent",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pFirstLineIndent", 3, 2, 
                                                                       8, null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        members[memberIndex++] = new MemberDesc("getLeftIndent",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pLeftIndent", 3, 20, 8, 
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setLeftIndent",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pLeftIndent", 3, 2, 8, 
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        members[memberIndex++] = new MemberDesc("getRightIndent",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("pRightIndent", 3, 20, 8, 
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setRightIndent",
                                                new Class[] {
                                                    Integer.TYPE
                                                },
                                                new Param[] {new Param("pRightIndent", 3, 2, 8, 
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // A function that takes an argument and returns a value. The Class[] lists Object for
        // formulaType, whose Param uses 12 with 2, and the String result is a second Param with
        // 20. No unnamed trailing entry is added, and getConditionFormula passes exactly two array
        // elements to match.
        members[memberIndex++] = new MemberDesc("getConditionFormula",
                                                new Class[] {
                                                    (objectClass == null
                                                     ? (objectClass = classForName("java.lang.Object"))
                                                     : objectClass)
                                                },
                                                new Param[] {new Param("formulaType", 12, 2, 8,
                                                                       null, null), 
                                                    new Param("pVal", 8, 20, 8, null, null)
                                                });
        // Slot 67. The Class[] is Object then String, and the Params are formulaType, pVal and the
        // unnamed trailing entry, matching the three-element array setConditionFormula builds.
        members[memberIndex++] = new MemberDesc("setConditionFormula",
                                                new Class[] {
                                                    (objectClass == null
                                                     ? (objectClass = classForName("java.lang.Object"))
                                                     : objectClass), 
                                                    (stringClass == null
                                                     ? (stringClass = classForName("java.lang.String"))
                                                     : stringClass)
                                                },
                                                new Param[] {new Param("formulaType", 12, 2, 8,
                                                                       null, null), 
                                                    new Param("pVal", 8, 2, 8, null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        // Second entry that names a Java class for its result, slot 68: 29 with 4, an identifier
        // string, and IFieldElementsProxy, cached in fieldElementsProxyClass.
        members[memberIndex++] = new MemberDesc("getFieldElements",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppFieldElements", 29, 20, 
                                                                       4, "af37680b-6120-4e28-96dd-63fd2dc27b7a"
                                                                       ,
                                                                       (fieldElementsProxyClass == null
                                                                        ? (fieldElementsProxyClass = classForName("coldfusion.crystal9.IFieldElementsProxy"))
                                                                        : fieldElementsProxyClass))
                                                });
        // Final pair, slots 69 and 70. The String argument class of setCssClass comes from the
        // stringClass cache.
        members[memberIndex++] = new MemberDesc("getCssClass",
                                                new Class[] {
                                                },
                                                new Param[] {new Param("ppCssClass", 8, 20, 8,
                                                                       null, null)
                                                });
        members[memberIndex++] = new MemberDesc("setCssClass",
                                                new Class[] {
                                                    (stringClass == null
                                                     ? (stringClass = classForName("java.lang.String"))
                                                     : stringClass)
                                                },
                                                new Param[] {new Param("ppCssClass", 8, 2, 8,
                                                                       null, null), 
                                                    new Param("", 24, 0, 8, null, null)
                                                });
        
        // Registers the filled table and this proxy class under the IID. The 7 passed here equals
        // getName's vtblInvoke slot, the slot of entry 0. Keep it in step with the slot numbers in
        // the methods below if the table order changes.
        InterfaceDesc.add(IID, proxyClass, parentIID, 7, members);
    }
    
    /**
     * Get the version of JIntegra this class is designed for.
     */
    protected String getJintegraVersion() {
        // Returns a fixed string and reads no state; nothing in this file calls it.
        return "2.2";
    }
    
    /**
     * Allow remote instantiation.
     */
    public ITextObjectProxy(String CLSID, String host, AuthInfo authInfo) 
        throws UnknownHostException, IOException {
        // Public remote constructor. It is identical to the protected four-argument one except
        // that the interface id is fixed to this proxy's IID. UnknownHostException, declared
        // separately, is a subclass of IOException.
        super(CLSID, "af37680c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    
    /**
     * Add a listener for a typesafe listener interface.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
        throws IOException {
        // Adds nothing to the base call; all three arguments go through unchanged.
        super.addListener(iidStr, theListener, theSource);
    }
    
    /**
     * Remove a listener from a typesafe listener interface.
     */
    public void removeListener(String iidStr, Object theListener)
        throws IOException {
        // Delegates to Dispatch in the same way as addListener, with both arguments unchanged.
        super.removeListener(iidStr, theListener);
    }
    /**
     * Get a property (convenience method).
     */
    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException {
        // No arguments are sent. The name is turned into a dispatch id on every call, with no
        // cache here. Any NoSuchFieldException reaches the caller unchanged, unlike
        // invokeMethodByName, which converts it.
        Variant[] parameters = new Variant[0];
        // 2L is the invoke kind shared by both getPropertyByName overloads, while
        // invokeMethodByName passes 1L. getVARIANT unwraps the returned Variant to a plain Java
        // object.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Get a property (convenience method).
     */
    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException {
        // Wraps rhs as a single Variant named rhs. A non-null value goes in with 12, and null is
        // replaced by a Variant built from 10 and a fixed code instead of being sent as null. The
        // call still uses the same invoke kind as the no-argument overload.
        Variant[] parameters =
        new Variant[] {
            (rhs == null
             ? new Variant("rhs", 10, 2147614724L)
             : new Variant("rhs", 12, rhs))};
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Invoke a dispatch method by name (convenience method).
     */
    public Object invokeMethodByName(String name, Object[] parameters)
        throws NoSuchMethodException, IOException, AutomationException {
        // Allocates one Variant per caller argument. A null parameters array therefore fails here
        // with NullPointerException before any remote call, and an empty array sends no arguments.
        Variant[] variantParameters =
            new Variant[parameters.length];
        // Names run p0, p1 and so on. Null elements get the same 10-based placeholder that
        // getPropertyByName uses, and others are wrapped with 12. Example: {null, "x"} becomes p0
        // as the placeholder and p1 wrapping "x".
        for (int i = 0; i < parameters.length; i++)
            variantParameters[i] =
                (parameters[i] == null
                 ? new Variant("p" + i, 10, 2147614724L)
                 : new Variant("p" + i, 12, parameters[i]));
        
        // Same lookup-and-invoke sequence as the property helpers, but with kind 1L and the
        // converted argument array.
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (java.lang.NoSuchFieldException nsfe) {
            // The lookup path reports unknown names as NoSuchFieldException, while this method
            // declares NoSuchMethodException, so the error is translated. For a name Foo the
            // message reads There is no method called Foo. The original exception is not attached
            // as a cause.
            throw new NoSuchMethodException("There is no method called "+name);
            
        }
        
    }
    
    /**
     * Implementation of propget for property "getName".
     */
    public String getName()
        throws IOException, AutomationException {
        // The one-element array is where slot 7 writes its result; it starts as null, so null
        // comes back if the call leaves it unset. IOException and AutomationException from
        // vtblInvoke propagate unchanged.
        String[] retVal = new String[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getName", 7, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setName".
     */
    public void setName(String ppName)
        throws IOException, AutomationException {
        // Two-element argument list: the name, placed in the array unchanged even when null, then
        // a spare Object slot that pairs with the descriptor's unnamed trailing entry. Nothing
        // reads that slot after the call.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {ppName, retVal};
        vtblInvoke("setName", 8, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getKind".
     */
    public int getKind()
        throws IOException, AutomationException {
        // The int slot starts at 0, so 0 is returned if slot 9 writes nothing. The value comes
        // back as the raw int for the identifier-typed kind; no mapping is done here.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getKind", 9, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propget for property "getLeft".
     */
    public int getLeft()
        throws IOException, AutomationException {
        // Same pattern on slot 10. The int is returned as written, with no unit conversion or
        // range check on this side.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeft", 10, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setLeft".
     */
    public void setLeft(int pLeft)
        throws IOException, AutomationException {
        // The int is boxed with new Integer because the argument list is Object[]. The trailing
        // retVal array is the spare slot that every void call here appends. Slot 11 directly
        // follows getLeft's 10.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pLeft), retVal};
        vtblInvoke("setLeft", 11, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getTop".
     */
    public int getTop()
        throws IOException, AutomationException {
        // Reads slot 12 into an int slot that starts at 0; its writer, setTop, is on slot 13.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTop", 12, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setTop".
     */
    public void setTop(int pTop)
        throws IOException, AutomationException {
        // Boxes pTop and sends it on slot 13. Nothing on this side bounds the value, so negative
        // or very large ints reach the call as given.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pTop), retVal};
        vtblInvoke("setTop", 13, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getWidth".
     */
    public int getWidth()
        throws IOException, AutomationException {
        // Slot 14. A result of 0 cannot be told apart from a slot left unwritten, since 0 is also
        // the starting value.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getWidth", 14, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setWidth".
     */
    public void setWidth(int pWidth)
        throws IOException, AutomationException {
        // Slot 15. The argument array order, value then spare slot, follows the Params of the
        // setWidth descriptor.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pWidth), retVal};
        vtblInvoke("setWidth", 15, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getHeight".
     */
    public int getHeight()
        throws IOException, AutomationException {
        // Slot 16. Like the other size getters, it returns the int unchanged.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getHeight", 16, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setHeight".
     */
    public void setHeight(int pHeight)
        throws IOException, AutomationException {
        // Slot 17, the last of the position and size setters; it boxes pHeight the same way.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pHeight), retVal};
        vtblInvoke("setHeight", 17, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getLeftLineStyle".
     */
    public int getLeftLineStyle()
        throws IOException, AutomationException {
        // Slot 18. The int holds a value of the type named by the shared line-style identifier and
        // is returned without translation.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeftLineStyle", 18, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setLeftLineStyle".
     */
    public void setLeftLineStyle(int pLeftLineStyle)
        throws IOException, AutomationException {
        // Slot 19. The Java side accepts any int, so nothing here limits the argument to
        // line-style values.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pLeftLineStyle), retVal};
        vtblInvoke("setLeftLineStyle", 19, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getRightLineStyle".
     */
    public int getRightLineStyle()
        throws IOException, AutomationException {
        // Slot 20, same one-element array pattern as the left side.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getRightLineStyle", 20, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setRightLineStyle".
     */
    public void setRightLineStyle(int pRightLineStyle)
        throws IOException, AutomationException {
        // Slot 21; it boxes the style and appends the spare slot.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pRightLineStyle), retVal};
        vtblInvoke("setRightLineStyle", 21, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getTopLineStyle".
     */
    public int getTopLineStyle()
        throws IOException, AutomationException {
        // Slot 22. Each side's style is read on its own slot; no call here reads all four at once.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTopLineStyle", 22, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setTopLineStyle".
     */
    public void setTopLineStyle(int pTopLineStyle)
        throws IOException, AutomationException {
        // Slot 23. Only the top side's value is sent, so the other three sides are not part of
        // this call.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pTopLineStyle), retVal};
        vtblInvoke("setTopLineStyle", 23, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getBottomLineStyle".
     */
    public int getBottomLineStyle()
        throws IOException, AutomationException {
        // Slot 24, the bottom side's getter, which starts at 0 like the others.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBottomLineStyle", 24, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setBottomLineStyle".
     */
    public void setBottomLineStyle(int pBottomLineStyle)
        throws IOException, AutomationException {
        // Slot 25, the last of the line-style setters.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pBottomLineStyle), retVal};
        vtblInvoke("setBottomLineStyle", 25, parameters);
        
    }
    
    /**
     * Implementation of propget for property "isHasDropShadow".
     */
    public boolean isHasDropShadow()
        throws IOException, AutomationException {
        // The boolean slot starts at false, so an unwritten slot also yields false; slot 26.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isHasDropShadow", 26, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setHasDropShadow".
     */
    public void setHasDropShadow(boolean pBool)
        throws IOException, AutomationException {
        // Boxes the flag with new Boolean, creating a fresh wrapper on each call; slot 27.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setHasDropShadow", 27, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getBackColor".
     */
    public int getBackColor()
        throws IOException, AutomationException {
        // Slot 28. The color comes back as a single int and is handed to the caller as is.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBackColor", 28, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setBackColor".
     */
    public void setBackColor(int pBackColor)
        throws IOException, AutomationException {
        // Slot 29. It boxes the int color and appends the spare slot.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pBackColor), retVal};
        vtblInvoke("setBackColor", 29, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getBorderColor".
     */
    public int getBorderColor()
        throws IOException, AutomationException {
        // Slot 30, same pattern as getBackColor.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getBorderColor", 30, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setBorderColor".
     */
    public void setBorderColor(int pBorderColor)
        throws IOException, AutomationException {
        // Slot 31, same pattern as setBackColor.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pBorderColor), retVal};
        vtblInvoke("setBorderColor", 31, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getParent".
     */
    public ISection getParent()
        throws IOException, AutomationException {
        // The array is typed as ISection, and the descriptor names ISectionProxy as the result
        // class for slot 32. With no setter, the parent can only be read through this proxy. It
        // starts null, so null is returned if nothing is written.
        ISection[] retVal = new ISection[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getParent", 32, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propget for property "isSuppress".
     */
    public boolean isSuppress()
        throws IOException, AutomationException {
        // Slot 33, the boolean suppress flag starting at false.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isSuppress", 33, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setSuppress".
     */
    public void setSuppress(boolean pBool)
        throws IOException, AutomationException {
        // Slot 34; it boxes the flag with new Boolean.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setSuppress", 34, parameters);
        
    }
    
    /**
     * Implementation of propget for property "isCloseAtPageBreak".
     */
    public boolean isCloseAtPageBreak()
        throws IOException, AutomationException {
        // Slot 35, boolean read starting at false.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isCloseAtPageBreak", 35, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setCloseAtPageBreak".
     */
    public void setCloseAtPageBreak(boolean pBool)
        throws IOException, AutomationException {
        // Slot 36, boolean write paired with the read on 35.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setCloseAtPageBreak", 36, parameters);
        
    }
    
    /**
     * Implementation of propget for property "isKeepTogether".
     */
    public boolean isKeepTogether()
        throws IOException, AutomationException {
        // Slot 37, boolean read starting at false.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isKeepTogether", 37, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setKeepTogether".
     */
    public void setKeepTogether(boolean pBool)
        throws IOException, AutomationException {
        // Slot 38, boolean write paired with the read on 37.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setKeepTogether", 38, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getTextColor".
     */
    public int getTextColor()
        throws IOException, AutomationException {
        // Slot 39, the third int color getter.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTextColor", 39, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setTextColor".
     */
    public void setTextColor(int pTextColor)
        throws IOException, AutomationException {
        // Slot 40, the third int color setter.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pTextColor), retVal};
        vtblInvoke("setTextColor", 40, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getFont".
     */
    public Object getFont()
        throws IOException, AutomationException {
        // Returns an untyped Object from slot 41. The descriptor gives no Java class for it, so
        // callers cast the result themselves.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getFont", 41, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setFontByRef".
     */
    public void setFontByRef(Object ppFont)
        throws IOException, AutomationException {
        // Passes the caller's object as is, with no type check here, on slot 42; the matching
        // identifier comes from the descriptor.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {ppFont, retVal};
        vtblInvoke("setFontByRef", 42, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getText".
     */
    public String getText()
        throws IOException, AutomationException {
        // Slot 43. It reads the text as a String, null if the slot is left unset; its writer,
        // setText, is on slot 52.
        String[] retVal = new String[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getText", 43, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propget for property "getHorAlignment".
     */
    public int getHorAlignment()
        throws IOException, AutomationException {
        // Slot 44. It returns the alignment int without mapping it to any Java constant.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getHorAlignment", 44, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setHorAlignment".
     */
    public void setHorAlignment(int pHorAlignment)
        throws IOException, AutomationException {
        // Slot 45. Any int is accepted and boxed; no check against the alignment type happens
        // here.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pHorAlignment), retVal};
        vtblInvoke("setHorAlignment", 45, parameters);
        
    }
    
    /**
     * Implementation of propget for property "isSuppressIfDuplicated".
     */
    public boolean isSuppressIfDuplicated()
        throws IOException, AutomationException {
        // Slot 46, boolean read starting at false.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isSuppressIfDuplicated", 46, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setSuppressIfDuplicated".
     */
    public void setSuppressIfDuplicated(boolean pBool)
        throws IOException, AutomationException {
        // Slot 47, boolean write paired with the read on 46.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setSuppressIfDuplicated", 47, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getMaxNumberOfLines".
     */
    public short getMaxNumberOfLines()
        throws IOException, AutomationException {
        // The array is a short[] to match the short descriptor; slot 48.
        short[] retVal = new short[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getMaxNumberOfLines", 48, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setMaxNumberOfLines".
     */
    public void setMaxNumberOfLines(short pMaxNumberOfLines)
        throws IOException, AutomationException {
        // Boxes with new Short so the wrapper matches Short.TYPE in the descriptor; callers
        // holding an int need an explicit cast to call this.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Short(pMaxNumberOfLines), retVal};
        vtblInvoke("setMaxNumberOfLines", 49, parameters);
        
    }
    
    /**
     * Implementation of propget for property "isCanGrow".
     */
    public boolean isCanGrow()
        throws IOException, AutomationException {
        // Slot 50, boolean read starting at false.
        boolean[] retVal = new boolean[1];
        retVal[0] = false;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("isCanGrow", 50, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setCanGrow".
     */
    public void setCanGrow(boolean pBool)
        throws IOException, AutomationException {
        // Slot 51, boolean write paired with the read on 50.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Boolean(pBool), retVal};
        vtblInvoke("setCanGrow", 51, parameters);
        
    }
    
    /**
     * Implementation of propput for property "setText".
     */
    public void setText(String pText)
        throws IOException, AutomationException {
        // Slot 52. The String goes into the array unchanged, null included, followed by the spare
        // slot.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {pText, retVal};
        vtblInvoke("setText", 52, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getCharacterSpacing".
     */
    public int getCharacterSpacing()
        throws IOException, AutomationException {
        // Slot 53, plain int read starting at 0.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getCharacterSpacing", 53, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setCharacterSpacing".
     */
    public void setCharacterSpacing(int pCharacterSpacing)
        throws IOException, AutomationException {
        // Slot 54, plain int write paired with the read on 53.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pCharacterSpacing), retVal};
        vtblInvoke("setCharacterSpacing", 54, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getLineSpacing".
     */
    public double getLineSpacing()
        throws IOException, AutomationException {
        // The double slot starts at 0.0; slot 55. The spacing type is a separate read,
        // getLineSpacingType on 56.
        double[] retVal = new double[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLineSpacing", 55, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propget for property "getLineSpacingType".
     */
    public int getLineSpacingType()
        throws IOException, AutomationException {
        // Slot 56. It returns the spacing type as a raw int.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLineSpacingType", 56, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of func for function "setLineSpacing".
     */
    public void setLineSpacing(double lineSpacing, int lineSpacingType)
        throws IOException, AutomationException {
        // Writes spacing and type in one call on slot 57. Both are boxed, Double then Integer, in
        // the order of the descriptor's Params, with the spare slot last.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Double(lineSpacing), 
            new Integer(lineSpacingType), retVal};
        vtblInvoke("setLineSpacing", 57, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getTextRotationAngle".
     */
    public int getTextRotationAngle()
        throws IOException, AutomationException {
        // Slot 58. It returns the rotation value as a raw int of its identifier-typed kind.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getTextRotationAngle", 58, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setTextRotationAngle".
     */
    public void setTextRotationAngle(int pRotationAngle)
        throws IOException, AutomationException {
        // Slot 59; it boxes the angle with no range check on this side.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pRotationAngle), retVal};
        vtblInvoke("setTextRotationAngle", 59, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getFirstLineIndent".
     */
    public int getFirstLineIndent()
        throws IOException, AutomationException {
        // Slot 60, first-line indent read.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getFirstLineIndent", 60, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setFirstLineIndent".
     */
    public void setFirstLineIndent(int pFirstLineIndent)
        throws IOException, AutomationException {
        // Slot 61, first-line indent write.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pFirstLineIndent), retVal};
        vtblInvoke("setFirstLineIndent", 61, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getLeftIndent".
     */
    public int getLeftIndent()
        throws IOException, AutomationException {
        // Slot 62, left indent read.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getLeftIndent", 62, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setLeftIndent".
     */
    public void setLeftIndent(int pLeftIndent)
        throws IOException, AutomationException {
        // Slot 63, left indent write.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pLeftIndent), retVal};
        vtblInvoke("setLeftIndent", 63, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getRightIndent".
     */
    public int getRightIndent()
        throws IOException, AutomationException {
        // Slot 64, right indent read.
        int[] retVal = new int[1];
        retVal[0] = 0;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getRightIndent", 64, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setRightIndent".
     */
    public void setRightIndent(int pRightIndent)
        throws IOException, AutomationException {
        // Slot 65, right indent write.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {new Integer(pRightIndent), retVal};
        vtblInvoke("setRightIndent", 65, parameters);
        
    }
    
    /**
     * Implementation of func for function "getConditionFormula".
     */
    public String getConditionFormula(Object formulaType)
        throws IOException, AutomationException {
        // Two elements only: formulaType as given, then the String result slot. There is no spare
        // slot because this method returns a value. Slot 66; null is returned if the slot is left
        // unset.
        String[] retVal = new String[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {formulaType, retVal};
        vtblInvoke("getConditionFormula", 66, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of func for function "setConditionFormula".
     */
    public void setConditionFormula(Object formulaType, String pVal)
        throws IOException, AutomationException {
        // Three elements: formulaType, the formula text, then the spare slot, on slot 67.
        // formulaType is any Object and is passed without conversion.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {formulaType, pVal, retVal};
        vtblInvoke("setConditionFormula", 67, parameters);
        
    }
    
    /**
     * Implementation of propget for property "getFieldElements".
     */
    public IFieldElements getFieldElements()
        throws IOException, AutomationException {
        // Slot 68. The array is typed IFieldElements, and the descriptor names IFieldElementsProxy
        // as the result class.
        IFieldElements[] retVal = new IFieldElements[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getFieldElements", 68, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propget for property "getCssClass".
     */
    public String getCssClass()
        throws IOException, AutomationException {
        // Slot 69. It reads the String and returns null if the slot is left unset.
        String[] retVal = new String[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {retVal};
        vtblInvoke("getCssClass", 69, parameters);
        
        return retVal[0];
    }
    
    /**
     * Implementation of propput for property "setCssClass".
     */
    public void setCssClass(String ppCssClass)
        throws IOException, AutomationException {
        // Slot 70, the last slot registered; it passes the String unchanged plus the spare slot.
        Object[] retVal = new Object[1];
        retVal[0] = null;
        Object[] parameters = new Object[] {ppCssClass, retVal};
        vtblInvoke("setCssClass", 70, parameters);
        
    }
    
    /**
     * Convenience method for Class.forName().
     */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
        // static initializer can call it without a try block. Thrown from the initializer, that
        // Error propagates as is and leaves this proxy class unusable. Only the original message
        // is kept, not the cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
}
