package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.util.Hex;
import coldfusion.util.RB;
import coldfusion.wddx.Base64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers that encrypt and decrypt strings or bytes. The name CFMX_COMPAT goes to Cryptor;
 * any other name is passed to a JCE Cipher. Binary results are turned into text as Hex, UU or
 * Base64.
 */
public final class Encryptor 
{
	public static final String DEFAULT_ENC_ALGO = "CFMX_COMPAT";
	public static final String DEFAULT_ENCODING = "UU";
	public static final String DEFAULT_CHARSET = "UTF-8";
	public static final String TRIPLE_DES = "DESede";
	public static final String BASE64 = "Base64";
	private static Logger logger = Logger.getLogger(Encryptor.class.getName());

	/**
	* Generate secret key using named secret key generator algorithm
	*
	* @param algorithm Key Algorithm 
	* @param keysize Size of key 
	* @return Secret key in an encoded form
	* @exception InvalidAlgorithmException
	* 
	**/
	public static String generateSecretKey(String algorithm, int keysize) {
		SecretKey secretkey = null;
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
			// With a key size of zero or less, the generator keeps its provider default size. The
			// one exception is AES while the JsafeJCE provider is installed, which is forced to
			// 128 bits.
			if(keysize > 0) {
				keyGenerator.init(keysize);
			}
			else if( algorithm.equals("AES") && Security.getProvider("JsafeJCE") != null ) {
				keyGenerator.init(128);
			}
			secretkey = keyGenerator.generateKey();
						
		} catch (NoSuchAlgorithmException nae) {
			throw new InvalidAlgorithmException(algorithm);
		} 
 		// The key is returned as Base64 of its raw bytes. retrieveSecretKey reads this same form,
 		// so the result can be passed as the key for non-PBE algorithms.
 		return Base64Encoder.encode(secretkey.getEncoded());
	}


	public static String generate3DesKey(String keyText) {
		// getBytes() without a charset uses the platform default, so the same keyText can give
		// different key bytes on differently configured machines.
		SecretKey secretKey = new SecretKeySpec(keyText.getBytes(), TRIPLE_DES);
 		return Base64Encoder.encode(secretKey.getEncoded());
	}
	//#############################################Encryption#########################################
	/**
	* Encrypt the plain text string using 'key' and CFMX2 compatible default algorithm 
	*
	* @param text plain text input  
	* @param key key to be used for encryption 
	* @return String Encrypted String
	* 
	**/
	public static String encrypt(String text, String key)
	{
		return encrypt(text, key, DEFAULT_ENC_ALGO);
	}

	/**
	* Encrypt the plain text string using given secret key and algorithm 
	*
	* @param text plain text input
	* @param key key to be used for encryption 
	* @param algorithm Algorithm to be used for encryption 
	* @return String Encrypted string
	*
	**/
	public static String encrypt(String text, String key, String algorithm)
	{
		return encrypt(text, key, algorithm, DEFAULT_ENCODING);
	}

	/**
	* Encrypt the plain text string using given secret key and secret key generator algorithm
	* and return it a in specified encoding scheme 
	*
	* @param text plain text input  
	* @param key secret key   
	* @param algorithm Secret key generator algorithm for encryption 
	* @param encoding Encoding scheme : {Hex, UU, Base64} 
	* @return String Encrypted string
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidEncryptionKeyException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* 
	**/
	public static String encrypt(String text, String key, String algorithm, String encoding)
	{
		return encrypt(text, key, algorithm, encoding, null, 0);
	}

	
	/**
	* Encrypt the plain text string using given secret key and secret key generator algorithm
	* and return it a in specified encoding scheme 
	*
	* @param text plain text input  
	* @param charset character set  
	* @param key secret key   
	* @param algorithm Secret key generator algorithm for encryption 
	* @param encoding Encoding scheme : {Hex, UU, Base64} 
	* @return String Encrypted string
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidEncryptionKeyException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* 
	**/
	public static String encrypt(String text, String charset, String key, String algorithm, String encoding)
	{
		return encrypt(text, charset, key, algorithm, encoding, null, 0);
	}
	
	/**
	* Encrypt the plain text string using given secret key and secret key generator algorithm
	* and return it a in specified encoding scheme 
	*
	* @param text plain text input 
	* @param key secret key   
	* @param algorithm Secret key generator algorithm for encryption 
	* @param encoding Encoding scheme : {Hex, UU, Base64} 
	* @param prefix - byte array that contains data to be used to generate the cipher.
	* @return String Encrypted string
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidEncryptionKeyException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* 
	*
	**/
	public static String encrypt(String text, String key, String algorithm, 
						   		 String encoding, byte[] prefix)
	{
		return encrypt(text, key, algorithm, encoding, prefix, 0 );
	}

	/**
	* Encrypt the plain text string using given secret key and secret key generator algorithm
	* and return it a in specified encoding scheme 
	*
	* @param text plain text input 
	* @param key secret key   
	* @param algorithm Secret key generator algorithm for encryption 
	* @param encoding Encoding scheme : {Hex, UU, Base64} 
	* @param prefix - byte array that contains data to be used to generate the cipher.
    * @param count - number of iteration count
	* @return String Encrypted string
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidEncryptionKeyException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* 
	*
	**/
	public static String encrypt(String text, String key, String algorithm, 
						   		 String encoding, byte[] prefix, int count)
	{
		return encrypt(text, DEFAULT_CHARSET, key, algorithm, encoding, prefix, count);
	}
	
	/**
	* Encrypt the plain text string using given secret key and secret key generator algorithm
	* and return it a in specified encoding scheme 
	*
	* @param plainText plain text input 
	* @param charset Character set to be used
	* @param key secret key   
	* @param algorithm Secret key generator algorithm for encryption 
	* @param encoding Encoding scheme : {Hex, UU, Base64} 
	* @param prefix - byte array that contains data to be used to generate the cipher.
    * @param count - number of iteration count
	* @return String Encrypted string
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidEncryptionKeyException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	*/

	public static String encrypt(String plainText, String charset, String key, String algorithm, 
						   		 String encoding, byte[] prefix, int count)
	{
		// Empty text is rejected before any charset conversion or cipher work is done.
		if (plainText.length() == 0) {
			throw new InvalidEncryptionValException();
		}
		byte[] bytes = null;
		try {
			bytes = plainText.getBytes(charset);
		}
		catch (UnsupportedEncodingException e ) {
			throw new InvalidCharacterEncodingException(e);
        }
		
		// For PBE and non-ECB modes with no prefix given, the result starts with the generated
		// salt or IV. The encoded string therefore carries it, and decrypt reads it back from
		// there.
		byte[] enc = encrypt(bytes, key, algorithm, prefix, count);
		return binaryEncode(enc, encoding);
	}

	/**
	* Encrypt the binary input using given secret key and CFMX2 compatible default algorithm
	*
	* @param bytes binary input 
	* @param key secret key   
	* @return byte[]
	*
	**/
	public static byte[] encrypt(byte[] bytes, String key)
	{
		return encrypt(bytes, key, DEFAULT_ENC_ALGO);
	}

	/**
	* Encrypt the binary input using given secret key and algorithm
	*
	* @param bytes binary input 
	* @param key secret key   
	* @param algorithm Algorithm name  
	* @return byte[]
	*
	**/
	public static byte[] encrypt(byte[] bytes, String key, String algorithm)
	{
		return encrypt(bytes, key, algorithm, null, 0);
	}

	
	static byte[] encrypt(byte[] bytes, String key, String algorithm, byte[] prefix, int count) 
	{
		byte[] enc;
		// The algorithm name is matched case-insensitively. The CFMX_COMPAT path ignores prefix
		// and count, and uses the key text as is rather than Base64-decoding it.
		if(algorithm.equalsIgnoreCase(DEFAULT_ENC_ALGO)) {
			Cryptor cryptor = new Cryptor();
			enc = cryptor.transformString(key, bytes);
		}
		else {
			try {
				enc = processCipherWork(bytes, null, key, algorithm, Cipher.ENCRYPT_MODE, prefix, count);
			}
			catch(NoSuchAlgorithmException nsae) {
				if( algorithm.equalsIgnoreCase(TRIPLE_DES)) {
					registerSunCryptoProvider();
					try {
						enc = processCipherWork(bytes, null, key, algorithm, Cipher.ENCRYPT_MODE, prefix, count);	
					}	 
					catch(NoSuchAlgorithmException e) {
						throw new InvalidAlgorithmException(algorithm);
					}
				}
				else {
					throw new InvalidAlgorithmException(algorithm);
				}
			}
			catch(ExpressionException e) {
				throw e;
			}
		}
		return enc;
	}

	//#############################################Decryption#########################################
	
	/**
	* Decrypt the encrypted text string using given secret key and CFMX2 compatible algorithm 
	*
	* @param text encrypted text input 
	* @param key secret key   
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* 
	**/
	public static String decrypt(String text, String key)
	{
		return decrypt(text, key, DEFAULT_ENC_ALGO, DEFAULT_ENCODING);
	}
	
	/**
	* Decrypt the encrypted text string using given secret key and algorithm 
	*
	* @param text encrypted text input 
	* @param key secret key   
	* @param algorithm Algorithm name
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* 
	**/
	public static String decrypt(String text, String key, String algorithm)
	{
		return decrypt(text, key, algorithm, DEFAULT_ENCODING);
	}

	/**
	* Decrypt the encrypted text string using given secret key , algorithm and encoding scheme 
	*
	* @param text encrypted text input 
	* @param key secret key   
	* @param algorithm Algorithm name
	* @param encoding Encoding scheme used
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* 
	**/
	public static String decrypt(String text, String key, String algorithm, 
						  		 String encoding)
	{
		return decrypt(text, key, algorithm, encoding, null, 0);
	}

	
	/**
	* Decrypt the encrypted String using given secret key , algorithm and encoding scheme 
	*
	* @param ciphertext ciphertext text input 
	* @param charset Charset to be used
	* @param key secret key   
	* @param algorithm Algorithm name
	* @param encoding Encoding scheme used
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* 
	**/
	public static String decrypt(String ciphertext, String charset, String key, String algorithm, String encoding)
	{
		return decrypt(ciphertext, charset, key,  algorithm, encoding, null, 0);
	}

	
	/**
	* Decrypt the encrypted text string using given secret key , algorithm and encoding scheme 
	*
	* @param text encrypted text input 
	* @param key secret key   
	* @param algorithm Algorithm name
	* @param encoding Encoding scheme used
	* @param prefix byte array that contains data to be used to generate the cipher.
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* @exception InvalidDecryptStringLengthException
	* 
	**/
	public static String decrypt(String text, String key, String algorithm, 
						  		 String encoding, byte[] prefix)
	{
		return decrypt(text, key, algorithm, encoding, prefix, 0);
	}

	/**
	* Decrypt the encrypted text string using given secret key , algorithm and encoding scheme 
	*
	* @param text encrypted text input 
	* @param key secret key   
	* @param algorithm Algorithm name
	* @param encoding Encoding scheme used
	* @param prefix byte array that contains data to be used to generate the cipher.
	* @param count - element denoting iteration count
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* @exception InvalidDecryptStringLengthException
	* 
	**/
	public static String decrypt(String text, String key, String algorithm, 
						  		 String encoding, byte[] prefix, int count)
	{
		return decrypt(text, DEFAULT_CHARSET, key, algorithm, encoding, prefix, count);
	}
	
	
	/**
	* Decrypt the encrypted text string using given secret key , algorithm and encoding scheme 
	*
	* @param encText encrypted text input
	* @param charset Charset to be used 
	* @param key secret key   
	* @param algorithm Algorithm name
	* @param encoding Encoding scheme used
	* @param prefix byte array that contains data to be used to generate the cipher.
	* @param count int denoting iteration count
	* @return String
	* @exception UninitializedCryptoException
	* @exception InvalidAlgorithmException
	* @exception InvalidInputBinaryException
	* @exception InvalidEncodingException
	* @exception InvalidParamsForEncryptionException
	* @exception InvalidDecryptStringLengthException
	*/
	public static String decrypt(String encText, String charset, String key, String algorithm, String encoding, byte[] prefix, int count)
	{
		// An empty input is rejected before decoding, so decoders and ciphers never see
		// zero-length text.
		if (encText.length() == 0) {
			throw new InvalidDecryptStringLengthException();
		}
		byte[] decoded = null;
		try {
			decoded = binaryDecode(encText, encoding);
		}
		catch(Exception e) {
			throw new InvalidParamsForEncryptionException(e);
		}
		
		byte[] decrypted = decrypt(decoded, key, algorithm, prefix, count);
		try {
           return new String(decrypted, charset);
		}
		catch (UnsupportedEncodingException e ) {
			throw new InvalidCharacterEncodingException(e);
        }
	}
	
	/**
	* Decrypt the binary input using given secret key and CFMX2 compatible default algorithm 
	*
	* @param bytes encrypted binary input
	* @param key secret key   
	* @return byte[]
	* 
	**/
	public static byte[] decrypt(byte[] bytes, String key)
	{
		return decrypt(bytes, key, DEFAULT_ENC_ALGO);
	}

	/**
	* Decrypt the binary input using given secret key and algorithm 
	*
	* @param bytes encrypted binary input
	* @param key secret key   
	* @param algo Algorithm name
	* @return byte[]
	* 
	**/

	public static byte[] decrypt(byte[] bytes, String key, String algo)
	{
		return decrypt(bytes, key, algo, null, 0);
	}
	

	public static byte[] decrypt(byte[] bytes, String key, String algorithm, byte[] prefix, int count)
	{
		byte[] decrypted;
		if(algorithm.equalsIgnoreCase(DEFAULT_ENC_ALGO)) {
			// The same transformString call serves both directions for CFMX_COMPAT.
			Cryptor cryptor = new Cryptor();
			decrypted = cryptor.transformString(key, bytes);		
		}
		else {
			try {
				decrypted = processCipherWork(null, bytes, key, algorithm, Cipher.DECRYPT_MODE, prefix, count);	
			}	
			catch(NoSuchAlgorithmException nsae)
			{
				// This is the same DESede-only retry used on the encrypt side.
				if( algorithm.equalsIgnoreCase(TRIPLE_DES))
				{
					registerSunCryptoProvider();
					try {
						decrypted = processCipherWork(null, bytes, key, algorithm, Cipher.DECRYPT_MODE, prefix, count);	
					}	
					catch(NoSuchAlgorithmException e) {
						throw new InvalidAlgorithmException(algorithm);
					}
				}
				else {
					throw new InvalidAlgorithmException(algorithm);
				}	
			}
		}
		return decrypted;
	}
	
	/**
	 * Loads SunJCE by reflection and appends it to the provider list. Any failure is logged and
	 * thrown as MissingDESedeException. This runs on every DESede retry.
	 */
	private static void registerSunCryptoProvider()
	{
		Provider sunjce;
		try
		{
			sunjce = null;
			try
			{
				Class clazz = Class.forName("com.sun.crypto.provider.SunJCE");
				if(clazz != null) {
					sunjce = (Provider)clazz.newInstance();
				}
			}
			catch(ClassNotFoundException e) {
				MissingDESedeException ex = new MissingDESedeException(e);
				logger.error(ex);
				throw ex;	
			}
			catch(Exception e) {
				MissingDESedeException ex =  new MissingDESedeException(e);
				logger.error(ex);
				throw ex;	
			}
			logger.warn(RB.getString(CFPage.class, "CFPage.DESedeWarn"));
			Security.addProvider(sunjce);
		}
		catch(Exception e)
		{
			MissingDESedeException ex = new MissingDESedeException(e);
			logger.error(ex);
			throw ex;	
		}
		return;
	}
	 
	/**
	 * Only one of original and decoded is used: original when encrypting, decoded when decrypting.
	 * The other is null. The iter argument is the iteration count and applies only to PBE.
	 */
	private static byte[] processCipherWork(byte[] original, byte[] decoded, String key, 
											String algorithm, int cryptMode, 
											byte[] prefix, int iter) throws ExpressionException, NoSuchAlgorithmException
	{
		int offset = 0;
		try
		{	
			Cipher cipher;
			byte[] enc;
						
			int slshIndx = algorithm.indexOf('/');
			String algName = algorithm;
			boolean feedbackMode = false;
			// The mode is the text after the first slash. Any mode not starting with ECB is
			// treated as needing an IV. For example, "AES/CBC/PKCS5Padding" gives algName "AES"
			// and feedbackMode true, while plain "AES" uses no IV.
			if( slshIndx != -1 ) {
				algName = algorithm.substring(0, slshIndx);
				String mode = algorithm.substring(slshIndx+1);
				if(!mode.startsWith("ECB")) {
					feedbackMode = true;
				}				
			}
			// The full transformation string is passed on. NoSuchAlgorithmException propagates so
			// that callers can retry for DESede.
			cipher = Cipher.getInstance(algorithm);
			// For password based encryption
			if( algName.toUpperCase().startsWith("PBE")) {
				if(prefix == null){
					prefix = new byte[8];
					offset = 8;
					if(cryptMode == Cipher.ENCRYPT_MODE) {
						new SecureRandom().nextBytes(prefix);	
					}						
					else {
						System.arraycopy(decoded, 0, prefix, 0, offset);
					}
				}
				// An iteration count of 0 means 1000. Decryption must use the same count as
				// encryption.
				if(iter == 0 ) {
					// default iteration count
					iter = 1000;
				}
				PBEKeySpec pwSpec = new PBEKeySpec(key.toCharArray());
				SecretKeyFactory skFactory = SecretKeyFactory.getInstance(algName);
				SecretKey pwSecretKey = skFactory.generateSecret(pwSpec);
					
				PBEParameterSpec pbeSpec = new PBEParameterSpec(prefix, iter); 

				cipher.init(cryptMode, pwSecretKey, pbeSpec);
				// PBE Processing ends here !
			}
			else {
				SecretKey recreatedSecretKey = retrieveSecretKey(key, algName);
				// The IV length equals the cipher block size, for example 16 bytes for AES or 8
				// for DESede. It is stored and stripped the same way as the PBE salt.
				if(feedbackMode){
					if(prefix == null){
						prefix = new byte[cipher.getBlockSize()];
						offset = prefix.length;
						if(cryptMode == Cipher.ENCRYPT_MODE) {
							new SecureRandom().nextBytes(prefix);		
						}
						else {
							System.arraycopy(decoded, 0, prefix, 0, offset);
						}
					 }
					IvParameterSpec ivParamSpec = new IvParameterSpec(prefix);
					cipher.init(cryptMode, recreatedSecretKey, ivParamSpec);
				}
				else {
					cipher.init(cryptMode, recreatedSecretKey);
				}
			}
			if(cryptMode == Cipher.DECRYPT_MODE) {
				// The first offset bytes of the input are the inline salt or IV and are skipped
				// here.
				enc = cipher.doFinal(decoded, offset, decoded.length - offset);
			}
			else{
				// The buffer holds the prefix plus the cipher's output size. For example, 20 bytes
				// under AES/CBC/PKCS5Padding give 16 + 32 = 48. The array length is this estimate;
				// the count returned by doFinal is not used.
				enc = new byte[cipher.getOutputSize(original.length) + offset];
					 
				if(offset != 0) {
					System.arraycopy(prefix, 0, enc, 0, offset);
				}
				cipher.doFinal(original, 0, original.length, enc, offset);
			}
			return enc;
		}
		catch(NoSuchAlgorithmException nsae)
		{
			// NoSuchAlgorithmException is rethrown raw, ahead of the general catch, so the DESede
			// retry in callers can see it.
			throw nsae;
		}
		catch(InvalidKeyException ike)
		{
			throw new InvalidEncryptionKeyException(ike);
		}
		catch(Exception e) { 
			throw new InvalidParamsForEncryptionException(e);
		}
		catch(ExceptionInInitializerError initerr)
		{
			// The cause held inside an initializer error is unwrapped before wrapping it again.
			throw new UninitializedCryptoException(initerr.getException());
		}
		catch(Error err)
		{
			throw new UninitializedCryptoException(err);
		}
	}
		

	//#############################################BinaryEncoder#########################################
 	/**
	 * GetBinaryEncodedString
	 *
	 * @param inputbinary Binary input data bytes
	 * @param encoding Encoding Scheme
	 * @return String Encoded String
	 * @exception InvalidInputBinaryException
	 * @exception InvalidEncodingException
   	 */
	 public static String binaryEncode(Object inputbinary, String encoding)
	 {
	  	 // the input is byte array
		 if(inputbinary instanceof byte[]) {
			 // Only byte[] input is encoded, and encoding names are matched case-insensitively.
			 byte[] inputbytes = Cast._Binary(inputbinary);
 			 if (encoding.equalsIgnoreCase("Hex")){
 			 	return Hex.bytesToHex(inputbytes);
			 }
 			 else if (encoding.equalsIgnoreCase("UU")){
		 		return UUEncDec.encode(inputbytes);
			 }
 			 else if (encoding.equalsIgnoreCase("Base64")){
 			 	return Base64Encoder.encode(inputbytes);
			 }
			 else {
			 	throw new InvalidEncodingException(encoding);
 			 }
		}
		else {
			 throw new InvalidInputBinaryException(inputbinary.toString(), "BinaryEncode");
		}
	}

	//#############################################BinaryDecoder#########################################

 	/** 
	 * binaryDecode
	 *
	 * @param inputstring Encoded input data
	 * @param encoding Encoding Scheme
	 * @return byte[] Binary data
	 * @exception InvalidEncDecException
	 * @exception InvalidEncodingException
   	 */
 	public static byte[] binaryDecode(String inputstring, String encoding)
	{

		// A decoder failure becomes InvalidEncDecException. An encoding name that matches none of
		// the three falls through to InvalidEncodingException.
		try {
			if (encoding.equalsIgnoreCase("Hex")) {
				return Hex.hexToBytes(inputstring);
 			}
 			if (encoding.equalsIgnoreCase("UU")) {
				return UUEncDec.decode(inputstring);
            }
			if (encoding.equalsIgnoreCase("Base64")) {
				return Base64Encoder.decode(inputstring);
 			}
		}
		catch(Exception e) {
			throw new InvalidEncDecException();
		}
		 
		throw new InvalidEncodingException(encoding);
	}


	//#############################################SecretKey#########################################
 	/**
	 * retrieveSecretKey
	 *
	 * @param key Base64 encoded secret key
     * @param algorithm Key Algorithm
	 * @return SecretKey
	 */
	public static SecretKey retrieveSecretKey(String key, String algorithm) {
		// decode the Base64 encoded secret key to its original bytes.
		byte[] encodedkey = Base64Encoder.decode(key);
		// The key must be Base64 of the raw key bytes, in the form generateSecretKey returns.
		return new SecretKeySpec(encodedkey, algorithm);
	}
	//#############################################Exception Classes#########################################

    public static class InvalidEncryptionKeyException extends ExpressionException
    {
        public String err;
        /**
         * Only the cause's localized message is kept; the cause itself is not attached.
         */
        InvalidEncryptionKeyException(Throwable rootCause){
           err = rootCause.getLocalizedMessage();
        }
    }

    public static class InvalidDecryptionKeyException extends ExpressionException
    {
        public String err;
        InvalidDecryptionKeyException(Throwable rootCause){
           err = rootCause.getLocalizedMessage();
        }
    }

    public static class UninitializedCryptoException extends ExpressionException
    {
        public String err;
        public UninitializedCryptoException(Throwable rootCause){
           err = rootCause.getLocalizedMessage();
        }
    }

	public static class InvalidEncDecException extends ExpressionException
	{
    	InvalidEncDecException()  { }
  	}

    public static class InvalidParamsForEncryptionException extends ExpressionException
    {
        public String err;
        InvalidParamsForEncryptionException(Throwable rootCause){
           err = rootCause.getLocalizedMessage();
        }
    }

	public static class InvalidAlgorithmException extends ExpressionException
	{
    	public String algorithm, function;
    	InvalidAlgorithmException(String algorithm) {
    		this.algorithm = algorithm;
    	}
  	}

	public static class InvalidInputBinaryException extends ExpressionException
	{
    	public String sVal, function;
    	InvalidInputBinaryException(String sVal, String function) {
	   		this.sVal = sVal;
	   		this.function = function;
    	}
  	}

    public static class InvalidEncodingException extends ExpressionException
    {
    	public String enc;
    	InvalidEncodingException(String encoding) {
	   		enc = encoding;
    	}
  	}
	public static class InvalidCharacterEncodingException extends ExpressionException
		{
			InvalidCharacterEncodingException(IOException ex) {
				super(ex);
			}
		}

}
