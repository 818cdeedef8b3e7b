/*
 * Groups the parse errors raised while compiling script syntax, each paired with a static helper
 * that throws it. Most are inner classes, so the single private instance cfiException serves as
 * the enclosing object every helper needs for cfiException.new. Each exception carries its details
 * in public fields such as tag, attribute, keyword or type. Most of them also carry the
 * ScriptExceptionType marker.
 */
package coldfusion.compiler;

import coldfusion.util.RB;

public class ScriptParseExceptions {

    /**
     * Private, so the only instance is cfiException, created below.
     */
    private ScriptParseExceptions() {
    }

    /**
     * Empty marker interface implemented by the script exceptions here; AccessModifierException
     * does not implement it.
     */
    public interface ScriptExceptionType { }

    /**
     * The exception classes below are non-static, so constructing one requires this enclosing
     * instance.
     */
    private static ScriptParseExceptions cfiException = new ScriptParseExceptions();

    public static void throwRequiredAttributeException(String tag, String attribute)
        throws RequiredAttributeException  {
      throw cfiException.new RequiredAttributeException(tag, attribute);
    }

    public class RequiredAttributeException extends ParseException  implements ScriptExceptionType {
        public String attribute;
        public String tag;
          
        RequiredAttributeException(String tag, String attribute) {
             // Tag names are stored upper-cased, so "cfquery" becomes "CFQUERY", while the
             // attribute keeps its case. A null tag fails here with NullPointerException.
             this.tag = tag.toUpperCase();
             this.attribute = attribute;
        }
        
    }

    public static void throwMissingKeywordException(String tag, String attribute)
        throws MissingKeywordException  {
      throw cfiException.new MissingKeywordException(tag, attribute);
    }

    public class MissingKeywordException extends ParseException implements ScriptExceptionType {
        public String keyword;
        public String tag;
          
        MissingKeywordException(String tag, String keyword) {
             // Same convention as above: the tag is upper-cased and the keyword is kept as given.
             this.tag = tag.toUpperCase();
             this.keyword = keyword;
        }
        
    }
    
    public static void throwInvalidObjectTypeWithNewOperatorException(String objectType)
        throws MissingKeywordException  {
      throw cfiException.new InvalidObjectTypeWithNewOperatorException(objectType);
    }

    public class InvalidObjectTypeWithNewOperatorException extends ParseException implements ScriptExceptionType {
        public String objectType;
          
        InvalidObjectTypeWithNewOperatorException(String objectType) {
             this.objectType = objectType;
        }
        
    }
    
    public static void throwNullObjectTypeWithNewOperatorException()
        throws NullObjectTypeWithNewOperatorException  {
      throw cfiException.new NullObjectTypeWithNewOperatorException();
    }

    /**
     * Carries no data; the exception type alone identifies the error.
     */
    public class NullObjectTypeWithNewOperatorException extends ParseException implements ScriptExceptionType {
          
        NullObjectTypeWithNewOperatorException() {
        }
        
    }
    
    public static void throwDisallowedTypeDeclarationException(String tag)
        throws DisallowedTypeDeclarationException {
      throw cfiException.new DisallowedTypeDeclarationException(tag);
    }

    public class DisallowedTypeDeclarationException extends ParseException implements ScriptExceptionType {
        public String tag;
          
        DisallowedTypeDeclarationException(String tag) {
            this.tag = tag.toUpperCase();
        }   
    }

    /**
     * Shares TypedArrayEmptyTypeException with throwArrayInitializerEmptyTypeException, which
     * passes a resource text instead of a tag.
     */
    public static void throwTypedArrayEmptyTypeException(String tag)
        throws TypedArrayEmptyTypeException {
      throw cfiException.new TypedArrayEmptyTypeException(tag);
    }

    public class TypedArrayInvalidTypeException extends ParseException  implements ScriptExceptionType {
        public Object type;
          
        TypedArrayInvalidTypeException(Object type) {
            this.type = type;
        }
        
    }

    public static void throwTypedArrayInvalidTypeException(Object type)
        throws TypedArrayInvalidTypeException  {
      throw cfiException.new TypedArrayInvalidTypeException(type);
    }

    public class InvalidArrayInitializerException extends ParseException  implements ScriptExceptionType {
          
        InvalidArrayInitializerException() {
        }
        
    }

    public static void throwInvalidArrayInitializerException()
        throws InvalidArrayInitializerException  {
      throw cfiException.new InvalidArrayInitializerException();
    }
    
    public class TypedArrayEmptyTypeException extends ParseException  implements ScriptExceptionType {
        public String tag;
          
        TypedArrayEmptyTypeException(String tag) {
            this.tag = tag.toUpperCase();
        }
        
    }

    public static void throwArrayInitializerEmptyTypeException()
        throws TypedArrayEmptyTypeException  {
      // The text fetched by RB under "ASTArrayInitializer.emptyType" goes through the constructor,
      // so it is upper-cased like a tag name.
      throw cfiException.new TypedArrayEmptyTypeException(RB.getString(ScriptParseExceptions.class,"ASTArrayInitializer.emptyType"));
    }

    public static void throwSemicolonMissingException()
    throws SemicolonMissingException  {
        throw cfiException.new SemicolonMissingException();
    }

     /**
      * Has no constructor of its own, so it holds only the default ParseException state, with no
      * error token.
      */
     public class SemicolonMissingException extends ParseException implements ScriptExceptionType {
    }

    public static void throwInvalidPropertyException()
    throws InvalidPropertyException  {
        throw cfiException.new InvalidPropertyException();
    }

     public class InvalidPropertyException extends ParseException implements ScriptExceptionType {
    }
    
    public class ReservedKeywordUsageException extends ParseException implements ScriptExceptionType {
        public String name;

        /**
         * The super call records the token as the error token, which supplies line and column, and
         * the token's image becomes the reported name.
         */
        public ReservedKeywordUsageException(Token errorToken) {
            super(errorToken);
            this.name = errorToken.image;
        }
    }

    public static void throwReservedKeywordUsageException(Token errorToken)
        throws ReservedKeywordUsageException  {
        throw cfiException.new ReservedKeywordUsageException(errorToken);
    }
    
    public class NullNotAllowedAsVariableNameException extends ParseException implements ScriptExceptionType {

        /**
         * Keeps only the token, for its position; there are no extra fields.
         */
        public NullNotAllowedAsVariableNameException(Token errorToken) {
            super(errorToken);
        }
    }

     public static void throwNullNotAllowedAsVariableNameException(Token errorToken)
     throws NullNotAllowedAsVariableNameException  {
        throw cfiException.new NullNotAllowedAsVariableNameException(errorToken);
    }
    
    public class ReservedKeywordAsVariableNameException extends ParseException implements ScriptExceptionType {
        public String keyword;

        /**
         * keyword holds the offending token's text exactly as written.
         */
        public ReservedKeywordAsVariableNameException(Token errorToken) {
            super(errorToken);
            this.keyword= errorToken.image;
        }
    }

     /**
      * Throws the exception class of the same name; callers invoke it as a helper despite the
      * capitalised name.
      */
     public static void ReservedKeywordAsVariableNameException(Token errorToken)
     throws ReservedKeywordAsVariableNameException  {
        throw cfiException.new ReservedKeywordAsVariableNameException(errorToken);
    }
    
    public class InvalidDeStructuringSyntaxException extends ParseException implements ScriptExceptionType {
        public String type;

        /**
         * type holds free text describing the destructuring form that was rejected.
         */
        public InvalidDeStructuringSyntaxException(String type) {
            this.type= type;
        }
    }

     public static void InvalidDeStructuringSyntaxException(String type)
     throws ReservedKeywordAsVariableNameException  {
        throw cfiException.new InvalidDeStructuringSyntaxException(type);
    }
    
    public class RestOperatorException extends ParseException implements ScriptExceptionType {
        public String type;

        public RestOperatorException(String type) {
            this.type= type;
        }
    }

     public static void RestOperatorException(String type)
     throws ReservedKeywordAsVariableNameException  {
        throw cfiException.new RestOperatorException(type);
    }

    /**
     * Static nested, unlike the others, so it can be built without cfiException. It also does not
     * implement ScriptExceptionType, and its only constructor takes a token.
     */
    public static class AccessModifierException extends ParseException {
        
        AccessModifierException(Token t) {
            super(t);
        }
    }

}
