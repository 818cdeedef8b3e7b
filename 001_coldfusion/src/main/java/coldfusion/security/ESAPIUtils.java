/*
 * Encodes strings for a named output context (HTML, URL, CSS, JavaScript, XML, XPath, LDAP and
 * others), decodes them, canonicalizes them and validates them against ESAPI rules. It also checks
 * or cleans HTML against an AntiSamy policy file. Encoding requests enter through encodeFor, which
 * takes a type name or a map; the private encodeFor then picks one of the encodeForXxx methods by
 * a case-insensitive name. All methods share the static encoder, validator and validEncodingTypes.
 * IntrusionExceptions from decodeFromURL and canonicalize are passed through
 * getLocalizedIntrusionException to get resource-bundle messages. isSafeHTML and getSafeHTML both
 * find their policy through resolvePolicyFile, which reads the current request's application
 * settings.
 */
package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Encoder;
import org.owasp.esapi.ValidationErrorList;
import org.owasp.esapi.Validator;
import org.owasp.esapi.errors.EncodingException;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.errors.ValidationException;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;

/**
 * Static wrapper over the ESAPI encoder and validator and over AntiSamy. loadESAPIUtils, which the
 * security service runs on each load, must have run first (with esapi/ESAPI.properties on the class
 * path). Until then encoder, validator and validEncodingTypes are null, and every call with
 * non-empty input fails with a NullPointerException.
 */
public class ESAPIUtils {
      
    /**
     * Encoding type names. They must stay lowercase, because validateEncodingType lowercases its
     * argument before looking it up in validEncodingTypes, which is built from these constants.
     */
    private static final String DN = "dn";
    private static final String LDAP = "ldap";
    private static final String XPATH = "xpath";
    private static final String XMLATTRIBUTE = "xmlattribute";
    private static final String XML = "xml";
    private static final String HTML = "html";
    private static final String HTMLATTRIBUTE = "htmlattribute";
    private static final String URL = "url";
    /**
     * Type name for URL encoding in which spaces come out as %20 rather than +; see the private
     * encodeFor.
     */
    private static final String URL_20 = "url%20";
    private static final String JAVASCRIPT = "javascript";
    private static final String CSS = "css";
    private static final String NONE = "none";
    
    /**
     * File name appended to the runtime lib directory when neither the caller nor the application
     * settings give a policy file.
     */
    private static final String ANTISAMY_BASIC_XML = "antisamy-basic.xml";
    
    /**
     * Shared by every encode, decode and canonicalize method; loadESAPIUtils only assigns it while
     * it is null, so later loads keep the first instance.
     */
    private static Encoder encoder;
    /**
     * Used only by getValidateInput; like encoder, it is fetched once and kept across loads.
     */
    private static Validator validator;
    
	   //constants to identify the values of property file
	public static final String CFCONTAINER_ID_TYPE = "CFContainerID";
	public static final String GOOGLEMAPAPI = "GOOGLEMAPAPI";
	public static final String CFFORMSCRIPTSRC = "CFFORMSCRIPTSRC";
	public static final String ORMSEARCHDIR = "ORMSEARCHDIR";
	public static final String JSONPREFIX = "JSONPREFIX";
    
    /**
     * Rebuilt by each loadESAPIUtils; Arrays.asList makes it fixed-size, so holders of the list
     * from getValidEncodingTypes cannot add or remove entries.
     */
    private static List<String> validEncodingTypes;
    
    /**
     * Thrown without a message, after the underlying cause has been written to CFLogs.ESAPI_LOG.
     */
    public static class DecodingUtilException extends ApplicationException{
    	private static final long serialVersionUID = 1L;
    };
    
    public static class EncodingUtilException extends ApplicationException{
    	private static final long serialVersionUID = 1L;
    };
    
    public static class ValidationUtilException extends ApplicationException{
    	private static final long serialVersionUID = 1L;
    };
    
    /**
     * Any exception while fetching the ESAPI instances is printed and swallowed, so a failed load
     * leaves the fields as they were instead of stopping the caller.
     */
    static void loadESAPIUtils(){
                try{                    
                    if(encoder == null ){
                        encoder = ESAPI.encoder();
                    }
                    if(validator == null){
                        validator = ESAPI.validator();
                    }
                    // The order here is the order callers of getValidEncodingTypes see.
                    validEncodingTypes = Arrays.asList(HTML, URL, HTMLATTRIBUTE, CSS, JAVASCRIPT, URL_20, XML, XMLATTRIBUTE, XPATH, LDAP, DN, NONE);
                }catch(Exception e){
                    e.printStackTrace();
                }
    }
       
    /**
     * Returns a String of input after decoding HTML Entities.
     * 
     * @param inputString
     * @return inputString (HTML entities decoded)
     * @throws EncodingUtilException
     */
    public static String decodeForHTML(String inputString) throws EncodingUtilException{
        // Null and "" are returned unchanged without touching the encoder; the same guard opens
        // every encode, decode and canonicalize method below.
        if(inputString != null && inputString.length() > 0){
            inputString = encoder.decodeForHTML(inputString);
        }        
        return inputString;
    }
    
    /**
     * Decodes a Base64 encoded string.
     * 
     * @param inputString
     * @return inputString (Base 64 decoded)
     * @throws EncodingUtilException
     */
    public static String decodeFromBase64(String inputString) throws EncodingUtilException{
        if(inputString != null && inputString.length() > 0){
            try{
                // The decoded bytes become a String using the platform default charset.
                inputString = new String(encoder.decodeFromBase64(inputString));
            } catch (IOException ie){
                CFLogs.ESAPI_LOG.error(ie);
                // The IOException is logged and replaced by a DecodingUtilException that carries
                // no message.
                throw new DecodingUtilException();
            }
        }        
        return inputString;
    }
    
    /**
     * Decodes a URL encoded string.
     * 
     * @param inputString
     * @return inputString (decoded for URL)
     * 
     * @throws EncodingUtilException
     */
    public static String decodeFromURL(String inputString) throws EncodingUtilException{
        if(inputString != null && inputString.length() > 0){
            try {
                // A failed decode is logged and turned into a message-less EncodingUtilException;
                // an IntrusionException is rethrown with a localized message when its log message
                // matches a known pattern, otherwise unchanged.
                inputString = encoder.decodeFromURL(inputString);
            }
             catch (EncodingException e) {
            	 CFLogs.ESAPI_LOG.error(e);            	 
                 throw new EncodingUtilException();            
            }catch(IntrusionException iE){
            	throw getLocalizedIntrusionException(iE);
            }
        }        
        return inputString;
    }
    
    /**
     * Encode data for use in CSS contexts, optionally canonicalizing it first.
     */
    public static String encodeForCSS(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                // ESAPI's non-strict canonicalization reduces multiple or mixed encoding to plain
                // text instead of throwing; the other encodeForXxx methods call it the same way.
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForCSS(inputString);
        }        
        return inputString;
    }
    
    /**
     * Encode input so that it can be safely used in an LDAP distinguished name (DN),
     * optionally canonicalizing it first.
     */
    public static String encodeForDN(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForDN(inputString);
        }        
        return inputString;
    }

    /* 
     * Encode data for use in HTML content, optionally canonicalizing it first.
     * NOT TO BE USED for creating HTML tags
     */
    public static String encodeForHTML(String inputString, boolean canonicalize) {
        // For example, "a<b" encodes to "a&lt;b"; with canonicalize true, an input already written
        // as "a&lt;b" is first decoded to "a<b" and so ends up encoded once, not twice.
        if(inputString != null && inputString.length() > 0){
        	if(canonicalize){
        		inputString = encoder.canonicalize(inputString, false);
        	}
            inputString = encoder.encodeForHTML(inputString);
        }        
        return inputString;
    }
    
    /**
     * Encodes data into a format that can be safely used in an HTML attribute, optionally canonicalizing it first.
     */
    public static String encodeForHTMLAttribute(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForHTMLAttribute(inputString);
        }        
        return inputString;
    }
    
    /**
     * Encodes a file path for use in an HTML attribute, without canonicalizing it.
     */
    public static String encodeForHTMLAttributeFilePath(String inputString){
        // No canonicalization, so a sequence such as %20 in a path is encoded as literal text
        // rather than first being decoded to a space.
        if(inputString != null && inputString.length() > 0){
            inputString = encoder.encodeForHTMLAttribute(inputString);
        }
        return inputString;
    }
    
    /**
     * Encodes a file path for use in HTML content, without canonicalizing it.
     * @param inputString
     * @return
     * @throws EncodingUtilException
     */
    public static String encodeForHTMLFilePath(String inputString) throws EncodingUtilException{
        if(inputString != null && inputString.length() > 0){
            inputString = encoder.encodeForHTML(inputString);
        }        
        return inputString;
    }
    /**
     * Encode data for use in JavaScript contexts, optionally canonicalizing it first.
     */
    public static String encodeForJavaScript(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForJavaScript(inputString);
        }        
        return inputString;
    }
    
    /**
     * Encode input so that it can be safely used in an LDAP query, optionally canonicalizing it first.
     */
    public static String encodeForLDAP(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForLDAP(inputString);
        }        
        return inputString;
    }

    /**
     * Encode data for use in a URL, optionally canonicalizing it first.
     */
    public static String encodeForURL(String inputString, boolean canonicalize) throws EncodingUtilException{
        if(inputString != null && inputString.length() > 0){
            try{
                if(canonicalize){                    
                    inputString = encoder.canonicalize(inputString, false);
                }
                // Spaces become "+" here; the url%20 type in the private encodeFor rewrites them
                // afterwards.
                inputString = encoder.encodeForURL(inputString);
            }
             catch (EncodingException e) {
            	 CFLogs.ESAPI_LOG.error(e);            	 
                 // An unsupported character encoding is logged and replaced by a message-less
                 // EncodingUtilException.
                 throw new EncodingUtilException();            
            }
        }        
        return inputString;
    }
      
    /**
     * Encodes inputString so that it can be safely included when creating an XML element,
     * optionally canonicalizing it first.
     */
    public static String encodeForXML(String inputString, boolean canonicalize){
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForXML(inputString);
        }        
        return inputString;
    }
    
    /**
     * Encode data for use in an XML attribute, optionally canonicalizing it first.
     */
    public static String encodeForXMLAttribute(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForXMLAttribute(inputString);
        }        
        return inputString;
    }        
    
    /**
     * Encode data for use in an XPath query, optionally canonicalizing it first.
     */
    public static String encodeForXPath(String inputString, boolean canonicalize) {
        if(inputString != null && inputString.length() > 0){
            if(canonicalize){
                inputString = encoder.canonicalize(inputString, false);
            }
            inputString = encoder.encodeForXPath(inputString);
        }        
        return inputString;
    }
        
    /**
     * A null type, or a type that is neither a String nor a Map, returns the input unchanged. A
     * String type never canonicalizes; only the map form can turn canonicalization on.
     */
    public static String encodeFor(Object type, String input){
        if(type == null){
            return input;
        }else if(type instanceof String){
            return encodeFor((String)type, input, false); 
        }else if(type instanceof Map){
            return _encodeFor((Map)type, input);
        }
        return input;
    }

    private static String _encodeFor(Map typeMap, String input){
        // A missing "type" key gives null and so returns the input unchanged; a non-String value
        // fails the cast. For example, {type:"html", canonicalize:true} leads to
        // encodeForHTML(input, true), and leaving out canonicalize means false.
        String encodeType = (String)typeMap.get("type");
        Object canonicalize = typeMap.get("canonicalize");
        if(canonicalize == null){
            return encodeFor(encodeType, input, false);
        }else{
            return encodeFor(encodeType, input, Cast._boolean(canonicalize));
        }        
    }
    
    private static String encodeFor(String type, String input, boolean canonicalize){
        // Null, blank and "none" pass the input through. Other names are compared
        // case-insensitively but untrimmed, so "html " throws InvalidEncodingTypeException. For
        // url%20, "a b" is URL-encoded to "a+b" and then becomes "a%20b"; a literal "+" in the
        // input was already encoded as %2B, so only spaces change.
        if(type == null || type.trim().isEmpty() || type.equalsIgnoreCase(NONE))
            return input;
        else if(type.equalsIgnoreCase(HTML))
            return encodeForHTML(input, canonicalize);
        else if(type.equalsIgnoreCase(HTMLATTRIBUTE))
            return encodeForHTMLAttribute(input, canonicalize);
        else if(type.equalsIgnoreCase(URL))
            return encodeForURL(input, canonicalize);
        else if(type.equalsIgnoreCase(URL_20))   // URL encoding with spaces as %20 instead of +
            return encodeForURL(input, canonicalize).replace("+", "%20");
        else if(type.equalsIgnoreCase(JAVASCRIPT))
            return encodeForJavaScript(input, canonicalize);
        else if(type.equalsIgnoreCase(CSS))
            return encodeForCSS(input, canonicalize);
        else if(type.equalsIgnoreCase(XML))
            return encodeForXML(input, canonicalize);
        else if(type.equalsIgnoreCase(XMLATTRIBUTE))
            return encodeForXMLAttribute(input, canonicalize);
        else if(type.equalsIgnoreCase(XPATH))
            return encodeForXPath(input, canonicalize);
        else if(type.equalsIgnoreCase(LDAP))
            return encodeForLDAP(input, canonicalize);
        else if(type.equalsIgnoreCase(DN))
            return encodeForDN(input, canonicalize);
        else{
            throw new InvalidEncodingTypeException(type);
        }
    }
    
    /**
     * Null is accepted, but unlike encodeFor, "" is rejected because it is not in the list. Case
     * is ignored, so "HTML" passes.
     */
    public static void validateEncodingType(String type) {
        if (type != null && !validEncodingTypes.contains(type.toLowerCase())) {
            throw new InvalidEncodingTypeException(type);
        }
    }
    
    /**
     * Returns the shared list itself, which is null until loadESAPIUtils has run.
     */
    public static List<String> getValidEncodingTypes(){
        return validEncodingTypes;
    }
    
    /**
     * Returns the validated equivalent of the supplied input parameter. 
     * @param input
     * @param regex The validation type, also used as the context name for error messages.
     * @param maxLength The maximum allowed string length.
     * @return
     */
    public static String getValidateInput(String input, String regex, int maxLength) throws ValidationUtilException{
        // Only null input or a null rule is rejected here; an empty string still goes to the
        // validator, with allowNull false.
        if(input == null || regex == null)  //no string or no expression/rules to compare
            throw new ValidationUtilException();
          
        ValidationErrorList errors = new ValidationErrorList();        
        // regex serves both as the ESAPI context name and as the validation type that the
        // validator looks up among its configured rules. Errors are collected in the list rather
        // than thrown.
        String validInput = validator.getValidInput(regex, input, regex, maxLength, false, errors);
        
        //LOG errors and throw exception if needed
        ArrayList<ValidationException> errorList = (ArrayList<ValidationException>) errors.errors();
        // Every collected error is logged, then a single message-less exception is thrown, so the
        // caller never sees the details. validInput is returned only when the list is empty.
        if(errorList != null && errorList.size() > 0){
            for (ValidationException validationException : errorList) {
                CFLogs.ESAPI_LOG.error(validationException);
            }
            throw new ValidationUtilException();
        }
        
        return validInput;
    }
    
    //Order of Patterns is important because more specific cases should be checked first
    private static final Pattern[] exceptionMessagePattern = {
        Pattern.compile("Multiple \\((.*?)x\\) and mixed encoding \\((.*?)x\\) detected in (.*?)"),
        Pattern.compile("Multiple \\((.*?)x\\) encoding detected in (.*?)"),
        Pattern.compile("Mixed encoding \\((.*?)x\\) detected in (.*?)")
    };
    
    /**
     * Index-aligned with exceptionMessagePattern: key i is used when pattern i matches.
     */
    private static final String[] exceptionMessageLocKeys = {
        "InputValidationFailureBoth",
        "InputValidationFailureMultiple",
        "InputValidationFailureMixed"
    };
    
    /**
     * Tries the patterns in order against the exception's log message and takes the first full
     * match. Its capture groups become the message arguments; for example, "Multiple (2x) encoding
     * detected in abc" fails the first pattern, matches the second and yields args {"2", "abc"}.
     * The new exception takes its user message from the InputValidationFailure key. When no
     * pattern matches, the original exception is returned.
     */
    private static IntrusionException getLocalizedIntrusionException(IntrusionException iE) {
    	for(int i = 0; i < exceptionMessagePattern.length; i++){
    		Matcher matcher = exceptionMessagePattern[i].matcher(iE.getLogMessage());
    		if(matcher.matches()){
    			int argsLength = matcher.groupCount();
    			Object[] args = new Object[argsLength];
    			for(int j = 1; j <= argsLength; j++){
    				args[j-1] = matcher.group(j);
    			}
    			return new IntrusionException( RB.getString( ESAPIUtils.class, "InputValidationFailure" ), RB.getString(ESAPIUtils.class, exceptionMessageLocKeys[i], args) );
    		}
    	}
    	
    	return iE;
	}
    
    /**
     * With restrictMultiple or restrictMixed set, the encoder throws when it detects that kind of
     * encoding. With throwOnError false, any failure returns "" rather than the original input.
     */
    public static String canonicalize(String inputString, boolean restrictMultiple, boolean restrictMixed, boolean throwOnError){
        if(inputString != null && inputString.length() > 0){
        	try{
        		inputString = encoder.canonicalize(inputString, restrictMultiple, restrictMixed);
        	} catch (Exception e){
        		if(throwOnError){
        			if(e instanceof IntrusionException)
        				throw getLocalizedIntrusionException((IntrusionException)e);
        			else 
        				throw new CanonicalizationException(e, e.getMessage());
        		}else{
        			inputString = "";
        		}
        	}
        }        
        return inputString;
    }
    
    /**
     * The policy path comes from the argument, then from the application's AntiSamy setting, then
     * from the lib directory's default file. An absolute path is returned without an existence
     * check. A relative path is joined to the application path and must exist. When there is no
     * application scope or its path is blank, the relative File is returned as is and resolves
     * against the working directory.
     */
    private static File resolvePolicyFile(String policyFile){
        String appName =  FusionContext.getCurrent().getApplicationName();
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
        if(policyFile == null || ((policyFile != null) && policyFile.isEmpty())){
            if(appScope != null){
                ApplicationSettings appSettings = appScope.getApplicationSettings();
                policyFile = appSettings.getAntiSamyPolicyFile();
            }
            //if policy file is empty
            if(policyFile == null ||((policyFile != null) && policyFile.isEmpty())){
                policyFile = ServiceFactory.getRuntimeService().getLibDir() + File.separator + ANTISAMY_BASIC_XML;
            }
        }
        File configFile = new File(policyFile);
        if (configFile.isAbsolute()){
            return configFile;
        }
        else if(appScope != null){
            String baseDir = appScope.getApplicationPath();
            if (baseDir != null && baseDir.length() > 0) {
                // A base path ending in .cfc or .cfm and longer than 16 characters loses its last
                // 16 characters; for example, a 30-character path keeps its first 14.
                if(((baseDir.endsWith(".cfc")) || (baseDir.endsWith(".cfm"))) && (baseDir.length() > 16)){
                    baseDir = baseDir.substring(0, baseDir.length()-16);
                }
                //resolve relative path -> first remove leading file.sep
                if (policyFile.startsWith("/") || policyFile.startsWith("\\")) {
                    // One leading slash or backslash is dropped before joining; for example, base
                    // "/www/app" and "/p.xml" give "/www/app/p.xml" where the separator is "/".
                    policyFile = policyFile.substring(1, policyFile.length());
                }
            
                policyFile = baseDir + File.separator + policyFile;
                configFile = new File(policyFile);
                if (configFile.exists()) {
                    return configFile;
                }
                else {
                    throw new PolicyFileException(policyFile);
                }
            }
        }
        
        return configFile;
    }
    
    /**
     * Thrown only for a relative policy path that does not exist under the application path;
     * filename holds that joined path.
     */
    public static class PolicyFileException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        
        public final String filename;
        
        public PolicyFileException(String filename) {
            this.filename = filename;
        }
    }
    
    /**
     * Returns true only when AntiSamy returns results with zero errors; null results give false.
     * Error messages are joined with spaces and logged. The policy file is parsed again on every
     * call, and scan or policy failures become HTMLValidationException with a localized prefix.
     */
    public static boolean isSafeHTML(String input, String policyFile) {
        boolean isValid = false;
        File policyFileObj = resolvePolicyFile(policyFile);
        try {
            Policy policy = Policy.getInstance(policyFileObj);
            AntiSamy antiSamy = new AntiSamy();
            CleanResults results = antiSamy.scan(input, policy);
            if(results != null){
                if(results.getNumberOfErrors() <= 0){
                    isValid = true;
                }else{
                    StringBuilder msgs = new StringBuilder();
                    for (String msg : results.getErrorMessages()) {
                        if (msg != null) {
                            msgs.append(msg).append(" ");
                        }
                    }
                    CFLogs.ESAPI_LOG.error(msgs.toString());
                }
            }
            return isValid;
        }catch(ScanException scanEx){
            throw new HTMLValidationException(scanEx, RB.getString(ESAPIUtils.class,"ScanExceptionMsg") + scanEx.getMessage());
        }catch(PolicyException policyEx){
            throw new HTMLValidationException(policyEx, RB.getString(ESAPIUtils.class,"PolicyExceptionMsg") + policyEx.getMessage());
        }
    }
    
    /**
     * The public message field holds the text separately from the Throwable message; the
     * one-argument constructor records no cause.
     */
    public static class HTMLValidationException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        
        public final String message;
        
        public HTMLValidationException(String message) {
            this.message = message;
        }
        
        public HTMLValidationException(Throwable throwable, String msg) {
            super(throwable);
            this.message = msg;
        }
    }
    
    /**
     * Returns AntiSamy's cleaned HTML even when the scan reported errors, unless throwOnError is
     * set. In that case any error replaces the result with an HTMLValidationException listing the
     * messages.
     */
    public static String getSafeHTML(String input, String policyFile, boolean throwOnError) {
        String returnStr = "";
        File policyFileObj = resolvePolicyFile(policyFile);
        try {
            Policy policy = Policy.getInstance(policyFileObj);
            AntiSamy antiSamy = new AntiSamy();
            CleanResults results = antiSamy.scan(input, policy);
            if(results != null){
                returnStr = results.getCleanHTML();
            }
            if(throwOnError && (results.getNumberOfErrors() > 0)){
                returnStr = "";
                StringBuilder msgs = new StringBuilder();
                for (String msg : results.getErrorMessages()) {
                    if (msg != null) {
                        msgs.append(msg).append(" ");
                    }
                }
                throw new HTMLValidationException(msgs.toString());
            }
            return returnStr;
        }catch(ScanException scanEx){
            throw new HTMLValidationException(scanEx, RB.getString(ESAPIUtils.class,"ScanExceptionMsg") + scanEx.getMessage());
        }catch(PolicyException policyEx){
            throw new HTMLValidationException(policyEx, RB.getString(ESAPIUtils.class,"PolicyExceptionMsg") + policyEx.getMessage());
        }
    }

    /**
     * message keeps the cause's getMessage text; canonicalize throws this for any failure other
     * than an IntrusionException.
     */
    public static class CanonicalizationException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public final String message;
        
        public CanonicalizationException(Throwable throwable, String msg) {
            super( throwable );
            this.message = msg;
        }
    }
        
    /**
     * type holds the name exactly as passed, without trimming or lowercasing.
     */
    public static class InvalidEncodingTypeException extends ApplicationException {
    private static final long serialVersionUID = 1L;
    
    public final String type;
    
    public InvalidEncodingTypeException(String type) {
        this.type = type;
    }
        
    }
}
