/*
 * Wraps one Automation "SubreportObject" so Java code can read and change a subreport placed in a
 * report section. A wrapper is built from a target object, either directly or through the two
 * static factories. The constructor creates two proxies on that same target, one for the subreport
 * interface and one for the report-object interface. Nearly every property and method call is
 * forwarded to the subreport proxy; the report-object proxy is only handed out by its getter and
 * passed to release. Forwarded calls catch AutomationException, refill its stack trace at the
 * wrapper and rethrow it, while IOException passes straight through.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * The Class <code> SubreportObject </code> is the wrapper around
 * the "SubreportObject" Automation Class.
 */
public class SubreportObject implements RemoteObjRef, ISubreportObject {

    /**
     * Class identifier used only by getActiveObject to find a running instance; bindUsingMoniker
     * does not use it.
     */
    private static final String CLSID = "af3768d8-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Receives nearly every forwarded call and also serves as the Dispatch for equality, hashing
     * and getJintegraDispatch. It is set once in the constructor, and release does not clear it.
     */
    private ISubreportObjectProxy d_ISubreportObjectProxy = null;
    /**
     * Second proxy over the same target. It is reached only through getAsIReportObject and
     * release, and no forwarded call in this class goes through it.
     */
    private IReportObjectProxy d_IReportObjectProxy = null;
    
    /**
     * Returns the proxy itself rather than this wrapper, so calls made on the result skip the
     * stack-trace refilling done by this wrapper's own methods.
     */
    public ISubreportObject getAsISubreportObject() {
        return d_ISubreportObjectProxy;
    }
    public IReportObject getAsIReportObject() {
        return d_IReportObjectProxy;
    }
        
    /**
     * Outside design time the argument is passed unchanged to the dispatch proxy's equals, so the
     * result is whatever that method decides for the given object. A null dispatch yields false.
     */
    public boolean equals(Object o) {
         // In a design-time environment, as reported by java.beans.Beans, plain object identity
         // decides and the proxy is not consulted.
         if (Beans.isDesignTime())
            return super.equals(o);
        return (getJintegraDispatch() == null ? 
                false : 
                getJintegraDispatch().equals(o));
    }
    
    /**
     * Hashes the same dispatch proxy that equals consults, giving 0 when there is none, so the
     * hash comes from the object that decides equality.
     */
    public int hashCode() {
        return (getJintegraDispatch() == null ? 
                0 : 
                getJintegraDispatch().hashCode());
    }
    /**
     * Asks J-Integra for the running object registered under CLSID and wraps it, which builds both
     * proxies. AutomationException or IOException from the lookup reach the caller as thrown.
     */
    public static SubreportObject getActiveObject() throws AutomationException, IOException { 
        return new SubreportObject(Dispatch.getActiveObject(CLSID));
    }
    /**
     * Binds to whatever object the moniker string names and wraps it in the same way; the moniker
     * is passed on without checks.
     */
    public static SubreportObject bindUsingMoniker(String moniker) throws AutomationException, IOException { 
        return new SubreportObject(Dispatch.bindUsingMoniker(moniker));
    }

    /**
     * The cast works because the subreport proxy type is a Dispatch; it returns the same object as
     * getAsISubreportObject.
     */
    public Dispatch getJintegraDispatch() {
        return (Dispatch) d_ISubreportObjectProxy;
    }
    
    /**
     * Both proxies are built on the same target object. If building the first one throws
     * IOException, the second is never created and no wrapper is returned.
     */
    public SubreportObject(Object target) throws IOException
    {
        d_ISubreportObjectProxy = new ISubreportObjectProxy(target);
        d_IReportObjectProxy = new IReportObjectProxy(target);
    }

    /**
     * Passes each of the two proxies made by the constructor to Cleaner.release, subreport proxy
     * first. The fields keep their references afterwards.
     */
    public void release()
    {
        Cleaner.release((Dispatch) d_ISubreportObjectProxy);
        Cleaner.release((Dispatch) d_IReportObjectProxy);
    }

    /**
     * Reads a property by its Automation name. Both caught exceptions get fillInStackTrace before
     * being rethrown, which replaces their recorded stack with the current one, so the trace
     * starts at this wrapper method instead of inside the proxy. IOException is not caught and
     * keeps its original trace.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        try { 
            return d_ISubreportObjectProxy.getPropertyByName(name); 
        }
        catch (AutomationException ae) { 
            ae.fillInStackTrace();
            throw ae;
        }
        catch (NoSuchFieldException nsfe) {
            nsfe.fillInStackTrace(); 
            throw nsfe;
        }
    }
    
    /**
     * Same lookup with one extra argument passed to the proxy unchanged, for properties that take
     * a parameter. Exceptions are handled as in the one-argument form.
     */
    public Object getPropertyByName(String name, Object parameter) throws NoSuchFieldException, IOException, AutomationException {
        try { 
            return d_ISubreportObjectProxy.getPropertyByName(name, parameter); 
        }
        catch (AutomationException ae) { 
            ae.fillInStackTrace();
            throw ae;
        }
        catch (NoSuchFieldException nsfe) {
            nsfe.fillInStackTrace(); 
            throw nsfe;
        }
    }
    
    /**
     * Unlike the other forwarders this call has no try block, so NoSuchMethodException and
     * AutomationException reach the caller with the stack trace recorded inside the proxy.
     */
    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return d_ISubreportObjectProxy.invokeMethodByName(name, args);
    }
    
    /**
     * Each typed accessor from here on follows one pattern: forward to the subreport proxy, and on
     * AutomationException refill the stack trace here and rethrow the same instance.
     */
    public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getName(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The name string goes to the proxy as given; null or empty values are not checked in this
     * wrapper.
     */
    public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setName(ppName); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The kind code comes back as a raw int from the proxy, with no mapping applied here.
     */
    public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getKind(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Position and size values are plain ints read from the proxy; the wrapper does no unit
     * conversion.
     */
    public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getLeft(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * No range check is made, so negative or very large positions reach the proxy unchanged, and
     * any rejection arrives as AutomationException.
     */
    public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setLeft(pLeft); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getTop(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setTop(pTop); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getWidth(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setWidth(int pWidth) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setWidth(pWidth); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getHeight(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setHeight(pHeight); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Each edge has its own line-style property, and each getter and setter here touches only its
     * own edge.
     */
    public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getLeftLineStyle(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setLeftLineStyle(pLeftLineStyle); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getRightLineStyle(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setRightLineStyle(pRightLineStyle); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getTopLineStyle(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setTopLineStyle(pTopLineStyle); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getBottomLineStyle(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setBottomLineStyle(pBottomLineStyle); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Booleans pass straight through, and the wrapper supplies no default value when the proxy
     * call fails.
     */
    public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isHasDropShadow(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setHasDropShadow(pBool); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Colors travel as a single int in each direction, with no packing or unpacking of components
     * in this wrapper.
     */
    public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getBackColor(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setBackColor(pBackColor); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getBorderColor(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setBorderColor(int pBorderColor) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setBorderColor(pBorderColor); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Returns the proxy's result for the enclosing section as it is, without wrapping it in
     * another class here.
     */
    public coldfusion.crystal9.ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getParent(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isSuppress(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setSuppress(pBool); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isCloseAtPageBreak(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setCloseAtPageBreak(pBool); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isKeepTogether(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setKeepTogether(pBool); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The subreport name is separate from the object name handled by getName and setName; each
     * pair goes to its own proxy call.
     */
    public java.lang.String getSubreportName() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getSubreportName(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setSubreportName(java.lang.String ppSubreportName) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setSubreportName(ppSubreportName); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Returns the proxy's IReport result unchanged, and this wrapper keeps no reference to it.
     */
    public coldfusion.crystal9.IReport openSubreport() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.openSubreport(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public boolean isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isCanGrow(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setCanGrow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setCanGrow(pBool); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * This class offers only a getter for this flag and no setter.
     */
    public boolean isEnableOnDemand() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.isEnableOnDemand(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * Returns the links collection from the proxy as is, so callers work with it directly.
     */
    public coldfusion.crystal9.ISubreportLinks getLinks() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getLinks(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The array is handed over unchanged, so any value the proxy writes into it is what the caller
     * reads after the call returns. A null or empty array is not checked here.
     */
    public void reimportSubreport(boolean[] ppsuccess) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.reimportSubreport(ppsuccess); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The condition type is an untyped Object passed through without conversion, so the proxy
     * decides which values it accepts.
     */
    public java.lang.String getConditionFormula(java.lang.Object conditionType) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getConditionFormula(conditionType); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The condition type is handled the same way as in the getter, and the formula text is
     * forwarded without any parsing or validation.
     */
    public void setConditionFormula(java.lang.Object conditionType, java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setConditionFormula(conditionType, pVal); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    /**
     * The CSS class string is read and written as given, with no checks in either direction.
     */
    public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            return d_ISubreportObjectProxy.getCssClass(); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
    public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        try { 
            d_ISubreportObjectProxy.setCssClass(ppCssClass); 
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
    
}
