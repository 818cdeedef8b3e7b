/*
 * Implements ISpecialVarFieldDefinition by forwarding each getter to a COM object through
 * J-Integra's Dispatch. Static blocks first run JIntegraInit.init and then register the member
 * layout under the IID that every constructor passes to the superclass. Each getter then calls
 * vtblInvoke with its slot number and a one-element holder array, and returns what the holder
 * contains. The by-name helpers bypass the slots and go through getDispatchIdOfName and invoke.
 * The Class fields are filled lazily through classForName.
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

public class ISpecialVarFieldDefinitionProxy extends Dispatch implements ISpecialVarFieldDefinition, Serializable{

    /**
     * Cached class references, each set on first use by the ternaries below and shared by
     * targetClass and the registration.
     */
    static Class classISpecialVarFieldDefinition;
    static Class classISpecialVarFieldDefinitionProxy;
    static Class classIReportProxy;

    static {
        JIntegraInit.init();
    }

    /**
     * Relies on the JIntegraInit block above having run already, since static initializers execute
     * in declaration order.
     */
    public static final Class targetClass = (classISpecialVarFieldDefinition == null? classISpecialVarFieldDefinition=classForName("coldfusion.crystal10.ISpecialVarFieldDefinition") : classISpecialVarFieldDefinition);
  
    protected String getJintegraVersion(){
        return "2.2";
    }

    static final int xxDummy = 0;

    // Registers the interface layout; its members start at vtable slot 7
    static {
        // Slots follow the MemberDesc order starting at 7: getKind 7, getValueType 8,
        // getNumberOfBytes 9, getName 10, getValue 11, getSpecialVarType 12, getParent 13,
        // getPreviousValue 14, getNextValue 15. Reordering the entries or the numbers in the
        // getters breaks their correspondence.
        InterfaceDesc.add("af376814-6120-4e28-96dd-63fd2dc27b7a", (classISpecialVarFieldDefinitionProxy == null? classISpecialVarFieldDefinitionProxy=classForName("coldfusion.crystal10.ISpecialVarFieldDefinitionProxy"):classISpecialVarFieldDefinitionProxy), null, 7, new MemberDesc[] { new MemberDesc("getKind", new Class[]{}, new Param[]{new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)}), new MemberDesc("getValueType", new Class[]{}, new Param[]{new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)}), new MemberDesc("getNumberOfBytes", new Class[]{}, new Param[]{new Param("pNumberOfBytes", 2, 20, 8, null, null)}), new MemberDesc("getName", new Class[]{}, new Param[]{new Param("pName", 8, 20, 8, null, null)}), new MemberDesc("getValue", new Class[]{}, new Param[]{new Param("pValue", 12, 20, 8, null, null)}), new MemberDesc("getSpecialVarType", new Class[]{}, new Param[]{new Param("pSpecialVarType", 3, 20, 0, "af37677c-6120-4e28-96dd-63fd2dc27b7a", null)}), new MemberDesc("getParent", new Class[]{}, new Param[]{new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (classIReportProxy == null? classIReportProxy=classForName("coldfusion.crystal10.IReportProxy"):classIReportProxy))}), new MemberDesc("getPreviousValue", new Class[]{}, new Param[]{new Param("pPreValue", 12, 20, 8, null, null)}), new MemberDesc("getNextValue", new Class[]{}, new Param[]{new Param("pNextValue", 12, 20, 8, null, null)})});
    }



    /**Used for constructing a proxy object for an already existing Java wrapper
     */
    public ISpecialVarFieldDefinitionProxy(Object __iEquivalent) throws IOException {
        // Wraps an existing object under the same IID that was registered above.
        super(__iEquivalent,"af376814-6120-4e28-96dd-63fd2dc27b7a" );

    }
    
    protected ISpecialVarFieldDefinitionProxy(final Object pVTBL_Pointer, String iid) throws java.io.IOException {
    	super(pVTBL_Pointer, iid);
    }

    protected ISpecialVarFieldDefinitionProxy(String className, String iid, String host, AuthInfo authInfo) throws java.io.IOException {
    	super(className, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }


    public ISpecialVarFieldDefinitionProxy() {
        super();
    }
    
    public ISpecialVarFieldDefinitionProxy(final String CLSID, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException{
        super(CLSID, "af376814-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError so that field initializers, which cannot
     * throw checked exceptions, can use it.
     */
    static Class classForName(String param) {
        try {
            Class cls = Class.forName(param);
            return cls;
        } catch (ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }

    }

    /**Reads a property of the COM object by its name.
     */
    public Object getPropertyByName (String getterName) throws NoSuchFieldException, java.io.IOException, AutomationException{
        Variant[] argsArray = new Variant[0];
        // No arguments are sent, so only properties that take no parameter can be read this way.
        return super.invoke(getterName, super.getDispatchIdOfName(getterName), 2L, argsArray).getVARIANT();
    }

    /**Reads a property of the COM object by its name, passing one argument;
     * a null argument is sent as a missing parameter.
     */
    public Object getPropertyByName (String getterName, Object getterArgs) throws NoSuchFieldException, java.io.IOException, AutomationException{
        Variant arg1 = getterArgs == null? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, getterArgs);
        Variant[] argsArray = new Variant[]{arg1};
        return super.invoke(getterName, super.getDispatchIdOfName(getterName), 2L, argsArray).getVARIANT();
    }

    public Object invokeMethodByName (String methodName, Object[] methodArgs) throws NoSuchMethodException, java.io.IOException, AutomationException{
        // A null methodArgs throws NullPointerException here before any COM call.
        Variant[] c = new Variant[methodArgs.length];
        for(int i=0; i<methodArgs.length; i++){
            // Positional names p0, p1 and so on; for example {5, null} becomes p0 wrapping 5 and
            // p1 as the missing-parameter variant.
            c[i] = methodArgs[i] == null? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, methodArgs[i]);
        }
        
        try{
            // An unknown name surfaces from getDispatchIdOfName as NoSuchFieldException and is
            // converted to NoSuchMethodException, unlike the property readers, which let it
            // through.
            return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, c).getVARIANT();
        }catch(NoSuchFieldException fe){
            throw new NoSuchMethodException("There is no method called "+methodName);
        }
    }


    public int getKind() throws IOException, AutomationException {
        // The holder array is the out parameter; 0 is returned if the call writes nothing into it.
        int[] zz_retVal = {0};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getKind", 7, zz_parameters);
        return zz_retVal[0];
    }


    public int getValueType() throws IOException, AutomationException {
        int[] zz_retVal = {0};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getValueType", 8, zz_parameters);
        return zz_retVal[0];
    }


    public short getNumberOfBytes() throws IOException, AutomationException {
        // A short holder matches the getNumberOfBytes descriptor; the initial 0 comes back if
        // nothing is written.
        short[] zz_retVal = {0};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getNumberOfBytes", 9, zz_parameters);
        return zz_retVal[0];
    }


    public String getName() throws IOException, AutomationException {
        // Starts as null, so null is returned when no string is written back.
        String[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getName", 10, zz_parameters);
        return zz_retVal[0];
    }


    public Object getValue() throws IOException, AutomationException {
        // An Object holder is used because the value's Java type depends on what the COM call
        // returns.
        Object[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getValue", 11, zz_parameters);
        return zz_retVal[0];
    }


    public int getSpecialVarType() throws IOException, AutomationException {
        int[] zz_retVal = {0};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getSpecialVarType", 12, zz_parameters);
        return zz_retVal[0];
    }


    public IReport getParent() throws IOException, AutomationException {
        IReport[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        // Slot 13 is the seventh registered member: 7 + 6.
        vtblInvoke("getParent", 13, zz_parameters);
        return zz_retVal[0];
    }


    public Object getPreviousValue() throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getPreviousValue", 14, zz_parameters);
        return zz_retVal[0];
    }


    public Object getNextValue() throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        // The last registered member, 7 + 8 = 15.
        vtblInvoke("getNextValue", 15, zz_parameters);
        return zz_retVal[0];
    }


}
