/*
 * Declares the Java view of a COM collection of subreport links: enumeration, indexed access, a
 * count, the owning subreport object, adding a link from two field arguments, and deleting by
 * index.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ISubreportLinks extends Serializable {

	static final int IIDaf37684e_6120_4e28_96dd_63fd2dc27b7a = 1;

	static final int xxDummy = 0;

	/**
	 * The same IID string that ISubreportLinksProxy registers and binds to.
	 */
	public static final String IID = "af37684e-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each constant holds the Java method name for the dispatch member whose number appears in the
	 * constant's name; GET marks a property read, while add and delete carry no suffix.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";

	public static final String DISPID_0_GET_NAME = "getItem";

	public static final String DISPID_161_GET_NAME = "getCount";

	public static final String DISPID_100_GET_NAME = "getParent";

	public static final String DISPID_230_NAME = "add";

	public static final String DISPID_377_NAME = "delete";

	public Enumeration get_NewEnum() throws IOException, AutomationException;

	public ISubreportLink getItem(int index) throws IOException,
			AutomationException;

	public int getCount() throws IOException, AutomationException;

	public ISubreportObject getParent() throws IOException, AutomationException;

	public ISubreportLink add(Object mainReportField, Object subreportField)
			throws IOException, AutomationException;

	public void delete(int index) throws IOException, AutomationException;
}
