/*
 * Declares the Java view of a COM dispatch interface for a running-total report field. It covers
 * read-only properties such as kind, value type, byte size, name and the current, previous and
 * next values. It also covers read/write settings for what is summarized, which summary type and
 * parameter apply, and when evaluation and reset happen, by condition, group number, field or
 * formula. The IID string identifies the interface, and the DISPID constants map dispatch IDs to
 * the Java method names that implementations expose. Every method can throw IOException or
 * AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public abstract interface IRunningTotalFieldDefinition extends java.io.Serializable
{
  static final int xxDummy = 0;

  /**
   * The same interface ID string appears, with dashes turned into underscores, in the name of the
   * constant below.
   */
  public static final String IID = "af376816-6120-4e28-96dd-63fd2dc27b7a";
  public static final int IIDaf376816_6120_4e28_96dd_63fd2dc27b7a = 1;
  /**
   * Each constant maps a dispatch ID to a Java method name: GET_NAME marks a property read,
   * PUT_NAME marks a write that shares the getter's ID, and a plain _NAME marks a separate method
   * with its own ID.
   */
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_162_GET_NAME = "getValueType";
  public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  /**
   * The double underscore in this name stands as written; it is kept apart from the
   * single-underscore pattern that the other constants use.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID_121_GET_NAME = "getValue";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_290_GET_NAME = "getPreviousValue";
  public static final String DISPID_291_GET_NAME = "getNextValue";
  public static final String DISPID_386_GET_NAME = "getRunningTotalFieldName";
  public static final String DISPID_371_GET_NAME = "getSummarizedField";
  /**
   * Object-valued settings such as the summarized field are written through their own method IDs
   * (700 to 703), not through a PUT on the getter's ID.
   */
  public static final String DISPID_700_NAME = "setSummarizedField";
  public static final String DISPID_663_GET_NAME = "getSecondarySummarizedField";
  public static final String DISPID_701_NAME = "setSecondarySummarizedField";
  public static final String DISPID_664_GET_NAME = "getSummaryOperationParameter";
  /**
   * Plain int, short and String settings have a PUT_NAME paired with the GET_NAME of the same ID,
   * so reading and writing go through one property.
   */
  public static final String DISPID_664_PUT_NAME = "setSummaryOperationParameter";
  public static final String DISPID_206_GET_NAME = "getSummaryType";
  public static final String DISPID_206_PUT_NAME = "setSummaryType";
  public static final String DISPID_666_GET_NAME = "getEvaluateCondition";
  /**
   * The two clear-condition methods have IDs 541 and 542 of their own, and nothing here takes an
   * argument to set a condition directly.
   */
  public static final String DISPID_541_NAME = "setNoEvaluateCondition";
  public static final String DISPID_667_GET_NAME = "getResetCondition";
  public static final String DISPID_542_NAME = "setNoResetCondition";
  public static final String DISPID_668_GET_NAME = "getEvaluateGroupNumber";
  public static final String DISPID_668_PUT_NAME = "setEvaluateGroupNumber";
  public static final String DISPID_669_GET_NAME = "getResetGroupNumber";
  public static final String DISPID_669_PUT_NAME = "setResetGroupNumber";
  public static final String DISPID_670_GET_NAME = "getEvaluateConditionField";
  public static final String DISPID_702_NAME = "setEvaluateConditionField";
  public static final String DISPID_671_GET_NAME = "getResetConditionField";
  public static final String DISPID_703_NAME = "setResetConditionField";
  public static final String DISPID_672_GET_NAME = "getEvaluateConditionFormula";
  public static final String DISPID_672_PUT_NAME = "setEvaluateConditionFormula";
  public static final String DISPID_673_GET_NAME = "getResetConditionFormula";
  public static final String DISPID_673_PUT_NAME = "setResetConditionFormula";
  public static final String DISPID_749_GET_NAME = "getHierarchicalSummaryType";
  public static final String DISPID_749_PUT_NAME = "setHierarchicalSummaryType";

  public abstract int getKind() throws java.io.IOException, AutomationException;

  public abstract int getValueType() throws java.io.IOException, AutomationException;

  public abstract short getNumberOfBytes() throws java.io.IOException, AutomationException;

  public abstract String getName() throws java.io.IOException, AutomationException;

  public abstract Object getValue() throws java.io.IOException, AutomationException;

  /**
   * Returns the owning report as an IReport, so callers can move from a field back to its report.
   */
  public abstract IReport getParent() throws java.io.IOException, AutomationException;

  public abstract Object getPreviousValue() throws java.io.IOException, AutomationException;

  public abstract Object getNextValue() throws java.io.IOException, AutomationException;

  public abstract String getRunningTotalFieldName() throws java.io.IOException, AutomationException;

  /**
   * Field-valued properties are typed Object, so implementations decide what kind of value is
   * accepted and returned.
   */
  public abstract Object getSummarizedField() throws java.io.IOException, AutomationException;

  public abstract void setSummarizedField(Object pSUMMARIZEDFIELD) throws java.io.IOException, AutomationException;

  public abstract Object getSecondarySummarizedField() throws java.io.IOException, AutomationException;

  public abstract void setSecondarySummarizedField(Object pSECONDARYSUMMARIZEDFIELD) throws java.io.IOException, AutomationException;

  public abstract int getSummaryOperationParameter() throws java.io.IOException, AutomationException;

  public abstract void setSummaryOperationParameter(int pSUMMARYOPERATIONPARAMETER) throws java.io.IOException, AutomationException;

  public abstract int getSummaryType() throws java.io.IOException, AutomationException;

  public abstract void setSummaryType(int pSUMMARYTYPE) throws java.io.IOException, AutomationException;

  public abstract int getEvaluateCondition() throws java.io.IOException, AutomationException;

  /**
   * Takes no argument; getEvaluateCondition is the only way to read the condition back.
   */
  public abstract void setNoEvaluateCondition() throws java.io.IOException, AutomationException;

  public abstract int getResetCondition() throws java.io.IOException, AutomationException;

  public abstract void setNoResetCondition() throws java.io.IOException, AutomationException;

  /**
   * Group numbers are short values, matching the short type that getNumberOfBytes uses.
   */
  public abstract short getEvaluateGroupNumber() throws java.io.IOException, AutomationException;

  public abstract void setEvaluateGroupNumber(short pEVALUATEGROUPNUMBER) throws java.io.IOException, AutomationException;

  public abstract short getResetGroupNumber() throws java.io.IOException, AutomationException;

  public abstract void setResetGroupNumber(short pRESETGROUPNUMBER) throws java.io.IOException, AutomationException;

  /**
   * Evaluation can be keyed by a field, a formula string or a group number, each through its own
   * getter and setter pair.
   */
  public abstract Object getEvaluateConditionField() throws java.io.IOException, AutomationException;

  public abstract void setEvaluateConditionField(Object pEVALUATECONDITIONFIELD) throws java.io.IOException, AutomationException;

  public abstract Object getResetConditionField() throws java.io.IOException, AutomationException;

  public abstract void setResetConditionField(Object pRESETCONDITIONFIELD) throws java.io.IOException, AutomationException;

  /**
   * Formula conditions are passed as plain String values.
   */
  public abstract String getEvaluateConditionFormula() throws java.io.IOException, AutomationException;

  public abstract void setEvaluateConditionFormula(String pEVALUATECONDITIONFORMUA) throws java.io.IOException, AutomationException;

  public abstract String getResetConditionFormula() throws java.io.IOException, AutomationException;

  public abstract void setResetConditionFormula(String pRESETCONDITIONFORMULA) throws java.io.IOException, AutomationException;

  /**
   * The hierarchical summary type is an int code read and written through dispatch ID 749, like
   * the other PUT_NAME pairs.
   */
  public abstract int getHierarchicalSummaryType() throws java.io.IOException, AutomationException;

  public abstract void setHierarchicalSummaryType(int pHIERARCHICALSUMMARYTYPE) throws java.io.IOException, AutomationException;
}
