/*
 * Declares the Java side of a COM page collection: a count, indexed access to IPage items, an
 * enumeration and the owning IPageGenerator, with every call able to throw IOException or
 * AutomationException. The IID string is the one IPagesProxy registers and binds to.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IPages extends Serializable {
    public static final int IIDaf37682d_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af37682d-6120-4e28-96dd-63fd2dc27b7a";

    public static final String DISPID__4_GET_NAME = "get_NewEnum";

    public static final String DISPID_0_GET_NAME = "getItem";

    public static final String DISPID_161_GET_NAME = "getCount";

    public static final String DISPID_100_GET_NAME = "getParent";

    public Enumeration get_NewEnum() throws IOException, AutomationException;

    public IPage getItem(final int p0) throws IOException, AutomationException;

    public int getCount() throws IOException, AutomationException;

    public IPageGenerator getParent() throws IOException, AutomationException;
}
