/*
 * Wraps a COM object behind the IOlapGridObject interface so Java callers can read and set its
 * name, position, size, border line styles, colours, suppression, page-break flags and condition
 * formulas. The static block registers a description of each member with J-Integra under the
 * interface's IID before any instance is used. Each typed method then forwards to
 * Dispatch.vtblInvoke with a fixed slot number and an argument array whose last element is a
 * holder. The by-name methods instead look up a dispatch id at run time from a member name. Class
 * references are cached in static fields and filled lazily through loadClass.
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
 * The class declares no instance fields of its own, so the object it talks to is whatever the
 * Dispatch superclass was bound to by the constructor used.
 */
public class IOlapGridObjectProxy
extends Dispatch
implements IOlapGridObject,Serializable
{
    /**
     * Assigned once in the static block to the IOlapGridObject interface class; because it is
     * final, that block is the only place it can be set.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;
    /**
     * Cached Class references stay null until the first ternary that needs one calls loadClass;
     * later uses reuse the cached value, which matters for stringClass and objectClass since
     * several member entries read each of them.
     */
    static Class iOlapGridObjectClass;
    static Class iOlapGridObjectProxyClass;
    static Class stringClass;
    static Class iSectionProxyClass;
    static Class objectClass;

    static {
        // Runs before targetClass and the interface description are built, so J-Integra setup is
        // done before this class registers anything.
        JIntegraInit.init();
        targetClass = (iOlapGridObjectClass == null) ? (iOlapGridObjectClass = loadClass("coldfusion.crystal10.IOlapGridObject")) : iOlapGridObjectClass;
        // Registers the member table under this IID and this proxy class. The entries must stay in
        // the same order as the slot numbers passed to vtblInvoke: the 7 given here matches
        // getName's slot, and each later entry is one higher, so setConditionFormula, the 32nd
        // entry, uses 38. Inserting or removing an entry without renumbering the methods would
        // send calls to the wrong member. getWidth and getHeight have no set entries, so those two
        // properties can only be read through this proxy.
        InterfaceDesc.add("af37685f-6120-4e28-96dd-63fd2dc27b7a",(iOlapGridObjectProxyClass == null) ? (iOlapGridObjectProxyClass = loadClass("coldfusion.crystal10.IOlapGridObjectProxy")) : iOlapGridObjectProxyClass,null,7,new MemberDesc[] {
        new MemberDesc("getName",new Class[] {},new Param[] {new Param("ppName",8,20,8,null,null)}),
        new MemberDesc("setName",new Class[] {(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass},new Param[] {new Param("ppName",8,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getKind",new Class[] {},new Param[] {new Param("pObjectKind",3,20,0,"af376761-6120-4e28-96dd-63fd2dc27b7a",null)}),
        new MemberDesc("getLeft",new Class[] {},new Param[] {new Param("pLeft",3,20,8,null,null)}),
        new MemberDesc("setLeft",new Class[] {Integer.TYPE},new Param[] {new Param("pLeft",3,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getTop",new Class[] {},new Param[] {new Param("pTop",3,20,8,null,null)}),
        new MemberDesc("setTop",new Class[] {Integer.TYPE},new Param[] {new Param("pTop",3,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getWidth",new Class[] {},new Param[] {new Param("pWidth",3,20,8,null,null)}),
        new MemberDesc("getHeight",new Class[] {},new Param[] {new Param("pHeight",3,20,8,null,null)}),
        new MemberDesc("getLeftLineStyle",new Class[] {},new Param[] {new Param("pLeftLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null)}),
        new MemberDesc("setLeftLineStyle",new Class[] {Integer.TYPE},new Param[] {new Param("pLeftLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getRightLineStyle",new Class[] {},new Param[] {new Param("pRightLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null)}),
        new MemberDesc("setRightLineStyle",new Class[] {Integer.TYPE},new Param[] {new Param("pRightLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getTopLineStyle",new Class[] {},new Param[] {new Param("pTopLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null)}),
        new MemberDesc("setTopLineStyle",new Class[] {Integer.TYPE},new Param[] {new Param("pTopLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getBottomLineStyle",new Class[] {},new Param[] {new Param("pBottomLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null)}),
        new MemberDesc("setBottomLineStyle",new Class[] {Integer.TYPE},new Param[] {new Param("pBottomLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null),new Param("",24,0,8,null,null)}),
        new MemberDesc("isHasDropShadow",new Class[] {},new Param[] {new Param("pBool",11,20,8,null,null)}),
        new MemberDesc("setHasDropShadow",new Class[] {Boolean.TYPE},new Param[] {new Param("pBool",11,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getBackColor",new Class[] {},new Param[] {new Param("pBackColor",19,20,8,null,null)}),
        new MemberDesc("setBackColor",new Class[] {Integer.TYPE},new Param[] {new Param("pBackColor",19,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getBorderColor",new Class[] {},new Param[] {new Param("pBorderColor",19,20,8,null,null)}),
        new MemberDesc("setBorderColor",new Class[] {Integer.TYPE},new Param[] {new Param("pBorderColor",19,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getParent",new Class[] {},new Param[] {new Param("ppParent",29,20,4,"af376806-6120-4e28-96dd-63fd2dc27b7a",(iSectionProxyClass == null) ? (iSectionProxyClass = loadClass("coldfusion.crystal10.ISectionProxy")) : iSectionProxyClass)}),
        new MemberDesc("isSuppress",new Class[] {},new Param[] {new Param("pBool",11,20,8,null,null)}),
        new MemberDesc("setSuppress",new Class[] {Boolean.TYPE},new Param[] {new Param("pBool",11,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("isCloseAtPageBreak",new Class[] {},new Param[] {new Param("pBool",11,20,8,null,null)}),
        new MemberDesc("setCloseAtPageBreak",new Class[] {Boolean.TYPE},new Param[] {new Param("pBool",11,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("isKeepTogether",new Class[] {},new Param[] {new Param("pBool",11,20,8,null,null)}),
        new MemberDesc("setKeepTogether",new Class[] {Boolean.TYPE},new Param[] {new Param("pBool",11,2,8,null,null),new Param("",24,0,8,null,null)}),
        new MemberDesc("getConditionFormula",new Class[] {(objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass},new Param[] {new Param("formulaType",12,2,8,null,null),new Param("pVal",8,20,8,null,null)}),
        new MemberDesc("setConditionFormula",new Class[] {(objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass,(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass},new Param[] {new Param("formulaType",12,2,8,null,null),new Param("pVal",8,2,8,null,null),new Param("",24,0,8,null,null)}),
      });

    }

    /**
     * Returns a fixed string rather than asking the library at run time.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }
    /**
     * Creates the COM object named by CLSID on the given host, using authInfo for access, and
     * binds it through this interface's IID; an unresolvable host surfaces as
     * UnknownHostException, other transport problems as IOException.
     */
    public IOlapGridObjectProxy(String CLSID,String host,AuthInfo authInfo)
    throws UnknownHostException, IOException { super(CLSID,"af37685f-6120-4e28-96dd-63fd2dc27b7a",host,authInfo); }
    /**
     * Does nothing beyond the implicit superclass call, so this constructor binds no object by
     * itself.
     */
    public IOlapGridObjectProxy()
    {}

    /**
     * Wraps an existing object reference, binding it through this interface's IID.
     */
    public IOlapGridObjectProxy(Object target) throws IOException { super(target,"af37685f-6120-4e28-96dd-63fd2dc27b7a"); }
    /**
     * The protected constructors let a subclass supply a different IID while reusing this class's
     * methods.
     */
    protected IOlapGridObjectProxy(Object target, String iid) throws IOException { super(target, iid); }
    protected IOlapGridObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException { super(CLSID, iid, host, authInfo); }
    /**
     * Attaches theListener to events of the interface named by iidStr; removeListener takes the
     * same iidStr and listener to detach it.
     */
    public  void addListener(String iidStr, Object theListener, Object theSource)
    throws IOException { super.addListener(iidStr, theListener, theSource); }
    public  void removeListener(String iidStr, Object theListener)
    throws IOException { super.removeListener(iidStr, theListener); }
    /**
     * Reads a property by name: the dispatch id is looked up on every call, and the flag 2L,
     * instead of the 1L that invokeMethodByName uses, marks the call as a property read. An
     * unknown name surfaces as NoSuchFieldException from the lookup.
     */
    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[1];
        // A null rhs is replaced by a fixed marker Variant rather than wrapped; any other value is
        // wrapped under the name rhs.
        parameters[0] = (rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs",12,rhs));
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    public Object invokeMethodByName(String name, Object[] ps)
    throws NoSuchMethodException, IOException, AutomationException {
        // A null ps throws NullPointerException here; an empty array sends a call with no
        // arguments.
        Variant[] parameters = new Variant[ps.length];
        for (int i = 0; i < ps.length; i++)
            parameters[i] = (ps[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i,12,ps[i]));
        try {
            // 1L marks this as a method call rather than a property read.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, parameters).getVARIANT();  }
        catch (NoSuchFieldException nsfe) {
            // An unknown name reaches this point as NoSuchFieldException from the lookup and is
            // rethrown as NoSuchMethodException with only the name in its message; the original
            // exception is not attached as the cause.
            throw new NoSuchMethodException("There is no method called "+name);  }
    }

    /**
     * Reads the name through slot 7. The one-element array is the out slot: vtblInvoke writes the
     * result into retVal[0], which this method then returns, and the same holder pattern serves
     * every getter below.
     */
    public String getName()
      throws IOException, AutomationException 
    {
        String[] retVal=new String[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getName",7,pObjects);
        return retVal[0];
    }
    /**
     * Sends ppName through slot 8. The trailing retVal array lines up with the extra last
     * parameter that the member table declares for every setter, so the argument count matches the
     * descriptor; all setters below follow this shape.
     */
    public void setName(String ppName)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            ppName,retVal};
        ((Dispatch)this).vtblInvoke("setName",8,pObjects);
    }
    /**
     * The kind comes back as a plain int; the member table links it to a separate enumeration type
     * id, but no conversion to a Java type happens here.
     */
    public int getKind()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getKind",9,pObjects);
        return retVal[0];
    }
    public int getLeft()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getLeft",10,pObjects);
        return retVal[0];
    }
    /**
     * The int is boxed into an Integer because the argument array holds Objects; every int and
     * boolean setter boxes its value the same way.
     */
    public void setLeft(int pLeft)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pLeft),retVal};
        ((Dispatch)this).vtblInvoke("setLeft",11,pObjects);
    }
    public int getTop()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getTop",12,pObjects);
        return retVal[0];
    }
    public void setTop(int pTop)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pTop),retVal};
        ((Dispatch)this).vtblInvoke("setTop",13,pObjects);
    }
    public int getWidth()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getWidth",14,pObjects);
        return retVal[0];
    }
    public int getHeight()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getHeight",15,pObjects);
        return retVal[0];
    }
    /**
     * Like getKind, the line style travels as a raw int; the four line-style pairs (left, right,
     * top, bottom) use consecutive slots 16 to 23, getter before setter.
     */
    public int getLeftLineStyle()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getLeftLineStyle",16,pObjects);
        return retVal[0];
    }
    public void setLeftLineStyle(int pLeftLineStyle)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pLeftLineStyle),retVal};
        ((Dispatch)this).vtblInvoke("setLeftLineStyle",17,pObjects);
    }
    public int getRightLineStyle()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getRightLineStyle",18,pObjects);
        return retVal[0];
    }
    public void setRightLineStyle(int pRightLineStyle)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pRightLineStyle),retVal};
        ((Dispatch)this).vtblInvoke("setRightLineStyle",19,pObjects);
    }
    public int getTopLineStyle()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getTopLineStyle",20,pObjects);
        return retVal[0];
    }
    public void setTopLineStyle(int pTopLineStyle)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pTopLineStyle),retVal};
        ((Dispatch)this).vtblInvoke("setTopLineStyle",21,pObjects);
    }
    public int getBottomLineStyle()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getBottomLineStyle",22,pObjects);
        return retVal[0];
    }
    public void setBottomLineStyle(int pBottomLineStyle)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pBottomLineStyle),retVal};
        ((Dispatch)this).vtblInvoke("setBottomLineStyle",23,pObjects);
    }
    public boolean isHasDropShadow()
      throws IOException, AutomationException 
    {
        boolean[] retVal=new boolean[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("isHasDropShadow",24,pObjects);
        return retVal[0];
    }
    public void setHasDropShadow(boolean pBool)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Boolean(pBool),retVal};
        ((Dispatch)this).vtblInvoke("setHasDropShadow",25,pObjects);
    }
    public int getBackColor()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getBackColor",26,pObjects);
        return retVal[0];
    }
    public void setBackColor(int pBackColor)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pBackColor),retVal};
        ((Dispatch)this).vtblInvoke("setBackColor",27,pObjects);
    }
    public int getBorderColor()
      throws IOException, AutomationException 
    {
        int[] retVal=new int[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getBorderColor",28,pObjects);
        return retVal[0];
    }
    public void setBorderColor(int pBorderColor)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Integer(pBorderColor),retVal};
        ((Dispatch)this).vtblInvoke("setBorderColor",29,pObjects);
    }
    /**
     * Returns the enclosing section; the member table names ISectionProxy for this out parameter,
     * while the holder array is typed as the ISection interface.
     */
    public ISection getParent()
      throws IOException, AutomationException 
    {
        ISection[] retVal=new ISection[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("getParent",30,pObjects);
        return retVal[0];
    }
    public boolean isSuppress()
      throws IOException, AutomationException 
    {
        boolean[] retVal=new boolean[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("isSuppress",31,pObjects);
        return retVal[0];
    }
    public void setSuppress(boolean pBool)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Boolean(pBool),retVal};
        ((Dispatch)this).vtblInvoke("setSuppress",32,pObjects);
    }
    public boolean isCloseAtPageBreak()
      throws IOException, AutomationException 
    {
        boolean[] retVal=new boolean[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("isCloseAtPageBreak",33,pObjects);
        return retVal[0];
    }
    public void setCloseAtPageBreak(boolean pBool)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Boolean(pBool),retVal};
        ((Dispatch)this).vtblInvoke("setCloseAtPageBreak",34,pObjects);
    }
    public boolean isKeepTogether()
      throws IOException, AutomationException 
    {
        boolean[] retVal=new boolean[1];
        Object[] pObjects=new Object[] {
            retVal};
        ((Dispatch)this).vtblInvoke("isKeepTogether",35,pObjects);
        return retVal[0];
    }
    public void setKeepTogether(boolean pBool)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            new Boolean(pBool),retVal};
        ((Dispatch)this).vtblInvoke("setKeepTogether",36,pObjects);
    }
    /**
     * formulaType is passed through as an untyped Object, exactly as received, ahead of the
     * holder.
     */
    public String getConditionFormula(Object formulaType)
      throws IOException, AutomationException 
    {
        String[] retVal=new String[1];
        Object[] pObjects=new Object[] {
            formulaType,retVal};
        ((Dispatch)this).vtblInvoke("getConditionFormula",37,pObjects);
        return retVal[0];
    }
    /**
     * The order formulaType, pVal, then holder must match the three parameters in this member's
     * table entry.
     */
    public void setConditionFormula(Object formulaType,String pVal)
      throws IOException, AutomationException 
    {
        Object[] retVal=new Object[1];
        Object[] pObjects=new Object[] {
            formulaType,pVal,retVal};
        ((Dispatch)this).vtblInvoke("setConditionFormula",38,pObjects);
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so a missing
     * class aborts static initialization without needing a checked-exception handler around each
     * ternary.
     */
    static Class loadClass(String className) {
        try { return Class.forName(className);  }
        catch (ClassNotFoundException e) {   
          throw new NoClassDefFoundError(e.getMessage());  }
    }
}
