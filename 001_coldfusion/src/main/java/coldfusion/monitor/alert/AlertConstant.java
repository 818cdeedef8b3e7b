/*
 * Shared string constants for the alert package: alert category and metric identifiers, query
 * template names, a resource-key suffix, and the keys and values used in the per-action result
 * Structs that AlertAction builds.
 */
package coldfusion.monitor.alert;

public class AlertConstant {

	public static final String JVM_ALERTS                    = "jvm";
	public static final String CPU_ALERTS                    = "cpu";
	public static final String SYSTEM_MEMORY_ALERTS          = "system";
	public static final String HUNG_ALERT                    = "hung";
	/**
	 * REQUEST_ALERTS and REQUEST share the value request, so they compare equal.
	 */
	public static final String REQUEST_ALERTS                = "request";
	public static final String TIMEOUT                       = "timeout";
	public static final String AVG_RESP_TIME                 = "AVERAGE_RESPONSE_TIME";
	public static final String METRIC_AVG                    = "average";
	public static final String METRIC_ALL                    = "all";
	public static final String NOTIFICATION                  = "notification";
	/**
	 * Suffix on resource keys; AlertAction's bundle keys end the same way, for example
	 * THREAD_DUMP_ERROR.message.
	 */
	public static final String MESSAGE                       = ".message";
	/**
	 * Compared with the notification type to choose the recovery Slack emoji and the recovered
	 * mail subject.
	 */
	public static final String RECOVERY                      = "recovery";
	public static final String RECOVERED                     = "RECOVERED";
	public static final String NON_REQUEST                   = "non-request";
	public static final String REQUEST                       = "request";
	public static final String AGGREGATIONS                  = "aggregations";
	public static final String HITS                          = "hits";
	public static final String VALUE                         = "value";
	public static final String TOTAL                         = "total";
	public static final String REQ_TIME_OUT                  = "REQUEST-TIME-OUT";
	public static final String GENERIC_QRY_TEMPLATE          = "coldfusion-alerts";
	public static final String REQ_QRY_TEMPLATE              = "coldfusion-request-alerts";
	public static final String SLACK_NOT_CONFIGURED          = "Slack URL is not configured";
	/**
	 * Action results store success as one of these two strings rather than as a boolean.
	 */
	public static final String FALSE_STRING                  = "false";
	public static final String TRUE_STRING                   = "true";
	public static final String THREAD_DUMP                   = "thread_dump";
	public static final String THREAD_DUMP_ID                = "thread_dump_id";
	/**
	 * Keys of the per-action result Structs in AlertAction, alongside value for steps that also
	 * report a result value.
	 */
	public static final String MESSAGE_KEY					 = "message";
	public static final String SUCCESS						 = "success";
	public static final String NAME_KEY						 = "name";
	
}
