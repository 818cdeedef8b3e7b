/*
 * Creates and throws the parse errors raised while checking interfaces and function definitions.
 * Every exception here is a non-static inner class, so each needs an enclosing instance, and the
 * single private instance supplies it to every throw and create method. All of them implement the
 * marker interface InterfaceExceptionType, which lets callers recognise this family of errors.
 * handleInvalidCFMLConsctuctException decides whether a general ParseException passes through
 * unchanged or is replaced by an InvalidCFMLConstructException at the same token.
 */
package coldfusion.compiler;

public class InterfaceParseExceptions
{
  private InterfaceParseExceptions() {}

  /**
   * The one enclosing instance behind every inner exception created by this class. The private
   * constructor keeps other code from making more.
   */
  private static InterfaceParseExceptions cfiException = new InterfaceParseExceptions();

  /**
   * Has no members and only tags the exceptions below for instanceof checks.
   */
  public interface InterfaceExceptionType {}

  /**
   * Throws an InvalidImplementsException for the given token and file path.
   */
  public static void throwInvalidImplementsException(Token t, String filePath)
      throws InvalidImplementsException
  {
    throw cfiException.new InvalidImplementsException(t, filePath);
  }

  public static void throwInterfaceRolesAttibException()
      throws InterfaceRolesAttibException
  {
    throw cfiException.new InterfaceRolesAttibException();
  }
  public static void throwInvalidInterfaceMethodAccess(String accessValue)
      throws InvalidInterfaceMethodAccess
  {
    throw cfiException.new InvalidInterfaceMethodAccess(accessValue);
  }
  public static void throwInvalidDefaultArgumentAttribute(String argumentName)
      throws InvalidDefaultArgumentAttribute
  {
    throw cfiException.new InvalidDefaultArgumentAttribute(argumentName);
  }
  public static void throwInvalidCFMLConstructException(Token errorToken)
      throws InvalidCFMLConstructException
  {
    throw cfiException.new InvalidCFMLConstructException(errorToken);
  }
  /**
   * Returns false for the three exception kinds that keep their own report. For any other
   * ParseException it throws InvalidCFMLConstructException using the original exception's error
   * token.
   */
  public static boolean handleInvalidCFMLConsctuctException(ParseException e)
      throws InvalidCFMLConstructException
  {
    // These exceptions are reported as they are, not as invalid CFML constructs
    if(e instanceof InvalidFunctionDefinitionException)
        return false;

    if(e instanceof InvalidDefaultArgumentAttribute)
        return false;

    if(e instanceof coldfusion.compiler.ASTcfargument.IllegalArgumentRedefinitionException)
        return false;

    InterfaceParseExceptions.throwInvalidCFMLConstructException(e._getErrorToken());
    return true;
  }
  /**
   * Builds the same exception as throwInvalidCFMLConstructException without throwing it, so the
   * caller can choose when to throw.
   */
  public static InvalidCFMLConstructException createInvalidCFMLConstructException(Token errorToken)
   {
      return cfiException.new InvalidCFMLConstructException(errorToken);
   }

  public static void throwInvalidFunctionDefinitionException(Token errorToken)
      throws InvalidFunctionDefinitionException
  {
    throw cfiException.new InvalidFunctionDefinitionException(errorToken);
  }
  public static void throwInterfaceFunctionDefinitionException(Token errorToken)
      throws InvalidFunctionDefinitionException
  {
    throw cfiException.new InterfaceFunctionDefinitionException(errorToken);
  }
  public static void throwInvalidOutputAttributeException(Token errorToken)
      throws InvalidOutputAttributeException
  {
    throw cfiException.new InvalidOutputAttributeException(errorToken);
  }
  public class InvalidImplementsException extends ParseException
      implements InterfaceExceptionType
  {
    public String filePath;
    public InvalidImplementsException(Token t, String filePath)
    {
      super(t);
      // keep only the file name part of the path
      String fileSeperator = System.getProperty("file.separator");
      // With "/" as the separator, "/app/api/Foo.cfc" gives index 8 and filePath "Foo.cfc". A path
      // with no separator is stored whole.
      int i = filePath.lastIndexOf(fileSeperator);
      if (i < 0)
        this.filePath = filePath;
      else
        this.filePath = filePath.substring(i+1);
    }
  }

  public class InvalidInterfaceMethodAccess extends ParseException
      implements InterfaceExceptionType
  {
    public String accessValue;
    /**
     * No token is passed to the superclass, so this error has no source position of its own.
     */
    public InvalidInterfaceMethodAccess(String accessValue)
    {
      this.accessValue = accessValue;
    }
  }

  public class InvalidDefaultArgumentAttribute extends ParseException
    implements InterfaceExceptionType
  {
    public String argumentName;
    /**
     * Not set by the constructor, so it stays null unless a caller fills it in after construction.
     */
    public String functionName;

    public InvalidDefaultArgumentAttribute(String argumentName)
    {
      this.argumentName = argumentName;
    }
  }

  public class InvalidFunctionDefinitionException extends ParseException
      implements InterfaceExceptionType
  {
    public InvalidFunctionDefinitionException(Token errorToken)
    {
      super(errorToken);
    }
  }

  public class InterfaceFunctionDefinitionException extends ParseException
      implements InterfaceExceptionType
  {
    public InterfaceFunctionDefinitionException(Token errorToken)
    {
      super(errorToken);
    }
  }
  public class InvalidCFMLConstructException extends ParseException
      implements InterfaceExceptionType
  {
    public InvalidCFMLConstructException(Token errorToken)
    {
      super(errorToken);
    }
  }
  public class InvalidOutputAttributeException extends ParseException
      implements InterfaceExceptionType
  {
    public InvalidOutputAttributeException(Token errorToken)
    {
      super(errorToken);
    }
  }
  /**
   * Has only the implicit no-argument constructor, so like InvalidInterfaceMethodAccess it carries
   * no token.
   */
  public class InterfaceRolesAttibException extends ParseException
      implements InterfaceExceptionType
  {
  }
}
