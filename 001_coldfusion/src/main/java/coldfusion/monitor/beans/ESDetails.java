/*
 * Holds connection settings for an Elasticsearch endpoint: host, port, protocol, username and
 * password. It also holds a dashboard URL and a list of supported version strings, all set and
 * read through plain accessors.
 */
package coldfusion.monitor.beans;

import coldfusion.monitor.util.PasswordUtils;

import java.util.List;

public class ESDetails {

	private String elasticSearchHost;
	private int elsaticSearchPort;
	private String PMTDashboardUrl;
	private String elasticSearchProtocol;
	private String username;
	private String password;
	private List<String> CFSupportedVersions;
	
	
	public String getPMTDashboardUrl() {
		return PMTDashboardUrl;
	}

	public void setPMTDashboardUrl(String pMTDashboardUrl) {
		PMTDashboardUrl = pMTDashboardUrl;
	}

	public String getElasticSearchHost() {
		return elasticSearchHost;
	}

	public void setElasticSearchHost(String elasticSearchHost) {
		this.elasticSearchHost = elasticSearchHost;
	}

	public int getElsaticSearchPort() {
		return elsaticSearchPort;
	}

	public void setElsaticSearchPort(int elsaticSearchPort) {
		this.elsaticSearchPort = elsaticSearchPort;
	}

	public String getElasticSearchProtocol() {
		return elasticSearchProtocol;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
	
	/**
	 * Runs the stored password through PasswordUtils on each call without changing the field. The
	 * field holds whatever setPassword last received, so the caller decides whether it holds plain
	 * or encrypted text and which of these two getters fits.
	 */
	public String getEncryptedPassword() {
		return PasswordUtils.encryptPassword(password);
	}

	/**
	 * Same pattern as getEncryptedPassword: the result is computed afresh from the stored value on
	 * every call and is not cached.
	 */
	public String getDecryptedPassword() {
		return PasswordUtils.decryptPassword(password);
	}
	

	public void setElasticSearchProtocol(String elasticSearchProtocol) {
		this.elasticSearchProtocol = elasticSearchProtocol;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<String> getCFSupportedVersions() {
		return CFSupportedVersions;
	}

	public void setCFSupportedVersions(List<String> cFSupportedVersions) {
		CFSupportedVersions = cFSupportedVersions;
	}
}
