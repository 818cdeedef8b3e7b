package coldfusion.crystal10;

/**
 * Represents formatting information for the graphical object.
 */
public interface IFormattingInfo extends java.io.Serializable
{
    /**
     * Marker whose name repeats the IID GUID with underscores. Keep it aligned with IID if the
     * GUID changes.
     */
    static final int IIDaf37684c_6120_4e28_96dd_63fd2dc27b7a = 1;

    /**
     * Placeholder constant that this interface does not read.
     */
    static final int xxDummy = 0;

    /**
     * Must equal the component's interface GUID for the bridge to bind these methods.
     */
    static final String IID = "af37684c-6120-4e28-96dd-63fd2dc27b7a";

    // Each DISPID_*_NAME constant names the Java method bound to that COM dispatch id.

    static final String DISPID_321_GET_NAME = "isRepeatedGroupHeader";

    /**
     * All three flags are read-only, with no PUT names. They report formatting state and cannot be
     * set.
     */
    boolean isRepeatedGroupHeader() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_294_GET_NAME = "isStartOfGroup";

    boolean isStartOfGroup() throws java.io.IOException, com.linar.jintegra.AutomationException;


    static final String DISPID_295_GET_NAME = "isEndOfGroup";

    boolean isEndOfGroup() throws java.io.IOException, com.linar.jintegra.AutomationException;

}
