/*
 * Wraps one remote summary field of a report behind the ISummaryFieldDefinition interface and
 * forwards each call to a J-Integra proxy built from the COM reference given to the constructor.
 * The constructor builds two proxies over that same reference, one for each interface view. Every
 * forwarding method here uses the summary proxy, while the field-definition proxy is reached only
 * through getAsIFieldDefinition. Instances come from the constructor or from the static
 * getActiveObject and bindUsingMoniker factories. Equality and hashing follow the summary proxy,
 * and release frees both proxies.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class SummaryFieldDefinition implements RemoteObjRef,
						ISummaryFieldDefinition
{
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * Class identifier that getActiveObject passes to Dispatch.getActiveObject to find a running
	 * instance; the constructor and bindUsingMoniker do not use it.
	 */
	private final static String CLSID = "af3768de-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Receives every forwarded call in this class and also serves as its Dispatch identity for
	 * equals and hashCode; it is null only until the constructor assigns it.
	 */
	private ISummaryFieldDefinitionProxy d_ISummaryFieldDefinitionProxy = null;
	/**
	 * Second proxy over the same COM reference, exposed only through getAsIFieldDefinition and
	 * freed together with the first in release.
	 */
	private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

	public ISummaryFieldDefinition getAsISummaryFieldDefinition() { return d_ISummaryFieldDefinitionProxy; }
	public IFieldDefinition getAsIFieldDefinition() { return d_IFieldDefinitionProxy; }

	/**
	 * At design time, as reported by Beans.isDesignTime, this falls back to Object identity;
	 * otherwise it compares the summary proxy with the argument through Dispatch.equals, and a
	 * null proxy makes every comparison false.
	 */
	public boolean equals(Object dis) 
	{ 
		if(Beans.isDesignTime()) return(super.equals(dis));
				else return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(dis));
	};

	/**
	 * Stays consistent with equals by hashing the same summary proxy, and returns 0 when that
	 * proxy is null.
	 */
	public int hashCode() { 
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	};


	/**
	 * Attaches to an already running instance registered under CLSID; failures from the lookup or
	 * from building the proxies surface as AutomationException or IOException.
	 */
	public static SummaryFieldDefinition getActiveObject()
					throws AutomationException, IOException
	{
		return new SummaryFieldDefinition(Dispatch.getActiveObject(CLSID));
	}

	/**
	 * Resolves the given moniker name to a COM object and wraps it; the name is passed through
	 * unchanged.
	 */
	public static SummaryFieldDefinition bindUsingMoniker(
						String monikerName)
					throws AutomationException, IOException
	{
		return new SummaryFieldDefinition(Dispatch.bindUsingMoniker(monikerName));
	}
	
	/**
	 * Returns the summary proxy cast to Dispatch; both equals and hashCode depend on this value.
	 */
	public Dispatch getJintegraDispatch() { 
		return (Dispatch) d_ISummaryFieldDefinitionProxy; 
	};

	/**
	 * Builds both proxies from one reference, summary proxy first, so an IOException from the
	 * first constructor means the second proxy is never created.
	 */
	public SummaryFieldDefinition(Object refObj) throws IOException
	{ 
		d_ISummaryFieldDefinitionProxy = new ISummaryFieldDefinitionProxy(refObj);
		d_IFieldDefinitionProxy = new IFieldDefinitionProxy(refObj);
	} 

	/**
	 * Releases both proxies through Cleaner, summary proxy first; the fields keep their references
	 * afterwards, so getJintegraDispatch still returns the same object.
	 */
	public void release() 
	{ 
		com.linar.jintegra.Cleaner.release(d_ISummaryFieldDefinitionProxy); 
		com.linar.jintegra.Cleaner.release(d_IFieldDefinitionProxy); 
	};

	/**
	 * Late-bound property read by name. Each catch rethrows the same exception after
	 * fillInStackTrace, which resets its recorded trace to start in this wrapper instead of inside
	 * the proxy. IOException is not caught and passes through unchanged.
	 */
	public Object getPropertyByName(java.lang.String name)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Same as the one-argument read, but rhs is passed to the proxy along with the name.
	 */
	public Object getPropertyByName(java.lang.String name, Object rhs)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getPropertyByName(name, rhs);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Unlike the other forwarders this has no try block, so NoSuchMethodException and
	 * AutomationException keep the traces captured where they were first thrown.
	 */
	public Object invokeMethodByName(java.lang.String name, Object[] parameters)
			throws java.lang.NoSuchMethodException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{ 
		return d_ISummaryFieldDefinitionProxy.invokeMethodByName(name, parameters);
	} 

	/**
	 * Every typed accessor from here down follows one pattern: a single call on the summary proxy,
	 * with AutomationException rethrown after fillInStackTrace and IOException left alone.
	 */
	public int getKind()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getKind();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getValueType()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getValueType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * The short comes straight from the proxy; no widening or range check happens here.
	 */
	public short getNumberOfBytes()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getNumberOfBytes();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public String getName()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getName();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getValue()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getValue();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getSummaryType()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getSummaryType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Returns the proxy's IReport as it is, without wrapping it in a class of this package.
	 */
	public IReport getParent()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getPreviousValue()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getPreviousValue();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getNextValue()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getNextValue();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IArea getHeaderArea()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getHeaderArea();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IArea getFooterArea()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getFooterArea();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getSummarizedField()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getSummarizedField();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Writes straight through to the remote object; the Object value is not checked or converted
	 * in this class.
	 */
	public void setSummarizedField(Object summarizedField)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionProxy.setSummarizedField(summarizedField);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getSecondarySummarizedField()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getSecondarySummarizedField();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public void setSecondarySummarizedField(Object secondarySummariedField)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionProxy.setSecondarySummarizedField(secondarySummariedField);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getSummaryOperationParameter()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getSummaryOperationParameter();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public void setSummaryOperationParameter(int pOperationParameter)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionProxy.setSummaryOperationParameter(pOperationParameter);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Counterpart of getSummaryType; the int is forwarded without any validation in this class.
	 */
	public void setSummaryType(int pSummaryType)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionProxy.setSummaryType(pSummaryType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public boolean isForCrossTab()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.isForCrossTab();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getHierarchicalSummaryType()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionProxy.getHierarchicalSummaryType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Counterpart of getHierarchicalSummaryType; the value goes to the proxy unchanged.
	 */
	public void setHierarchicalSummaryType(int pHierarchicalType)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionProxy.setHierarchicalSummaryType(pHierarchicalType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	}
