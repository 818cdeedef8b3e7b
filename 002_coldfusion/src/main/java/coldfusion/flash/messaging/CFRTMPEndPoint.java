/*
 * Extends the Flex RTMP endpoint for ColdFusion. Configuration is parsed into a RemotingContext
 * the same way as the AMF endpoint. Here the context is also marked as a ColdFusion endpoint call
 * once, at initialization. That single context is shared by the HTTP service path and by every
 * CFRTMPProtocolHandler created for socket connections. Each entry point wraps the base handling
 * in FusionContext setup and teardown.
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
import flex.messaging.endpoints.RTMPEndpoint;
import flex.messaging.io.PropertyProxyRegistry;
import flex.messaging.io.amf.ASObject;
import flex.messaging.socketserver.Connection;
import flex.messaging.socketserver.ProtocolHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CFRTMPEndPoint extends RTMPEndpoint
{

  /**
   * Built in initialize. It is passed by reference to each protocol handler, so changes made to it
   * reach all connections.
   */
  private RemotingContext rContext;
  
  public CFRTMPEndPoint(boolean enableManagement)
  {
    super(enableManagement);
  }

  public CFRTMPEndPoint()
  {
    this(false);
  }

  @Override
public void initialize(String id, ConfigMap properties)
  {
    // Registers ColdFusion property proxies globally, so ASObject, template proxy, struct and CFC
    // bean proxy values are handled by ColdFusionPropertyProxy.
    PropertyProxyRegistry.getRegistry().register(ASObject.class, new ColdFusionPropertyProxy());
    PropertyProxyRegistry.getRegistry().register(TemplateProxy.class, new ColdFusionPropertyProxy());
    PropertyProxyRegistry.getRegistry().register(Struct.class, new ColdFusionPropertyProxy());
    PropertyProxyRegistry.getRegistry().register(CFCBeanProxy.class, new ColdFusionPropertyProxy());

    this.rContext = new RemotingContext();
    this.rContext.setCallthroughCFSpecificEndPoint(true);
    ConfigMap cfProperties = properties.getPropertyAsMap("coldfusion", null);
    if (cfProperties != null)
    {
      ConfigMap accessProperties = cfProperties.getPropertyAsMap("access", null);
      if (accessProperties != null)
      {
        Object useMappings = accessProperties.getProperty("use-mappings");
        if (useMappings != null)
        {
          // Boolean.valueOf gives true only for "true" in any case. Any other text, such as "on",
          // gives false.
          this.rContext.setUseMappings(Boolean.valueOf(useMappings.toString()));
        }
        String accessLevel = accessProperties.getPropertyAsString("method-access-level", null);
        // Only the value "public" changes anything, and it turns remote-only method access off.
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
    // The base class is initialized only after the proxies and the context are in place.
    super.initialize(id, properties);
  }

  /**
   * Each connection gets a ColdFusion handler that carries this endpoint's shared RemotingContext.
   */
  public ProtocolHandler getProtocolHandler(Connection connection)
  {
    return new CFRTMPProtocolHandler(connection, this, this.rContext);
  }

  @Override
public void service(HttpServletRequest req, HttpServletResponse res)
  {
    RemotingContext.setCurrent(this.rContext);
    FusionContext oldFusionContext = FusionContext.getCurrent();
    FusionContext fusionContext = null;
    try {
      // Runs before the try that holds the cleanup, so a failure here skips that cleanup.
      // Non-NeoException failures are wrapped in RuntimeWrapper.
      fusionContext = ColdFusionPropertyProxy.setUpFusionContext("",this.rContext.isUseMappings(), this.rContext.isRemoteAccess());
    }
    catch (NeoException nex) {
      throw nex;
    } catch (Throwable ex) {
      throw new RuntimeWrapper(ex);
    }
    try {
      super.service(req, res);
    } finally {
      // Teardown order: close the ORM session, finalize this request's symbol table and page
      // context, restore the earlier FusionContext, then remove the RemotingContext.
      ORMUtils.closeSession();
      ColdFusionPropertyProxy.finalizeSymbolTableAndPageContextForRequest(fusionContext);
      FusionContext.setCurrent(oldFusionContext);
      RemotingContext.removeCurrent();
    }
  }

protected String getDeserializerClassName()
  {
      return "coldfusion.flash.messaging.io.amf.CFAMFMessageDeserializer";
  }

protected String getSerializerClassName()
  {
      return "coldfusion.flash.messaging.io.amf.CFAMFMessageSerializer";
  }

/**
 * Names the same serializer as getSerializerClassName.
 */
protected String getSerializerJava15ClassName()
  {
      return "coldfusion.flash.messaging.io.amf.CFAMFMessageSerializer";
  }

}
