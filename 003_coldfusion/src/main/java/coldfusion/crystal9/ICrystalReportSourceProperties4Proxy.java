/*
 * Makes the COM interface ICrystalReportSourceProperties4 callable from Java by extending the
 * version-3 proxy and adding three vtable-bound members. At class load, the static block registers
 * the interface with the J-Integra runtime. It names the version-3 id as parent and slot 8 as the
 * first slot. The two boolean getters pass a one-element array as an out holder and read the
 * result from it after vtblInvoke. The setter boxes its flag and adds an empty holder. The by-name
 * helpers resolve dispatch ids at call time, like those in the other proxies.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class ICrystalReportSourceProperties4Proxy extends coldfusion.crystal9.ICrystalReportSourceProperties3Proxy implements coldfusion.crystal9.ICrystalReportSourceProperties4,Serializable {
	public static final Class targetClass;
	static final int xxDummy=0;
	static Class iCrystalReportSourceProperties4Class;
	static Class iCrystalReportSourceProperties4ProxyClass;
	static {
		JIntegraInit.init();
		targetClass=(iCrystalReportSourceProperties4Class!=null)?iCrystalReportSourceProperties4Class:(iCrystalReportSourceProperties4Class=classForName("coldfusion.crystal9.ICrystalReportSourceProperties4"));
		// The parent id given here is the one ICrystalReportSourceProperties3Proxy registers, the
		// class this extends. The three member descriptions follow the slot order 8, 9 and 10 that
		// the methods below use.
		InterfaceDesc.add("a9a6c0ee-956b-4c15-9b1c-b4255508b244"
			,(iCrystalReportSourceProperties4ProxyClass!=null)?iCrystalReportSourceProperties4ProxyClass:(iCrystalReportSourceProperties4ProxyClass=classForName("coldfusion.crystal9.ICrystalReportSourceProperties4Proxy"))
			,"25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2"
			,8
			,new MemberDesc[]{new MemberDesc("supportsExportInDrilldownViews",new Class[0],new Param[]{new Param("pVal",11,20,8,null,null)}),new MemberDesc("requestSmartImageHandling",new Class[]{Boolean.TYPE},new Param[]{new Param("newVal",11,2,8,null,null),new Param("",24,0,8,null,null)}),new MemberDesc("supportsExportPageRanges",new Class[0],new Param[]{new Param("pVal",11,20,8,null,null)})}
		);
	}
	protected String getJintegraVersion() {
		return "2.2";
	}
	public ICrystalReportSourceProperties4Proxy(String CLSID,String host,AuthInfo authInfo) throws UnknownHostException,IOException {
		super(CLSID,"a9a6c0ee-956b-4c15-9b1c-b4255508b244",host,authInfo);
	}
	public ICrystalReportSourceProperties4Proxy() { }
	public ICrystalReportSourceProperties4Proxy(Object obj) throws IOException {
		super(obj,"a9a6c0ee-956b-4c15-9b1c-b4255508b244");
	}
	/**
	 * Passes the caller's iid straight up, so the id chosen by the most-derived class reaches the
	 * Dispatch base.
	 */
	protected ICrystalReportSourceProperties4Proxy(Object obj,String iid) throws IOException {
		super(obj,iid);
	}
	protected ICrystalReportSourceProperties4Proxy(String CLSID,String iid,String host,AuthInfo authInfo) throws IOException {
		super(CLSID,iid,host,authInfo);
	}
	public void addListener(String iidStr,Object theListener,Object theSource) throws IOException {
		super.addListener(iidStr,theListener,theSource);
	}
	public void removeListener(String iidStr,Object theListener) throws IOException {
		super.removeListener(iidStr,theListener);
	}
	public Object getPropertyByName(String name) throws NoSuchFieldException,IOException,AutomationException {
		Variant[] parameters=new Variant[0];
		Variant returnValue=super.invoke(name,super.getDispatchIdOfName(name),2,parameters);
		return returnValue.getVARIANT();
	}
	public Object getPropertyByName(String name,Object rhs) throws NoSuchFieldException,IOException,AutomationException {
		// A null rhs is sent as a fixed marker Variant rather than being wrapped.
		Variant[] parameters=new Variant[]{(rhs==null)?new Variant("rhs",10,2147614724L):new Variant("rhs",12,rhs)};
		Variant returnValue=super.invoke(name,super.getDispatchIdOfName(name),2,parameters);
		return returnValue.getVARIANT();
	}
	/**
	 * Each element becomes a Variant named p0, p1 and so on, by position, with nulls replaced by
	 * the marker Variant. A null parameters array fails at parameters.length.
	 */
	public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException,IOException,AutomationException {
		Variant[] v=new Variant[parameters.length];
		for(int i=0;i<parameters.length;i++) {
			v[i]=(parameters[i]==null)?new Variant("p"+i,10,2147614724L):new Variant("p"+i,12,parameters[i]);
		}
		try {
			// The dispatch id is looked up by name on every call. Only NoSuchFieldException is
			// renamed, to NoSuchMethodException.
			return super.invoke(name,super.getDispatchIdOfName(name),1,v).getVARIANT();
		} catch(NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}
	public boolean supportsExportInDrilldownViews() throws IOException,AutomationException {
		// The one-element array is an out holder. vtblInvoke receives it through disArgs and the
		// method returns retVal[0], so false comes back unless the call writes that slot.
		boolean[] retVal={false};
		Object [] disArgs=new Object [1];
		disArgs[0]=retVal;
		this.vtblInvoke("supportsExportInDrilldownViews",8,disArgs);
		return retVal[0];
	}
	public void requestSmartImageHandling(boolean newVal) throws IOException,AutomationException {
		Object [] disArgs=new Object [2];
		// The flag is boxed because disArgs holds Objects. disArgs[1] is the empty holder matching
		// the unnamed second Param registered for this member.
		disArgs[0]=new Boolean(newVal);
		disArgs[1]=new Object[1];
		this.vtblInvoke("requestSmartImageHandling",9,disArgs);
	}
	public boolean supportsExportPageRanges() throws IOException,AutomationException {
		// Uses the same holder pattern as supportsExportInDrilldownViews, with slot 10, the last
		// one registered above.
		boolean[] retVal={false};
		Object [] disArgs=new Object [1];
		disArgs[0]=retVal;
		this.vtblInvoke("supportsExportPageRanges",10,disArgs);
		return retVal[0];
	}
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so that the static initialiser can
	 * call it.
	 */
	static private Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
