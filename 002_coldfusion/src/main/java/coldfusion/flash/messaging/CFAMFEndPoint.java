/*
 * Extends the Flex AMF HTTP endpoint so that ColdFusion objects can pass through it. initialize
 * registers ColdFusion property proxies and copies the optional "coldfusion" config block into one
 * RemotingContext. Each service call then makes that context current and builds a FusionContext
 * from its mapping and access flags. It runs the base request handling and finally tears that
 * state down. The AMF serializer and deserializer are replaced by ColdFusion classes, named as
 * strings.
 */
package coldfusion.flash.messaging;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.filter.FusionContext;
import coldfusion.flash.messaging.io.ColdFusionPropertyProxy;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.orm.ORMUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.util.RuntimeWrapper;

import flex.messaging.config.ConfigMap;
import flex.messaging.endpoints.AMFEndpoint;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.amf.ASObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CFAMFEndPoint extends AMFEndpoint
{
	/**
	 * Configuration keys. initialize reads the same keys as string literals rather than through
	 * these constants.
	 */
	public static final String COLDFUSION = "coldfusion";
	public static final String ACCESS = "access";
	public static final String PROPERTY_CASE = "property-case";
	
	public static final String USE_MAPPINGS = "use-mappings";
	public static final String METHOD_ACCESS_LEVEL = "method-access-level";
	public static final String METHOD_ACCESS_LEVEL_REMOTE = "remote";
	public static final String METHOD_ACCESS_LEVEL_PUBLIC = "public";

	public static final boolean USE_MAPPINGS_DEFAULT = true;
	public static final boolean METHOD_ACCESS_DEFAULT = true;

	public static final String USE_GETSET = "use-accessors";
	public static final String USE_STRUCTS = "use-structs";
	public static final String FORCE_CFC_LOWERCASE = "force-cfc-lowercase";
	public static final String FORCE_QUERY_LOWERCASE = "force-query-lowercase";
	public static final String FORCE_STRUCT_LOWERCASE = "force-struct-lowercase";

	  /**
	   * Created once in initialize and shared by every request this endpoint serves, so service
	   * needs initialize to have run first.
	   */
	  private RemotingContext rContext;

	  public CFAMFEndPoint(boolean enableManagement)
	  {
	    super(enableManagement);
	  }

	  public CFAMFEndPoint()
	  {
	    this(false);
	  }

	  @Override
	public void initialize(String id, ConfigMap properties){
	    // ASObject, CFC template proxies, structs and CFC bean proxies are each given their own
	    // ColdFusionPropertyProxy in the shared registry.
	    PropertyProxyRegistry.getRegistry().register(ASObject.class, new ColdFusionPropertyProxy());
	    PropertyProxyRegistry.getRegistry().register(TemplateProxy.class, new ColdFusionPropertyProxy());
	    PropertyProxyRegistry.getRegistry().register(Struct.class, new ColdFusionPropertyProxy());
	    PropertyProxyRegistry.getRegistry().register(CFCBeanProxy.class, new ColdFusionPropertyProxy());	    
	    this.rContext = new RemotingContext();
	    // Every setting is optional. A missing map or key leaves the matching RemotingContext
	    // value as the constructor set it.
	    ConfigMap cfProperties = properties.getPropertyAsMap("coldfusion", null);
	    if (cfProperties != null) {
	      ConfigMap accessProperties = cfProperties.getPropertyAsMap("access", null);
	      if (accessProperties != null)
	      {
	        Object useMappings = accessProperties.getProperty("use-mappings");
	        if (useMappings != null)
	        {
	          // Boolean.valueOf yields true only for "true" in any letter case, so a value of
	          // "yes" or "1" sets mappings off.
	          this.rContext.setUseMappings(Boolean.valueOf(useMappings.toString()));
	        }
	        String accessLevel = accessProperties.getPropertyAsString("method-access-level", null);
	        // Only "public", in any case, clears remote access. "remote" or any other value leaves
	        // the flag as it was.
	        if ((accessLevel != null) && (accessLevel.equalsIgnoreCase("public")))
	          this.rContext.setRemoteAccess(false);
	      }
	      ConfigMap caseProp = cfProperties.getPropertyAsMap("property-case", null);
	      if (caseProp != null)
	      {
	        String p = caseProp.getProperty("force-cfc-lowercase");
	        if (p != null)
	          this.rContext.setLcaseCFC(Boolean.valueOf(p.toString()));
	        p = caseProp.getProperty("force-query-lowercase");
	        if (p != null)
	          this.rContext.setLcaseQUERY(Boolean.valueOf(p.toString()));
	        p = caseProp.getProperty("force-struct-lowercase");
	        if (p != null)
	          this.rContext.setLcaseSTRUCT(Boolean.valueOf(p.toString()));
	      }
	      String p = cfProperties.getProperty("use-accessors");
	      String p1 = cfProperties.getProperty("use-structs");
	      if (p != null)
	        this.rContext.setUseGetSetMethods(Boolean.valueOf(p.toString()));
	      if (p1 != null)
	        this.rContext.setUseStructs(Boolean.valueOf(p1.toString()));
	    }
	    super.initialize(id, properties);
	  }

	  @Override
	public void service(HttpServletRequest req, HttpServletResponse res)
	  {
	    // Set on every request here, while CFRTMPEndPoint sets it once in initialize.
	    this.rContext.setCallthroughCFSpecificEndPoint(true);
	    RemotingContext.setCurrent(this.rContext);
	    FusionContext oldFusionContext = FusionContext.getCurrent();
	    FusionContext fusionContext = null;
	    try
      {
        // If this setup throws, the finally block below does not run. A NeoException passes
        // through unchanged, and any other Throwable is wrapped in RuntimeWrapper.
        fusionContext = ColdFusionPropertyProxy.setUpFusionContext("",this.rContext.isUseMappings(), this.rContext.isRemoteAccess());
      }
      catch (NeoException nex)
      {
        throw nex;
      }
      catch (Throwable ex)
      {
        throw new RuntimeWrapper(ex);
      }
      try
      {
        super.service(req, res);
      }
      finally
      {
        // Runs even when the base service throws. It closes the ORM session and finalizes this
        // request's symbol table and page context. It then restores the FusionContext that was
        // current before, and removes the RemotingContext last.
        ORMUtils.closeSession();
        ColdFusionPropertyProxy. finalizeSymbolTableAndPageContextForRequest(fusionContext);
        FusionContext.setCurrent(oldFusionContext);
        RemotingContext.removeCurrent();
      }
	  }

	/**
	 * Returned as a fully qualified name rather than a class reference, so the compiler does not
	 * check it.
	 */
	protected String getDeserializerClassName()
	  {
	    return "coldfusion.flash.messaging.io.amf.CFAMFMessageDeserializer";
	  }

	protected String getSerializerClassName()
	  {
	    return "coldfusion.flash.messaging.io.amf.CFAMFMessageSerializer";
	  }

	protected String getSerializerJava15ClassName()
	  {
	    return "coldfusion.flash.messaging.io.amf.CFAMFMessageSerializer";
	  }

}
