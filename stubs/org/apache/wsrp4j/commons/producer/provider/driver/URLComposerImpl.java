// Stand-in for org.apache.wsrp4j.commons.producer.provider.driver.URLComposerImpl of Apache WSRP4J,
// served by no registry. It writes the URLs of a portlet's markup in the consumer-rewriting form of
// WSRP 1.0 (the producer does no template processing): "wsrp_rewrite?" then the wsrp-* parameters,
// URL-encoded and joined by "&amp;", then "/wsrp_rewrite"; the consumer replaces each such token by
// a URL of its own. Parameters without a value are left out.
package org.apache.wsrp4j.commons.producer.provider.driver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import oasis.names.tc.wsrp.v1.types.PortletContext;
import oasis.names.tc.wsrp.v1.types.RuntimeContext;
import oasis.names.tc.wsrp.v1.types.UserContext;

import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;
import org.apache.wsrp4j.commons.producer.provider.interfaces.URLComposer;

public class URLComposerImpl implements URLComposer {

    private static URLComposerImpl instance;

    private URLComposerImpl() {
    }

    public static synchronized URLComposer getInstance(Provider provider) {
        if (instance == null) {
            instance = new URLComposerImpl();
        }
        return instance;
    }

    public String createBlockingActionURL(String portletMode, String navigationalState, String interactionState,
            String windowState, boolean secURL, RuntimeContext runtimeContext, PortletContext portletContext,
            UserContext userContext) {
        StringBuffer sb = begin("blockingAction");
        append(sb, "wsrp-navigationalState", navigationalState);
        append(sb, "wsrp-interactionState", interactionState);
        append(sb, "wsrp-mode", portletMode);
        append(sb, "wsrp-windowState", windowState);
        append(sb, "wsrp-secureURL", String.valueOf(secURL));
        return end(sb);
    }

    public String createRenderURL(String portletMode, String navigationalState, String windowState, boolean secURL,
            RuntimeContext runtimeContext, PortletContext portletContext, UserContext userContext) {
        StringBuffer sb = begin("render");
        append(sb, "wsrp-navigationalState", navigationalState);
        append(sb, "wsrp-mode", portletMode);
        append(sb, "wsrp-windowState", windowState);
        append(sb, "wsrp-secureURL", String.valueOf(secURL));
        return end(sb);
    }

    public String createResourceURL(String url, boolean rewriteResource, boolean secURL, RuntimeContext runtimeContext,
            PortletContext portletContext, UserContext userContext) {
        StringBuffer sb = begin("resource");
        append(sb, "wsrp-url", url);
        append(sb, "wsrp-requiresRewrite", String.valueOf(rewriteResource));
        append(sb, "wsrp-secureURL", String.valueOf(secURL));
        return end(sb);
    }

    private static StringBuffer begin(String urlType) {
        StringBuffer sb = new StringBuffer(128);
        sb.append("wsrp_rewrite?wsrp-urlType=").append(urlType);
        return sb;
    }

    private static void append(StringBuffer sb, String name, String value) {
        if (value == null) {
            return;
        }
        try {
            sb.append("&amp;").append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String end(StringBuffer sb) {
        return sb.append("/wsrp_rewrite").toString();
    }
}
