package coldfusion.rds;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * An RDS servlet whose operations are RdsCmdProcessors kept by command name; subclasses register
 * them in doInit() and pick one by the command the request names.
 */
public abstract class RdsCmdProcessorCompositeServlet extends RdsServlet {

    /**
     * Keyed by command name; the linked map keeps registration order for getProcessors.
     */
    private final Map<Object, RdsCmdProcessor> processors = new LinkedHashMap<Object, RdsCmdProcessor>();

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // Runs after super.init so that doInit can already use the servlet config.
        doInit();
    }

    /** Registers the command processors. */
    public abstract void doInit() throws ServletException;

    public void addCmdProcessor(String command, RdsCmdProcessor processor) {
        // Registering a command again replaces its earlier processor.
        processors.put(command, processor);
    }

    public RdsCmdProcessor getCmdProcessor(String command) {
        // Returns null for an unknown command.
        return processors.get(command);
    }

    public Map<Object, RdsCmdProcessor> getProcessors() {
        // Returns the live map, so callers can change the registrations.
        return processors;
    }
}
