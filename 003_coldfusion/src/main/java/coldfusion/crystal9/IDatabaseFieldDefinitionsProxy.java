/*
 * Wraps a COM collection of field definitions, with the proxy built exactly like the single-field
 * proxy. The static block registers this interface's member descriptions, and each method calls
 * vtblInvoke at a fixed slot, from 7 to 11. Methods that take input put their arguments ahead of
 * the one-element output holder, matching the Param order in the registration. Elements come back
 * as IDatabaseFieldDefinition and the parent comes back as IDatabaseTable. This ties the
 * collection to the interfaces declared in the other files.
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
import java.util.Enumeration;

public class IDatabaseFieldDefinitionsProxy extends Dispatch implements IDatabaseFieldDefinitions, Serializable {
    /**
     * Set in the static block to the IDatabaseFieldDefinitions interface class.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseFieldDefinitions;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseFieldDefinitionsProxy;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseTableProxy;
    /**
     * Caches the String class, which is needed for the parameter signature of getItemByName.
     */
    static /* synthetic */ Class class$java$lang$String;

    static {
        // Runs ahead of the interface registration.
        JIntegraInit.init();

        targetClass = class$coldfusion$crystal9$IDatabaseFieldDefinitions == null ? class$coldfusion$crystal9$IDatabaseFieldDefinitions = class$("coldfusion.crystal9.IDatabaseFieldDefinitions") : class$coldfusion$crystal9$IDatabaseFieldDefinitions;

        // The entries are listed in slot order (get_NewEnum 7, getItem 8, getCount 9, getParent
        // 10, getItemByName 11), and the methods below hard-code these slots. getItem and
        // getItemByName each list an input Param before their output Param, and both point at the
        // single-field proxy class with its interface id. getParent points at the table proxy.
        InterfaceDesc.add("af37681d-6120-4e28-96dd-63fd2dc27b7a",
                          class$coldfusion$crystal9$IDatabaseFieldDefinitionsProxy == null ? class$coldfusion$crystal9$IDatabaseFieldDefinitionsProxy = class$("coldfusion.crystal9.IDatabaseFieldDefinitionsProxy") : class$coldfusion$crystal9$IDatabaseFieldDefinitionsProxy,
                          null,
                          7,
                          new MemberDesc [] {
                              new MemberDesc("get_NewEnum", new Class[0], new Param[] {
                                  new Param("ppNewEnum", 13, 20, 8, null, null),
                              }),
                              new MemberDesc("getItem", new Class[] { Integer.TYPE}, new Param[] {
                                  new Param("index", 3, 2, 8, null, null),
                                  new Param("ppFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy == null ? class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy = class$("coldfusion.crystal9.IDatabaseFieldDefinitionProxy") : class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy),
                              }),
                              new MemberDesc("getCount", new Class[0], new Param[] {
                                  new Param("pCount", 3, 20, 8, null, null),
                              }),
                              new MemberDesc("getParent", new Class[0], new Param[] {
                                  new Param("ppParent", 29, 20, 4, "af37681a-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IDatabaseTableProxy == null ? class$coldfusion$crystal9$IDatabaseTableProxy = class$("coldfusion.crystal9.IDatabaseTableProxy") : class$coldfusion$crystal9$IDatabaseTableProxy),
                              }),
                              new MemberDesc("getItemByName", new Class[] { class$java$lang$String == null ? class$java$lang$String = class$("java.lang.String") : class$java$lang$String}, new Param[] {
                                  new Param("name", 8, 2, 8, null, null),
                                  new Param("ppDatabaseFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy == null ? class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy = class$("coldfusion.crystal9.IDatabaseFieldDefinitionProxy") : class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy),
                              }),
                          }
        );
    }

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Creates the COM class on the host and binds it under this collection's IID.
     */
    public IDatabaseFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af37681d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IDatabaseFieldDefinitionsProxy() { }

    /**
     * Wraps an existing object, for example one returned by IDatabaseTable.getFields, under this
     * collection's IID.
     */
    public IDatabaseFieldDefinitionsProxy(Object obj) throws IOException {
        super(obj, "af37681d-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IDatabaseFieldDefinitionsProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }

    protected IDatabaseFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Looks up the dispatch id by name on each call and uses flag 2 (property get). Unknown names
     * raise NoSuchFieldException.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * A null rhs is sent as the fixed placeholder Variant instead of null.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = {
            (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Arguments become Variants named p0, p1 and so on, and nulls become the placeholder. A
     * name-lookup failure is rethrown as NoSuchMethodException.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
        	return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
        	throw new NoSuchMethodException ("There is no method called " + name);
        }
    }

    /**
     * Returns the enumeration the call writes into the holder, or null if it writes nothing.
     */
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        Enumeration[] retVal = { null };
        Object[] parameters = {
            retVal
        };
        this.vtblInvoke("get_NewEnum", 7, parameters);

        return retVal[0];
    }

    /**
     * The index is boxed as an Integer and placed before the holder, matching the descriptor's
     * order of index first, then output. This method does no bounds check; an out-of-range index
     * is left to the COM side.
     */
    public IDatabaseFieldDefinition getItem(int index) throws IOException, AutomationException {
        IDatabaseFieldDefinition[] retVal = { null };
        Object[] parameters = {
            new Integer(index), retVal
        };
        this.vtblInvoke("getItem", 8, parameters);

        return retVal[0];
    }

    /**
     * Returns 0 if the call does not write to the holder.
     */
    public int getCount() throws IOException, AutomationException {
        int[] retVal = { 0 };
        Object[] parameters = {
            retVal
        };
        this.vtblInvoke("getCount", 9, parameters);

        return retVal[0];
    }

    /**
     * Returns the table this collection belongs to, whose getFields leads back here.
     */
    public IDatabaseTable getParent() throws IOException, AutomationException {
        IDatabaseTable[] retVal = { null };
        Object[] parameters = {
            retVal
        };
        this.vtblInvoke("getParent", 10, parameters);

        return retVal[0];
    }

    /**
     * The name is passed on unchanged, including null, with no trimming and no case handling on
     * the Java side.
     */
    public IDatabaseFieldDefinition getItemByName(String name) throws IOException, AutomationException {
        IDatabaseFieldDefinition[] retVal = { null };
        Object[] parameters = {
            name, retVal
        };
        this.vtblInvoke("getItemByName", 11, parameters);

        return retVal[0];
    }

    /**
     * Turns a missing class into NoClassDefFoundError during static initialization.
     */
    static /* synthetic */ Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
