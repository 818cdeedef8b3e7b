/*
 * Declares the collection contract for report alerts reached through the J-Integra bridge:
 * enumerate, look up by index, count, reach the owning report, add and delete. Every method can
 * throw IOException or AutomationException from the bridge.
 */
package coldfusion.crystal10;

public abstract interface IReportAlerts extends java.io.Serializable
{

	static final int IIDaf37685c_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
	/**
	 * The proxy registers this same identifier string and passes it to its constructors, so the
	 * two must change together.
	 */
	static final java.lang.String IID = "af37685c-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each DISPID constant pairs a dispatch number, embedded in the constant's name, with the Java
	 * method name it maps to.
	 */
	static final java.lang.String DISPID__4_GET_NAME = "get_NewEnum";
	static final java.lang.String DISPID_0_GET_NAME = "getItem";
	static final java.lang.String DISPID_161_GET_NAME = "getCount";
	static final java.lang.String DISPID_100_GET_NAME = "getParent";
	static final java.lang.String DISPID_230_NAME = "add";
	static final java.lang.String DISPID_377_NAME = "delete";

	public abstract java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract coldfusion.crystal10.IReportAlert getItem(java.lang.Object index) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract coldfusion.crystal10.IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract coldfusion.crystal10.IReportAlert add(java.lang.String name, java.lang.String defaultMessage, boolean isEnabled, java.lang.String conditionFormula, java.lang.String messageFormula) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public abstract void delete(java.lang.Object index) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
