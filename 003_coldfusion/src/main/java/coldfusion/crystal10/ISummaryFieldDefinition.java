/*
 * Declares the calls a summary field definition supports. Read-only getters cover its kind, value
 * type, byte size, name, current, previous and next values, parent report, and header and footer
 * areas. Getter and setter pairs cover the primary and secondary summarized fields, the operation
 * parameter, the summary type and the hierarchical summary type. Every method may throw
 * IOException or AutomationException because the proxy in this package forwards each call to a COM
 * object through J-Integra. The constants at the end pair the interface identifier and numbered
 * names with the Java method names.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Each accessor is declared abstract and throws both checked exceptions, so callers must handle
 * remote failures even for simple reads.
 */
public interface ISummaryFieldDefinition extends Serializable {
	  public abstract int getKind () throws IOException, AutomationException;
	  public abstract int getValueType () throws IOException, AutomationException;
	  /**
	   * Unlike the other numeric getters, this one returns a short, so the proxy's out-parameter
	   * holder for it is a short array.
	   */
	  public abstract short getNumberOfBytes () throws IOException, AutomationException;
	  public abstract String getName () throws IOException, AutomationException;
	  public abstract Object getValue () throws IOException, AutomationException;
	  public abstract int getSummaryType () throws IOException, AutomationException;
	  public abstract IReport getParent () throws IOException, AutomationException;
	  public abstract Object getPreviousValue () throws IOException, AutomationException;
	  public abstract Object getNextValue () throws IOException, AutomationException;
	  public abstract IArea getHeaderArea () throws IOException, AutomationException;
	  public abstract IArea getFooterArea () throws IOException, AutomationException;
	  public abstract Object getSummarizedField () throws IOException, AutomationException;
	  /**
	   * The argument is an untyped Object, so the Java compiler cannot check what kind of field is
	   * passed; the same holds for the secondary setter.
	   */
	  public abstract void setSummarizedField (Object summarizedField) throws IOException, AutomationException;
	  public abstract Object getSecondarySummarizedField () throws IOException, AutomationException;
	  public abstract void setSecondarySummarizedField (Object secondarySummariedField) throws IOException, AutomationException;
	  public abstract int getSummaryOperationParameter () throws IOException, AutomationException;
	  public abstract void setSummaryOperationParameter (int operationParameter) throws IOException, AutomationException;
	  public abstract void setSummaryType (int summaryType) throws IOException, AutomationException;
	  public abstract boolean isForCrossTab () throws IOException, AutomationException;
	  public abstract int getHierarchicalSummaryType () throws IOException, AutomationException;
	  public abstract void setHierarchicalSummaryType (int hierarchicalType) throws IOException, AutomationException;

	  static final int xxDummy = 0;
	  /**
	   * The same string literal is passed by the proxy to Dispatch and to InterfaceDesc.add, so
	   * changing it here alone would not change what the proxy binds to.
	   */
	  static final String IID = "af376815-6120-4e28-96dd-63fd2dc27b7a";
	  static final int IIDaf376815_6120_4e28_96dd_63fd2dc27b7a = 1;
	  /**
	   * Each constant holds the Java method name for the number that appears in its own name.
	   */
	  static final String DISPID_101_GET_NAME = "getKind";
	  static final String DISPID_162_GET_NAME = "getValueType";
	  static final String DISPID_163_GET_NAME = "getNumberOfBytes";
	  static final String DISPID__800_GET_NAME = "getName";
	  static final String DISPID_121_GET_NAME = "getValue";
	  static final String DISPID_206_GET_NAME = "getSummaryType";
	  static final String DISPID_100_GET_NAME = "getParent";
	  static final String DISPID_290_GET_NAME = "getPreviousValue";
	  static final String DISPID_291_GET_NAME = "getNextValue";
	  static final String DISPID_378_GET_NAME = "getHeaderArea";
	  static final String DISPID_379_GET_NAME = "getFooterArea";
	  static final String DISPID_371_GET_NAME = "getSummarizedField";
	  static final String DISPID_700_NAME = "setSummarizedField";
	  static final String DISPID_663_GET_NAME = "getSecondarySummarizedField";
	  static final String DISPID_701_NAME = "setSecondarySummarizedField";
	  static final String DISPID_664_GET_NAME = "getSummaryOperationParameter";
	  /**
	   * DISPID_664, DISPID_206 and DISPID_749 each appear twice, once with GET and once with PUT,
	   * so a getter and its setter share one number.
	   */
	  static final String DISPID_664_PUT_NAME = "setSummaryOperationParameter";
	  static final String DISPID_206_PUT_NAME = "setSummaryType";
	  static final String DISPID_665_GET_NAME = "isForCrossTab";
	  static final String DISPID_749_GET_NAME = "getHierarchicalSummaryType";
	  static final String DISPID_749_PUT_NAME = "setHierarchicalSummaryType";
	}
