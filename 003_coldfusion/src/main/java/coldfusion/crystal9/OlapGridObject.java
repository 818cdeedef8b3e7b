/*
 * Exposes a report grid object reached through COM automation as a plain Java object, by
 * forwarding every property read, property write and method call to one IOlapGridObjectProxy
 * created at construction. Instances come from the constructor, which wraps an existing reference,
 * or from the two static factories, which first obtain a Dispatch from the running object table or
 * from a moniker string. The proxy field is the only state, and all other members read it. Where a
 * forwarding method catches an AutomationException or NoSuchFieldException, it refreshes the stack
 * trace and rethrows the same object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Implementing RemoteObjRef lets the J-Integra runtime recognise this wrapper as a COM reference,
 * and IOlapGridObject gives callers the typed property API.
 */
public class OlapGridObject implements RemoteObjRef, IOlapGridObject {
    /**
     * Class identifier handed to Dispatch.getActiveObject so that it can locate an already running
     * instance of this COM class.
     */
    private static final String CLSID = "af3768f1-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed version string and reads no state.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Every call is forwarded to this proxy; it is set once, in the constructor, and never
     * reassigned.
     */
    private IOlapGridObjectProxy proxy = null;

    /**
     * Returns the proxy itself rather than this wrapper, so calls made through the result skip the
     * stack-trace refresh done here.
     */
    public IOlapGridObject getAsIOlapGridObject() {
        return (IOlapGridObject) proxy;
    }

    /**
     * At bean design time, equality falls back to Object identity; otherwise the result comes from
     * the underlying Dispatch's equals, given the argument unchanged.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime()) {
            return super.equals(o);
        }
        // A null dispatch is never equal to anything, which matches hashCode returning 0 for the
        // same case.
        return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
    }

    /**
     * Hashes the underlying Dispatch so that the hash agrees with equals outside design time.
     */
    public int hashCode() {
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Attaches to a running instance found by CLSID rather than creating one; it fails with
     * AutomationException or IOException if none can be reached.
     */
    public static OlapGridObject getActiveObject() throws AutomationException, java.io.IOException {
        return new OlapGridObject(Dispatch.getActiveObject(CLSID));
    }

    /**
     * The moniker string is passed to Dispatch.bindUsingMoniker without being checked, and the
     * resulting Dispatch is wrapped like any other reference.
     */
    public static OlapGridObject bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException {
        return new OlapGridObject(Dispatch.bindUsingMoniker(moniker));
    }

    /**
     * Reinterprets the same proxy object as a Dispatch, so this and getAsIOlapGridObject return
     * one object under two types.
     */
    public Dispatch getJintegraDispatch() {
        return (Dispatch) proxy;
    }

    /**
     * Any reference the proxy constructor accepts can be wrapped; an IOException from building the
     * proxy propagates and no wrapper is returned.
     */
    public OlapGridObject(Object obj) throws java.io.IOException {
        proxy = new IOlapGridObjectProxy(obj);
    }

    /**
     * Passes the proxy to J-Integra's Cleaner; the field keeps its reference afterwards, so this
     * wrapper should not be used once released.
     */
    public void release() {
        com.linar.jintegra.Cleaner.release(proxy);
    }

    /**
     * Late-bound read of a property chosen by name at run time, for properties that have no typed
     * getter below.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return proxy.getPropertyByName(name);
        } catch (AutomationException e) {
            // fillInStackTrace records the current frames, so the rethrown exception's trace
            // starts at this wrapper instead of inside the proxy.
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Same late-bound lookup, but with an extra argument passed through to the proxy along with
     * the property name.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return proxy.getPropertyByName(name, rhs);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Unlike its neighbours, this has no catch block, so exceptions reach the caller with the
     * stack trace they had in the proxy.
     */
    public Object invokeMethodByName(String name, Object[] parms) throws NoSuchMethodException, java.io.IOException, AutomationException {
        return proxy.invokeMethodByName(name, parms);
    }

    /**
     * The typed accessors from here to the end follow one pattern: call the matching proxy method,
     * and on AutomationException refresh the trace and rethrow it.
     */
    public String getName() throws java.io.IOException, AutomationException {
        try {
            return proxy.getName();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setName(String ppName) throws java.io.IOException, AutomationException {
        try {
            proxy.setName(ppName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Returns the object's kind as a raw int code from the proxy, without mapping it to any Java
     * constant.
     */
    public int getKind() throws java.io.IOException, AutomationException {
        try {
            return proxy.getKind();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Left and Top have setters, while Width and Height below are read-only in this class.
     */
    public int getLeft() throws java.io.IOException, AutomationException {
        try {
            return proxy.getLeft();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setLeft(int pLeft) throws java.io.IOException, AutomationException {
        try {
            proxy.setLeft(pLeft);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getTop() throws java.io.IOException, AutomationException {
        try {
            return proxy.getTop();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTop(int pTop) throws java.io.IOException, AutomationException {
        try {
            proxy.setTop(pTop);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Width and height come straight from the proxy, in whatever integer units it uses; nothing
     * here converts them.
     */
    public int getWidth() throws java.io.IOException, AutomationException {
        try {
            return proxy.getWidth();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getHeight() throws java.io.IOException, AutomationException {
        try {
            return proxy.getHeight();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The four line-style pairs below each take and return a plain int, passed through with no
     * range check.
     */
    public int getLeftLineStyle() throws java.io.IOException, AutomationException {
        try {
            return proxy.getLeftLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, AutomationException {
        try {
            proxy.setLeftLineStyle(pLeftLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getRightLineStyle() throws java.io.IOException, AutomationException {
        try {
            return proxy.getRightLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, AutomationException {
        try {
            proxy.setRightLineStyle(pRightLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getTopLineStyle() throws java.io.IOException, AutomationException {
        try {
            return proxy.getTopLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, AutomationException {
        try {
            proxy.setTopLineStyle(pTopLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getBottomLineStyle() throws java.io.IOException, AutomationException {
        try {
            return proxy.getBottomLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, AutomationException {
        try {
            proxy.setBottomLineStyle(pBottomLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Boolean flags such as drop shadow, suppress, close-at-page-break and keep-together are
     * forwarded as Java booleans.
     */
    public boolean isHasDropShadow() throws java.io.IOException, AutomationException {
        try {
            return proxy.isHasDropShadow();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException {
        try {
            proxy.setHasDropShadow(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Colours travel as single int values, and neither the getter nor the setter reinterprets
     * them.
     */
    public int getBackColor() throws java.io.IOException, AutomationException {
        try {
            return proxy.getBackColor();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBackColor(int pBackColor) throws java.io.IOException, AutomationException {
        try {
            proxy.setBackColor(pBackColor);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getBorderColor() throws java.io.IOException, AutomationException {
        try {
            return proxy.getBorderColor();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBorderColor(int pBorderColor) throws java.io.IOException, AutomationException {
        try {
            proxy.setBorderColor(pBorderColor);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Gives back the containing section as an ISection obtained from the proxy, not wrapped by
     * this class.
     */
    public ISection getParent() throws java.io.IOException, AutomationException {
        try {
            return proxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isSuppress() throws java.io.IOException, AutomationException {
        try {
            return proxy.isSuppress();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSuppress(boolean pBool) throws java.io.IOException, AutomationException {
        try {
            proxy.setSuppress(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException {
        try {
            return proxy.isCloseAtPageBreak();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException {
        try {
            proxy.setCloseAtPageBreak(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isKeepTogether() throws java.io.IOException, AutomationException {
        try {
            return proxy.isKeepTogether();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException {
        try {
            proxy.setKeepTogether(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * formulaType is typed as Object and forwarded untouched, so the proxy decides which condition
     * formula it names and how a bad value fails.
     */
    public String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException {
        try {
            return proxy.getConditionFormula(formulaType);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Replaces the formula text for the given formulaType; a formula the proxy rejects surfaces as
     * a rethrown AutomationException.
     */
    public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, AutomationException {
        try {
            proxy.setConditionFormula(formulaType, pVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
