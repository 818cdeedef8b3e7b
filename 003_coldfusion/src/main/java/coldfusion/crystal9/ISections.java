/*
 * Declares the Java view of a report's section collection: an enumerator, indexed lookup, a count,
 * the parent, and add and delete. Unlike the SQL expression collection, getItem, add and delete
 * take Object arguments, so the accepted key forms are decided by the COM side. getParent also
 * returns a plain Object rather than a typed interface.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ISections extends Serializable
{

    static final int IIDaf376804_6120_4e28_96dd_63fd2dc27b7a = 1;

    static final int xxDummy = 0;

    static final String IID = "af376804-6120-4e28-96dd-63fd2dc27b7a";

    static final String DISPID__4_GET_NAME = "get_NewEnum";

    static final String DISPID_0_GET_NAME = "getItem";

    static final String DISPID_161_GET_NAME = "getCount";
    static final String DISPID_100_GET_NAME = "getParent";
    static final String DISPID_230_NAME = "add";
    static final String DISPID_377_NAME = "delete";

    public abstract Enumeration get_NewEnum() throws IOException, AutomationException; 

    public abstract ISection getItem(Object index) throws IOException, AutomationException; 

    public abstract int getCount() throws IOException, AutomationException; 
    public abstract Object getParent() throws IOException, AutomationException; 

    public abstract ISection add(Object where) throws IOException, AutomationException; 
    public abstract void delete(Object index) throws IOException, AutomationException; 
}
