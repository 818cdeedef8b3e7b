/*
 * Declares the read-only accessors of a special-variable field definition, each of which can fail
 * with IOException or AutomationException. ISpecialVarFieldDefinitionProxy implements them by
 * vtable calls. The string constants map dispatch-id-style names to the getter method names.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISpecialVarFieldDefinition extends Serializable{
    
    /**
     * Both int constants are interface fields and therefore implicitly final; nothing shown reads
     * them.
     */
    public static int IIDaf376814_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static int xxDummy = 0;
    /**
     * Matches the IID that ISpecialVarFieldDefinitionProxy registers and passes to its Dispatch
     * superclass.
     */
    public static final String IID = "af376814-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each DISPID constant's name carries a number and its value is the name of the getter
     * declared below; DISPID__800_GET_NAME keeps its double underscore as written.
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

    int getKind()  throws IOException, AutomationException;

    int getValueType()  throws IOException, AutomationException;

    short getNumberOfBytes()  throws IOException, AutomationException;

    String getName()  throws IOException, AutomationException;

    Object getValue()  throws IOException, AutomationException;

    int getSpecialVarType()  throws IOException, AutomationException;

    IReport getParent()  throws IOException, AutomationException;

    Object getPreviousValue()  throws IOException, AutomationException;

    Object getNextValue()  throws IOException, AutomationException;

}
