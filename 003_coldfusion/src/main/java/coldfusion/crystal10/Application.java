/*
 * Wraps a COM automation object, identified by a fixed CLSID, so that Java code can drive it
 * through the IApplication interface. Each instance holds one IApplicationProxy, built from the
 * CLSID and a host name, from a running instance, from a moniker, or from an existing object
 * reference. Nearly every method forwards its arguments to that proxy unchanged. When an
 * AutomationException comes back, the method refills its stack trace and rethrows it. release()
 * hands the proxy to the Cleaner, while equality and hashing defer to the proxy.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/** Wrapper for the Crystal Reports Application automation object; every call is forwarded to an IApplicationProxy.
 */
    public class Application implements RemoteObjRef, IApplication
    {   private static final String CLSID = "d21a9244-0817-46b1-aef9-360bce813ba9";
        /**
         * Returns a constant string and does not consult the proxy.
         */
        protected String getJintegraVersion() {
            return "2.2";
        }
        /**
         * Set by every constructor and read by every forwarding method, so it is the only state
         * that instances carry.
         */
        private IApplicationProxy proxy = null;
        /**
         * Returns the raw proxy rather than this wrapper, so calls made through the result skip
         * the stack-trace refill done here.
         */
        public IApplication getAsIApplication() {
            return proxy;
        }

        public boolean equals(Object o) {
            // At bean design time no live proxy should be relied on, so object identity is used
            // instead.
            if (java.beans.Beans.isDesignTime()) {
                return super.equals(o);
            }
            // Compares the proxy with o exactly as passed, not with o's proxy, and treats a
            // missing proxy as unequal to everything.
            return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
        }
        /**
         * Uses 0 when there is no proxy, otherwise the proxy's hash, mirroring the delegation in
         * equals.
         */
        public int hashCode() {
            return (getJintegraDispatch() == null) ? 0 :getJintegraDispatch().hashCode();
        }
        
        /**
         * Attaches to an already running instance registered under the CLSID instead of creating a
         * new one.
         */
        public static Application getActiveObject() 
        throws com.linar.jintegra.AutomationException,java.io.IOException {
            // The cast to Object makes Java choose the Application(Object) constructor rather than
            // the Application(String host) one.
            return new Application((Object) com.linar.jintegra.Dispatch.getActiveObject(CLSID));
        }
        public static Application bindUsingMoniker(java.lang.String moniker) 
        throws com.linar.jintegra.AutomationException,java.io.IOException {
            // Same as getActiveObject, but the object is located through the moniker string
            // instead of the CLSID.
            return new Application((Object) com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
        }
        
        public Dispatch getJintegraDispatch() {
            return proxy;
        }
        
        /**
         * With no host given, the object is created on "localhost" through the host constructor.
         */
        public Application() throws java.io.IOException, java.net.UnknownHostException {
            this("localhost");
        }  
        /**
         * Creates a new remote instance of the CLSID on the named host, passing null as the
         * proxy's third argument.
         */
        public Application(String host) throws java.io.IOException, java.net.UnknownHostException {
            proxy = new IApplicationProxy(CLSID,host, null);
        }
        /**
         * Wraps an object reference that already exists instead of creating an instance.
         */
        public Application(Object obj) throws java.io.IOException {
            proxy = new IApplicationProxy(obj); }
        
        /**
         * Passes the proxy to the Cleaner; the field is not cleared, so later calls still reach
         * the same proxy.
         */
        public void release() {
            Cleaner.release(proxy);
        }

/**  Gets a property of the object by its automation name.
*
*  @param  name The automation name of the property.
*
*  @return The property value.
*/
        public Object getPropertyByName(
            java.lang.String name
        )
            throws java.lang.NoSuchFieldException,
                   java.io.IOException,com.linar.jintegra.AutomationException
        {
            // IOException is not caught and reaches the caller with its original trace.
            try {
                return (proxy.getPropertyByName(name));
            } catch (AutomationException e) {
                // fillInStackTrace resets the trace to the current thread's stack, so the reported
                // frames start in this method instead of inside the proxy.
                e.fillInStackTrace();
                throw e;
            } catch (NoSuchFieldException ex) {
                // A missing property name is rethrown the same way, so both checked failures look
                // alike to callers.
                ex.fillInStackTrace();
                throw ex;
            }

        }

/**  Gets a property of the object by its automation name, passing an extra argument.
*
*  @param  name The automation name of the property.
*  @param  rhs The argument passed with the request.
*
*  @return The property value.
*/
        public Object getPropertyByName(
            java.lang.String name
            ,java.lang.Object rhs
        )
            throws java.lang.NoSuchFieldException,
                   java.io.IOException,com.linar.jintegra.AutomationException
        {
            // Same as the one-argument form, with rhs handed to the proxy alongside the name.
            try {
                return (proxy.getPropertyByName(name,rhs));
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            } catch (NoSuchFieldException ex) {
                ex.fillInStackTrace();
                throw ex;
            }

        }
/**  Invokes a method of the object by its automation name.
*
*  @param  name The automation name of the method.
*  @param  parameters The arguments of the call.
*
*  @return The result of the call.
*/
        public java.lang.Object invokeMethodByName(
            java.lang.String name
            ,java.lang.Object[] parameters
        )
            throws java.lang.NoSuchMethodException,
                   java.io.IOException,com.linar.jintegra.AutomationException
        {
                // Unlike the other forwarding methods, nothing is caught here, so any exception
                // keeps the trace from where it was thrown.
                return (proxy.invokeMethodByName(name,parameters));
        }
        
/** Opens a Crystal report and returns the report object.
*
*  @param  pFileName the path to the report file.
*  @param  openMethod how the report is opened.
*
*  @return An IReport.
*/
        public IReport openReport(
            java.lang.String pFileName
            ,java.lang.Object openMethod
            )
            throws 
            java.io.IOException,com.linar.jintegra.AutomationException
        {
            // The IReport is whatever the proxy returns; openMethod is passed through untyped.
            try {
                return (proxy.openReport(pFileName,openMethod));
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * The boolean comes straight from the proxy; only AutomationException is refilled.
         */
        public boolean canClose()
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                return (proxy.canClose());
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }

        }

        /**
         * The five logon arguments reach the proxy in the same order; the three Object parameters
         * are not checked here.
         */
        public void logOnServer(
            java.lang.String pDllName
            ,java.lang.String pServerName
            ,java.lang.Object pDatabaseName
            ,java.lang.Object pUserID
            ,java.lang.Object pPassword
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                     proxy.logOnServer(pDllName,pServerName,pDatabaseName,pUserID,pPassword);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * Takes the same argument list as logOnServer and forwards it unchanged.
         */
        public void logOffServer(
            java.lang.String pDllName
            ,java.lang.String pServerName
            ,java.lang.Object pDatabaseName
            ,java.lang.Object pUserID
            ,java.lang.Object pPassword
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.logOffServer(pDllName,pServerName,pDatabaseName,pUserID,pPassword);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * Only forwards the flag; no local copy is kept, so its current value must be read back
         * from the proxy.
         */
        public void setMorePrintEngineErrorMessages(
            boolean pMorePrintEngineErrorMessages
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.setMorePrintEngineErrorMessages(pMorePrintEngineErrorMessages);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }

        /**
         * Forwarded as is and not remembered by this wrapper.
         */
        public void setMatchLogOnInfo(
            boolean pMatchLogOnInfo
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.setMatchLogOnInfo(pMatchLogOnInfo);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * Returns the proxy's IReport directly, with no wrapping on the Java side.
         */
        public IReport newReport()
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                return (proxy.newReport());
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * The short result is taken straight from the proxy with no conversion.
         */
        public short getVersion()
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                return (proxy.getVersion());
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }

        /**
         * Extends logOnServer with a server type and a connection string, both forwarded untyped
         * in the same position order.
         */
        public void logOnServerEx(
            java.lang.String pDllName
            ,java.lang.String pServerName
            ,java.lang.Object pDatabaseName
            ,java.lang.Object pUserID
            ,java.lang.Object pPassword
            ,java.lang.Object pServerType
            ,java.lang.Object pConnectionString
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.logOnServerEx(pDllName,pServerName,pDatabaseName,pUserID,pPassword,pServerType,pConnectionString);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * privateInfo is handed over without any inspection.
         */
        public void logOnServerWithPrivateInfo(
            java.lang.String pDllName
            ,java.lang.Object privateInfo
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.logOnServerWithPrivateInfo(pDllName,privateInfo);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * Both arrays are passed to the proxy by reference, so any values the proxy writes into
         * them are visible to the caller afterwards.
         */
        public boolean getLicenseStatus(
            java.lang.Object[] pMaxLicenseNumber
            ,java.lang.Object[] pLicenseUsed
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                return (proxy.getLicenseStatus(pMaxLicenseNumber,pLicenseUsed));
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * The key string is forwarded and not stored in this object.
         */
        public void setLicenseKeycode(
            java.lang.String pKeycode
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.setLicenseKeycode(pKeycode);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


        /**
         * pReport is passed as the interface value received, so an Application-style wrapper or a
         * bare proxy both reach the proxy unchanged.
         */
        public void runReportWizard(
            coldfusion.crystal10.IReport pReport
            ,java.lang.Object dataSource
        )
            throws java.io.IOException,com.linar.jintegra.AutomationException
        {
            try {
                proxy.runReportWizard(pReport,dataSource);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            }
        }


    }
