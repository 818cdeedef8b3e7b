/*
 * Declares three read-only boolean queries, called through the J-Integra COM bridge, that report
 * whether the current position repeats a group header, starts a group or ends one.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IFormattingInfo extends Serializable {
    public static final int IIDaf37684c_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af37684c-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each of ids 321, 294 and 295 has only a GET entry, since nothing here is writable.
     */
    public static final String DISPID_321_GET_NAME = "isRepeatedGroupHeader";
    public static final String DISPID_294_GET_NAME = "isStartOfGroup";
    public static final String DISPID_295_GET_NAME = "isEndOfGroup";

    public abstract boolean isRepeatedGroupHeader() throws IOException, AutomationException;

    public abstract boolean isStartOfGroup() throws IOException, AutomationException;

    public abstract boolean isEndOfGroup() throws IOException, AutomationException;
}
