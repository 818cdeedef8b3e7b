/*
 * Declares the Java view of a COM page collection: enumeration, indexed lookup, a count and the
 * owning generator. The proxy class implements it.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IPages  extends Serializable{
	public static final int xxDummy = 0;

	// Constants for implemented Interfaces
	public static final int IIDaf37682d_6120_4e28_96dd_63fd2dc27b7a = 1;

	// Constant for the DISPID of each item
	// Interface IPages - af37682d-6120-4e28-96dd-63fd2dc27b7a

	public static final String IID = "af37682d-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each constant maps the dispatch id written into its name to the Java method name used for
	 * name-based calls.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_100_GET_NAME = "getParent";

	// Interface IPages - af37682d-6120-4e28-96dd-63fd2dc27b7a
	public java.util.Enumeration get_NewEnum() throws IOException,AutomationException;
	public coldfusion.crystal10.IPage getItem(int index) throws IOException,AutomationException;
	public int getCount() throws IOException,AutomationException;
	public coldfusion.crystal10.IPageGenerator getParent() throws IOException,AutomationException;

}
