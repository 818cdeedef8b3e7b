/*
 * Declares the Java view of a COM collection of table links: a count, indexed lookup, an
 * enumeration, the owning database, and methods to add and delete links. Every method may fail
 * with IOException or AutomationException.
 */
package coldfusion.crystal9;

public interface ITableLinks
	extends java.io.Serializable {

	static final int IIDaf37681b_6120_4e28_96dd_63fd2dc27b7a = 1;
	final static int xxDummy = 0;
	/**
	 * The interface id is kept as text beside the constants that name each dispatch id's method.
	 */
	static final String IID = "af37681b-6120-4e28-96dd-63fd2dc27b7a";
	static final String DISPID__4_GET_NAME = "get_NewEnum";
	static final String DISPID_161_GET_NAME = "getCount";
	static final String DISPID_0_GET_NAME = "getItem";
	static final String DISPID_100_GET_NAME = "getParent";
	static final String DISPID_230_NAME = "add";
	static final String DISPID_377_NAME = "delete";

	public java.util.Enumeration get_NewEnum()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getCount()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.ITableLink getItem(int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	public coldfusion.crystal9.IDatabase getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * add takes both tables as typed references, the field sets as untyped Objects, and the join,
	 * lookup, partial-match and index settings as primitives. It returns the ITableLink it
	 * creates.
	 */
	public coldfusion.crystal9.ITableLink add(coldfusion.crystal9.IDatabaseTable sourceTable,
				coldfusion.crystal9.IDatabaseTable destinationTable,
				Object sourceFields,
				Object destinationFields,
				int joinType,
				int lookupType,
				boolean partialMatchEnabled,
				short indexUsed)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * delete takes an int index, unlike the Object index taken by
	 * ISummaryFieldDefinitionsProxy.delete.
	 */
	public void delete(int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException;

}
