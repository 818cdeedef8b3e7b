package coldfusion.monitor.datastore;

import java.util.Map;

/**
 * A search template call sent to the datastore: the id of a stored search template and the
 * values of its parameters, e.g. {"id":"alerts_avg","params":{"duration":"60"}}.
 */
public class QueryTemplateBean {

    private String id;
    /**
     * Stores the caller's map itself, so changes made after setParams still reach the sent
     * template.
     */
    private Map<String, Object> params;

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
