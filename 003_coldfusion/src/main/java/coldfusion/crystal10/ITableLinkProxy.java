/*
 * Proxy that serves ITableLink by forwarding each getter to a COM object through J-Integra's
 * Dispatch base class. Each typed getter passes a one-element result array as its only parameter
 * to vtblInvoke under a fixed slot number and returns element 0. The slots run from 7 to 15 in the
 * same order as the MemberDesc list the static block registers. Class loading triggers that block,
 * which initialises J-Integra, sets targetClass and records the interface description. Name-based
 * property reads and method calls resolve a dispatch id first and pass Variant arguments.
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

public class ITableLinkProxy extends Dispatch implements ITableLink,
		Serializable {

	/**
	 * Holds the ITableLink interface, assigned once during static initialisation.
	 */
	public static final Class targetClass;
	static final int xxDummy = 0;
	/**
	 * Lazily filled Class caches; databaseTableProxyClass and databaseFieldDefinitionsProxyClass
	 * each serve two getters but are loaded only once.
	 */
	static Class tableLinkClass;
	static Class tableLinkProxyClass;
	static Class databaseProxyClass;
	static Class databaseTableProxyClass;
	static Class databaseFieldDefinitionsProxyClass;

	/**
	 * Supplies the fixed version string the base class asks for.
	 */
	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Creates or reaches the object for CLSID on host, fixed to the ITableLink IID, with the given
	 * credentials.
	 */
	public ITableLinkProxy(String CLSID, String host, AuthInfo authInfo)
			throws UnknownHostException, IOException {
		super(CLSID, "af37681c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Leaves every field to the Dispatch default constructor.
	 */
	public ITableLinkProxy() {
	}

	/**
	 * Attaches to an existing object through the ITableLink IID.
	 */
	public ITableLinkProxy(Object targetObj) throws IOException {
		super(targetObj, "af37681c-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Subclass hook that wraps an object under a caller-chosen IID.
	 */
	protected ITableLinkProxy(Object targetObj, String IID) throws IOException {
		super(targetObj, IID);
	}

	protected ITableLinkProxy(String CLSID, String IID, String host,
			AuthInfo authInfo) throws IOException {
		super(CLSID, IID, host, authInfo);
	}

	/**
	 * Listener add and remove are plain pass-throughs to Dispatch.
	 */
	public void addListener(String eventIID, Object implementation,
			Object theSource) throws IOException {
		super.addListener(eventIID, implementation, theSource);
	}

	public void removeListener(String eventIID, Object implementation)
			throws IOException {
		super.removeListener(eventIID, implementation);
	}

	/**
	 * Looks up the dispatch id for name, then invokes it with kind 2 and an empty argument array,
	 * returning the unwrapped Variant.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException,
			IOException, AutomationException {
		Variant retVal = null;
		Variant parameters[] = new Variant[0];
		retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters);
		return retVal.getVARIANT();
	}

	/**
	 * The value travels as one argument named rhs, under the same kind 2 as the read; null is sent
	 * as a type-10 Variant with 0x80020004, anything else as type 12.
	 */
	public Object getPropertyByName(String name, Object value)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant rhsVariant = null;
		if (value == null)
			rhsVariant = new Variant("rhs", 10, 0x80020004L);
		else
			rhsVariant = new Variant("rhs", 12, value);
		Variant parameters[] = { rhsVariant };
		Variant retVal = null;
		retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters);
		return retVal.getVARIANT();
	}

	public Object invokeMethodByName(String name, Object params[])
			throws NoSuchMethodException, IOException, AutomationException {
		Variant retVal = null;
		// Arguments become Variants named p0, p1 and so on; a null entry gets the same type-10
		// placeholder, so position is kept. For example, {null, "x"} sends p0 as the placeholder
		// and p1 as a type-12 wrapper of "x".
		Variant parameters[] = new Variant[params.length];
		for (int i = 0; i < params.length; i++)
			if (params[i] == null)
				parameters[i] = new Variant("p" + i, 10, 0x80020004L);
			else
				parameters[i] = new Variant("p" + i, 12, params[i]);

		// Kind 1 here versus 2 for properties; an unknown name's NoSuchFieldException is rethrown
		// as NoSuchMethodException, losing the original cause.
		try {
			retVal = super.invoke(name, super.getDispatchIdOfName(name), 1L,
					parameters);
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + name);
		}
		return retVal.getVARIANT();
	}

	/**
	 * Slot 7; the static table pairs the result with IDatabaseProxy.
	 */
	public IDatabase getParent() throws IOException, AutomationException {
		IDatabase zz_retVal[] = new IDatabase[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getParent", 7, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 8; the source and destination getters share the IDatabaseTable IID and proxy class in
	 * the table.
	 */
	public IDatabaseTable getSourceTable() throws IOException,
			AutomationException {
		IDatabaseTable zz_retVal[] = new IDatabaseTable[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getSourceTable", 8, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 9, the destination counterpart of getSourceTable.
	 */
	public IDatabaseTable getDestinationTable() throws IOException,
			AutomationException {
		IDatabaseTable zz_retVal[] = new IDatabaseTable[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getDestinationTable", 9, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 10; the registered Param gives an IID but no proxy class, and the value comes back as a
	 * plain int.
	 */
	public int getJoinType() throws IOException, AutomationException {
		int zz_retVal[] = new int[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getJoinType", 10, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 11, described the same way as the join type.
	 */
	public int getLookupType() throws IOException, AutomationException {
		int zz_retVal[] = new int[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getLookupType", 11, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 12; a boolean array receives the flag.
	 */
	public boolean isPartialMatchEnabled() throws IOException,
			AutomationException {
		boolean zz_retVal[] = new boolean[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("isPartialMatchEnabled", 12, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 13; the result is a short, matching the type-2 Param registered for it.
	 */
	public short getIndexUsed() throws IOException, AutomationException {
		short zz_retVal[] = new short[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getIndexUsed", 13, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 14; returns the source field collection.
	 */
	public IDatabaseFieldDefinitions getSourceFields() throws IOException,
			AutomationException {
		IDatabaseFieldDefinitions zz_retVal[] = new IDatabaseFieldDefinitions[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getSourceFields", 14, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 15, the last registered member; returns the destination field collection.
	 */
	public IDatabaseFieldDefinitions getDestinationFields() throws IOException,
			AutomationException {
		IDatabaseFieldDefinitions zz_retVal[] = new IDatabaseFieldDefinitions[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getDestinationFields", 15, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the static block needs no checked
	 * exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// Runs J-Integra setup before the interface description is added.
		JIntegraInit.init();
		targetClass = tableLinkClass == null ? (tableLinkClass = loadClass("coldfusion.crystal10.ITableLink"))
				: tableLinkClass;
		// Registers the ITableLink IID for this proxy with first slot 7 and nine MemberDescs, one
		// per getter in slot order; changing a getter's slot or order means changing this list
		// too.
		InterfaceDesc
				.add(
						"af37681c-6120-4e28-96dd-63fd2dc27b7a",
						tableLinkProxyClass == null ? (tableLinkProxyClass = loadClass("coldfusion.crystal10.ITableLinkProxy"))
								: tableLinkProxyClass,
						null,
						7,
						new MemberDesc[] {
								new MemberDesc(
										"getParent",
										new Class[0],
										new Param[] { new Param(
												"ppParent",
												29,
												20,
												4,
												"af376818-6120-4e28-96dd-63fd2dc27b7a",
												databaseProxyClass == null ? (databaseProxyClass = loadClass("coldfusion.crystal10.IDatabaseProxy"))
														: databaseProxyClass) }),
								new MemberDesc(
										"getSourceTable",
										new Class[0],
										new Param[] { new Param(
												"ppSrcTable",
												29,
												20,
												4,
												"af37681a-6120-4e28-96dd-63fd2dc27b7a",
												databaseTableProxyClass == null ? (databaseTableProxyClass = loadClass("coldfusion.crystal10.IDatabaseTableProxy"))
														: databaseTableProxyClass) }),
								new MemberDesc(
										"getDestinationTable",
										new Class[0],
										new Param[] { new Param(
												"ppDestTable",
												29,
												20,
												4,
												"af37681a-6120-4e28-96dd-63fd2dc27b7a",
												databaseTableProxyClass == null ? (databaseTableProxyClass = loadClass("coldfusion.crystal10.IDatabaseTableProxy"))
														: databaseTableProxyClass) }),
								new MemberDesc(
										"getJoinType",
										new Class[0],
										new Param[] { new Param(
												"pJoinType",
												3,
												20,
												0,
												"af3767a9-6120-4e28-96dd-63fd2dc27b7a",
												null) }),
								new MemberDesc(
										"getLookupType",
										new Class[0],
										new Param[] { new Param(
												"pLookupType",
												3,
												20,
												0,
												"af3767aa-6120-4e28-96dd-63fd2dc27b7a",
												null) }),
								new MemberDesc("isPartialMatchEnabled",
										new Class[0], new Param[] { new Param(
												"pBool", 11, 20, 8, null, null) }),
								new MemberDesc("getIndexUsed", new Class[0],
										new Param[] { new Param("pIndexUsed", 2,
												20, 8, null, null) }),
								new MemberDesc(
										"getSourceFields",
										new Class[0],
										new Param[] { new Param(
												"ppSrcFields",
												29,
												20,
												4,
												"af37681d-6120-4e28-96dd-63fd2dc27b7a",
												databaseFieldDefinitionsProxyClass == null ? (databaseFieldDefinitionsProxyClass = loadClass("coldfusion.crystal10.IDatabaseFieldDefinitionsProxy"))
														: databaseFieldDefinitionsProxyClass) }),
								new MemberDesc(
										"getDestinationFields",
										new Class[0],
										new Param[] { new Param(
												"ppDestFields",
												29,
												20,
												4,
												"af37681d-6120-4e28-96dd-63fd2dc27b7a",
												databaseFieldDefinitionsProxyClass == null ? (databaseFieldDefinitionsProxyClass = loadClass("coldfusion.crystal10.IDatabaseFieldDefinitionsProxy"))
														: databaseFieldDefinitionsProxyClass) }) });
	}
}
