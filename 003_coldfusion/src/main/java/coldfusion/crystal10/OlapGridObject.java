/*
 * Wraps a remote Automation grid object whose parent is an ISection, and exposes its name,
 * position, size, border line styles, colors, display flags and condition formulas as Java getters
 * and setters. Each instance holds one proxy created by the constructor from the supplied object.
 * Every accessor forwards straight to that proxy, so each call reads from or writes to the remote
 * object and nothing is cached here. Instances come from the constructor or from the static
 * factories, which find a running instance by class id or bind a moniker. Every forward except
 * invokeMethodByName catches AutomationException, and property lookups also catch
 * NoSuchFieldException; each caught exception has its stack trace refreshed and is rethrown.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class OlapGridObject
        implements RemoteObjRef, IOlapGridObject {

    /**
     * Class id read only by getActiveObject to locate an instance that is already running.
     */
    private static final String CLSID = "43e590b8-16d3-4e44-859d-f1beaa7ae2b6";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The sole proxy behind the wrapper, set once by the constructor. getAsIOlapGridObject returns
     * it as the typed interface and getJintegraDispatch returns it as a Dispatch, so both hand out
     * the same reference.
     */
    private IOlapGridObjectProxy d_IOlapGridObjectProxy = null;

    public IOlapGridObject getAsIOlapGridObject() {
        return this.d_IOlapGridObjectProxy;
    }

    /**
     * At run time, equality is delegated to the proxy's equals with obj as given, so the result
     * depends on how the proxy compares itself. At design time, Object identity is used instead.
     */
    public boolean equals(Object obj) {
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Uses the proxy's hash so that it agrees with the run-time equals, and returns 0 when the
     * dispatch is null.
     */
    public int hashCode() {
        return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Each call creates a new wrapper around the instance registered under CLSID, so two calls
     * yield distinct Java objects that compare through their proxies.
     */
    public static OlapGridObject getActiveObject() throws AutomationException, IOException {
        return new OlapGridObject(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Works like getActiveObject, but the remote object is resolved from the moniker name, which
     * is passed through unchanged.
     */
    public static OlapGridObject bindUsingMoniker(String monikerName)
            throws AutomationException, IOException {
        return new OlapGridObject(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch() {
        return d_IOlapGridObjectProxy;
    }

    /**
     * Every other method relies on this proxy. If the proxy constructor throws IOException, no
     * wrapper exists.
     */
    public OlapGridObject(Object proxyObj) throws IOException {
        this.d_IOlapGridObjectProxy = new IOlapGridObjectProxy(proxyObj);
    }

    /**
     * Frees the proxy through Cleaner. The field is not cleared, so equals and hashCode still see
     * the same reference afterwards.
     */
    public void release() {
        Cleaner.release(this.d_IOlapGridObjectProxy);
    }

    public Object getPropertyByName(String prop)
            throws NoSuchFieldException, IOException, AutomationException {
        // Re-recording the trace makes the caught exception point at this wrapper. The same
        // exception object is then rethrown, so callers still see its original type and message.
        try {
            return this.d_IOlapGridObjectProxy.getPropertyByName(prop);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * obj1 is forwarded together with the property name, and the exception handling matches the
     * one-argument form.
     */
    public Object getPropertyByName(String prop, Object obj1)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getPropertyByName(prop, obj1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The only forward without a try block, so exceptions here keep the trace recorded where they
     * were created.
     */
    public Object invokeMethodByName(String name, Object pssParas[])
            throws NoSuchMethodException, IOException, AutomationException {
        return this.d_IOlapGridObjectProxy.invokeMethodByName(name, pssParas);
    }

    /**
     * The name is fetched from the remote object on every call, because this wrapper keeps no
     * copy.
     */
    public String getName()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getName();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setName(String ppName)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setName(ppName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Kind has only a getter here. The int comes back exactly as the proxy returns it, with no
     * mapping to named constants.
     */
    public int getKind()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getKind();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Left and Top each have a getter and a setter that pass the int straight through, with no
     * bounds check in Java.
     */
    public int getLeft()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getLeft();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setLeft(int pLeft)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setLeft(pLeft);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getTop()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getTop();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTop(int pTop)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setTop(pTop);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Width and Height are read-only through this class, because it declares no setters for them.
     */
    public int getWidth()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getWidth();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getHeight()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getHeight();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Each of the four border sides has its own getter and setter taking a plain int style, so
     * setting one side leaves the other calls untouched.
     */
    public int getLeftLineStyle()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getLeftLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setLeftLineStyle(int pLeftLineStyle)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setLeftLineStyle(pLeftLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getRightLineStyle()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getRightLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setRightLineStyle(int pRightLineStyle)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setRightLineStyle(pRightLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getTopLineStyle()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getTopLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTopLineStyle(int pTopLineStyle)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setTopLineStyle(pTopLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getBottomLineStyle()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getBottomLineStyle();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBottomLineStyle(int pBottomLineStyle)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setBottomLineStyle(pBottomLineStyle);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Boolean properties use is/set naming, and the value goes to the proxy as given.
     */
    public boolean isHasDropShadow()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.isHasDropShadow();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setHasDropShadow(boolean pBool)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setHasDropShadow(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Colors are plain ints forwarded unchanged, and the wrapper neither splits them into
     * components nor validates them.
     */
    public int getBackColor()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getBackColor();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBackColor(int pBackColor)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setBackColor(pBackColor);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getBorderColor()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getBorderColor();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setBorderColor(int pBorderColor)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setBorderColor(pBorderColor);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Returns the containing section, typed as ISection, as the proxy supplies it.
     */
    public ISection getParent()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Suppress follows the same read-through and write-through pattern as the other boolean
     * properties.
     */
    public boolean isSuppress()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.isSuppress();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSuppress(boolean pBool)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setSuppress(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isCloseAtPageBreak()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.isCloseAtPageBreak();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setCloseAtPageBreak(boolean pBool)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setCloseAtPageBreak(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * KeepTogether, like CloseAtPageBreak above, forwards its boolean in both directions with no
     * local state.
     */
    public boolean isKeepTogether()
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.isKeepTogether();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setKeepTogether(boolean pBool)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setKeepTogether(pBool);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The type argument is an Object, so any value can be passed to select which condition formula
     * is read, and the wrapper forwards it unchanged.
     */
    public String getConditionFormula(Object type)
            throws IOException, AutomationException {
        try {
            return this.d_IOlapGridObjectProxy.getConditionFormula(type);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Writes pVal as the formula for the condition that type selects. Both arguments reach the
     * proxy in their declared order, type first.
     */
    public void setConditionFormula(Object type, String pVal)
            throws IOException, AutomationException {
        try {
            this.d_IOlapGridObjectProxy.setConditionFormula(type, pVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
