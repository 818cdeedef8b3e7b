/*
 * Exposes a remote report parameter field definition to Java by keeping two proxies over one
 * dispatch object and forwarding each call to the parameter proxy. An instance comes from wrapping
 * an existing dispatch object, or from the static factories that obtain one from a running object
 * or a moniker name. Each typed accessor and mutator passes its arguments straight through and
 * returns the proxy's result. On AutomationException, and on NoSuchFieldException for property
 * lookup, it refreshes the stack trace and rethrows the same exception, while IOException passes
 * untouched. Equality and hashing use the dispatch returned by getJintegraDispatch, and release
 * frees both proxies, which were built from the same dispatch object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implements IParameterFieldDefinition by delegation rather than inheritance, so each interface
 * method here is a forwarding call; getJintegraDispatch supplies the Dispatch view of the wrapper.
 */
public class ParameterFieldDefinition implements RemoteObjRef, IParameterFieldDefinition
{
    /**
     * Class id read only by getActiveObject; it is private and constant, so every lookup through
     * this class uses the same id.
     */
    private static final String CLSID = "a50374e9-6c59-4469-a08d-661f152a17f6";

    /**
     * Fixed string, protected so a subclass can override it; no method in this class reads it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Primary proxy: all forwarding methods, equals, hashCode and getJintegraDispatch go through
     * this field.
     */
    private IParameterFieldDefinitionProxy d_IParameterFieldDefinitionProxy = null;
    /**
     * Second view of the same dispatch object; in this class it is only handed out by
     * getAsIFieldDefinition and passed to Cleaner.release.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

    /**
     * Returns the field itself, so a caller still holding it after release holds the object that
     * release passed to Cleaner.release.
     */
    public IParameterFieldDefinition getAsIParameterFieldDefinition() {
        return d_IParameterFieldDefinitionProxy;
    }

    /**
     * Gives callers the field-definition view without a cast; it wraps the same dispatch object as
     * the parameter proxy.
     */
    public IFieldDefinition getAsIFieldDefinition() {
        return d_IFieldDefinitionProxy;
    }

    /**
     * pOther is passed to the proxy's equals as given, not unwrapped to its own dispatch, so the
     * result depends on how the proxy compares itself with that argument.
     */
    public boolean equals(Object pOther)
    {
        // In a bean design tool this falls back to Object identity and never touches the proxy.
        if (Beans.isDesignTime()) {
            return super.equals(pOther);
        }
        // The null check keeps a wrapper without a proxy from throwing; such a wrapper equals
        // nothing, not even itself.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(pOther);
    }

    /**
     * Hash code comes from the same object that equals delegates to, and is 0 when that field is
     * null.
     */
    public int hashCode()
    {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Looks up a running object by the class id through Dispatch and wraps it; lookup failures
     * surface as AutomationException or IOException, and the constructor may also throw
     * IOException.
     */
    public static ParameterFieldDefinition getActiveObject() throws AutomationException, IOException {
        return new ParameterFieldDefinition(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Same shape as getActiveObject, but the object is resolved from the moniker name, which is
     * passed on unchanged.
     */
    public static ParameterFieldDefinition bindUsingMoniker(String pMonikerName) throws AutomationException, IOException
    {
        return new ParameterFieldDefinition(Dispatch.bindUsingMoniker(pMonikerName));
    }

    /**
     * Only the parameter proxy is returned here, never the field-definition proxy, so equals and
     * hashCode depend on the parameter proxy alone.
     */
    public Dispatch getJintegraDispatch()
    {
        return d_IParameterFieldDefinitionProxy;
    }

    /**
     * Wraps the given dispatch object in both interface proxies.
     * 
     * @param pDispatch
     *            the remote dispatch object
     */
    public ParameterFieldDefinition(Object pDispatch) throws IOException
    {
        // Built first; if it throws IOException the constructor stops and no second proxy is
        // created.
        d_IParameterFieldDefinitionProxy = new IParameterFieldDefinitionProxy(pDispatch);
        // Second proxy over the same pDispatch, giving the IFieldDefinition view returned by
        // getAsIFieldDefinition.
        d_IFieldDefinitionProxy = new IFieldDefinitionProxy(pDispatch);
    }

    /**
     * Releases both proxies in order; the fields are not cleared, so getJintegraDispatch, equals
     * and hashCode still see non-null proxies afterward.
     */
    public void release()
    {
        Cleaner.release(d_IParameterFieldDefinitionProxy);
        Cleaner.release(d_IFieldDefinitionProxy);
    }

    /**
     * Get an arbitrary property by name.
     */
    public Object getPropertyByName( String pPropertyName ) throws NoSuchFieldException, IOException, AutomationException
    {
        // The try only rethrows; nothing is wrapped or translated, so callers catch the same
        // exception types the proxy throws.
        try
        {
            return d_IParameterFieldDefinitionProxy.getPropertyByName(pPropertyName);
        }
        catch (AutomationException ex)
        {
            // fillInStackTrace replaces the recorded stack with the current one, so the trace
            // shows this wrapper method as where the exception arose rather than the frames inside
            // the proxy.
            ex.fillInStackTrace();
            throw ex;
        }
        catch (NoSuchFieldException ex2)
        {
            // The named lookup also declares NoSuchFieldException, which gets the same trace
            // refresh as AutomationException before being rethrown.
            ex2.fillInStackTrace();
            throw ex2;
        }
    }

    /**
     * Overload that forwards one extra argument alongside the name; its catch blocks behave
     * exactly like the one-argument form.
     */
    public Object getPropertyByName( String pPropertyName, Object pVarParam ) throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getPropertyByName(pPropertyName, pVarParam);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
        catch (NoSuchFieldException ex2)
        {
            ex2.fillInStackTrace();
            throw ex2;
        }
    }

    /**
     * Invoke an arbitrary method by name.
     */
    public Object invokeMethodByName(String pMethodName, Object[] pVarParamArray) throws NoSuchMethodException, IOException, AutomationException
    {
        // No try block here, so NoSuchMethodException and AutomationException reach the caller
        // with the trace the proxy recorded, unlike the other forwarding methods; the argument
        // array is passed on as given.
        return d_IParameterFieldDefinitionProxy.invokeMethodByName(pMethodName, pVarParamArray);
    }

    /**
     * From here on every accessor follows one pattern: call the parameter proxy, refresh the trace
     * on AutomationException and rethrow, and let IOException pass unchanged.
     */
    public int getKind() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getKind();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public int getValueType() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getValueType();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The byte count is typed as short, so this signature cannot carry values above 32767.
     */
    public short getNumberOfBytes() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNumberOfBytes();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * read-only
     **/
    public String getName() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getName();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Returned as Object; its runtime type is whatever the proxy produces, so callers must check
     * or cast it.
     */
    public Object getValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * read-only
     **/
    public String getParameterFieldName() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getParameterFieldName();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The IReport comes straight from the proxy; this method does not wrap it in another class.
     */
    public IReport getParent() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getParent();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Nothing is cached in this wrapper, so each call asks the proxy again.
     */
    public Object getPreviousValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getPreviousValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Same pass-through as getPreviousValue, returning whatever Object the proxy yields.
     */
    public Object getNextValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNextValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public String getPrompt() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getPrompt();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * newVal is forwarded unchanged; this method does no null or empty check.
     */
    public void setPrompt(String newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setPrompt(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Boolean result comes directly from the proxy, with no local state consulted.
     */
    public boolean isDefaultValueSet() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isDefaultValueSet();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public String getReportName() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getReportName();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * read-only
     **/
    public boolean isNeedsCurrentValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isNeedsCurrentValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * read-only
     **/
    public boolean isCurrentValueSet() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isCurrentValueSet();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Single current value as Object; the counted current values are read through
     * getNthCurrentValue instead.
     */
    public Object getCurrentValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getCurrentValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public Object getDefaultValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getDefaultValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The value and its type both travel as Object, and neither is checked or converted here.
     */
    public void setCurrentValue(Object pCurrentValue, Object pValueType) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setCurrentValue(pCurrentValue, pValueType);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Mirrors setCurrentValue for the default value, forwarding both arguments untouched.
     */
    public void setDefaultValue(Object pDefaultValue, Object pValueType) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setDefaultValue(pDefaultValue, pValueType);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableRangeLimit() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableRangeLimit();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The flag is forwarded as is; the minimum and maximum setters below do not consult it in this
     * wrapper.
     */
    public void setEnableRangeLimit(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableRangeLimit(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public Object getMinimumValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getMinimumValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * This wrapper does not compare the new minimum with the current maximum.
     */
    public void setMinimumValue(Object newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setMinimumValue(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public Object getMaximumValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getMaximumValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * No ordering check against the minimum happens in this method either.
     */
    public void setMaximumValue(Object newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setMaximumValue(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public String getEditMask() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getEditMask();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Mask string forwarded unchanged, with no format check here.
     */
    public void setEditMask(String newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEditMask(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public int getParameterType() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getParameterType();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isDisallowEditing() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isDisallowEditing();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setDisallowEditing(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setDisallowEditing(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public short getNumberOfDefaultValues() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNumberOfDefaultValues();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Index is a short, so a caller holding an int index must narrow it; no bounds check happens
     * in this method.
     */
    public Object getNthDefaultValue(short Index) throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNthDefaultValue(Index);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Index and value go to the proxy as given; this method does not check the index against
     * getNumberOfDefaultValues.
     */
    public void setNthDefaultValue(short Index, Object nthDefaultValue) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setNthDefaultValue(Index, nthDefaultValue);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Appends by forwarding the Object as given; no duplicate check happens here.
     */
    public void addDefaultValue(Object pDefaultValue) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.addDefaultValue(pDefaultValue);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Index is forwarded without a range check, so any out-of-range result comes from the proxy
     * call.
     */
    public void deleteNthDefaultValue(short Index) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.deleteNthDefaultValue(Index);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableNullValue() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableNullValue();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Flag forwarded as is; setting it does not alter any current value in this wrapper.
     */
    public void setEnableNullValue(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableNullValue(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableMultipleValues() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableMultipleValues();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setEnableMultipleValues(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableMultipleValues(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public int getDiscreteOrRangeKind() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getDiscreteOrRangeKind();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The int kind is forwarded without validation against any set of allowed values.
     */
    public void setDiscreteOrRangeKind(int newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setDiscreteOrRangeKind(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isPlaceInGroup() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isPlaceInGroup();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setPlaceInGroup(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setPlaceInGroup(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public short getGroupNumber() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getGroupNumber();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Group number is a short, limiting it to the range −32768 to 32767 in this signature.
     */
    public void setGroupNumber(short newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setGroupNumber(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableExclusiveGroup() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableExclusiveGroup();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setEnableExclusiveGroup(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableExclusiveGroup(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Count returned as a short, so callers using it to loop over getNthCurrentValue work in short
     * indexes.
     */
    public short getNumberOfCurrentValues() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNumberOfCurrentValues();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public short getNumberOfCurrentRanges() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNumberOfCurrentRanges();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Index narrowed to short like the other Nth methods, and not range-checked here.
     */
    public Object getNthCurrentValue(short Index) throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNthCurrentValue(Index);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Adds one value by forwarding it as given; no type or duplicate check in this wrapper.
     */
    public void addCurrentValue(Object currentValue) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.addCurrentValue(currentValue);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Fills the one-element arrays with the start, end and range info of the given current range.
     **/
    public void getNthCurrentRange(short Index, Object[] pStartValue, Object[] pEndValue, int[] pRangeInfo) throws IOException, AutomationException
    {
        try
        {
            // The method returns nothing, so results come back only through the caller's arrays;
            // allocate them before the call and read them afterward.
            d_IParameterFieldDefinitionProxy.getNthCurrentRange(Index, pStartValue, pEndValue, pRangeInfo);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Start, end and the int kind are forwarded together in one call, unchecked here.
     */
    public void addCurrentRange(Object StartValue, Object EndValue, int Kind) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.addCurrentRange(StartValue, EndValue, Kind);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Takes no arguments and forwards a single call that clears both the value and range settings
     * together.
     */
    public void clearCurrentValueAndRange() throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.clearCurrentValueAndRange();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public String getNthValueDescription(short Index) throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getNthValueDescription(Index);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Description and index are forwarded unchanged, with no length, null or bounds check in this
     * method.
     */
    public void setNthValueDescription(short Index, String pValueDescription) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setNthValueDescription(Index, pValueDescription);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableShowDescriptionOnly() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableShowDescriptionOnly();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public void setEnableShowDescriptionOnly(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableShowDescriptionOnly(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public int getPicklistSortMethod() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.getPicklistSortMethod();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * The int sort method is forwarded without validation in this wrapper.
     */
    public void setPicklistSortMethod(int newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setPicklistSortMethod(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    public boolean isEnableSortBasedOnDesc() throws IOException, AutomationException
    {
        try
        {
            return d_IParameterFieldDefinitionProxy.isEnableSortBasedOnDesc();
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }

    /**
     * Last forwarding setter; like the rest, it refreshes the trace on AutomationException and
     * rethrows.
     */
    public void setEnableSortBasedOnDesc(boolean newVal) throws IOException, AutomationException
    {
        try
        {
            d_IParameterFieldDefinitionProxy.setEnableSortBasedOnDesc(newVal);
        }
        catch (AutomationException ex)
        {
            ex.fillInStackTrace();
            throw ex;
        }
    }
}
