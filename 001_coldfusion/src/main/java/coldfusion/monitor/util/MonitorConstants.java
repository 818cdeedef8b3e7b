/*
 * Holds constants shared by the monitoring code: request-kind labels, a separator, default list
 * sizes and thresholds, loopback addresses, header and key names, and sets of tag and function
 * names. It also holds key names grouped for GraphQL, HTTP and cloud-service records. As interface
 * fields, all of them are implicitly public, static and final.
 */
package coldfusion.monitor.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface MonitorConstants {
    //full request identifiers
    String TEMPLATE_REQUEST = "TEMPLATE REQUEST";
    String EVENT_REQUEST = "EVENT GATEWAY REQUEST";
    String FLASH_REQUEST = "FLASH REMOTING REQUEST";
    String WS_REQUEST = "WEB SERVICE REQUEST";
    String RCFC_REQUEST = "CFC REQUEST";

    String SEP = " : ";

    /**
     * These are default counts for the slow-request, slow-thread, hit-count and cumulative-time
     * lists, and all of them are 20.
     */
    int DEFAULT_SLOW_REQUEST_COUNT = 20;
    int DEFAULT_AVG_SLOW_REQUEST_COUNT = 20;
    int DEFAULT_SLOW_THREAD_COUNT = 20;
    /**
     * The thresholds are stored as long and the counts as int, which matches
     * LongThresholdMonitorList, where the threshold is a long.
     */
    long DEFAULT_SLOW_REQUEST_THRESHOLD = 20000;
    long DEFAULT_AVG_SLOW_REQUEST_THRESHOLD = 20000;
    long DEFAULT_SLOW_THREAD_THRESHOLD = 20000;
    long DEFAULT_REQUEST_LOAD_AVG_PERIOD = 60;

    int DEFAULT_HITCOUNT_COUNT = 20;
    int DEFAULT_HITTHREAD_COUNT = 20;
    int DEFAULT_CUMULATIVESERVERTIME_COUNT = 20;
    int DEFAULT_CUMULATIVESERVERTIME_THREAD_COUNT = 20;

    /**
     * This ratio is a fraction of one, so 0.60 is sixty percent.
     */
    double DEFAULT_CONNECTOR_LOAD_RATIO_THRESHOLD = 0.60;

    String ADMINAPP = "cfadmin";
    String ADMINPATH = "/CFIDE/";
    String QETEST = "qetest";
    String REQUEST_ID = "reqid";
    /**
     * A client address can be checked against this constant and both IPv6 forms below, since each
     * of them names the local host.
     */
    String LOCALHOST_IP = "127.0.0.1";
    //127.0.0.1 is the ipv4 address and the 2 ipv6 addresses: ::1 and 0:0:0:0:0:0:0:1 refer to the host as well
    String IPV6_LOOPBACK = "0:0:0:0:0:0:0:1";
    String IPV6_LOOPBACK_LOCALHOST = "::1";
    String SITE_NAME = "XSite-name";
    String SITE_CLUSTER_NAME = "XCluster-name";
    String SERVER_SOFTWARE = "SERVER_SOFTWARE";
    /**
     * CommonUtil.isInternalCall treats a request as internal when the current page path contains
     * this text anywhere. For example, a path holding /WEB-INF/ matches.
     */
    String WEB_INF = "WEB-INF";
    /**
     * HashSet lookups use exact string equality, so tag names must be given in lower case, as
     * stored, to match.
     */
    Set<String> TAGS_WITH_ATTRIBUTES = new HashSet<>(Arrays.asList("cffile", "cfhttp", "cfftp", "cffeed", "cfldap", "cfmail", "cfpop", "cfinvoke", "cfsharepoint", "cftransaction", "cfobject"));
    /**
     * These function names are stored in mixed case, and contains is case-sensitive, so a lookup
     * must use exactly this casing, for example FileRead and not fileread.
     */
    Set<String> FUNCTIONS_FOR_EXTERNAL_SERVICES = new HashSet<>(Arrays.asList("FileAppend", "FileCopy", "FileMove", "FileUpload", "FileUploadAll", "FileDelete", "FileWrite", "FileWriteLine", "FileReadBinary", "FileRead"));

    // Graphql
    String GRAPHQL_SERVICE_NAME = "GraphQL";
    String GRAPHQL_QUERY_DOCUMENT = "query_document";
    String GRAPHQL_RESPONSE_CODE = "status_code";
    String GRAPHQL_VARIABLES = "variables";
    String GRAPHQL_FUNCTION_NAME = "function_name";
    String GARPHQL_SERVICE_NAME_KEY = "service_name";
    String GARPHQL_OPERATION_NAME = "operation_name";
    String GARPHQL_TIME_TAKEN = "time_taken";
    String GARPHQL_OPERATION_ID = "operation_id";
    String GARPHQL_OPERATION_TYPE = "operation_type";
    String GARPHQL_EXCEPTION = "exception";
    String GARPHQL_IS_ERROR = "is_error";
    String GARPHQL_CLIENT = "client";
    String GARPHQL_START_TIME = "start_time";
    String GARPHQL_END_TIME = "end_time";
    String GARPHQL_REQUEST_SIZE = "request_size";
    String GRAPHQL_RESPONSE_SIZE = "response_size";

    // HTTP
    String POST = "post";
    String GET = "get";
    String PUT = "put";
    String DELETE = "delete";
    String SIZE = "size";

    //AWS
    String ACTION = "action";
    String SERVICE = "service";
    String BUCKET = "bucket";
    String OBJECT = "object";
    String CONTAINER = "container";
    String STATUS_CODE = "status_code";
    String ALIASNAME = "aliasname";
    String REGION = "region";
    /**
     * HTTP_OK holds a word, while HTTP_INTERNAL_SERVER_ERROR holds a numeric code as text. A value
     * compared against either one must use that constant's form.
     */
    String HTTP_OK = "Success";
    String HTTP_INTERNAL_SERVER_ERROR = "500";
    String FAILURE = "Failure";
    String PEEK = "peek";
    String RECEIVED = "received";
    String COMPLETED = "completed";
    String DEAD_LETTER = "deadLetter";
    String DEFERRED = "deferred";
    String ABANDON = "abandon";
    String CANCEL_SCHEDULED = "cancelScheduled";
    String SCHEDULED = "scheduled";
    String SEND_BATCH = "send_batch";
    String SENT = "sent";
    String DELETE_BATCH = "deleteBatch";
    String TOPIC = "topic";
    String SUBSCRIPTION = "subscription";
    String QUEUE = "queue";
    String COLLECTION = "collection";
    String DB = "db";
    String MONGO_DB = "MONGO_DB";
    String VIEW = "view";
    String SOURCE = "source";
    String COMMAND = "command";
    String GRIDFS = "gridfs";
    String WRITE = "write";
    String READ = "read";
    String RN = "rn";
    String RV = "rv";
}
