package coldfusion.monitor.util;

import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Util class for encryption-decryption of password.
 */
public class PasswordUtils {
  /**
   * Filled on the first getCFRootDir call and reused afterwards, so the root directory is read
   * from the runtime service once.
   */
  private static String cfRootDirectory = null;
  private static String seedFilePath = null;
  private static final String AES_CBC_PKCS5_ALGORITHM = "AES/CBC/PKCS5Padding";
  private static final String BASEENCODING = "Base64";
  public static final String DEFAULT_CHARSET = "UTF-8";
  private static final char PADCHAR = '#';
  private static final Logger LOG = LogManager.getLogger(PasswordUtils.class);

  public static String getCFRootDir() {
    if (cfRootDirectory == null) {
      RuntimeService runtimeService = ServiceFactory.getRuntimeService();
      cfRootDirectory = runtimeService.getRootDir();
    }
    return cfRootDirectory;
  }

  /**
   * For a root of "/opt/cf" on a Unix host this gives "/opt/cf/lib/seed.properties".
   */
  public static String getSeedFilePath() {
    return getCFRootDir() + File.separator + "lib" + File.separator + "seed.properties";
  }

  /**
   * Decrypts the encrypted password using AES algorithm after getting key from properties file
   *
   * @param password Encrypted password
   * @return String Decrypted password
   */
  public static String decryptPassword(String password) {
    // Null and empty input come back unchanged, and no seed file is read for them.
    if (password == null || password.length() == 0)
      return password;

    String seed = getValueFromPropertiesFile();
    String secKey = generateAesKey(seed);
    return decrypt(password, DEFAULT_CHARSET, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);
  }

  /**
   * Decrypt a Base64-encoded string.
   *
   * @param string    the string to decrypt
   * @param charset   character set name (not used)
   * @param key       secret key
   * @param algorithm algorithm to use
   * @param encoding  encoding of input string (not used)
   * @param prefix    not used
   * @param iter      not used
   * @return a decrypted string
   */
  public static String decrypt(String string, String charset, String key, String algorithm, String encoding, byte[] prefix, int iter) {
    byte[] bytes = null;
    // Malformed Base64 makes the decoder throw IllegalArgumentException, which is not caught here.
    bytes = Base64.getDecoder().decode(string);
    byte[] enc = decrypt(bytes, key, algorithm, prefix, iter);
    if (enc == null)
      return null;
    // A null from the byte-level decrypt stands for any cipher failure that was logged there.
    return new String(enc, StandardCharsets.UTF_8);
  }

  /**
   * Decrypt a array of bytes.
   *
   * @param bytes     bytes to decrypt
   * @param key       secret key string
   * @param algorithm algorithm to use
   * @param prefix    not used
   * @param iter      not used
   * @return a decrypted array of bytes, or null on failure
   */
  static byte[] decrypt(byte[] bytes, String key, String algorithm, byte[] prefix, int iter) {
    byte[] enc = null;
    Cipher cipher;
    try {
      cipher = Cipher.getInstance(algorithm);
      // The key text is turned back into bytes with the platform default charset. AES accepts only
      // 16, 24 or 32 bytes; any other length is logged as InvalidKeyException and null is
      // returned.
      byte[] keyBytes = key.getBytes();
      SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
      // encrypt builds the same 16-byte IV, so changing it on one side alone breaks round trips.
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
      enc = cipher.doFinal(bytes);
    }
    catch (NoSuchAlgorithmException nsae) {
      LOG.error(nsae);
      // Registering SunJCE cannot help this call, which still returns null; only later calls may
      // find the algorithm.
      registerSunCryptoProvider();
    }
    catch (NoSuchPaddingException nspe) {
      LOG.error(nspe);
    }
    catch (InvalidKeyException ike) {
      LOG.error(ike);
    }
    catch (IllegalBlockSizeException ise) {
      LOG.error(ise);
    }
    catch (BadPaddingException bpe) {
      LOG.error(bpe);
    }
    catch (InvalidAlgorithmParameterException iape) {
      LOG.error(iape);
    }
    return enc;

  }

  /**
   *Registers crypto provider
   */
  private static void registerSunCryptoProvider() {
    try {
      Provider sunjce = null;
      try {
        // If the class is missing or cannot be built, sunjce stays null and the outer catch
        // absorbs what addProvider throws.
        Class<?> clazz = Class.forName("com.sun.crypto.provider.SunJCE");
        if (clazz != null) {
          sunjce = (Provider) clazz.getDeclaredConstructor().newInstance();
        }
      } catch (Exception ignore) {}
      Security.addProvider(sunjce);
    } catch (Exception ignore) {}
  }

  /**
   * Generates key for AES algorithm
   * 
   * @param seed A string
   * @return String A secret AES key
   */
  private static String generateAesKey(String seed) {
    // A missing seed file or property gives a null key. The later key.getBytes() then throws
    // NullPointerException, which none of the catch blocks handle.
    if (seed == null || (seed != null && seed.length() == 0)) {
      return null;
    }

    byte[] seedBytes = null;
    try {
      seedBytes = seed.getBytes(DEFAULT_CHARSET);
    }
    catch (UnsupportedEncodingException e) {
      seedBytes = seed.getBytes();
    }

    int seedLen = seedBytes.length;
    // Longer seeds are cut to 16 bytes; shorter ones are zero-extended here and the zeros are then
    // set to '#'. For example, "abc" becomes "abc" followed by 13 '#' characters.
    seedBytes = Arrays.copyOf(seedBytes, 16); //ensuring the key is of 128 bits.

    if (seedLen < 16) {
      for (int i = seedLen; i < 16; i++) {
        seedBytes[i] = PADCHAR;
      }
    }
    SecretKey secretKey = new SecretKeySpec(seedBytes, "AES");
    return new String(secretKey.getEncoded(), StandardCharsets.UTF_8);
  }

  /**
   * Gets the seed value from properties file 
   *
   * @return A string that is the seed value
   */
  private static String getValueFromPropertiesFile() {
    Properties prop = new Properties();
    InputStream input = null;
    String seed = null;
    try {
      // The file is read again on every call. Any failure, such as a missing file, yields a null
      // seed.
      input = new FileInputStream(getSeedFilePath());
      prop.load(input);
      seed = prop.getProperty("seed");
    }
    catch (Exception e) {}
    return seed;
  }

  /**
   * Encrypts the password using AES algorithm after getting key from properties file
   *
   * @param password Password to be encrypted
   * @return String Encrypted password
   */
  public static String encryptPassword(String password) {
    // Null and empty input come back unchanged, and no seed file is read for them.
    if (password == null || password.length() == 0)
      return password;

    String seed = getValueFromPropertiesFile();
    String secKey = generateAesKey(seed);
    return encrypt(password, DEFAULT_CHARSET, secKey, AES_CBC_PKCS5_ALGORITHM, BASEENCODING, null, 0);
  }

  /**
   * Encrypt a string.
   *
   * @param string    string to encrypt
   * @param charset   character set name
   * @param key       secret key
   * @param algorithm algorithm to use
   * @param encoding  encoding of output string (not used)
   * @param prefix    not used
   * @param iter      not used
   * @return a Base64-encoded encrypted string
   */
  public static String encrypt(String string, String charset, String key, String algorithm, String encoding, byte[] prefix, int iter) {

    byte[] bytes = null;
    try {
      bytes = string.getBytes(charset);
    }
    catch (UnsupportedEncodingException usee) {}
    byte[] enc = encrypt(bytes, key, algorithm, prefix, iter);
    return new String(enc, StandardCharsets.UTF_8);
  }

  /**
   * Encrypt a array of bytes.
   *
   * @param bytes     bytes to encrypt
   * @param key       secret key string
   * @param algorithm algorithm to use
   * @param prefix    not used
   * @param iter      not used
   * @return the Base64-encoded encrypted bytes
   */
  static byte[] encrypt(byte[] bytes, String key, String algorithm, byte[] prefix, int iter) {
    byte[] enc = null;
    Cipher cipher;
    try {
      cipher = Cipher.getInstance(algorithm);
      byte[] keyBytes = key.getBytes();
      SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
      enc = cipher.doFinal(bytes);
    }
    catch (NoSuchAlgorithmException nsae) {
      registerSunCryptoProvider();
    }
    catch (NoSuchPaddingException nspe) {
      LOG.error(nspe);
    }
    catch (InvalidKeyException ike) {
      LOG.error(ike);
    }
    catch (IllegalBlockSizeException ise) {
      LOG.error(ise);
    }
    catch (BadPaddingException bpe) {
      LOG.error(bpe);
    }
    catch (InvalidAlgorithmParameterException iape) {
      LOG.error(iape);
    }
    // The ciphertext is returned as Base64 bytes, which encrypt(String) turns into text and
    // decrypt(String) decodes again.
    return Base64.getEncoder().encode(enc);
  }
}
