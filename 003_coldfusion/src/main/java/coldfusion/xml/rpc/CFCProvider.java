/*
 * An Axis RPC provider that runs calls against the component skeleton stored in the current
 * service's "cfcProxy" option, rather than building a service object from a class name. The object
 * and class lookups both read that option from the service in the message context, so that service
 * must already carry the option when Axis dispatches. invoke delegates to RPCProvider, turns
 * failures into faults, and releases the skeleton afterwards. generateWSDL feeds an Axis Emitter
 * from the skeleton's metadata and the service's style and use, and leaves the DOM in the
 * context's "WSDL" property.
 */
package coldfusion.xml.rpc;

import coldfusion.Version;
import coldfusion.runtime.AttributeCollection;
import coldfusion.util.RB;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.axis.wsdl.fromJava.Emitter;
import org.apache.axis.wsdl.fromJava.Namespaces;
import org.w3c.dom.Document;

public class CFCProvider extends RPCProvider {

    /**
     * The class name argument is ignored; every call returns the one skeleton object held by the
     * service, so methods run on that instance.
     */
    protected Object makeNewServiceObject(MessageContext msgContext, String clsName) throws Exception{
        //This method is used by Axis to obtain the service object
        return ((BasicHandler)msgContext.getService()).getOption("cfcProxy");
    }

    protected Class getServiceClass(String clsName, SOAPService service, MessageContext msgContext) throws AxisFault {
        // The class name is ignored here too; the class comes from the skeleton object itself, so
        // a service without the "cfcProxy" option fails with a NullPointerException.
        return ((BasicHandler)msgContext.getService()).getOption("cfcProxy").getClass();
    }

    public void invoke(MessageContext msgContext) throws AxisFault {
        try {
            super.invoke(msgContext);
        } catch (Throwable t) {
            // A CFCInvocationException is kept as the cause, an AxisFault is rethrown unchanged,
            // and any other Throwable is converted by the skeleton before being wrapped in a new
            // AxisFault.
            CFCInvocationException ex;
            if (t instanceof CFCInvocationException) {
                ex = (CFCInvocationException)t;
            } else if (t instanceof org.apache.axis.AxisFault) {
                throw (org.apache.axis.AxisFault) t;
            } else {
                ex = CFComponentSkeleton.__createCFCInvocationException(t);
            }
            throw new AxisFault(RB.getString(this, "CFCProvider.invokeError"), ex);
        } finally {
            // The finally block runs on success and on failure, so the skeleton is released after
            // each invocation; the null check covers a service that has no skeleton option.
            CFComponentSkeleton skel = (CFComponentSkeleton)((BasicHandler)msgContext.getService()).getOption("cfcProxy");
            if (skel != null) {
                skel.__release();
            }
        }
    }

    public void generateWSDL(MessageContext msgContext) throws AxisFault {
        //The servlet request is used to build the location URL of the service.
        HttpServletRequest request = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

        try {

            SOAPService service = msgContext.getService();

            Emitter emitter = new Emitter();

            // The Cls of the Java implementation for this service
            CFComponentSkeleton skel = (CFComponentSkeleton)((BasicHandler)service).getOption("cfcProxy");
            emitter.setCls(skel.getClass());

            TypeMappingRegistry typeMappingRegistry =
                msgContext.getTypeMappingRegistry();
        
            // The mapping is chosen by the encoding of the service's use, and the registry's
            // default mapping is also passed on.
            TypeMapping tm = (TypeMapping) typeMappingRegistry.getTypeMapping(service.getUse().getEncoding());
            emitter.setTypeMapping(tm);
            emitter.setDefaultTypeMapping((TypeMapping)typeMappingRegistry.getDefaultTypeMapping());
            AttributeCollection metadata = (AttributeCollection)skel.proxy.getMetadata();

            //Set the Interface Namespace.  If none is given, make one up based on the class name.
            if (metadata.get("namespace") != null)
                emitter.setIntfNamespace((String) metadata.get("namespace"));
            else
                {
                    // With no namespace attribute, the namespace is derived from the "className"
                    // option, which holds the skeleton's class name.
                    String classname = (String)((BasicHandler)service).getOption("className");
	    
                    emitter.setIntfNamespace(Namespaces.makeNamespace(classname));
                }
                 
            // Stop at our stub class
            emitter.setStopClasses("coldfusion.xml.rpc.CFComponentSkeleton");

            // Include inherited methods
            emitter.setUseInheritedMethods(true);

            // The location of the web service
            emitter.setLocationUrl(HttpUtils.getRequestURL(request).toString());

            // Add any extra classes that may be needed (Query, for example).
            Class []complex = (Class[])((BasicHandler)service).getOption("cfcExtraClasses");
            // This option is only present when the skeleton needs the query type, so the emitter
            // may receive null here.
            emitter.setExtraClasses(complex);

            // Each of these optional metadata attributes overrides one emitter name, and only when
            // it is present.
            if (metadata.get("hint") != null)
                emitter.setDescription( (String)metadata.get("hint") );

            if (metadata.get("displayname") != null)
                emitter.setServiceElementName( (String)metadata.get("displayname"));

            if (metadata.get("serviceportname") != null)
                emitter.setServicePortName( (String)metadata.get("serviceportname"));

            if (metadata.get("porttypename") != null)
                emitter.setPortTypeName((String)metadata.get("porttypename"));

            if (metadata.get("bindingname") != null)
                emitter.setBindingName((String)metadata.get("bindingname"));



            // Setting the Style/Use of the service from the Service
            emitter.setStyle(service.getStyle());
            emitter.setUse(service.getUse());
            emitter.setVersionMessage("WSDL created by Macromedia ColdFusion MX version " + Version.getVersionString());
            // MODE_ALL produces interface and implementation parts in a single document.
            Document doc = emitter.emit(Emitter.MODE_ALL);

            // The document is not written here; it is left under "WSDL" for the caller to read
            // from the context.
            msgContext.setProperty("WSDL", doc);
            return ;
        
        } catch (Exception e) {
            // Any exception is turned into a fault, including cast or null errors from missing
            // service options.
            throw AxisFault.makeFault(e);
        }
    }

} // end class CFCProvider
