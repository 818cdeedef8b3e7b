/*
 * Makes the COM interface ICrystalReportSourceProperties callable from Java. Unlike the other
 * proxies shown, it extends the J-Integra Dispatch class directly and registers null as the parent
 * id. It has two getters: the image type as an int and selection-formula support as a boolean.
 * Each passes a one-element holder array to vtblInvoke with a fixed slot and returns the holder's
 * first element. The by-name helpers resolve a dispatch id for each call and convert arguments to
 * and from Variant.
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

public class ICrystalReportSourcePropertiesProxy extends Dispatch implements ICrystalReportSourceProperties,Serializable {
	public static final Class targetClass;
	static final int xxDummy=0;
	static Class iCrystalReportSourcePropertiesClass;
	static Class iCrystalReportSourcePropertiesProxyClass;
	static {
		JIntegraInit.init();
		targetClass=(iCrystalReportSourcePropertiesClass!=null)?iCrystalReportSourcePropertiesClass:(iCrystalReportSourcePropertiesClass=classForName("coldfusion.crystal9.ICrystalReportSourceProperties"));
		// The derived proxies pass a parent id at this point; this class passes null. The value 3
		// is the first slot: getImageType uses 3 and supportsSelectionFormula uses 4, the same
		// order as the member descriptions.
		InterfaceDesc.add("6876d971-f0f2-11d1-bedf-00a0c95a6a5c"
			,(iCrystalReportSourcePropertiesProxyClass!=null)?iCrystalReportSourcePropertiesProxyClass:(iCrystalReportSourcePropertiesProxyClass=classForName("coldfusion.crystal9.ICrystalReportSourcePropertiesProxy"))
			,null
			,3
			,new MemberDesc[]{new MemberDesc("getImageType",new Class[0],new Param[]{new Param("pVal",3,20,0,"00000000-0000-0000-0000-000000000000",null)}),new MemberDesc("supportsSelectionFormula",new Class[0],new Param[]{new Param("pVal",11,20,8,null,null)})}
		);
	}
	protected String getJintegraVersion() {
		return "2.2";
	}
	/**
	 * The public constructors always bind to this interface's own id. The protected ones let
	 * subclasses supply a different id.
	 */
	public ICrystalReportSourcePropertiesProxy(String CLSID,String host,AuthInfo authInfo) throws UnknownHostException,IOException {
		super(CLSID,"6876d971-f0f2-11d1-bedf-00a0c95a6a5c",host,authInfo);
	}
	public ICrystalReportSourcePropertiesProxy() { }
	public ICrystalReportSourcePropertiesProxy(Object obj) throws IOException {
		super(obj,"6876d971-f0f2-11d1-bedf-00a0c95a6a5c");
	}
	protected ICrystalReportSourcePropertiesProxy(Object obj,String iid) throws IOException {
		super(obj,iid);
	}
	protected ICrystalReportSourcePropertiesProxy(String CLSID,String iid,String host,AuthInfo authInfo) throws IOException {
		super(CLSID,iid,host,authInfo);
	}
	public void addListener(String iidStr,Object theListener,Object theSource) throws IOException {
		super.addListener(iidStr,theListener,theSource);
	}
	public void removeListener(String iidStr,Object theListener) throws IOException {
		super.removeListener(iidStr,theListener);
	}
	/**
	 * Sends no arguments and unwraps the result with getVARIANT. A NoSuchFieldException propagates
	 * unchanged here, whereas invokeMethodByName renames it.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException,IOException,AutomationException {
		Variant[] parameters=new Variant[0];
		Variant returnValue=super.invoke(name,super.getDispatchIdOfName(name),2,parameters);
		return returnValue.getVARIANT();
	}
	public Object getPropertyByName(String name,Object rhs) throws NoSuchFieldException,IOException,AutomationException {
		Variant[] parameters=new Variant[]{(rhs==null)?new Variant("rhs",10,2147614724L):new Variant("rhs",12,rhs)};
		Variant returnValue=super.invoke(name,super.getDispatchIdOfName(name),2,parameters);
		return returnValue.getVARIANT();
	}
	/**
	 * parameters must be non-null. Each element is wrapped by position as p0, p1 and so on; a null
	 * element becomes the marker Variant instead of a wrapped null.
	 */
	public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException,IOException,AutomationException {
		Variant[] v=new Variant[parameters.length];
		for(int i=0;i<parameters.length;i++) {
			v[i]=(parameters[i]==null)?new Variant("p"+i,10,2147614724L):new Variant("p"+i,12,parameters[i]);
		}
		try {
			return super.invoke(name,super.getDispatchIdOfName(name),1,v).getVARIANT();
		} catch(NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}
	public int getImageType() throws IOException,AutomationException {
		// The holder starts at 0, which is returned if the call leaves it unwritten.
		int[] retVal={0};
		Object [] disArgs=new Object [1];
		disArgs[0]=retVal;
		this.vtblInvoke("getImageType",3,disArgs);
		return retVal[0];
	}
	public boolean supportsSelectionFormula() throws IOException,AutomationException {
		// A boolean holder for slot 4. It starts at false, which is what comes back if the call
		// does not set it.
		boolean[] retVal={false};
		Object [] disArgs=new Object [1];
		disArgs[0]=retVal;
		this.vtblInvoke("supportsSelectionFormula",4,disArgs);
		return retVal[0];
	}
	/**
	 * Converts a missing class into NoClassDefFoundError, which the static block cannot recover
	 * from.
	 */
	static private Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
