/*
 * Declares an indexable collection of group-name field definitions that can be enumerated,
 * counted, read by position, or used to reach its owning report; only read methods are declared,
 * with no add or delete.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IGroupNameFieldDefinitions
    extends Serializable
{

    public static final int IIDaf376820_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af376820-6120-4e28-96dd-63fd2dc27b7a";
    /**
     * Each constant's name carries the dispatch id of the Java method it names, as in the
     * single-definition interface.
     */
    public static final String DISPID__4_GET_NAME = "get_NewEnum";
    public static final String DISPID_0_GET_NAME = "getItem";
    public static final String DISPID_161_GET_NAME = "getCount";
    public static final String DISPID_100_GET_NAME = "getParent";

    public abstract Enumeration get_NewEnum()
        throws IOException, AutomationException;

    public abstract IGroupNameFieldDefinition getItem(int index)
        throws IOException, AutomationException;

    public abstract int getCount()
        throws IOException, AutomationException;

    public abstract IReport getParent()
        throws IOException, AutomationException;
}
