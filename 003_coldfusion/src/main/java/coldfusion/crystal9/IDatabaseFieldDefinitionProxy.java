/*
 * Wraps a COM object that exposes the database field definition interface so Java code can read
 * its properties as typed getters. Loading the class runs the static block, which registers the
 * interface id together with a description of every getter before any instance is built. Each
 * getter passes a one-element holder array to vtblInvoke with a fixed slot number and returns
 * whatever the call wrote into that holder. The name-based methods instead look up a dispatch id
 * at run time and call through the Dispatch base class. Either path may fail with an IOException
 * or an AutomationException.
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

public class IDatabaseFieldDefinitionProxy
    extends Dispatch
    implements IDatabaseFieldDefinition, Serializable
{
    /**
     * Set once in the static block to the IDatabaseFieldDefinition interface class, not to this
     * proxy class.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Cached Class objects: the static block fills each one on first use through class$, so each
     * name is resolved at most once.
     */
    static /* synthetic */ Class class$coldfusion$crystal9$IReportProxy;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy;
    static /* synthetic */ Class class$coldfusion$crystal9$IDatabaseFieldDefinition;
    
    static {
        // Runs before the interface registration below, so whatever it sets up is in place first.
        JIntegraInit.init();
        targetClass = ((IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinition != null) ? IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinition : (IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinition = class$("coldfusion.crystal9.IDatabaseFieldDefinition")));
        // The MemberDesc entries are in the same order as the vtblInvoke slots 7 through 17 used
        // by the getters below. Adding, removing or reordering an entry here must be matched in
        // those slot numbers. Only the getParent entry carries a proxy class (IReportProxy) and an
        // interface id; every other entry describes a plain value.
        InterfaceDesc.add("af37680e-6120-4e28-96dd-63fd2dc27b7a", (IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy != null) ? IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy : (IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IDatabaseFieldDefinitionProxy = class$("coldfusion.crystal9.IDatabaseFieldDefinitionProxy")), (String)null, 7, new MemberDesc[] { new MemberDesc("getKind", new Class[0], new Param[] { new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("getValueType", new Class[0], new Param[] { new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }), new MemberDesc("getNumberOfBytes", new Class[0], new Param[] { new Param("pNumberOfBytes", 2, 20, 8, null, null) }), new MemberDesc("getName", new Class[0], new Param[] { new Param("pName", 8, 20, 8, null, null) }), new MemberDesc("getValue", new Class[0], new Param[] { new Param("pValue", 12, 20, 8, null, null) }), new MemberDesc("getDatabaseFieldName", new Class[0], new Param[] { new Param("ppDatabaseFieldName", 8, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IReportProxy != null) ? IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IReportProxy : (IDatabaseFieldDefinitionProxy.class$coldfusion$crystal9$IReportProxy = class$("coldfusion.crystal9.IReportProxy"))) }), new MemberDesc("getPreviousValue", new Class[0], new Param[] { new Param("pPreValue", 12, 20, 8, null, null) }), new MemberDesc("getNextValue", new Class[0], new Param[] { new Param("pNextValue", 12, 20, 8, null, null) }), new MemberDesc("getTableAliasName", new Class[0], new Param[] { new Param("ppTableAliasName", 8, 20, 8, null, null) }), new MemberDesc("getDatabaseFieldDisplayName", new Class[0], new Param[] { new Param("ppDatabaseFieldDisplayName", 8, 20, 8, null, null) }) });
    }
    
    /**
     * The base class reads this version string.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }
    
    /**
     * Creates the COM class named by CLSID on the given host and always asks it for this
     * interface's IID. It throws UnknownHostException when the host name cannot be resolved.
     */
    public IDatabaseFieldDefinitionProxy(final String CLSID, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "af37680e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }
    
    /**
     * Does no binding; only the base class's no-argument constructor runs.
     */
    public IDatabaseFieldDefinitionProxy() {
    }
    
    /**
     * Wraps an object obtained elsewhere, such as a value returned by another proxy, under this
     * interface's IID.
     */
    public IDatabaseFieldDefinitionProxy(final Object obj) throws IOException {
        super(obj, "af37680e-6120-4e28-96dd-63fd2dc27b7a");
    }
    
    /**
     * The protected constructors let a subclass bind under a different interface id.
     */
    protected IDatabaseFieldDefinitionProxy(final Object obj, final String iid) throws IOException {
        super(obj, iid);
    }
    
    protected IDatabaseFieldDefinitionProxy(final String CLSID, final String iid, final String host, final AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }
    
    /**
     * Event listener registration is passed on to Dispatch unchanged.
     */
    public void addListener(final String iidStr, final Object theListener, final Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(final String iidStr, final Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }
    
    /**
     * Resolves the dispatch id from the name on every call, then invokes it with flag 2 (property
     * get) and no arguments. An unknown name surfaces as NoSuchFieldException.
     */
    public Object getPropertyByName(final String name) throws NoSuchFieldException, IOException, AutomationException {
        final Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Sends rhs as the single argument, still with the property-get flag. A null rhs is replaced
     * by a Variant built from type 10 and a fixed constant, so null is never passed on as is.
     */
    public Object getPropertyByName(final String name, final Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        final Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    /**
     * Wraps each argument as a Variant named p0, p1 and so on, and uses the same null placeholder
     * as getPropertyByName. For example, ("X", {"a", null}) sends p0 holding "a" and p1 as the
     * placeholder, with flag 1 (method call). A failed name lookup is rethrown as
     * NoSuchMethodException, without the original exception attached. A null array fails at
     * parameters.length.
     */
    public Object invokeMethodByName(final String name, final Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        final Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
            variantParameters[i] = ((parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]));
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    /**
     * vtblInvoke writes the out value into retVal[0]. If nothing is written, the initial 0 comes
     * back.
     */
    public int getKind() throws IOException, AutomationException {
        final int[] retVal = { 0 };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getKind", 7, parameters);
        return retVal[0];
    }
    
    public int getValueType() throws IOException, AutomationException {
        final int[] retVal = { 0 };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getValueType", 8, parameters);
        return retVal[0];
    }
    
    /**
     * The holder is short[], which matches the short return type.
     */
    public short getNumberOfBytes() throws IOException, AutomationException {
        final short[] retVal = { 0 };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getNumberOfBytes", 9, parameters);
        return retVal[0];
    }
    
    /**
     * Returns null if the call leaves the holder unset.
     */
    public String getName() throws IOException, AutomationException {
        final String[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getName", 10, parameters);
        return retVal[0];
    }
    
    public Object getValue() throws IOException, AutomationException {
        final Object[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getValue", 11, parameters);
        return retVal[0];
    }
    
    public String getDatabaseFieldName() throws IOException, AutomationException {
        final String[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getDatabaseFieldName", 12, parameters);
        return retVal[0];
    }
    
    /**
     * The parent comes back as an IReport, the type registered with a proxy class in the static
     * block.
     */
    public IReport getParent() throws IOException, AutomationException {
        final IReport[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getParent", 13, parameters);
        return retVal[0];
    }
    
    /**
     * The previous and next values are returned as untyped Objects, just as getValue is.
     */
    public Object getPreviousValue() throws IOException, AutomationException {
        final Object[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getPreviousValue", 14, parameters);
        return retVal[0];
    }
    
    public Object getNextValue() throws IOException, AutomationException {
        final Object[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getNextValue", 15, parameters);
        return retVal[0];
    }
    
    public String getTableAliasName() throws IOException, AutomationException {
        final String[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getTableAliasName", 16, parameters);
        return retVal[0];
    }
    
    public String getDatabaseFieldDisplayName() throws IOException, AutomationException {
        final String[] retVal = { null };
        final Object[] parameters = { retVal };
        this.vtblInvoke("getDatabaseFieldDisplayName", 17, parameters);
        return retVal[0];
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so a missing class makes static
     * initialization fail with an Error instead of a checked exception.
     */
    static /* synthetic */ Class class$(final String x0) {
        try {
            return Class.forName(x0);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
