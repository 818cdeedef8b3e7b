/*
 * Holds shared string names for the Exchange tags: attribute keys, action names, the 'from' and
 * 'to' keys of a filter's value map, and the filter tag's name. They are compile-time constants,
 * so every class that implements or references this interface reads the same spelling.
 */
package coldfusion.tagext.net.exchange;

/**
 * Constants.
 */
public interface ExchangeConstants {
	
	// ---------------------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------------------

	// Generic attributes across the Exchange CFML tags
	public static final String key_MaxRows = "MaxRows";
	/**
	 * Names keep their mixed case as written, for example 'MaxRows' and 'HTMLMessage', so code
	 * that must ignore case has to compare without regard to it itself.
	 */
	public static final String key_username = "username";
	public static final String key_password = "password";
	public static final String key_server = "server";
	public static final String key_protocol = "protocol";
	public static final String key_port = "port";
	public static final String key_proxyHost = "proxyHost";
	public static final String key_proxyPort = "proxyPort";
	public static final String key_connection = "connection";
	public static final String key_name = "name";
	public static final String key_value = "value";
	public static final String key_result = "result";
	public static final String key_notify = "notify";
	public static final String key_attachmentPath = "attachmentPath";
	public static final String key_attachments = "attachments";
	public static final String key_hasAttachments = "hasAttachments";
	public static final String key_subject = "Subject";
	public static final String key_message = "Message";
	public static final String key_htmlMessage = "HTMLMessage";
	public static final String key_uid = "uid";
	public static final String key_href = "href";

	// ---------------------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------------------

	public static final String key_action = "action";
	public static final String action_get = "get";
	public static final String action_getAttachments = "getAttachments";
	public static final String action_deleteAttachments = "deleteAttachments";
	public static final String action_create = "create";
	public static final String action_delete = "delete";
	public static final String action_modify = "modify";
	/**
	 * 'from' and 'to' match the keys addFilter in ExchangeCalendarTag reads from its values map
	 * for date ranges, next to the 'value' key given by key_value.
	 */
	public static final String key_from = "from";
	public static final String key_to = "to";

	/**
	 * Name of the filter tag whose attributes are passed on to addFilter.
	 */
	public static final String filter_tag_name = "CFExchangeFilter";
}
