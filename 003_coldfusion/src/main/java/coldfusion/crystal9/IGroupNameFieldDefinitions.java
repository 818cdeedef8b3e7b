/*
 * Java view of a COM collection of group-name field definitions, giving enumeration, lookup by int
 * index, a count and the owning report. The IID and DISPID_*_NAME constants tie each dispatch ID
 * to one of these method names.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public interface IGroupNameFieldDefinitions extends java.io.Serializable {
	static final String IID = "af376820-6120-4e28-96dd-63fd2dc27b7a", DISPID__4_GET_NAME = "get_NewEnum", DISPID_0_GET_NAME = "getItem", DISPID_161_GET_NAME = "getCount", DISPID_100_GET_NAME = "getParent";

	static final int IIDaf376820_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;

	java.util.Enumeration get_NewEnum() throws IOException, AutomationException;

	IGroupNameFieldDefinition getItem(int index) throws IOException, AutomationException;

	int getCount() throws IOException, AutomationException;

	IReport getParent() throws IOException, AutomationException;

}
