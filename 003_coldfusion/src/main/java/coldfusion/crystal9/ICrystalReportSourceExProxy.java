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
 * Proxy that forwards every ICrystalReportSourceEx call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of ICrystalReportSourceEx).
 */
public class ICrystalReportSourceExProxy extends Dispatch
  implements ICrystalReportSourceEx, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the ICrystalReportSourceEx interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    /**
     * These caches start null and are filled on first use by the "x == null ? x = class$(...) : x"
     * pattern. Each class is looked up once and then reused across the table entries below.
     */
    static Class iCrystalReportSourceExClass;
    static Class iCrystalReportSourceExProxyClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // This runs before the targetClass lookup and before InterfaceDesc.add, so runtime setup
        // happens ahead of any registration. Keep it first in this block.
        JIntegraInit.init();
        // class$ throws NoClassDefFoundError if ICrystalReportSourceEx cannot be loaded. That
        // Error leaves the static block unchanged, and this proxy class then cannot be
        // initialised.
        targetClass =
          (iCrystalReportSourceExClass == null ?
              iCrystalReportSourceExClass = class$("coldfusion.crystal9.ICrystalReportSourceEx") :
              iCrystalReportSourceExClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 3 (getPage) to 14 (cancel) in the order listed.
        InterfaceDesc.add("3dcc8fb6-c434-11d1-a817-00a0c92784cd",
          iCrystalReportSourceExProxyClass == null ? iCrystalReportSourceExProxyClass = class$("coldfusion.crystal9.ICrystalReportSourceExProxy") : iCrystalReportSourceExProxyClass, null, 3,
            new MemberDesc[] {
                new MemberDesc("getPage",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getTotaller",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Short.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 2, 2, 8, null, null),
                        new Param("param8", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLastPageNumber",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("findGroup",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 8, 2, 8, null, null),
                        new Param("param7", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("findText",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 3, 2, 8, null, null),
                        new Param("param8", 8, 2, 8, null, null),
                        new Param("param9", 3, 2, 8, null, null),
                        new Param("param10", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("drillGraph",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 3, 2, 8, null, null),
                        new Param("param8", 3, 2, 8, null, null),
                        new Param("param9", 8, 2, 8, null, null),
                        new Param("param10", 12, 2, 8, null, null),
                        new Param("param11", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("drillMap",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 3, 2, 8, null, null),
                        new Param("param8", 3, 2, 8, null, null),
                        new Param("param9", 8, 2, 8, null, null),
                        new Param("param10", 12, 2, 8, null, null),
                        new Param("param11", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("search",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 3, 2, 8, null, null),
                        new Param("param7", 3, 2, 8, null, null),
                        new Param("param8", 8, 2, 8, null, null),
                        new Param("param9", 8, 2, 8, null, null),
                        new Param("param10", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("export",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 8, 2, 8, null, null),
                        new Param("param3", 8, 2, 8, null, null),
                        new Param("param4", 8, 2, 8, null, null),
                        new Param("param5", 12, 2, 8, null, null),
                        new Param("param6", 12, 2, 8, null, null),
                        new Param("param7", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getExportFormats",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("refresh",
                    new Class[] { Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("param2", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("cancel",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("param1", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public ICrystalReportSourceExProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // The interface id must be the same string the static block registers, so the slot numbers
        // used below refer to that table.
        super(CLSID, "3dcc8fb6-c434-11d1-a817-00a0c92784cd", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public ICrystalReportSourceExProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an ICrystalReportSourceEx.
     */
    public ICrystalReportSourceExProxy(Object obj) throws IOException
    {
        // This uses the same interface id as the static block and the CLSID constructor.
        super(obj, "3dcc8fb6-c434-11d1-a817-00a0c92784cd");
    }

    /**
     * A subclass can bind to another interface id here, but the typed methods still use the
     * ICrystalReportSourceEx slot numbers.
     */
    protected ICrystalReportSourceExProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    /**
     * As above, but for a new object created from CLSID on the given host.
     */
    protected ICrystalReportSourceExProxy(String CLSID, String iid, String host, AuthInfo authInfo)
      throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource)
      throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound property read by name; 2L selects the property-read form of invoke.
     */
    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // A plain property read sends no arguments, so the array is empty rather than null.
        Variant[] parameters = new Variant[0];
        // The NoSuchFieldException for an unknown name passes through as declared.
        // invokeMethodByName turns the same exception into NoSuchMethodException instead.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound property read with one argument; a null rhs is sent as an omitted argument.
     */
    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // Exactly one argument is sent, named "rhs". A non-null value goes as it is; a null gets
        // the same omitted-argument Variant that invokeMethodByName uses.
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound method call by name; null elements are sent as omitted arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, AutomationException
    {
        // A null array fails here with NullPointerException. An empty array makes a call with no
        // arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Arguments are named p0, p1, ... by position. A null in the middle is still sent, as
            // an omitted argument, so the later arguments keep their positions.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // This passes 1L, not the 2L of the property reads, so the name is called as a method.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Only the name goes into the new exception; the original NoSuchFieldException is not
            // attached as its cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public void getPage(int param1, String param2, String param3, String param4, Object param5, int param6, Object param7)
      throws IOException, AutomationException
    {
        // Every void method still passes a one-element holder as its last argument. It matches the
        // unnamed last Param of its table entry, and whatever the call stores there is dropped.
        Object[] retVal = new Object[1];
        // The order must match the Class[] of the getPage table entry. The int arguments are boxed
        // because the array holds Objects.
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), param7, retVal};
        // A slot number is 3 plus the entry's position in the table. getPage is entry 0, so its
        // slot is 3; findText is entry 4, so 3 + 4 = 7.
        vtblInvoke("getPage", 3, parameters);
    }

    public void getTotaller(int param1, String param2, String param3, String param4, Object param5, int param6, short param7, Object param8)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // param7 is boxed as a Short to match Short.TYPE in the getTotaller entry; an Integer here
        // would not match that type.
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), new Short(param7), param8, retVal};
        // Slot 4 belongs to entry 1 of the table.
        vtblInvoke("getTotaller", 4, parameters);
    }

    public void getLastPageNumber(int param1, String param2, String param3, String param4, Object param5, Object param6)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, param6, retVal};
        vtblInvoke("getLastPageNumber", 5, parameters);
    }

    public void findGroup(int param1, String param2, String param3, String param4, Object param5, String param6, Object param7)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, param6, param7, retVal};
        vtblInvoke("findGroup", 6, parameters);
    }

    public void findText(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, int param9, Object param10)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), new Integer(param7), param8, new Integer(param9), param10, retVal};
        vtblInvoke("findText", 7, parameters);
    }

    public void drillGraph(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), new Integer(param7), new Integer(param8), param9, param10, param11, retVal};
        // drillGraph and drillMap take identical arguments, so only the slot tells them apart.
        // Swapping 8 and 9 would call the other member, and nothing in the argument list would
        // reveal it.
        vtblInvoke("drillGraph", 8, parameters);
    }

    public void drillMap(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, int param8, String param9, Object param10, Object param11)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), new Integer(param7), new Integer(param8), param9, param10, param11, retVal};
        // Slot 9 is one past drillGraph; see the note there about the shared argument list.
        vtblInvoke("drillMap", 9, parameters);
    }

    public void search(int param1, String param2, String param3, String param4, Object param5, int param6, int param7, String param8, String param9, Object param10)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, new Integer(param6), new Integer(param7), param8, param9, param10, retVal};
        vtblInvoke("search", 10, parameters);
    }

    public void export(int param1, String param2, String param3, String param4, Object param5, Object param6, Object param7)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, param3, param4, param5, param6, param7, retVal};
        vtblInvoke("export", 11, parameters);
    }

    public void getExportFormats(int param1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), retVal};
        // getExportFormats and cancel have the same shape: one int plus the holder. Only slots 12
        // and 14 separate them.
        vtblInvoke("getExportFormats", 12, parameters);
    }

    public void refresh(int param1, Object param2)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), param2, retVal};
        vtblInvoke("refresh", 13, parameters);
    }

    public void cancel(int param1)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(param1), retVal};
        // cancel is the last table entry, at index 11, so its slot is 3 + 11 = 14. A member
        // appended to the table would take slot 15 and would need a matching method.
        vtblInvoke("cancel", 14, parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            // Class.forName also initialises the named class, and it loads through the loader of
            // this class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message survives, because the ClassNotFoundException is not chained as the
            // cause. Inside the static block, this Error ends class initialisation.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
