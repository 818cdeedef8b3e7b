/*
 * Turns a Flex remoting message into a call on a ColdFusion component and wraps the component's
 * return value in an acknowledgement message. The initialize method reads destination settings
 * into fields: mapping use, method access level, lowercase-forcing options and accessor/struct
 * flags. The invoke method copies those settings into a thread-bound RemotingContext unless a
 * CF-specific endpoint already set it up. It then builds a CFCInvokeContext and runs it through
 * the component filter chain under a fresh FusionContext, restoring the caller's FusionContext
 * afterwards. Any failure is logged and turned into a MessageException, with detail added only
 * when robust exception information is on.
 */
package coldfusion.flash.messaging;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.flash.filter.CFCInvokeContext;
import coldfusion.flash.filter.CFCInvokeFilter;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.flash.messaging.io.amf.Translator.CFASDeserializer;
import coldfusion.flash.messaging.io.amf.Translator.CFASSerializer;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.CaseInsensitiveMap;

import flex.messaging.FlexContext;
import flex.messaging.FlexRemoteCredentials;
import flex.messaging.FlexSession;
import flex.messaging.MessageException;
import flex.messaging.config.ConfigMap;
import flex.messaging.io.amf.ASObject;
import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.Message;
import flex.messaging.messages.RemotingMessage;
import flex.messaging.services.Service;
import flex.messaging.services.ServiceAdapter;
import flex.messaging.services.remoting.RemotingDestination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ColdFusionAdapter extends ServiceAdapter {
    private String sourceCFC;
    private boolean useMappings = true;
    private boolean remoteAccess = true;
    private Map caseProperties = null;
    private static Class standServletRequestClass;

    static {
        try {
            standServletRequestClass = ColdFusionAdapter.class.getClassLoader().loadClass("flex.messaging.io.http.StandInHttpServletRequest");
        } catch (ClassNotFoundException e) {
        }
    }


    public ColdFusionAdapter() {
        super(false);
    }

    public void initialize(String id, ConfigMap properties) {
        super.initialize(id, properties);

        // With no properties the fields keep their defaults: mappings on, remoteAccess true and no
        // case properties.
        if (properties == null || properties.size() == 0) {
            return;
        }

        sourceCFC = ((RemotingDestination) getDestination()).getSource();

        RemotingContext rContext = RemotingContext.getCurrent();
        // On a CF-specific endpoint call, the access and case settings are not read here, because
        // invoke leaves that context's own settings in place.
        if (rContext != null && rContext.isCallthroughCFSpecificEndPoint()) return;

        ConfigMap accessProperties = properties.getPropertyAsMap("access", null);
        if (accessProperties != null) {
            useMappings = accessProperties.getPropertyAsBoolean("use-mappings", useMappings);
            String accessLevel = accessProperties.getPropertyAsString("method-access-level", null);
            // Only the value "public", in any letter case, changes the level; any other value
            // leaves remoteAccess true.
            if (accessLevel != null && accessLevel.equalsIgnoreCase("public")) remoteAccess = false;
        }

        ConfigMap caseProp = properties.getPropertyAsMap("property-case", null);
        if (caseProp != null) {
            // Created lazily, so the map stays null when no case, accessor or struct option is
            // configured.
            if (caseProperties == null) caseProperties = new HashMap();
            String value = caseProp.getProperty("force-cfc-lowercase");
            // Only options that are present are stored, as raw strings; absent ones are left out
            // of the map.
            if (value != null) caseProperties.put("force-cfc-lowercase", value);

            value = caseProp.getProperty("force-query-lowercase");
            if (value != null) caseProperties.put("force-query-lowercase", value);

            value = caseProp.getProperty("force-struct-lowercase");
            if (value != null) caseProperties.put("force-struct-lowercase", value);
        }

        String useAccessors = properties.getProperty("use-accessors");
        String useStructs = properties.getProperty("use-structs");
        if (useAccessors != null || useStructs != null) {
            // Shares the map with the case options, so all these settings reach the
            // RemotingContext together.
            if (caseProperties == null) caseProperties = new HashMap();
            if (useAccessors != null) caseProperties.put("use-accessors", useAccessors);
            if (useStructs != null) caseProperties.put("use-structs", useStructs);
        }
    }


    public Object invoke(Message message) {
        // Checked before any monitoring event or thread state is set up, so a refused call leaves
        // nothing to clean up.
        if (!ServiceFactory.getRuntimeService().isEnabledFlashRemoting()) {
            throw new RuntimeException("Permission denied");
        }
        AcknowledgeMessage msg = null;
        RequestMonitorEventProcessor.onRequestStart();
        RemotingContext rContext = RemotingContext.getCurrent();
        // A context created here is removed again in the finally block; one supplied by an
        // endpoint is left alone.
        if (rContext == null) {
            rContext = new RemotingContext();
            RemotingContext.setCurrent(rContext);
        }
        if (!rContext.isCallthroughCFSpecificEndPoint()) {
            rContext.setProperties(caseProperties);
            rContext.setRemoteAccess(remoteAccess);
            rContext.setUseMappings(useMappings);
        }

        // Saved so the finally block can restore it once the component has run under its own
        // FusionContext.
        FusionContext oldFusionContext = FusionContext.getCurrent();
        try {
            CFCInvokeContext cfcContext = new CFCInvokeContext();

            cfcContext.useMappings = rContext.isUseMappings();
            cfcContext.remoteAccess = rContext.isRemoteAccess();
            cfcContext.enableDebug = true;

            CFASSerializer serializer = null;
            CFASDeserializer deserializer = null;
            // Serializers exist only on the non-callthrough path; callthrough debug data is sent
            // untranslated.
            if (!rContext.isCallthroughCFSpecificEndPoint()) {
                serializer = new CFASSerializer();
                deserializer = new CFASDeserializer();
                cfcContext.inSerializer = deserializer;
                cfcContext.outSerializer = serializer;
            }

            cfcContext = setupCredentials(cfcContext);

            RemotingMessage remotingMessage = (RemotingMessage) message;
            List parameters = remotingMessage.getParameters();

            cfcContext.cfc = sourceCFC;

            // A "*" source lets the client choose the component. For example, message source
            // "app.Orders" invokes app.Orders, and a null source fails.
            if (cfcContext.cfc.equals("*")) {
                cfcContext.cfc = remotingMessage.getSource();
                if (cfcContext.cfc == null) throw new MessageException("Unable to find source to invoke");
            }

            cfcContext.cfcAlias = cfcContext.cfc;

            if (!rContext.isCallthroughCFSpecificEndPoint()) {
                // A lone untyped ASObject is taken as named arguments, so {id:5} passes id=5. A
                // typed object or several parameters are passed by position.
                if (parameters.size() == 1 && parameters.get(0) instanceof ASObject && ((ASObject) parameters.get(0)).getType() == null) {
                    cfcContext.setMethod(remotingMessage.getOperation(), (Map) parameters.get(0));
                } else {
                    cfcContext.setMethod(remotingMessage.getOperation(), parameters.toArray());
                }
            } else if (parameters.size() == 1 && !(parameters.get(0) instanceof Struct) && parameters.get(0) instanceof CaseInsensitiveMap) {
                    cfcContext.setMethod(remotingMessage.getOperation(), (Map) parameters.get(0));
            } else {
                cfcContext.setMethod(remotingMessage.getOperation(), parameters.toArray());
            }

            try {
                // Cleared so the component call does not run under the caller's context; the
                // finally block puts it back.
                if (oldFusionContext != null) FusionContext.setCurrent(null);
                HttpServletRequest request = FlexContext.getHttpRequest();
                if (standServletRequestClass != null && standServletRequestClass.isInstance(request)) {
                    request = null;
                }
                FusionContext fusionContext = CFCInvokeFilter.initializeCFCFusionContext(cfcContext, request,
                        FlexContext.getHttpResponse());
                FusionFilter filterChain = CFCInvokeFilter.getComponentFilterChain(cfcContext, true);
                filterChain.invoke(fusionContext);
                // The filter chain leaves the component's result under "returnValue" in the method
                // map.
                Map method = cfcContext.getMethod();
                msg = new AcknowledgeMessage();
                msg.setBody(method.get("returnValue"));

                if (rContext.isCallthroughCFSpecificEndPoint()) {
                    msg.setHeader("debug", cfcContext.debugData);
                } else {
                    // The serializer is non-null here, since this branch runs only off the
                    // callthrough path.
                    msg.setHeader("debug", serializer.translate(cfcContext.debugData));
                }
            } catch (Throwable ex) {
                // getFlexError always throws a MessageException. The outer catch then reports it
                // to the monitor and rethrows it, so the error is logged only once.
                throw this.getFlexError(ex);
            }
        } catch (MessageException mEx) {
            RequestMonitorEventProcessor.onError(mEx);
            throw mEx;
        } catch (Throwable t) {
            RequestMonitorEventProcessor.onError(t);
            throw this.getFlexError(t);
        } finally {
            // Restored first, so the application name from the remoting context is copied onto the
            // caller's context and not onto the component's.
            FusionContext.setCurrent(oldFusionContext);
            if (FusionContext.getCurrent() != null) {
                if (RemotingContext.getCurrent() != null)
                    FusionContext.getCurrent().setApplicationName(RemotingContext.getCurrent().getApplicationName());
            }
            RemotingContext remotingContext = RemotingContext.getCurrent();
            // Only a context that invoke owns is removed; a callthrough context belongs to the
            // endpoint.
            if (remotingContext != null && !remotingContext.isCallthroughCFSpecificEndPoint()) {
                RemotingContext.removeCurrent();
            }
            RequestMonitorEventProcessor.onRequestEnd();
            RequestLifecycleListener.onRequestEnd(5, null);
        }

        return msg;
    }


    public void start() {
        // Repeated calls do nothing, and management is switched off before the parent starts.
        if (isStarted()) return;
        setManaged(false);
        super.start();
    }


    /**
     * Always throws despite its return type. A NeoException gets the "Unable to invoke CFC - "
     * prefix and, from a CustomException, the error code. With robust information on it also gets
     * detail, type, root cause and stack; otherwise only a pointer to the setting.
     */
    private MessageException getFlexError(Throwable ex) {
        CFLogs.APPLICATION_LOG.error(ex);
        DebuggingService ds = ServiceFactory.getDebuggingService();

        boolean robust = ds.isRobustEnabled();
        if (ex instanceof NeoException) {
            MessageException neoException = new MessageException("Unable to invoke CFC - " + ex.getMessage());
            if (ex instanceof CustomException) {
                neoException.setCode(((CustomException) ex).getErrorCode());
            }
            if (robust) {
                neoException.setDetails(((NeoException) ex).getDetail());
                HashMap extendedData = new HashMap();
                extendedData.put("type", ((NeoException) ex).getType());
                extendedData.put("rootcause", ((NeoException) ex).getRootCause());
                extendedData.put("stacktrace", parseStackTrace(ex.getStackTrace()));
                neoException.setExtendedData(extendedData);
            } else {
                neoException.setDetails("For details, turn on Robust Exception Information in the ColdFusion Administrator");
            }
            throw neoException;
        } else {
            // A message-less exception falls back to toString, so a bare NullPointerException
            // yields "java.lang.NullPointerException".
            String msg = ex.toString();
            if (ex.getMessage() != null) {
                msg = ex.getMessage();
            }
            MessageException messageException = new MessageException(msg);
            if (robust) {
                HashMap extendedData = new HashMap();
                extendedData.put("stacktrace", parseStackTrace(ex.getStackTrace()));
                messageException.setExtendedData(extendedData);
            }
            throw messageException;
        }
    }

    /**
     * Looks up credentials by service id and destination id in the Flex session. With no session
     * or no credentials, the context is returned unchanged. A null credential object becomes an
     * empty password.
     */
    private CFCInvokeContext setupCredentials(CFCInvokeContext context) {
        FlexSession session = FlexContext.getFlexSession();
        if (session != null) {
            Service service = (Service) getDestination().getParent();
            FlexRemoteCredentials creds = session.getRemoteCredentials(service.getId(), getDestination().getId());
            if (creds != null) {
                context.username = creds.getUsername();
                Object credentials = creds.getCredentials();
                context.password = (credentials != null) ? credentials.toString() : "";
            }
        }
        return context;
    }

    /**
     * Turns each frame into its string form, keeping the order, for the extended data sent to the
     * client.
     */
    private String[] parseStackTrace(StackTraceElement[] stack) {
        String rows[] = new String[stack.length];
        for (int i = 0; i < stack.length; i++) {
            rows[i] = stack[i].toString();
        }
        return rows;
    }
}
