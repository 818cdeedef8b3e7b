/*
 * Wraps a COM collection of database tables through J-Integra. Java code can enumerate it, fetch a
 * table by index, count entries, reach the parent database, and add or delete tables and stored
 * procedures. A single IDatabaseTablesProxy, made in the constructor or by the static factories,
 * receives every call. Typed methods refresh the stack trace of an AutomationException before
 * rethrowing it, while invokeMethodByName lets exceptions pass untouched. release hands the proxy
 * to J-Integra's Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Implements RemoteObjRef through getJintegraDispatch, and implements IDatabaseTables by
 * delegating to the proxy.
 */
public class DatabaseTables implements RemoteObjRef, IDatabaseTables {
    /**
     * Class id used only by getActiveObject to find an already running instance.
     */
    private static final String CLSID = "af3768e2-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    

    private IDatabaseTablesProxy d_IDatabaseTablesProxy = null;
    

    public IDatabaseTables getAsIDatabaseTables() {
    	return d_IDatabaseTablesProxy;
    }

    /**
     * Uses identity comparison at design time; otherwise the proxy's equals decides, and a null
     * proxy gives false.
     */
    public boolean equals(Object o) {
		if (java.beans.Beans.isDesignTime()) return super.equals(o);
		return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
	}

	public int hashCode() {
		return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
	}

    public static DatabaseTables getActiveObject() throws AutomationException, IOException {
        return new DatabaseTables(Dispatch.getActiveObject( CLSID ));
    }
    public static DatabaseTables bindUsingMoniker(String pszMonikerName) throws AutomationException, IOException {
        return new DatabaseTables( Dispatch.bindUsingMoniker( pszMonikerName ));
    }

	public Dispatch getJintegraDispatch() { return d_IDatabaseTablesProxy; }

    /**
     * Wraps any reference object in a new proxy; an IOException from the proxy constructor
     * propagates to the caller.
     */
    public DatabaseTables( Object objRef ) throws IOException {
        d_IDatabaseTablesProxy = new IDatabaseTablesProxy( objRef );
    }
    public void release() {
        Cleaner.release(d_IDatabaseTablesProxy);
    }

    /**
     * Rethrows AutomationException and NoSuchFieldException as the same objects, with their traces
     * restarted in this method.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseTablesProxy.getPropertyByName(name);
        }
        catch(AutomationException automationExceptionException) {
            automationExceptionException.fillInStackTrace();
            throw automationExceptionException;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.fillInStackTrace();
            throw noSuchFieldException;
        }
    }

    public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseTablesProxy.getPropertyByName(name, arg);
        }
        catch(AutomationException automationExceptionException) {
            automationExceptionException.fillInStackTrace();
            throw automationExceptionException;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.fillInStackTrace();
            throw noSuchFieldException;
        }
    }

    public Object invokeMethodByName(String name, Object[] arguments) throws NoSuchMethodException, IOException, AutomationException {
        return d_IDatabaseTablesProxy.invokeMethodByName(name, arguments);
    }

 	/**
 	 * Returns the proxy's Enumeration over the collection as received; every call goes to the
 	 * proxy.
 	 */
 	public Enumeration get_NewEnum() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTablesProxy.get_NewEnum();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Passes the index to the proxy unchanged, with no range check or base adjustment here, so the
 	 * proxy alone decides how an out-of-range index is handled.
 	 */
 	public IDatabaseTable getItem(int index) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTablesProxy.getItem(index);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Asks the proxy for the count each time; nothing is cached in this wrapper.
 	 */
 	public int getCount() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTablesProxy.getCount();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public IDatabase getParent() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTablesProxy.getParent();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Only pLocation is typed. The nine remaining arguments are Object and pass through in the
 	 * same order, so nothing here catches a swapped argument.
 	 */
 	public void add(String pLocation, Object pSubLocation, Object pConnectInfo, Object tableType, Object pDllName, Object pServerName, Object pServerType, Object pDatabaseName, Object pUserID, Object pPassword) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTablesProxy.add(pLocation,pSubLocation,pConnectInfo,tableType,pDllName,pServerName,pServerType,pDatabaseName,pUserID,pPassword);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Removes an entry by index, passed unchanged just as getItem passes its index.
 	 */
 	public void delete(int index) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTablesProxy.delete(index);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Takes the same ten arguments as add, in the same order, plus paramValueInfos at the end.
 	 */
 	public void addStoredProcedure(String pLocation, Object pSubLocation, Object pConnectInfo, Object tableType, Object pDllName, Object pServerName, Object pServerType, Object pDatabaseName, Object pUserID, Object pPassword, Object paramValueInfos) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTablesProxy.addStoredProcedure(pLocation,pSubLocation,pConnectInfo,tableType,pDllName,pServerName,pServerType,pDatabaseName,pUserID,pPassword,paramValueInfos);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

}
