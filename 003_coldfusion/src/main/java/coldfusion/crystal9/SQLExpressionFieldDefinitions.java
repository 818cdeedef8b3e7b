/*
 * Wraps a remote collection object behind a single J-Integra proxy and forwards every call to it.
 * Instances come from the constructor, getActiveObject, or bindUsingMoniker. Counting, indexed or
 * by-name lookup, enumeration, adding and deleting all pass straight through. Equality and hashing
 * follow the proxy, which is also the dispatch this class exposes, and release hands that proxy to
 * Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class SQLExpressionFieldDefinitions implements RemoteObjRef, ISQLExpressionFieldDefinitions {
    static final private String CLSID = "af3768ea-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Set once by the constructor and used for every forwarded call, identity, hashing and
     * release.
     */
    private ISQLExpressionFieldDefinitionsProxy d_ISQLExpressionFieldDefinitionsProxy = null;

    public ISQLExpressionFieldDefinitions getAsISQLExpressionFieldDefinitions() {
        return d_ISQLExpressionFieldDefinitionsProxy;
    }
    public boolean equals(Object obj) {
        // Uses Object identity at design time, so no remote call is made.
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        // A null proxy makes every comparison false; otherwise the proxy's equals decides.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }
    public int hashCode() {
        // Matches equals by hashing the same proxy, or 0 when it is null.
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static SQLExpressionFieldDefinitions getActiveObject() throws AutomationException, IOException {
        // Finds the running object registered under CLSID; lookup failures propagate as thrown.
        return new SQLExpressionFieldDefinitions(Dispatch.getActiveObject(CLSID));
    }
    public static SQLExpressionFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return new SQLExpressionFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
    }
    public Dispatch getJintegraDispatch() {
        return d_ISQLExpressionFieldDefinitionsProxy;
    }
    public SQLExpressionFieldDefinitions(Object obj) throws IOException {
        // An IOException from building the proxy leaves no instance.
        d_ISQLExpressionFieldDefinitionsProxy = new ISQLExpressionFieldDefinitionsProxy(obj);
    }
    public void release() {
        Cleaner.release(d_ISQLExpressionFieldDefinitionsProxy);
    }
    public Object getPropertyByName(String name) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ISQLExpressionFieldDefinitionsProxy.getPropertyByName(name);
        } catch (AutomationException objX) {
            // Resets the stack trace to this frame before rethrowing; the forwarders below repeat
            // this for AutomationException.
            objX.fillInStackTrace();
            throw objX;
        } catch (NoSuchFieldException objMD) {
            objMD.fillInStackTrace();
            throw objMD;
        }
    }
    public Object getPropertyByName(String name, Object value) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException {
        try {
            return d_ISQLExpressionFieldDefinitionsProxy.getPropertyByName(name, value);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        } catch (NoSuchFieldException objMD) {
            objMD.fillInStackTrace();
            throw objMD;
        }
    }
    public Object invokeMethodByName(String name, Object[] args) throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException {
        // Exceptions pass through here with their original stack trace untouched.
        return d_ISQLExpressionFieldDefinitionsProxy.invokeMethodByName(name, args);
    }
    public Enumeration get_NewEnum() throws IOException, AutomationException {
        try {
            return d_ISQLExpressionFieldDefinitionsProxy.get_NewEnum();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public ISQLExpressionFieldDefinition getItem(int id) throws IOException, AutomationException {
        try {
            // The id goes unchecked to the proxy, so an out-of-range value surfaces as whatever
            // exception the proxy throws.
            return d_ISQLExpressionFieldDefinitionsProxy.getItem(id);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public int getCount() throws IOException, AutomationException {
        try {
            return d_ISQLExpressionFieldDefinitionsProxy.getCount();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public IReport getParent() throws IOException, AutomationException {
        try {
            return d_ISQLExpressionFieldDefinitionsProxy.getParent();
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public ISQLExpressionFieldDefinition add(String name, String text) throws IOException, AutomationException {
        try {
            // Returns the definition the proxy creates from name and text.
            return d_ISQLExpressionFieldDefinitionsProxy.add(name, text);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public void delete(Object arg) throws IOException, AutomationException {
        try {
            // arg is typed Object, so what it identifies is decided by the proxy, not here.
            d_ISQLExpressionFieldDefinitionsProxy.delete(arg);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
    public ISQLExpressionFieldDefinition getItemByName(String name) throws IOException, AutomationException {
        try {
            // Looks up by name through the proxy; a failed lookup surfaces as the proxy's
            // exception after the stack trace is refreshed.
            return d_ISQLExpressionFieldDefinitionsProxy.getItemByName(name);
        } catch (AutomationException objX) {
            objX.fillInStackTrace();
            throw objX;
        }
    }
}
