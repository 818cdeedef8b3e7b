/*
 * Forwards four report-source events to a COM object through the J-Integra Dispatch base class.
 * The static initializer registers a descriptor for this interface's IID. The descriptor lists
 * each event method, the event class it takes and the parameter layout it sends. Each on* method
 * then copies its event's fields into an argument array in that same order and calls vtblInvoke
 * with a fixed slot number. Name-based reads and calls instead resolve a dispatch id through
 * getDispatchIdOfName on every call and go through invoke.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class ICrystalReportSourceEventsProxy extends Dispatch implements ICrystalReportSourceEvents, java.io.Serializable {
    
    protected String getJintegraVersion() { return "2.2"; }
    
    /**
     * Assigned once in the static initializer, as a static final must be, to the
     * ICrystalReportSourceEvents interface class.
     */
    public static final Class targetClass;
    
    final static int xxDummy = 0;
    
    // cache of class instances
    static Class iCrystalReportSourceEventsClass;
    static Class iCrystalReportSourceEventsProxyClass;
    static Class onStartBindingEventClass;
    static Class onStopBindingEventClass;
    static Class onDataAvailableEventClass;
    static Class onProgressEventClass;
    
    static {
        
        JIntegraInit.init();
        
        // Each ternary calls loadClass only while its cache field is still null, then stores the
        // result; the fields start null, so here every class is loaded exactly once.
        targetClass = iCrystalReportSourceEventsClass == null ? (iCrystalReportSourceEventsClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEvents")) : iCrystalReportSourceEventsClass;
        // The 3 matches the slot onStartBinding passes to vtblInvoke, and each later member takes
        // the next slot up to 6, so MemberDesc order and those slot numbers must change together.
        // Each Param list mirrors its method's argument array: one named entry per event field in
        // the same order, then an unnamed entry for the trailing zz_retVal holder.
        InterfaceDesc.add("3dcc8fb3-c434-11d1-a817-00a0c92784cd", iCrystalReportSourceEventsProxyClass == null ? (iCrystalReportSourceEventsProxyClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEventsProxy")) : iCrystalReportSourceEventsProxyClass, null, 3, new MemberDesc[] {
            new MemberDesc("onStartBinding", new Class[]{ onStartBindingEventClass == null ? (onStartBindingEventClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEventsOnStartBindingEvent")) : onStartBindingEventClass }, new Param[] { 
                new Param("theEvent.dwReserved", 3, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }),
            new MemberDesc("onStopBinding", new Class[]{ onStopBindingEventClass == null ? (onStopBindingEventClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEventsOnStopBindingEvent")) : onStopBindingEventClass }, new Param[] { 
                new Param("theEvent.hrStatus", 25, 2, 8, null, null),
                new Param("theEvent.bstrStatusText", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }),
            new MemberDesc("onDataAvailable", new Class[]{ onDataAvailableEventClass == null ? (onDataAvailableEventClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEventsOnDataAvailableEvent")) : onDataAvailableEventClass }, new Param[] { 
                new Param("theEvent.vtDataDescription", 12, 2, 8, null, null),
                new Param("theEvent.vtData", 12, 2, 8, null, null),
                new Param("theEvent.vtParam", 12, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            }),
            new MemberDesc("onProgress", new Class[]{ onProgressEventClass == null ? (onProgressEventClass = loadClass("coldfusion.crystal9.ICrystalReportSourceEventsOnProgressEvent")) : onProgressEventClass }, new Param[] { 
                new Param("theEvent.ulProgress", 3, 2, 8, null, null),
                new Param("theEvent.ulProgressMax", 3, 2, 8, null, null),
                new Param("theEvent.ulStatusCode", 3, 2, 8, null, null),
                new Param("theEvent.szStatusText", 8, 2, 8, null, null),
                new Param("", 24, 0, 8, null, null)
            })
        });
        
    }
    
    
    /**
     * Hands clsIdStr, host and authInfo to Dispatch together with this interface's IID; the
     * protected forms below let a caller supply a different IID.
     */
    public ICrystalReportSourceEventsProxy(String clsIdStr, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {
        super(clsIdStr, "3dcc8fb3-c434-11d1-a817-00a0c92784cd", host, authInfo);
    }
    
    public ICrystalReportSourceEventsProxy() {
    }
    
    public ICrystalReportSourceEventsProxy(Object obj) throws java.io.IOException {
        super(obj, "3dcc8fb3-c434-11d1-a817-00a0c92784cd");
    }
    
    
    protected ICrystalReportSourceEventsProxy(Object obj, String iidStr) throws java.io.IOException {
        super(obj, iidStr);
    }
    
    
    protected ICrystalReportSourceEventsProxy(String clsIdStr, String iidStr, String host, AuthInfo authInfo) throws java.io.IOException {
        super(clsIdStr, iidStr, host, authInfo);
    }
    
    
    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }
    
    
    /**
     * Resolves the name to a dispatch id on each call, runs invoke with flag 2L and no arguments,
     * and unwraps the returned Variant with getVARIANT.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException {
        final Variant zz_parameters[] = new Variant[0];
        
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, zz_parameters).getVARIANT();
    }
    
    
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException {
        // A null rhs becomes a Variant built with 10 and a fixed constant, and any other value
        // becomes one built with 12 that wraps it; the flag stays 2L.
        final Variant zz_parameters[] = new Variant[] { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, zz_parameters).getVARIANT();
    }
    
    
    public Object invokeMethodByName(String name, Object[] list) throws NoSuchMethodException, java.io.IOException, AutomationException {
        final Variant zz_parameters[] = new Variant[list.length];
        
        for (int index = 0; index < list.length; index += 1) {
            // list must not be null; for {"a", null} this builds p0 wrapping "a" and p1 with the
            // same null encoding used for rhs, and an empty array yields a call with no arguments.
            zz_parameters[index] = list[index] == null ? new Variant("p" + index, 10, 2147614724L) : new Variant("p" + index, 12, list[index]);
        }
        
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, zz_parameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    

    /**
     * dwReserved is boxed as an Integer; the one-element zz_retVal array fills the trailing
     * parameter that the descriptor declares for every event, and it is not read after the call.
     */
    public void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent) throws java.io.IOException, AutomationException {
        Object [] zz_retVal = new Object[1];
        zz_retVal[0] = null;
        Object [] zz_parameters = {
            new Integer(theEvent.dwReserved),
            zz_retVal
        };
        vtblInvoke("onStartBinding", 3, zz_parameters);
        
    }

    public void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent) throws java.io.IOException, AutomationException {
        Object [] zz_retVal = new Object[1];
        zz_retVal[0] = null;
        // hrStatus is boxed as a Long and the text passed unchanged, in the order of
        // onStopBinding's two named Params.
        Object [] zz_parameters = {
            new Long(theEvent.hrStatus),
            theEvent.bstrStatusText,
            zz_retVal
        };
        vtblInvoke("onStopBinding", 4, zz_parameters);
        
    }

    public void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent) throws java.io.IOException, AutomationException {
        Object [] zz_retVal = new Object[1];
        zz_retVal[0] = null;
        Object [] zz_parameters = {
            theEvent.vtDataDescription,
            theEvent.vtData,
            theEvent.vtParam,
            zz_retVal
        };
        vtblInvoke("onDataAvailable", 5, zz_parameters);
        
    }

    public void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent) throws java.io.IOException, AutomationException {
        Object [] zz_retVal = new Object[1];
        zz_retVal[0] = null;
        // The counters are boxed as Integer and the text passed as is; reordering them would
        // misalign the values with the Params registered for onProgress.
        Object [] zz_parameters = {
            new Integer(theEvent.ulProgress),
            new Integer(theEvent.ulProgressMax),
            new Integer(theEvent.ulStatusCode),
            theEvent.szStatusText,
            zz_retVal
        };
        vtblInvoke("onProgress", 6, zz_parameters);
        
    }


    // find the specified class
    static Class loadClass(String className) {
        // Rethrowing as NoClassDefFoundError, an unchecked Error, lets the static initializer call
        // this without catching; a missing class then stops this class from initializing.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
