/*
 * Gives Java code access to one remote running-total field definition, exposed both as
 * IRunningTotalFieldDefinition and as the more general IFieldDefinition. The constructor builds
 * two proxies on the same connection object, one per interface. Every property read, property
 * write and by-name call here goes through the running-total proxy, including the members that
 * IFieldDefinition also declares, such as kind, name and value. The field-definition proxy is
 * reached only through getAsIFieldDefinition and release. Each typed getter and setter catches
 * AutomationException, resets its stack trace to the current call and rethrows it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class RunningTotalFieldDefinition implements RemoteObjRef, IRunningTotalFieldDefinition {
    /**
     * Class id that getActiveObject hands to Dispatch.getActiveObject to find a running instance.
     */
    private static final String CLSID = "af3768df-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Main proxy: getJintegraDispatch, equals, hashCode and every forwarding method use it.
     */
    private IRunningTotalFieldDefinitionProxy d_IRunningTotalFieldDefinitionProxy = null;
    /**
     * Second view of the same connection, handed out only by getAsIFieldDefinition and freed in
     * release.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    public IRunningTotalFieldDefinition getAsIRunningTotalFieldDefinition() {
        return d_IRunningTotalFieldDefinitionProxy;
    }

    /**
     * Callers that only need the general field-definition members can use this view; the methods
     * of this class do not route through it.
     */
    public IFieldDefinition getAsIFieldDefinition() {
        return d_IFieldDefinitionProxy;
    }

    public boolean equals(Object obj) {
        if (java.beans.Beans.isDesignTime()) {
            return super.equals(obj);
        }
        // Equality and hash code come from the running-total proxy alone, so the field-definition
        // proxy plays no part.
        return ((getJintegraDispatch() == null) ? false : (getJintegraDispatch().equals(obj)));
    }

    public int hashCode() {
        return ((getJintegraDispatch() == null) ? 0 : (getJintegraDispatch().hashCode()));
    }

    public static RunningTotalFieldDefinition getActiveObject() throws AutomationException, IOException {
        return new RunningTotalFieldDefinition(Dispatch.getActiveObject(CLSID));
    }

    public static RunningTotalFieldDefinition bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return new RunningTotalFieldDefinition(Dispatch.bindUsingMoniker(moniker));
    }

    /**
     * Returns the running-total proxy, not the field-definition one, so Dispatch-level handling
     * sees that interface.
     */
    public Dispatch getJintegraDispatch() {
        return d_IRunningTotalFieldDefinitionProxy;
    }

    //Constructor

    public RunningTotalFieldDefinition(Object conn) throws IOException {
        // Both proxies wrap the same conn; if the second constructor throws IOException, the first
        // proxy has already been created and no instance is returned.
        d_IRunningTotalFieldDefinitionProxy = new IRunningTotalFieldDefinitionProxy(conn);
        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(conn);
    }

    public void release() {
        Cleaner.release(d_IRunningTotalFieldDefinitionProxy);
        // Both proxies are handed to Cleaner, running-total first, and neither field is cleared
        // afterwards.
        Cleaner.release(d_IFieldDefinitionProxy);
    }

    public java.lang.Object getPropertyByName(java.lang.String name) throws NoSuchFieldException, IOException, AutomationException {
		try {
			// Properties are looked up by name on the running-total proxy; an unknown name
			// surfaces as NoSuchFieldException after its trace is reset here.
			return d_IRunningTotalFieldDefinitionProxy.getPropertyByName(name);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object i1) throws NoSuchFieldException, IOException, AutomationException {
		try {
			// The second argument is passed through unchanged to the proxy's two-argument lookup.
			return d_IRunningTotalFieldDefinitionProxy.getPropertyByName(name, i1);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] params) throws NoSuchMethodException, IOException, AutomationException {
		// Unlike the typed methods, this one has no catch, so exceptions from the proxy pass
		// straight through with their original traces.
		return d_IRunningTotalFieldDefinitionProxy.invokeMethodByName(name, params);
    }

    public int getKind() throws IOException, AutomationException {
		try {
			// Kind, value type, byte count, name and value are IFieldDefinition members, yet they
			// are read through the running-total proxy rather than d_IFieldDefinitionProxy.
			return d_IRunningTotalFieldDefinitionProxy.getKind();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getValueType() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getValueType();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public short getNumberOfBytes() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getNumberOfBytes();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.String getName() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getName();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getValue() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getValue();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public IReport getParent() throws IOException, AutomationException {
		try {
			// The parent comes back typed as IReport, which differs from the ISection parent of
			// ReportObjects.
			return d_IRunningTotalFieldDefinitionProxy.getParent();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getPreviousValue() throws IOException, AutomationException {
		try {
			// Previous and next values have only getters here; no setter exists for them in this
			// class.
			return d_IRunningTotalFieldDefinitionProxy.getPreviousValue();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getNextValue() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getNextValue();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.String getRunningTotalFieldName() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getRunningTotalFieldName();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getSummarizedField() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getSummarizedField();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setSummarizedField(java.lang.Object summarizedField) throws IOException, AutomationException {
		try {
			// The summarized field is an untyped Object, so no Java-side type check happens before
			// the value is sent to the remote object.
			d_IRunningTotalFieldDefinitionProxy.setSummarizedField(summarizedField);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getSecondarySummarizedField() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getSecondarySummarizedField();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setSecondarySummarizedField(java.lang.Object secondarySummariedField) throws IOException, AutomationException {
		try {
			// Same pattern as setSummarizedField, applied to the secondary summarized field.
			d_IRunningTotalFieldDefinitionProxy.setSecondarySummarizedField(secondarySummariedField);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getSummaryOperationParameter() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getSummaryOperationParameter();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setSummaryOperationParameter(int pOperationParameter) throws IOException, AutomationException {
		try {
			// Operation parameter and summary type are plain ints passed on unchanged; any range
			// check happens only on the remote side.
			d_IRunningTotalFieldDefinitionProxy.setSummaryOperationParameter(pOperationParameter);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getSummaryType() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getSummaryType();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setSummaryType(int pSummaryType) throws IOException, AutomationException {
		try {
			d_IRunningTotalFieldDefinitionProxy.setSummaryType(pSummaryType);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getEvaluateCondition() throws IOException, AutomationException {
		try {
			// The evaluate condition is exposed as an int getter, but the only matching setter
			// here is setNoEvaluateCondition, which takes no argument.
			return d_IRunningTotalFieldDefinitionProxy.getEvaluateCondition();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setNoEvaluateCondition() throws IOException, AutomationException {
		try {
			// Takes no value; to set the condition, callers use the group number, condition field
			// or condition formula setters below.
			d_IRunningTotalFieldDefinitionProxy.setNoEvaluateCondition();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getResetCondition() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getResetCondition();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setNoResetCondition() throws IOException, AutomationException {
		try {
			// Mirrors setNoEvaluateCondition for the reset side; reset has its own group number,
			// field and formula setters further down.
			d_IRunningTotalFieldDefinitionProxy.setNoResetCondition();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public short getEvaluateGroupNumber() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getEvaluateGroupNumber();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setEvaluateGroupNumber(short pEvaluateGroupNumber) throws IOException, AutomationException {
		try {
			// Group numbers are Java shorts, so a caller holding an int must narrow it before
			// calling.
			d_IRunningTotalFieldDefinitionProxy.setEvaluateGroupNumber(pEvaluateGroupNumber);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public short getResetGroupNumber() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getResetGroupNumber();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setResetGroupNumber(short pResetGroupNumber) throws IOException, AutomationException {
		try {
			d_IRunningTotalFieldDefinitionProxy.setResetGroupNumber(pResetGroupNumber);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getEvaluateConditionField() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getEvaluateConditionField();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setEvaluateConditionField(java.lang.Object pEvaluateConditionField) throws IOException, AutomationException {
		try {
			// The evaluate condition field is an untyped Object, handled the same way as the
			// summarized fields.
			d_IRunningTotalFieldDefinitionProxy.setEvaluateConditionField(pEvaluateConditionField);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.Object getResetConditionField() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getResetConditionField();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setResetConditionField(java.lang.Object pResetConditionField) throws IOException, AutomationException {
		try {
			// Reset condition field, same untyped handling as the evaluate condition field.
			d_IRunningTotalFieldDefinitionProxy.setResetConditionField(pResetConditionField);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.String getEvaluateConditionFormula() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getEvaluateConditionFormula();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setEvaluateConditionFormula(java.lang.String ppText) throws IOException, AutomationException {
		try {
			// The formula text goes over as a String with no parsing or validation on the Java
			// side.
			d_IRunningTotalFieldDefinitionProxy.setEvaluateConditionFormula(ppText);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public java.lang.String getResetConditionFormula() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getResetConditionFormula();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setResetConditionFormula(java.lang.String ppText) throws IOException, AutomationException {
		try {
			// Reset formula text, forwarded in the same way as the evaluate formula.
			d_IRunningTotalFieldDefinitionProxy.setResetConditionFormula(ppText);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getHierarchicalSummaryType() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionProxy.getHierarchicalSummaryType();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void setHierarchicalSummaryType(int pHierarchicalType) throws IOException, AutomationException {
		try {
			// Hierarchical summary type is a plain int forwarded unchanged, like setSummaryType.
			d_IRunningTotalFieldDefinitionProxy.setHierarchicalSummaryType(pHierarchicalType);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }
}
