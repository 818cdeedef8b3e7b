/*
 * Gathers the string keys, Elasticsearch index and type names, schema file names and HTTP status
 * codes that monitoring code shares, plus three helpers built from them. Everything is static and
 * the class cannot be instantiated. Besides the constants, it supplies a zero-filled database pool
 * statistics record, a list of GraphQL field names built on demand, and an update script string
 * assembled from the list-field names when the class is initialized.
 */
package coldfusion.monitor;

import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.List;

public class MonitoringConstants
{
    /**
     * Private so the class serves only as a holder of static members.
     */
    private MonitoringConstants(){

    }

    /*
     * Context keys
     */
    // Request
    public static final String SQL = "sql";
	public static final String IS_ERROR = "is_error";
	public static final String EXCEPTION = "exception";
	public static final String TIME_TAKEN = "time_taken";
	public static final String TEMPLATE_PATH = "template_path";
    public static final String QUERY_NAME = "query_name";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String THREAD_ID = "thread_id";
	public static final String QRY_HIT_COUNT = "qry_hit_count";
    public static final String QUERY_TYPE = "query_type";
    public static final String IS_CACHED = "is_cached";
    public static final String IS_STORED_PROC = "is_storedproc";
	public static final String LINE_NUMBER = "line_no";
    public static final String TRANSACTION_URI = "uri";
    public static final String FUNCTION_NAME = "function";
    public static final String METHOD = "method";

    // Request Thread
    public static final String THREAD_NAME = "threadName";

    // Datasource
    public static final String DATA_SOURCE_NAME = "data_source_name";

    //non-request thread
    public static final String CF_THREAD_NAME = "cfThreadName";
    //HitCount
    public static final String HITCOUNT	= "hitCount";
    
    //Alert name
    public static final String FUNCTION_ONALERTSTART = "onAlertStart";
    public static final String FUNCTION_ONALERTEND = "onAlertEnd";
    
    
    
    /*
     * ElasticSearch constants
     */
    //ElasticSearch configuration
    public static final String REQUEST_TEMPLATE = "index_template_request.json";
    /**
     * TEMPLATE_URL, CONFIG_DOC_URL, CONFIG_INDEX and THREAD_DUMP_INDEX begin with '/', while
     * ALERT_DATA_INDEX, REQUEST_DATA_INDEX and the other index names do not.
     */
    public static final String TEMPLATE_URL = "/_template/request-template";
    public static final int STATUS_OK = 200;
    public static final String CONFIG_DOC_URL = "/configuration/generic/config_id";
    public static final String ES_CONFIG_SCHEMA = "elastic_config_schema.json";
    public static final String ES_ALERT_SCHEMA = "alert_schema.json";
    public static final String ES_MISC_SCHEMA = "misc_schema.json";
    public static final String THREAD_DUMP_SCHEMA = "thread_dump_schema.json";
    public static final String CONFIG_DATA = "elastic_config_data.json";
    public static final String CONFIG_INDEX = "/configuration";
    public static final String ALERT_DATA_INDEX = "alerts-";

    //Elastic Search Typing
    public static final String THREAD_DUMP_INDEX = "/thread_dumps";
    public static final String THREAD_DUMP_TYPE = "/all_dumps";
    public static final String THREAD_STACKTRACE_ROOT = "root";
    
    //Miscellaneous index
    public static final String MISC_INDEX = "misc_data";
    public static final String ES_TYPE_HEAP_DUMPS = "heap_dumps";
    
    public static final String MISC_CLUSTER_CONDIF_TYPE = "cluster_config_data";
    public static final String MISC_APPLICATIONS_TYPE = "applications";
    public static final String MISC_DATABASES_TYPE = "databases";
    
    public static final String MISC_SITES_TYPE = "sites";

    //Elastic Search index/type
    public static final String INDEX_TYPE_REQUEST = "request";
    public static final String REQUEST_DATA_INDEX = "request-";
    public static final String INDEX_TYPE_NONREQUEST = "non-request-";
	public static final String INDEX_TYPE_HEARTBEAT = "instance-heartbeat";
    public static final String INDEX_TYPE_NODESYSTEM = "node_system";
    public static final String INDEX_TYPE_NODEMEMORY = "node_memory";
    public static final String INDEX_TYPE_THREAD = "thread-";
    public static final String INDEX_CONNECTOR = "connector-";
    //basics
    public static final String NAME = "name";
    public static final String HIT_COUNT = "hitcount";
    public static final String TAG_STACK = "tag_stack";
    public static final String FUNCTION_STACK = "function_stack";
    public static final String TAG_ATTRIBUTES = "tag_attributes";
    //status code
    public static final int ERROR_500 = 500;
    public static final int STATUS_300 = 300;
    //Static fields
    public static final String SOURCE = "_source";
    /**
     * Evaluates to "instances.instance_id", a dotted path to instance_id under INSTANCES; as a
     * constant expression it is folded at compile time.
     */
    public static final String INSTANCE_KEY = "instances" + ".instance_id";
    public static final String MATCH = "match";
    public static final String QUERY = "query";
    public static final String NESTED = "nested";
    public static final String PATH = "path";
    public static final String INSTANCES = "instances";
    public static final String HITS = "hits";
    public static final String APPLICATION_NAME = "application_name";
    public static final String INSTANCE_ID = "instance_id";
    public static final String CLUSTER_GROUP_FROM_INSTANCE = "cluster-group-from-instance";
    public static final int STRING_MAX_LENGTH = 32000;
    public static final int STRING_ALLOWED = 200;
    public static final String FORWARD_SLASH = "/";
    //GEN-Monitors
    public static final String GENERIC_LIST = "generic-list";
    
    //connector
    public static final String INSTANCE_HOST = "instance_host";
    public static final String INSTANCE_PORT = "instance_port";
    

    /**
     * Returns a new Struct on each call, so a caller may change it without affecting others. The
     * dsn is an empty string, and the open, total and max connection counts are each Long 0.
     */
    public static Struct getDbPoolStatsDummy()
    {
        Struct dbPoolStats = new Struct();
        dbPoolStats.put("dsn", "");
        dbPoolStats.put("open_connection_count", Long.valueOf(0l));
        dbPoolStats.put("total_connection_count",  Long.valueOf(0l));
        dbPoolStats.put("max_connection_count",  Long.valueOf(0l));
        return dbPoolStats;
    }

    /**
     * Built by getGraphQlESKeys; null until the first call.
     */
    private static List<String> graphQlESKeys = null;

    /**
     * Fills the list on the first call or whenever it is found empty, so a caller that clears the
     * returned list causes a rebuild next time. Otherwise the same instance, holding its ten keys
     * in fixed order, is returned, and caller changes persist.
     */
    public static List<String> getGraphQlESKeys(){
        if(graphQlESKeys == null || graphQlESKeys.isEmpty()){
            graphQlESKeys = new ArrayList<String>();
            graphQlESKeys.add("service_name");
            graphQlESKeys.add("end_time");
            graphQlESKeys.add("operation_name");
            graphQlESKeys.add("operation_type");
            graphQlESKeys.add("client");
            graphQlESKeys.add("request_size");
            graphQlESKeys.add("start_time");
            graphQlESKeys.add("is_error");
            graphQlESKeys.add("time_taken");
            graphQlESKeys.add("operation_id");
        }
        return graphQlESKeys;
    }
    

    /**
     * Static but not final; the script below reads their values once, when the class is
     * initialized.
     */
    public static String CLOUDSERVICESLIST =  "cloud_services_list";
    public static String FUNCTIONLIST =  "function_list";
    public static String EXTERNALSERVICESLIST = "external_services_list";
    public static String TAGLIST = "tag_list";
    public static String QUERYLIST = "query_list";
    public static String GRAPHQLQUERYLIST= "graphql_query_list";
    
    public static String RDC = "rdc";
    
    /**
     * Concatenates one loop for each of six list fields in turn: function, cloud services,
     * external services, tag, query and graphql query. Each loop appends every element of
     * params.<field> to ctx._source.<field>, the form of an Elasticsearch update script. For
     * FUNCTIONLIST the first piece reads: for (int i = 0; i < params.function_list.length; i++) {
     * ctx._source.function_list.add(params.function_list[i]) }. Single spaces separate the loops,
     * and the string ends with two spaces.
     */
    public static String SCRIPTTOUPDATERMDFROMTMD = "for (int i = 0; i < "+ "params."+FUNCTIONLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+FUNCTIONLIST+"." + "add(params."+FUNCTIONLIST+"[i])"+
	" }"+
	//Cloud Services List
	" for (int i = 0; i < "+ "params."+CLOUDSERVICESLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+CLOUDSERVICESLIST+"." + "add(params."+CLOUDSERVICESLIST+"[i])"+
	" }"+
	//External Services List
	" for (int i = 0; i < "+ "params."+EXTERNALSERVICESLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+EXTERNALSERVICESLIST+"." + "add(params."+EXTERNALSERVICESLIST+"[i])"+
	" }"+
	//Tag List
	" for (int i = 0; i < "+ "params."+TAGLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+TAGLIST+"." + "add(params."+TAGLIST+"[i])"+
	" }"+
	
	//Query List
	" for (int i = 0; i < "+ "params."+QUERYLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+QUERYLIST+"." + "add(params."+QUERYLIST+"[i])"+
	" }"+
	
	//GraphQuery List
	" for (int i = 0; i < "+ "params."+GRAPHQLQUERYLIST+".length; i++) {"+
    " ctx." + SOURCE + "."+GRAPHQLQUERYLIST+"." + "add(params."+GRAPHQLQUERYLIST+"[i])"+
	" }"+"  ";

}
