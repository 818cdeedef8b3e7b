package coldfusion.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EncodingDetector {

	/**
	 * A default of 100 accepts only matches reported with full confidence.
	 */
	private static final int DEFAULT_MIN_CONFIDENCE_THRESHHOLD = 100;
	private static int MIN_CONFIDENCE_THRESHHOLD;
	private static final String CHARSET_DETECT_MINTHRESHHOLD_PROPERTY = "coldfusion.charsetdetection.minthreshhold";
	//allow users to set minimum threshhold for charset detection
	static{
		// A property value outside 1 to 100 falls back to the default of 100.
		int threshhold = Integer.getInteger(CHARSET_DETECT_MINTHRESHHOLD_PROPERTY, DEFAULT_MIN_CONFIDENCE_THRESHHOLD);
		if(threshhold>=1&&threshhold<=100){
			MIN_CONFIDENCE_THRESHHOLD = threshhold;
		}else{
			MIN_CONFIDENCE_THRESHHOLD = DEFAULT_MIN_CONFIDENCE_THRESHHOLD;
		}
	}
	
	//The minimum confidence for detection. indicate a percentage in the range of 0-100. Defaults to the configured minimum threshhold. (percentage)
	private int confidence = MIN_CONFIDENCE_THRESHHOLD;
	//Determines if filter to speed up matches should be enabled
	private boolean enableInputFilter;
	private String declaredEncoding;

	public EncodingDetector(){
		
	}
	
	/**
	 * 
	 * @param  enableInputFilter whether filter to speed up matches should be enabled
	 */
	public EncodingDetector(boolean enableInputFilter ){
		this.enableInputFilter = enableInputFilter;
	}
	
	/**
	 * 
	 * @param minConfidence The minimum confidence for detection. indicate a percentage in the range of 0-100
	 * @param enableInputFilter whether filter to speed up matches should be enabled 
	 * @param declaredEncoding Also known as X-User-Defined encoding, use to handle bytes with values less than 0x80 and in certain cases with the high bit set. An example of such usage would be, if we are to handle shift-JIS encoding, declare the encoding as ISO-8859-1, which would use byte-values 0x80-0xff, which actual shift-JIS would not use.
	 */
	public EncodingDetector(int minConfidence, boolean enableInputFilter, String declaredEncoding ){
		setConfidence(minConfidence);
		this.enableInputFilter = enableInputFilter;
		this.declaredEncoding = declaredEncoding;
	}
	
	/**
	 * Get reader with best guessed encoding
	 * @param iStream the input stream to get reader for 
	 * @return a best guessed inputstream reader initialized to the given inputstream
	 * @throws IOException
	 */
	public InputStreamReader getReader(BufferedInputStream iStream) throws IOException {
		return getReader(iStream, null);
	}
	
	/**
	 * Get reader with best guessed encoding, reverts to given default encoding if can't guess best
	 * @param iStream the input stream to get reader for
	 * @param defaultEncoding The default encoding to use if can't guess the predominant charset 
	 * @return a best guessed inputstream reader initialized to the given inputstream
	 * @throws IOException
	 */
	public InputStreamReader getReader(BufferedInputStream iStream, String defaultEncoding) throws IOException {
		// ICU's detector marks and resets the stream, so the reader starts at the same position
		// detection began.
		String detectedCharset = detectEncoding(iStream);
		if(detectedCharset != null){
			return new InputStreamReader(iStream, detectedCharset);
		}else{
			// A null, empty or whitespace-only default counts as absent.
			if(StringUtils.isNotBlank(defaultEncoding)){
				return new InputStreamReader(iStream, defaultEncoding);
			}else{
				//will use platform default encoding
				return new InputStreamReader(iStream);
			}
		}
	}
	
	/**
	 * Gets reader to read content using provided encoding, if not blank, else uses default encoding
	 * @param iStream the input stream to get reader for
	 * @param defaultEncoding the default encoding to fall back upon if hasn't been provided or is blank
	 * @param providedEncoding the provided encoding by user
	 * @return reader to read content using provided encoding, if not blank, else uses default encoding
	 * @throws IOException
	 */
	public InputStreamReader getReader(BufferedInputStream iStream, String defaultEncoding, String providedEncoding) throws IOException{
		// A non-blank provided encoding skips detection entirely.
		if(StringUtils.isBlank(providedEncoding)){
			return getReader(iStream, defaultEncoding);
		}else{
			return new InputStreamReader(iStream, providedEncoding);
		}
	}
	

	
	/**
	 * Detects encoding from input stream
	 * @param iStream stream to detect encoding of
	 * 
	 * @return encoding of detected match. Null if no match found
	 * @throws IOException
	 */
	public String detectEncoding(BufferedInputStream iStream) throws IOException {
		if(iStream==null)
			return null;
		// Returns null for a null stream, a match below the confidence threshold, or a charset
		// name Java cannot decode.
		CharsetMatch charsetMatch = getDetector(iStream)
				.detect();
		if(charsetMatch!=null ){
			if(charsetMatch.getConfidence()>=confidence){
				if(Charset.isSupported(charsetMatch.getName())){
					return charsetMatch.getName();
				}
			}
		}
		return null;
	}
	
	/**
	 * Detects encoding from byteArray
	 * @param text byte-array to detect encoding for
	 * @return detected charset name. Null if no match found
	 * @throws IOException
	 */
	public String detectEncoding(byte[] text) throws IOException {
		// Null or empty input returns null without running the detector.
		if(text==null || text.length==0){
			return null;
		}
		CharsetMatch charsetMatch = getDetector(text)
				.detect();
		if(charsetMatch!=null ){
			if(charsetMatch.getConfidence()>=confidence){
				if(Charset.isSupported(charsetMatch.getName())){
					return charsetMatch.getName();
				}
			}
		}
		return null;
	}

	/**
	 * Get charset detector
	 * @param bis BufferedInputStream for encoding detection
	 * @return CharsetDetector object with a set BufferedInputStream
	 * @throws IOException
	 */
	private CharsetDetector getDetector(BufferedInputStream bis) throws IOException {
		CharsetDetector detector = getDetector();
		detector.setText(bis);
		return detector;
	}
	
	/**
	 * Get charset detector
	 * @param text byte[] for encoding detection
	 * @return CharsetDetector object with a set byteArray
	 * @throws IOException
	 */
	private CharsetDetector getDetector(byte[] text) throws IOException {
		CharsetDetector detector = getDetector();
		detector.setText(text);
		return detector;
	}
	
	/**
	 * Get charset detector
	 * @return CharsetDetector object
	 * @throws IOException
	 */
	private CharsetDetector getDetector() throws IOException {
		// A new detector per call, so the current settings always apply and no state carries over
		// between calls.
		CharsetDetector detector = new CharsetDetector();
		detector.enableInputFilter(enableInputFilter);
		detector.setDeclaredEncoding(declaredEncoding);
		return detector;
	}


	
	/**
	 * Gets all detectable charsets
	 * @param checkJavaSupport If true, only returns charsets supported by java, otherwise fetches all detectable charsets including those not supported by java
	 * @return names of the detectable charsets
	 */
	public static String[] getDetectableCharsets(boolean checkJavaSupport){
		// Without the support check, the result may include names that Charset.forName would
		// reject.
		if(!checkJavaSupport){
			return CharsetDetector.getAllDetectableCharsets();
		}
		String[] allCharsets = CharsetDetector.getAllDetectableCharsets();
		List<String> supportedCharsets = new ArrayList<>();
		for(String current: allCharsets){
			if(Charset.isSupported(current)){
				supportedCharsets.add(current);
			}
		}
		return supportedCharsets.toArray(new String[supportedCharsets.size()]);
	}
	
	/**
	 * Gets all detectable charsets that are supported by java
	 * @return all detectable charsets supported by java
	 */
	public static Charset[] getDetectableCharsets(){
		// Same filter as getDetectableCharsets(true), but returns Charset objects.
		String[] allCharsets = CharsetDetector.getAllDetectableCharsets();
		List<Charset> supportedCharsets = new ArrayList<>();
		for(String current: allCharsets){
			if(Charset.isSupported(current)){
				supportedCharsets.add(Charset.forName(current));
			}
		}
		return supportedCharsets.toArray(new Charset[supportedCharsets.size()]);
	}
	
	/**
	 * Using the ISO-8859-1 (or other single byte encoding) you can handle bytes with values less than 0x80 and in certain cases with the high bit set. An example of such usage would be, if we are to handle shift-JIS encoding, declare the encoding as ISO-8859-1, which would use byte-values 0x80-0xff, which actual shift-JIS would not use.
	 * @return declared encoding
	 */
	public String getDeclaredEncoding() {
		return declaredEncoding;
	}

	/**
	 * Using the ISO-8859-1 (or other single byte encoding) you can handle bytes with values less than 0x80 and in certain cases with the high bit set. An example of such usage would be, if we are to handle shift-JIS encoding, declare the encoding as ISO-8859-1, which would use byte-values 0x80-0xff, which actual shift-JIS would not use.
	 * @param declaredEncoding set declared encoding
	 */
	public void setDeclaredEncoding(String declaredEncoding) {
		this.declaredEncoding = declaredEncoding;
	}

	/**
	 * Determines if filter to speed up matches should be enabled
	 * @return true if filter to speed up matches should be enabled, false otherwise
	 */
	public boolean isEnableInputFilter() {
		return enableInputFilter;
	}

	/**
	 * Determines if filter to speed up matches should be enabled
	 * @param enableInputFilter sets enableInputFilter flag
	 */
	public void setEnableInputFilter(boolean enableInputFilter) {
		this.enableInputFilter = enableInputFilter;
	}

	/**
	 *  Gets minimum confidence for charset-detection
	 * The minimum confidence for detection. indicate a percentage in the range of 0-100. Defaults to the configured minimum threshhold. (percentage)
	 * @return The minimum confidence for detection. indicate a percentage in the range of 0-100. (percentage)
	 */
	public int getConfidence() {
		return confidence;
	}

	/**
	 * Sets minimum confidence for charset-detection
	 * The minimum confidence for detection. indicate a percentage in the range of 0-100. (percentage)
	 * @param confidence minimum confidence
	 */
	public void setConfidence(int confidence) {
		if(confidence<1 && confidence>100){
			throw new IllegalArgumentException(RB.getString(this, "EncodingDetectionUtils.InvalidConfidence", Integer.valueOf(confidence)));
		}
		this.confidence = confidence;
	}
	
	
}
