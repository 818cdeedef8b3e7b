/*
 * Declares the Java view of a COM table link: its parent database, the source and destination
 * tables with their field sets, and the join type, lookup type, partial-match flag and index
 * number. Every getter may fail with IOException or AutomationException.
 */
package coldfusion.crystal9;

public interface ITableLink
	extends java.io.Serializable {

	static final int IIDaf37681c_6120_4e28_96dd_63fd2dc27b7a = 1;
	final static int xxDummy = 0;
	/**
	 * Must equal the id that ITableLinkProxy registers and passes to its superclass, since both
	 * strings name the same interface.
	 */
	static final String IID = "af37681c-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each constant pairs the dispatch id written in its name with a Java method name. These ids
	 * are separate from the slots 7 to 15 that ITableLinkProxy passes to vtblInvoke.
	 */
	static final String DISPID_100_GET_NAME = "getParent";
	static final String DISPID_655_GET_NAME = "getSourceTable";
	static final String DISPID_656_GET_NAME = "getDestinationTable";
	static final String DISPID_657_GET_NAME = "getJoinType";
	static final String DISPID_658_GET_NAME = "getLookupType";
	static final String DISPID_659_GET_NAME = "isPartialMatchEnabled";
	static final String DISPID_660_GET_NAME = "getIndexUsed";
	static final String DISPID_661_GET_NAME = "getSourceFields";
	static final String DISPID_662_GET_NAME = "getDestinationFields";

	public coldfusion.crystal9.IDatabase getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.IDatabaseTable getSourceTable()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.IDatabaseTable getDestinationTable()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * The join and lookup types come back as plain ints, and getIndexUsed returns a short.
	 */
	public int getJoinType()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getLookupType()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public boolean isPartialMatchEnabled()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public short getIndexUsed()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.IDatabaseFieldDefinitions getSourceFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.IDatabaseFieldDefinitions getDestinationFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

}
