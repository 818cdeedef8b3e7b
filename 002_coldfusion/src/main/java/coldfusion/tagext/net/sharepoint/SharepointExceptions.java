package coldfusion.tagext.net.sharepoint;

/**
 *
 * This class holds all possible exceptions that can be thrown when
 * Sharepoint tag encounters a problem
 * 
 */
public class SharepointExceptions {

    /**
     * A single shared outer instance, needed because every exception here is a non-static inner
     * class and must be created through an enclosing SharepointExceptions object.
     */
    static private SharepointExceptions attribExceptions = new SharepointExceptions();

    // -- the username and password s that are used to authenticate are missing
    public class InvalidCredentialsException extends SharepointException {
    }

    static public void throwInvalidCredentialsException() {
        // Each throw helper is declared void but never returns normally, so callers that need a
        // return value must still add their own return or throw after the call.
        throw attribExceptions.new InvalidCredentialsException();
    }

    // -- this is thrown when the sharepoint account details are present in the struct, but
    //  -- both "username" and "password" & "domain" keys are required
    public class InvalidLoginKeysException extends SharepointException {}
    static public void throwInvalidLoginKeysException() {
    	throw attribExceptions.new InvalidLoginKeysException();
    }

    // -- Unsupported Action was specified
    public class UnsupportedActionException extends SharepointException {
        public String action;

        public UnsupportedActionException(String action) {
            this.action = action;
        }
    }

    static public void throwUnsupportedActionException(String action) {
        throw attribExceptions.new UnsupportedActionException(action);
    }

    // -- This is thrown when the Struct passed contains a value of an unsupported type
    public class InvalidObjectInStructException extends SharepointException {}

    static public void throwInvalidObjectInStructException() {
        throw attribExceptions.new InvalidObjectInStructException();
    }

    // -- This is thrown when the response format is not supported
    public class UnsupportedResponseFormatException extends SharepointException {}
    static public void throwUnsupportedRespFormatException() {
        throw attribExceptions.new UnsupportedResponseFormatException();
    }

    // -- This is thrown when actual type of the passed value is not as expected
    public class InvalidInputTypeException extends SharepointException {
	    public String param, type;
	    public InvalidInputTypeException(String param, String type){
	        this.type = type;
	        this.param = param;
	    }
    }

    static public void throwInvalidInputTypeException(String param, String type) {
        throw attribExceptions.new InvalidInputTypeException(param, type);
    }

    public class CorruptDocumentException extends SharepointException {
        public String errormessage;
        public CorruptDocumentException(String msg){
            this.errormessage = msg;
        }
    }

    static public void throwCorruptDocumentException(String msg) {
        throw attribExceptions.new CorruptDocumentException(msg);
    }

    // -- This is thrown any other exception is encountered
    public class GenericSharepointException extends SharepointException {
        public String errormessage;
        /**
         * A null message is replaced by an empty string, so the text never contains the word
         * "null"; for example ("IOException", null) gives "IOException : ".
         */
        public GenericSharepointException(String className, String msg){
        	if(msg == null) msg = "";
        	this.errormessage = className + " : " + msg;            
        }
    }

    static public void throwGenericSharepointException(String className, String msg) {
        throw attribExceptions.new GenericSharepointException(className, msg);
    }

    // -- This is thrown when one or more of the parameters required for the action is missing
    public class InvalidParamsException extends SharepointException {
    	public String paramNames, action;
    	public InvalidParamsException(String[] params, String action) {
    		super();
    		// The names are joined with a trailing comma that is then cut off; for example
    		// {"a","b"} builds "a,b," and keeps "a,b".
    		StringBuffer paramStr = new StringBuffer();
    		for (String paramName : params)
    			paramStr = paramStr.append(paramName).append(",");    		
    		// An empty array leaves the buffer empty, so substring(0, -1) throws
    		// StringIndexOutOfBoundsException; callers must pass at least one name.
    		paramNames = paramStr.substring(0, paramStr.length()-1);
    		this.action = action;    		
    	}    	
    }

    static public void throwInvalidParamsException(String[] params, String action) {
        throw attribExceptions.new InvalidParamsException(params, action);
    }

    // -- This exception is thrown when extra parameters are sent in addition to the ones required for an action
    public class ExcessParamsException extends SharepointException {
    	public String action;
    	public ExcessParamsException(String action) {
    		this.action = action;    		
    	}
    }

    static public void throwExcessParamsException(String action) {
        throw attribExceptions.new ExcessParamsException(action);
    }

    // -- The specified action is not implemented for the current request
    public class UnimplementedActionException extends SharepointException {}

    static public void throwUnimplementedActionException() {
        throw attribExceptions.new UnimplementedActionException();
    }
}
