/*
 * Declares the Java side of a running-total field definition, reached through J-Integra
 * automation, and every member can fail with IOException or AutomationException. The string
 * constants tie each DISPID, which is written into the constant name, to a method name. Three
 * naming forms occur: GET and PUT pairs that share one DISPID for read-write properties, a GET
 * alone for read-only ones, and a plain NAME for setter-style methods whose DISPID differs from
 * that of the matching getter. The interface is Serializable and holds its interface id in IID.
 */
package coldfusion.crystal10;

/**
 * Nine properties are read-only, with getters only: Kind, ValueType, NumberOfBytes, Name, Value,
 * Parent, PreviousValue, NextValue and RunningTotalFieldName.
 */
public interface IRunningTotalFieldDefinition
    extends java.io.Serializable
{

    /** marker field named after the interface id */
    public static final int IIDaf376816_6120_4e28_96dd_63fd2dc27b7a = 0x0001;

    /** placeholder field */
    public static final int xxDummy = 0;

    /** interface id (IID) for this interface */
    public static final String IID = "af376816-6120-4e28-96dd-63fd2dc27b7a";

    /*--------------------------------------------------------------
     * member names, keyed by the DISPID in the constant name
     *--------------------------------------------------------------
     */

    public static final String DISPID_101_GET_NAME = "getKind";

    public static final String DISPID_162_GET_NAME = "getValueType";

    /**
     * NumberOfBytes is returned as a short, unlike the int getters around it.
     */
    public static final String DISPID_163_GET_NAME = "getNumberOfBytes";

    /**
     * DISPID__800 is DISPID -800, since the double underscore stands for a minus sign; it is the
     * same id that IReportObject uses for Name. Here Name has no PUT constant, so it is read-only.
     */
    public static final String DISPID__800_GET_NAME = "getName";

    /**
     * Value, PreviousValue and NextValue (DISPIDs 121, 290 and 291) return Object, so the Java
     * type of each one depends on what the runtime hands back.
     */
    public static final String DISPID_121_GET_NAME = "getValue";

    /**
     * Parent is typed IReport here, not ISection as in IReportObject, although both use DISPID
     * 100.
     */
    public static final String DISPID_100_GET_NAME = "getParent";

    public static final String DISPID_290_GET_NAME = "getPreviousValue";

    public static final String DISPID_291_GET_NAME = "getNextValue";

    public static final String DISPID_386_GET_NAME = "getRunningTotalFieldName";

    public static final String DISPID_371_GET_NAME = "getSummarizedField";

    /**
     * A _NAME constant without GET or PUT marks a method, not a property put: setSummarizedField
     * has DISPID 700 while getSummarizedField has 371, so under dispatch the two do not form one
     * property pair.
     */
    public static final String DISPID_700_NAME = "setSummarizedField";

    public static final String DISPID_663_GET_NAME = "getSecondarySummarizedField";

    /**
     * The secondary summarized field is split in the same way, with its getter on 663 and its
     * setter on 701.
     */
    public static final String DISPID_701_NAME = "setSecondarySummarizedField";

    public static final String DISPID_664_GET_NAME = "getSummaryOperationParameter";

    /**
     * SummaryOperationParameter and SummaryType are true read-write pairs that share DISPIDs 664
     * and 206 respectively.
     */
    public static final String DISPID_664_PUT_NAME = "setSummaryOperationParameter";

    public static final String DISPID_206_GET_NAME = "getSummaryType";

    public static final String DISPID_206_PUT_NAME = "setSummaryType";

    public static final String DISPID_666_GET_NAME = "getEvaluateCondition";

    /**
     * setNoEvaluateCondition takes no argument and has its own DISPID, 541; it is the only member
     * that writes alongside getEvaluateCondition, since no setter takes a condition value.
     */
    public static final String DISPID_541_NAME = "setNoEvaluateCondition";

    public static final String DISPID_667_GET_NAME = "getResetCondition";

    /**
     * ResetCondition follows the same pattern as EvaluateCondition, with getter 667 and the
     * no-argument setNoResetCondition on 542.
     */
    public static final String DISPID_542_NAME = "setNoResetCondition";

    public static final String DISPID_668_GET_NAME = "getEvaluateGroupNumber";

    /**
     * Group numbers are shorts, so values outside -32768 to 32767 cannot be passed; evaluate and
     * reset each have their own DISPID pair, 668 and 669.
     */
    public static final String DISPID_668_PUT_NAME = "setEvaluateGroupNumber";

    public static final String DISPID_669_GET_NAME = "getResetGroupNumber";

    public static final String DISPID_669_PUT_NAME = "setResetGroupNumber";

    public static final String DISPID_670_GET_NAME = "getEvaluateConditionField";

    /**
     * Condition fields use the method form again (setters 702 and 703, getters 670 and 671), while
     * the condition formulas that follow are plain String pairs on 672 and 673.
     */
    public static final String DISPID_702_NAME = "setEvaluateConditionField";

    public static final String DISPID_671_GET_NAME = "getResetConditionField";

    public static final String DISPID_703_NAME = "setResetConditionField";

    public static final String DISPID_672_GET_NAME = "getEvaluateConditionFormula";

    public static final String DISPID_672_PUT_NAME = "setEvaluateConditionFormula";

    public static final String DISPID_673_GET_NAME = "getResetConditionFormula";

    public static final String DISPID_673_PUT_NAME = "setResetConditionFormula";

    /**
     * HierarchicalSummaryType is an int pair on DISPID 749, separate from SummaryType on 206.
     */
    public static final String DISPID_749_GET_NAME = "getHierarchicalSummaryType";

    /**
     * This is the last constant, and every constant here names a method declared below with
     * exactly that string, so the two lists must change together.
     */
    public static final String DISPID_749_PUT_NAME = "setHierarchicalSummaryType";

    /*================================================================
     * properties
     *================================================================
     */

    /** 
     * get property Kind
     */
    public int getKind()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ValueType
     */
    public int getValueType()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property NumberOfBytes
     */
    public short getNumberOfBytes()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Name
     */
    public String getName()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Value
     */
    public Object getValue()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property Parent
     */
    public IReport getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property PreviousValue
     */
    public Object getPreviousValue()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property NextValue
     */
    public Object getNextValue()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property RunningTotalFieldName
     */
    public String getRunningTotalFieldName()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property SummarizedField
     */
    public Object getSummarizedField()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property SummarizedField
     */
    public void setSummarizedField(Object arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property SecondarySummarizedField
     */
    public Object getSecondarySummarizedField()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property SecondarySummarizedField
     */
    public void setSecondarySummarizedField(Object arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property SummaryOperationParameter
     */
    public int getSummaryOperationParameter()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property SummaryOperationParameter
     */
    public void setSummaryOperationParameter(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property SummaryType
     */
    public int getSummaryType()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property SummaryType
     */
    public void setSummaryType(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property EvaluateCondition
     */
    public int getEvaluateCondition()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * set no EvaluateCondition
     */
    public void setNoEvaluateCondition()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ResetCondition
     */
    public int getResetCondition()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * set no ResetCondition
     */
    public void setNoResetCondition()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property EvaluateGroupNumber
     */
    public short getEvaluateGroupNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property EvaluateGroupNumber
     */
    public void setEvaluateGroupNumber(short arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ResetGroupNumber
     */
    public short getResetGroupNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property ResetGroupNumber
     */
    public void setResetGroupNumber(short arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property EvaluateConditionField
     */
    public Object getEvaluateConditionField()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property EvaluateConditionField
     */
    public void setEvaluateConditionField(Object arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ResetConditionField
     */
    public Object getResetConditionField()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property ResetConditionField
     */
    public void setResetConditionField(Object arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property EvaluateConditionFormula
     */
    public String getEvaluateConditionFormula()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property EvaluateConditionFormula
     */
    public void setEvaluateConditionFormula(String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property ResetConditionFormula
     */
    public String getResetConditionFormula()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property ResetConditionFormula
     */
    public void setResetConditionFormula(String arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * get property HierarchicalSummaryType
     */
    public int getHierarchicalSummaryType()
        throws java.io.IOException, com.linar.jintegra.AutomationException;

    /** 
     * put property HierarchicalSummaryType
     */
    public void setHierarchicalSummaryType(int arg)
        throws java.io.IOException, com.linar.jintegra.AutomationException;

}
