/*
 * Wraps one COM report parameter field, reached through the jintegra COM bridge, behind a plain
 * Java class. The constructor builds two proxies over the same underlying reference: one typed as
 * the parameter field definition and one as the general field definition. Every property getter,
 * setter and action here forwards to the parameter-field proxy. The field proxy is only handed out
 * by getAsIFieldDefinition and freed in release. Each forwarding method catches
 * AutomationException, refreshes its stack trace and rethrows it, while IOException passes through
 * untouched.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implementing RemoteObjRef lets the bridge treat this wrapper as a holder of a remote reference,
 * which it exposes through getJintegraDispatch.
 */
public class ParameterFieldDefinition  implements com.linar.jintegra.RemoteObjRef,IParameterFieldDefinition  
{
	protected String getJintegraVersion()
	{
		return "2.2";
	}

	/**
	 * Class identifier used only by getActiveObject to look up a running instance; it is passed as
	 * the string shown, never parsed here.
	 */
	private final static String CLSID = "af3768db-6120-4e28-96dd-63fd2dc27b7a";
	
	/**
	 * Built in the constructor and never reassigned afterwards; it serves as the dispatch object
	 * for equals and hashCode and as the target of every forwarding call.
	 */
	private IParameterFieldDefinitionProxy d_IParameterFieldDefinitionProxy = null;
	/**
	 * Wraps the same underlying reference as the parameter proxy; nothing in this class calls
	 * through it, it is only returned by getAsIFieldDefinition and released.
	 */
	private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;
	/**
	 * Hands out the proxy itself rather than this wrapper, so calls made on the result skip the
	 * stack-trace refresh done in the wrapper methods.
	 */
	public IParameterFieldDefinition getAsIParameterFieldDefinition()
	{
		return d_IParameterFieldDefinitionProxy;
	}
	/**
	 * Same remote object as getAsIFieldDefinition's sibling, seen through the field-definition
	 * interface; releasing this wrapper also releases this proxy.
	 */
	public IFieldDefinition getAsIFieldDefinition()
	{
		return d_IFieldDefinitionProxy;
	}


	

    /**
     * At bean design time plain identity from Object is used; otherwise the argument is compared
     * against the dispatch proxy, so equality rests on the proxy's own equals, and a null dispatch
     * makes the result false.
     */
    public boolean equals(Object comObject) 
    { 
        if (Beans.isDesignTime()) return super.equals(comObject);
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(comObject); 
    }
    /**
     * Mirrors equals by hashing the dispatch proxy, with 0 for a null dispatch, so wrappers that
     * equals treats as the same get the same hash outside design time.
     */
    public int hashCode()
    {
      return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }
	
	/**
	 * Asks the bridge for a running instance registered under CLSID and wraps it with the public
	 * constructor; any AutomationException or IOException from the lookup or wrapping reaches the
	 * caller unchanged.
	 */
	public static ParameterFieldDefinition  getActiveObject() throws AutomationException, IOException
	{
	    return new ParameterFieldDefinition (com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}

        /**
         * Binds to an object named by the caller's moniker string and wraps it the same way as
         * getActiveObject; the moniker is passed through without checks.
         */
        public static ParameterFieldDefinition  bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
	    return new ParameterFieldDefinition (com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
	}
	
	
	/**
	 * Returns the parameter-field proxy, not the field proxy; equals and hashCode depend on this
	 * choice.
	 */
	public com.linar.jintegra.Dispatch getJintegraDispatch()
	{
		return d_IParameterFieldDefinitionProxy;
	}
	
	/**
	 * The parameter proxy is created first, so if building the field proxy throws IOException the
	 * parameter proxy already exists but the constructor still fails and no wrapper is returned.
	 */
	public ParameterFieldDefinition (java.lang.Object impl) throws IOException
	{
		d_IParameterFieldDefinitionProxy = new IParameterFieldDefinitionProxy(impl);
		d_IFieldDefinitionProxy = new IFieldDefinitionProxy(impl);
	}
	
	/**
	 * Hands both proxies to the bridge's cleaner, parameter proxy first; the fields are left set,
	 * so this wrapper should not be used after this call.
	 */
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_IParameterFieldDefinitionProxy);
		com.linar.jintegra.Cleaner.release(d_IFieldDefinitionProxy);
	}
	
	
	/**
	 * Late-bound property read by name; fillInStackTrace records the current call stack into the
	 * caught exception, replacing its earlier trace, before it is rethrown, and
	 * NoSuchFieldException is given the same treatment.
	 */
	public Object getPropertyByName(String s) throws NoSuchFieldException,IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getPropertyByName(s);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch(NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Same as the one-argument form but passes an extra argument object along with the name, with
	 * the same trace refresh on both exception types.
	 */
	public Object getPropertyByName(String s,Object o) throws NoSuchFieldException,IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getPropertyByName(s,o);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch(NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Late-bound method call by name with an argument array; unlike the other methods there is no
	 * catch block, so exceptions keep the trace the proxy gave them.
	 */
	public Object invokeMethodByName(String s,Object[] o) throws NoSuchMethodException,IOException,AutomationException
	{
		return d_IParameterFieldDefinitionProxy.invokeMethodByName(s,o);
	}
	
	
	/**
	 * First of the typed accessors; like the rest, it returns the proxy's int as is, with no range
	 * check or mapping in this class.
	 */
	public int getKind() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getKind();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * The value type code comes back as a raw int from the proxy; any meaning of its values is
	 * defined outside this class.
	 */
	public int getValueType() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getValueType();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Byte count is reported as a short, so callers get whatever the proxy returns without
	 * widening or validation.
	 */
	public short getNumberOfBytes() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNumberOfBytes();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getName() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getName();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Value is returned as a plain Object, so callers must check its runtime type themselves; null
	 * passes through unchanged.
	 */
	public Object getValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getParameterFieldName() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getParameterFieldName();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public IReport getParent() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getParent();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getPreviousValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getPreviousValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getNextValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNextValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getPrompt() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getPrompt();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * The prompt string, including null or empty, goes to the proxy unchanged; no trimming or
	 * validation happens here.
	 */
	public void setPrompt(String ppPrompt) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setPrompt(ppPrompt);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isDefaultValueSet() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isDefaultValueSet();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getReportName() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getReportName();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isNeedsCurrentValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isNeedsCurrentValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isCurrentValueSet() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isCurrentValueSet();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getCurrentValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getCurrentValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getDefaultValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getDefaultValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Sends the value and its type object together in one call, in that order, so the proxy
	 * receives both at once rather than through separate setters.
	 */
	public void setCurrentValue(Object oCurrentValue,Object oValueType) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setCurrentValue(oCurrentValue,oValueType);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	/**
	 * Same two-argument shape as setCurrentValue, applied to the default value; neither argument
	 * is checked here.
	 */
	public void setDefaultValue(Object oDefaultValue,Object oValueType) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setDefaultValue(oDefaultValue,oValueType);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableRangeLimit() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableRangeLimit();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEnableRangeLimit(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableRangeLimit(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getMinimumValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getMinimumValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Minimum and maximum are set by separate calls, and this class does not compare them, so any
	 * ordering rule between the two is left to the remote side.
	 */
	public void setMinimumValue(Object pMinimumValue) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setMinimumValue(pMinimumValue);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public Object getMaximumValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getMaximumValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setMaximumValue(Object pMaximumValue) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setMaximumValue(pMaximumValue);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getEditMask() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getEditMask();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEditMask(String ppEditMask) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEditMask(ppEditMask);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public int getParameterType() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getParameterType();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isDisallowEditing() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isDisallowEditing();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setDisallowEditing(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setDisallowEditing(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public short getNumberOfDefaultValues() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNumberOfDefaultValues();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * The index is a short passed straight through; no bounds check against
	 * getNumberOfDefaultValues happens here, so an out-of-range index surfaces only as whatever
	 * the proxy throws.
	 */
	public Object getNthDefaultValue(short n) throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNthDefaultValue(n);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Replaces the entry at index n with the given value; as with the getter, index validation is
	 * left to the proxy.
	 */
	public void setNthDefaultValue(short n,Object nthDefaultValue) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setNthDefaultValue(n,nthDefaultValue);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void addDefaultValue(Object oDefaultValue) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.addDefaultValue(oDefaultValue);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Deletes by index; if callers delete several entries in a loop, later indices may refer to
	 * different entries after each call, depending on how the remote list shifts.
	 */
	public void deleteNthDefaultValue(short n) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.deleteNthDefaultValue(n);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableNullValue() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableNullValue();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEnableNullValue(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableNullValue(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableMultipleValues() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableMultipleValues();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEnableMultipleValues(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableMultipleValues(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public int getDiscreteOrRangeKind() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getDiscreteOrRangeKind();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setDiscreteOrRangeKind(int pDiscreteOrRangeKind) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setDiscreteOrRangeKind(pDiscreteOrRangeKind);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isPlaceInGroup() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isPlaceInGroup();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setPlaceInGroup(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setPlaceInGroup(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public short getGroupNumber() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getGroupNumber();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setGroupNumber(short pGroupNumber) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setGroupNumber(pGroupNumber);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableExclusiveGroup() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableExclusiveGroup();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEnableExclusiveGroup(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableExclusiveGroup(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Counts of current values and current ranges are read separately; reading one does not
	 * refresh or change the other.
	 */
	public short getNumberOfCurrentValues() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNumberOfCurrentValues();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public short getNumberOfCurrentRanges() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNumberOfCurrentRanges();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Index-based read of a current value, with the same pass-through short index as the
	 * default-value methods.
	 */
	public Object getNthCurrentValue(short n) throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNthCurrentValue(n);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void addCurrentValue(Object oCurrentValue) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.addCurrentValue(oCurrentValue);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns nothing, so any range data comes back through the caller-supplied arrays; callers
	 * must allocate pStart, pEnd and pRangeInfo before the call, and they are handed over as is.
	 */
	public void getNthCurrentRange(short n,Object[] pStart,Object[] pEnd,int[] pRangeInfo) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.getNthCurrentRange(n,pStart,pEnd,pRangeInfo);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Adds one range from start, end and an int range-info value; the int goes through unchanged
	 * and this class gives it no meaning.
	 */
	public void addCurrentRange(Object oStart,Object oEnd,int oRangeInfo) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.addCurrentRange(oStart,oEnd,oRangeInfo);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * One call that clears both current values and current ranges together; there is no separate
	 * clear for each here.
	 */
	public void clearCurrentValueAndRange() throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.clearCurrentValueAndRange();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public String getNthValueDescription(short n) throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getNthValueDescription(n);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Sets the description at index n; like the value accessors it does no bounds check of its
	 * own.
	 */
	public void setNthValueDescription(short n,String pValueDescription) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setNthValueDescription(n,pValueDescription);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableShowDescriptionOnly() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableShowDescriptionOnly();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public void setEnableShowDescriptionOnly(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableShowDescriptionOnly(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public int getPicklistSortMethod() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.getPicklistSortMethod();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * The sort method is an int passed through unchanged; valid codes are not checked in this
	 * class.
	 */
	public void setPicklistSortMethod(int pMethod) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setPicklistSortMethod(pMethod);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	public boolean isEnableSortBasedOnDesc() throws IOException,AutomationException
	{
		try
		{
			return d_IParameterFieldDefinitionProxy.isEnableSortBasedOnDesc();
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
	/**
	 * Last forwarding setter; like all the others it changes no field of this wrapper, so its
	 * effect is visible only through the proxy.
	 */
	public void setEnableSortBasedOnDesc(boolean pBool) throws IOException,AutomationException
	{
		try
		{
			d_IParameterFieldDefinitionProxy.setEnableSortBasedOnDesc(pBool);
		}
		catch(AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}
	
}
