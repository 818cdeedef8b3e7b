/*
 * Turns a template byte stream into a character reader for the compiler, after recognising what
 * kind of template it is from its leading bytes. The constructor tests the headers in turn: it may
 * strip a header and decrypt the body, decode a report, or DES-decrypt the whole remainder; for
 * the CAFEBABE bytes it only sets isClasses and stops. It then picks a charset from a BOM or from
 * EncodingDetector and wraps the stream in an InputStreamReader. The stream is marked last so that
 * resetEncoding can rewind it and rebuild the reader with another charset.
 */
package coldfusion.compiler;

import coldfusion.Acme.Crypto.DesCipher;
import coldfusion.util.BOMReader;
import coldfusion.util.EncodingDetector;
import coldfusion.util.IOUtils;
import coldfusion.util.ReportDecoder;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TemplateReader  extends BOMReader
{
  private static final byte[] ID_HEADER = toBytes("Allaire Cold Fusion Template\nHeader Size: ");
  /**
   * NEW_HEADER begins with every byte of ID_HEADER, so the constructor has to test NEW_HEADER
   * first or new-version files would be taken for the old format.
   */
  private static final byte[] NEW_HEADER = toBytes("Allaire Cold Fusion Template\nHeader Size: New Version");
  private static final byte[] CFENCODE_HEADER = toBytes("Adobe Cold Fusion Template\nHeader Size: New Version2");
  private static final byte[] CFR_HEADER = toBytes("ColdFusion Report Template");
  private static final byte[] CAFEBABE = new byte[] { -54, -2, -70, -66 };
  private static final int BUFSIZE = 8192;
  private boolean isClasses;
  private boolean isReport;
  /**
   * Read once when the class loads: it is false unless the property is non-empty, and then
   * Boolean.valueOf gives true only for "true" in any case, after trimming.
   */
  private static Boolean readFullyForEncodingDetection;
  private static final String READ_FULLY_FOR_ENCODING_DETECTION = "coldfusion.compile.encoding.detect.readfully";
  
  static {
	String propertyValue = System.getProperty(READ_FULLY_FOR_ENCODING_DETECTION);
	readFullyForEncodingDetection = false;
	if (propertyValue != null && propertyValue.length() > 0) {		
		   readFullyForEncodingDetection = Boolean.valueOf(propertyValue.trim());
	}
  }
  
  public TemplateReader(InputStream in)
    throws IOException
  {
    // The 8192-byte buffer gives the mark and reset support that the later header checks and
    // resetEncoding depend on.
    this(new BufferedInputStream(in, 8192));
  }

  public TemplateReader(BufferedInputStream in)
    throws IOException
  {
    this.isClasses = false;
    this.isReport = false;

    //
    // check to see if this template is encrypted
    //
    if (startsWith(in, NEW_HEADER))
    {
      // In the new format a 16-byte hash comes first and is skipped; the rest is decrypted, and
      // the header end is looked for in the decrypted bytes.
      checkHash(in);

      in = decrypt(in);
      removeHeader(in);
    }
    else if (startsWith(in, ID_HEADER)) {
      // In the old format the header is plain text, so it is stripped before the remainder is
      // decrypted.
      removeHeader(in);
      in = decrypt(in);
    }
    else if (startsWith(in, CAFEBABE)) {
      this.isClasses = true;
      // Returns early, so no reader is built here and this.in keeps whatever the superclass set;
      // callers must check isClasses before reading characters.
      in.reset();
      return;
    }
    else if (startsWith(in, CFR_HEADER)) {
		removeHeader(in);
	  	in = getReport(in);
		this.isReport = true;
    }
    else if (startsWith(in, CFENCODE_HEADER)) 
    {
		try 
		{
			// All of the remaining bytes are buffered because doFinal needs the complete
			// ciphertext to strip the PKCS5 padding.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte [] buffer = new byte[8192];
			int read = 0;
			while ((read = in.read(buffer, 0, buffer.length)) != -1)			
				baos.write(buffer, 0, read);

			baos.flush(); in.close();
			byte[] encryptedDat = baos.toByteArray();
			SecretKeySpec desKey = new SecretKeySpec(CFENCRYPT_KEY, "DES");
			Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			desCipher.init(Cipher.DECRYPT_MODE, desKey);
			byte[] decryptedDat = desCipher.doFinal(encryptedDat);
			in = new BufferedInputStream(new ByteArrayInputStream(decryptedDat));
		} 
		catch (InvalidKeyException e) {
			// Crypto errors are only printed; construction goes on with in not replaced by
			// decrypted data.
			e.printStackTrace();
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} 
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} 
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
    }
      
    //
    // if the file starts with a BOM, read-it-up.
    //

    String b = getBOMEncoding(in);

    if (b != null) // file contains BOM
    {      
      // A BOM counts as an explicit encoding.
      explicitEncodingSet = true;
    } 
    else // file does not contain BOM
    {
    EncodingDetector detector = new EncodingDetector(true);
	  byte[] pageBytes;
	  // With the property set, the whole page is read so that the detector sees every byte; the
	  // bytes are then wrapped again so the reader still gets the full content.
	  if (readFullyForEncodingDetection) {	  
		  pageBytes = IOUtils.toByteArray(in);	 
		  b = detector.detectEncoding(pageBytes);
		  ByteArrayInputStream stream = new ByteArrayInputStream(pageBytes);
		  in = new BufferedInputStream(stream);
	  } else {
		  b = detector.detectEncoding(in);
	  }
	  
      // Setting file.usesystemencoding to "true" throws away the detected charset, so the platform
      // default charset is used below.
      String isDetectEncode = System.getProperty("file.usesystemencoding");
      if (isDetectEncode != null && isDetectEncode.equals("true"))
        b = null;
    }

    if (b != null)
    {
      reader = new InputStreamReader(in, b);
    }
    else
    {
      reader = new InputStreamReader(in);
    }

    // Only up to 8192 bytes can be read after this mark while reset still works; past that,
    // BufferedInputStream reports an invalid mark, which resetEncoding handles.
    in.mark(8192);
    this.in = in;
  }

  //
  // skips over a version 2 template's 16-byte hash
  //

  private void checkHash(InputStream in) throws IOException
  {
    // The 16 bytes are read and then thrown away; nothing checks them.
    byte[] digest = new byte[16];

    readFully(in, digest);
  }

  //
  // remove template header -- assumes header ends with an
  // unencrypted ASCII char 032
  //

  private void removeHeader(InputStream in) throws IOException
  {
    // Consumes bytes up to and including the first byte of value 26, so the body starts just after
    // it; if the stream ends first, EOFException is thrown.
    int c = in.read();

    while (c != 26)
    {
      if (c == -1)
        throw new EOFException("Header end character not found");

      c = in.read();
    }
  }

  //
  // a key to be used for decrypting ColdFusion templates
  //

  private static final byte[] CFENCRYPT_KEY = new byte[] {
    0, 0, 0, 0, 0, 0, 0, 0
  };

  //
  // decrypts a ColdFusion template; whole 8-byte blocks are DES-decrypted,
  // trailing bytes are XORed with their position
  //

  private static BufferedInputStream decrypt(InputStream in)
    throws IOException
  {
    try
    {
      // Collects every byte into an array that starts at available() bytes and doubles whenever it
      // is full, then decodes the bytes in memory.
      DesCipher cipher = new DesCipher(CFENCRYPT_KEY);
      int count = 0;
      byte[] bin = new byte[in.available()];

      int b = in.read();

      while (b != -1)
      {
        if (count == bin.length)
        {
          byte[] b2 = new byte[2 * count];

          System.arraycopy(bin, 0, b2, 0, count);
          bin = b2;
        }

        bin[count++] = (byte)b;

        b = in.read();
      }

      byte[] out = new byte[bin.length];

      // Example: with 21 bytes, times is 2 and rem is 5, so bytes 0 to 15 are DES-decrypted as two
      // blocks and bytes 16 to 20 are each XORed with their own index.
      int times = count / 8;
      int rem = count % 8;

      int i;

      for (i = 0; i < times; i++)
      {
        cipher.decrypt(bin, 8 * i, out, 8 * i);
      }

      for (i = count - rem; i < count; i++)
      {
        byte noise = (byte)i;

        out[i] = (byte)(bin[i] ^ noise);
      }

      in.close();

      return new BufferedInputStream(new ByteArrayInputStream(out));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Any failure is printed and rethrown as an IOException that keeps only the message.
      throw new IOException(ex.getMessage());
    }
  }

  //
  // convenience function for converting from string to bytes
  // (keeps only the low byte of each char)
  //

  protected static byte[] toBytes(String s)
  {
    // One byte per char, so the array length always equals the string length.
    byte[] b = new byte[s.length()];

    s.getBytes(0, b.length, b, 0);

    return b;
  }

  //
  // keep reading until we've filled up the byte array
  //

  protected void readFully(InputStream in, byte[] b) throws IOException
  {
    int len = b.length;
    int off = 0;

    do
    {
      // A single read may return fewer bytes than asked for, so the loop continues until the whole
      // array is filled; if the stream ends first, EOFException is thrown.
      int actual = in.read(b, off, len);

      if (actual == -1)
        throw new EOFException();

      len -= actual;
      off += actual;
    }
    while (len > 0);
  }

  //
  // get  report
  //

  private BufferedInputStream getReport(InputStream in)
  throws IOException
  { 
  	// Buffers the rest of the stream with the same doubling scheme as decrypt, then hands the
  	// bytes to ReportDecoder.
  	int count = 0;
	byte[] b1 = new byte[in.available()];
    int b = in.read();
	
	while (b != -1){
        if (count == b1.length){
          byte[] b2 = new byte[2 * count];
          System.arraycopy(b1, 0, b2, 0, count);
          b1 = b2;
        }

        b1[count++] = (byte) b;

        b = in.read();
      }
	  
	in.close();
	try{
	 	byte[] o = ReportDecoder.getReport(b1);
		return new BufferedInputStream(new ByteArrayInputStream(o));
	}catch (Throwable e){
		throw new IOException("Unable to execute report decoding function: " + e.toString());
	}
  }
  
  /**
   * Re-reads the template using the given encoding.
   * 
   * @param desiredEncoding
   */
  public void resetEncoding(String desiredEncoding)
  {
	  resetEncoding(desiredEncoding, null);
  }
  
  /**
   * Re-reads the template using the given encoding. The TranslationContext is only used
   * to reopen the page file when the stream can no longer be reset.
   * 
   * @param desiredEncoding
   * @param tc
   */
  public void resetEncoding(String desiredEncoding, NeoTranslationContext tc)
  {
    // The encoding is marked explicit even when the rewind below fails.
    explicitEncodingSet = true;
    
    try
    {
      // Rewinds to the mark set by the constructor, so the new reader starts again from the
      // decoded content after any BOM or header handling.
      in.reset();
    }
    catch (IOException ex)
    {
      // Only an invalid-mark failure with a context present falls back to reopening the page file;
      // any other failure becomes InvalidInputStateException.
      if (!ex.getMessage().endsWith("invalid mark") || tc == null)
      {
        throw new InvalidInputStateException(ex);
      }

      try
      {
    	  in = new BufferedInputStream(VFSFileFactory.getInputStream(tc.getPageFile().getAbsolutePath()), 8192);
      }
      catch (FileNotFoundException fnfe)
      {
        // ignore
      }
    }
    
    try
    {
      // An unsupported charset name raises an IOException, which is rethrown as
      // CompilerInternalException.
      reader = new InputStreamReader(in, desiredEncoding);
    }
    catch (IOException ex)
    {
      throw new CompilerInternalException(ex);
    }
  }
  
  
  public boolean isClasses() {
    return this.isClasses;
  }
  
  public boolean isReport() {
    return this.isReport;
  }
  
  
  /**
   * Inner (non-static) class that carries the failed reset's exception as rootCause.
   */
  public class InvalidInputStateException extends ParseException{
    
    public Exception rootCause = null;      
    
    public InvalidInputStateException(Exception e){
      rootCause = e;
    }
    
  }
}
