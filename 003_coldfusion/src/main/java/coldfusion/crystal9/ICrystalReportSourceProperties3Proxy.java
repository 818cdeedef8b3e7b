/*
 * Makes the COM interface ICrystalReportSourceProperties3 callable from Java by extending the
 * version-2 proxy and adding one setter, setContainer. The static block registers the interface
 * id, this proxy class, a parent interface id, the first vtable slot and the member description
 * with the J-Integra runtime when the class loads. setContainer packs its argument into an Object
 * array and calls vtblInvoke by slot number. The by-name helpers instead resolve a dispatch id on
 * every call and send Variants through the inherited invoke.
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

public class ICrystalReportSourceProperties3Proxy extends coldfusion.crystal9.ICrystalReportSourceProperties2Proxy implements coldfusion.crystal9.ICrystalReportSourceProperties3,Serializable {
	public static final Class targetClass;
	static final int xxDummy=0;
	static Class iCrystalReportSourceProperties3Class;
	static Class iCrystalReportSourceProperties3ProxyClass;
	static Class objectClass;
	static {
		JIntegraInit.init();
		// At class initialisation the cache field is still null, so the lookup always runs. If the
		// class is missing, classForName throws NoClassDefFoundError, which leaves this proxy
		// class unusable.
		targetClass=(iCrystalReportSourceProperties3Class!=null)?iCrystalReportSourceProperties3Class:(iCrystalReportSourceProperties3Class=classForName("coldfusion.crystal9.ICrystalReportSourceProperties3"));
		// The slot 7 registered here is the one setContainer passes to vtblInvoke. The two Params
		// match the two entries setContainer puts in disArgs: the value, then an unnamed holder.
		InterfaceDesc.add("25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2"
			,(iCrystalReportSourceProperties3ProxyClass!=null)?iCrystalReportSourceProperties3ProxyClass:(iCrystalReportSourceProperties3ProxyClass=classForName("coldfusion.crystal9.ICrystalReportSourceProperties3Proxy"))
			,"b25f55d1-2313-11d2-bf21-00a0c95a6a5c"
			,7
			,new MemberDesc[]{new MemberDesc("setContainer",new Class[]{(objectClass!=null)?objectClass:(objectClass=classForName("java.lang.Object"))},new Param[]{new Param("newVal",13,2,8,null,null),new Param("",24,0,8,null,null)})}
		);
	}
	protected String getJintegraVersion() {
		return "2.2";
	}
	public ICrystalReportSourceProperties3Proxy(String CLSID,String host,AuthInfo authInfo) throws UnknownHostException,IOException {
		super(CLSID,"25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2",host,authInfo);
	}
	public ICrystalReportSourceProperties3Proxy() { }
	public ICrystalReportSourceProperties3Proxy(Object obj) throws IOException {
		super(obj,"25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2");
	}
	protected ICrystalReportSourceProperties3Proxy(Object obj,String iid) throws IOException {
		super(obj,iid);
	}
	/**
	 * Lets a subclass such as ICrystalReportSourceProperties4Proxy bind the object under its own
	 * interface id instead of the one this class uses.
	 */
	protected ICrystalReportSourceProperties3Proxy(String CLSID,String iid,String host,AuthInfo authInfo) throws IOException {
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
		// A null rhs is not wrapped; a fixed marker Variant is sent in its place.
		Variant[] parameters=new Variant[]{(rhs==null)?new Variant("rhs",10,2147614724L):new Variant("rhs",12,rhs)};
		Variant returnValue=super.invoke(name,super.getDispatchIdOfName(name),2,parameters);
		return returnValue.getVARIANT();
	}
	/**
	 * parameters must not be null, because its length sizes the Variant array; pass an empty array
	 * when there are no arguments. For example, {"a", null} becomes p0 wrapping "a" and p1 holding
	 * the null marker.
	 */
	public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException,IOException,AutomationException {
		Variant[] v=new Variant[parameters.length];
		for(int i=0;i<parameters.length;i++) {
			v[i]=(parameters[i]==null)?new Variant("p"+i,10,2147614724L):new Variant("p"+i,12,parameters[i]);
		}
		try {
			return super.invoke(name,super.getDispatchIdOfName(name),1,v).getVARIANT();
		} catch(NoSuchFieldException nsfe) {
			// Only NoSuchFieldException is turned into NoSuchMethodException with the method name
			// in the message; IOException and AutomationException pass through unchanged.
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}
	public void setContainer(Object newVal) throws IOException,AutomationException {
		Object [] disArgs=new Object [2];
		disArgs[0]=newVal;
		// The one-element array is the holder for the unnamed second Param registered for this
		// member.
		disArgs[1]=new Object[1];
		this.vtblInvoke("setContainer",7,disArgs);
	}
	static private Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			// The checked exception becomes an Error so that it can be thrown from the static
			// initialiser.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
