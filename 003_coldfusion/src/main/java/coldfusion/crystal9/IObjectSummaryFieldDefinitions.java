/*
 * Declares the typed calls that can be made on a remote collection of summary field definitions,
 * plus constants pairing dispatch IDs with Java method names. IObjectSummaryFieldDefinitionsProxy
 * implements it and registers the same IID string.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IObjectSummaryFieldDefinitions extends Serializable
{

	int IIDaf376852_6120_4e28_96dd_63fd2dc27b7a = 1;
	int xxDummy = 0;
	String IID = "af376852-6120-4e28-96dd-63fd2dc27b7a";
	String DISPID__4_GET_NAME = "get_NewEnum";
	String DISPID_0_GET_NAME = "getItem";
	String DISPID_161_GET_NAME = "getCount";
	String DISPID_100_GET_NAME = "getParent";
	String DISPID_230_NAME = "add";
	String DISPID_377_NAME = "delete";

	Enumeration get_NewEnum()
		throws IOException, AutomationException;

	/**
	 * The proxy boxes the index and sends it as given, with no range check on the Java side.
	 */
	coldfusion.crystal9.ISummaryFieldDefinition getItem(int index)
				throws IOException, AutomationException;

	int getCount()
		throws IOException, AutomationException;

	coldfusion.crystal9.IReportObject getParent()
				throws IOException, AutomationException;

	void add(Object summaryField)
		throws IOException, AutomationException;

	void delete(int index)
		throws IOException, AutomationException;

}
