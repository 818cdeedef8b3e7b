// Stand-in for flashgateway.action.ActionContext of the maker's Flash Remoting gateway, served by no registry.
// One Flash Remoting call: the gateway servlet, its HTTP request and response, the request and response
// messages and the client's debug settings.
package flashgateway.action;

import flashgateway.action.message.ActionMessage;
import flashgateway.debug.DebugContext;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionContext {

    private final Servlet servlet;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ActionMessage requestMessage;
    private final ActionMessage responseMessage = new ActionMessage();
    private final DebugContext debugContext;

    public ActionContext(Servlet servlet, HttpServletRequest request, HttpServletResponse response,
            ActionMessage requestMessage, DebugContext debugContext) {
        this.servlet = servlet;
        this.request = request;
        this.response = response;
        this.requestMessage = requestMessage;
        this.debugContext = debugContext;
    }

    public Servlet getServlet() {
        return servlet;
    }

    public HttpServletRequest getHttpRequest() {
        return request;
    }

    public HttpServletResponse getHttpResponse() {
        return response;
    }

    public ActionMessage getRequestMessage() {
        return requestMessage;
    }

    public ActionMessage getResponseMessage() {
        return responseMessage;
    }

    public DebugContext getDebugContext() {
        return debugContext;
    }
}
