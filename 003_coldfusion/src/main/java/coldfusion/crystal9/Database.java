/*
 * Wraps a remote automation object for a report's database settings and routes every call through
 * one IDatabaseProxy built in the constructor. Instances come from the constructor given an
 * existing object reference, or from getActiveObject and bindUsingMoniker, which ask J-Integra's
 * Dispatch to locate an object and then wrap it. Each typed method forwards its arguments
 * unchanged to the proxy and returns the proxy's result. On AutomationException the stack trace is
 * refilled before the exception is rethrown. equals and hashCode defer to the proxy, and release
 * hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class Database implements RemoteObjRef, IDatabase {
    /**
     * Class identifier that only getActiveObject uses to find a running object; bindUsingMoniker
     * ignores it.
     */
    private static final String CLSID = "af3768e1-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed version string; nothing in this class calls it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Assigned once in the constructor and returned by both getAsIDatabase and
     * getJintegraDispatch, so those two views are the same proxy object.
     */
    private IDatabaseProxy d_IDatabaseProxy = null;

    public IDatabase getAsIDatabase() {
        return d_IDatabaseProxy;
    }

    /**
     * At design time this falls back to Object identity; otherwise the answer is the proxy's
     * equals applied to o, so o is compared against the proxy rather than against this wrapper.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime()) {
            return super.equals(o);
        } else {
            if (getJintegraDispatch() == null) {
                return false;
            }

            return getJintegraDispatch().equals(o);
        }
    }

    /**
     * Returns the proxy's hash, or 0 when there is no proxy, so it tracks the same object that
     * equals consults at run time.
     */
    public int hashCode() {
        if (getJintegraDispatch() == null) {
            return 0;
        } else {
            return getJintegraDispatch().hashCode();
        }
    }

    /**
     * Finds an already running object registered under CLSID and wraps it; IOException and
     * AutomationException from the lookup propagate unchanged.
     */
    public static Database getActiveObject()
            throws AutomationException, IOException {

        return new Database(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Resolves the moniker text to an object through Dispatch and wraps it in a new Database.
     */
    public static Database bindUsingMoniker(String moniker)
            throws AutomationException, IOException {

        return new Database(Dispatch.bindUsingMoniker(moniker));
    }

    public Dispatch getJintegraDispatch() {
        return d_IDatabaseProxy;
    }

    /**
     * Builds the single proxy from obj; if that constructor throws IOException, no instance is
     * produced.
     */
    public Database(Object obj) throws IOException {
        d_IDatabaseProxy = new IDatabaseProxy(obj);
    }

    /**
     * Passes the proxy to Cleaner.release; the field is not cleared, so later calls still go to
     * the same proxy.
     */
    public void release() {
        Cleaner.release(d_IDatabaseProxy);
    }

    /**
     * fillInStackTrace resets the caught exception's trace to start in this method, so callers see
     * the wrapper as the throw site; the same exception object is then rethrown.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getPropertyByName(name);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Same as the one-argument overload, with rhs forwarded as the extra argument.
     */
    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getPropertyByName(name, rhs);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Unlike its neighbours, this method catches nothing, so exceptions keep their original stack
     * traces.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException {
        return d_IDatabaseProxy.invokeMethodByName(name, parameters);
    }

    /**
     * The typed methods below share one pattern: forward to the proxy and refill the trace of an
     * AutomationException; IOException is not caught and keeps its original trace.
     */
    public IDatabaseTables getTables()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getTables();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public IReport getParent()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getParent();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Database name, user ID and password are typed Object and reach the proxy without any
     * conversion or checking here.
     */
    public void logOnServer(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.logOnServer(pDllName, pServerName, pDatabaseName, pUserID, pPassword);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void logOffServer(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.logOffServer(pDllName, pServerName, pDatabaseName, pUserID, pPassword);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * data, dataTag and tableNumber are all untyped and go to the proxy as given.
     */
    public void setDataSource(Object data, Object dataTag, Object tableNumber)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.setDataSource(data, dataTag, tableNumber);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void verify()
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.verify();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public ITableLinks getLinks()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getLinks();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void addOLEDBSource(String pConnectionString, String pTableName)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.addOLEDBSource(pConnectionString, pTableName);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void addADOCommand(Object pConnection, Object pCommand)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.addADOCommand(pConnection, pCommand);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * Adds a server type and a connection string to the logOnServer arguments, both passed through
     * as Object.
     */
    public void logOnServerEx(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword, Object pServerType, Object pConnectionString)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.logOnServerEx(pDllName, pServerName, pDatabaseName, pUserID, pPassword, pServerType, pConnectionString);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public String getDictionaryLocation()
            throws IOException, AutomationException {
        try {
            return d_IDatabaseProxy.getDictionaryLocation();
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void setDictionaryLocation(String ppLocation)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.setDictionaryLocation(ppLocation);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    public void logOnServerWithPrivateInfo(String pDllName, Object privateInfo)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.logOnServerWithPrivateInfo(pDllName, privateInfo);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }

    /**
     * The boolean flag goes straight to the proxy; this wrapper has no conversion logic of its
     * own.
     */
    public void convertDatabaseDriver(String pDllName, boolean blDoImmediateConvert)
            throws IOException, AutomationException {
        try {
            d_IDatabaseProxy.convertDatabaseDriver(pDllName, blDoImmediateConvert);
        } catch (AutomationException ae) {
            ae.fillInStackTrace();
            throw ae;
        }
    }
}
