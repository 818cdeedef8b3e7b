package coldfusion.xml.rpc;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoPageContext;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.description.ServiceDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.enum_.Style;
import org.apache.axis.enum_.Use;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * This handler processes CFC invocations.
 *
 * When the requested path is a ".cfc" file, this handler loads the
 * component's skeleton and creates a SOAP service descriptor for Axis.
 *
 * Instead of using Axis' Java provider to invoke methods on Java classes, this
 * handler instead sets up a CFC provider that knows how to invoke ColdFusion
 * components.
 */
public class CFCHandler extends BasicHandler {
    /**
     * This method handles an Axis request for a single CFC.  As noted in the
     * class description; this method determines the specific CFC component
     * being requested and sets up Axis to call into ColdFusion to handle the
     * method calls.
     */
    public void invoke(MessageContext msgContext) throws AxisFault {
        // Requests with no "realpath" property, or whose path does not end in ".cfc", are left
        // untouched and no service is set on the context.
        String realpath = (String)msgContext.getStrProp("realpath");

        if(realpath == null) {
            return ;
        }

        if (realpath.endsWith(".cfc")) {
            // Actually process this request.
            // Since we are going to use ColdFusion to process the rest of this
            // request, I need to get the request's ServletRequest, as well as
            // the page context from ColdFusion.
            HttpServletRequest request = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

            // The page context is read from a request attribute that must already be on the
            // request by the time this handler runs.
            NeoPageContext pageContext = (NeoPageContext)request.getAttribute("coldfusion.runtime.NeoPageContext");

            // Proxy class for this component.
            CFComponentSkeleton skel = null;
            String path = Utils.getServletPath(request);
            try {
                // Any failure while building the skeleton, including Errors, reaches the client as
                // an AxisFault wrapping a CFCInvocationException.
                skel = SkeletonClassLoader.newInstance(path, pageContext, msgContext);
            } catch(Throwable t) {
                CFCInvocationException ex = CFComponentSkeleton.__createCFCInvocationException(t);
                throw new AxisFault(RB.getString(this, "CFCHandler.skeletonError"), ex);
            }

            // The skeleton's class loader becomes the context's loader, so Axis resolves the
            // generated class through it.
            msgContext.setClassLoader(skel.getClass().getClassLoader());

            Handler cfc = new CFCProvider();

            // Set up a basic Axis service.
            SOAPService service = new SOAPService(cfc);
            // Only a "style" metadata string equal to "document", in any case, selects
            // literal/wrapped; a missing or non-string value gives rpc/encoded.
            boolean document = false;
            AttributeCollection metadata = (AttributeCollection)skel.proxy.getMetadata();
            Object value = metadata.get("style");
            if (value instanceof String) {
                String style = (String)value;
                if (style.equalsIgnoreCase("document"))
                    document = true;
            }

            if (document) {
                service.setUse(Use.LITERAL);
                service.setStyle(Style.WRAPPED);
                msgContext.setEncodingStyle("");
            }
            else {
                service.setUse(Use.ENCODED);
                service.setStyle(Style.RPC);
                msgContext.setEncodingStyle(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);
            }

            // Get the service description so I can set some stuff.
            ServiceDesc serviceDescription = service.getServiceDescription();

            // Get the JAX-RPC type mapping that matches this style.
            TypeMappingRegistry typeMappingRegistry =
                msgContext.getTypeMappingRegistry();
            // This must come after the style branch, because the encoding style set there picks
            // which type mapping is fetched or created.
            TypeMapping tm = (TypeMapping)typeMappingRegistry.getOrMakeTypeMapping(msgContext.getEncodingStyle());

            // Register this mapping.  The classes I will be registering
            // are ColdFusion's
            Class clazz = queryBeanClass == null ?
                (queryBeanClass = classForName("coldfusion.xml.rpc.QueryBean")) :
                queryBeanClass;
            // The class lookups below are cached in static fields after first use, so later
            // requests skip Class.forName.
            QName qn = new QName("http://rpc.xml.coldfusion", "QueryBean");
            tm.register(clazz, qn,
                           BaseSerializerFactory.createFactory(
                               beanSerializerFactoryClass == null ?
                               (beanSerializerFactoryClass =
                                classForName("org.apache.axis.encoding.ser.BeanSerializerFactory")) :
                              beanSerializerFactoryClass,
                              clazz, qn),
                           BaseDeserializerFactory.createFactory(
                              beanDeserializerFactoryClass == null ?
                              (beanDeserializerFactoryClass =
                               classForName("org.apache.axis.encoding.ser.BeanDeserializerFactory")) :
                             beanDeserializerFactoryClass,
                            clazz, qn));
            // Store the type mapping information with the service.
            serviceDescription.setTypeMappingRegistry(typeMappingRegistry);
            serviceDescription.setTypeMapping(tm);


            // Get the wsdlfile attribute, if it exists.
            value = metadata.get("wsdlfile");
            // A wsdlfile value that is not an existing file is taken as relative to the folder of
            // the .cfc, e.g. "svc.wsdl" with realpath /web/app/a.cfc gives /web/app/svc.wsdl.
            if (value instanceof String) {
                // The client wants a specific WSDL file.
                String filename = (String)value;
                File wsdl = new File(filename);

                // If the filename does not exist, then assume that it is
                // stored with the cfc.
                if (!wsdl.exists()) {
                    String dir = (new File(realpath)).getParent();
                    filename = dir + File.separator + filename;
                }
                // Give axis the WSDL name.
                serviceDescription.setWSDLFile(filename);
            }

            // Set some options for the service.
            // The skeleton is stored under "cfcProxy", where CFCProvider
            // looks it up.
            service.setOption("className", skel.getClass().getName());
            // CFCProvider reads the skeleton from this option both to invoke methods and to
            // generate WSDL.
            service.setOption("cfcProxy", skel); 
            service.setOption("methodName", "*");

            // When the component needs queries, QueryBean is listed as an extra class so the WSDL
            // emitter includes its type.
            if (skel.__needQuery()) {
                Class[] extra = new Class[1];
                extra[0] = queryBeanClass == null ?
                (queryBeanClass = classForName("coldfusion.xml.rpc.QueryBean")) :
                queryBeanClass;
                service.setOption("cfcExtraClasses", extra);
            }

            // Put this service into the message context.
            msgContext.setService(service);

            // Finish service initialization.
            cfc.init();
        }
    }

    /**
     * This method causes Axis to generate WSDL.
     */
    public void generateWSDL(MessageContext msgContext) throws AxisFault {
        // Since we re-create the service with each request.
        invoke(msgContext);
    } // end generateWSDL()


    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, so callers need not handle a
     * checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } // end classForName()


    /**
     * Lazily filled caches, null until first used.
     */
    static Class queryBeanClass;
    static Class beanSerializerFactoryClass;
    static Class beanDeserializerFactoryClass;
} // end class CFCHandler
