/*
 * Wraps a COM object behind ICrystalReportProperties. getTitle calls slot 3 through vtblInvoke and
 * reads the title back from a one-element array, while getPropertyByName and invokeMethodByName
 * reach members by name at run time. The static initializer initialises J-Integra and registers
 * the one-member layout under the interface IID. During that step, classForName turns a missing
 * class into NoClassDefFoundError.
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

public class ICrystalReportPropertiesProxy extends Dispatch
    implements ICrystalReportProperties, Serializable
{
    
    /**
     * The ICrystalReportProperties interface class, assigned once when this class initializes.
     */
    public static final Class targetClass;
    
    static final int xxDummy=0;
    
    static Class reportPropertiesClass;
    
    static Class reportPropertiesProxyClass;
    
    protected String getJintegraVersion(){return "2.2";}
    
    /**
     * Binds the given class id and host to this interface's fixed IID; the protected constructors
     * accept a different IID instead.
     */
    public ICrystalReportPropertiesProxy(String CLSID, String host,
    AuthInfo authInfo)
    throws UnknownHostException, IOException{
        super(CLSID,"3dcc8fb5-c434-11d1-a817-00a0c92784cd",host,authInfo);
    }
    
    public ICrystalReportPropertiesProxy(){}
    
    public ICrystalReportPropertiesProxy(Object obj)
    throws IOException{
        super(obj,"3dcc8fb5-c434-11d1-a817-00a0c92784cd");
    }
    
    protected ICrystalReportPropertiesProxy(Object obj, String iid)
    throws IOException{
        super(obj,iid);
    }
    
    protected ICrystalReportPropertiesProxy(String CLSID, String iid,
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
    
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Looks the name up afresh on each call and invokes it with kind 2L and no arguments. A
     * NoSuchFieldException from that lookup reaches the caller unchanged.
     */
    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException{
        Variant[] parameters={
        };
        Variant result=super.invoke(name,super.getDispatchIdOfName(name),2L,parameters);
        return result.getVARIANT();
    }
    
    /**
     * Sends rhs as a single argument named rhs under kind 2L, replacing a null rhs with the
     * omitted-argument marker.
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
     * Wraps the arguments in order as p0, p1 and so on, with nulls becoming omitted-argument
     * markers, then invokes with kind 1L. A null array fails when its length is read, before any
     * call is made.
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
            // Reports an unknown name as NoSuchMethodException and drops the original exception.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    // Registers the interface's member layout with J-Integra
    static {
        JIntegraInit.init();
        targetClass=(reportPropertiesClass == null) ? (reportPropertiesClass=classForName("coldfusion.crystal10.ICrystalReportProperties")) : reportPropertiesClass;
        // Base 3 plus getTitle's position 0 gives the slot 3 used in getTitle, so adding members
        // here means keeping the slot numbers in step.
        InterfaceDesc.add("3dcc8fb5-c434-11d1-a817-00a0c92784cd",(reportPropertiesProxyClass == null) ? (reportPropertiesProxyClass=classForName("coldfusion.crystal10.ICrystalReportPropertiesProxy")) : reportPropertiesProxyClass,null,3,new MemberDesc[]{
            new MemberDesc("getTitle",new Class[0],new Param[]{
                new Param("pVal",8,20,8,null,null)
            })
        });
    }
    
    /**
     * Returns what the call leaves in element 0 of zz_retVal; the element starts as null, so null
     * comes back if nothing is written.
     */
    public java.lang.String getTitle()
    throws IOException, AutomationException{
        String[] zz_retVal={
            null
        };
        Object[] zz_parameters={
            zz_retVal
        };
        vtblInvoke("getTitle",3,zz_parameters);
        return zz_retVal[0];
    }
    
}
