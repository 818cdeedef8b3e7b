/*
 * Read-only JSR 286 preferences backed by a HashMap of single String values. In this class, values
 * can enter only through getMap, which hands out the live map for direct filling. Every setter and
 * reset throws ReadOnlyException, and isReadOnly returns true for any key.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.util.IteratorEnumeration;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;

public class WSRPPortletPreferences implements PortletPreferences {

    private HashMap map = new HashMap();
    
    
    /**
     * Returns the backing map itself, not a copy, so entries put into it are seen by the getters.
     */
    public Map getMap(){
        return this.map;
    }
    
    public Enumeration getNames() {
       return new IteratorEnumeration(map.keySet().iterator());
    }

    public String getValue(String key, String defaultValue) {
        // The result depends on containsKey, so a key mapped to null returns null rather than the
        // default.
        if (map.containsKey(key)){
            return (String)map.get(key);
        }
        return defaultValue;
    }

    public String[] getValues(String key, String[] defaultValue) {
        if (map.containsKey(key)){
            // Wraps the stored value in a one-element array, so "blue" gives {"blue"}. Values are
            // cast to String, so the map must hold Strings.
            String [] r = {(String)map.get(key)};
            return r;
        }
        return defaultValue;
    }

    /**
     * Returns true for every key, present or not, which matches the setters always throwing.
     */
    public boolean isReadOnly(String key) {
        return true;
    }

    public void reset(String key) throws ReadOnlyException {
        throw new ReadOnlyException("Portlet Preferences are ReadOnly"); //$NON-NLS-1$
        
    }

    public void setValue(String key, String value) throws ReadOnlyException {
        throw new ReadOnlyException("Portlet Preferences are ReadOnly"); //$NON-NLS-1$
        
    }

    public void setValues(String key, String[] values) throws ReadOnlyException {
        throw new ReadOnlyException("Portlet Preferences are ReadOnly"); //$NON-NLS-1$
    }

 
    public void store() throws IOException, ValidatorException {
        
    }

}
