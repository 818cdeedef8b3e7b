/*
 * Captures and switches the runtime service's settings for a secure profile.
 * populateRuntimeSettings copies each live runtime value into the current value of the
 * SecureProfileSetting with the matching key. When secure is true, each setter records the live
 * value as the setting's default value and then applies the secure default. When secure is false,
 * it writes that recorded default back. A restore therefore brings back what was live when the
 * profile was applied, as long as the same map is used for both calls. The three error-handler
 * setters keep a non-empty existing handler instead of replacing it, and fixQueueTimeOutSetting
 * moves both the secure default and the live handler from the .cfm timeout template to the .htm
 * one.
 */
package coldfusion.security;

import coldfusion.runtime.Cast;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.util.Map;

/**
 * Helper class for handling any operations on SecureProfile Runtime elements.
 */
public class SecureProfileRuntimeHelper extends SecureProfileHelper {

	/**
	 * Replacement template path that fixQueueTimeOutSetting installs.
	 */
	private static final String QUEUE_TIMEOUT_SECURE_DEFAULT = "/CFIDE/administrator/templates/request_timeout_error.htm";

	/**
	 * Template path that fixQueueTimeOutSetting looks for, compared case-insensitively, in both
	 * the secure default and the live handler.
	 */
	private static final String OLD_QUEUE_TIMEOUT_SECURE_DEFAULT = "/CFIDE/administrator/templates/request_timeout_error.cfm";

	public SecureProfileRuntimeHelper(String dir) {
		// The directory goes to SecureProfileHelper; none of the static methods below read it.
		super(dir);
	}

	/**
	 * This method is used for populating Runtime related secure profile
	 * settings.
	 * 
	 * @param settings
	 */
	protected static void populateRuntimeSettings(
			Map<String, SecureProfileSetting> settings) {
		// Every key looked up below must already be in the map, because each get result is
		// dereferenced at once.
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		settings.get("scriptprotect")
				.setCurrentValue(runtimeService.getScriptProtect());
		settings.get("missing_template")
				.setCurrentValue(
						runtimeService.getMissingTemplateErrorHandler());
		settings.get("queue_timeout")
				.setCurrentValue(runtimeService.getTimeoutErrorHandler());
		settings.get("site_wide").setCurrentValue(
				runtimeService.getSiteWideErrorHandler());
		// Boolean and numeric values are stored as strings so they sit in the same string fields
		// as the defaults, and the matching setters parse them back.
		settings.get("disableServiceFactory")
				.setCurrentValue(
						String.valueOf(runtimeService
								.isServiceFactoryDisabled()));
		settings.get(
				"internalCookiesDisableUpdate")
				.setCurrentValue(
						String.valueOf(runtimeService
								.isCFInternalCookiesDisableUpdate()));
		// The setting holds the service value divided by 60 with integer division, so 1830 becomes
		// "30"; setSessionCookieTimeoutSetting multiplies by 60 again, so that setting writes back
		// 1800 and the remainder is lost.
		settings.get("sessionCookieTimeout")
				.setCurrentValue(
						String.valueOf(runtimeService
								.getSessionCookieTimeout() / (60)));
		// String.valueOf on the float gives text such as "100.0", which setPostSizeLimitSetting
		// reads back with Float.parseFloat.
		settings.get("postSizeLimit")
				.setCurrentValue(
						String.valueOf(runtimeService.getPostSizeLimit()));
		settings.get("compileextforinclude")
				.setCurrentValue(
						runtimeService.getCompileExtForInclude());
	}

	/**
	 * This method is used for securing related script protect settings.
	 */
	protected static void setScriptprotectSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting scriptProtectSetting = settings
				.get("scriptprotect");
		String newValue;

		if (secure) {
			String oldValue = runtimeService.getScriptProtect();
			// The live value is saved as the default before setScriptProtect overwrites it, and
			// this saved value is what a later call with secure false restores.
			scriptProtectSetting.setDefaultValue(oldValue.toString());
			newValue = scriptProtectSetting.getSecureDefaultValue();
		} else {
			newValue = scriptProtectSetting.getDefaultValue();
		}
		runtimeService.setScriptProtect(newValue);
	}

	/**
	 * This method is used for securing related entries for missing template
	 * setting handling.
	 */
	protected static void setMissing_templateSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting missingTempSetting = settings
				.get("missing_template");
		String newValue;

		// Unlike the plain setters, an existing handler wins. A non-empty handler is recorded and
		// applied unchanged, so only a null or empty handler is replaced by the secure default.
		if (secure) {
			String oldValue = runtimeService.getMissingTemplateErrorHandler();
			if (oldValue != null) {
				missingTempSetting.setDefaultValue(oldValue);
				if (!oldValue.isEmpty()) {
					newValue = oldValue;
				} else {
					newValue = missingTempSetting.getSecureDefaultValue();
				}
			} else {
				newValue = missingTempSetting.getSecureDefaultValue();
			}
		} else {
			newValue = missingTempSetting.getDefaultValue();
		}
		runtimeService.setMissingTemplateErrorHandler(newValue);
	}

	/**
	 * This method is used for securing queue timeout template related entries.
	 */
	protected static void setQueue_timeoutSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting queueTimeoutSetting = settings
				.get("queue_timeout");
		String newValue;

		// Same rule as setMissing_templateSetting: a non-empty live timeout handler is kept, while
		// an empty or null one gets the secure default, and only a non-null one is recorded as the
		// default.
		if (secure) {
			String oldValue = runtimeService.getTimeoutErrorHandler();
			if (oldValue != null) {
				queueTimeoutSetting.setDefaultValue(oldValue);
				if (!oldValue.isEmpty()) {
					newValue = oldValue;
				} else {
					newValue = queueTimeoutSetting.getSecureDefaultValue();
				}
			} else {
				newValue = queueTimeoutSetting.getSecureDefaultValue();
			}
		} else {
			newValue = queueTimeoutSetting.getDefaultValue();
		}
		runtimeService.setTimeoutErrorHandler(newValue);
	}

	/**
	 * Replaces the old request_timeout_error.cfm queue timeout template with
	 * request_timeout_error.htm, both in the secure default and in the
	 * current runtime setting.
	 * 
	 * @param secureSettings
	 */
	protected static void fixQueueTimeOutSetting(
			Map<String, SecureProfileSetting> secureSettings) {
		SecureProfileSetting queueTimeoutSetting = secureSettings
				.get("queue_timeout");

		// Only the exact old path, ignoring case, is rewritten, so a custom secure default stays
		// as it is.
		if (queueTimeoutSetting
				.getSecureDefaultValue()
				.equalsIgnoreCase(
						OLD_QUEUE_TIMEOUT_SECURE_DEFAULT)) {
			queueTimeoutSetting
					.setSecureDefaultValue(QUEUE_TIMEOUT_SECURE_DEFAULT);
		}

		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		// Handlers the administrator pointed elsewhere are left alone. Only one still set to the
		// old template is moved to the new one.
		if (runtimeService.getTimeoutErrorHandler().equalsIgnoreCase(
						OLD_QUEUE_TIMEOUT_SECURE_DEFAULT)) {
			runtimeService
					.setTimeoutErrorHandler(QUEUE_TIMEOUT_SECURE_DEFAULT);
		}
	}

	/**
	 * Applies or restores the site-wide error handler by the same rule as the missing-template
	 * handler. A non-empty live handler is kept and recorded, and a null or empty one is replaced
	 * by the secure default.
	 */
	protected static void setSite_wideSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting sitewideSetting = settings
				.get("site_wide");
		String newValue;

		if (secure) {
			String oldValue = runtimeService.getSiteWideErrorHandler();
			if (oldValue != null) {
				sitewideSetting.setDefaultValue(oldValue);
				if (!oldValue.isEmpty()) {
					newValue = oldValue;
				} else {
					newValue = sitewideSetting.getSecureDefaultValue();
				}
			} else {
				newValue = sitewideSetting.getSecureDefaultValue();
			}
		} else {
			newValue = sitewideSetting.getDefaultValue();
		}
		runtimeService.setSiteWideErrorHandler(newValue);
	}

	protected static void setDisableServiceFactorySetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting disableServiceFactorySetting = settings
				.get("disableServiceFactory");
		String newValue;

		if (secure) {
			boolean oldValue = runtimeService.isServiceFactoryDisabled();
			disableServiceFactorySetting.setDefaultValue(String
					.valueOf(oldValue));
			newValue = disableServiceFactorySetting.getSecureDefaultValue();
		} else {
			newValue = disableServiceFactorySetting.getDefaultValue();
		}
		// Boolean.parseBoolean yields true only for "true" in any case, so any other stored text,
		// null included, turns this off.
		runtimeService.setServiceFactoryDisabled(Boolean.parseBoolean(newValue));
	}

	/**
	 * Same record-then-apply pattern as the other boolean settings, here for disabling updates to
	 * internal cookies.
	 */
	protected static void setInternalCookiesDUSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting internalCookiesDUSetting = settings
				.get("internalCookiesDisableUpdate");
		String newValue;

		if (secure) {
			boolean oldValue = runtimeService.isCFInternalCookiesDisableUpdate();
			internalCookiesDUSetting.setDefaultValue(String
					.valueOf(oldValue));
			newValue = internalCookiesDUSetting.getSecureDefaultValue();
		} else {
			newValue = internalCookiesDUSetting.getDefaultValue();
		}
		runtimeService.setCFInternalCookiesDisableUpdate(Boolean.parseBoolean(newValue));
	}

	protected static void setSessionCookieTimeoutSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting sessionCookieTimeoutSetting = settings
				.get("sessionCookieTimeout");
		String newValue;

		if (secure) {
			int oldValue = runtimeService.getSessionCookieTimeout();
			// The default is recorded in the same divided-by-60 units that populateRuntimeSettings
			// shows, so the restore path can multiply it back.
			sessionCookieTimeoutSetting.setDefaultValue(String
					.valueOf(oldValue / (60)));
			newValue = sessionCookieTimeoutSetting.getSecureDefaultValue();
		} else {
			newValue = sessionCookieTimeoutSetting.getDefaultValue();
		}
		// Both branches store the value divided by 60, so it is scaled back here. A secure default
		// of "30" writes 1800.
		runtimeService.setSessionCookieTimeout(Cast._int(newValue) * (60));
	}

	protected static void setPostSizeLimitSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting postSizeLimitSetting = settings
				.get("postSizeLimit");
		String newValue;

		if (secure) {
			float oldValue = runtimeService.getPostSizeLimit();
			postSizeLimitSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = postSizeLimitSetting.getSecureDefaultValue();
		} else {
			newValue = postSizeLimitSetting.getDefaultValue();
		}
		// The string is parsed before the service is touched, so a value Float.parseFloat rejects
		// throws and leaves the limit unchanged.
		runtimeService.setPostSizeLimit(Float.parseFloat(newValue));
	}

	/**
	 * Applies or restores the file extensions compiled for include. The setter used is on
	 * RuntimeServiceImpl, so the service passed in must be that implementation or the cast throws
	 * ClassCastException.
	 */
	protected static void setCFIncludeAllowedSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			RuntimeService runtimeService) {
		SecureProfileSetting cfIncludeAllowedSetting = settings
				.get("compileextforinclude");
		String newValue;

		if (secure) {
			String oldValue = runtimeService.getCompileExtForInclude();
			cfIncludeAllowedSetting.setDefaultValue(oldValue.toString());
			newValue = cfIncludeAllowedSetting.getSecureDefaultValue();
		} else {
			newValue = cfIncludeAllowedSetting.getDefaultValue();
		}
		((RuntimeServiceImpl)runtimeService).setCompileExtForInclude(newValue);
	}
}
