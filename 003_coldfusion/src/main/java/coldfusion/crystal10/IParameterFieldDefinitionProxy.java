/*
 * Java-side proxy that forwards every call on the IParameterFieldDefinition interface to an object
 * reached through the J-Integra Dispatch base class. When the class loads, its static blocks first
 * initialise the runtime and then register a descriptor table under the interface's IID, filling
 * the shared static Class fields as they go. Each typed method packs its arguments, plus a
 * one-element result holder or a trailing placeholder, into an Object[] and calls vtblInvoke with
 * the member name and a slot number. Slot numbers count up from 7 in table order. The by-name
 * helpers instead resolve a dispatch id on each call and go through invoke with an invocation
 * kind.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

// -----------------------------------------------------------------------
//  This class is the proxy component for interface IParameterFieldDefinition.
//  IParameterFieldDefinition has IID 
//  {af376812-6120-4e28-96dd-63fd2dc27b7a}
// -----------------------------------------------------------------------

public class IParameterFieldDefinitionProxy extends Dispatch implements IParameterFieldDefinition, Serializable
{
    static { JIntegraInit.init(); }
    
    /**
     * Public handle on the implemented interface's Class object; nothing inside this class reads
     * it, so any reader is outside this file.
     */
    public static final java.lang.Class targetClass = coldfusion.crystal10.IParameterFieldDefinition.class;
    
    static final int xxDummy = 0;
    
    /**
     * Lazily filled caches for the Class objects the descriptor table needs. Each starts null and
     * is set by the first `x == null ? (x = loadClass(...)) : x` expression that reaches it in the
     * static block. A name such as java.lang.Object is therefore looked up once, even though
     * setCurrentValue alone mentions it twice. The registration below also looks up this proxy
     * class by name. The current thread is already initialising it, so Class.forName returns at
     * once without running the static blocks again.
     */
    static java.lang.Class parameterFieldDefinitionProxyClass;
    /**
     * Only getParent's result descriptor uses this one; it is the single entry in the table that
     * names a proxy class for its result.
     */
    static java.lang.Class reportProxyClass;
    /**
     * Used by the three String-taking setters: setPrompt, setEditMask and setNthValueDescription.
     */
    static java.lang.Class stringClass;
    static java.lang.Class objectClass;
    /**
     * objectArrayClass and intArrayClass are loaded from JVM binary array names,
     * "[Ljava.lang.Object;" for Object[] and "[I" for int[], because Class.forName does not accept
     * source-style names like Object[]. Only getNthCurrentRange's descriptor uses them, for its
     * three caller-supplied arrays.
     */
    static java.lang.Class objectArrayClass;
    static java.lang.Class intArrayClass;
    /**
     * Java runs static initialisers in text order, so JIntegraInit.init() in the block above has
     * already run when this registration executes; moving this block above that one would reverse
     * the order.
     */
    static
    {
        // Registers the descriptor table under this interface's IID, tied to this proxy class. The
        // entries stay in the same order as the slot numbers the typed methods pass to vtblInvoke.
        // Entry 0 (getKind) pairs with slot 7, entry 9 (getPrompt) with 16, and entry 61, the last
        // one (setEnableSortBasedOnDesc), with 68. Each entry lists the Java parameter classes and
        // then one Param per argument. Every entry for a void method ends with an unnamed Param,
        // matching the zz_retVal element each void method appends last.
        InterfaceDesc.add("af376812-6120-4e28-96dd-63fd2dc27b7a", 
        (parameterFieldDefinitionProxyClass == null ? (parameterFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IParameterFieldDefinitionProxy")) : parameterFieldDefinitionProxyClass),
        null,
        7, // Vtable index of the first method.
        new MemberDesc[]
        {
            // Method: getKind
            new MemberDesc("getKind", new java.lang.Class[0], new Param[]
            {
                new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ),
            // Method: getValueType
            new MemberDesc("getValueType", new java.lang.Class[0], new Param[]
            {
                new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
            }
            ),
            // Method: getNumberOfBytes
            new MemberDesc("getNumberOfBytes", new java.lang.Class[0], new Param[]
            {
                new Param("pNumberOfBytes", 2, 20, 8, null, null)
            }
            ),
            // Method: getName
            new MemberDesc("getName", new java.lang.Class[0], new Param[]
            {
                new Param("pName", 8, 20, 8, null, null)
            }
            ),
            // Method: getValue
            new MemberDesc("getValue", new java.lang.Class[0], new Param[]
            {
                new Param("pValue", 12, 20, 8, null, null)
            }
            ),
            // Method: getParameterFieldName
            new MemberDesc("getParameterFieldName", new java.lang.Class[0], new Param[]
            {
                new Param("ppParameterFieldName", 8, 20, 8, null, null)
            }
            ),
            // Method: getParent
            new MemberDesc("getParent", new java.lang.Class[0], new Param[]
            {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", 
                    (reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")) : reportProxyClass))
            }
            ),
            // Method: getPreviousValue
            new MemberDesc("getPreviousValue", new java.lang.Class[0], new Param[]
            {
                new Param("pPreValue", 12, 20, 8, null, null)
            }
            ),
            // Method: getNextValue
            new MemberDesc("getNextValue", new java.lang.Class[0], new Param[]
            {
                new Param("pNextValue", 12, 20, 8, null, null)
            }
            ),
            // Method: getPrompt
            new MemberDesc("getPrompt", new java.lang.Class[0], new Param[]
            {
                new Param("ppPrompt", 8, 20, 8, null, null)
            }
            ),
            // Method: setPrompt
            new MemberDesc("setPrompt", new java.lang.Class[]
            {
                (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass),
            }
            , new Param[]
            {
                new Param("ppPrompt", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isDefaultValueSet
            new MemberDesc("isDefaultValueSet", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: getReportName
            new MemberDesc("getReportName", new java.lang.Class[0], new Param[]
            {
                new Param("ppReportName", 8, 20, 8, null, null)
            }
            ),
            // Method: isNeedsCurrentValue
            new MemberDesc("isNeedsCurrentValue", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: isCurrentValueSet
            new MemberDesc("isCurrentValueSet", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: getCurrentValue
            new MemberDesc("getCurrentValue", new java.lang.Class[0], new Param[]
            {
                new Param("pCurrentValue", 12, 20, 8, null, null)
            }
            ),
            // Method: getDefaultValue
            new MemberDesc("getDefaultValue", new java.lang.Class[0], new Param[]
            {
                new Param("pDefaultValue", 12, 20, 8, null, null)
            }
            ),
            // Method: setCurrentValue
            new MemberDesc("setCurrentValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("currentValue", 12, 2, 8, null, null),
                new Param("valueType", 12, 10, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: setDefaultValue
            new MemberDesc("setDefaultValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("defaultValue", 12, 2, 8, null, null),
                new Param("valueType", 12, 10, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableRangeLimit
            new MemberDesc("isEnableRangeLimit", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableRangeLimit
            new MemberDesc("setEnableRangeLimit", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getMinimumValue
            new MemberDesc("getMinimumValue", new java.lang.Class[0], new Param[]
            {
                new Param("pMinimumValue", 12, 20, 8, null, null)
            }
            ),
            // Method: setMinimumValue
            new MemberDesc("setMinimumValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("pMinimumValue", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getMaximumValue
            new MemberDesc("getMaximumValue", new java.lang.Class[0], new Param[]
            {
                new Param("pMaximumValue", 12, 20, 8, null, null)
            }
            ),
            // Method: setMaximumValue
            new MemberDesc("setMaximumValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("pMaximumValue", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getEditMask
            new MemberDesc("getEditMask", new java.lang.Class[0], new Param[]
            {
                new Param("ppEditMask", 8, 20, 8, null, null)
            }
            ),
            // Method: setEditMask
            new MemberDesc("setEditMask", new java.lang.Class[]
            {
                (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass),
            }
            , new Param[]
            {
                new Param("ppEditMask", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getParameterType
            new MemberDesc("getParameterType", new java.lang.Class[0], new Param[]
            {
                new Param("pParameterType", 3, 20, 0, "af376793-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ),
            // Method: isDisallowEditing
            new MemberDesc("isDisallowEditing", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setDisallowEditing
            new MemberDesc("setDisallowEditing", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getNumberOfDefaultValues
            new MemberDesc("getNumberOfDefaultValues", new java.lang.Class[0], new Param[]
            {
                new Param("pNumberOfDefaultValues", 2, 20, 8, null, null)
            }
            ),
            // Method: getNthDefaultValue
            new MemberDesc("getNthDefaultValue", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("pNthDefaultValue", 12, 20, 8, null, null)
            }
            ),
            // Method: setNthDefaultValue
            new MemberDesc("setNthDefaultValue", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("nthDefaultValue", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: addDefaultValue
            new MemberDesc("addDefaultValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("defaultValue", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: deleteNthDefaultValue
            new MemberDesc("deleteNthDefaultValue", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableNullValue
            new MemberDesc("isEnableNullValue", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableNullValue
            new MemberDesc("setEnableNullValue", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableMultipleValues
            new MemberDesc("isEnableMultipleValues", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableMultipleValues
            new MemberDesc("setEnableMultipleValues", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getDiscreteOrRangeKind
            new MemberDesc("getDiscreteOrRangeKind", new java.lang.Class[0], new Param[]
            {
                new Param("pDiscreteOrRangeKind", 3, 20, 0, "af376797-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ),
            // Method: setDiscreteOrRangeKind
            new MemberDesc("setDiscreteOrRangeKind", new java.lang.Class[]
            {
                java.lang.Integer.TYPE,
            }
            , new Param[]
            {
                new Param("pDiscreteOrRangeKind", 3, 2, 0, "af376797-6120-4e28-96dd-63fd2dc27b7a", null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isPlaceInGroup
            new MemberDesc("isPlaceInGroup", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setPlaceInGroup
            new MemberDesc("setPlaceInGroup", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getGroupNumber
            new MemberDesc("getGroupNumber", new java.lang.Class[0], new Param[]
            {
                new Param("pGroupNumber", 2, 20, 8, null, null)
            }
            ),
            // Method: setGroupNumber
            new MemberDesc("setGroupNumber", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
            }
            , new Param[]
            {
                new Param("pGroupNumber", 2, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableExclusiveGroup
            new MemberDesc("isEnableExclusiveGroup", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableExclusiveGroup
            new MemberDesc("setEnableExclusiveGroup", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getNumberOfCurrentValues
            new MemberDesc("getNumberOfCurrentValues", new java.lang.Class[0], new Param[]
            {
                new Param("pNumberOfCurrentValues", 2, 20, 8, null, null)
            }
            ),
            // Method: getNumberOfCurrentRanges
            new MemberDesc("getNumberOfCurrentRanges", new java.lang.Class[0], new Param[]
            {
                new Param("pNumberOfCurrentRanges", 2, 20, 8, null, null)
            }
            ),
            // Method: getNthCurrentValue
            new MemberDesc("getNthCurrentValue", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("pCurrentValue", 12, 20, 8, null, null)
            }
            ),
            // Method: addCurrentValue
            new MemberDesc("addCurrentValue", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
            }
            , new Param[]
            {
                new Param("currentValue", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getNthCurrentRange
            new MemberDesc("getNthCurrentRange", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
                (objectArrayClass == null ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass),
                (objectArrayClass == null ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass),
                (intArrayClass == null ? (intArrayClass = loadClass("[I")) : intArrayClass),
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("pStart", 16396, 4, 8, null, null),
                new Param("pEnd", 16396, 4, 8, null, null),
                new Param("pRangeInfo", 16387, 4, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: addCurrentRange
            new MemberDesc("addCurrentRange", new java.lang.Class[]
            {
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass),
                java.lang.Integer.TYPE,
            }
            , new Param[]
            {
                new Param("start", 12, 2, 8, null, null),
                new Param("end", 12, 2, 8, null, null),
                new Param("rangeInfo", 3, 2, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: clearCurrentValueAndRange
            new MemberDesc("clearCurrentValueAndRange", new java.lang.Class[0], new Param[]
            {
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getNthValueDescription
            new MemberDesc("getNthValueDescription", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("pValueDescription", 8, 20, 8, null, null)
            }
            ),
            // Method: setNthValueDescription
            new MemberDesc("setNthValueDescription", new java.lang.Class[]
            {
                java.lang.Short.TYPE,
                (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass),
            }
            , new Param[]
            {
                new Param("index", 2, 2, 8, null, null),
                new Param("pValueDescription", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableShowDescriptionOnly
            new MemberDesc("isEnableShowDescriptionOnly", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableShowDescriptionOnly
            new MemberDesc("setEnableShowDescriptionOnly", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: getPicklistSortMethod
            new MemberDesc("getPicklistSortMethod", new java.lang.Class[0], new Param[]
            {
                new Param("pMethod", 3, 20, 0, "af3767a5-6120-4e28-96dd-63fd2dc27b7a", null)
            }
            ),
            // Method: setPicklistSortMethod
            new MemberDesc("setPicklistSortMethod", new java.lang.Class[]
            {
                java.lang.Integer.TYPE,
            }
            , new Param[]
            {
                new Param("pMethod", 3, 2, 0, "af3767a5-6120-4e28-96dd-63fd2dc27b7a", null),
                new Param("", 24, 0, 8, null, null)
            }
            ),
            // Method: isEnableSortBasedOnDesc
            new MemberDesc("isEnableSortBasedOnDesc", new java.lang.Class[0], new Param[]
            {
                new Param("pBool", 11, 20, 8, null, null)
            }
            ),
            // Method: setEnableSortBasedOnDesc
            new MemberDesc("setEnableSortBasedOnDesc", new java.lang.Class[]
            {
                java.lang.Boolean.TYPE,
            }
            , new Param[]
            {
                new Param("pBool", 11, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }
            )
        }
        );
    }
    
    /**
     * Returns a fixed string. It is protected and called nowhere in this class, so only a subclass
     * or the Dispatch base can use it.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }
    
    /**
     * Asks Dispatch to bind an object of class CLSID on host, always under this file's IID, and
     * passes authInfo through unchanged. Host resolution or I/O problems can surface here as
     * UnknownHostException or IOException, before any member call is made.
     */
    public IParameterFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        super(CLSID, "af376812-6120-4e28-96dd-63fd2dc27b7a", host, authInfo); // Call Dispatch constructor.
    }
    
    /**
     * Passes no target and no IID, unlike the other constructors, so any binding for a proxy built
     * this way has to come from the Dispatch base.
     */
    public IParameterFieldDefinitionProxy()
    {
        super();
    }
    
    /**
     * Wraps an existing object reference and requests this interface's IID on it; obtaining that
     * interface can fail with IOException at construction time.
     */
    public IParameterFieldDefinitionProxy(Object obj) throws java.io.IOException
    {
        super(obj, "af376812-6120-4e28-96dd-63fd2dc27b7a"); // Call Dispatch constructor.
    }
    
    /**
     * Protected form of the obj constructor that lets a subclass supply its own iid instead of the
     * fixed one used above.
     */
    protected IParameterFieldDefinitionProxy(Object obj, String iid) throws java.io.IOException
    {
        super(obj, iid); // Call Dispatch constructor.
    }
    
    /**
     * Protected form of the CLSID/host constructor with a caller-chosen iid; unlike the public one
     * it declares only IOException.
     */
    protected IParameterFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException
    {
        super(CLSID, iid, host, authInfo); // Call Dispatch constructor.
    }
    
    /**
     * Makes the Dispatch listener registration public, with no extra logic: iidStr, theListener
     * and theSource reach Dispatch as given.
     */
    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws java.io.IOException
    {
        // Counterpart of addListener; to undo a registration, pass the same iidStr and listener
        // object that were used to add it.
        super.removeListener(iidStr, theListener);
    }
    
    // Invocation kind 2 is a property get.
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A plain property read takes no arguments, so an empty array is sent. The dispatch id is
        // looked up by name on every call rather than cached, and an unknown name surfaces as
        // NoSuchFieldException.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 
            2L, parameters).getVARIANT();
    }
    
    // A null argument is passed as a missing optional parameter.
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A non-null rhs goes in as the same kind of Variant that invokeMethodByName uses for its
        // arguments. For null, the missing-parameter marker is sent instead, so null can never
        // reach the object as an actual value.
        Variant vrhs = rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
        Variant[] parameters = { vrhs };
        return super.invoke(name, super.getDispatchIdOfName(name), 
            2L, parameters).getVARIANT();
    }
    
    // Invocation kind 1 is a method call; null arguments are passed as missing optional parameters.
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Builds one Variant per argument, named p0, p1 and so on by position. For example, {"x",
        // null} becomes p0 holding "x" and p1 marked missing. A null parameters array throws
        // NullPointerException at parameters.length, while an empty one makes a zero-argument
        // call.
        Variant[] variantParameters = new Variant[parameters.length];
        for(int i = 0; i < parameters.length; i++)
            variantParameters[i] = parameters[i] == null ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 
                1L, variantParameters).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // Name lookup reports an unknown member as NoSuchFieldException. It is translated here
            // so this method keeps its declared NoSuchMethodException contract; the new exception
            // carries only the name.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    /**
     * Slot 7 belongs to entry 0 of the table, and every later slot is 7 plus the entry's position.
     * The int result's descriptor names a type by GUID, but here it arrives as a bare int, with no
     * Java enum in between.
     */
    public int getKind() throws java.io.IOException, AutomationException
    {
        // A one-element array serves as the out-parameter. vtblInvoke receives the array inside
        // zz_parameters and can write element 0, which is read back after the call. The starting 0
        // is what the caller sees if nothing is written.
        int [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        // The name string has to match the table entry's name, and 7 has to equal 7 plus that
        // entry's position (0). Renaming or reordering one side without the other puts them out of
        // step.
        vtblInvoke("getKind", 7, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 1, so slot 8. The int result is passed back unchanged through the same one-element
     * holder pattern as getKind.
     */
    public int getValueType() throws java.io.IOException, AutomationException
    {
        int [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getValueType", 8, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 2, so slot 9. The holder is a short[], so the returned value is limited to
     * -32768..32767.
     */
    public short getNumberOfBytes() throws java.io.IOException, AutomationException
    {
        short [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getNumberOfBytes", 9, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 3, so slot 10. The String holder starts as null, which is what comes back if
     * vtblInvoke writes nothing.
     */
    public String getName() throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getName", 10, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 4, so slot 11. The result is an untyped Object, whatever Java value the runtime
     * stored, so callers check its class before casting.
     */
    public Object getValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getValue", 11, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 5, so slot 12; a String result through a holder that starts as null.
     */
    public String getParameterFieldName() throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getParameterFieldName", 12, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 6, so slot 13. The holder is typed IReport[], so anything stored into element 0 must
     * implement IReport, or Java throws ArrayStoreException at the store.
     */
    public IReport getParent() throws java.io.IOException, AutomationException
    {
        IReport [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getParent", 13, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 7, so slot 14; an untyped Object result, read from element 0 of the holder after the
     * call.
     */
    public Object getPreviousValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getPreviousValue", 14, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 8, so slot 15; same Object-holder shape as getPreviousValue, one slot higher.
     */
    public Object getNextValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getNextValue", 15, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 9, so slot 16. It reads the value that setPrompt writes at the very next slot.
     */
    public String getPrompt() throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getPrompt", 16, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 10, so slot 17, and the first setter. The new value goes first, then zz_retVal as the
     * trailing element that matches the unnamed last Param. Nothing is read back from it, and
     * ppPrompt is passed as given, null included.
     */
    public void setPrompt(String ppPrompt) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { ppPrompt, zz_retVal };
        vtblInvoke("setPrompt", 17, zz_parameters);
    }
    
    /**
     * Entry 11, so slot 18. The boolean holder starts false, so false is returned if nothing is
     * written.
     */
    public boolean isDefaultValueSet() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isDefaultValueSet", 18, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 12, so slot 19; a String result that starts as null.
     */
    public String getReportName() throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getReportName", 19, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 13, so slot 20; a boolean result that defaults to false.
     */
    public boolean isNeedsCurrentValue() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isNeedsCurrentValue", 20, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 14, so slot 21; a boolean result that defaults to false, like the other is-methods.
     */
    public boolean isCurrentValueSet() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isCurrentValueSet", 21, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 15, so slot 22. The Object result is returned as stored, without conversion in this
     * class.
     */
    public Object getCurrentValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getCurrentValue", 22, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 16, so slot 23; same shape as getCurrentValue, one slot higher.
     */
    public Object getDefaultValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getDefaultValue", 23, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 17, so slot 24. Both arguments are Objects and are passed in this order, value first
     * and valueType second, followed by the trailing element. Here valueType is an Object, whereas
     * getValueType returns an int.
     */
    public void setCurrentValue(Object currentValue, Object valueType) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { currentValue, valueType, zz_retVal };
        vtblInvoke("setCurrentValue", 24, zz_parameters);
    }
    
    /**
     * Entry 18, so slot 25; the same argument shape and order as setCurrentValue.
     */
    public void setDefaultValue(Object defaultValue, Object valueType) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { defaultValue, valueType, zz_retVal };
        vtblInvoke("setDefaultValue", 25, zz_parameters);
    }
    
    /**
     * Entry 19, so slot 26; a boolean result that defaults to false.
     */
    public boolean isEnableRangeLimit() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableRangeLimit", 26, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 20, so slot 27. The primitive is boxed into a Boolean because zz_parameters is an
     * Object[], while the descriptor lists Boolean.TYPE as the Java parameter class.
     */
    public void setEnableRangeLimit(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableRangeLimit", 27, zz_parameters);
    }
    
    /**
     * Entry 21, so slot 28; an Object result, read back through the holder.
     */
    public Object getMinimumValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getMinimumValue", 28, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 22, so slot 29. A single Object value plus the trailing element; this method does no
     * comparison against getMaximumValue.
     */
    public void setMinimumValue(Object pMinimumValue) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { pMinimumValue, zz_retVal };
        vtblInvoke("setMinimumValue", 29, zz_parameters);
    }
    
    /**
     * Entry 23, so slot 30; an Object result, paired with setMaximumValue at the next slot.
     */
    public Object getMaximumValue() throws java.io.IOException, AutomationException
    {
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getMaximumValue", 30, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 24, so slot 31. A single Object value plus the trailing element, with no local
     * ordering check against the minimum.
     */
    public void setMaximumValue(Object pMaximumValue) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { pMaximumValue, zz_retVal };
        vtblInvoke("setMaximumValue", 31, zz_parameters);
    }
    
    /**
     * Entry 25, so slot 32; a String result that starts as null.
     */
    public String getEditMask() throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getEditMask", 32, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 26, so slot 33; the String is passed through as given, before the trailing element.
     */
    public void setEditMask(String ppEditMask) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { ppEditMask, zz_retVal };
        vtblInvoke("setEditMask", 33, zz_parameters);
    }
    
    /**
     * Entry 27, so slot 34. An int result whose descriptor carries its own type GUID; this
     * interface has no matching setter.
     */
    public int getParameterType() throws java.io.IOException, AutomationException
    {
        int [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getParameterType", 34, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 28, so slot 35; a boolean result that defaults to false.
     */
    public boolean isDisallowEditing() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isDisallowEditing", 35, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 29, so slot 36; the Boolean is boxed for the Object[], as in every boolean setter
     * here.
     */
    public void setDisallowEditing(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setDisallowEditing", 36, zz_parameters);
    }
    
    /**
     * Entry 30, so slot 37. This proxy does no bounds check tying this count to the index taken by
     * the Nth default-value methods.
     */
    public short getNumberOfDefaultValues() throws java.io.IOException, AutomationException
    {
        short [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getNumberOfDefaultValues", 37, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public Object getNthDefaultValue(short index) throws java.io.IOException, AutomationException
    {
        // Entry 31, so slot 38. The boxed Short index comes first and the result holder second,
        // matching the descriptor's order of index, then result.
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), zz_retVal };
        vtblInvoke("getNthDefaultValue", 38, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void setNthDefaultValue(short index, Object nthDefaultValue) throws java.io.IOException, AutomationException
    {
        // Entry 32, so slot 39. The index, then the new value, then the trailing element; the
        // index is not checked here.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), nthDefaultValue, zz_retVal };
        vtblInvoke("setNthDefaultValue", 39, zz_parameters);
    }
    
    /**
     * Entry 33, so slot 40. The Object is passed as given; any effect on getNumberOfDefaultValues
     * happens beyond this proxy.
     */
    public void addDefaultValue(Object defaultValue) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { defaultValue, zz_retVal };
        vtblInvoke("addDefaultValue", 40, zz_parameters);
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void deleteNthDefaultValue(short index) throws java.io.IOException, AutomationException
    {
        // Entry 34, so slot 41. The boxed Short index plus the trailing element, with no local
        // bounds check.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), zz_retVal };
        vtblInvoke("deleteNthDefaultValue", 41, zz_parameters);
    }
    
    /**
     * Entry 35, so slot 42; a boolean result that defaults to false.
     */
    public boolean isEnableNullValue() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableNullValue", 42, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 36, so slot 43; the Boolean is boxed before the trailing element.
     */
    public void setEnableNullValue(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableNullValue", 43, zz_parameters);
    }
    
    /**
     * Entry 37, so slot 44; a boolean result that defaults to false.
     */
    public boolean isEnableMultipleValues() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableMultipleValues", 44, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 38, so slot 45; the Boolean is boxed before the trailing element.
     */
    public void setEnableMultipleValues(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableMultipleValues", 45, zz_parameters);
    }
    
    /**
     * Entry 39, so slot 46. Its descriptor carries the same type GUID as setDiscreteOrRangeKind's
     * argument, so the int read here matches what the setter accepts.
     */
    public int getDiscreteOrRangeKind() throws java.io.IOException, AutomationException
    {
        int [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getDiscreteOrRangeKind", 46, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void setDiscreteOrRangeKind(int pDiscreteOrRangeKind) throws java.io.IOException, AutomationException
    {
        // Entry 40, so slot 47. The int is boxed into an Integer ahead of the trailing element; no
        // local check limits its range.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pDiscreteOrRangeKind), zz_retVal };
        vtblInvoke("setDiscreteOrRangeKind", 47, zz_parameters);
    }
    
    /**
     * Entry 41, so slot 48; a boolean result that defaults to false.
     */
    public boolean isPlaceInGroup() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isPlaceInGroup", 48, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 42, so slot 49; the Boolean is boxed before the trailing element.
     */
    public void setPlaceInGroup(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setPlaceInGroup", 49, zz_parameters);
    }
    
    /**
     * Entry 43, so slot 50; a short result through a short[] holder that starts at 0.
     */
    public short getGroupNumber() throws java.io.IOException, AutomationException
    {
        short [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getGroupNumber", 50, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 44, so slot 51; the short is boxed into a Short because the argument array holds
     * objects.
     */
    public void setGroupNumber(short pGroupNumber) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(pGroupNumber), zz_retVal };
        vtblInvoke("setGroupNumber", 51, zz_parameters);
    }
    
    /**
     * Entry 45, so slot 52; a boolean result that defaults to false.
     */
    public boolean isEnableExclusiveGroup() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableExclusiveGroup", 52, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 46, so slot 53; the Boolean is boxed before the trailing element.
     */
    public void setEnableExclusiveGroup(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableExclusiveGroup", 53, zz_parameters);
    }
    
    /**
     * Entry 47, so slot 54; a short count, starting at 0 in the holder.
     */
    public short getNumberOfCurrentValues() throws java.io.IOException, AutomationException
    {
        short [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getNumberOfCurrentValues", 54, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 48, so slot 55; a short count kept separately from the value count at slot 54.
     */
    public short getNumberOfCurrentRanges() throws java.io.IOException, AutomationException
    {
        short [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getNumberOfCurrentRanges", 55, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public Object getNthCurrentValue(short index) throws java.io.IOException, AutomationException
    {
        // Entry 49, so slot 56. The boxed index comes before the holder, and the index is not
        // checked against getNumberOfCurrentValues here.
        Object [] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), zz_retVal };
        vtblInvoke("getNthCurrentValue", 56, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 50, so slot 57; the Object is passed as given, then the trailing element.
     */
    public void addCurrentValue(Object currentValue) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { currentValue, zz_retVal };
        vtblInvoke("addCurrentValue", 57, zz_parameters);
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void getNthCurrentRange(short index, Object[] pStart, Object[] pEnd, int[] pRangeInfo) throws java.io.IOException, AutomationException
    {
        // Entry 51, so slot 58. Because the method returns void, results can only come back
        // through the three caller-supplied arrays. They are passed as they are, in descriptor
        // order: start, end, range info. The getters in this file read their own results from
        // element 0 of such one-element arrays.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), pStart, pEnd, pRangeInfo, zz_retVal };
        vtblInvoke("getNthCurrentRange", 58, zz_parameters);
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void addCurrentRange(Object start, Object end, int rangeInfo) throws java.io.IOException, AutomationException
    {
        // Entry 52, so slot 59. Start and end are passed as given, and rangeInfo is boxed as an
        // Integer. Its descriptor uses the same type GUID as getNthCurrentRange's pRangeInfo.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { start, end, new java.lang.Integer(rangeInfo), zz_retVal };
        vtblInvoke("addCurrentRange", 59, zz_parameters);
    }
    
    public void clearCurrentValueAndRange() throws java.io.IOException, AutomationException
    {
        // Entry 53, so slot 60. Only the trailing element is sent, because its descriptor has just
        // the unnamed Param.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("clearCurrentValueAndRange", 60, zz_parameters);
    }
    
    /**
     * Entry 54, so slot 61. The boxed index comes first, then a String holder that starts as null.
     */
    public String getNthValueDescription(short index) throws java.io.IOException, AutomationException
    {
        String [] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), zz_retVal };
        vtblInvoke("getNthValueDescription", 61, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void setNthValueDescription(short index, String pValueDescription) throws java.io.IOException, AutomationException
    {
        // Entry 55, so slot 62: the index, then the description String, then the trailing element.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Short(index), pValueDescription, zz_retVal };
        vtblInvoke("setNthValueDescription", 62, zz_parameters);
    }
    
    /**
     * Entry 56, so slot 63; a boolean result that defaults to false.
     */
    public boolean isEnableShowDescriptionOnly() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableShowDescriptionOnly", 63, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 57, so slot 64; the Boolean is boxed before the trailing element.
     */
    public void setEnableShowDescriptionOnly(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableShowDescriptionOnly", 64, zz_parameters);
    }
    
    /**
     * Entry 58, so slot 65. The int's type GUID is shared with setPicklistSortMethod's argument.
     */
    public int getPicklistSortMethod() throws java.io.IOException, AutomationException
    {
        int [] zz_retVal = { 0 };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getPicklistSortMethod", 65, zz_parameters);
        return zz_retVal[0];
    }
    
    // Automatically convert primitive scalars to Variants where possible.
    public void setPicklistSortMethod(int pMethod) throws java.io.IOException, AutomationException
    {
        // Entry 59, so slot 66; the int is boxed into an Integer, with no local range check.
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Integer(pMethod), zz_retVal };
        vtblInvoke("setPicklistSortMethod", 66, zz_parameters);
    }
    
    /**
     * Entry 60, so slot 67; a boolean result that defaults to false.
     */
    public boolean isEnableSortBasedOnDesc() throws java.io.IOException, AutomationException
    {
        boolean [] zz_retVal = { false };
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isEnableSortBasedOnDesc", 67, zz_parameters);
        return zz_retVal[0];
    }
    
    /**
     * Entry 61, the last one, so slot 68. A member added after it would take slot 69 and would
     * need its own entry at the end of the table.
     */
    public void setEnableSortBasedOnDesc(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object[] zz_retVal = { null };
        Object[] zz_parameters = { new java.lang.Boolean(pBool), zz_retVal };
        vtblInvoke("setEnableSortBasedOnDesc", 68, zz_parameters);
    }
    
    
    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static java.lang.Class loadClass(String className)
    {
        // Class.forName resolves the name with this class's own loader and initialises the class
        // it loads. ClassNotFoundException is a checked exception and cannot leave a static
        // initialiser, so it is turned into NoClassDefFoundError. As an Error, that escapes the
        // static block unwrapped, and the proxy class is left unusable.
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
