/*
 * Declares the Java view of one report summary field whose calls go through the com.linar.jintegra
 * COM bridge. It offers read-only properties for the field's kind, value type, byte size, name,
 * current, previous and next values, owning report and header and footer areas. It also offers
 * read/write pairs for the primary and secondary summarized fields, summary type, operation
 * parameter and hierarchical summary type. Every accessor can throw IOException or
 * AutomationException because each call crosses to the COM object. ISummaryFieldDefinitionProxy
 * implements it, and the name constants at the end tie each dispatch id to the Java method that
 * serves it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ISummaryFieldDefinition extends Serializable {
	public static final int IIDaf376815_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	/**
	 * ISummaryFieldDefinitionProxy passes this same IID string to its Dispatch superclass and
	 * registers it with InterfaceDesc, so the two must change together.
	 */
	public static final String IID = "af376815-6120-4e28-96dd-63fd2dc27b7a";

	public abstract int getKind() throws IOException, AutomationException;

	public abstract int getValueType() throws IOException, AutomationException;

	public abstract short getNumberOfBytes()
			throws IOException, AutomationException;

	public abstract String getName() throws IOException, AutomationException;

	public abstract Object getValue() throws IOException, AutomationException;

	/**
	 * Read half of the summary-type property; setSummaryType writes the same property, and neither
	 * checks the int value on the Java side.
	 */
	public abstract int getSummaryType() throws IOException, AutomationException;

	public abstract IReport getParent() throws IOException, AutomationException;

	public abstract Object getPreviousValue()
			throws IOException, AutomationException;

	public abstract Object getNextValue() throws IOException, AutomationException;

	public abstract IArea getHeaderArea() throws IOException, AutomationException;

	public abstract IArea getFooterArea() throws IOException, AutomationException;

	/**
	 * The summarized field comes back as a plain Object, so callers cast it themselves. The setter
	 * likewise accepts any Object with no check here, and the secondary pair below behaves the
	 * same way.
	 */
	public abstract Object getSummarizedField()
			throws IOException, AutomationException;

	public abstract void setSummarizedField(Object summarizedField)
			throws IOException, AutomationException;

	public abstract Object getSecondarySummarizedField()
			throws IOException, AutomationException;

	public abstract void setSecondarySummarizedField(Object secondarySummarizedField)
			throws IOException, AutomationException;

	public abstract int getSummaryOperationParameter()
			throws IOException, AutomationException;

	public abstract void setSummaryOperationParameter(int operationParameter)
			throws IOException, AutomationException;

	public abstract void setSummaryType(int summaryType)
			throws IOException, AutomationException;

	public abstract boolean isForCrossTab()
			throws IOException, AutomationException;

	public abstract int getHierarchicalSummaryType()
			throws IOException, AutomationException;

	public abstract void setHierarchicalSummaryType(int hierarchicalType)
			throws IOException, AutomationException;

	/**
	 * Each constant maps the number in its name to the Java method serving that dispatch id. A GET
	 * and PUT pair sharing a number (206, 664, 749) is one read/write property. The two
	 * summarized-field setters use their own ids (700, 701), separate from their getters (371,
	 * 663).
	 */
	public static final String DISPID_101_GET_NAME = "getKind";
	public static final String DISPID_162_GET_NAME = "getValueType";
	public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
	public static final String DISPID__800_GET_NAME = "getName";
	public static final String DISPID_121_GET_NAME = "getValue";
	public static final String DISPID_206_GET_NAME = "getSummaryType";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_290_GET_NAME = "getPreviousValue";
	public static final String DISPID_291_GET_NAME = "getNextValue";
	public static final String DISPID_378_GET_NAME = "getHeaderArea";
	public static final String DISPID_379_GET_NAME = "getFooterArea";
	public static final String DISPID_371_GET_NAME = "getSummarizedField";
	public static final String DISPID_700_NAME = "setSummarizedField";
	public static final String DISPID_663_GET_NAME = "getSecondarySummarizedField";
	public static final String DISPID_701_NAME = "setSecondarySummarizedField";
	public static final String DISPID_664_GET_NAME = "getSummaryOperationParameter";
	public static final String DISPID_664_PUT_NAME = "setSummaryOperationParameter";
	public static final String DISPID_206_PUT_NAME = "setSummaryType";
	public static final String DISPID_665_GET_NAME = "isForCrossTab";
	public static final String DISPID_749_GET_NAME = "getHierarchicalSummaryType";
	public static final String DISPID_749_PUT_NAME = "setHierarchicalSummaryType";
}
