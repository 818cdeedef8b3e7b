/*
 * Declares the Java view of a group-name field definition: its kind, value type, size, name, and
 * current, previous and next values, plus its group number, owning report and a condition formula
 * that can be both read and set. Every method declares IOException and AutomationException, since
 * the proxy implementation forwards each call to a COM object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IGroupNameFieldDefinition
    extends Serializable
{

    public static final int IIDaf376813_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * The proxy binds to the COM object under this id and registers its descriptor under it too,
     * so the two must match.
     */
    public static final String IID = "af376813-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID constant pairs a dispatch id, carried in the constant's name, with the Java
     * method that reads or writes it; the getter and setter of the condition formula share id 760.
     */
    public static final String DISPID_101_GET_NAME = "getKind";
    public static final String DISPID_162_GET_NAME = "getValueType";
    public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID_121_GET_NAME = "getValue";
    public static final String DISPID_190_GET_NAME = "getGroupNameFieldName";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_290_GET_NAME = "getPreviousValue";
    public static final String DISPID_291_GET_NAME = "getNextValue";
    public static final String DISPID_220_GET_NAME = "getGroupNumber";
    public static final String DISPID_760_GET_NAME = "getGroupNameConditionFormula";
    public static final String DISPID_760_PUT_NAME = "setGroupNameConditionFormula";

    public abstract int getKind()
        throws IOException, AutomationException;

    public abstract int getValueType()
        throws IOException, AutomationException;

    public abstract short getNumberOfBytes()
        throws IOException, AutomationException;

    public abstract String getName()
        throws IOException, AutomationException;

    public abstract Object getValue()
        throws IOException, AutomationException;

    public abstract String getGroupNameFieldName()
        throws IOException, AutomationException;

    public abstract IReport getParent()
        throws IOException, AutomationException;

    /**
     * The previous and next values are untyped Objects, so callers must check their runtime class.
     */
    public abstract Object getPreviousValue()
        throws IOException, AutomationException;

    public abstract Object getNextValue()
        throws IOException, AutomationException;

    public abstract short getGroupNumber()
        throws IOException, AutomationException;

    public abstract String getGroupNameConditionFormula()
        throws IOException, AutomationException;

    /**
     * The only writable member; pVal replaces the condition formula text.
     */
    public abstract void setGroupNameConditionFormula(String pVal)
        throws IOException, AutomationException;
}
