/*
 * Declares a read-only COM collection of strings with an enumerator, lookup by index and a count,
 * identified by an IID constant that the proxy passes to its superclass.
 */
package coldfusion.crystal9;

public interface ITableQualifiers extends java.io.Serializable
{

public static final java.lang.String IID="488c2992-e19a-4063-90c2-e41f3b5fd0df";

static final int xxDummy = 0;
public static final int IID488c2992_e19a_4063_90c2_e41f3b5fd0df = 1;
/**
 * Each DISPID constant holds the Java method name bound to the dispatch id that appears in the
 * constant's own name.
 */
public static final java.lang.String DISPID__4_GET_NAME = "get_NewEnum";
public static final java.lang.String DISPID_0_GET_NAME = "getItem";
public static final java.lang.String DISPID_161_GET_NAME = "getCount";
public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;
public java.lang.String getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException;
public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
}
