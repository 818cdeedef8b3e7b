/*
 * Java view of a COM collection of database tables. It supports enumeration, indexed lookup and
 * count, a parent link, and adding or deleting tables and stored procedures. The IID and the
 * method-name constants let a dispatch proxy tie each dispatch id to the method below that serves
 * it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IDatabaseTables extends Serializable
{

	static final int xxDummy = 0;
	static final int IIDaf376819_6120_4e28_96dd_63fd2dc27b7a = 1;

	/**
	 * Interface identifier that a proxy uses to bind to this collection.
	 */
	public static final String IID = "af376819-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each DISPID constant holds the Java method name for the dispatch id encoded in the
	 * constant's own name.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_230_NAME = "add";
	public static final String DISPID_377_NAME = "delete";
	public static final String DISPID_731_NAME = "addStoredProcedure";

	abstract Enumeration get_NewEnum()
		throws IOException, AutomationException;

	abstract IDatabaseTable getItem(int Index)
		throws IOException, AutomationException;

	abstract int getCount()
		throws IOException, AutomationException;

	abstract IDatabase getParent()
		throws IOException, AutomationException;

	/**
	 * Only Name is a String; the other nine arguments are untyped objects.
	 */
	abstract void add(String Name, Object TableSource, Object TableAlias,
			Object UserName, Object Password, Object UseConnectBufferInfo,
			Object TableLocation, Object TableSubLocation,
			Object ConnectBufferString, Object UseDefaultDll)
		throws IOException, AutomationException;

	abstract void delete(int Index)
		throws IOException, AutomationException;

	/**
	 * Same arguments as add, with ProcedureParameterFields inserted before UseDefaultDll.
	 */
	abstract void addStoredProcedure(String Name, Object TableSource,
			Object TableAlias, Object UserName, Object Password,
			Object UseConnectBufferInfo, Object TableLocation,
			Object TableSubLocation, Object ConnectBufferString,
			Object ProcedureParameterFields, Object UseDefaultDll)
		throws IOException, AutomationException;
}
