/*
 * Implements IFieldMappingData as a COM proxy built on the bridge's Dispatch class. Static
 * initialization first calls JIntegraInit.init, then registers this proxy under the interface IID
 * with a descriptor of the eight property accessors. Each typed accessor packs its argument and a
 * one-element result holder into an Object array and calls vtblInvoke with a fixed slot number.
 * Getters then read the result back out of that holder. The by-name methods instead look up a
 * dispatch id at run time and call invoke with Variant parameters.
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

public class IFieldMappingDataProxy extends Dispatch implements IFieldMappingData, Serializable {
    static {
        // Static blocks run in textual order, so this call happens before the InterfaceDesc
        // registration further down.
        JIntegraInit.init();
    }


    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Class objects are resolved on first use through the ternary checks below and then reused
     * from these fields.
     */
    static Class classIFieldMappingData;
    static Class classIFieldMappingDataProxy;
    static Class classString;
    public static final Class targetClass = (classIFieldMappingData == null ? (classIFieldMappingData = classForName("coldfusion.crystal10.IFieldMappingData")) : classIFieldMappingData);
    static final int xxDummy = 0;
    static {
        // One MemberDesc is registered per accessor, pairing the Java parameter types with
        // COM-side Param records. The member names match the strings that vtblInvoke receives
        // below. Each setter has an extra unnamed Param, which lines up with the trailing retVal
        // element those setters pass.
        InterfaceDesc.add("af376856-6120-4e28-96dd-63fd2dc27b7a", (classIFieldMappingDataProxy == null ? (classIFieldMappingDataProxy = classForName("coldfusion.crystal10.IFieldMappingDataProxy")) : classIFieldMappingDataProxy), null, 7, new MemberDesc[] { new MemberDesc("getValueType", new Class[] {}, new Param[] { new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }), new MemberDesc("setValueType", new Class[] { Integer.TYPE }, new Param[] { new Param("pValueType", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getTableName", new Class[] {}, new Param[] { new Param("pTableName", 8, 20, 8, null, null) }), new MemberDesc("setTableName", new Class[] { (classString == null ? (classString = classForName("java.lang.String")) : classString) }, new Param[] { new Param("pTableName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getFieldName", new Class[] {}, new Param[] { new Param("pFieldName", 8, 20, 8, null, null) }), new MemberDesc("setFieldName", new Class[] { (classString == null ? (classString = classForName("java.lang.String")) : classString) }, new Param[] { new Param("pFieldName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getMappingToFieldIndex", new Class[] {}, new Param[] { new Param("pMappingTo", 2, 20, 8, null, null) }), new MemberDesc("setMappingToFieldIndex", new Class[] { Short.TYPE }, new Param[] { new Param("pMappingTo", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
    }

    /**
     * Creates the COM object for CLSID on the given host and binds it to this interface's IID,
     * using authInfo for the connection.
     */
    public IFieldMappingDataProxy(String CLSID, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException {
        super(CLSID, IID, host, authInfo);
    }

    public IFieldMappingDataProxy() {
    }

    /**
     * Wraps an existing object and requests this interface by its IID; the protected overloads
     * below let a caller supply a different iid.
     */
    public IFieldMappingDataProxy(Object obj)
            throws IOException {
        super(obj, IID);
    }

    protected IFieldMappingDataProxy(Object obj, String iid)
            throws IOException {
        super(obj, iid);
    }

    protected IFieldMappingDataProxy(String CLSID, String iid, String host, AuthInfo authInfo)
            throws IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource)
            throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
            throws IOException {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        // The dispatch id is looked up by name on every call. An unknown name leaves this method
        // as NoSuchFieldException, unlike invokeMethodByName, which converts it.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, IOException, AutomationException {
        // a null argument is sent as a "parameter not found" error variant
        Variant[] parameters = { (rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)) };
        // Same property call as the overload above, but rhs is sent as its only argument.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException {
        // Arguments become Variants named p0, p1 and so on, in array order. A null parameters
        // array throws NullPointerException when its length is read.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]));
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // The lookup failure is rethrown as NoSuchMethodException without chaining the
            // original exception.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public int getValueType()
            throws IOException, AutomationException {
        // The getter's result comes back through this one-element array, so the method returns 0
        // if the call leaves it unset.
        int[] retVal = { 0 };
        Object[] parameters = { retVal };
        // Slot numbers run from 7 to 14 in the same order as the MemberDesc list, with each getter
        // immediately followed by its setter.
        super.vtblInvoke("getValueType", 7, parameters);
        return retVal[0];
    }

    public void setValueType(int pValueType)
            throws IOException, AutomationException {
        // Setters pass this null holder as a trailing element to match the descriptor's extra
        // Param; its contents are never read.
        Object[] retVal = { null };
        // The int is boxed because vtblInvoke takes an Object array.
        Object[] parameters = { new Integer(pValueType), retVal };
        super.vtblInvoke("setValueType", 8, parameters);
    }

    public String getTableName()
            throws IOException, AutomationException {
        String[] retVal = { null };
        Object[] parameters = { retVal };
        super.vtblInvoke("getTableName", 9, parameters);
        return retVal[0];
    }

    public void setTableName(String pTableName)
            throws IOException, AutomationException {
        Object[] retVal = { null };
        Object[] parameters = { pTableName, retVal };
        super.vtblInvoke("setTableName", 10, parameters);
    }

    public String getFieldName()
            throws IOException, AutomationException {
        String[] retVal = { null };
        Object[] parameters = { retVal };
        super.vtblInvoke("getFieldName", 11, parameters);
        return retVal[0];
    }

    public void setFieldName(String pFieldName)
            throws IOException, AutomationException {
        Object[] retVal = { null };
        Object[] parameters = { pFieldName, retVal };
        super.vtblInvoke("setFieldName", 12, parameters);
    }

    public short getMappingToFieldIndex()
            throws IOException, AutomationException {
        // The holder is a short array so that the 16-bit index type is kept on the way back.
        short[] retVal = { 0 };
        Object[] parameters = { retVal };
        super.vtblInvoke("getMappingToFieldIndex", 13, parameters);
        return retVal[0];
    }

    public void setMappingToFieldIndex(short pMappingTo)
            throws IOException, AutomationException {
        Object[] retVal = { null };
        // The short is boxed as a Short, matching the Short.TYPE parameter declared in the
        // descriptor.
        Object[] parameters = { new Short(pMappingTo), retVal };
        super.vtblInvoke("setMappingToFieldIndex", 14, parameters);
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so this helper can be
     * used in static field initializers, which cannot throw checked exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
