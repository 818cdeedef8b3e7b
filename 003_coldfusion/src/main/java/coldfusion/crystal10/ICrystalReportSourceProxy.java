/*
 * Gives Java code a proxy for a COM report-source interface through the J-Integra Dispatch base
 * class. Callers build it either from a program id and server or from an existing COM object, and
 * both paths bind it to the same interface id that the static initializer registers together with
 * a member table. Late-bound access goes through getPropertyByName and invokeMethodByName, which
 * resolve a name to a dispatch id on every call and wrap the arguments as Variants. The eight
 * typed methods instead box their arguments into an Object array and call vtblInvoke with a fixed
 * slot number. That marshalling relies on the registered member order and parameter types.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * WrapperClass
 */
public class ICrystalReportSourceProxy extends Dispatch implements ICrystalReportSource, Serializable {
    /**
     * Class object of the interface this proxy implements; it is public and static, so it can be
     * read without an instance.
     */
    public static final Class targetClass = ICrystalReportSource.class;

    /**
     * Overrides the base hook with a fixed version string; nothing here reads the version from the
     * loaded library.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }


    /**
     * Constructs an ICrystalReportSourceProxy using progid, server, and authInfo.
     */
    public ICrystalReportSourceProxy(String progid, String server, AuthInfo authInfo) throws UnknownHostException, IOException {
        // Creates the COM object named by progid on the given server using authInfo and binds it
        // to the fixed interface id. The same id string also appears in the COM-object constructor
        // and in the static registration, so a change to one should be made to all three.
        super(progid, "3dcc8fb4-c434-11d1-a817-00a0c92784cd", server, authInfo);
    }

    /**
     * No-argument constructor that defers entirely to the Dispatch default constructor; unlike the
     * others, it passes neither a COM object nor an interface id.
     */
    public ICrystalReportSourceProxy() {
        super();
    }

    /**
     * Constructs an ICrystalReportSourceProxy using an existing COM object.
     */
    public ICrystalReportSourceProxy(Object comObject) throws IOException {
        // Wraps an already obtained COM object instead of creating one, using the same fixed
        // interface id as the progid constructor.
        super(comObject, "3dcc8fb4-c434-11d1-a817-00a0c92784cd");
    }


    /**
     * Constructs a proxy object using an existing COM object
     */
    protected ICrystalReportSourceProxy(Object comObject, String iid) throws IOException {
        // Protected form that lets a subclass wrap a COM object under an interface id other than
        // the one this class registers.
        super(comObject, iid);
    }

    /**
     * Protected form for subclasses that create by progid on a server but bind to their own
     * interface id.
     */
    protected ICrystalReportSourceProxy(String progid, String iid, String server, AuthInfo authInfo) throws IOException {
        super(progid, iid, server, authInfo);
    }

    /**
     * Public pass-through to the Dispatch listener registration that widens access without adding
     * logic; the arguments go on unchanged.
     */
    public void addListener(String iid, Object obj, Object i) throws IOException {
        super.addListener(iid, obj, i);
    }

    /**
     * Pass-through counterpart to addListener that hands the iid and listener argument straight to
     * the base class.
     */
    public void removeListener(String iid, Object i) throws IOException {
        super.removeListener(iid, i);
    }

    /**
     * Late-bound property read: the name is resolved to a dispatch id on every call, then invoked
     * with kind 2 and no arguments, and the result Variant is unwrapped with getVARIANT. It
     * declares NoSuchFieldException, which invokeMethodByName turns into NoSuchMethodException for
     * its own calls.
     */
    public Object getPropertyByName(String s) throws NoSuchFieldException, IOException, AutomationException {
        // Empty array, so the read is made with zero arguments.
        Variant[] zz_parameters = new Variant[0];
        Variant vtr = super.invoke(s, super.getDispatchIdOfName(s), 2L, zz_parameters);
        return vtr.getVARIANT();
    }

    public Object getPropertyByName(String s, Object property) throws NoSuchFieldException, IOException, AutomationException {
        // A non-null property is wrapped with type code 12 under the name rhs. A null one is
        // replaced by a Variant built from type code 10 and a fixed constant, so
        // getPropertyByName("X", null) still sends exactly one argument.
        Variant arg = property != null ? new Variant("rhs", 12, property) : new Variant("rhs", 10, 2147614724L);
        Variant[] zz_parameters = new Variant[] {arg};
        Variant vtr = super.invoke(s, super.getDispatchIdOfName(s), 2L, zz_parameters);
        return vtr.getVARIANT();
    }


    /**
     * Late-bound method call: each argument becomes a Variant named p0, p1, and so on in order,
     * and the call uses kind 1 rather than the kind 2 used for property reads. args must be
     * non-null because its length sizes the Variant array; an empty array makes a zero-argument
     * call.
     */
    public Object invokeMethodByName(String s, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] zz_args = new Variant[args.length];
        for (int i = 0; i < args.length; i++) {
            // Null entries get the same type-10 placeholder used by getPropertyByName, so
            // positions are kept. For args {"a", null}, the call sends p0 with type 12 and p1 with
            // type 10.
            zz_args[i] = args[i] != null ? new Variant("p" + i, 12, args[i]) : new Variant("p" + i, 10, 2147614724L);

        }
        Variant vtr = null;
        try {
            // Both the name lookup and the invoke sit inside the try, so a NoSuchFieldException
            // from either one is caught.
            vtr = super.invoke(s, super.getDispatchIdOfName(s), 1L, zz_args);
        } catch (NoSuchFieldException e) {
            // Rethrown as NoSuchMethodException whose message holds only the name; the caught
            // exception is not chained as its cause.
            throw new NoSuchMethodException("There is no method called " + s);
        }
        // vtr is set at this point, because any failure in the try has already left the method by
        // exception.
        return vtr.getVARIANT();
    }

    /**
     * Early-bound call through vtable slot 3. The arguments are boxed in the order of the Class
     * list registered for getPage in the static block, and short drillDownLevel becomes a Short to
     * match short.class.
     */
    public void getPage(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, short drillDownLevel) throws IOException, AutomationException {

        // One-element holder appended as the last argument, matching the unnamed final Param that
        // each member declares in the registration. The method is void and does not read the
        // holder afterwards.
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lPageNumber), new Short(drillDownLevel), zz_retVal
        };

        // The name string and slot number line up with the registration: slots run from 3 to 10 in
        // the same order as the MemberDesc entries.
        vtblInvoke( "getPage", 3, zz_parameters );
    }

    /**
     * Slot 4. vtMaxNodeCount is passed as the caller's Object without the null substitution that
     * invokeMethodByName applies, and its registered Param uses type code 12.
     */
    public void getTotaller(int lCookie, String bstrBranch, String bstrFormula, String bstrRootGroup, int lStartFrom, short nLevelsPastRoot, Object vtMaxNodeCount) throws IOException, AutomationException {

        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, bstrRootGroup, new Integer(lStartFrom), new Short(nLevelsPastRoot), vtMaxNodeCount, zz_retVal
        };

        vtblInvoke( "getTotaller", 4, zz_parameters );
    }


    /**
     * Slot 5. It takes the same leading cookie, branch and formula arguments as getPage, but no
     * page number.
     */
    public void getLastPageNumber(int lCookie, String bstrBranch, String bstrFormula, short drillDownLevel) throws IOException, AutomationException{
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, new Short(drillDownLevel), zz_retVal
        };

        vtblInvoke( "getLastPageNumber", 5, zz_parameters );
    }

    /**
     * Slot 6. bstrGroupPath sits before drillDownLevel, matching its registered position.
     */
    public void findGroup(int lCookie, String bstrBranch, String bstrFormula, String bstrGroupPath, short drillDownLevel) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, bstrGroupPath, new Short(drillDownLevel), zz_retVal
        };

        vtblInvoke( "findGroup", 6, zz_parameters );
    }


    /**
     * Slot 7, with the longest argument list: eight values plus the holder, nine Param entries in
     * all. nMode is the one Param registered with trailing fields that differ from the rest.
     */
    public void findText(int lCookie, String bstrBranch, String bstrFormula, int lFromPage, int lFromInstance, String bstrText, int nMode, short drillDownLevel) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lFromPage), new Integer(lFromInstance), bstrText, new Integer(nMode), new Short(drillDownLevel), zz_retVal
        };

        vtblInvoke( "findText", 7, zz_parameters );
    }

    /**
     * Slot 8. xOffset and yOffset are boxed as Integer between the page number and drillDownLevel.
     */
    public void drillGraph(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, int xOffset, int yOffset, short drillDownLevel) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lPageNumber), new Integer(xOffset), new Integer(yOffset), new Short(drillDownLevel), zz_retVal
        };

        vtblInvoke( "drillGraph", 8, zz_parameters );
    }

    /**
     * Slot 9. It takes only the cookie, so the array holds the boxed cookie and the holder.
     */
    public void refresh(int lCookie) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), zz_retVal
        };

        vtblInvoke( "refresh", 9, zz_parameters );
    }


    /**
     * Slot 10, built the same way as refresh.
     */
    public void cancel(int lCookie) throws IOException, AutomationException {
        Object[] zz_retVal = new Object[1];

        Object[] zz_parameters = new Object[] {
                new Integer(lCookie), zz_retVal
        };

        vtblInvoke( "cancel", 10, zz_parameters );
    }

  
 

    /**
     * INTERFACE: ICrystalReportSource
     */
    static final int xxDummy = 0;

    static {
        // JIntegraInit.init is called before the interface description is registered; both happen
        // once, when the class is initialised.
        JIntegraInit.init();
        // Registers this proxy class under the interface id with the number 3, the same as the
        // first vtblInvoke slot, and one MemberDesc per typed method. Each Class list matches the
        // boxed argument order its method builds, and each Param list ends with an unnamed entry
        // for the holder array.
        com.linar.jintegra.InterfaceDesc.add( "3dcc8fb4-c434-11d1-a817-00a0c92784cd", ICrystalReportSourceProxy.class,
                null,
                3, new com.linar.jintegra.MemberDesc[] {

                    new com.linar.jintegra.MemberDesc("getPage", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, int.class, short.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("lPageNumber", 3, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("drillDownLevel", 2, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }),
        
                    new com.linar.jintegra.MemberDesc("getTotaller", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, String.class, int.class, short.class,
                                                      Object.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrRootGroup", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("lStartFrom", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("nLevelsPastRoot", 2, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("vtMaxNodeCount", 12, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }),
        
                    new com.linar.jintegra.MemberDesc("getLastPageNumber", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, short.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("drillDownLevel", 2, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }), 
        
                    new com.linar.jintegra.MemberDesc("findGroup", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, String.class, short.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrGroupPath", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("drillDownLevel", 2, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }), 
        
                    new com.linar.jintegra.MemberDesc("findText", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, int.class, int.class, String.class, int.class, short.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{ 
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("lFromPage", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("lFromInstance", 3, 2, 8, null, null),
                                                      new com.linar.jintegra.Param("bstrText", 8, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("nMode", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), 
                                                      new com.linar.jintegra.Param("drillDownLevel", 2, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)}), 
        
                    new com.linar.jintegra.MemberDesc("drillGraph", 
                                                 new Class[]{
                                                      int.class, String.class, String.class, int.class, int.class, int.class, short.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{ 
                                                           new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                           new com.linar.jintegra.Param("bstrBranch", 8, 2, 8, null, null),
                                                           new com.linar.jintegra.Param("bstrFormula", 8, 2, 8, null, null), 
                                                           new com.linar.jintegra.Param("lPageNumber", 3, 2, 8, null, null), 
                                                           new com.linar.jintegra.Param("xOffset", 3, 2, 8, null, null),
                                                           new com.linar.jintegra.Param("yOffset", 3, 2, 8, null, null), 
                                                           new com.linar.jintegra.Param("drillDownLevel", 2, 2, 8, null, null), 
                                                           new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }), 
        
                    new com.linar.jintegra.MemberDesc("refresh", 
                                                 new Class[]{
                                                      int.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 }), 
        
                    new com.linar.jintegra.MemberDesc("cancel", 
                                                 new Class[]{
                                                      int.class
                                                 }, 
                                                 new com.linar.jintegra.Param[]{
                                                      new com.linar.jintegra.Param("lCookie", 3, 2, 8, null, null), 
                                                      new com.linar.jintegra.Param("", 24, 0, 8, null, null)
                                                 })
        
                });    
    }

    /**
     * Helper that loads a class by name and converts ClassNotFoundException into
     * NoClassDefFoundError carrying the original message.
     */
    static Class class$(String s) {
        try { 
            return java.lang.Class.forName(s); 
        } 
        catch (java.lang.ClassNotFoundException classnotfoundexception) { 
            throw new java.lang.NoClassDefFoundError(classnotfoundexception.getMessage()); 
        }
    }
}
