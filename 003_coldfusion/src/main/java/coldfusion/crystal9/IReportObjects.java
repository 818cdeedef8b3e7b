/*
 * Declares the Java side of a COM collection under its interface id: an Enumeration over its
 * entries, lookup of one entry by an untyped key, a count, and the owning ISection.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * This interface wraps the basic IReportObjects interface
 **/
public interface IReportObjects extends Serializable {

	public static final int IIDaf376807_6120_4e28_96dd_63fd2dc27b7a = 1;

	public static final int xxDummy = 0;

	/**
	 * COM interface id
	 **/
	public static final String IID = "af376807-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each DISPID constant pairs an accessor name with the dispatch id written into the constant's
	 * own name.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";

	public static final String DISPID_0_GET_NAME = "getItem";

	public static final String DISPID_161_GET_NAME = "getCount";

	public static final String DISPID_100_GET_NAME = "getParent";

	public Enumeration get_NewEnum() throws IOException, AutomationException;

	public Object getItem(Object p0) throws IOException, AutomationException;

	public int getCount() throws IOException, AutomationException;

	public ISection getParent() throws IOException, AutomationException;

}
