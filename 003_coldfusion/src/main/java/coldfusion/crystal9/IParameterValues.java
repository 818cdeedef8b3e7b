/*
 * Declares the Java interface of a COM collection of IParameterValue items: enumerate, get by
 * index, count, add and delete. Each method can fail with IOException or AutomationException.
 * IParameterValuesProxy implements it and registers the same IID string. The string constants hold
 * the member names that the proxy passes to vtblInvoke.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface IParameterValues extends java.io.Serializable {
    /** IID of the dispatch interface that corresponds to this interface. */
    public static final String IID = "af376858-6120-4e28-96dd-63fd2dc27b7a";

    public static final String DISPID__4_GET_NAME = "get_NewEnum";

    public static final String DISPID_0_GET_NAME = "getItem";

    public static final String DISPID_161_GET_NAME = "getCount";

    public static final String DISPID_230_NAME = "add";

    public static final String DISPID_377_NAME = "delete";

    public java.util.Enumeration get_NewEnum() throws java.io.IOException,
            AutomationException;

    public IParameterValue getItem(int index) throws java.io.IOException,
            AutomationException;

    public int getCount() throws java.io.IOException, AutomationException;

    public void add(IParameterValue pValue) throws java.io.IOException,
            AutomationException;

    public void delete(int index) throws java.io.IOException, AutomationException;

    public static final int IIDaf376858_6120_4e28_96dd_63fd2dc27b7a = 1;

    static final int xxDummy = 0;
}
