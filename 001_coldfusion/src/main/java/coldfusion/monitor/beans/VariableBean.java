package coldfusion.monitor.beans;

import java.io.Serializable;

/**
 * One variable of a monitored scope (e.g. name "cart", type "STRUCT", scope "SESSION") with its
 * estimated size in bytes; kept in the request data and in the scope memory reports.
 */
public class VariableBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fields stay null until they are set, and the class has no getters.
     */
    private String name;
    private String type;
    private String scope;
    private String functionName;
    private String templateName;
    /**
     * A boxed Long, so null means no size was set, which is not the same as a size of 0 bytes.
     */
    private Long size;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
