/*
 * Wraps one COM section object for Java callers through the J-Integra bridge. The constructor
 * builds an ISectionProxy around the object it is given, and every ISection getter, setter and add
 * method forwards its arguments unchanged to that one proxy and returns its result. The static
 * factories find or bind a running COM object and pass it to the same constructor. Automation
 * failures are rethrown after their stack trace is refilled here, while I/O failures pass through
 * untouched. Equality, hashing, event listeners and release all act on the proxy held in the
 * single field.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * RemoteObjRef is satisfied by getJintegraDispatch, and every ISection member is answered by the
 * same proxy.
 */
public class Section
implements RemoteObjRef,
ISection {

 
    /**
     * Class identifier that getActiveObject hands to Dispatch.getActiveObject to find a running
     * instance; no other method in this class reads it.
     */
    private static final String CLSID = "402cbb6d-8283-4621-b5a9-e5725c2940db";


    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The only state. It is assigned once in the constructor and never reassigned, so every
     * forwarding method, equals, hashCode and release see the same proxy; the null initializer is
     * overwritten before the constructor returns.
     */
    private ISectionProxy d_ISectionProxy = null;

    /**
     * Returns the proxy itself rather than this wrapper, the same object getJintegraDispatch
     * returns but typed as the interface, so calls made on it skip this class's stack-trace
     * refilling.
     */
    public ISection getAsISection() {
        return d_ISectionProxy;
    }

    /**
     * Under a bean design tool this falls back to Object identity. At run time it asks the proxy
     * whether it equals o, so the answer depends on how the proxy compares itself with the
     * argument; a null proxy yields false.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);

        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
    }

    /**
     * Takes the proxy's hash, or 0 when there is no proxy.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Looks up a running COM object registered under CLSID and wraps it. If the lookup fails, its
     * AutomationException or IOException reaches the caller and no wrapper is created.
     */
    public static Section getActiveObject()
    throws AutomationException, IOException {
        return new Section(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Binds through a COM moniker string instead of the class id; the moniker is passed through
     * unchanged.
     */
    public static Section bindUsingMoniker(String moniker)
    throws AutomationException, IOException {
        return new Section(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_ISectionProxy;
    }

    /**
     * Registers the listener with the proxy under a fixed event-interface identifier, passing this
     * wrapper as the source object. removeISectionEventListener uses the identical identifier
     * string, and the two must stay equal for a removal to match a registration.
     */
    public void addISectionEventListener(ISectionEvent theListener)
    throws IOException {
        d_ISectionProxy.addListener("af37684b-6120-4e28-96dd-63fd2dc27b7a", theListener, this);
    }

    public void removeISectionEventListener(ISectionEvent theListener)
    throws IOException {
        d_ISectionProxy.removeListener("af37684b-6120-4e28-96dd-63fd2dc27b7a", theListener);
    }

    /**
     * Accepts any object the bridge can turn into an ISectionProxy; an IOException from the proxy
     * constructor escapes and leaves no instance.
     */
    public Section(Object obj)
    throws IOException {
        super();
        d_ISectionProxy = new ISectionProxy(obj);
    }

    /**
     * Passes the proxy to Cleaner.release. The field keeps its reference afterwards, so
     * getJintegraDispatch and the forwarding methods still return or call that same proxy.
     */
    public void release() {
        Cleaner.release(d_ISectionProxy);
    }

    /**
     * Refilling the stack trace before rethrowing replaces the trace recorded inside the proxy
     * with one that starts in this method, so a caller's log points at the wrapper call. The same
     * catch, refill and rethrow shape repeats in every forwarding method below except
     * invokeMethodByName; IOException is never caught and keeps its original trace.
     */
    public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_ISectionProxy.getPropertyByName(name);
        }
        catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The two-argument form forwards rhs together with the name; what rhs means is decided by the
     * proxy.
     */
    public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_ISectionProxy.getPropertyByName(name, rhs);
        }
        catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * This forwarder has no try block, so NoSuchMethodException and AutomationException reach the
     * caller with the trace recorded where they were thrown.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException {
        return d_ISectionProxy.invokeMethodByName(name, parameters);
    }

    /**
     * getName and setName, like each accessor pair below, keep no cached copy. Every read goes to
     * the proxy, so a value set through another reference is seen on the next call.
     */
    public String getName()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getName();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setName(String ppName)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setName(ppName);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Height, width and back color travel as plain ints with no range check here; any rejection of
     * a value comes back from the proxy as AutomationException.
     */
    public int getHeight()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getHeight();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setHeight(int pHeight)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setHeight(pHeight);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Returns whatever collection object the proxy produces; this wrapper neither caches nor
     * rewraps it.
     */
    public IReportObjects getReportObjects()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getReportObjects();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Width has a getter but no setter in this class, as do report objects, minimum height, parent
     * and number.
     */
    public int getWidth()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getWidth();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public int getBackColor()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getBackColor();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setBackColor(int pBackColor)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setBackColor(pBackColor);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The boolean flags from here through suppress-if-blank are each read and written with a
     * separate proxy call, so setting several flags means one call per flag, with no batching.
     */
    public boolean isSuppress()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isSuppress();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setSuppress(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setSuppress(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IArea getParent()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getParent();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The number comes back as a short, narrower than the int used for this class's other numeric
     * properties.
     */
    public short getNumber()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getNumber();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isNewPageBefore()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isNewPageBefore();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setNewPageBefore(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setNewPageBefore(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isNewPageAfter()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isNewPageAfter();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setNewPageAfter(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setNewPageAfter(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isKeepTogether()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isKeepTogether();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setKeepTogether(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setKeepTogether(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isResetPageNumberAfter()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isResetPageNumberAfter();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setResetPageNumberAfter(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setResetPageNumberAfter(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isPrintAtBottomOfPage()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isPrintAtBottomOfPage();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setPrintAtBottomOfPage(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setPrintAtBottomOfPage(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isUnderlaySection()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isUnderlaySection();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setUnderlaySection(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setUnderlaySection(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public boolean isSuppressIfBlank()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.isSuppressIfBlank();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setSuppressIfBlank(boolean pBool)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setSuppressIfBlank(pBool);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public int getMinimumHeight()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getMinimumHeight();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Each add method passes its position arguments straight to the proxy and returns the new
     * object's interface from it; left and top are neither validated nor converted here.
     */
    public IFieldObject addFieldObject(Object field, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addFieldObject(field, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * formatText is an untyped Object handed on as is; its interpretation belongs to the proxy.
     */
    public ITextObject addTextObject(String pText, int left, int top, Object formatText)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addTextObject(pText, left, top, formatText);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IBlobFieldObject addBlobFieldObject(Object field, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addBlobFieldObject(field, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IFieldObject addSpecialVarFieldObject(int specialVarType, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addSpecialVarFieldObject(specialVarType, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ISubreportObject addSubreportObject(String pSubreportName, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addSubreportObject(pSubreportName, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ISubreportObject importSubreport(String subreportFileName, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.importSubreport(subreportFileName, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The report object arrives as a plain Object, so no type check happens before the proxy
     * receives it.
     */
    public void deleteObject(Object reportObject)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.deleteObject(reportObject);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Line and box objects take two corners plus pEndSection, all forwarded together in the
     * declared order.
     */
    public ILineObject addLineObject(int left, int top, int right, int bottom, Object pEndSection)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addLineObject(left, top, right, bottom, pEndSection);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IBoxObject addBoxObject(int left, int top, int right, int bottom, Object pEndSection)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addBoxObject(left, top, right, bottom, pEndSection);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ICrossTabObject addCrossTabObject(int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addCrossTabObject(left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ICROleObject addPictureObject(String pImageFilePath, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addPictureObject(pImageFilePath, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * graphDataType and pCrossTabObject are passed as given, with no checks.
     */
    public IGraphObject addGraphObject(int graphDataType, int left, int top, Object pCrossTabObject)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addGraphObject(graphDataType, left, top, pCrossTabObject);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * All five arguments are forwarded in declared order; secondSummaryFieldOrFactor is passed
     * untouched.
     */
    public IFieldObject addSummaryFieldObject(Object field, int summaryType, int left, int top, Object secondSummaryFieldOrFactor)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addSummaryFieldObject(field, summaryType, left, top, secondSummaryFieldOrFactor);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IFieldObject addUnboundFieldObject(int valueType, int left, int top)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.addUnboundFieldObject(valueType, left, top);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The condition formula is keyed by formulaName, an untyped Object, and its text travels as a
     * String in both directions.
     */
    public String getConditionFormula(Object formulaName)
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getConditionFormula(formulaName);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setConditionFormula(Object formulaName, String pVal)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setConditionFormula(formulaName, pVal);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The CSS class is a String property with a getter and a setter, forwarded like the others;
     * these two are the last forwarding methods in the class.
     */
    public String getCssClass()
    throws IOException, AutomationException {
        try {
            return d_ISectionProxy.getCssClass();
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setCssClass(String ppCssClass)
    throws IOException, AutomationException {
        try {
            d_ISectionProxy.setCssClass(ppCssClass);
        }
        catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

}
