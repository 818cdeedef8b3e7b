/*
 * Holds one named secure-profile setting: its key, a reference file name, a migrate value, the
 * secure default, the default to restore, and the current live value. The constructor fills the
 * defaults and migrate value from a ConfigMap. The runtime and security helpers later overwrite
 * the default with the live value when securing and fill the current value when populating.
 */
package coldfusion.security;

import coldfusion.log.CFLogs;
import coldfusion.server.ConfigMap;

/**
 * This class represents a single secure profile setting. Data is loaded from a ConfigMap.
 *
 */
public class SecureProfileSetting {

	/**
	 * Keys into the ConfigMap. The constructor reads only DEFAULT, SECUREDEFAULT and MIGRATE2.
	 */
	protected static final String NAME = "name";
	protected static final String COMBINED_NAME = "combinedname";
	protected static final String MIGRATE2 = "migrate";
	protected static final String CURRENTDEFAULT = "currentdefault";
	protected static final String SECUREDEFAULT = "securedefault";
	protected static final String DEFAULT = "default";

	/**
	 * Fields start as empty strings, so an instance made with the no-argument constructor, or with
	 * a null config, returns "" rather than null.
	 */
	private String name = "";
	private String defaultValue = "";
	private String secureDefaultValue = "";
	private String refNeoFile = "";
	private String migrate = "";
	private String currentValue = "";

	public SecureProfileSetting() {
	}

	public SecureProfileSetting(String name, String refNeoFile, ConfigMap config){
		this.name = name;
		this.refNeoFile = refNeoFile;
		// With a null config, the error is logged and the three config-backed values stay as empty
		// strings instead of throwing.
		if (null != config) {
			this.defaultValue = (String) config.get(DEFAULT);
			this.secureDefaultValue = (String) config.get(SECUREDEFAULT);
			this.migrate = (String) config.get(MIGRATE2);
		} else {
			CFLogs.SECURITY_LOG.error("Error while loading secure profile setting with name "+ name + ".");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The helpers call this with the live value just before applying the secure default, so after
	 * a secure call it holds the value that a restore writes back.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getSecureDefaultValue() {
		return secureDefaultValue;
	}

	public void setSecureDefaultValue(String secureDefaultValue) {
		this.secureDefaultValue = secureDefaultValue;
	}

	public String getRefNeoFile() {
		return refNeoFile;
	}

	public void setRefNeoFile(String refNeoFile) {
		this.refNeoFile = refNeoFile;
	}

	public String getMigrate() {
		return migrate;
	}

	public void setMigrate(String migrate) {
		this.migrate = migrate;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * The populate methods set this from the live service value. The constructor never sets it
	 * from the config.
	 */
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}
}
