package coldfusion.xml.rpc;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoPageContext;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.ServiceDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * This handler just sets up some stuff that's CFC specific.  It calls the CFCProvider to
 * handle the actual RPC call.
 */
public class CFCHandler extends BasicHandler
{
    /**
     * Does nothing unless the "realpath" property is set and ends in ".cfc"; other targets pass
     * through untouched.
     */
    public void invoke(MessageContext msgContext) throws AxisFault
    {
        String realpath = msgContext.getStrProp("realpath");
        if(realpath == null)
            return;
        
        if (realpath.endsWith(".cfc"))
        {            
            HttpServletRequest request = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
            // Assumes the request carries a servlet request and page context; a missing servlet
            // request fails here with a NullPointerException.
            NeoPageContext pageContext = (NeoPageContext)request.getAttribute("coldfusion.runtime.NeoPageContext");
            
            // Path to CFC
            String path = Utils.getServletPath(request);
            
            CFComponentSkeleton skel;
            
            try
            {
                // Any failure while building the skeleton is wrapped as a CFCInvocationException
                // inside an AxisFault, so callers only ever see AxisFault.
                skel = SkeletonClassLoader.newInstance(path, pageContext, msgContext);
            }
            catch (Throwable t)
            {
                CFCInvocationException ex = CFComponentSkeleton.__createCFCInvocationException(t);
                throw new AxisFault(RB.getString(this, "CFCHandler.skeletonError"), ex);
            }
            
            // Later class lookups for this message go through the skeleton's loader, which is the
            // one that can see the generated skeleton class.
            msgContext.setClassLoader(skel.getClass().getClassLoader());
            
            Handler cfc = new CFCProvider();
            SOAPService service = new SOAPService(cfc);
            
            // check the component's "style" metadata
            Object o;
            boolean document = false;
            AttributeCollection metadata = (AttributeCollection)(skel.proxy.getMetadata());
            // Only a String "style" of "document" (any case) selects wrapped/literal; any other
            // value or type gives rpc/encoded.
            if ((o = metadata.get("style")) instanceof String)
            {
                String style = (String)o;
                if (style.equalsIgnoreCase("document"))
                    document = true;
            }
            
            // document style means wrapped/literal, otherwise rpc/encoded
            if (document)
            {
                service.setUse(Use.LITERAL);
                service.setStyle(Style.WRAPPED);
                // Literal use has no SOAP encoding, so the encoding style is empty; the type
                // mapping below is looked up by this value.
                msgContext.setEncodingStyle("");
            }
            else
            {
                service.setUse(Use.ENCODED);
                service.setStyle(Style.RPC);
                msgContext.setEncodingStyle(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);
            }
            
            ServiceDesc serviceDescription = service.getServiceDescription();

            // register the query bean type for the chosen encoding
            TypeMappingRegistry typeMappingRegistry = msgContext.getTypeMappingRegistry();
            // The query bean is registered in the mapping for the encoding style just chosen, so
            // this must come after the style decision.
            TypeMapping tm = typeMappingRegistry.getOrMakeTypeMapping(msgContext.getEncodingStyle());
            
            Class clazz;
            QName qn;
            if(document)
            {
                clazz = DocumentQueryBean.class;
                qn = new QName("http://rpc.xml.coldfusion", "DocumentQueryBean");
            }
            else
            {
                clazz = QueryBean.class;
                qn = new QName("http://rpc.xml.coldfusion", "QueryBean");
            }
            tm.register(clazz, qn,
                    BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn),
                    BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
            
            serviceDescription.setTypeMappingRegistry(typeMappingRegistry);
            serviceDescription.setTypeMapping(tm);
            
            // Do we have a WSDL file?
            if ((o = metadata.get("wsdlfile")) instanceof String)
            {
                String filename = (String)o;
                File wsdl = new File(filename);
                // A wsdlfile that does not exist as given is taken as relative to the directory of
                // the CFC's real path.
                if (!wsdl.exists())
                {
                    String dir = new File(realpath).getParent();
                    filename = dir + File.separator + filename;
                }
                serviceDescription.setWSDLFile(filename);
            }
                

            // className is where the service gets instantiated... we'll stuff our 
            // skeleton object into the method calling path so the service object can be reused
            service.setOption("className", skel.getClass().getName());
            
            // Save the proxy object in the service...we need it for WSDL generation
            service.setOption("cfcProxy", skel);
            
            // "*" means accept all methods
            service.setOption("methodName", "*");
            
            // if we have complex objects, then we need to call this from the Emitter
            if (skel.__needQuery())
            {
                Class[] extra;
                if(document)
                    extra = new Class[]{DocumentQueryBean.class, Map.class};
                else
                    extra = new Class[]{QueryBean.class, Map.class};

                service.setOption("cfcExtraClasses", extra);
            }
            
            // service metadata will be used to create the WSDL
            msgContext.setService(service);
            
            // The provider is initialised only after the service options it reads have been set.
            cfc.init();
        }
    }
    
    /** 
     * Sets up the service the same way as for an invocation.
     */
    public void generateWSDL(MessageContext msgContext) throws AxisFault 
    {
        // Generating WSDL needs the same service setup, so it reuses invoke; for non-CFC paths no
        // service is set.
        invoke(msgContext);
    }
}
