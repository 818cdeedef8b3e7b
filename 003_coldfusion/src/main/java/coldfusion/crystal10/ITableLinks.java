/*
 * Declares a collection of table links owned by a database. It can enumerate the links, count
 * them, fetch one by index and return the parent. It can also create a link from two tables, their
 * fields, the join and lookup types, a partial-match flag and an index, or delete a link by index.
 * Each operation may throw IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ITableLinks extends Serializable {

	/**
	 * The IID-named int is fixed at 1; the string IID identifies the interface.
	 */
	public static final int IIDaf37681b_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af37681b-6120-4e28-96dd-63fd2dc27b7a";
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_230_NAME = "add";
	public static final String DISPID_377_NAME = "delete";

	public abstract Enumeration get_NewEnum() throws IOException,
			AutomationException;

	public abstract int getCount() throws IOException, AutomationException;

	public abstract ITableLink getItem(int i) throws IOException,
			AutomationException;

	public abstract IDatabase getParent() throws IOException,
			AutomationException;

	/**
	 * srcFields and destFields are untyped Object, so the accepted kinds of field list are up to
	 * the implementation.
	 */
	public abstract ITableLink add(IDatabaseTable srcTable,
			IDatabaseTable destTable, Object srcFields, Object destFields,
			int joinType, int lookupType, boolean bPartialMatch,
			short indexToUse) throws IOException, AutomationException;

	/**
	 * Deletes by int index, unlike the Object-typed delete of ISummaryFieldDefinitions.
	 */
	public abstract void delete(int i) throws IOException, AutomationException;
}
