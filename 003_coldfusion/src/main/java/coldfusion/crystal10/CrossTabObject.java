/*
 * Wraps one COM cross-tab report object in a typed Java class, so callers can read and change its
 * position, borders, colours, grouping, suppression, formula and hyperlink settings. The
 * constructor builds a single proxy around the dispatch reference it is given. Every accessor then
 * forwards to that proxy, so the proxy is the only state and every call acts on it. Instances come
 * from the constructor or from the two static factories, which first get a dispatch reference from
 * a running server or from a moniker. Every forwarding method except invokeMethodByName refills an
 * AutomationException's stack trace before rethrowing it, and release() hands the proxy to Cleaner
 * once the last call is done.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/** 
 * An object that implements ICrossTabObject
 */
public class CrossTabObject implements RemoteObjRef, ICrossTabObject
{
    /**
     * getActiveObject passes this class identifier to Dispatch.getActiveObject to find a running
     * server instance; nothing else in this class reads it, so changing it affects only that
     * factory.
     */
    private static final String CLSID = "fb276cce-6015-4aca-a43f-0a6b991cbc75";

    protected String getJintegraVersion() {
        return "2.2";
    }


    /** 
     * The default interface for this class
     */
    private ICrossTabObjectProxy d_ICrossTabObjectProxy = null;

    /** 
     * The CoClass is represented by its default interface
     */
    public ICrossTabObject getAsICrossTabObject() {
        // Returns the proxy field itself, so calls made through the returned interface act on the
        // same COM object this wrapper uses.
        return d_ICrossTabObjectProxy;
    }

    /** 
     *  equals() is forwarded to the default interface
     */
    @Override
    public boolean equals(Object obj) {
        // At design time, as reported by java.beans.Beans, equality falls back to Object identity
        // and no call reaches the proxy; outside design time the comparison is delegated as below.
        if ( Beans.isDesignTime() ) return super.equals(obj);

        // The answer comes from the proxy's equals applied to obj as given; obj is not unwrapped,
        // so passing another CrossTabObject compares this proxy against that wrapper rather than
        // against the other wrapper's proxy.
        if ( getJintegraDispatch() == null ) return false;
        return getJintegraDispatch().equals(obj);
    }

    /** 
     *  Returns the hashCode of the default interface
     */
    @Override
    public int hashCode() {
        // Unlike equals, there is no design-time branch here, so the hash comes from the proxy
        // whenever the field is non-null; zero is returned only when the field holds null, and the
        // constructor always stores a newly created proxy.
        if ( getJintegraDispatch() == null ) return 0;
        return getJintegraDispatch().hashCode();
    }

    /** 
     * Typesafe creator method, that is able to attach itself to
     * any already running instance of the server
     */
    public static CrossTabObject getActiveObject() throws AutomationException, IOException {
        // Asks Dispatch for a running instance registered under CLSID and wraps the result; there
        // is no catch here, so an AutomationException or IOException from the lookup reaches the
        // caller unchanged.
        return new CrossTabObject( Dispatch.getActiveObject(CLSID) );
    }

    /** 
     * Typesafe creator method that binds to an object
     * through the given moniker.
     */
    public static CrossTabObject bindUsingMoniker(String monikerName) throws AutomationException, IOException {
        // The moniker name goes straight to Dispatch.bindUsingMoniker with no check, so how a null
        // or empty name is handled is decided by that call alone.
        return new CrossTabObject( Dispatch.bindUsingMoniker(monikerName) );
    }

    /** 
     *  CoClasses are represented by their default interface
     */
    public com.linar.jintegra.Dispatch getJintegraDispatch() {
        // Returns the same reference as getAsICrossTabObject; equals and hashCode read the proxy
        // through this method, so overriding it in a subclass would change their results as well.
        return d_ICrossTabObjectProxy;
    }

    /** 
     *
     *  The only Constructor; wraps the given object in the default interface proxy
     */
    public CrossTabObject(Object dispatch) throws IOException {
        // The dispatch argument is handed to the proxy constructor as it is; if that constructor
        // throws IOException, no wrapper is returned to the caller.
        d_ICrossTabObjectProxy = new ICrossTabObjectProxy(dispatch);
    }

    /** 
     *  Release the interface and its interface pointer.
     */
    public void release() {
        // Passes the proxy to Cleaner but does not clear the field, so later calls on this wrapper
        // still go to the same proxy; the comments below note that calls on an already released
        // IDispatch fail with AutomationException, so release belongs after the last use.
        Cleaner.release( d_ICrossTabObjectProxy );
    }


    /** 
     *  Call a property on the Proxy of the COM object
     * @return Object
     * @param String the name of property
     * @exception java.io.IOException The IOException thrown when a
     * general I/O problem occurs
     * @exception NoSuchFieldException The field could not be found
     * @exception com.linar.jintegra.AutomationException If the IDispatch object
     * has already been released or the com object that it wraps has
     * thrown a remote exception
     */

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        // fillInStackTrace replaces the exception's recorded stack with the current thread's stack
        // at this point, so the rethrown exception shows this wrapper method as its origin instead
        // of the frames inside the proxy; an IOException is not caught and keeps the trace from
        // where it was thrown.
        try {
            return d_ICrossTabObjectProxy.getPropertyByName(name);
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        } catch (NoSuchFieldException fieldException) {
            fieldException.fillInStackTrace();
            throw fieldException;
        }
    }

    /** 
     *  Call a property on the Proxy of the COM object with one parameter
     * @return Object
     * @param String the name of property
     * @param Object one parameter
     * @exception java.io.IOException The IOException thrown when a
     * general I/O problem occurs
     * @exception NoSuchFieldException The field could not be found
     * @exception com.linar.jintegra.AutomationException If the IDispatch object
     * has already been released or the com object that it wraps has
     * thrown a remote exception
     */
    public Object getPropertyByName(String name,  Object param1) throws NoSuchFieldException, IOException, AutomationException {
        // Works like the one-argument lookup but also passes param1 to the proxy, for properties
        // that take an argument; both caught exception types get their traces refilled at this
        // frame before they are rethrown.
        try {
            return d_ICrossTabObjectProxy.getPropertyByName(name, param1);
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        } catch (NoSuchFieldException fieldException) {
            fieldException.fillInStackTrace();
            throw fieldException;
        }
    }

    /** 
     *  Call a method on the Proxy of the COM object
     * @return Object
     * @param String the name of method
     * @exception java.io.IOException The IOException thrown when a
     * general I/O problem occurs
     * @exception NoSuchMethodException The method could not be found
     * @exception com.linar.jintegra.AutomationException If the IDispatch object
     * has already been released or the com object that it wraps has
     * thrown a remote exception
     */
    public Object invokeMethodByName(String name, Object[] params) throws NoSuchMethodException, IOException, AutomationException {
        // This is the one forwarding method with no catch, so exceptions from the proxy keep the
        // stack trace recorded where they were thrown; the params array, including null, is passed
        // on unchanged.
        return d_ICrossTabObjectProxy.invokeMethodByName(name, params);
    }

    /**
     * The name is read from the proxy on every call and nothing is cached in this wrapper, so two
     * calls can return different values if the COM object changed in between.
     */
    public String getName() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getName();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The new name goes to the proxy with no null or empty check here; the return inside the try
     * only ends the method, as in every setter below.
     */
    public void setName(String ppName) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setName(ppName);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The int kind code comes straight from the proxy, and this class gives its values no meaning
     * of its own.
     */
    public int getKind() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getKind();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Position and size are plain ints read from the proxy; no unit conversion or bounds check
     * happens in this wrapper.
     */
    public int getLeft() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getLeft();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Any int, negative ones included, is forwarded; this wrapper enforces no range, so a value
     * such as -100 reaches the proxy unchanged.
     */
    public void setLeft(int pLeft) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setLeft(pLeft);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getTop() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getTop();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Like setLeft, this moves the object only through the proxy; the wrapper keeps no local copy
     * of the position, so getTop always asks the proxy again.
     */
    public void setTop(int pTop) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setTop(pTop);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Width and height have getters but no setters in this class, so the size can only be read
     * through this wrapper.
     */
    public int getWidth() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getWidth();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getHeight() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getHeight();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Each border side has its own int line-style code, read from and written to the proxy without
     * translation.
     */
    public int getLeftLineStyle() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getLeftLineStyle();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Sets only the left side; changing the style of all four borders takes four separate setter
     * calls.
     */
    public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setLeftLineStyle(pLeftLineStyle);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getRightLineStyle() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getRightLineStyle();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setRightLineStyle(pRightLineStyle);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getTopLineStyle() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getTopLineStyle();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setTopLineStyle(pTopLineStyle);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getBottomLineStyle() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getBottomLineStyle();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Completes the per-side setters; the sides are independent, so setting the bottom style
     * leaves the other three as they were.
     */
    public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setBottomLineStyle(pBottomLineStyle);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The drop-shadow flag is read from the proxy; setHasDropShadow below forwards its boolean
     * argument the same way.
     */
    public boolean isHasDropShadow() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isHasDropShadow();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setHasDropShadow(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setHasDropShadow(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Colours travel as raw ints in both directions; no conversion to a Java colour type happens
     * here.
     */
    public int getBackColor() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getBackColor();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setBackColor(int pBackColor) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setBackColor(pBackColor);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getBorderColor() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getBorderColor();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The border colour is separate from the back colour above, and setting one does not change
     * the other in this wrapper.
     */
    public void setBorderColor(int pBorderColor) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setBorderColor(pBorderColor);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Returns the ISection object the proxy reports; this class does not wrap the result again, so
     * the caller gets exactly what the proxy built.
     */
    public ISection getParent() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getParent();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isSuppress() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isSuppress();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Forwards the suppress flag unchanged; with no local state, isSuppress always reflects what
     * the proxy reports.
     */
    public void setSuppress(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setSuppress(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isCloseAtPageBreak() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isCloseAtPageBreak();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The page-break and keep-together flags are two separate boolean pairs, each forwarded as
     * given with no dependency between them here.
     */
    public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setCloseAtPageBreak(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isKeepTogether() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isKeepTogether();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setKeepTogether(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setKeepTogether(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Returns the summary-field collection from the proxy; callers change summary fields through
     * that returned object, since this class has no methods for them.
     */
    public IObjectSummaryFieldDefinitions getSummaryFields() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getSummaryFields();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Row and column groups share the ICrossTabGroups type; which getter is called selects the
     * axis, and each call goes to the proxy anew.
     */
    public ICrossTabGroups getRowGroups() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getRowGroups();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public ICrossTabGroups getColumnGroups() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getColumnGroups();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableShowGrid() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableShowGrid();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Each Enable flag from here down to EnableRepeatRowLabels has a getter and setter pair that
     * forwards the boolean unchanged and refills any AutomationException trace.
     */
    public void setEnableShowGrid(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableShowGrid(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableShowCellMargins() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableShowCellMargins();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setEnableShowCellMargins(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableShowCellMargins(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableSuppressEmptyRows() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableSuppressEmptyRows();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Empty rows and empty columns are suppressed by separate flags; setting this one leaves the
     * column flag untouched in this wrapper.
     */
    public void setEnableSuppressEmptyRows(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableSuppressEmptyRows(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableSuppressEmptyColumns() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableSuppressEmptyColumns();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setEnableSuppressEmptyColumns(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableSuppressEmptyColumns(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableKeepColumnsTogether() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableKeepColumnsTogether();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setEnableKeepColumnsTogether(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableKeepColumnsTogether(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableSuppressRowGrandTotals() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableSuppressRowGrandTotals();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Row and column grand-total suppression are likewise independent, so hiding both takes two
     * calls.
     */
    public void setEnableSuppressRowGrandTotals(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableSuppressRowGrandTotals(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableSuppressColumnGrandTotals() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableSuppressColumnGrandTotals();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setEnableSuppressColumnGrandTotals(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableSuppressColumnGrandTotals(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getRowGrandTotalColor() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getRowGrandTotalColor();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The grand-total colours are raw ints like the other colours in this class, with one for rows
     * and one for columns.
     */
    public void setRowGrandTotalColor(int pColor) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setRowGrandTotalColor(pColor);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getColumnGrandTotalColor() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getColumnGrandTotalColor();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setColumnGrandTotalColor(int pColor) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setColumnGrandTotalColor(pColor);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public boolean isEnableRepeatRowLabels() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.isEnableRepeatRowLabels();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public void setEnableRepeatRowLabels(boolean pBool) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setEnableRepeatRowLabels(pBool);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The type selector is an untyped Object passed through as it is, so this wrapper does not
     * check which formula it names; the formula text comes back as a String.
     */
    public String getConditionFormula( java.lang.Object type ) throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getConditionFormula(type);
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * Uses the same untyped selector as getConditionFormula; pVal is the formula text for that
     * selector and is forwarded without parsing or a null check.
     */
    public void setConditionFormula( java.lang.Object type, String pVal ) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setConditionFormula(type, pVal);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public String getCssClass() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getCssClass();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The class name string is forwarded as given, with no check on its content or on null.
     */
    public void setCssClass(String ppCssClass) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setCssClass(ppCssClass);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public int getHyperlinkType() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getHyperlinkType();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The hyperlink type is an int code with no meaning assigned in this class; it is set
     * separately from the hyperlink text below.
     */
    public void setHyperlinkType(int pType) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setHyperlinkType(pType);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    public String getHyperlinkText() throws IOException, AutomationException {
        try {
            return d_ICrossTabObjectProxy.getHyperlinkText();
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

    /**
     * The hyperlink text goes to the proxy unchanged; setting it does not change the hyperlink
     * type in this wrapper.
     */
    public void setHyperlinkText(String pText) throws IOException, AutomationException {
        try {
            d_ICrossTabObjectProxy.setHyperlinkText(pText);
            return;
        } catch (AutomationException autoException) {
            autoException.fillInStackTrace();
            throw autoException;
        }
    }

}
