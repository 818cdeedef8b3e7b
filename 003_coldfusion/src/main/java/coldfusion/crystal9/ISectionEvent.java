/*
 * Declares the listener for a section's format event: one callback, format, mapped to dispatch ID
 * 1, whose event object carries the formatting info.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.EventListener;

public interface ISectionEvent extends EventListener, Serializable 
{

    static final int IIDaf37684b_6120_4e28_96dd_63fd2dc27b7a = 1;

    static final int xxDummy = 0;

    static final String IID = "00020400-0000-0000-C000-000000000046";
    static final String DISPID_1_NAME = "format";

    void format(ISectionEventFormatEvent theEvent)
	throws IOException, AutomationException;
}
