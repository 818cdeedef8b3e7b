/*
 * Wraps one COM table object reached through J-Integra, so Java code can read and change its name,
 * location, fields, parent database, logon and session details and connection settings. Each
 * instance owns a single IDatabaseTableProxy. The constructor builds it, or one of the two static
 * factories obtains a COM reference first and then calls the constructor. Every public method
 * forwards to that proxy. Most forwarding methods catch AutomationException, refresh its stack
 * trace and rethrow it, so failures point at this wrapper. When a caller is done, release hands
 * the proxy to J-Integra's Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Satisfies RemoteObjRef by exposing the proxy through getJintegraDispatch, and satisfies
 * IDatabaseTable by delegating each of its methods to that same proxy.
 */
public class DatabaseTable implements RemoteObjRef, IDatabaseTable {
    /**
     * Class id passed to Dispatch.getActiveObject when looking up an already running instance; no
     * other method in this class uses it.
     */
    private static final String CLSID = "af3768e3-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    

    /**
     * The wrapper's only state: assigned once in the constructor and never reassigned, so every
     * delegate call, equals and hashCode go through this one proxy.
     */
    private IDatabaseTableProxy d_IDatabaseTableProxy = null;
    

    /**
     * Returns the proxy itself typed as IDatabaseTable; calls made through it skip this wrapper's
     * catch blocks, so their exceptions keep the proxy's own stack traces.
     */
    public IDatabaseTable getAsIDatabaseTable() {
    	return d_IDatabaseTableProxy;
    }

    /**
     * At bean design time, equality falls back to Object identity. Otherwise the argument is
     * handed unchanged to the proxy's equals, and a null proxy makes every comparison false.
     */
    public boolean equals(Object o) {
		if (java.beans.Beans.isDesignTime()) return super.equals(o);
		return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
	}

	/**
	 * Hashes the same proxy that equals delegates to; a null proxy gives 0.
	 */
	public int hashCode() {
		return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
	}

    /**
     * Asks J-Integra for the object already active under CLSID and wraps it; AutomationException
     * or IOException from the lookup propagate untouched.
     */
    public static DatabaseTable getActiveObject() throws AutomationException, IOException {
        return new DatabaseTable(Dispatch.getActiveObject( CLSID ));
    }
    /**
     * Binds to the object the given moniker name resolves to and wraps it in a new instance;
     * exceptions from binding pass through as in getActiveObject.
     */
    public static DatabaseTable bindUsingMoniker(String pszMonikerName) throws AutomationException, IOException {
        return new DatabaseTable( Dispatch.bindUsingMoniker( pszMonikerName ));
    }

	/**
	 * Exposes the proxy as the J-Integra Dispatch that RemoteObjRef requires; equals and hashCode
	 * also read it through this method.
	 */
	public Dispatch getJintegraDispatch() { return d_IDatabaseTableProxy; }

    /**
     * Accepts any COM reference object and builds the proxy around it; an IOException from
     * building the proxy means no instance is returned.
     */
    public DatabaseTable( Object objRef ) throws IOException {
        d_IDatabaseTableProxy = new IDatabaseTableProxy( objRef );
    }
    /**
     * Hands the proxy to J-Integra's Cleaner for release; this wrapper does not record whether
     * release has been called.
     */
    public void release() {
        Cleaner.release(d_IDatabaseTableProxy);
    }

    /**
     * Looks up a property by name through the proxy. The two catch blocks rethrow the same
     * exception objects after refreshing their traces, while an IOException passes through with
     * its original trace.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseTableProxy.getPropertyByName(name);
        }
        catch(AutomationException automationExceptionException) {
            // fillInStackTrace replaces the recorded trace with the current one, so the rethrown
            // exception shows this method as its top frame instead of frames inside the proxy.
            automationExceptionException.fillInStackTrace();
            throw automationExceptionException;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.fillInStackTrace();
            throw noSuchFieldException;
        }
    }

    /**
     * Same as the one-argument lookup, with arg passed through unchanged as a second parameter.
     */
    public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IDatabaseTableProxy.getPropertyByName(name, arg);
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

    /**
     * Unlike the other delegates, this method has no catch block, so any exception from the proxy
     * keeps its original stack trace.
     */
    public Object invokeMethodByName(String name, Object[] arguments) throws NoSuchMethodException, IOException, AutomationException {
        return d_IDatabaseTableProxy.invokeMethodByName(name, arguments);
    }

 	/**
 	 * Reads the table name from the COM object on every call; nothing is cached in this wrapper.
 	 */
 	public String getName() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getName();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			// Each typed delegate below repeats this catch-refresh-rethrow pattern, and only for
 			// AutomationException.
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Sends the new name straight to the proxy; the wrapper keeps no copy, so a following getName
 	 * asks the COM object again.
 	 */
 	public void setName(String ppName) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setName(ppName);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getLocation() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getLocation();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public void setLocation(String ppLocation) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setLocation(ppLocation);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Returns the proxy's field-definitions collection as received, without wrapping it in a
 	 * FieldDefinitions instance.
 	 */
 	public IDatabaseFieldDefinitions getFields() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getFields();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Forwards the tag and data pair unchanged; this wrapper gives dataTag no meaning of its own.
 	 */
 	public void setPrivateData(int dataTag, Object data) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setPrivateData(dataTag,data);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public IDatabase getParent() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getParent();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Argument order here is data then dataTag, the reverse of setPrivateData.
 	 */
 	public void setDataSource(Object data, Object dataTag) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setDataSource(data,dataTag);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getDllName() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getDllName();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Use this method name exactly as spelled, since it comes from IDatabaseTable.
 	 */
 	public String getDecriptiveName() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getDecriptiveName();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * This getter and the three logon and session getters after it each ask the proxy afresh on
 	 * every call.
 	 */
 	public String getLogOnServerName() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getLogOnServerName();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getLogOnDatabaseName() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getLogOnDatabaseName();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getLogOnUserID() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getLogOnUserID();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getSessionUserID() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getSessionUserID();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Returns the proxy's boolean as is; an AutomationException from the proxy is rethrown rather
 	 * than turned into false.
 	 */
 	public boolean testConnectivity() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.testConnectivity();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Only the server name is typed as String. Database name, user ID and password are Object and
 	 * reach the proxy unchanged, so accepting or rejecting null or other types is left to the
 	 * proxy.
 	 */
 	public void setLogOnInfo(String pServerName, Object pDatabaseName, Object pUserID, Object pPassword) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setLogOnInfo(pServerName,pDatabaseName,pUserID,pPassword);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Passes the session user ID and password to the proxy as plain strings in one call.
 	 */
 	public void setSessionInfo(String pSessionUserID, String pSessionPassword) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setSessionInfo(pSessionUserID,pSessionPassword);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Returns the proxy's integer type code without interpreting it.
 	 */
 	public int getDatabaseType() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getDatabaseType();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Both arrays are handed over as references, so any element changes the proxy makes are
 	 * visible to the caller afterwards. Nothing here checks for null or empty arrays.
 	 */
 	public void checkDifferences(int[] pDifferences, Object[] reserved) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.checkDifferences(pDifferences,reserved);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getSubLocation() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getSubLocation();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Sends location, sub-location and connect buffer string together in one proxy call, whereas
 	 * setLocation and setConnectBufferString each send a single value.
 	 */
 	public void setTableLocation(String pLocation, String pSubLocation, String pConnectBufferSting) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setTableLocation(pLocation,pSubLocation,pConnectBufferSting);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public String getConnectBufferString() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getConnectBufferString();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public void setConnectBufferString(String ppConnectBufferString) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setConnectBufferString(ppConnectBufferString);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public void setDllName(String ppDllName) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IDatabaseTableProxy.setDllName(ppDllName);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Returns the proxy's name-value pair collection for connection properties as received.
 	 */
 	public INameValuePairs getConnectionProperties() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getConnectionProperties();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Like getFields, returns the collection object from the proxy as received.
 	 */
 	public ITableQualifiers getQualifiers() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IDatabaseTableProxy.getQualifiers();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

}
