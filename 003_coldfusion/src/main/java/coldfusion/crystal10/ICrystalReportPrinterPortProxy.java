/*
 * Wraps a COM object behind ICrystalReportPrinterPort, sending each typed getter and print to
 * J-Integra by slot number through vtblInvoke. It also offers late-bound access, where a member is
 * looked up by name at run time. The static initializer initialises J-Integra and registers this
 * class's member layout under the interface IID, and the slot numbers used by the typed calls line
 * up with that layout. The typed calls get their results back through one-element arrays that the
 * call fills.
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

public class ICrystalReportPrinterPortProxy extends Dispatch
    implements ICrystalReportPrinterPort, Serializable
{
    
    /**
     * Holds the ICrystalReportPrinterPort interface class; it is assigned once, in the static
     * initializer.
     */
    public static final Class targetClass;
    
    static final int xxDummy=0;
    
    /**
     * Cached Class lookups for the static initializer; each one is loaded through classForName
     * only while it is still null.
     */
    static Class printerPortClass;
    
    static Class printerPortProxyClass;
    
    static Class stringClass;
    
    protected String getJintegraVersion(){return "2.2";}
    
    /**
     * Creates the proxy for the given class id on the given host, always bound to this interface's
     * fixed IID.
     */
    public ICrystalReportPrinterPortProxy(String CLSID, String host,
    AuthInfo authInfo)
    throws UnknownHostException, IOException{
        super(CLSID,"b4742013-45a6-11d1-abec-00a0c9274b91",host,authInfo);
    }
    
    public ICrystalReportPrinterPortProxy(){}
    
    /**
     * Wraps an existing object under the same fixed IID that the public constructor uses.
     */
    public ICrystalReportPrinterPortProxy(Object obj)
    throws IOException{
        super(obj,"b4742013-45a6-11d1-abec-00a0c9274b91");
    }
    
    /**
     * The protected constructors let a subclass bind to an IID other than the fixed one.
     */
    protected ICrystalReportPrinterPortProxy(Object obj, String iid)
    throws IOException{
        super(obj,iid);
    }
    
    protected ICrystalReportPrinterPortProxy(String CLSID, String iid,
    String host, AuthInfo authInfo)
    throws IOException{
        super(CLSID,iid,host,authInfo);
    }
    
    public void addListener(String iidStr, Object theListener,
    Object theSource)
    throws IOException{
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener)
    throws IOException{
        super.removeListener(iidStr, theListener);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failed lookup in the static
     * initializer aborts class initialization instead of throwing a checked exception.
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Resolves the name to a dispatch id on every call and invokes it with kind 2L and no
     * arguments. Any NoSuchFieldException from the lookup or the call reaches the caller
     * unchanged.
     */
    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException{
        Variant[] parameters={
        };
        Variant result=super.invoke(name,super.getDispatchIdOfName(name),2L,parameters);
        return result.getVARIANT();
    }
    
    /**
     * Uses the same lookup and kind 2L as the one-argument form, but sends rhs as the single
     * argument, named rhs. A null rhs is sent as the omitted-argument marker rather than as a null
     * value.
     */
    public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException{
        // 2147614724L (0x80020004) marks an omitted argument
        Variant[] parameters={
            rhs == null ? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,rhs)
        };
        Variant result=super.invoke(name,super.getDispatchIdOfName(name),2L,parameters);
        return result.getVARIANT();
    }
    
    /**
     * Makes a late-bound method call with kind 1L, wrapping each element in order as a Variant
     * named p0, p1 and so on; nulls are sent as the omitted-argument marker. For example, {"A",
     * null} becomes p0 holding "A" and p1 marked omitted. The length of parameters is read first,
     * so the array must not be null, and an empty array makes a call with no arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException{
        Variant[] variantParameters=new Variant[parameters.length];
        for(int i=0;i < parameters.length;i++)
            variantParameters[i]=parameters[i] == null ?
            new Variant("p" + i,10,2147614724L) : new Variant("p" + i,12,parameters[i]);
        try{
            Variant result=super.invoke(name,super.getDispatchIdOfName(name),1L,variantParameters);
            return result.getVARIANT();
        }catch (NoSuchFieldException nsfe){
            // Reports an unknown name as NoSuchMethodException, and the original exception is not
            // chained.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    // Registers the interface's member layout with J-Integra
    static {
        // Runs ahead of the member registration below, once per class initialization and before
        // any proxy call.
        JIntegraInit.init();
        targetClass=(printerPortClass == null) ? (printerPortClass=classForName("coldfusion.crystal10.ICrystalReportPrinterPort")) : printerPortClass;
        // Registers the member list under the interface IID with base 3. Each entry's position
        // plus 3 equals the slot passed to vtblInvoke below, from print at 3 through getPaperSize
        // at 8, so adding or reordering entries means changing those slot numbers in step.
        InterfaceDesc.add("b4742013-45a6-11d1-abec-00a0c9274b91",(printerPortProxyClass == null) ? (printerPortProxyClass=classForName("coldfusion.crystal10.ICrystalReportPrinterPortProxy")) : printerPortProxyClass,null,3,new MemberDesc[]{
            new MemberDesc("print",new Class[]{(stringClass == null) ? (stringClass=classForName("java.lang.String")) : stringClass,Short.TYPE},new Param[]{
                new Param("pBstrBranch",8,2,8,null,null),new Param("drillDownLevel",2,2,8,null,null),new Param("",24,0,8,null,null)
            }),new MemberDesc("getPrinterName",new Class[0],new Param[]{
                new Param("ppPrinterName",8,20,8,null,null)
            }),new MemberDesc("getDriverName",new Class[0],new Param[]{
                new Param("ppDriverName",8,20,8,null,null)
            }),new MemberDesc("getPortName",new Class[0],new Param[]{
                new Param("ppPortName",8,20,8,null,null)
            }),new MemberDesc("getPaperOrientation",new Class[0],new Param[]{
                new Param("pPaperOrientation",3,20,0,"00000000-0000-0000-0000-000000000000",null)
            }),new MemberDesc("getPaperSize",new Class[0],new Param[]{
                new Param("pPaperSize",3,20,0,"00000000-0000-0000-0000-000000000000",null)
            })
        });
    }
    
    /**
     * Passes the branch string and the drill-down level boxed as a Short, plus a one-element array
     * matching the unnamed third entry in print's member description. That array's value is never
     * read after the call.
     */
    public void print(String pBstrBranch, short drillDownLevel)
    throws IOException, AutomationException{
        Object[] zz_retVal={
            null
        };
        Object[] zz_parameters={
            pBstrBranch, new Short(drillDownLevel), zz_retVal
        };
        vtblInvoke("print",3,zz_parameters);
    }
    
    /**
     * Returns whatever the call leaves in element 0 of zz_retVal; the element starts as null, so
     * null comes back if nothing is written.
     */
    public java.lang.String getPrinterName()
    throws IOException, AutomationException{
        String[] zz_retVal={
            null
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getPrinterName",4,zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Uses the same one-element out-array pattern as getPrinterName, on slot 5.
     */
    public java.lang.String getDriverName()
    throws IOException, AutomationException{
        String[] zz_retVal={
            null
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getDriverName",5,zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Uses the same out-array pattern on slot 6.
     */
    public java.lang.String getPortName()
    throws IOException, AutomationException{
        String[] zz_retVal={
            null
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getPortName",6,zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Returns the int left in element 0 after the call on slot 7; the array starts at 0, so 0
     * comes back if the call writes nothing.
     */
    public int getPaperOrientation()
    throws IOException, AutomationException{
        int[] zz_retVal={
            0
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getPaperOrientation",7,zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Works the same way as getPaperOrientation, but on slot 8.
     */
    public int getPaperSize()
    throws IOException, AutomationException{
        int[] zz_retVal={
            0
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getPaperSize",8,zz_parameters);
        return zz_retVal[0];
    }
    
}
