/*
 * Lets Java code read and change the properties of one COM automation interface through
 * J-Integra's Dispatch base class. The properties cover name, position, size, line styles,
 * colours, suppression, cropping, scaling, picture, formulas, CSS class and hyperlink settings.
 * The static block first registers a table of member descriptors with InterfaceDesc under the
 * interface identifier. Each typed accessor then calls vtblInvoke with its method name, a
 * hard-coded slot number and an Object array that carries inputs and one-element out-arrays. The
 * name-based helpers take a different path: they resolve a dispatch id with getDispatchIdOfName,
 * wrap arguments as Variants and call invoke. The slot numbers follow the descriptor order,
 * starting at the 7 passed to InterfaceDesc.add, and the code keeps the two aligned.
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
 * Every typed accessor below has one of two shapes. A getter passes a single one-element array
 * that receives the result. A setter passes its boxed value followed by a one-element array
 * holding null, which nothing reads afterwards. getConditionFormula is the exception, passing its
 * input ahead of its out-array, and setConditionFormula passes two inputs before the unread array.
 */
public class ICROleObjectProxy extends Dispatch implements ICROleObject,Serializable
			 {

    /**
     * Assigned once in the static block to the ICROleObject interface class, reusing
     * iCROleObjectClass if that cache is already filled; being final it cannot be reassigned
     * later.
     */
    public static final Class targetClass;
	
    static final int xxDummy = 0;
    
    /**
     * Lazily filled class caches. Each use in the static block calls classForName only while the
     * field is still null. So the many String and Object lookups in later descriptors reuse the
     * first loaded Class instead of resolving it again.
     */
    static Class iCROleObjectClass;
    static Class iCROleObjectProxyClass;
    static Class stringClass;
    static Class iSectionProxyClass;
    static Class objectClass;


    static {
        // Called first in the static block, ahead of every class lookup and ahead of the
        // InterfaceDesc.add registration below.
        JIntegraInit.init();
        
        // If the interface class cannot be found, classForName throws NoClassDefFoundError.
        // Because it is an Error, Java rethrows it from the static initializer as-is and marks
        // this class erroneous. Later uses of the proxy then fail rather than seeing a null
        // targetClass.
        targetClass = iCROleObjectClass == null ? iCROleObjectClass = classForName("coldfusion.crystal10.ICROleObject") : iCROleObjectClass;
        // Registers the member table under this interface's identifier. Each MemberDesc pairs a
        // Java method name and its Java parameter classes with Param entries. The entries appear
        // in the same order as the vtblInvoke slot numbers below, from getName at 7 (the number
        // passed here) to setHyperlinkText at 62. Getters list one Param; setters list the value
        // Param plus a trailing unnamed Param, matching the lengths of the arrays the accessors
        // pass. Only getParent's entry names a proxy class, ISectionProxy, for its result.
        InterfaceDesc.add("af376826-6120-4e28-96dd-63fd2dc27b7a", iCROleObjectProxyClass == null ? iCROleObjectProxyClass = classForName("coldfusion.crystal10.ICROleObjectProxy") : iCROleObjectProxyClass, null, 7, new MemberDesc[]{
       new MemberDesc("getName",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("ppName", 8, 20, 8, null, null),}),
       new MemberDesc("setName",
                       new Class[]{
                       stringClass == null ? stringClass = classForName("java.lang.String") : stringClass},
                       new Param[] {
                       new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getKind",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null),}),
       new MemberDesc("getLeft",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pLeft", 3, 20, 8, null, null),}),
       new MemberDesc("setLeft",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pLeft", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getTop",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pTop", 3, 20, 8, null, null),}),
       new MemberDesc("setTop",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pTop", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getWidth",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pWidth", 3, 20, 8, null, null),}),
       new MemberDesc("setWidth",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pWidth", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getHeight",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pHeight", 3, 20, 8, null, null),}),
       new MemberDesc("setHeight",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pHeight", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getLeftLineStyle",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),}),
       new MemberDesc("setLeftLineStyle",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getRightLineStyle",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),}),
       new MemberDesc("setRightLineStyle",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getTopLineStyle",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),}),
       new MemberDesc("setTopLineStyle",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getBottomLineStyle",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),}),
       new MemberDesc("setBottomLineStyle",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("isHasDropShadow",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBool", 11, 20, 8, null, null),}),
       new MemberDesc("setHasDropShadow",
                       new Class[]{
                       Boolean.TYPE},
                       new Param[] {
                       new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getBackColor",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBackColor", 19, 20, 8, null, null),}),
       new MemberDesc("setBackColor",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pBackColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getBorderColor",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBorderColor", 19, 20, 8, null, null),}),
       new MemberDesc("setBorderColor",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pBorderColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getParent",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", iSectionProxyClass == null ? iSectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy") : iSectionProxyClass),}),
       new MemberDesc("isSuppress",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBool", 11, 20, 8, null, null),}),
       new MemberDesc("setSuppress",
                       new Class[]{
                       Boolean.TYPE},
                       new Param[] {
                       new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("isCloseAtPageBreak",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBool", 11, 20, 8, null, null),}),
       new MemberDesc("setCloseAtPageBreak",
                       new Class[]{
                       Boolean.TYPE},
                       new Param[] {
                       new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("isKeepTogether",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBool", 11, 20, 8, null, null),}),
       new MemberDesc("setKeepTogether",
                       new Class[]{
                       Boolean.TYPE},
                       new Param[] {
                       new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getLeftCropping",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pLeftCropping", 3, 20, 8, null, null),}),
       new MemberDesc("setLeftCropping",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pLeftCropping", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getRightCropping",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pRightCropping", 3, 20, 8, null, null),}),
       new MemberDesc("setRightCropping",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pRightCropping", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getTopCropping",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pTopCropping", 3, 20, 8, null, null),}),
       new MemberDesc("setTopCropping",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pTopCropping", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getBottomCropping",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pBottomCropping", 3, 20, 8, null, null),}),
       new MemberDesc("setBottomCropping",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pBottomCropping", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getXScaling",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pXScaling", 5, 20, 8, null, null),}),
       new MemberDesc("setXScaling",
                       new Class[]{
                       Double.TYPE},
                       new Param[] {
                       new Param("pXScaling", 5, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getYScaling",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pYScaling", 5, 20, 8, null, null),}),
       new MemberDesc("setYScaling",
                       new Class[]{
                       Double.TYPE},
                       new Param[] {
                       new Param("pYScaling", 5, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getFormattedPicture",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("ppPicture", 9, 20, 4, "7bf80981-bf32-101a-8bbb-00aa00300cab", null),}),
       new MemberDesc("setFormattedPictureByRef",
                       new Class[]{
                       objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass},
                       new Param[] {
                       new Param("ppPicture", 9, 2, 4, "7bf80981-bf32-101a-8bbb-00aa00300cab", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("setOleLocation",
                       new Class[]{
                       stringClass == null ? stringClass = classForName("java.lang.String") : stringClass},
                       new Param[] {
                       new Param("pLocation", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getConditionFormula",
                       new Class[]{
                       objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass},
                       new Param[] {
                       new Param("formulaType", 12, 2, 8, null, null),
					   new Param("pVal", 8, 20, 8, null, null),}),
       new MemberDesc("setConditionFormula",
                       new Class[]{
                       objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass},
                       new Param[] {
                       new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getLinkSource",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pLinkSource", 8, 20, 8, null, null),}),
       new MemberDesc("getCssClass",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("ppCssClass", 8, 20, 8, null, null),}),
       new MemberDesc("setCssClass",
                       new Class[]{
                       stringClass == null ? stringClass = classForName("java.lang.String") : stringClass},
                       new Param[] {
                       new Param("ppCssClass", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getHyperlinkType",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pType", 3, 20, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null),}),
       new MemberDesc("setHyperlinkType",
                       new Class[]{
                       Integer.TYPE},
                       new Param[] {
                       new Param("pType", 3, 2, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null), new Param("", 24, 0, 8, null, null),}),
       new MemberDesc("getHyperlinkText",
                       new Class[]{
                       },
                       new Param[] {
                       new Param("pText", 8, 20, 8, null, null),}),
       new MemberDesc("setHyperlinkText",
                       new Class[]{
                       stringClass == null ? stringClass = classForName("java.lang.String") : stringClass},
                       new Param[] {
                       new Param("pText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null),}),
    		});
    }
    
    
    /**
     * Overrides the base-class hook with a constant string; no method in this class calls it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    
    /**
     * Connects by class identifier and host, always asking for the interface identifier registered
     * in the static block, so the typed accessors match the registered member table. Unresolvable
     * hosts and I/O problems are declared as UnknownHostException and IOException.
     */
    public ICROleObjectProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(CLSID, "af376826-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    
    /**
     * Leaves all setup to the no-argument Dispatch constructor; unlike the other public
     * constructors it passes no interface identifier.
     */
    public ICROleObjectProxy()
    {
        super();
    }

    
    /**
     * Wraps an existing object reference, fixing the interface identifier to the same string the
     * static block registered.
     */
    public ICROleObjectProxy(Object obj) throws IOException
    {
        super(obj, "af376826-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected form that lets a subclass supply its own interface identifier instead of this
     * interface's string.
     */
    protected ICROleObjectProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    /**
     * Protected form of the class-identifier constructor, again letting a subclass choose the
     * interface identifier.
     */
    protected ICROleObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo)
        throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    
    /**
     * Forwards unchanged to Dispatch; the proxy keeps no listener state of its own.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
        throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    
    /**
     * Forwards unchanged to Dispatch; nothing here checks that the listener was added earlier.
     */
    public void removeListener(String iidStr, Object theListener)
        throws IOException
    {
        super.removeListener(iidStr, theListener);
    }
	

	
    /**
     * Reads any property by name without a typed accessor. The dispatch id is looked up again on
     * every call, then invoke runs with the property-get flag and no arguments. The Variant result
     * is unwrapped with getVARIANT before returning. Unlike in invokeMethodByName, the declared
     * NoSuchFieldException is not caught or translated here.
     */
    public Object getPropertyByName(String name)
        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
    {
        Variant result;
        // Zero-length array, so a plain property get sends no arguments.
        Variant[] parameters = new Variant[0];
        // 2 = property get
        result = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
        
        return result.getVARIANT();
    }
    
    /**
     * Same lookup and property-get call as the one-argument form, but sends one argument named
     * rhs.
     */
    public Object getPropertyByName(String name,Object rhs)
        throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
    {
        Variant result;
        // A null rhs is not wrapped as a Java value. It is replaced by a Variant built from two
        // fixed codes, while any other value is wrapped with code 12. invokeMethodByName applies
        // the same substitution to each null parameter.
        Variant[] parameters = new Variant[]{rhs == null ?
		new Variant("rhs", 10 ,2147614724L) : new Variant("rhs", 12 , rhs)};
        result = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
        
        return result.getVARIANT();
    }
    /**
     * Calls any method by name. Each argument becomes a Variant, the dispatch id is looked up by
     * name, and invoke runs with the method-call flag. The result is unwrapped with getVARIANT,
     * the same way as the property helpers.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
        throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
    {
        Variant result;
        // Sized from parameters. A null array therefore throws NullPointerException here, before
        // any lookup or call. An empty array sends no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        
        // Arguments are named by position. For parameters ("a", null) the Variants are p0 wrapping
        // "a" and p1 built from the fixed null codes, the same ones getPropertyByName uses for a
        // null rhs.
        for(int i = 0; i < parameters.length; ++i)
            variantParameters[i] = parameters[i] == null ?
			 new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
        
        // The name lookup and the invoke share one try block, so a NoSuchFieldException from
        // either one is translated below.
        try {
            // 1 = method call
            result = super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters);
        } catch (NoSuchFieldException nsfe) {
            // Only the name survives. For example, name "Refresh" gives the message "There is no
            // method called Refresh", and the original exception is not attached as the cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
        
        return result.getVARIANT();
    }

    
    /**
     * Typical getter: the parameter array holds one out-array, and vtblInvoke gets the method name
     * and slot 7, getName's position in the registered table. The method returns element 0, so if
     * the call leaves that element untouched the initial null comes back.
     */
    public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getName", 7, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Typical setter: the value goes first and a one-element null array second, mirroring the
     * value Param and the unnamed trailing Param in the descriptor. The array is never read after
     * the call, which is why the method returns nothing. Uses slot 8.
     */
    public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { ppName, zz_retVal };
        vtblInvoke("setName", 8, zz_parameters);
    }

    
    /**
     * Slot 9, with no setter. The int array starts at 0, so 0 is returned if the call leaves it
     * unchanged. Its descriptor attaches an identifier string to the Param instead of a proxy
     * class, while Java still sees a plain int.
     */
    public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getKind", 9, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 10. For position and size, each getter is directly followed by its setter at the next
     * slot, for example getLeft at 10 and setLeft at 11.
     */
    public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getLeft", 10, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * The int is boxed into an Integer because the parameter array holds Objects. The descriptor
     * still lists Integer.TYPE, describing the primitive Java signature.
     */
    public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pLeft), zz_retVal };
        vtblInvoke("setLeft", 11, zz_parameters);
    }

    
    /**
     * Slot 12. Slot numbers are written into each method rather than looked up. Reordering the
     * MemberDesc entries without renumbering these calls would therefore pair names and slots
     * differently.
     */
    public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getTop", 12, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 13, one above getTop. The trailing null array is allocated fresh on each call, so
     * concurrent calls never share it.
     */
    public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pTop), zz_retVal };
        vtblInvoke("setTop", 13, zz_parameters);
    }

    
    /**
     * Slot 14; width and height make the same int round trip as left and top.
     */
    public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getWidth", 14, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 15. The value is sent unchecked, with no range test here, so zero or negative widths
     * reach vtblInvoke as given.
     */
    public void setWidth(int pWidth) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pWidth), zz_retVal };
        vtblInvoke("setWidth", 15, zz_parameters);
    }

    
    /**
     * Slot 16; returns 0 when the out-array is left unchanged.
     */
    public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getHeight", 16, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 17, closing the position and size group that began at getLeft.
     */
    public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pHeight), zz_retVal };
        vtblInvoke("setHeight", 17, zz_parameters);
    }

    
    /**
     * The four line-style accessors, slots 18 to 25, share one identifier string in their Param
     * descriptors. The Java side still reads and writes a plain int.
     */
    public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getLeftLineStyle", 18, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 19. Any int is boxed and sent, with no check in Java against the identifier attached to
     * the descriptor.
     */
    public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pLeftLineStyle), zz_retVal };
        vtblInvoke("setLeftLineStyle", 19, zz_parameters);
    }

    
    /**
     * Slot 20; same shape as getLeftLineStyle.
     */
    public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getRightLineStyle", 20, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 21.
     */
    public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pRightLineStyle), zz_retVal };
        vtblInvoke("setRightLineStyle", 21, zz_parameters);
    }

    
    /**
     * Slot 22.
     */
    public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getTopLineStyle", 22, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 23.
     */
    public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pTopLineStyle), zz_retVal };
        vtblInvoke("setTopLineStyle", 23, zz_parameters);
    }

    
    /**
     * Slot 24.
     */
    public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getBottomLineStyle", 24, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 25, the last of the line-style group.
     */
    public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pBottomLineStyle), zz_retVal };
        vtblInvoke("setBottomLineStyle", 25, zz_parameters);
    }

    
    /**
     * Slot 26. Boolean getters start from false, so false is returned if the call leaves the array
     * untouched.
     */
    public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("isHasDropShadow", 26, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 27. The value is boxed as Boolean, and the descriptor lists Boolean.TYPE for the Java
     * signature.
     */
    public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setHasDropShadow", 27, zz_parameters);
    }

    
    /**
     * Slot 28. The colour descriptors use a different Param type code from the coordinate ones,
     * yet the Java side still receives a plain int.
     */
    public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getBackColor", 28, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 29. The int colour is passed unchanged; no packing or clamping happens in Java.
     */
    public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pBackColor), zz_retVal };
        vtblInvoke("setBackColor", 29, zz_parameters);
    }

    
    /**
     * Slot 30; same shape as getBackColor.
     */
    public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getBorderColor", 30, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 31.
     */
    public void setBorderColor(int pBorderColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pBorderColor), zz_retVal };
        vtblInvoke("setBorderColor", 31, zz_parameters);
    }

    
    /**
     * Slot 32, with no setter. The out-array is typed ISection, and the descriptor for this slot
     * names ISectionProxy as the result class, the only entry in the table that supplies one.
     */
    public coldfusion.crystal10.ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Starts at null, which is what the caller gets if the call leaves the slot empty.
        coldfusion.crystal10.ISection[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getParent", 32, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 33; the three boolean flag pairs run from 33 to 38, each getter then its setter.
     */
    public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("isSuppress", 33, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 34.
     */
    public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setSuppress", 34, zz_parameters);
    }

    
    /**
     * Slot 35.
     */
    public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("isCloseAtPageBreak", 35, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 36.
     */
    public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setCloseAtPageBreak", 36, zz_parameters);
    }

    
    /**
     * Slot 37.
     */
    public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean[] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("isKeepTogether", 37, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 38.
     */
    public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setKeepTogether", 38, zz_parameters);
    }

    
    /**
     * The cropping accessors, slots 39 to 46, run left, right, top, bottom, each getter followed
     * by its setter.
     */
    public int getLeftCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getLeftCropping", 39, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 40.
     */
    public void setLeftCropping(int pLeftCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pLeftCropping), zz_retVal };
        vtblInvoke("setLeftCropping", 40, zz_parameters);
    }

    
    /**
     * Slot 41.
     */
    public int getRightCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getRightCropping", 41, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 42.
     */
    public void setRightCropping(int pRightCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
		Object[] zz_parameters = { new java.lang.Integer(pRightCropping), zz_retVal };
        vtblInvoke("setRightCropping", 42, zz_parameters);
    }

    
    /**
     * Slot 43.
     */
    public int getTopCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getTopCropping", 43, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 44.
     */
    public void setTopCropping(int pTopCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pTopCropping), zz_retVal };
        vtblInvoke("setTopCropping", 44, zz_parameters);
    }

    
    /**
     * Slot 45.
     */
    public int getBottomCropping() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getBottomCropping", 45, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 46, closing the cropping group.
     */
    public void setBottomCropping(int pBottomCropping) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pBottomCropping), zz_retVal };
        vtblInvoke("setBottomCropping", 46, zz_parameters);
    }

    
    /**
     * Slot 47. Scaling is carried as a double: the out-array starts at 0.0, and the setter boxes a
     * Double and declares Double.TYPE.
     */
    public double getXScaling() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        double[] zz_retVal = { 0.0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getXScaling", 47, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 48.
     */
    public void setXScaling(double pXScaling) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Double(pXScaling), zz_retVal };
        vtblInvoke("setXScaling", 48, zz_parameters);
    }

    
    /**
     * Slot 49; same shape as getXScaling.
     */
    public double getYScaling() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        double[] zz_retVal = { 0.0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getYScaling", 49, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 50.
     */
    public void setYScaling(double pYScaling) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Double(pYScaling), zz_retVal };
        vtblInvoke("setYScaling", 50, zz_parameters);
    }

    
    /**
     * Slot 51. Returns an untyped Object; the descriptor attaches an identifier string but no
     * proxy class, so the caller must inspect or cast the result.
     */
    public java.lang.Object getFormattedPicture() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getFormattedPicture", 51, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 52. The argument goes into the array as given, without boxing or wrapping, and a null
     * is passed through as null.
     */
    public void setFormattedPictureByRef(java.lang.Object ppPicture) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { ppPicture, zz_retVal };
        vtblInvoke("setFormattedPictureByRef", 52, zz_parameters);
    }

    
    /**
     * Slot 53. Write-only: neither the table nor this class has a matching getter.
     */
    public void setOleLocation(java.lang.String pLocation) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { pLocation, zz_retVal };
        vtblInvoke("setOleLocation", 53, zz_parameters);
    }

    
    /**
     * Slot 54, the only getter that takes an input. formulaType goes first, unwrapped, and the
     * out-array second, matching the descriptor's order of formulaType then pVal. Its Java class
     * is listed as Object, so any value is accepted here.
     */
    public java.lang.String getConditionFormula(Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String[] zz_retVal = { null };
        // Order matters: swapping these two elements would misalign them with the two Params
        // registered for this slot.
        Object[] zz_parameters = {formulaType, zz_retVal };
        
        vtblInvoke("getConditionFormula", 54, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 55. It has three array elements: formulaType, the formula text and the unread null
     * array, lining up with the three Params in its descriptor.
     */
    public void setConditionFormula(Object formulaType ,java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { formulaType, pVal, zz_retVal };
        vtblInvoke("setConditionFormula", 55, zz_parameters);
    }

    
    /**
     * Slot 56, read-only. The table has no setter for it, so the next slot, 57, belongs to
     * getCssClass.
     */
    public java.lang.String getLinkSource() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getLinkSource", 56, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 57; returns null if the call leaves the String slot unset.
     */
    public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getCssClass", 57, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 58.
     */
    public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { ppCssClass, zz_retVal };
        vtblInvoke("setCssClass", 58, zz_parameters);
    }

    
    /**
     * Slot 59. Like the line styles, its Param carries an identifier string, a different one, and
     * the value crosses as a plain int.
     */
    public int getHyperlinkType() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int[] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getHyperlinkType", 59, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 60.
     */
    public void setHyperlinkType(int pType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pType), zz_retVal };
        vtblInvoke("setHyperlinkType", 60, zz_parameters);
    }

    
    /**
     * Slot 61; returns null if the call leaves the String slot unset.
     */
    public java.lang.String getHyperlinkText() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        
        vtblInvoke("getHyperlinkText", 61, zz_parameters);
         
        return zz_retVal[0];
    }

    
    /**
     * Slot 62, the highest slot used, matching the last MemberDesc entry in the static block.
     */
    public void setHyperlinkText(java.lang.String pText) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { pText, zz_retVal };
        vtblInvoke("setHyperlinkText", 62, zz_parameters);
    }
						  
    
    
    
    /**
     * Used only by the static block's class caches. Static initializers cannot throw checked
     * exceptions, so this turns ClassNotFoundException into the unchecked NoClassDefFoundError.
     * That lets it be called inside field initializers and array expressions.
     */
    static Class classForName(String paramString)
    {
        try
        {
            return Class.forName(paramString);

        }
        catch(ClassNotFoundException e)
        {
            // Keeps only the message text, normally the missing class name, and does not chain the
            // original exception.
            throw new NoClassDefFoundError(e.getMessage());

        }
        
    }
}
