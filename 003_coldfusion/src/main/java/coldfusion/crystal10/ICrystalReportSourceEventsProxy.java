/*
 * Wraps a COM object that reports a report source's progress, and exposes its four progress
 * callbacks as Java methods alongside a by-name dispatch path. Each typed callback copies the
 * fields of its event object into a flat argument array and passes it to vtblInvoke with a fixed
 * slot number. The by-name methods resolve a dispatch id and wrap their arguments in Variants. The
 * static block at the bottom registers the interface id, this class and one MemberDesc per
 * callback, so the slots and argument orders used above must stay in step with it.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/*
 *  Contains methods to monitor progress as the ReportSource is working.
 */

public class ICrystalReportSourceEventsProxy extends Dispatch implements ICrystalReportSourceEvents, Serializable {
    
    
    /**
     * Assigned only in the final static block, to the ICrystalReportSourceEvents interface class.
     */
    public static final Class targetClass;
    
    static {
        // force init of package
        JIntegraInit.init();
    } // static init
    
    static final int xxDummy = 0;
    
    
    protected String getJintegraVersion() {
        return "2.2";
    }
    
    
	/**
	 * These fields are filled through loadClass during the last static block, so each class name
	 * is resolved once per field.
	 */
	static Class cachedEventsClass;
	static Class cachedEventsProxyClass;
	static Class cachedOnStartBindingEventClass;
	static Class cachedOnStopBindingEventClass;
	static Class cachedOnDataAvailableEventClass;
	static Class cachedOnProgressEventClass;

    
    /**
     * The interface id passed on is the same string that is registered with InterfaceDesc below,
     * so the two must change together.
     */
    public ICrystalReportSourceEventsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
        super(CLSID, "3dcc8fb3-c434-11d1-a817-00a0c92784cd", host, authInfo);
    }
    
    public ICrystalReportSourceEventsProxy() {
        super();
    }
    
    
    public ICrystalReportSourceEventsProxy(Object obj) throws IOException {
        super(obj, "3dcc8fb3-c434-11d1-a817-00a0c92784cd");
    }
    
    
    protected ICrystalReportSourceEventsProxy(Object obj, String iid) throws IOException {
        super(obj, iid);
    }
    
    
    protected ICrystalReportSourceEventsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
        super(CLSID, iid, host, authInfo);
    }
    
    public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
        super.addListener(iidStr, theListener, theSource);
    }
    
    public void removeListener(String iidStr, Object theListener) throws IOException {
        super.removeListener(iidStr, theListener);
    }
    
    /**
     * Resolves the name to a dispatch id, invokes it with no arguments and flag 2, and unwraps the
     * result Variant. An unknown name propagates as NoSuchFieldException.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[0];
        return super.invoke(name,super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
        Variant[] parameters = new Variant[1];
        // A null rhs becomes a Variant built from fixed constants instead of being wrapped, so
        // exactly one argument is always sent.
        parameters[0] = (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
        return super.invoke(name,super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }
    
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        for(int i=0; i<parameters.length; i++) {
            // Arguments are named by position. For example, {"x", null} becomes p0 holding "x" and
            // p1 holding the same fixed substitute used for a null rhs.
            variantParameters[i] = (parameters[i] == null) ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, parameters[i]);
        }
        
        try {
            // A NoSuchFieldException from the lookup is rethrown as NoSuchMethodException naming
            // the method.
            return super.invoke(name,super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch(NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
    
    /**
     * Signals that a binding was established between an ActiveX control and the source of an asynchronous operation.
     * Parameters:
     *  theEvent|  Required|  A ICrystalReportSourceEventsOnStartBindingEvent object describing this event.
     */

    public void onStartBinding(ICrystalReportSourceEventsOnStartBindingEvent theEvent) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // The entries follow the Param list registered for onStartBinding and end with the return
        // slot. The callbacks use consecutive slots 3 to 6, and 3 is also the starting slot given
        // to InterfaceDesc.add.
        Object[] zz_parameters = {new Integer(theEvent.dwReserved), zz_retVal};
        vtblInvoke("onStartBinding", 3, zz_parameters);
    }
    
    /**
     * Signals that a asynchronous operation is complete.
     * Parameters:
     *  theEvent|  Required|  A ICrystalReportSourceEventsOnStopBindingEvent object describing this event.
     */

    public void onStopBinding(ICrystalReportSourceEventsOnStopBindingEvent theEvent) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // hrStatus is boxed as Long where the other callbacks box Integer, and the entry order
        // must match the registered Params.
        Object[] zz_parameters = {new Long(theEvent.hrStatus), theEvent.bstrStatusText, zz_retVal};
        vtblInvoke("onStopBinding", 4, zz_parameters);
    }
    
    /**
     * Indicates that a chunk of data is available.
     * Parameters:
     *  theEvent|  Required|  A ICrystalReportSourceEventsOnDataAvailableEvent object describing this event.
     */

    public void onDataAvailable(ICrystalReportSourceEventsOnDataAvailableEvent theEvent) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // The three data fields are passed through as plain Objects, in the order declared for
        // onDataAvailable.
        Object[] zz_parameters = {theEvent.vtDataDescription, theEvent.vtData, theEvent.vtParam, zz_retVal};
        vtblInvoke("onDataAvailable", 5, zz_parameters);
    }
    
    /**
     * Indicates the progress of asynchronous operation.
     * Parameters:
     *  theEvent|  Required|  A ICrystalReportSourceEventsOnProgressEvent object describing this event.
     */

    public void onProgress(ICrystalReportSourceEventsOnProgressEvent theEvent) throws IOException, AutomationException {
        Object[] zz_retVal = {null};
        // Four fields plus the return slot give five entries, one for each Param registered for
        // onProgress.
        Object[] zz_parameters = {new Integer(theEvent.ulProgress), new Integer(theEvent.ulProgressMax), new Integer(theEvent.ulStatusCode), theEvent.szStatusText, zz_retVal};
        vtblInvoke("onProgress", 6, zz_parameters);
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails static
     * initialisation with an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        // Static initialisers run in textual order, so JIntegraInit.init has already run before
        // this registration.
        targetClass = (cachedEventsClass != null) ? cachedEventsClass : (cachedEventsClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEvents"));
        // Each MemberDesc pairs a callback with its event class and with one Param per array entry
        // that callback builds; the unnamed last Param stands for zz_retVal. The null third
        // argument sits where the properties proxy names its parent interface id.
        InterfaceDesc.add("3dcc8fb3-c434-11d1-a817-00a0c92784cd", (cachedEventsProxyClass != null) ? cachedEventsProxyClass : (cachedEventsProxyClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEventsProxy")), null, 3,
                          new MemberDesc[] {
                          new MemberDesc("onStartBinding", new Class[] {(cachedOnStartBindingEventClass != null) ? cachedOnStartBindingEventClass : (cachedOnStartBindingEventClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEventsOnStartBindingEvent"))}, new Param[] {new Param("theEvent.dwReserved", 3, 2, 8, null, null), 
                          new Param("", 24, 0, 8, null, null), }),
                          new MemberDesc("onStopBinding", new Class[] {(cachedOnStopBindingEventClass != null) ? cachedOnStopBindingEventClass : (cachedOnStopBindingEventClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEventsOnStopBindingEvent"))}, new Param[] {new Param("theEvent.hrStatus", 25, 2, 8, null, null), 
                          new Param("theEvent.bstrStatusText", 8, 2, 8, null, null), 
                          new Param("", 24, 0, 8, null, null), }),
                          new MemberDesc("onDataAvailable", new Class[] {(cachedOnDataAvailableEventClass != null) ? cachedOnDataAvailableEventClass : (cachedOnDataAvailableEventClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEventsOnDataAvailableEvent"))}, new Param[] {new Param("theEvent.vtDataDescription", 12, 2, 8, null, null), 
                          new Param("theEvent.vtData", 12, 2, 8, null, null), 
                          new Param("theEvent.vtParam", 12, 2, 8, null, null), 
                          new Param("", 24, 0, 8, null, null), }),
                          new MemberDesc("onProgress", new Class[] {(cachedOnProgressEventClass != null) ? cachedOnProgressEventClass : (cachedOnProgressEventClass = loadClass("coldfusion.crystal10.ICrystalReportSourceEventsOnProgressEvent"))}, new Param[] {new Param("theEvent.ulProgress", 3, 2, 8, null, null), 
                          new Param("theEvent.ulProgressMax", 3, 2, 8, null, null), 
                          new Param("theEvent.ulStatusCode", 3, 2, 8, null, null), 
                          new Param("theEvent.szStatusText", 8, 2, 8, null, null), 
                          new Param("", 24, 0, 8, null, null), }),
                          }
                         );
    } // static init
    
}
