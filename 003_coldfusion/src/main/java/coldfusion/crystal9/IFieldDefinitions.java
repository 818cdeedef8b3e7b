/*
 * Declares the Java view of a COM collection of field definitions: enumeration, indexed and
 * counted access, the owning report object, and adding and deleting entries. Every method may
 * throw IOException or AutomationException. IID is the interface id that IFieldDefinitionsProxy
 * registers and passes to its base class. Each DISPID_..._NAME constant holds one method's Java
 * name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IFieldDefinitions extends Serializable {
    public static final String IID = "af376851-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID__4_GET_NAME = "get_NewEnum";
    public static final String DISPID_0_GET_NAME = "getItem";
    public static final String DISPID_161_GET_NAME = "getCount";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_230_NAME = "add";
    public static final String DISPID_377_NAME = "delete";
    
    static final int xxDummy = 0;
    
    static final int IIDaf376851_6120_4e28_96dd_63fd2dc27b7a = 1;
    
    public Enumeration get_NewEnum() throws IOException, AutomationException;
    
    public IFieldDefinition getItem(int i) throws IOException, AutomationException;
    
    public int getCount() throws IOException, AutomationException;
    
    public IReportObject getParent() throws IOException, AutomationException;
    
    public void add(Object o) throws IOException, AutomationException;
    
    public void delete(Object o) throws IOException, AutomationException;
}
