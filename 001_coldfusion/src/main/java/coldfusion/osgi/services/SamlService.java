/*
 * Declares SAML operations. They build service provider metadata and auth or logout requests from
 * a Map, process responses and logout requests into Maps, and send logout responses. They add,
 * change, delete and read identity provider and service provider metadata, keyed by a string. It
 * also declares password encryption helpers and a re-encryption step for migration between keys.
 */
package coldfusion.osgi.services;

import coldfusion.runtime.Struct;

import java.io.IOException;
import java.util.Map;

public interface SamlService {

	Map GenerateSAMLSPMetadata(Map out);

	String GetSAMLAuthRequest(Map out);

	String GetSAMLLogoutRequest(Map out);

	void InitSAMLAuthRequest(Map out);

	void InitSAMLLogoutRequest(Map out);

	Map ProcessSAMLResponse(String url, String SAMLResponse);

	Map ProcessSAMLLogoutRequest(String url, String SAMLResponse);

	void SendSAMLLogoutResponse(String SAMLResponse, String url, String destination);

	/**
	 * IsSAMLLogoutRequest and IsSAMLLogoutResponse take no arguments, so they answer from state
	 * held by the implementation.
	 */
	boolean IsSAMLLogoutRequest();

	boolean IsSAMLLogoutResponse();

	public void addIdpMetadata(String id, Object value);

	public void modifyIdpMetadata(String id, String key, Object value);

	public void deleteIdpMetadata(String key);

	public Object getIdpMetadata(String key);

	public Map getAllIdpConfig();

	public Map getAllSpConfig();

	public void addSpMetadata(String id, Object value);

	/**
	 * Both modifySpMetadata overloads declare CloneNotSupportedException, so callers must handle
	 * it even for plain edits.
	 */
	public void modifySpMetadata(String key, String param, Object value, boolean value_) throws CloneNotSupportedException;

	public void modifySpMetadata(String param, String value, Object binaryData) throws CloneNotSupportedException;

	public void deleteSpMetadata(String key);

	/**
	 * Declares CloneNotSupportedException and IOException, and returns the exported metadata as a
	 * String.
	 */
	public String exportSpMetadata(String key) throws CloneNotSupportedException, IOException;

	public Object getSpMetadata(String key);

	public String generateDefaultSpMetadata();

	public String encryptPassword(String value);

	public String decryptPassword(String value);

	public void addPasswordObserver();

	public String getRootDir();

	public boolean isInstaceOfSamlService(Object mgr);

	/**
	 * Takes the old encrypted value, the previous and new key strings, and two int encryption
	 * types, and returns the re-encrypted String.
	 */
	public String reEncryptPasswordForMigration(final String oldPwdString, final String prevKeyString, final String newKeyString, int prevEncType, int newEncType);

	public Struct getSpMetadataData(String key);

	public Struct getIdpMetadataData(String key);
}
