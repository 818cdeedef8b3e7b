/*
 * Collects parse errors as inner classes together with static helpers that create or throw them.
 * The inner classes are not static, so each needs an enclosing instance. All helpers build them
 * from the single private instance cfiException. Every inner exception implements
 * InterfaceExceptionType, so one instanceof test recognises the whole family.
 */
package coldfusion.compiler;

public class InterfaceParseExceptions {
	/**
	 * The constructor is private, so cfiException is the only enclosing instance.
	 */
	private InterfaceParseExceptions(){
		
	}
	
	/**
	 * Used only as the outer instance in the form cfiException.new; it holds no state.
	 */
	private static InterfaceParseExceptions cfiException = new InterfaceParseExceptions();
	
	public class InvalidImplementsException extends ParseException implements InterfaceExceptionType {
		public String filePath;
		
		/**
		 * Keeps only the text after the last platform file separator. With "/" as the separator,
		 * "/app/x/Foo.cfc" is stored as "Foo.cfc", while a path with no separator is stored
		 * unchanged.
		 */
		public InvalidImplementsException(Token t, String filePath) {
			super(t);
			
			String fileSeperator = System.getProperty("file.separator");
			int i = filePath.lastIndexOf(fileSeperator);
			
			if(i < 0) {
				this.filePath = filePath;
			}
			else {
				this.filePath = filePath.substring(i+1);
			}
		}
	}
	
	public static void throwInvalidImplementsException(Token t, String filePath) throws InvalidImplementsException {
		throw cfiException.new InvalidImplementsException(t, filePath);
	}
	
	public class InterfaceRolesAttibException extends ParseException implements InterfaceExceptionType {
	}
	
	public static void throwInterfaceRolesAttibException() throws InterfaceRolesAttibException {
		throw cfiException.new InterfaceRolesAttibException();
	}
	
	public class InvalidInterfaceMethodAccess extends ParseException implements InterfaceExceptionType {
		public String accessValue;
		
		public InvalidInterfaceMethodAccess(String accessValue){
			this.accessValue = accessValue;
		}
	}
	
	public static void throwInvalidInterfaceMethodAccess(String accessValue) throws InvalidInterfaceMethodAccess {
		throw cfiException.new InvalidInterfaceMethodAccess(accessValue);
	}
	
	/**
	 * The constructor sets only argumentName; functionName stays null unless a caller assigns it.
	 */
	public class InvalidDefaultArgumentAttribute extends ParseException implements InterfaceExceptionType {
		public String argumentName;
		public String functionName;
		
		public InvalidDefaultArgumentAttribute(String argumentName){
			this.argumentName = argumentName;
		}
	}
	
	public static void throwInvalidDefaultArgumentAttribute(String argumentName) throws InvalidDefaultArgumentAttribute {
		throw cfiException.new InvalidDefaultArgumentAttribute(argumentName);
	}
	
	
	public class InvalidCFMLConstructException extends ParseException implements InterfaceExceptionType {
		public InvalidCFMLConstructException(Token errorToken){
			super(errorToken);
		}
	}
	
	/**
	 * Returns false for these three exception types and leaves them to the caller. Any other
	 * ParseException is replaced by an InvalidCFMLConstructException that carries the original
	 * error token.
	 */
	public static boolean handleInvalidCFMLConsctuctException(ParseException e) throws InvalidCFMLConstructException {
		if(e instanceof InterfaceParseExceptions.InvalidFunctionDefinitionException) {
			return false;
		}
		else if(e instanceof InterfaceParseExceptions.InvalidDefaultArgumentAttribute) {
			return false;
		}
		else if(e instanceof ASTcfargument.IllegalArgumentRedefinitionException) {
			return false;
		}
		throwInvalidCFMLConstructException(e._getErrorToken());
		return true;
	}
	
	public static void throwInvalidCFMLConstructException(Token errorToken) throws InvalidCFMLConstructException {
		throw cfiException.new InvalidCFMLConstructException(errorToken);
	}
	
	/**
	 * Builds the exception without throwing it, so the caller decides when to throw it.
	 */
	public static InvalidCFMLConstructException createInvalidCFMLConstructException(Token errorToken) {
		return cfiException.new InvalidCFMLConstructException(errorToken);
	}
	
	public class InvalidFunctionDefinitionException extends ParseException implements InterfaceExceptionType {
		public InvalidFunctionDefinitionException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwInvalidFunctionDefinitionException(Token errorToken) throws InvalidFunctionDefinitionException {
		throw cfiException.new InvalidFunctionDefinitionException(errorToken);
	}
	
	public class InterfaceFunctionDefinitionException extends ParseException implements InterfaceExceptionType {
		public InterfaceFunctionDefinitionException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwInterfaceFunctionDefinitionException(Token errorToken) throws InvalidFunctionDefinitionException {
		throw cfiException.new InterfaceFunctionDefinitionException(errorToken);
	}
	
	public class NonInterfaceDefaultFunctionException extends ParseException implements InterfaceExceptionType {
		public NonInterfaceDefaultFunctionException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwNonInterfaceDefaultFunctionException(Token errorToken) throws NonInterfaceDefaultFunctionException {
		throw cfiException.new NonInterfaceDefaultFunctionException(errorToken);
	}
	
	public class NonComponentAbstractMethodException extends ParseException implements InterfaceExceptionType {
		public NonComponentAbstractMethodException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwNonComponentAbstractMethodException(Token errorToken) throws NonComponentAbstractMethodException {
		throw cfiException.new NonComponentAbstractMethodException(errorToken);
	}
	
	public class NonComponentStaticMethodException extends ParseException implements InterfaceExceptionType {
		public NonComponentStaticMethodException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwNonComponentStaticMethodException(Token errorToken) throws NonComponentStaticMethodException {
		throw cfiException.new NonComponentStaticMethodException(errorToken);
	}
	
	public class NonComponentFinalMethodException extends ParseException implements InterfaceExceptionType {
		public NonComponentFinalMethodException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwNonComponentFinalMethodException(Token errorToken) throws NonComponentFinalMethodException {
		throw cfiException.new NonComponentFinalMethodException(errorToken);
	}
	
	public class InvalidOutputAttributeException extends ParseException implements InterfaceExceptionType {
		public InvalidOutputAttributeException(Token errorToken){
			super(errorToken);
		}
	}
	
	public static void throwInvalidOutputAttributeException(Token errorToken) throws InvalidOutputAttributeException {
		throw cfiException.new InvalidOutputAttributeException(errorToken);
	}
	
	
	
	/**
	 * Marker interface with no members, used only to tag the exceptions above as one group.
	 */
	public static interface InterfaceExceptionType{
		
	}
}
