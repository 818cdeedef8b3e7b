/*
 * Gives Java code access to a remote collection of running-total field definitions owned by a
 * report, holding one IRunningTotalFieldDefinitionsProxy built from a connection object. Items can
 * be read by int index, by name or through the enumeration; new definitions come from add and are
 * removed with delete. Each typed method forwards to the proxy and rethrows AutomationException
 * after resetting its stack trace, and release hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class RunningTotalFieldDefinitions implements RemoteObjRef, IRunningTotalFieldDefinitions {
    /**
     * Class id that getActiveObject hands to Dispatch.getActiveObject.
     */
    private static final String CLSID = "af3768e9-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    private IRunningTotalFieldDefinitionsProxy d_IRunningTotalFieldDefinitionsProxy = null;

    public IRunningTotalFieldDefinitions getAsIRunningTotalFieldDefinitions() {
        return d_IRunningTotalFieldDefinitionsProxy;
    }

    public boolean equals(Object obj) {
        if (java.beans.Beans.isDesignTime()) {
            return super.equals(obj);
        }
        // With no proxy held, equals gives false and hashCode gives 0; otherwise both defer to the
        // proxy.
        return ((getJintegraDispatch() == null) ? false : (getJintegraDispatch().equals(obj)));
    }

    public int hashCode() {
        return ((getJintegraDispatch() == null) ? 0 : (getJintegraDispatch().hashCode()));
    }

    public static RunningTotalFieldDefinitions getActiveObject() throws AutomationException, IOException {
        return new RunningTotalFieldDefinitions(Dispatch.getActiveObject(CLSID));
    }

    public static RunningTotalFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return new RunningTotalFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_IRunningTotalFieldDefinitionsProxy;
    }

    //Constructor

    public RunningTotalFieldDefinitions(Object conn) throws IOException {
        d_IRunningTotalFieldDefinitionsProxy = new IRunningTotalFieldDefinitionsProxy(conn);
    }

    public void release() {
        // The field stays set after release, so later calls still reach the same proxy.
        Cleaner.release(d_IRunningTotalFieldDefinitionsProxy);
    }

    public java.lang.Object getPropertyByName(java.lang.String name) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionsProxy.getPropertyByName(name);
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
			return d_IRunningTotalFieldDefinitionsProxy.getPropertyByName(name, i1);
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
		// No catch here, so exceptions from the proxy arrive with their original traces.
		return d_IRunningTotalFieldDefinitionsProxy.invokeMethodByName(name, params);
    }

    public java.util.Enumeration get_NewEnum() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionsProxy.get_NewEnum();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public IRunningTotalFieldDefinition getItem(int index) throws IOException, AutomationException {
		try {
			// Takes an int index, while delete below takes an untyped Object; the index base is
			// set by the remote side.
			return d_IRunningTotalFieldDefinitionsProxy.getItem(index);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public int getCount() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionsProxy.getCount();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public IReport getParent() throws IOException, AutomationException {
		try {
			return d_IRunningTotalFieldDefinitionsProxy.getParent();
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public IRunningTotalFieldDefinition add(java.lang.String runningTotalName) throws IOException, AutomationException {
		try {
			// Returns the new definition as the IRunningTotalFieldDefinition interface; a caller
			// wanting IFieldDefinition access builds a RunningTotalFieldDefinition wrapper itself.
			return d_IRunningTotalFieldDefinitionsProxy.add(runningTotalName);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public void delete(java.lang.Object index) throws IOException, AutomationException {
		try {
			// The index is an untyped Object, so the call compiles for any value, and the remote
			// side decides whether that form of index is accepted.
			d_IRunningTotalFieldDefinitionsProxy.delete(index);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }

    public IRunningTotalFieldDefinition getItemByName(java.lang.String name) throws IOException, AutomationException {
		try {
			// Lookup by name is done on the remote side; what a missing name yields is decided
			// there and reaches the caller as an AutomationException, if one is raised.
			return d_IRunningTotalFieldDefinitionsProxy.getItemByName(name);
		}
		catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
    }
}
