/*
 * Declares the Java view of a COM collection of field definitions: an enumeration, lookup by index
 * and by name, a count, and the owning table. IID is the interface id the proxy binds to. Each
 * DISPID constant maps a dispatch id, encoded in the constant's name, to the Java method name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IDatabaseFieldDefinitions extends Serializable
{
    public static final int IIDaf37681d_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af37681d-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID__4_GET_NAME = "get_NewEnum";
    public static final String DISPID_0_GET_NAME = "getItem";
    public static final String DISPID_161_GET_NAME = "getCount";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_750_NAME = "getItemByName";
    
    Enumeration get_NewEnum() throws IOException, AutomationException;
    
    IDatabaseFieldDefinition getItem(final int p0) throws IOException, AutomationException;
    
    int getCount() throws IOException, AutomationException;
    
    IDatabaseTable getParent() throws IOException, AutomationException;
    
    /**
     * Looks up by name and returns the same element type that getItem returns.
     */
    IDatabaseFieldDefinition getItemByName(final String p0) throws IOException, AutomationException;
}
