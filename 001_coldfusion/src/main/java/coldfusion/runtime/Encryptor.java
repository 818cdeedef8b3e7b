/*
 * Converts text or bytes to and from encrypted form through chains of overloads that fill in
 * default algorithm, encoding, charset, IV and iteration arguments until they reach one byte-level
 * encrypt or decrypt. Those byte-level methods send CFMX_COMPAT to Cryptor.transformString and
 * every other algorithm name to processCipherWork. processCipherWork picks key and parameter
 * handling by the algorithm's prefix: AES/GCM, AES/CCM, PBE, PBK, or a plain cipher with or
 * without a feedback mode. When no IV or salt is passed, encryption puts a random one in front of
 * the ciphertext and decryption reads it back from there, so both sides must agree on passing or
 * omitting it. Text results go through binaryEncode and binaryDecode.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.security.SecurityUtils;
import coldfusion.util.Hex;
import coldfusion.util.RB;
import coldfusion.wddx.Base64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 *	This class contains functions for encryption/decryption.
 */
public final class Encryptor
{
	//////////////////////////
	// Encryption Constants
	//
	/**
	Default available encryption algorithm.
	*/
	public static final String DEFAULT_ENC_ALGO = "CFMX_COMPAT";
	/**
	Default available encoding schemes.
	*/
	public static final String DEFAULT_ENCODING = "UU";
	/**
	Default value for string chars unicode.
	*/
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * Triple DES - encryption algorithm
	 */
	public static final String TRIPLE_DES = "DESede";
	/**
	 * Base64 - Composed of AZ az 0-9 + / =
	 */
	public static final String BASE64 = "Base64";
	/**
	 * Base64URL - standard of Base64 used for URL parameters
	 */
	public static final String BASE64URL = "Base64URL";
    	
	
    /**
     * Logger instance.
     */
    private static Logger logger = Logger.getLogger(Encryptor.class.getName());
    
    // BouncyCastle provider used for AES/CCM mode
    private static BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();

	///////////////////////
	// Various Encryptions
	///////////////////////
	public static String generateSecretKey(String algorithm, int keysize) 
	{
		// Draws a random key from the JCE KeyGenerator for the named algorithm. A keysize of zero
		// or less skips init, so the provider's default size is used. The raw key bytes are
		// returned Base64 encoded, which is the form retrieveSecretKey decodes.
		SecretKey secretkey;
		try
		{
		    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
		    if(keysize>0)
		    	keyGenerator.init(keysize);
		    secretkey = keyGenerator.generateKey();
		}
		catch (NoSuchAlgorithmException nae)
		{
			// Any algorithm name the JCE does not know surfaces as InvalidAlgorithmException
			// carrying the name as given.
			throw new InvalidAlgorithmException(algorithm);
		}		  
		return Base64Encoder.encode(secretkey.getEncoded());
	}
	
	/**
	 * Derive a secret key using the PBKDF2 standard based on a password and a salt value
	 * @param algorithm PBKDF2 algorithm name
	 * @param password
	 * @param salt value added to the password
	 * @param iterations iteration count
	 * @param keysize length in bits for the desired encryption key
	 * @return a base 64 encoded string for the password-derived secret key
	 */
	public static String generatePBKDFKey(String algorithm, String password, String salt, int iterations, int keysize) 
	{
        	// The null check comes before trim so that a null name yields
        	// InvalidAlgorithmException with an empty name rather than a NullPointerException.
        	SecretKey pwSecretKey = null;
		// VERIFY THE ALGORITHM
        	if(algorithm==null)
        		throw new InvalidAlgorithmException("");
        	algorithm = algorithm.trim();
        	try{
			// VERIFY THAT ITS A PBKDF2 ALGORITHM
	                if(algorithm.length() <= 0 || !algorithm.toUpperCase().startsWith("PBK"))
	            	    throw new InvalidAlgorithmException(algorithm);
	           
	                // keysize is in bits, so 256 yields a 32-byte key. The salt string becomes
	                // bytes in the platform default charset.
	                PBEKeySpec pwSpec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), iterations, keysize);
        		SecretKeyFactory skFactory = null;		
			// For PBKDF2WithHmacSHA1, when a provider registered as JsafeJCE is present, the
			// factory is requested from SunJCE, or else IBMJCE, by name. If neither is registered,
			// or the lookup throws NoSuchProviderException, skFactory stays null and the default
			// lookup below chooses the provider.
			if(algorithm.equalsIgnoreCase("PBKDF2WithHmacSHA1") && Security.getProvider("JsafeJCE") != null) {	
		           	try{						
				   	if(Security.getProvider("SunJCE") != null){
						skFactory = SecretKeyFactory.getInstance(algorithm, "SunJCE");
			   		}
				   	else if(Security.getProvider("IBMJCE") != null){
					   skFactory = SecretKeyFactory.getInstance(algorithm, "IBMJCE");
				   	}
			    	}catch(NoSuchProviderException e){	} 
			}
		            
	        	// DERIVE SECRET KEY FROM THE PASSWORD, SALT AND ALGORITHM
	        	if(skFactory == null)
				skFactory = SecretKeyFactory.getInstance(algorithm);
	        	pwSecretKey = skFactory.generateSecret(pwSpec);
		}
		catch(NoSuchAlgorithmException nae)
		{
	        	throw new InvalidAlgorithmException(algorithm);
		}	
		catch (InvalidKeySpecException e) {
			// A key spec the factory rejects, such as a zero iteration count, is wrapped so
			// callers see one runtime exception type.
			throw new InvalidKeySpecificationException(e);
		}
		
		// RETURN RESULTING KEY AS BASE 64 ENCODED STRING
		if(pwSecretKey!=null)
			return Base64Encoder.encode(pwSecretKey.getEncoded());
		else
			throw new InvalidAlgorithmException(algorithm);
	}
		
	/**
	 * Uses the text's bytes in the default charset directly as DESede key material, with no
	 * derivation, and Base64 encodes them. For example, 24 ASCII characters give 24 key bytes and
	 * 32 Base64 characters.
	 */
	public static String generate3DesKey(String text)
	{
		SecretKey secretKey = new SecretKeySpec(text.getBytes(), TRIPLE_DES);
		return Base64Encoder.encode(secretKey.getEncoded());
	}
	
	///////////////////////////
	// Different Variants of encrypt
	//
	
	public static String encrypt(String text, String key)
	{
		// Each overload supplies the next missing argument: algorithm CFMX_COMPAT, encoding UU, a
		// null prefix, iter 0, then charset UTF-8. All of them end at the seven-argument encrypt.
		return encrypt(text,key,DEFAULT_ENC_ALGO);
	}
	
	public static String encrypt(String text, String key, String algorithm)
	{
		return encrypt(text,key,algorithm,DEFAULT_ENCODING);
	}

	public static String encrypt(String text, String key, String algorithm, String encoding) 
	{
		return encrypt(text,key,algorithm,encoding,null,0);
	}
	
	/**
	 * The argument order here is text, charset, key, algorithm, encoding. The four-argument
	 * overload above takes text, key, algorithm, encoding, and only the argument count tells the
	 * two apart.
	 */
	public static String encrypt(String text, String charset, String key, String algorithm, String encoding) 
	{
		return encrypt(text,charset,key,algorithm,encoding,null,0);
	}
	
	public static String encrypt(String text, String key, String algorithm, String encoding, byte[] prefix)
	{
		return encrypt(text,key,algorithm,encoding,prefix,0);
	}
	
	/**
	 * iter is read by type in processCipherWork. An Integer is a PBE or PBKDF2 iteration count,
	 * and the literal 0 passed by the shorter overloads autoboxes to an Integer meaning the
	 * default of 1000. A String is associated data for GCM or CCM.
	 */
	public static String encrypt(String text, String key, String algorithm, String encoding, byte[] prefix, Object iter)
	{
		return encrypt(text,DEFAULT_CHARSET,key,algorithm,encoding,prefix,iter);
	}
	
	public static String encrypt(String text, String charset, String key, String algorithm, String encoding, byte[] prefix, Object iter) 
	{
		// Empty text is rejected before charset conversion, so no cipher ever sees zero input
		// bytes from this path.
		if(text.length() == 0)
		{
			throw new InvalidEncryptionValException();
		}
		
		byte[] bytes;
		try 
		{
			bytes = text.getBytes(charset);
		} 
		catch (UnsupportedEncodingException e) 
		{
			throw new InvalidCharacterEncodingException(e);
		}
		
		byte[] enc = encrypt(bytes,key,algorithm, prefix, iter);
		// The cipher output, including any generated IV at its front, is turned into text with the
		// requested encoding, UU by default.
		return binaryEncode(enc,encoding);
	}
	
	public static byte[] encrypt(byte[] bytes, String key)
	{
		return encrypt(bytes,key,DEFAULT_ENC_ALGO);
	}
	
	public static byte[] encrypt(byte[] bytes, String key, String algorithm)
	{
		return encrypt(bytes, key, algorithm, null, 0);
	}

	static byte[] encrypt(byte[] bytes, String key, String algorithm, byte[] prefix, Object iter)
	{
		byte[] enc = null;
		// The CFMX_COMPAT name is matched case-insensitively, and the key string goes to Cryptor
		// unchanged. Every other name, including the JCE ones, goes to processCipherWork.
		if(algorithm.equalsIgnoreCase(DEFAULT_ENC_ALGO))
		{
			Cryptor cryptor = new Cryptor();
			enc = cryptor.transformString(key, bytes);
		}
		else
		{
			try 
			{
				enc = processCipherWork(bytes, null, key, algorithm, Cipher.ENCRYPT_MODE, prefix, iter);
			} 
			catch (NoSuchAlgorithmException nsae)
			{
				// Only DESede gets a second attempt. The SunJCE provider is registered and the
				// identical call repeated. Any other missing algorithm, or DESede still missing
				// after registration, ends as InvalidAlgorithmException.
				if(!algorithm.equalsIgnoreCase(TRIPLE_DES))
					throw new InvalidAlgorithmException(algorithm);
				
				// Seems like user is probably trying to use TripleDES encryption
				registerSunCryptoProvider();
				
				try 
				{
					enc = processCipherWork(bytes, null, key, algorithm, Cipher.ENCRYPT_MODE, prefix, iter);    					
				} 
				catch (NoSuchAlgorithmException e) 
				{
					throw new InvalidAlgorithmException(algorithm);	
				}				
			}
			catch (ExpressionException e)
			{
			    throw e;
			}
		}
		return enc;
	}
	
	public static String decrypt(String text, String key)
	{
		return decrypt(text,key,DEFAULT_ENC_ALGO,DEFAULT_ENCODING);
	}
	
	public static String decrypt(String text, String key, String algorithm)
	{
		return decrypt(text,key,algorithm,DEFAULT_ENCODING);
	}

	public static String decrypt(String text, String key, String algorithm, String encoding)
	{
		return decrypt(text ,key ,algorithm ,encoding ,null ,0);
	}
	
	public static String decrypt(String text, String charset, String key, String algorithm, String encoding)
	{
		return decrypt(text ,charset, key ,algorithm ,encoding ,null ,0);
	}
	
	public static String decrypt(String text, String key, String algorithm, String encoding,byte[] prefix)
	{
		return decrypt(text,key,algorithm,encoding,prefix,0);
	}
	
	public static String decrypt(String text, String key, String algorithm, String encoding, byte[] prefix, Object iter) 
	{
		return decrypt(text,DEFAULT_CHARSET,key,algorithm,encoding,prefix,iter);
	}
	
 	public static String decrypt(String text, String charset, String key, String algorithm, String encoding, byte[] prefix, Object iter) 
	{	    
		// Empty input gets its own exception type, distinct from the one encrypt uses.
		if(text.length() == 0)
		{
			throw new InvalidDecryptStringLengthException();
		}

		byte[] decoded;
		try 
		{
			// Any decoding failure, including an unknown encoding name, is rewrapped as
			// InvalidParamsForEncryptionException, so callers of this path never see
			// InvalidEncodingException directly.
			decoded = binaryDecode(text, encoding);
		} 
		catch(Exception e)
		{
			throw new InvalidParamsForEncryptionException(e);
		}
		byte[] decrypted = decrypt(decoded,key,algorithm,prefix,iter);

		try 
		{
			// The charset is applied to the decrypted bytes, so it must match the one used when
			// encrypting; otherwise the characters differ even though decryption succeeded.
			return new String(decrypted,charset);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new InvalidCharacterEncodingException(e);
		}
	}

	public static byte[] decrypt(byte[] bytes,String key)
	{
		return decrypt(bytes,key,DEFAULT_ENC_ALGO);
	}
	
	public static byte[] decrypt(byte[] bytes, String key,String algo)
	{
	    return decrypt(bytes, key, algo, null, 0);
	}
	
	public static byte[]  decrypt(byte[] bytes, String key, String algorithm, byte[] prefix, Object iter)
	{
	    byte[] decrypted;
		// CFMX_COMPAT decryption makes the same transformString call as encryption, so the
		// transform is its own inverse. The JCE branch mirrors encrypt, including the single
		// DESede retry.
		if(algorithm.equalsIgnoreCase(DEFAULT_ENC_ALGO))
		{
			Cryptor cryptor = new Cryptor();
			decrypted =cryptor.transformString(key,bytes);
		}
		
		else
	    {
			try 
			{
				decrypted = processCipherWork(null, bytes, key, algorithm, Cipher.DECRYPT_MODE, prefix, iter);
			} 
			catch (NoSuchAlgorithmException nsae)
			{
				if(!algorithm.equalsIgnoreCase(TRIPLE_DES))
					throw new InvalidAlgorithmException(algorithm);
				
				// Seems like user is probably trying to use TripleDES encryption
				registerSunCryptoProvider();
				
				try 
				{
					decrypted = processCipherWork(null, bytes, key, algorithm, Cipher.DECRYPT_MODE, prefix, iter);
				} 
				catch (NoSuchAlgorithmException e) 
				{
					throw new InvalidAlgorithmException(algorithm);	
				}				
			}
	    }
		return decrypted;
	}
	
	/**
	 * Loads SunJCE by reflection, so this class holds no compile-time reference to it, and appends
	 * it at the lowest provider priority. Security.addProvider returns -1 and changes nothing if
	 * the provider is already installed. Any failure is logged and rethrown as
	 * MissingDESedeException.
	 */
	private static void registerSunCryptoProvider() {
		try{
			Provider sunjce = null;
			try {
				Class clazz = Class.forName("com.sun.crypto.provider.SunJCE");
				if (clazz != null) {
					sunjce = (Provider) clazz.getDeclaredConstructor().newInstance();
				}
			} catch (ClassNotFoundException e) {
				MissingDESedeException ex = new MissingDESedeException(e);
				logger.error(ex);
				throw ex;
			} catch (Exception e) {
				MissingDESedeException ex = new MissingDESedeException(e);
				logger.error(ex);
				throw ex;
			}
			logger.warn(RB.getString(CFPage.class, "CFPage.DESedeWarn"));

			Security.addProvider(sunjce);
        	}catch(Exception e){
			MissingDESedeException ex = new MissingDESedeException(e);
			logger.error(ex);
			throw ex;
		}
	}
	
	/**
	 * Only one of original and decoded is used: original when CRYPT_MODE is ENCRYPT_MODE, decoded
	 * when it is DECRYPT_MODE. offset counts the IV or salt bytes generated or read here. It stays
	 * 0 when the caller passes prefix, so a caller-supplied IV is neither written into nor
	 * expected in the data.
	 */
	private static byte[] processCipherWork(	byte[] original, byte[] decoded, String key, 
												String algorithm, int CRYPT_MODE, byte[] prefix, Object iter)
												throws ExpressionException, NoSuchAlgorithmException
	{
		byte[] enc = null;
		// IV LENGTH: 12 BYTES FOR AES/GCM AND AES/CCM, 8 BYTES FOR PBE AND PBKDF2,
		// ELSE CIPHER BLOCKSIZE
		int offset = 0;

		// GET ITERATIONS PARAMETER IF AN INT IS PASSED 
		int iterations = 0;
        	String associatedData = null;
		// Any other iter type, or null, leaves iterations at 0 and associatedData null.
		if(iter instanceof Integer)
			iterations = (Integer)iter;
		// GET ASSOCIATED DATA PARAMETER IF A STRING IS PASSED 
		if(iter instanceof String)
			associatedData = (String) iter;
		
		try
		{
			// GET ALGORITHM NAME, AND CHECK FOR FEEDBACK MODE USE AS WELL
			int slshIndx = algorithm.indexOf('/');
			String algName = algorithm;
			boolean feedbackMode = false;

			// For "AES/CBC/PKCS5Padding", algName becomes "AES" and the mode "CBC/PKCS5Padding"
			// turns on feedbackMode. A name without '/' or with an ECB mode leaves it off. Note
			// that the GCM and CCM branches below test the full algorithm string, not algName.
			if (slshIndx != -1) 
			{
			    algName = algorithm.substring(0, slshIndx);
			    String mode = algorithm.substring(slshIndx + 1);
			    if (!mode.startsWith("ECB")) 
				    feedbackMode = true;
			}
			
			// INITIALIZE THE CIPHER
			Cipher cipher = Cipher.getInstance(algorithm);
        		
        		// AES-GCM MODE
        		if (algorithm.startsWith("AES/GCM"))
		        {
			        // With no caller IV, encryption draws 12 random bytes and decryption copies
			        // the first 12 bytes of decoded. Setting offset to 12 makes the output keep
			        // room for them and the input skip past them.
			        if (prefix == null)
			        {
				       	// GET DEFAULT 12 BYTE IV 	
			        	prefix = new byte[12];
					offset = prefix.length; 
					if (CRYPT_MODE == Cipher.ENCRYPT_MODE)
						new SecureRandom().nextBytes(prefix);
					else
					     	System.arraycopy(decoded, 0, prefix, 0, offset);
			        }
				// DERIVE SECRET KEY
				byte[] secretKeyBytes = Base64Encoder.decode(key);
				// The key must be a Base64 encoding of raw AES key bytes of a length the cipher
				// accepts; otherwise cipher.init throws InvalidKeyException.
				SecretKey secKey = new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length, algName);	
				// The 128-bit tag adds 16 bytes. For example, a 10-byte plaintext has an output
				// size of 26, and 38 bytes with the 12-byte IV in front.
				GCMParameterSpec parameterSpec = new GCMParameterSpec(128, prefix);
				cipher.init(CRYPT_MODE, secKey, parameterSpec);
				// Associated data must be identical on decrypt or tag verification fails. Blank
				// strings are skipped entirely, and the bytes use the default charset.
				if (associatedData != null && associatedData.trim().length() != 0)
					cipher.updateAAD(associatedData.getBytes());
	    		} // AES-CCM MODE
	    		else if (algorithm.startsWith("AES/CCM"))
        		{
        			// Use the BouncyCastleProvider for CCM mode
        			cipher = Cipher.getInstance(algorithm, bouncyCastleProvider);
			        // Same IV defaulting as GCM: 12 bytes, random on encrypt and read from the
			        // front on decrypt.
			        if (prefix == null)
			        {
				       	// GET DEFAULT 12 BYTE IV 	
			        	prefix = new byte[12];
					offset = prefix.length; 
					if (CRYPT_MODE == Cipher.ENCRYPT_MODE)
						new SecureRandom().nextBytes(prefix);
					else
					     	System.arraycopy(decoded, 0, prefix, 0, offset);
			        }
				// DERIVE SECRET KEY
				byte[] secretKeyBytes = Base64Encoder.decode(key);
				SecretKey secKey = new SecretKeySpec(secretKeyBytes, 0, secretKeyBytes.length, algName);	
				// CCM is given a GCMParameterSpec for its 12-byte nonce and 128-bit tag.
				GCMParameterSpec parameterSpec = new GCMParameterSpec(128, prefix);
				cipher.init(CRYPT_MODE, secKey, parameterSpec);
				if (associatedData != null && associatedData.trim().length() != 0)
					cipher.updateAAD(associatedData.getBytes());
			}  // PBE MODE
			else if(algName.toUpperCase().startsWith("PBE"))
			{
				// IF IV PARAMETER == NULL, DEFAULT SEED LENGTH IS 8-BYTES
				if(prefix==null)
				{
					// A missing salt defaults to 8 bytes, random on encrypt and taken from the
					// front of the input on decrypt. iterations 0 becomes 1000.
					prefix = new byte[8];
					offset = prefix.length;
					if (CRYPT_MODE == Cipher.ENCRYPT_MODE)
						new SecureRandom().nextBytes(prefix);
					else
					     	System.arraycopy(decoded, 0, prefix, 0, offset);
				}
				// IF iterations==0, DEFAULT=1000
				if(iterations==0)
					iterations = 1000;
				
				// Here the key string is the password itself, not Base64. The salt and iteration
				// count reach the cipher through PBEParameterSpec.
				PBEKeySpec pwSpec = new PBEKeySpec(key.toCharArray());
				SecretKeyFactory skFactory = SecretKeyFactory.getInstance(algName);
				SecretKey pwSecretKey = skFactory.generateSecret(pwSpec);			
				PBEParameterSpec pbeSpec = new PBEParameterSpec(prefix, iterations);
				cipher.init(CRYPT_MODE, pwSecretKey, pbeSpec);
			
			}  // PBKDF2 MODE
			else if(algName.toUpperCase().startsWith("PBK"))
			{
				// IF IV PARAMETER == NULL, DEFAULT SEED LENGTH IS 8-BYTES
				if(prefix==null)
				{
					// Same 8-byte salt and 1000-iteration defaults as the PBE branch.
					prefix = new byte[8];
					offset = prefix.length;
					if (CRYPT_MODE == Cipher.ENCRYPT_MODE)
						new SecureRandom().nextBytes(prefix);
					else
					     	System.arraycopy(decoded, 0, prefix, 0, offset);
				}
				// IF iterations==0, DEFAULT=1000
				if(iterations==0)
					iterations = 1000;
				
				// USE THE PBKDF2 VERSION THAT TAKES THE SALT AS AN INPUT PARAMETER	
				PBEKeySpec pwSpec = new PBEKeySpec(key.toCharArray(), prefix, iterations);
				// Unlike the PBE branch, the factory is looked up by the full algorithm string.
				// Salt and iterations enter only through key derivation, and the cipher is
				// initialised with the derived key alone.
				SecretKeyFactory skFactory = SecretKeyFactory.getInstance(algorithm);
				SecretKey pwSecretKey = skFactory.generateSecret(pwSpec);			
				cipher.init(CRYPT_MODE, pwSecretKey);			
			}
			else // STANDARD CIPHER MODES
			{
				// Expects the Base64 key text that generateSecretKey produces.
				SecretKey recreatedSecretKey = retrieveSecretKey(key, algName);
				
				if(feedbackMode)
				{
					if(prefix==null)
					{
						// The IV length equals the cipher's block size, for example 16 bytes for
						// AES and 8 for DESede.
						prefix = new byte[cipher.getBlockSize()];
						offset = prefix.length;
						if (CRYPT_MODE == Cipher.ENCRYPT_MODE)
							new SecureRandom().nextBytes(prefix);
						else
						     	System.arraycopy(decoded, 0, prefix, 0, offset);
					}
					IvParameterSpec ivParamSpec = new IvParameterSpec(prefix);
					cipher.init(CRYPT_MODE, recreatedSecretKey, ivParamSpec);	
				}
				else
				{
					// ECB or a bare algorithm name uses no IV, so offset stays 0 and output is
					// ciphertext only.
					cipher.init(CRYPT_MODE, recreatedSecretKey);	
				}
			}
			
			if(CRYPT_MODE==Cipher.DECRYPT_MODE)
			{
				// Decryption starts after the generated IV or salt. For example, 38 GCM bytes with
				// offset 12 decrypt the remaining 26.
				enc = cipher.doFinal(decoded, offset, decoded.length-offset);
			}	
			else // CIPHER.ENCRYPT_MODE
			{
				// The buffer holds the generated IV or salt first, then the ciphertext that
				// doFinal writes starting at offset.
				enc = new byte[ cipher.getOutputSize(original.length) + offset];
				if(offset!=0)
				{
					System.arraycopy(prefix,0,enc,0,offset);
				}
			
				cipher.doFinal(original, 0, original.length, enc, offset);
			}
		}
		catch(NoSuchAlgorithmException nsae)
		{
			// Rethrown unchanged so encrypt and decrypt can do the DESede provider retry.
			throw nsae;
		}
		catch(InvalidKeyException ike)
		{
			// This catch is checked before the generic catch below, so key problems keep their own
			// exception type and the policy-file hint.
			throw new InvalidEncryptionKeyException(ike);		
		}
		catch(Exception e)
		{
			// Everything else, such as a bad parameter spec, a padding failure or a GCM tag
			// mismatch, is wrapped with its cause's message.
			throw new InvalidParamsForEncryptionException(e);
		}
		catch(ExceptionInInitializerError initerr){
			// Errors raised while loading a provider are wrapped. ExceptionInInitializerError is
			// matched first so its underlying exception becomes the cause.
			throw new UninitializedCryptoException(initerr.getException());		
		}
		catch(Error err){
				throw new UninitializedCryptoException(err);		
		}
		return enc;
	}

	///////////////////////////
	// Encode Binary
	//
	public static String binaryEncode(Object inputbinary, String encoding) 
	{
		// Only byte[] input is accepted. Encoding names are matched case-insensitively against
		// Hex, UU, Base64 and Base64URL. Any other name throws InvalidEncodingException, and
		// non-binary input throws InvalidInputBinaryException quoting its toString.
		if(inputbinary instanceof byte[])
		{
			byte[] inputbytes = Cast._Binary(inputbinary);
			if(encoding.equalsIgnoreCase("Hex"))
			{
				return Hex.bytesToHex(inputbytes);
			}
			else if(encoding.equalsIgnoreCase("UU"))
			{
				return UUEncDec.encode(inputbytes).toString();
			}
			else if(encoding.equalsIgnoreCase(Encryptor.BASE64))
			{
			    return Base64Encoder.encode(inputbytes);			
			}
			else if(encoding.equalsIgnoreCase(Encryptor.BASE64URL))
			{
			    return Base64Encoder.encodeUrl(inputbytes);
			}
			else
			{
				throw new InvalidEncodingException(encoding);
			}
		}
		else
		{
			throw new InvalidInputBinaryException(inputbinary.toString(), "BinaryEncode");
		}	
	}
	
	///////////////////////////
	// Decode Binary
	//
	public static byte[] binaryDecode(String text, String encoding)
	{
		// Decoder failures become InvalidEncDecException. A name matching none of the four
		// encodings falls out of the try and throws InvalidEncodingException.
		try {
			if(encoding.equalsIgnoreCase("Hex"))
			{
				return Hex.hexToBytes(text);
			}
			else if(encoding.equalsIgnoreCase("UU"))
			{
				return UUEncDec.decode(text);
			}
			else if(encoding.equalsIgnoreCase(Encryptor.BASE64))
			{
			    return Base64Encoder.decode(text);
			}
			else if(encoding.equalsIgnoreCase(Encryptor.BASE64URL))
			{
			    return Base64Encoder.decodeUrl(text);			
			}	
		} 
		catch (Exception e) 
		{
			throw new InvalidEncDecException();
		}
		throw new InvalidEncodingException(encoding);
	}

	public static SecretKey retrieveSecretKey(String key, String algorithm)
	{
		// The key text must be Base64. processCipherWork passes only the part of the algorithm
		// before '/', for example "AES".
		byte[] encodedkey = Base64Encoder.decode(key);
		return new SecretKeySpec(encodedkey, algorithm);
	}
	
	//////////////////////////
	// EXCEPTIONS USED WITHIN
	//
	
	public static class InvalidEncryptionKeyException extends ExpressionException
    	{
		private static final long serialVersionUID = 1L;
		/**
		 * err keeps the root cause's localized message.
		 */
		public String err;
		public String policyFilesMessage;

        	InvalidEncryptionKeyException(Throwable rootCause)
        	{
		    err = rootCause.getLocalizedMessage();
		    // The hint stays empty when SecurityUtils reports the policy files as installed.
		    policyFilesMessage = SecurityUtils.isPolicyFilesInstalled() ? "" : "If encryption key size is greater than 128 bits make sure to insall JCE Unlimited Strength Policy Files";
        	}
    	}

	public static class InvalidDecryptionKeyException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String err;

	        InvalidDecryptionKeyException(Throwable rootCause)
        	{
		   err = rootCause.getLocalizedMessage();
        	}
    	}
	public static class UninitializedCryptoException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String err;

        public UninitializedCryptoException(Throwable rootCause)
        {
	   // rootCause is the caught Error itself, or the exception inside an
	   // ExceptionInInitializerError.
	   err = rootCause.getLocalizedMessage();
        }
	}

	
	public static class InvalidEncDecException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;

		InvalidEncDecException()
        	{

         	}
    	}
	

	public static class InvalidParamsForEncryptionException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String err;

	        InvalidParamsForEncryptionException(Throwable rootCause)
        	{
		   err = rootCause.getLocalizedMessage();
        	}
    	}

	public static class InvalidAlgorithmException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String algorithm;
		public String function;

	        InvalidAlgorithmException(String algorithm)
        	{
		   this.algorithm = algorithm;
        	}
    	}

	public static class InvalidInputBinaryException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String sVal;
		public String function;

	        InvalidInputBinaryException(String sVal, String function)
        	{
		   this.sVal = sVal;
		   this.function = function;
        	}
    	}

	public static class InvalidEncodingException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
		public String enc;

	        InvalidEncodingException(String encoding)
        	{
		   this.enc = encoding;
        	}
    	}

	public static class InvalidCharacterEncodingException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
	        /**
	         * Takes IOException because UnsupportedEncodingException is a subclass of it.
	         */
	        InvalidCharacterEncodingException(IOException ex)
        	{
		   super(ex);
        	}
    	}

	public static class InvalidKeySpecificationException extends ExpressionException
	{
		private static final long serialVersionUID = 1L;
	        InvalidKeySpecificationException(InvalidKeySpecException ex)
        	{
		   // Carries the key spec failure from generatePBKDFKey as its cause.
		   super(ex);
        	}
    	}

}
