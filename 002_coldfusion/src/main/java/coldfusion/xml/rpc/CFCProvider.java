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
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.axis.wsdl.fromJava.Emitter;
import org.apache.axis.wsdl.fromJava.Namespaces;
import org.w3c.dom.Document;

/**
 * This one overrides some of the RPCProvider methods to allow for CFC-specific stuff.
 */
public class CFCProvider extends RPCProvider
{
    /**
     * makeNewServiceObject
     *
     * Super calls Class.forName() and creates a new instance of the class...
     * but since we have our skeleton now, we just return that.
     **/
    protected Object makeNewServiceObject(MessageContext msgContext, String clsName) throws Exception
    {
        // Returns the skeleton stored by CFCHandler under "cfcProxy" instead of instantiating a
        // class by name, so the handler's instance is the one invoked.
        return msgContext.getService().getOption("cfcProxy");
    }

    /**
     * Class.forName()...but we have our skeleton instance...so just return
     * that.
     */
    protected Class getServiceClass(String clsName, SOAPService service, MessageContext msgContext) throws AxisFault
    {
        // The service class is the skeleton's runtime class, matching the object returned by
        // makeNewServiceObject.
        return msgContext.getService().getOption("cfcProxy").getClass();
    }

    public void invoke(MessageContext msgContext) throws AxisFault
    {
        try
        {
            super.invoke(msgContext);
        }
        catch (Throwable t)
        {
            CFCInvocationException ex;
            
            // AxisFault passes through unchanged; CFCInvocationException is kept as is; anything
            // else is converted before being wrapped in an AxisFault.
            if (t instanceof CFCInvocationException)
            {
                ex = (CFCInvocationException)t;
            }
            else if (t instanceof AxisFault)
            {
                throw ((AxisFault)t);
            }
            else
            {
                ex = CFComponentSkeleton.__createCFCInvocationException(t);
            }            
            
            throw new AxisFault(RB.getString(this, "CFCProvider.invokeError"), ex);
        }
        finally
        {
            // release the skeleton
            CFComponentSkeleton skel = (CFComponentSkeleton)msgContext.getService().getOption("cfcProxy");
            // The skeleton is released after every invocation, whether it succeeded or failed.
            if (skel != null)
                skel.__release();
        }
    }
    
    public void generateWSDL(MessageContext msgContext) throws AxisFault
    {
        HttpServletRequest request = (HttpServletRequest)msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        
        try
        {
            SOAPService service = msgContext.getService();
            Emitter emitter = new Emitter();
            CFComponentSkeleton skel = (CFComponentSkeleton)service.getOption("cfcProxy");
            
            // set the emitters cls.  The super gets confused and thinks that it's just
            // some random class that has to be introspected
            emitter.setCls(skel.getClass());
            
            TypeMappingRegistry typeMappingRegistry = msgContext.getTypeMappingRegistry();
            // The type mapping is chosen by the service's use encoding, matching the mapping
            // CFCHandler registered the query bean in.
            TypeMapping tm = (TypeMapping)typeMappingRegistry.getTypeMapping(service.getUse().getEncoding());
            emitter.setTypeMapping(tm);
            
            emitter.setDefaultTypeMapping((TypeMapping)typeMappingRegistry.getDefaultTypeMapping());
            
            AttributeCollection metadata = (AttributeCollection)skel.proxy.getMetadata();
            
            if (metadata.get("namespace") != null)
                emitter.setIntfNamespace((String)metadata.get("namespace"));
            else
            {
                // derive the namespace from the skeleton class name stored in the SOAPService
                String classname = (String)service.getOption("className");
                // Without a "namespace" attribute the namespace comes from the skeleton class name
                // stored as the "className" option.
                emitter.setIntfNamespace(Namespaces.makeNamespace(classname));
            }            
                                
            // also specify the stop classes so that we don't get all the
            // bogus CFC-related stuff on our WSDL files
            emitter.setStopClasses("coldfusion.xml.rpc.CFComponentSkeleton");
            // Inherited methods are included, but the stop class keeps anything declared at or
            // above CFComponentSkeleton out of the WSDL.
            emitter.setUseInheritedMethods(true);
            
            // seems baroque, but we need the real URL to show, if applicable
            if (metadata.get("serviceaddress") != null)
                emitter.setLocationUrl((String)metadata.get("serviceaddress"));
            else
                emitter.setLocationUrl(HttpUtils.getRequestURL(request).toString());
                
            // May be null when the component needs no query types, since CFCHandler sets this
            // option only in that case.
            Class[] complex = (Class[])service.getOption("cfcExtraClasses");
            emitter.setExtraClasses(complex);
            
            if(metadata.get("hint") != null)
                emitter.setDescription((String)metadata.get("hint"));
            if(metadata.get("displayname") != null)
                emitter.setServiceElementName((String)metadata.get("displayname"));
            if(metadata.get("serviceportname") != null)
                emitter.setServicePortName((String)metadata.get("serviceportname"));
            if(metadata.get("porttypename") != null)
                emitter.setPortTypeName((String)metadata.get("porttypename"));
            if(metadata.get("bindingname") != null)
                emitter.setBindingName((String)metadata.get("bindingname"));
            
            //Set the style and use
            emitter.setStyle(service.getStyle());
            emitter.setUse(service.getUse());
            
            // record which version of CF created the WSDL
            emitter.setVersionMessage("WSDL created by ColdFusion version " + Version.getVersionString());
            
            Document doc = emitter.emit(Emitter.MODE_ALL);
            msgContext.setProperty("WSDL", doc);
        }
        catch (Exception e)
        {
            // Every failure, including a missing servlet request or skeleton, is reported as an
            // AxisFault.
            throw AxisFault.makeFault(e);
        }
    }
}
