/*
 * Declares the Java view of a COM database table. Through it a caller can read and set the table's
 * name, location, DLL name and connect buffer string. It also reads log-on and session details,
 * tests connectivity, and sets data source and log-on information. It reaches the table's field
 * collection, its parent database, its connection properties and its qualifiers. IID gives the
 * interface id, and each DISPID constant maps a dispatch id, encoded in the constant's name, to a
 * Java method name. GET and PUT suffixes mark the two sides of one property.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IDatabaseTable extends Serializable
{
    public static final int IIDaf37681a_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af37681a-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * DISPID__800_GET_NAME (getName) and DISPID_800_GET_NAME (getQualifiers) are different
     * constants naming different methods, so keep the exact number of underscores when referring
     * to either.
     */
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID__800_PUT_NAME = "setName";
    public static final String DISPID_231_GET_NAME = "getLocation";
    public static final String DISPID_231_PUT_NAME = "setLocation";
    public static final String DISPID_232_GET_NAME = "getFields";
    public static final String DISPID_233_NAME = "setPrivateData";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_234_NAME = "setDataSource";
    /**
     * dispatch id 312 covers both getDllName and setDllName, which is declared further down
     * through DISPID_312_PUT_NAME. The same holds for 653 with the connect buffer string.
     */
    public static final String DISPID_312_GET_NAME = "getDllName";
    public static final String DISPID_313_GET_NAME = "getDecriptiveName";
    public static final String DISPID_314_GET_NAME = "getLogOnServerName";
    public static final String DISPID_315_GET_NAME = "getLogOnDatabaseName";
    public static final String DISPID_316_GET_NAME = "getLogOnUserID";
    public static final String DISPID_317_GET_NAME = "getSessionUserID";
    /**
     * This is the only method in the interface that returns a boolean.
     */
    public static final String DISPID_318_NAME = "testConnectivity";
    public static final String DISPID_319_NAME = "setLogOnInfo";
    public static final String DISPID_320_NAME = "setSessionInfo";
    public static final String DISPID_382_GET_NAME = "getDatabaseType";
    public static final String DISPID_651_NAME = "checkDifferences";
    public static final String DISPID_652_GET_NAME = "getSubLocation";
    public static final String DISPID_654_NAME = "setTableLocation";
    public static final String DISPID_653_GET_NAME = "getConnectBufferString";
    public static final String DISPID_653_PUT_NAME = "setConnectBufferString";
    public static final String DISPID_312_PUT_NAME = "setDllName";
    public static final String DISPID_789_GET_NAME = "getConnectionProperties";
    public static final String DISPID_800_GET_NAME = "getQualifiers";
    
    String getName() throws IOException, AutomationException;
    
    void setName(final String p0) throws IOException, AutomationException;
    
    String getLocation() throws IOException, AutomationException;
    
    void setLocation(final String p0) throws IOException, AutomationException;
    
    /**
     * Returns the field collection from IDatabaseFieldDefinitions, whose getParent returns an
     * IDatabaseTable again.
     */
    IDatabaseFieldDefinitions getFields() throws IOException, AutomationException;
    
    /**
     * Takes an int and an untyped Object. What the int selects is not defined here.
     */
    void setPrivateData(final int p0, final Object p1) throws IOException, AutomationException;
    
    /**
     * Goes one level up, to the IDatabase that holds this table.
     */
    IDatabase getParent() throws IOException, AutomationException;
    
    void setDataSource(final Object p0, final Object p1) throws IOException, AutomationException;
    
    String getDllName() throws IOException, AutomationException;
    
    String getDecriptiveName() throws IOException, AutomationException;
    
    String getLogOnServerName() throws IOException, AutomationException;
    
    String getLogOnDatabaseName() throws IOException, AutomationException;
    
    String getLogOnUserID() throws IOException, AutomationException;
    
    String getSessionUserID() throws IOException, AutomationException;
    
    boolean testConnectivity() throws IOException, AutomationException;
    
    /**
     * The first argument is a String and the other three are untyped Objects, so callers may pass
     * values of any kind there.
     */
    void setLogOnInfo(final String p0, final Object p1, final Object p2, final Object p3) throws IOException, AutomationException;
    
    void setSessionInfo(final String p0, final String p1) throws IOException, AutomationException;
    
    int getDatabaseType() throws IOException, AutomationException;
    
    /**
     * Both parameters are arrays rather than scalar values.
     */
    void checkDifferences(final int[] p0, final Object[] p1) throws IOException, AutomationException;
    
    String getSubLocation() throws IOException, AutomationException;
    
    /**
     * Takes three Strings at once, unlike setLocation, which takes a single String.
     */
    void setTableLocation(final String p0, final String p1, final String p2) throws IOException, AutomationException;
    
    String getConnectBufferString() throws IOException, AutomationException;
    
    void setConnectBufferString(final String p0) throws IOException, AutomationException;
    
    void setDllName(final String p0) throws IOException, AutomationException;
    
    /**
     * Returns name-value pairs describing the connection, typed as INameValuePairs.
     */
    INameValuePairs getConnectionProperties() throws IOException, AutomationException;
    
    ITableQualifiers getQualifiers() throws IOException, AutomationException;
}
