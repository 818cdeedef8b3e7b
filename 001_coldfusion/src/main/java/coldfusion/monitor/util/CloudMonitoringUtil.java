/*
 * Reports finished cloud-service calls to request monitoring. Every overload funnels into one of
 * the forms that build a TagAttributeList and send a function-end event, which happens only when a
 * current RequestMonitorData exists and is monitored. getTagAttributes copies the base list and
 * appends status code, action, a per-service resource attribute and a sub-resource. The first
 * attribute of the base list holds the service name.
 */
package coldfusion.monitor.util;

import coldfusion.cloud.CloudServiceName;
import coldfusion.monitor.beans.TagAttributeList;
import coldfusion.monitor.event.RequestMonitorEventProcessor;

/**
 * Helper class to do event processing for Cloud related functionalities
 *
 */
public final class CloudMonitoringUtil {
	/**
	 * Only static methods are exposed, so the class is never instantiated.
	 */
	private CloudMonitoringUtil() {
		//Do-nothing
	}

	public static void onCloudFunctionEnd(String name, String action, Object statusCode, TagAttributeList baseTagAttributeList) {
		// Forwards with no resource name and isTopic false.
		onCloudFunctionEnd(name, action, statusCode, null, false, baseTagAttributeList);
	}

	public static void onCloudFunctionEnd(String name, TagAttributeList baseTagAttributeList) {
		onCloudFunctionEnd(name, null, null, null, false, baseTagAttributeList);
	}

	public static void onCloudFunctionEnd(String name, String action, Object statusCode, String resourceName, TagAttributeList baseTagAttributeList) {
		onCloudFunctionEnd(name, action, statusCode, resourceName, false, baseTagAttributeList);
	}

	public static void onCloudFunctionEnd(String name, String action, Object statusCode, String view, String source, TagAttributeList baseTagAttributeList) {
		// The service name is read from the first base attribute. For services other than
		// MONGO_DB, view is dropped and source is passed on as the sub-resource, which becomes an
		// object or subscription attribute.
		String service = (String)baseTagAttributeList.getTagAttributes().get(0).getAttributeValue();
		if(!"MONGO_DB".equalsIgnoreCase(service)) {
			onCloudFunctionEnd(name, action, statusCode, null, false, source, baseTagAttributeList);
			return;
		}
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if ((rmd != null) && (rmd.doMonitor())) {
			// For MongoDB no resource name is passed, so only status and action are added, and
			// then view and source are appended through chained addTagAttribute calls.
			RequestMonitorEventProcessor.onFunctionEnd(name, null,
			getTagAttributes(baseTagAttributeList, action, statusCode, null, false, null).addTagAttribute("view", view).addTagAttribute("source", source).getTagAttributes(), true);
		}
	}

	public static void onCloudFunctionEnd(String name, String action, Object statusCode, String resourceName, boolean isTopic, TagAttributeList baseTagAttributeList) {
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if ((rmd != null) && (rmd.doMonitor())) {
			RequestMonitorEventProcessor.onFunctionEnd(name, null,
			getTagAttributes(baseTagAttributeList, action, statusCode, resourceName, isTopic, null).getTagAttributes(), true);
		}
	}

	public static void onCloudFunctionEnd(String name, String action, Object statusCode, String resourceName, boolean isTopic, String object, TagAttributeList baseTagAttributeList) {
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if ((rmd != null) && (rmd.doMonitor())) {
			RequestMonitorEventProcessor.onFunctionEnd(name, null,
			getTagAttributes(baseTagAttributeList, action, statusCode, resourceName, isTopic, object).getTagAttributes(), true);
		}
	}

	private static TagAttributeList getTagAttributes(TagAttributeList baseTagAttributeList , String action, Object statusCode, String resourceName, boolean isTopic,
			String subResource) {
		TagAttributeList tagAttributeList = TagAttributeList.getInstance(baseTagAttributeList);
		// Null status or action adds no attribute.
		if (statusCode != null) {
			tagAttributeList.addTagAttribute("status_code", statusCode);
		}
		if (action != null) {
			tagAttributeList.addTagAttribute("action", action);
		}
		CloudServiceName svc = null;
		// An empty resource name counts as absent, which leaves svc null and skips the per-service
		// attributes.
		if ((resourceName != null) && (!resourceName.isEmpty())) {
			String service = (String)baseTagAttributeList.getTagAttributes().get(0).getAttributeValue();
			if("MONGO_DB".equalsIgnoreCase(service)) {
				// MongoDB records the resource as a command and returns early, so any sub-resource
				// is ignored.
				return tagAttributeList.addTagAttribute("command", resourceName);
			}
			svc = CloudServiceName.fromName(service);
			switch (svc) {
			case SQS:
				tagAttributeList.addTagAttribute("queue", resourceName);
				break;
			case SNS:
				if (isTopic) {
					// Only the text after the last colon is kept, so "a:b:orders" gives "orders".
					// A name with no colon is kept whole, since lastIndexOf returns -1.
					tagAttributeList
					.addTagAttribute(
							"topic",
							resourceName.substring(resourceName
									.lastIndexOf(":") + 1));
				} else {
					tagAttributeList
					.addTagAttribute(
							"subscription",
							resourceName.substring(resourceName
									.lastIndexOf(":") + 1));
				}
				break;
			case S3:
				tagAttributeList.addTagAttribute("bucket", resourceName);
				break;
			case AZURE_BLOB:
				tagAttributeList.addTagAttribute("container", resourceName);
				break;
			// Other services get no resource attribute.
			default:
				break;
			}
		}
		if (subResource != null) {
			// svc is SNS only when a resource name was supplied. In that case the sub-resource is
			// trimmed after its last colon and stored as a subscription; otherwise it is stored as
			// an object.
			if (svc == CloudServiceName.SNS) {
				tagAttributeList.addTagAttribute("subscription", subResource.substring(subResource.lastIndexOf(":") + 1));
			} else {
				tagAttributeList.addTagAttribute("object", subResource);
			}
		}

		return tagAttributeList;
	}
}
