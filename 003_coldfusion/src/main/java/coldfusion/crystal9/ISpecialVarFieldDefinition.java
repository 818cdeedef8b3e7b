/*
 * Declares the read-only view of a special-variable field definition in a report: its kind, value
 * type, byte size, name, current, previous and next value, special-variable type and owning
 * report. Every getter may throw IOException or AutomationException because the implementation
 * forwards each call to a COM object. The constants record the interface IID and pair each getter
 * name with a dispatch id.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISpecialVarFieldDefinition extends Serializable
{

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

    /**
     * Returns the special-variable type as a plain int code; the proxy describes it with an IID of
     * its own.
     */
    public abstract int getSpecialVarType()
            throws IOException, AutomationException;

    public abstract IReport getParent()
            throws IOException, AutomationException;

    public abstract Object getPreviousValue()
            throws IOException, AutomationException;

    public abstract Object getNextValue()
            throws IOException, AutomationException;

    public static final int IIDaf376814_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    /**
     * The same IID string keys the descriptor that ISpecialVarFieldDefinitionProxy registers, so
     * the two must stay equal.
     */
    public static final String IID = "af376814-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID constant maps a dispatch id, carried in the constant's name, to the Java getter
     * that reads it.
     */
    public static final String DISPID_101_GET_NAME = "getKind";
    public static final String DISPID_162_GET_NAME = "getValueType";
    public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
    public static final String DISPID__800_GET_NAME = "getName";
    public static final String DISPID_121_GET_NAME = "getValue";
    public static final String DISPID_205_GET_NAME = "getSpecialVarType";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_290_GET_NAME = "getPreviousValue";
    public static final String DISPID_291_GET_NAME = "getNextValue";
}
