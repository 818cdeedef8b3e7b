// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.URLComposer of Apache WSRP4J, served by
// no registry: writes the URLs a portlet's markup points back to the producer with. Only the
// members the program calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

import oasis.names.tc.wsrp.v1.types.PortletContext;
import oasis.names.tc.wsrp.v1.types.RuntimeContext;
import oasis.names.tc.wsrp.v1.types.UserContext;

public interface URLComposer {

    String createBlockingActionURL(String portletMode, String navigationalState, String interactionState,
            String windowState, boolean secURL, RuntimeContext runtimeContext, PortletContext portletContext,
            UserContext userContext);

    String createRenderURL(String portletMode, String navigationalState, String windowState, boolean secURL,
            RuntimeContext runtimeContext, PortletContext portletContext, UserContext userContext);

    String createResourceURL(String url, boolean rewriteResource, boolean secURL, RuntimeContext runtimeContext,
            PortletContext portletContext, UserContext userContext);
}
