/*
 * Gives Java code typed access to a COM sort-field collection through the J-Integra Dispatch base
 * class. Static initializers run in textual order: JIntegraInit.init first, then registration of
 * this interface's member layout under the IID that the constructors also pass to Dispatch. Each
 * typed method calls vtblInvoke with a fixed slot number and a parameter array whose last element
 * is a one-element holder array, and returns what that holder contains afterwards. The by-name
 * methods instead resolve a dispatch id with getDispatchIdOfName and call invoke.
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
import java.util.Enumeration;

public class ISortFieldsProxy extends Dispatch implements ISortFields, Serializable{

    /**
     * Class references cached for the registration and targetClass; each is filled by classForName
     * the first time its ternary runs and reused after that.
     */
    static Class classISortFields;
    static Class classISortFieldsProxy;
    static Class classISortFieldProxy;
    static Class classIReportProxy;
    static Class classIFieldDefinition;
    static Class classIFieldDefinitionProxy;
   
    static {
        JIntegraInit.init();
    }

    /**
     * Depends on the JIntegraInit static block above having already run, because static
     * initializers execute in source order.
     */
    public static final Class targetClass = (classISortFields == null? classISortFields=classForName("coldfusion.crystal10.ISortFields") : classISortFields);
  
    protected String getJintegraVersion(){
        return "2.2";
    }

    static final int xxDummy = 0;

    // Registers the interface layout; its members start at vtable slot 7
    static {
        // The order of the MemberDesc entries fixes the slot numbers: get_NewEnum is 7, getItem 8,
        // getCount 9, getParent 10, add 11 and delete 12. Each typed method below must pass the
        // matching number, and its parameter array must follow that member's Param list.
        InterfaceDesc.add("af376831-6120-4e28-96dd-63fd2dc27b7a", (classISortFieldsProxy == null? classISortFieldsProxy=classForName("coldfusion.crystal10.ISortFieldsProxy"):classISortFieldsProxy), null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[]{}, new Param[]{new Param("ppNewEnum", 13, 20, 8, null, null)}), new MemberDesc("getItem", new Class[]{ Integer.TYPE}, new Param[]{new Param("index", 3, 2, 8, null, null), new Param("ppSortField", 29, 20, 4, "af376832-6120-4e28-96dd-63fd2dc27b7a", (classISortFieldProxy == null? classISortFieldProxy=classForName("coldfusion.crystal10.ISortFieldProxy"):classISortFieldProxy))}), new MemberDesc("getCount", new Class[]{}, new Param[]{new Param("pCount", 3, 20, 8, null, null)}), new MemberDesc("getParent", new Class[]{}, new Param[]{new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (classIReportProxy == null? classIReportProxy=classForName("coldfusion.crystal10.IReportProxy"):classIReportProxy))}), new MemberDesc("add", new Class[]{(classIFieldDefinition == null? classIFieldDefinition=classForName("coldfusion.crystal10.IFieldDefinition"):classIFieldDefinition), Integer.TYPE}, new Param[]{new Param("pFieldDefinition", 29, 2, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (classIFieldDefinitionProxy == null? classIFieldDefinitionProxy=classForName("coldfusion.crystal10.IFieldDefinitionProxy"):classIFieldDefinitionProxy)), new Param("sortDirection", 3, 2, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("delete", new Class[]{ Integer.TYPE}, new Param[]{new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)})});
    }



    /**Used for constructing a proxy object for an already existing Java wrapper
     */
    public ISortFieldsProxy(Object __iEquivalent) throws IOException {
        // The IID must be the same string registered with InterfaceDesc.add, or the descriptor for
        // this interface will not be found.
        super(__iEquivalent,"af376831-6120-4e28-96dd-63fd2dc27b7a" );

    }
    
    protected ISortFieldsProxy(final Object pVTBL_Pointer, String iid) throws java.io.IOException {
    	super(pVTBL_Pointer, iid);
    }

    protected ISortFieldsProxy(String className, String iid, String host, AuthInfo authInfo) throws java.io.IOException {
    	super(className, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }


    public ISortFieldsProxy() {
        super();
    }
    
    /**
     * Creates the COM object named by CLSID on the given host with the supplied credentials, and
     * binds this proxy to the same IID used in the registration.
     */
    public ISortFieldsProxy(final String CLSID, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException{
        super(CLSID, "af376831-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the helper can be called from
     * field and static initializers, which cannot throw checked exceptions.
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
        // An empty argument array makes this a plain property read with no index or parameter.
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
        // A null methodArgs fails here with a NullPointerException before any COM call is made.
        Variant[] c = new Variant[methodArgs.length];
        for(int i=0; i<methodArgs.length; i++){
            // Arguments are named p0, p1 and so on by position. For {"x", null}, p0 wraps "x" and
            // p1 becomes the missing-parameter variant.
            c[i] = methodArgs[i] == null? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, methodArgs[i]);
        }
        
        try{
            // getDispatchIdOfName reports an unknown name as NoSuchFieldException, which is
            // rethrown here as NoSuchMethodException. The property readers above let it propagate
            // unchanged.
            return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, c).getVARIANT();
        }catch(NoSuchFieldException fe){
            throw new NoSuchMethodException("There is no method called "+methodName);
        }
    }


    public Enumeration get_NewEnum() throws IOException, AutomationException {
        // The one-element array acts as an out parameter; if vtblInvoke leaves it untouched, null
        // is returned.
        Enumeration[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("get_NewEnum", 7, zz_parameters);
        return zz_retVal[0];
    }


    public ISortField getItem ( int index) throws IOException, AutomationException {
        ISortField[] zz_retVal = {null};
        // The index is boxed because the parameter array holds Objects; no range check is made on
        // the Java side.
        Object[] zz_parameters = {new Integer(index), zz_retVal};
        vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }


    public int getCount() throws IOException, AutomationException {
        // The holder starts at 0, so 0 is returned if the call writes nothing back.
        int[] zz_retVal = {0};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getCount", 9, zz_parameters);
        return zz_retVal[0];
    }


    public IReport getParent() throws IOException, AutomationException {
        IReport[] zz_retVal = {null};
        Object[] zz_parameters = {zz_retVal};
        vtblInvoke("getParent", 10, zz_parameters);
        return zz_retVal[0];
    }


    public void add ( IFieldDefinition pFieldDefinition,  int sortDirection) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // Three elements, in the same order as the three Params registered for add: the field
        // definition, the boxed sort direction, and a trailing holder.
        Object[] zz_parameters = {pFieldDefinition, new Integer(sortDirection), zz_retVal};
        vtblInvoke("add", 11, zz_parameters);
    }


    public void delete ( int index) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // Same layout as the delete descriptor: the boxed index followed by a holder array, sent
        // to slot 12.
        Object[] zz_parameters = {new Integer(index), zz_retVal};
        vtblInvoke("delete", 12, zz_parameters);
    }


}
