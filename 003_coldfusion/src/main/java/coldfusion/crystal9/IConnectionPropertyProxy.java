/*
 * Implements IConnectionProperty on top of the J-Integra Dispatch class. The static block
 * registers the interface's IID with a description of every member. Each typed method then calls
 * vtblInvoke with the member name, a slot index and an argument array whose last element is a
 * one-item holder; getters return what ends up in that holder. getPropertyByName and
 * invokeMethodByName instead reach members by name through the dispatch id lookup, wrapping each
 * argument in a Variant.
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

public class IConnectionPropertyProxy
	extends Dispatch
	implements IConnectionProperty, Serializable
{
	public static final Class targetClass;

	static final int xxDummy = 0;

	/**
	 * Each Class field is null until the static block first needs it, then filled by classForName
	 * and reused by later member descriptions.
	 */
	static Class iConnectionPropertyClass;

	static Class iConnectionPropertyProxyClass;

	static Class stringClass;

	static Class objectClass;

	static Class nameValuePairsProxyClass;


	static
	{
		JIntegraInit.init();
		targetClass = iConnectionPropertyClass != null ? iConnectionPropertyClass : (iConnectionPropertyClass = classForName("coldfusion.crystal9.IConnectionProperty"));
		// Registers nine member descriptions in the same order as the typed methods below. The 7
		// passed here equals getName's slot index, and the later members use 8 through 15, so this
		// array and those indices must change together. The result of getChildProperties is
		// described with the name-value pairs IID and INameValuePairsProxy.
		InterfaceDesc.add("af376861-6120-4e28-96dd-63fd2dc27b7a", iConnectionPropertyProxyClass != null ? iConnectionPropertyProxyClass : (iConnectionPropertyProxyClass = classForName("coldfusion.crystal9.IConnectionPropertyProxy")), null, 7, 
			new MemberDesc[] {
			// getName
			new MemberDesc("getName",
				new Class[] {
														},   
				new Param[] {
				new Param("pName", 8, 20, 8, null, null)}),
			// setName
			new MemberDesc("setName",
				new Class[] {
				stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))															},   
				new Param[] {
				new Param("pName", 8, 2, 8, null, null),
				new Param("", 24, 0, 8, null, null) }),
			// getLocalizedName
			new MemberDesc("getLocalizedName",
				new Class[] {
														},   
				new Param[] {
				new Param("pLocName", 8, 20, 8, null, null)}),
			// setLocalizedName
			new MemberDesc("setLocalizedName",
				new Class[] {
				stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))															},   
				new Param[] {
				new Param("pLocName", 8, 2, 8, null, null),
				new Param("", 24, 0, 8, null, null) }),
			// getDescription
			new MemberDesc("getDescription",
				new Class[] {
														},   
				new Param[] {
				new Param("pDescription", 8, 20, 8, null, null)}),
			// setDescription
			new MemberDesc("setDescription",
				new Class[] {
				stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))															},   
				new Param[] {
				new Param("pDescription", 8, 2, 8, null, null),
				new Param("", 24, 0, 8, null, null) }),
			// getValue
			new MemberDesc("getValue",
				new Class[] {
														},   
				new Param[] {
				new Param("pValue", 12, 20, 8, null, null)}),
			// setValue
			new MemberDesc("setValue",
				new Class[] {
				objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))															},   
				new Param[] {
				new Param("pValue", 12, 2, 8, null, null),
				new Param("", 24, 0, 8, null, null) }),
			// getChildProperties
			new MemberDesc("getChildProperties",
				new Class[] {
														},   
				new Param[] {
				new Param("ppNVPairs", 29, 20, 4, "af376860-6120-4e28-96dd-63fd2dc27b7a",
							 nameValuePairsProxyClass != null ? nameValuePairsProxyClass : (nameValuePairsProxyClass = classForName("coldfusion.crystal9.INameValuePairsProxy")))}),
			});
	}



	protected String getJintegraVersion()
	{
		return "2.2";
	} // getJintegraVersion()



	public IConnectionPropertyProxy()
	{
	}


	public IConnectionPropertyProxy(Object ptr)
		throws IOException
	{
		super(ptr, "af376861-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Lets a subclass wrap a pointer under an IID it chooses, where the public form fixes this
	 * interface's IID.
	 */
	protected IConnectionPropertyProxy(Object ptr, String iidStr)
		throws IOException
	{
		super(ptr, iidStr);
	}

	protected IConnectionPropertyProxy(String clsidStr, String iidStr, String server, AuthInfo authInfo)
		throws IOException
	{
		super(clsidStr, iidStr, server, authInfo);
	}

	/**
	 * Passes class id, server and authentication details to Dispatch and always requests this
	 * interface's IID.
	 */
	public IConnectionPropertyProxy(String clsidStr, String server, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super(clsidStr, "af376861-6120-4e28-96dd-63fd2dc27b7a", server, authInfo);
	}


	/**
	 * Both listener methods hand their arguments to Dispatch unchanged.
	 */
	public void addListener(String iidStr, Object target, Object sinkInfo)
		throws IOException
	{
		super.addListener(iidStr, target, sinkInfo);
	}


	public void removeListener(String iidStr, Object target)
		throws IOException
	{
		super.removeListener(iidStr, target);
	}


	// Returns the property value as a Java Object
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, IOException, AutomationException
	{
		// Reads with an empty argument array and flag 2L, where invokeMethodByName uses 1L; a
		// NoSuchFieldException from getDispatchIdOfName reaches the caller as is.
		Variant[] parms = new Variant[]{};
 
		Object o = super.invoke(name, super.getDispatchIdOfName(name), 2L, parms).getVARIANT();
		return o;
	} // getPropertyByName()

	// Reads the named property, passing one argument (a missing-parameter marker when null)
	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant[] parms;
   
		// invokeMethodByName applies the same null rule to each of its arguments, so both paths
		// send null the same way.
		if (rhs == null) {
			parms = new Variant[]{ new Variant("rhs", 10, 2147614724L )}; 
		} else {
			parms = new Variant[]{ new Variant("rhs", 12, rhs )}; 
		}
         
		Object o = super.invoke(name, super.getDispatchIdOfName(name), 2L, parms).getVARIANT();
		return o;
	} // getPropertyByName()

	public Object invokeMethodByName(String name, Object[] parms)
		throws NoSuchMethodException, IOException, AutomationException
	{
		// parms must not be null, since its length sizes the array; an empty array makes a call
		// with no arguments. Arguments are named p plus their index, so the second is p1.
		int parmNum = parms.length; 
		Variant[] parmsList = new Variant[parmNum];
   
		for (int i = 0; i < parmNum; i++) {
			if (parms[i] == null) {
				parmsList[i] = new Variant("p" + i, 10, 2147614724L);
			} else {
				parmsList[i] = new Variant("p" + i, 12, parms[i]); 
			}      
		} // for

		Object o;
        
		// Only NoSuchFieldException is translated, so callers see a NoSuchMethodException naming
		// the method, while IOException and AutomationException pass through.
		try {
			o = super.invoke(name, super.getDispatchIdOfName(name), 1L, parmsList).getVARIANT();        
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " +  name);
		}  
		return o;
	} // invokeMethodByName()



	public java.lang.String getName()
		throws java.io.IOException, AutomationException
	{
		// retVal acts as the out parameter: vtblInvoke gets it inside parameters, and the getter
		// returns slot 0, which is still null if nothing was written there.
		String[] retVal={null};
		Object[] parameters = new Object[] {retVal};

		((Dispatch)this).vtblInvoke("getName", 7, parameters);

		return retVal[0];
	}


	public void setName(java.lang.String pName)
		throws java.io.IOException, AutomationException
	{
		// Setters still pass a holder after the value, matching the second Param in each setter's
		// member description, but nothing here reads it.
		Object[] retVal={null};
		Object[] parameters = new Object[] {pName, retVal};

		((Dispatch)this).vtblInvoke("setName", 8, parameters);

	}


	public java.lang.String getLocalizedName()
		throws java.io.IOException, AutomationException
	{
		String[] retVal={null};
		Object[] parameters = new Object[] {retVal};

		((Dispatch)this).vtblInvoke("getLocalizedName", 9, parameters);

		return retVal[0];
	}


	public void setLocalizedName(java.lang.String pLocName)
		throws java.io.IOException, AutomationException
	{
		Object[] retVal={null};
		Object[] parameters = new Object[] {pLocName, retVal};

		((Dispatch)this).vtblInvoke("setLocalizedName", 10, parameters);

	}


	public java.lang.String getDescription()
		throws java.io.IOException, AutomationException
	{
		String[] retVal={null};
		Object[] parameters = new Object[] {retVal};

		((Dispatch)this).vtblInvoke("getDescription", 11, parameters);

		return retVal[0];
	}


	public void setDescription(java.lang.String pDescription)
		throws java.io.IOException, AutomationException
	{
		Object[] retVal={null};
		Object[] parameters = new Object[] {pDescription, retVal};

		((Dispatch)this).vtblInvoke("setDescription", 12, parameters);

	}


	public java.lang.Object getValue()
		throws java.io.IOException, AutomationException
	{
		Object[] retVal={null};
		Object[] parameters = new Object[] {retVal};

		((Dispatch)this).vtblInvoke("getValue", 13, parameters);

		return retVal[0];
	}


	public void setValue(java.lang.Object pValue)
		throws java.io.IOException, AutomationException
	{
		Object[] retVal={null};
		Object[] parameters = new Object[] {pValue, retVal};

		((Dispatch)this).vtblInvoke("setValue", 14, parameters);

	}


	public coldfusion.crystal9.INameValuePairs getChildProperties()
		throws java.io.IOException, AutomationException
	{
		// The holder is typed INameValuePairs, while the registration describes this result with
		// INameValuePairsProxy.
		INameValuePairs[] retVal={null};
		Object[] parameters = new Object[] {retVal};

		((Dispatch)this).vtblInvoke("getChildProperties", 15, parameters);

		return retVal[0];
	}


	/**
	 * Turns a missing class into NoClassDefFoundError, so the static block needs no
	 * checked-exception handling and a failed lookup makes initialization of the proxy fail.
	 */
	static Class classForName(String cl)
	{
		try {return Class.forName(cl);} catch(ClassNotFoundException e) {throw new java.lang.NoClassDefFoundError(e.getMessage());}
	}

}
