/*
 * Describes an id generator as a class name plus string parameters; adding a parameter under an
 * existing key replaces its value.
 */
package coldfusion.orm.mapping;

import java.util.HashMap;
import java.util.Map;

public class IDGenerator {
    private String className;
    private Map params;
    
    public IDGenerator(String className) {
        this.params = new HashMap();
        this.className = className;
    }
    
    public void addParam(String key, String value) {
        this.params.put(key, value);
    }
    
    public String getClassName() {
        return this.className;
    }
    
    public Map getParams() {
        return this.params;
    }
}
