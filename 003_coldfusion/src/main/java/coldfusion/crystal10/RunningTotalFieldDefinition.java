package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * JIntegra-based COM wrapper object exposing the following interfaces:
 * <ul>
 * <li>IRunningTotalFieldDefinition</li>
 * <li>IFieldDefinition</li>
 * </ul>
 * 
 */
 public class RunningTotalFieldDefinition implements RemoteObjRef, IRunningTotalFieldDefinition {
    /**
     * Class identifier used only by getActiveObject to find a running instance.
     */
    private static final String CLSID = "ecb8f188-68de-4031-b0ac-303f39e652ee";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Two proxies share the same ref so that both interfaces reach the same COM object; calls of
     * this class go through the first proxy only.
     */
    private IRunningTotalFieldDefinitionProxy d_IRunningTotalFieldDefinitionProxy = null;
    /**
     * Held so that getAsIFieldDefinition can return the object viewed through its field-definition
     * interface.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    public IRunningTotalFieldDefinition getAsIRunningTotalFieldDefinition() {
        return d_IRunningTotalFieldDefinitionProxy;
    }

    public IFieldDefinition getAsIFieldDefinition() {
        return d_IFieldDefinitionProxy;
    }

    /**
     * Compares this wrapper with another object through the underlying dispatch.
     *
     * @return <code>true</code> if the specified <code>obj</code> argument
     * 			is the same as this object; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        // At design time the identity comparison from Object is used, so tools see each wrapper as
        // distinct.
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        } else {
            // A wrapper whose dispatch is null is never equal to anything, not even itself.
            return getJintegraDispatch() == null ? false
                    : getJintegraDispatch().equals(obj);
        }
    }

    /**
     * Returns the hash code of the underlying dispatch.
     *
     * @return a hash code value for this object.
     *
     */
    public int hashCode() {
        // A null dispatch hashes to 0, matching the false that equals returns in that case.
        return getJintegraDispatch() == null ? 0
                : getJintegraDispatch().hashCode();
    }

    /**
     * Binds to the running instance of the underlying COM object.
     *
     * @return 	an object initialized with the running instance of this
     *			class' underlying COM object.
     * @throws com.linar.jintegra.AutomationException the exception that is thrown for a Automation error
     * @throws java.io.IOException the exception that is thrown for an input or output error
     *
     */
    public static RunningTotalFieldDefinition getActiveObject() throws AutomationException,
            IOException {
        return new RunningTotalFieldDefinition(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Binds to a COM object using a moniker.
     *
     * @param	moniker		The string that represents the moniker.
     * @return	an initialized instance of RunningTotalFieldDefinition.
     * @throws com.linar.jintegra.AutomationException the exception that is thrown for a Automation error
     * @throws java.io.IOException the exception that is thrown for an input or output error
     */
    public static RunningTotalFieldDefinition bindUsingMoniker(String moniker)
            throws AutomationException, IOException {
        return new RunningTotalFieldDefinition(Dispatch
                .bindUsingMoniker(moniker));
    }

    /**
     * Returns the dispatch interface for this object.
     *
     * @return	the platform-specific dispatch interface for this object.
     *
     */
    public Dispatch getJintegraDispatch() {
        // Equality, hashing and the by-name calls use the running-total proxy, not the
        // field-definition proxy.
        return d_IRunningTotalFieldDefinitionProxy;
    }

    /**
     * The RunningTotalFieldDefinition constructor.
     *
     * @param ref a dispatch object that will be used to create the wrapper objects.
     * @throws java.io.IOException an input or output error exception
     */
    public RunningTotalFieldDefinition(Object ref) throws IOException {
        // Both proxies are built from the same ref; if the second constructor throws, the first
        // proxy stays unreleased because no cleanup runs here.
        d_IRunningTotalFieldDefinitionProxy = new IRunningTotalFieldDefinitionProxy(ref);

        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(ref);
    }


    /**
     * Releases the underlying COM proxies.
     *
     * @see com.linar.jintegra.Cleaner
     */
    public void release() {
        // Both proxies are released so that neither COM reference is left open; they are released
        // in the order they were created.
        Cleaner.release(d_IRunningTotalFieldDefinitionProxy);

        Cleaner.release(d_IFieldDefinitionProxy);
    }

    /**
     * Retrieves the value of the named property.
     *
     * @param 		propertyName 	the name of the property whose value is to be retrieved.
     * @return	the value of the property.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.lang.NoSuchFieldException no such field exception
     * @throws java.io.IOException an input or output error exception
     */
    public Object getPropertyByName(String propertyName)
            throws NoSuchFieldException, IOException, AutomationException {
        // Each wrapper below rethrows AutomationException after fillInStackTrace, so the reported
        // trace begins at this call instead of deep in the proxy.
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getPropertyByName(propertyName);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Retrieves the value of the named property with the given argument.
     *
     * @param 		propertyName 	the name of the property whose value is to be retrieved.
     * @param 		indicies		the argument passed with the property request.
     * @return	the value of the property.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.lang.NoSuchFieldException no such field exception
     * @throws java.io.IOException an input or output error exception
     */
    public Object getPropertyByName(String propertyName, Object indicies)
            throws NoSuchFieldException, IOException, AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getPropertyByName(propertyName, indicies);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Invokes a method by its name.
     *
     * @param 		methodName  the name of the method to run.
     * @param 		arguments   the arguments passed to the method.
     * @throws java.lang.NoSuchMethodException no such method exception
     * @throws java.io.IOException an input or output error exception
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     */
    public Object invokeMethodByName(String methodName, Object[] arguments)
            throws NoSuchMethodException, IOException, AutomationException {
        // Unlike the other calls, exceptions here pass through untouched and keep their original
        // trace.
        return d_IRunningTotalFieldDefinitionProxy.invokeMethodByName(methodName, arguments);
    }
 
    /**
     * Returns the field's kind.
     *
     * @return	the field's kind.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getKind()
            throws IOException, com.linar.jintegra.AutomationException {
        // The 0 default is returned only if the proxy returns normally; an exception never yields
        // 0.
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getKind();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns a field's data type.
     *
     * @return	the field's data type.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getValueType()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getValueType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the number of bytes of the field's value.
     *
     * @return	the number of bytes of the field's value.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public short getNumberOfBytes()
            throws IOException, com.linar.jintegra.AutomationException {
        // A short holds at most 32767, so the byte count is limited to that range.
        short result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getNumberOfBytes();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the name of the field.
     *
     * @return	the name of the field.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public String getName()
            throws IOException, com.linar.jintegra.AutomationException {
        String result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getName();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Value returns the value of the field
     *
     * @return	the value of the field
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getValue()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the parent object of the field definition
     *
     * @return	the parent object of the field definition
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public IReport getParent()
            throws IOException, com.linar.jintegra.AutomationException {
        IReport result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getParent();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the previous record's value
     *
     * @return	the previous record's value
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getPreviousValue()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getPreviousValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the next record's value
     *
     * @return	the next record's value
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getNextValue()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getNextValue();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the name of the running total field
     *
     * @return	the name of the running total field
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public String getRunningTotalFieldName()
            throws IOException, com.linar.jintegra.AutomationException {
        String result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getRunningTotalFieldName();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Returns the field that is being summarized
     *
     * @return	the field that is being summarized
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getSummarizedField()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getSummarizedField();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the field that is being summarized
     *
     * @param 		summarizedField 	the field that is being summarized
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setSummarizedField(Object summarizedField)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // The value is passed to the COM side as given; no check is made here on its type or
            // on null.
            d_IRunningTotalFieldDefinitionProxy.setSummarizedField(summarizedField);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the secondary running total field that is being summarized
     *
     * @return	the secondary running total field that is being summarized
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getSecondarySummarizedField()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getSecondarySummarizedField();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the secondary running total field to be summarized
     *
     * @param 		secondarySummariedField 	The secondary running total field to be summarized
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setSecondarySummarizedField(Object secondarySummariedField)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setSecondarySummarizedField(secondarySummariedField);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * SummaryOperationParameter returns the summary operation parameter.
     *
     * @return	the summary operation parameter.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getSummaryOperationParameter()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getSummaryOperationParameter();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the summary operation parameter.
     *
     * @param pOperationParameter the summary operation parameter.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setSummaryOperationParameter(int pOperationParameter)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setSummaryOperationParameter(pOperationParameter);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * This property returns the summary type
     *
     * @return	the summary type
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getSummaryType()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getSummaryType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * This property sets the summary type
     *
     * @param 		pSummaryType 	the summary type
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setSummaryType(int pSummaryType)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setSummaryType(pSummaryType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * EvaluateCondition returns an enumeration value that describes how the evaluate condition for the running totals is determined.
     *
     * @return	an enumeration value that describes how the evaluate condition for the running totals is determined.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getEvaluateCondition()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getEvaluateCondition();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Removes the evaluate condition of the running total.
     * 
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setNoEvaluateCondition()
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Clears the condition on the COM side; afterwards getEvaluateCondition reports
            // whatever value the server uses for no condition.
            d_IRunningTotalFieldDefinitionProxy.setNoEvaluateCondition();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * ResetCondition returns an enumeration that describes how the reset condition for the running totals is determined.
     *
     * @return	an enumeration that describes how the reset condition for the running totals is determined.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getResetCondition()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getResetCondition();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Removes the reset condition of the running total.
     * 
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setNoResetCondition()
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Clears the reset condition in the same way as setNoEvaluateCondition does for
            // evaluation.
            d_IRunningTotalFieldDefinitionProxy.setNoResetCondition();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the number of the group that performs evaluation processing.
     *
     * @return	the number of the group that performs evaluation processing.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public short getEvaluateGroupNumber()
            throws IOException, com.linar.jintegra.AutomationException {
        short result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getEvaluateGroupNumber();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Set the number of the group to perform evaluation processing on.
     *
     * @param 		pEvaluateGroupNumber 	the number of the group to perform evaluation processing on.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setEvaluateGroupNumber(short pEvaluateGroupNumber)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Group numbers are shorts, so values above 32767 cannot be passed.
            d_IRunningTotalFieldDefinitionProxy.setEvaluateGroupNumber(pEvaluateGroupNumber);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the group that determines when the running total is to be reset.
     *
     * @return	the group that determines when the running total is to be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public short getResetGroupNumber()
            throws IOException, com.linar.jintegra.AutomationException {
        short result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getResetGroupNumber();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the group that determines when the running total is to be reset.
     *
     * @param 		pResetGroupNumber 	the group that determines when the running total is to be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setResetGroupNumber(short pResetGroupNumber)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setResetGroupNumber(pResetGroupNumber);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the field determining whether the	evaluation of the running total field should be performed.
     *
     * @return	the field determining whether the	evaluation of the running total field should be performed.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getEvaluateConditionField()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getEvaluateConditionField();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the field determining whether the	evaluation of the running total field should be performed.
     *
     * @param 		pEvaluateConditionField 	the field determining whether the	evaluation of the running total field should be performed.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setEvaluateConditionField(Object pEvaluateConditionField)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setEvaluateConditionField(pEvaluateConditionField);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the field determining whether the	running total field should be reset.
     *
     * @return	the field determining whether the	running total field should be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public Object getResetConditionField()
            throws IOException, com.linar.jintegra.AutomationException {
        Object result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getResetConditionField();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the field determining whether the	running total field should be reset.
     *
     * @param 		pResetConditionField 	the field determining whether the	running total field should be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setResetConditionField(Object pResetConditionField)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setResetConditionField(pResetConditionField);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the formula determining whether the	evaluation of the running total field should be performed.
     *
     * @return	the formula determining whether the	evaluation of the running total field should be performed.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public String getEvaluateConditionFormula()
            throws IOException, com.linar.jintegra.AutomationException {
        String result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getEvaluateConditionFormula();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets a Boolean condition that causes the running totals to be evaluated if the condition is true, and not evaluated if it is false.
     *
     * @param 		ppText 	a Boolean condition
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setEvaluateConditionFormula(String ppText)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // The formula text goes to the server unchanged; errors in it come back as an
            // AutomationException.
            d_IRunningTotalFieldDefinitionProxy.setEvaluateConditionFormula(ppText);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Gets the formula that determines when the running total field should be reset.
     *
     * @return	the formula that determines when the running total field should be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public String getResetConditionFormula()
            throws IOException, com.linar.jintegra.AutomationException {
        String result = null;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getResetConditionFormula();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the formula that determines when the running total field should be reset.
     *
     * @param 		ppText 	the formula that determines when the running total field should be reset.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setResetConditionFormula(String ppText)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            // Like the evaluate formula, the text is not checked here, and the server reports any
            // error in it.
            d_IRunningTotalFieldDefinitionProxy.setResetConditionFormula(ppText);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

 
    /**
     * Returns the hierarchical summary type.
     *
     * @return	the hierarchical summary type.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public int getHierarchicalSummaryType()
            throws IOException, com.linar.jintegra.AutomationException {
        int result = 0;
        try {
            result = d_IRunningTotalFieldDefinitionProxy.getHierarchicalSummaryType();
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        return result;
    }

 
    /**
     * Sets the hierarchical summary type.
     *
     * @param 		pHierarchicalType 	the hierarchical summary type.
     * @throws com.linar.jintegra.AutomationException an exception occured in the Automation server
     * @throws java.io.IOException an input or output error exception
     */
    public void setHierarchicalSummaryType(int pHierarchicalType)
            throws IOException, com.linar.jintegra.AutomationException {
        try {
            d_IRunningTotalFieldDefinitionProxy.setHierarchicalSummaryType(pHierarchicalType);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

}
