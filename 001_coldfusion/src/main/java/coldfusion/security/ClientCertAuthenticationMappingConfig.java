/*
 * Holds settings for client certificate mapping: whether to use CGI values, the header names for
 * issuer, subject and expiry, and a match criteria string. It is a plain holder whose setters
 * store any value, null included, without checks.
 */
package coldfusion.security;

/**
 * Class to hold configuration for the Client Cert Auth Mapping
 *
 */
public class ClientCertAuthenticationMappingConfig {
	private boolean useCGI;
	private String issuerHeader;
	private String subjectHeader;
	private String expiryHeader;
	/**
	 * Reads as "exact" until setMatchCriteria replaces it.
	 */
	private String matchCriteria = "exact";
	
	public boolean isUseCGI() {
		return useCGI;
	}
	public void setUseCGI(boolean useCGI) {
		this.useCGI = useCGI;
	}
	public String getIssuerHeader() {
		return issuerHeader;
	}
	public void setIssuerHeader(String issuerHeader) {
		this.issuerHeader = issuerHeader;
	}
	public String getSubjectHeader() {
		return subjectHeader;
	}
	public void setSubjectHeader(String subjectHeader) {
		this.subjectHeader = subjectHeader;
	}
	public String getExpiryHeader() {
		return expiryHeader;
	}
	public void setExpiryHeader(String expiryHeader) {
		this.expiryHeader = expiryHeader;
	}
	public String getMatchCriteria() {
		return matchCriteria;
	}
	public void setMatchCriteria(String matchCriteria) {
		this.matchCriteria = matchCriteria;
	}
}
