/*
 * Builds and checks compact JWTs with jose4j, both signed (JWS) and encrypted (JWE). The create
 * methods take a Struct or String payload. A Struct can first be stamped with an issued-at time
 * and a random id, then it is serialized to JSON. A key is resolved from the options, the
 * algorithm headers are taken from config, and the token is serialized. The verify methods resolve
 * a key the same way, or pick one from a JWK set string, then open the token. A JSON payload goes
 * to validateResponse for exp/nbf checks, and any JoseException is logged to the security log and
 * rethrown as JWTException.
 */
package coldfusion.jwt;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.util.KeystoreUtils;
import coldfusion.util.RB;
import coldfusion.wddx.Base64Encoder;

import java.security.Key;
import java.security.KeyPair;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.jose4j.base64url.Base64Url;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.DecryptionJwkSelector;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jwk.VerificationJwkSelector;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.ByteUtil;
import org.jose4j.lang.JoseException;

/**
 * The default JwtProvider implementation
 */
public class StandardJwtProvider implements JwtProvider {

	public static final String EXP = "exp";
	public static final String NBF = "nbf";
    public static final String IAT = "iat";
	/**
	 * The random identifier from generateJti is stored under this key, "id", not under the
	 * registered "jti" claim name.
	 */
	public static final String JTI = "id";
	public static final String ALGORITHM = "algorithm";
	public static final String ENCRYPTION = "encryption";
	public static final String PLAINTEXT = "plaintext";
	/**
	 * Has the same text as PLAINTEXT, but this one is the accepted returnType config value, while
	 * PLAINTEXT is the key of the result Struct.
	 */
	public static final String PLAINTEXT_MODE = "plaintext";
	public static final String RETURN_TYPE = "returnType";
	public static final String CLOCK_SKEW = "clockSkew";
	public static final String VALID = "valid";
	public static final String VALIDATION_FAILED_REASON = "validation_failed_reason";
    public static final String GENERATE_IAT = "generateIssuedAt";
    public static final String GENERATE_JTI = "generateJti";
    public static final String KEY = "key";
    public static final String KEY_ALGORITHM = "keyAlg";

	@Override
	public String createSignedJWT(Object payload, Object signOptions, Map config) {
		JsonWebSignature jws = new JsonWebSignature();
		if (payload instanceof Struct) {
			Struct payLoadData = (Struct)payload;
            // The null check comes before Cast._boolean, so a missing generateIssuedAt entry just
            // means no iat is added.
            if(config.get(GENERATE_IAT) != null && Cast._boolean(config.get(GENERATE_IAT))) {
                generateIat(payLoadData);
            }
			if(config.get(GENERATE_JTI) != null && Cast._boolean(config.get(GENERATE_JTI))) {
                generateJti(payLoadData);
            }
			
			String json = JSONUtils.serializeJSON(payLoadData);
			jws.setPayload(json);
		} else if (payload instanceof String) {
			jws.setPayload((String)payload);
		}
		
		Key signingKey = null;
		if(signOptions instanceof Key) {
			signingKey = (Key)signOptions;
		} else if(signOptions instanceof KeyPair) {
			KeyPair keyPair = (KeyPair)signOptions;
			signingKey = keyPair.getPrivate();
		} else if(signOptions instanceof Struct) {
			// A Struct is read as a keystore description; signing takes the private half of the
			// pair it yields.
			KeyPair keyPair = KeystoreUtils.getKeyPair((Map)signOptions);
			signingKey = keyPair.getPrivate();
		} else {
			throw new IncorrectDatatypeException("signOptions", "Key or KeyPair or Struct");
		}
		
		// The algorithm is validated only after the key is resolved, so bad signOptions are
		// reported before a missing algorithm; the string becomes the JWS "alg" header, such as
		// "RS256".
		Object algorithm = config.get(ALGORITHM);
		if(algorithm == null) {
			throw new JwtMissingFieldException(ALGORITHM);
		}
		if(!(algorithm instanceof String)) {
			throw new IncorrectDatatypeException(ALGORITHM, "String");
		}
		String algo = (String)algorithm;
		jws.setAlgorithmHeaderValue(algo);
		jws.setKey(signingKey);
		
		try {
			// Signing happens here; the result is the three-part header.payload.signature form.
			return jws.getCompactSerialization();
		} catch (JoseException e) {
			String exc = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.UnableToCreateJwt");
			CFLogs.SECURITY_LOG.error(exc, e);
			throw new JWTException(exc, e);
		}
	}

	@Override
	public Struct verifySignedJwt(String token, Object signOptions, Map config) {
		boolean plainTextMode = false;
		boolean jwkVerification = false;
		int clockSkew = 0;
		if(config.containsKey(CLOCK_SKEW)) {
			// A direct Integer cast; the skew is in seconds and is passed through to
			// validateResponse.
			clockSkew = (Integer)(config.get(CLOCK_SKEW));
		}
		if(config.containsKey(RETURN_TYPE)) {
			String mode = (String)config.get(RETURN_TYPE);
			// The match ignores case, so "PlainText" also selects plaintext mode; any other value
			// keeps JSON claim validation on.
			if(mode.equalsIgnoreCase(PLAINTEXT_MODE)) {
				plainTextMode = true;
			}
		}
		
		Struct result = new Struct();
		
		Key verificationKey = null;
		if(signOptions instanceof Key) {
			verificationKey = (Key)signOptions;
		} else if(signOptions instanceof KeyPair) {
			verificationKey = ((KeyPair)signOptions).getPublic();
		} else if(signOptions instanceof Struct) {
			KeyPair keyPair = KeystoreUtils.getKeyPair((Map)signOptions);
			verificationKey = keyPair.getPublic();
		} else if(signOptions instanceof String){
			// A String is treated as a JWK set in JSON form
			jwkVerification = true;

		} else {
			throw new IncorrectDatatypeException("signOptions", "Key or KeyPair or Struct or String");
		}
		
		JsonWebSignature jws = new JsonWebSignature();
    
		try {
			jws.setCompactSerialization(token);
			// The JWK is chosen after the token is parsed because the selector matches keys
			// against the parsed JWS header.
			if(jwkVerification) {
				JsonWebKeySet jsonWebKeySet = new JsonWebKeySet((String)signOptions);
				VerificationJwkSelector jwkSelector = new VerificationJwkSelector();
				JsonWebKey jwk = jwkSelector.select(jws, jsonWebKeySet.getJsonWebKeys());
				verificationKey = jwk.getKey();
			}
			
			jws.setKey(verificationKey);

			if(!jws.verifySignature()) {
				// A failed check is turned into a JoseException so it goes down the same
				// log-and-wrap path as a parse failure.
				throw new JoseException("JWS signature is invalid.");
			}

			String plaintext = jws.getPayload();
			
			// Non-JSON payloads skip exp/nbf checks entirely, and the result then holds only the
			// plaintext entry.
			if(plainTextMode || !JSONUtils.isJSON(plaintext)) {
				// No need to look at expirations etc for plaintext, just put the text and return
				result.put(PLAINTEXT, plaintext);
				return result;
			} else {
				// Plaintext is actually a JSON, so walk through each field and figure out if token is valid
				Struct response = (Struct)JSONUtils.deserializeJSON(plaintext);
				// Returns the decoded claims Struct itself, with the valid flag and possibly a
				// failure reason added.
				return validateResponse(response, clockSkew);
			}
		} catch (JoseException e) {
			String exc = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.UnableToVerifyJwt");
			CFLogs.SECURITY_LOG.error(exc, e);
			throw new JWTException(exc, e);
		}
	}

	
	
	@Override
	public String createEncryptedJwt(Object payload, Object encryptOptions, Map config) {
		JsonWebEncryption jwe = new JsonWebEncryption();
		if(payload instanceof Struct) {
			Struct payLoadData = (Struct)payload;
            if(config.get(GENERATE_IAT) != null && Cast._boolean(config.get(GENERATE_IAT))) {
                generateIat(payLoadData);
            }
			if(config.get(GENERATE_JTI) != null && Cast._boolean(config.get(GENERATE_JTI))) {
                generateJti(payLoadData);
            }
			// Serializes the same Struct that was just stamped, so the generated iat and id are
			// part of the encrypted JSON.
			String json = JSONUtils.serializeJSON((Struct)payload);
			jwe.setPayload(json);
		} else if(payload instanceof String) {
			jwe.setPayload((String)payload);
		}

		// Set the recipient key
		Key encryptionKey = null;
		if(encryptOptions instanceof Key) {
			encryptionKey = (Key)encryptOptions;
		} else if(encryptOptions instanceof KeyPair) {
			KeyPair keyPair = (KeyPair)encryptOptions;
			encryptionKey = keyPair.getPublic();
		} else if (encryptOptions instanceof Struct) {
			Struct keyStruct = (Struct)encryptOptions;
			if(keyStruct.containsKey(KEY)) {
				// A Struct with "key" carries base64 raw secret bytes, and "keyAlg" names the JCA
				// algorithm, e.g. "AES". Without "key", a keystore is read and its public key
				// encrypts.
				byte[] secKeyBytes = Base64Encoder.decode((String)keyStruct.get(KEY));
				encryptionKey = new SecretKeySpec(secKeyBytes, (String)keyStruct.get(KEY_ALGORITHM));
			} else {
				// Keystore file
				KeyPair keyPair = KeystoreUtils.getKeyPair((Map)encryptOptions);
				encryptionKey = keyPair.getPublic();
			}
		} else {
			throw new IncorrectDatatypeException("encryptOptions", "Key or KeyPair or Struct");
		}
		jwe.setKey(encryptionKey);
		
		// Validations and set headers
		Object algorithm = config.get(ALGORITHM);
		if(algorithm == null) {
			throw new JwtMissingFieldException(ALGORITHM);
		}
		if(!(algorithm instanceof String)) {
			throw new IncorrectDatatypeException(ALGORITHM, "String");
		}
		// "algorithm" is the key-management "alg" header, e.g. "RSA-OAEP-256", and "encryption"
		// below is the content "enc" header, e.g. "A256GCM"; both are required.
		jwe.setAlgorithmHeaderValue((String)algorithm);
		
		Object encryptionAlgorithm = config.get(ENCRYPTION);
		if(encryptionAlgorithm == null) {
			throw new JwtMissingFieldException(ENCRYPTION);
		}
		if(!(encryptionAlgorithm instanceof String)) {
			throw new IncorrectDatatypeException(ENCRYPTION, "String");
		}
		jwe.setEncryptionMethodHeaderParameter((String)encryptionAlgorithm);
		
		try {
			// Encryption is performed during serialization, producing the five-part compact JWE
			// form.
			String token = jwe.getCompactSerialization();
			return token;
		} catch (JoseException e) {
			String exc = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.UnableToEncryptJwt");
			CFLogs.SECURITY_LOG.error(exc, e);
			throw new JWTException(exc, e);
		}
	}

	@Override
	public Struct verifyEncryptedJwt(String token, Object decryptOptions, Map config) {
		boolean plainTextMode = false;
		boolean jwkDecryption = false;
		int clockSkew = 0;
		if(config.containsKey(CLOCK_SKEW)) {
			clockSkew = (Integer)(config.get(CLOCK_SKEW));
		}
		if(config.containsKey(RETURN_TYPE)) {
			String mode = (String)config.get(RETURN_TYPE);
			if(mode.equalsIgnoreCase(PLAINTEXT_MODE)) {
				plainTextMode = true;
			}
		}
		
		Struct result = new Struct();
		Key decryptionKey = null;
		if(decryptOptions instanceof Key) {
			decryptionKey = (Key)decryptOptions;
		} else if(decryptOptions instanceof KeyPair) {
			// Decryption uses the private half, mirroring createEncryptedJwt, which encrypts to
			// the public half.
			decryptionKey = ((KeyPair)decryptOptions).getPrivate();
		} else if (decryptOptions instanceof Struct) {
			Struct keyStruct = (Struct)decryptOptions;
			if(keyStruct.containsKey(KEY)) {
				byte[] secKeyBytes = Base64Encoder.decode((String)keyStruct.get(KEY));
				decryptionKey = new SecretKeySpec(secKeyBytes, (String)keyStruct.get(KEY_ALGORITHM));
			} else {
				// Keystore file
				KeyPair keyPair = KeystoreUtils.getKeyPair((Map)decryptOptions);
				decryptionKey = keyPair.getPrivate();
			}
		} else if(decryptOptions instanceof String) {
			// A String is treated as a JWK set in JSON form
			jwkDecryption = true;
		} else {
			throw new IncorrectDatatypeException("encryptOptions", "Key or KeyPair or Struct or String");
		}
		JsonWebEncryption jwe = new JsonWebEncryption();

		try {
			jwe.setCompactSerialization(token);
			if(jwkDecryption) {
				JsonWebKeySet jsonWebKeySet = new JsonWebKeySet((String)decryptOptions);
				DecryptionJwkSelector jwkSelector = new DecryptionJwkSelector();
				JsonWebKey jwk = jwkSelector.select(jwe, jsonWebKeySet.getJsonWebKeys());
				// For an asymmetric JWK, getKey would give the public key, so the private key is
				// fetched explicitly; symmetric JWKs fall through to getKey.
				if(jwk instanceof PublicJsonWebKey) {
					decryptionKey = ((PublicJsonWebKey)jwk).getPrivateKey();
				} else {
					decryptionKey = jwk.getKey();
				}
			}
			
			jwe.setKey(decryptionKey);
			
			// Decryption happens here; a wrong key or altered ciphertext surfaces as a
			// JoseException and is wrapped below.
			String plaintext = jwe.getPlaintextString();
			
			if(plainTextMode || !JSONUtils.isJSON(plaintext)) {
				// No need to look at expirations etc for plaintext, just put the text and return
				result.put(PLAINTEXT, plaintext);
				return result;
			} else {
				// Plaintext is actually a JSON, so walk through each field and figure out if token is valid
				Struct response = (Struct)JSONUtils.deserializeJSON(plaintext);
				return validateResponse(response, clockSkew);
			}
		} catch (JoseException e) {
			String exc = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.UnableToDecryptJwt");
			CFLogs.SECURITY_LOG.error(exc, e);
			throw new JWTException(exc, e);
		}
	}
	
    /**
     * Puts the current time in epoch seconds (a JWT NumericDate) in the payload
     */
    private void generateIat(Struct input) {
        Date date = new Date();
        // Integer division truncates milliseconds to whole seconds, e.g. 5999 ms becomes 5.
        input.put(IAT, Long.valueOf(date.getTime() / 1000));
    }

    /**
     * Generates a random value and puts it as ID in the payload
     */
    private void generateJti(Struct input) {
        // 16 random bytes (128 bits) encode to 22 base64url characters.
        byte[] randomBytes = ByteUtil.randomBytes(16);
        String jti = Base64Url.encode(randomBytes);
        input.put(JTI, jti);
    }
    
    private Struct validateResponse(Struct responseStruct, int clockSkew) {
    	boolean valid = true;
        String invalidReason = null;
        Calendar calendar = Calendar.getInstance();
        
		if(responseStruct.containsKey(EXP)) {
			Date expiryDate = Cast._Date(responseStruct.get(EXP));
			calendar.setTime(expiryDate);
			responseStruct.put(EXP, calendar.getTime());
			calendar.add(Calendar.SECOND, clockSkew); // If any clockskew is specified by user, then add it
			// Adding the skew extends expiry: a token that expired 30 seconds ago still passes
			// with a clockSkew of 60.
			if(calendar.getTimeInMillis() < (new Date()).getTime()) {
				valid = false;
				invalidReason = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.Expired");
			}
			// Finally store the time as OleDateTime
			responseStruct.put(EXP, new OleDateTime(calendar.getTimeInMillis()));
		}
		if(responseStruct.containsKey(NBF)) {
			Date notBeforeDate = Cast._Date(responseStruct.get(NBF));
			calendar.setTime(notBeforeDate);
			responseStruct.put(NBF, calendar.getTime());
			// The same positive skew is added here, so the comparison is nbf plus clockSkew
			// seconds against the current time.
			calendar.add(Calendar.SECOND, clockSkew); // If any clockskew is specified by user, then add it
			if(calendar.getTimeInMillis() > (new Date()).getTime()) {
				valid = false;
				// If both checks fail, this nbf reason replaces the expiry reason, so only one
				// reason is reported.
				invalidReason = RB.getString(StandardJwtProvider.class, "StandardJwtProvider.InvalidNbf");
			}
			responseStruct.put(NBF, new OleDateTime(calendar.getTimeInMillis()));
		}
		// Every JSON result gets a valid flag; claims with neither exp nor nbf come back valid.
		responseStruct.put(VALID, valid);
		if(invalidReason != null) {
			responseStruct.put(VALIDATION_FAILED_REASON, invalidReason);
		}
    	return responseStruct;
    }
	
    
    /**
     * Thrown when a JWT operation fails
     */
    @SuppressWarnings("serial")
	public class JWTException extends ApplicationException {

    	/**
    	 * Holds the resource-bundle text; only the cause is passed to the superclass constructor.
    	 */
    	public String message;
		public JWTException(String message, Throwable e) {
			super(e);
			this.message = message;
		}
    }


    @SuppressWarnings("serial")
	public class IncorrectDatatypeException extends ApplicationException {

    	/**
    	 * input holds the name of the rejected parameter, e.g. "signOptions", and type the text
    	 * listing the accepted types.
    	 */
    	public Object input;
    	public String type;
		
    	/**
    	 * A non-static inner class, so it is built with an enclosing StandardJwtProvider, as the
    	 * instance methods above do.
    	 */
    	public IncorrectDatatypeException(Object input, String type) {
			this.input = input;
			this.type = type;
		}
    }
   
    @SuppressWarnings("serial")
	public class JwtMissingFieldException extends ApplicationException {

    	/**
    	 * Name of the required config entry that was absent, e.g. "algorithm" or "encryption".
    	 */
    	public String field;
		
    	public JwtMissingFieldException(String field) {
			this.field = field;
		}
    }


}
