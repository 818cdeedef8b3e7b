/*
 * Captures and switches the security service's administrator and RDS settings for a secure
 * profile. populateSecuritySettings copies the allowed admin IP list and six boolean flags into
 * the current values of the settings with matching keys, turning the flags into strings. Each
 * setter follows one pattern. With secure true, it records the live value as the setting's default
 * and applies the secure default. With secure false, it writes the recorded default back. The
 * overload of setAllowedIPListSetting that takes an IP list lets a caller-supplied list replace
 * the secure default before it is applied.
 */
package coldfusion.security;

import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;

import java.util.Map;

/**
 * Helper class for handling any operations on SecureProfile Security elements.
 */
public class SecureProfileSecurityHelper extends SecureProfileHelper {

	public SecureProfileSecurityHelper(String dir) {
		// The directory goes to SecureProfileHelper; none of the static methods here read it.
		super(dir);
	}

	/**
	 * This method is used for populating security related secure profile
	 * settings.
	 * 
	 * @param settings
	 */
	protected static void populateSecuritySettings(
			Map<String, SecureProfileSetting> settings) {
		// Each key read here must exist in the map, since the result of get is used directly.
		SecurityService securityService = ServiceFactory.getSecurityService();
		settings.get("allowedAdminIPList")
				.setCurrentValue(securityService.getAllowedAdminIPList());
		// Flags become "true" or "false" strings to match the string form of the defaults, and the
		// setters parse them back with Boolean.parseBoolean.
		settings.get("rds.enabled")
				.setCurrentValue(
						String.valueOf(securityService.isRdsEnabled()));
		settings.get("rds.security.usesinglerdspassword")
				.setCurrentValue(
						String.valueOf(securityService.getUseSingleRdsPassword()));
		settings.get("rds.security.enabled")
				.setCurrentValue(
						String.valueOf(securityService.isRdsSecurityEnabled()));
		settings.get("admin.userid.required")
				.setCurrentValue(
						String.valueOf(securityService.isAdminUserIdRequired()));
		settings.get("admin.security.enabled")
				.setCurrentValue(
						String.valueOf(securityService.isAdminSecurityEnabled()));
		settings.get("allowconcurrentadminlogin")
				.setCurrentValue(
						String.valueOf(securityService
								.isAllowConcurrentAdminLogin()));
	}

	/**
	 * Applies or restores the allowed admin IP list, always using the configured secure default
	 * when securing.
	 */
	protected static void setAllowedIPListSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting allowAdminIPListSetting = settings
				.get("allowedAdminIPList");
		String newValue;

		if (secure) {
			String oldValue = securityService.getAllowedAdminIPList();
			// The live list is recorded before setAllowedAdminIPList replaces it, so a call with
			// secure false can restore it.
			allowAdminIPListSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = allowAdminIPListSetting.getSecureDefaultValue();
		} else {
			newValue = allowAdminIPListSetting.getDefaultValue();
		}
		securityService.setAllowedAdminIPList(newValue);
	}

	protected static void setAllowedIPListSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService, String allowAdminIPList) {
		SecureProfileSetting allowAdminIPListSetting = settings
				.get("allowedAdminIPList");
		String newValue;

		if (secure) {
			String oldValue = securityService.getAllowedAdminIPList();
			allowAdminIPListSetting.setDefaultValue(String.valueOf(oldValue));
			if ((allowAdminIPList != null) && (!allowAdminIPList.isEmpty())) {
				newValue = allowAdminIPList;
				allowAdminIPListSetting.setSecureDefaultValue(allowAdminIPList);
			} else {
				newValue = allowAdminIPListSetting.getSecureDefaultValue();
			}
		} else {
			newValue = allowAdminIPListSetting.getDefaultValue();
		}
		securityService.setAllowedAdminIPList(newValue);
	}

	/**
	 * This method is used for securing RDS enabled settings.
	 * 
	 */
	protected static void setRDSEnableSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting rdsEnableSetting = settings
				.get("rds.enabled");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.isRdsEnabled();
			rdsEnableSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = rdsEnableSetting.getSecureDefaultValue();
		} else {
			newValue = rdsEnableSetting.getDefaultValue();
		}
		// Boolean.parseBoolean gives true only for "true", ignoring case, so any other stored
		// string turns RDS off.
		securityService.setRdsEnabled(Boolean.parseBoolean(newValue));
	}

	/**
	 * This method is used for securing use single RDS password settings.
	 * 
	 */
	protected static void setRDSUseSinglePwdSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting rdsUserIdReqdSetting = settings
				.get("rds.security.usesinglerdspassword");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.getUseSingleRdsPassword();
			rdsUserIdReqdSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = rdsUserIdReqdSetting.getSecureDefaultValue();
		} else {
			newValue = rdsUserIdReqdSetting.getDefaultValue();
		}
		// The same parse rule applies, so a missing or malformed default turns the single-password
		// flag off.
		securityService.setUseSingleRdsPassword(Boolean.parseBoolean(newValue));
	}

	/**
	 * This method is used for securing RDS authentication enabled settings.
	 * 
	 */
	protected static void setRDSAuthEnableSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting rdsAuthEnableSetting = settings
				.get("rds.security.enabled");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.isRdsSecurityEnabled();
			rdsAuthEnableSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = rdsAuthEnableSetting.getSecureDefaultValue();
		} else {
			newValue = rdsAuthEnableSetting.getDefaultValue();
		}
		// The recorded default is the live flag taken before this write, which is what secure
		// false restores.
		securityService.setRdsSecurityEnabled(Boolean.parseBoolean(newValue));
	}

	/**
	 * This method is used for securing Admin user id required settings.
	 * 
	 */
	protected static void setAdminUseridReqdSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting adminUserIdReqdSetting = settings
				.get("admin.userid.required");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.isAdminUserIdRequired();
			adminUserIdReqdSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = adminUserIdReqdSetting.getSecureDefaultValue();
		} else {
			newValue = adminUserIdReqdSetting.getDefaultValue();
		}
		// The same record-then-apply order as the other flags: save the live value, then write the
		// parsed secure default or the restored one.
		securityService.setAdminUserIdRequired(Boolean.parseBoolean(newValue));
	}

	/**
	 * This method is used for securing Admin Security enabled settings.
	 * 
	 */
	protected static void setAdminAuthEnableSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting adminAuthEnableSetting = settings
				.get("admin.security.enabled");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.isAdminSecurityEnabled();
			adminAuthEnableSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = adminAuthEnableSetting.getSecureDefaultValue();
		} else {
			newValue = adminAuthEnableSetting.getDefaultValue();
		}
		// As with the other flags, any value but "true" in some case disables admin security when
		// written.
		securityService.setAdminSecurityEnabled(Boolean.parseBoolean(newValue));
	}

	/**
	 * This method is used for securing Concurrent Admin Login settings.
	 * 
	 */
	protected static void setConcAdminLoginSetting(
			Map<String, SecureProfileSetting> settings, boolean secure,
			SecurityService securityService) {
		SecureProfileSetting ConcAdminLoginSetting = settings
				.get("allowconcurrentadminlogin");
		String newValue;

		if (secure) {
			boolean oldValue = securityService.isAllowConcurrentAdminLogin();
			ConcAdminLoginSetting.setDefaultValue(String.valueOf(oldValue));
			newValue = ConcAdminLoginSetting.getSecureDefaultValue();
		} else {
			newValue = ConcAdminLoginSetting.getDefaultValue();
		}
		// Concurrent admin login is set from the parsed string, so only "true" allows it.
		securityService.setAllowConcurrentAdminLogin(Boolean
				.parseBoolean(newValue));
	}
}
