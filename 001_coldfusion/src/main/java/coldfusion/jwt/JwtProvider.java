package coldfusion.jwt;

import coldfusion.runtime.Struct;

import java.util.Map;

/**
 * Provides APIs to create and verify JWTs. To implement a custom provider, implement this interface.
 */
public interface JwtProvider {

    /**
     * Creates a signed JWT for the given payload, signed using the key provided.
     * 
     * @param payload 
     * 				can be a plaintext string OR a JSON string
     * @param signOptions
     * 				A Struct containing either Public and Private keys OR a KeyPair OR a single Key
     * @param config
     *              JWT generation options
     */
	public String createSignedJWT(Object payload, Object signOptions, Map config);
	
	/**
     * Verifies the signedJwt for authenticity
     * 
     * @param signedJwt 
     * 				A JWT string in the format header.payload.signature
     * @param verifyOptions
     * 				A Struct containing either Public and Private keys OR a KeyPair OR a single Key OR JWK JSON string
     * @param config
     *              Verification options
     */
	public Struct verifySignedJwt(String signedJwt, Object verifyOptions, Map config);
	
	/**
     * Creates an encrypted JWT with the given payload.
     *
     * @param payload can be plaintext or a JSON
     * @param encryptOptions A Struct containing a secret key or keystore details OR a KeyPair OR a single Key
     * @param config   JWT encryption options
     */
	public String createEncryptedJwt(Object payload, Object encryptOptions, Map config);
	
	
	/**
     * Decrypts the encJwt and sets the key/keypair to decrypt
     * 
     * @param encJwt 
     * 				An Encrypted JWT string 
     * @param decryptOptions
     * 			A Struct containing either Public and Private keys OR a KeyPair OR a single Key
     */
	public Struct verifyEncryptedJwt(String encJwt, Object decryptOptions, Map config);
}
