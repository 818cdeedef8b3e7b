/*
 * Static helpers behind the CFML security functions: digests of strings or byte arrays through
 * MessageDigest or the runtime MD5 class, password hashing and checking with Spring Security's
 * BCrypt and SCrypt encoders, HMAC through javax.crypto.Mac, and session and CSRF operations that
 * reach the current request's session scope through FusionContext. Hash and HMAC results are
 * turned into text by MD5.stringify over the raw bytes, and both encode string input with the
 * given charset or the runtime default. One shared SecureRandom feeds random byte generation and
 * BCrypt salts. Several failures are logged to the server or application log and rethrown as the
 * nested exception types, which extend ExpressionException or ApplicationException.
 */
package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.MD5;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.Struct;
import coldfusion.util.RB;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.scrypt.SCryptPasswordEncoder;

public class SecurityUtils
{
  private static final String CFMX_COMPAT = "CFMX_COMPAT";
  public  static final String SHA_1 = "SHA-1";
  public  static final String SHA_256 = "SHA-256";
  private static final String DEFAULT_HASH_ALGO = SHA_256;
  private static final String DEFAULT_HMAC_ALGO = "HmacMD5";
  private static final String ROUNDS = "ROUNDS";
  private static final String VERSION = "VERSION";
  private static final String CPU_COST = "CPUCOST";
  private static final String MEMORY_COST = "MEMORYCOST";
  private static final String PARALLELIZATION_PARAMETER = "PARALLEL";
  private static final String KEY_LENGTH = "KEYLENGTH";
  private static final String SALT_LENGTH = "SALTLENGTH";
  private static final int CPU_COST_DEFAULT = 16384;
  private static final int MEMORY_COST_DEFAULT = 8;
  private static final int SALT_LENGTH_DEFAULT = 8;
  private static final int PARALLELIZATION_DEFAULT = 1;
  private static final int KEYLENGTH_DEFAULT = 32;
  private static final int ROUNDS_DEFAULT = 10;
  private static final String SESSION_START_TIME = "STARTTIME";
  /**
   * Single SecureRandom shared by generateRandom and BCrypt; it is declared as Random but created
   * as SecureRandom, which is what lets BCrypt cast it back.
   */
  private static Random secRandom = new SecureRandom();
  
  public static final byte[] generateRandom()
  {
    return generateRandom(20);
  }


  /**
   * Fills a new array of the requested size from the shared SecureRandom; zero or negative sizes
   * fall back to 20 bytes, so generateRandom(0) and generateRandom(-5) both return 20 bytes.
   */
  public static byte[] generateRandom(int numBytes)
  {
    if (numBytes <= 0) {
      numBytes = 20;
    }

    byte[] salt = new byte[numBytes];
    secRandom.nextBytes(salt);
    return salt;
  }


  public static String hash(Object string, String algorithm, String encoding, String salt)
    throws IOException
  {
    return hash(string, algorithm, encoding, salt, 0);
  }


  /**
   * Digests the input once, then re-digests the result numIter more times, so numIter 2 means
   * three digest passes in total. A null or CFMX_COMPAT algorithm takes the runtime MD5 path,
   * which ignores encoding, salt and numIter. Byte arrays are digested as given; anything else
   * becomes a string through Cast._String and is encoded with the charset.
   */
  public static String hash(Object string, String algorithm, String encoding, String salt, int numIter)
    throws IOException
  {
    if (string == null) return null;

    if ((algorithm != null) && (!algorithm.equalsIgnoreCase("CFMX_COMPAT")))
    {
      MessageDigest digest;
      if ((encoding == null) || (encoding.isEmpty())) {
        encoding = RuntimeServiceImpl.getDefaultCharset();
      }
      byte[] input = null;
      if ((string instanceof byte[]))
        input = (byte[])string;
      else {
        input = Cast._String(string).getBytes(encoding);
      }

      try
      {
        digest = MessageDigest.getInstance(algorithm);
      }
      catch (NoSuchAlgorithmException e) {
        CFLogs.SERVER_LOG.error(RB.getString(SecurityUtils.class, "InvalidAlgoException"), e);
        // Unsupported algorithm names are logged with the cause and rethrown carrying the
        // requested name.
        throw new InvalidAlgoException(algorithm);
      }

      digest.reset();
      // With a salt, its bytes are fed first and the input is then passed to digest(input), so the
      // result is the digest of salt followed by input; an empty salt is treated like no salt.
      if ((salt != null) && (salt.length() > 0)) {
        digest.update(salt.getBytes(encoding));
        input = digest.digest(input);
      } else {
        digest.update(input);
        input = digest.digest();
      }
      if (numIter > 0) {
        int i = 0;
        while (i < numIter) {
          // Each extra round resets the digest and hashes the previous output bytes, not the
          // original input or the salt.
          digest.reset();
          input = digest.digest(input);
          i++;
        }
      }
      return MD5.stringify(input);
    }

    MD5 md5 = null;
    if ((string instanceof byte[]))
      md5 = new MD5((byte[])string);
    else {
      md5 = new MD5(Cast._String(string));
    }
    md5.getDigest();
    return md5.getStringDigest();
  }
  
  
  public static String BCrypt(Object string, Struct options)
  {
    if (string == null) return null;
    int rounds = 10;
    String version = "$2a";
    
    // ROUNDS must be stored as an Integer and VERSION as a String, or the casts fail; missing keys
    // keep cost 10 and version $2a.
    if (options != null) {
      if (options.containsKey("ROUNDS")) {
        rounds = (Integer)options.get("ROUNDS");
      }
      if (options.containsKey("VERSION")) {
        version = (String)options.get("VERSION");
      }
    }
    // Uppercasing turns "$2a" into "$2A"; the same string is then handed to BCryptVersion.valueOf,
    // so it must also equal an enum constant name.
    version = version.toUpperCase();
    checkBCryptVerion(version);
    BCryptPasswordEncoder encoder = new BCryptPasswordEncoder(BCryptPasswordEncoder.BCryptVersion.valueOf(version), rounds, (SecureRandom)secRandom);
    return encoder.encode((String)string);
  }
  
  
  /**
   * Accepts the version only if it equals the uppercased version text of some BCryptVersion
   * constant, scanning every constant; otherwise BCryptVersionException is thrown.
   */
  private static void checkBCryptVerion(String givenVersion)
    {
      boolean found = false; 
      BCryptPasswordEncoder.BCryptVersion[] versions = BCryptPasswordEncoder.BCryptVersion.values();
      for (BCryptPasswordEncoder.BCryptVersion version : versions)
      {
        
        if (version.getVersion().toUpperCase().equals(givenVersion)) {
          found = true;
        }
      }
      if (!found) { throw new BCryptVersionException();
      }
    }
    
  /**
   * A default encoder is enough because a bcrypt hash string carries its own version, cost and
   * salt; both arguments must be strings or the cast fails.
   */
  public static boolean verifyBCrypt(Object plaintext, Object hash)
  {
    BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
    
    return encoder.matches((String)plaintext, (String)hash);
  }

  /**
   * Defaults are CPU cost 16384, memory cost 8, parallelization 1, key length 32 and salt length
   * 8, each replaceable by an Integer under CPUCOST, MEMORYCOST, PARALLEL, KEYLENGTH or
   * SALTLENGTH.
   */
  public static String SCrypt(Object string, Struct options) {
    if (string == null) return null;
    int cpuCost = 16384;
    int memoryCost = 8;
    int parallelizationParameter = 1;
    int keylength = 32;
    int saltLength = 8;
    if (options != null) {
      if (options.containsKey("CPUCOST")) {
        cpuCost = (Integer)options.get("CPUCOST");
      }
      if (options.containsKey("MEMORYCOST")) {
        memoryCost = (Integer)options.get("MEMORYCOST");
      }
      if (options.containsKey("PARALLEL")) {
        parallelizationParameter = (Integer)options.get("PARALLEL");
      }
      if (options.containsKey("KEYLENGTH")) {
        keylength = (Integer)options.get("KEYLENGTH");
      }
      if (options.containsKey("SALTLENGTH")) {
        saltLength = (Integer)options.get("SALTLENGTH");
      }
    }
    SCryptPasswordEncoder encoder = new SCryptPasswordEncoder(cpuCost, memoryCost, parallelizationParameter, keylength, saltLength);
    
    return encoder.encode((String)string);
  }

  /**
   * Only KEYLENGTH is read from options and the other constructor arguments are the defaults, so a
   * hash made with a non-default KEYLENGTH needs that same KEYLENGTH passed here.
   */
  public static boolean verifySCrypt(Object plaintext, Object hash, Struct options) {
    int keylength = 32;
    if ((options != null) && 
      (options.containsKey("KEYLENGTH"))) {
      keylength = (Integer)options.get("KEYLENGTH");
    }

    SCryptPasswordEncoder encoder = new SCryptPasswordEncoder(16384, 8, 1, keylength, 8);
    
    return encoder.matches((String)plaintext, (String)hash);
  }

  public static String hmac(Object message, Object key, String algorithm, String encoding)
    throws IOException, HmacException
  {
    // A null message or key gives null rather than an exception; a null algorithm defaults to
    // HmacMD5, while CFMX_COMPAT is rejected up front with the no-argument InvalidAlgoException.
    if ((message == null) || (key == null)) return null;

    if (algorithm == null) algorithm = DEFAULT_HMAC_ALGO;
    if (algorithm.equalsIgnoreCase("CFMX_COMPAT")) {
      throw new InvalidAlgoException();
    }
    if ((encoding == null) || (encoding.isEmpty())) {
      encoding = RuntimeServiceImpl.getDefaultCharset();
    }
    byte[] input = null;
    if ((message instanceof byte[]))
      input = (byte[])message;
    else {
      input = Cast._String(message).getBytes(encoding);
    }
    byte[] keyBytes = null;
    if ((key instanceof byte[]))
      keyBytes = (byte[])key;
    else {
      keyBytes = Cast._String(key).getBytes(encoding);
    }
    // The key spec is tagged with the same algorithm name used for Mac.getInstance; an unknown
    // algorithm or a key that init refuses is logged and wrapped in HmacException.
    SecretKey keyObj = new SecretKeySpec(keyBytes, algorithm);
    try
    {
      Mac mac = Mac.getInstance(algorithm);
      mac.init(keyObj);
      mac.reset();
      mac.update(input, 0, input.length);
      input = mac.doFinal();
    } catch (NoSuchAlgorithmException e) {
      CFLogs.SERVER_LOG.error(RB.getString(SecurityUtils.class, "HmacException"), e);
      throw new HmacException(e);
    } catch (InvalidKeyException e) {
      CFLogs.SERVER_LOG.error(RB.getString(SecurityUtils.class, "HmacException"), e);
      throw new HmacException(e);
    }
    return MD5.stringify(input);
  }

  /**
   * Rotation is delegated to the current request's AppHelper; without one only a warning is logged
   * and nothing is thrown.
   */
  public static void sessionRotate()
  {
    AppHelper appHelper = FusionContext.getCurrent().getAppHelper();
    if (appHelper != null)
      appHelper.sessionRotate();
    else
      CFLogs.APPLICATION_LOG.warn(RB.getString(SecurityUtils.class, "SessionRotateFailure"));
  }
  
  public static final void sessionInvalidate()
  {
    SessionTracker.sessionInvalidate();
  }
  
  /**
   * Returns a struct holding only STARTTIME, the session scope's creation time as an OleDateTime;
   * without a session scope it logs a warning and throws SessionManipulationException.
   */
  public static Struct getSessionMetadata()
  {
    Struct metadata = new Struct();
    Scope scope = (Scope)FusionContext.getCurrent().hiddenScope.get("SESSION");
    
    if ((scope != null) && ((scope instanceof SessionScope)))
    {
      metadata.put("STARTTIME", new OleDateTime(((SessionScope)scope).getCreatedTime()));
      
      return metadata;
    }
    
    CFLogs.APPLICATION_LOG.warn(RB.getString(SecurityUtils.class, "NoSession"));
    throw new SessionManipulationException();
  }
  
  /**
   * Token generation is done by the request's SessionScope; CSRFTokenException is thrown when the
   * hidden SESSION entry is missing or is not a SessionScope.
   */
  public static String generateCSRFToken(String key, boolean random) {
    Scope scope = (Scope)FusionContext.getCurrent().hiddenScope.get("SESSION");
    
    if ((scope != null) && ((scope instanceof SessionScope))) {
      SessionScope sessionScope = (SessionScope)scope;
      
      return sessionScope.generateCSRFToken(key, random);
    }
    
    throw new CSRFTokenException();
  }
  
  /**
   * Uses the same session lookup as generateCSRFToken, so verification also needs an active
   * session scope.
   */
  public static boolean verifyCSRFToken(String token, String key) {
    Scope scope = (Scope)FusionContext.getCurrent().hiddenScope.get("SESSION");
    
    if ((scope != null) && ((scope instanceof SessionScope))) {
      SessionScope sessionScope = (SessionScope)scope;
      
      return sessionScope.verifyCSRFToken(token, key);
    }
    
    throw new CSRFTokenException();
  }

  /**
   * Returns true once a digit, an uppercase letter and one character from the list below have all
   * been seen, in any order, in a password of at least six characters; the password must not be
   * null. For example "Abc1!x" passes at its fifth character, while "abcdef1!" fails for lack of
   * an uppercase letter.
   */
  public boolean isPasswordComplex(String password)
  {
    if (password.length() < 6) {
      return false;
    }

    boolean hasDigit = false;
    boolean hasUppercase = false;
    boolean hasSpecialchar = false;
    // Used as a plain character set through contains, not as a pattern.
    String regex = "~!$%^&*()_=,./;[]{}|-@#";
    for (char c : password.toCharArray())
    {
      Character ch = Character.valueOf(c);
      if (!hasDigit) {
        hasDigit = Character.isDigit(ch.charValue());
      }
      if (!hasUppercase) {
        hasUppercase = Character.isUpperCase(ch.charValue());
      }
      if (!hasSpecialchar)
        hasSpecialchar = regex.contains(ch + "");
      if ((hasDigit) && (hasUppercase) && (hasSpecialchar))
        return true;
    }
    return false;
  }

  /**
   * Returns true only when the JCE allows unlimited AES keys, which getMaxAllowedKeyLength reports
   * as Integer.MAX_VALUE; any smaller limit or a missing AES provider gives false.
   */
  public static boolean isPolicyFilesInstalled()
  {
    try {
      int keyLength = Cipher.getMaxAllowedKeyLength("AES");
      if (keyLength != 2147483647)
        return false;
    }
    catch (NoSuchAlgorithmException e)
    {
      return false;
    }
    return true;
  }
  
  /**
   * Carries the localized message of the underlying crypto exception in err.
   */
  public static class HmacException extends ExpressionException
  {
    
    private static final long serialVersionUID = 1L;
    public String err;
    public HmacException(Throwable rootCause) { err = rootCause.getLocalizedMessage(); }
  }

  public static class SaltGenerationException extends ExpressionException
  {

    private static final long serialVersionUID = 1L;
    public String err;

    SaltGenerationException(Throwable rootCause)
    {
      err = rootCause.getLocalizedMessage();
    }
  }

  /**
   * The no-argument form serves the CFMX_COMPAT rejection in hmac and records a fixed description
   * instead of an algorithm name.
   */
  public static class InvalidAlgoException extends ExpressionException
  {
    private static final long serialVersionUID = 1L;
    public String algorithm;
    public String function;

    InvalidAlgoException()
    {
      algorithm = "CFMX_COMPAT or null";
    }

    InvalidAlgoException(String algorithm) {
      this.algorithm = algorithm;
    }
  }

  public static class SessionManipulationException extends ApplicationException
  {
    private static final long serialVersionUID = 1L;
  }
  
  public static class CSRFTokenException extends ApplicationException {
    private static final long serialVersionUID = 1L;
  }
  
  public static class BCryptVersionException extends ApplicationException {
    private static final long serialVersionUID = 1L;
  }
}
