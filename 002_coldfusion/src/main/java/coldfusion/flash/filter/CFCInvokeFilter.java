/*
 * Runs a remote component method call as the innermost link of a filter chain and stores the
 * translated result back into the call's map. getComponentFilterChain wraps a CFCInvokeFilter in
 * application, monitoring, debug, license, path, client-scope, globals and datasource filters, and
 * initializeCFCFusionContext prepares the FusionContext that chain runs on. invoke resolves the
 * component once and caches it on the shared CFCInvokeContext. It then calls the method either
 * directly or through the application's OnCfcRequest handler. Arguments and the return value are
 * translated with the context's serializers unless the call came through the CF-specific endpoint.
 */
package coldfusion.flash.filter;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.eventgateway.EventContext;
import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.flash.messaging.io.amf.TranslationUtil;
import coldfusion.flash.messaging.io.amf.Translator.CFASDeserializer;
import coldfusion.license.LicenseManager;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.ServiceFactory;
import coldfusion.xml.rpc.CFCServlet;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This filter resolves the requested component and invokes the requested method on it,
 * storing the (translated) return value in the method call map.
 */

public class CFCInvokeFilter extends FusionFilter {
    private static Logger logger = CFLogs.SERVER_LOG;
    /**
     * Shared per-call settings; invoke writes the resolved template back into it, so later calls
     * with the same context skip resolution and only reinitialise the symbol table.
     */
    private CFCInvokeContext cfcContext;

    public CFCInvokeFilter(CFCInvokeContext cfcContext) {

        // No next filter: this is the innermost link, so invoke never delegates further.
        super(null);
        this.cfcContext = cfcContext;
    }

    public void invoke(FusionContext fusionContext) throws Throwable {
        // With no application event proxy, OnCfcRequest is never used and the method is called
        // directly.
        this.invoke(fusionContext, null);
    }

    public void invoke(FusionContext fusionContext, AppEventInvoker appProxy) throws Throwable {

        // Makes the passed context current so the FusionContext.getCurrent() call used for the
        // application name below returns it.
        FusionContext.setCurrent(fusionContext);
        // Holds the mappings flag restored in the finally block; setUseMappings(true) overwrites
        // it below, so a failure before that point restores whatever setIsRemoting returned.
        boolean useMap = true;

        // Reuses the thread's remoting context or creates and registers one, so the endpoint
        // checks below always have an object to ask.
        RemotingContext rContext = RemotingContext.getCurrent();
        if (rContext == null) {
            rContext = new RemotingContext();
            RemotingContext.setCurrent(rContext);
        }
        rContext.setApplicationName(FusionContext.getCurrent().getApplicationName());
        //credentials passed in as cfcContext.username, cfcContext.password are set on the fusion context

        try {
            // Credentials are applied only when a user name is given; the password is passed as
            // is.
            if (cfcContext.username != null)
                fusionContext.setSecureCredentials(cfcContext.username, cfcContext.password);
            useMap = fusionContext.setIsRemoting(cfcContext.remoteAccess);
            fusionContext.setUseMappings(cfcContext.useMappings);

            // Resolution happens once per CFCInvokeContext; an already cached template only gets a
            // fresh symbol table for this request.
            if (cfcContext.template == null) {
                try {
                    // Here cfc is already a physical file path, so it is resolved directly, with
                    // no mappings or bean check.
                    if (cfcContext.doNotResolvePath) {
                        File cfc = new File(cfcContext.cfc);
                        cfcContext.template = TemplateProxyFactory.resolveFile(fusionContext.pageContext, cfc);
                    } else {
                        Invokable instance = null;
                        // With mappings on, the dotted alias is looked up through component
                        // mappings; otherwise the dotted name is turned into a file path and
                        // mapped to disk.
                        if (fusionContext.getUseMappings())
                            instance = ComponentProxyFactory.getProxy(cfcContext.cfcAlias, fusionContext.pageContext, null, null);
                        else {
                            // Example: cfc "api.users.Service" becomes "/api/users/Service.cfc"
                            // where the separator is '/', and getRealPath then gives its location
                            // on disk.
                            String calledPage = convertComponentAddress(cfcContext.cfc);
                            calledPage = fusionContext.getServlet().getServletConfig().getServletContext().getRealPath(calledPage);
                            File cfcFile = new File(calledPage);
                            //Determine if this is a cfcbean first. if it is, create a CFCBeanProxy
                            //so that we can then detect this as an invalid invocation
                            Class aClass = TemplateClassLoader.findClass(fusionContext.pageContext.getServletContext(), calledPage);
                            // A compiled CFCBean class is wrapped in a CFCBeanProxy only so the
                            // check below can reject it.
                            if (aClass != null && CFCBean.class.isAssignableFrom(aClass))
                                instance = new CFCBeanProxy(aClass, calledPage);
                            else
                                instance = TemplateProxyFactory.resolveName(null, fusionContext.pageContext, cfcFile, cfcContext.cfc, true, null);

                        }
                        // Beans cannot be invoked this way; the exception carries the alias, not
                        // the file path.
                        if (instance instanceof CFCBeanProxy) {
                            throw new InvalidInvokeException(cfcContext.cfcAlias);
                        }

                        cfcContext.template = (TemplateProxy) instance;
                    }
                } catch (Exception e1) {
                    // Exceptions pass through unchanged; only other throwables, such as errors,
                    // are logged and reported as a missing template.
                    throw e1;
                } catch (Throwable ex) {
                    logger.error("Error invoking CFC [" + cfcContext.cfc + "]", ex);
                    throw new CfJspPage.NoSuchTemplateException(cfcContext.cfcAlias);
                }
                // Sets up the component's scopes for this request and replaces its page with the
                // one returned.
                cfcContext.template.page = cfcContext.template.setupScopesForInvoke(cfcContext.template.page.pageContext, fusionContext);

            } else
                fusionContext.SymTab_initForRequest(true);

            // Mappings are forced on for the method call itself; the earlier value comes back in
            // the finally block.
            useMap = fusionContext.setUseMappings(true);

            // The map carries "method" and either "mapArgs" or "args", and receives "returnValue"
            // at the end.
            Map methodCall = cfcContext.getMethod();
            String method = (String) methodCall.get("method");

            // When the application defines OnCfcRequest, it handles the call, and the function
            // name is not set for request monitoring.
            if (appProxy != null && appProxy.isMethodPresent("OnCfcRequest")) {
                invokeOnCFCRequest(methodCall, rContext, appProxy, method, fusionContext);
            } else {
                //set the function name as part of the request monitoring
                RequestMonitorEventProcessor.setRequestFunctionName(method);
                invokeMethod(methodCall, rContext, method, fusionContext);
            }

            // If the component has no member by that name, the call was served by onMissingMethod,
            // so that method's metadata supplies the return type.
            if (cfcContext.template.get(method) == null) {
                method = "onMissingMethod";
            }

            //to get the return type of the method
            Object methodMetaData = cfcContext.template.getMethodMetaData(method);

            // Calls through the CF-specific endpoint are translated by TranslationUtil to the
            // declared returnType; with no metadata or returnType the raw value is stored.
            if (rContext.isCallthroughCFSpecificEndPoint()) {
                Object value;
                String type = (methodMetaData != null) ? ((String) ((AttributeCollection) methodMetaData).get("returnType")) : null;
                if (type != null) {
                    value = TranslationUtil.translate(fusionContext.returnValue, type);
                } else {
                    value = fusionContext.returnValue;
                }
                methodCall.put("returnValue", value);

            } else {
                // Other calls store the raw value when no outSerializer is set; otherwise it is
                // translated, using the returnType when one is declared.
                if (cfcContext.outSerializer == null)
                    methodCall.put("returnValue", fusionContext.returnValue);
                else {
                    Object value;
                    String type = (methodMetaData != null) ? ((String) ((AttributeCollection) methodMetaData).get("returnType")) : null;
                    if (type != null)
                        value = cfcContext.outSerializer.translate(fusionContext.returnValue, type);
                    else
                        value = cfcContext.outSerializer.translate(fusionContext.returnValue);
                    methodCall.put("returnValue", value);
                }
            }
        } finally {
            // Runs even when resolution or the call throws, so the forced mappings flag does not
            // stay on the context for outer filters.
            fusionContext.setUseMappings(useMap);
        }
    }

    /**
     * Passes OnCfcRequest a three-element array of the component's fully qualified name, the
     * method name and the arguments; named mapArgs win over positional args, and arguments go
     * through inSerializer except on the CF-specific endpoint.
     */
    private void invokeOnCFCRequest(Map methodCall, RemotingContext rContext, AppEventInvoker appProxy, String method, FusionContext fusionContext) throws Throwable {
        if (methodCall.get("mapArgs") != null) {    // named parameters
            if (rContext.isCallthroughCFSpecificEndPoint()) {
                fusionContext.returnValue =
                        appProxy.OnCfcRequest(new Object[]{cfcContext.template.getCfcFullyQualifiedName(),
                                method, (Map) methodCall.get("mapArgs")}, fusionContext);
            } else {
                fusionContext.returnValue =
                        appProxy.OnCfcRequest(new Object[]{cfcContext.template.getCfcFullyQualifiedName(),
                                method, translateArgs((Map) methodCall.get("mapArgs"), cfcContext.inSerializer)}, fusionContext);
            }
        } else {
            if (rContext.isCallthroughCFSpecificEndPoint()) {
                fusionContext.returnValue =
                        appProxy.OnCfcRequest(new Object[]{cfcContext.template.getCfcFullyQualifiedName(),
                                method, (Object[]) methodCall.get("args")}, fusionContext);
            } else {
                fusionContext.returnValue =
                        appProxy.OnCfcRequest(new Object[]{cfcContext.template.getCfcFullyQualifiedName(),
                                method, translateArgs((Object[]) methodCall.get("args"), cfcContext.inSerializer)}, fusionContext);
            }
        }
    }

    /**
     * Same argument choice and translation as invokeOnCFCRequest, but calls the cached template
     * with its page directly; named arguments fill the map slot and positional ones the array
     * slot, the other staying null.
     */
    private void invokeMethod(Map methodCall, RemotingContext rContext, String method, FusionContext fusionContext) throws Throwable {
        if (methodCall.get("mapArgs") != null) {    // named parameters
            if (rContext.isCallthroughCFSpecificEndPoint()) {
                fusionContext.returnValue =
                        cfcContext.template.invoke(method, null, (Map) methodCall.get("mapArgs"), cfcContext.template.page, fusionContext);
            } else {
                fusionContext.returnValue =
                        cfcContext.template.invoke(method, null,
                                translateArgs((Map) methodCall.get("mapArgs"), cfcContext.inSerializer), cfcContext.template.page, fusionContext);
            }
        } else {
            if (rContext.isCallthroughCFSpecificEndPoint()) {
                fusionContext.returnValue =
                        cfcContext.template.invoke(method, (Object[]) methodCall.get("args"), null, cfcContext.template.page, fusionContext);
            } else {
                fusionContext.returnValue =
                        cfcContext.template.invoke(method,
                                translateArgs((Object[]) methodCall.get("args"), cfcContext.inSerializer), null, cfcContext.template.page, fusionContext);
            }
        }
    }

    /**
     * Reuses the thread's current FusionContext when present, keeping its request, response and
     * servlet and filling only missing ones with dummies or the CFC servlet; the caller's request
     * and response are used only for a new context. It then copies the call's remoting, mapping,
     * page path and credential settings and makes the context current.
     */
    public static FusionContext initializeCFCFusionContext(CFCInvokeContext cfcContext, HttpServletRequest servRequest, HttpServletResponse servResponse) {
        Servlet cfcServlet = CFCServlet.getCFCServlet();
        FusionContext fusionContext = FusionContext.getCurrent();
        //If a fusion context exists, set its servlet objects back to the fusion context
        //instead of setting dummy ones
        if (fusionContext == null) {
            if (servRequest == null)
                servRequest = new DummyHttpServletRequest(cfcContext.cfc);
            if (servResponse == null)
                servResponse = new DummyHttpServletResponse();

            fusionContext = new FusionContext();
            fusionContext.setServletObjects(cfcServlet, servRequest, servResponse);
        } else {
            if (fusionContext.request == null)
                servRequest = new DummyHttpServletRequest(cfcContext.cfc);
            else
                servRequest = fusionContext.request;
            if (fusionContext.response == null)
                servResponse = new DummyHttpServletResponse();
            else
                servResponse = fusionContext.response;
            if (fusionContext.servlet != null)
                cfcServlet = fusionContext.servlet;
            fusionContext.setServletObjects(cfcServlet, servRequest, servResponse);
        }

        fusionContext.setIsRemoting(cfcContext.remoteAccess);
        fusionContext.setUseMappings(cfcContext.useMappings);
        fusionContext.setPagePath(cfcContext.cfc);
        fusionContext.setSecureCredentials(cfcContext.username, cfcContext.password);

        // A client id yields an event context tagged "cfcinvoke" whose session and originator ids
        // are both that id.
        if (cfcContext.clientId != null) {
            EventContext ectx = new EventContext();
            ectx.sessionId = cfcContext.clientId;
            ectx.originatorID = cfcContext.clientId;
            ectx.gwType = "cfcinvoke";
            ectx.gwID = "";
            fusionContext.setEventContext(ectx);
        }
        FusionContext.setCurrent(fusionContext);
        return fusionContext;
    }

    /**
     * Filters are wrapped inside out, so at run time DatasourceFilter runs first, then
     * GlobalsFilter, ClientScopePersistenceFilter, the optional path, license, debug and
     * monitoring filters, ApplicationFilter, and CFCInvokeFilter last.
     */
    public static FusionFilter getComponentFilterChain(CFCInvokeContext cfcContext, boolean needsFormScope) {
        FusionFilter filter = new CFCInvokeFilter(cfcContext);

        filter = new ApplicationFilter(filter, 0);

        // The monitoring label depends on whether a RemotingContext is current when the chain is
        // built, not when it runs.
        if (cfcContext.enableMonitoring)
            if (RemotingContext.getCurrent() != null)
                filter = new MonitoringFilter(filter, "FLASH REMOTING REQUEST");
            else
                filter = new MonitoringFilter(filter, "CFC REQUEST");
        if (cfcContext.enableDebug && ServiceFactory.getDebuggingService().isEnabled()) {
            filter = new CFCInvokeDebugFilter(filter, cfcContext);
        }

        if (LicenseManager.isSingleIP())
            filter = new LicenseFilter(filter);

        // Skipped when cfc is already a physical path, matching the direct resolveFile branch in
        // invoke.
        if (!cfcContext.doNotResolvePath)
            filter = new CFCInvokePathFilter(filter);            // resolve the path and set it in the context
        filter = new ClientScopePersistenceFilter(filter);    // store the client scope on exit
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * Returns the same array when there is no deserializer; otherwise a new array of equal length
     * with each element translated, leaving the input untouched.
     */
    private Object[] translateArgs(Object[] params, CFASDeserializer deserializer) {
        if (deserializer == null)
            return params;
        Object[] list = new Object[params.length];
        for (int i = 0; i < params.length; i++)
            list[i] = deserializer.translate(params[i]);
        return list;
    }

    /**
     * With a deserializer, builds a new Struct holding every key of params with its translated
     * value.
     */
    private Map translateArgs(Map params, CFASDeserializer deserializer) {
        if (deserializer == null)
            return params;
        Struct list = new Struct();
        Iterator itr = params.keySet().iterator();
        while (itr.hasNext()) {
            Object key = itr.next();

            list.put(key, deserializer.translate(params.get(key)));
        }
        return list;
    }

    /**
     * @param str the string to convert
     * @return the component path
     */
    public static String convertComponentAddress(String str) {
        char sep = File.separatorChar;
        // Every dot becomes a separator, so "Service" alone gives "/Service.cfc" where the
        // separator is '/'.
        return (sep + str.replace('.', sep) + ".cfc");
    }

    /**
     * Raised when a dotted name resolves to a CFCBean class; cfcname holds the alias from the
     * invoke context.
     */
    public static class InvalidInvokeException extends ApplicationException {
        public String cfcname;

        public InvalidInvokeException(String cfcname) {
            this.cfcname = cfcname;
        }
    }

}
