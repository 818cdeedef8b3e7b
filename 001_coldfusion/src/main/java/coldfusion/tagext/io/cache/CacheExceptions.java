/*
 * Defines the exception types raised by cache handling, each carrying the offending attribute
 * name, value, cache name or cause in public fields. Most are inner (non-static) classes, so they
 * need an enclosing instance; the static throw helpers supply the single shared instance held in
 * attribExceptions and always throw instead of returning. The remaining nested classes are static
 * and are created with new directly, and several of those extend ApplicationException rather than
 * CacheException.
 */
package coldfusion.tagext.io.cache;

public class CacheExceptions 
{

	/**
	 * Shared outer object used only in the attribExceptions.new expressions; the inner exception
	 * classes cannot be constructed from a static context without an enclosing instance. It
	 * carries no state of its own.
	 */
	private static CacheExceptions attribExceptions = new CacheExceptions();
	public class InvalidProtocolException extends CacheException
	{
		/**
		 * Despite its name, this field holds the attribute name passed to the constructor.
		 */
		public String recurrenceType;
		public InvalidProtocolException(String attribName)
		{
			recurrenceType = attribName;
		};
	}

	/**
	 * Always throws, so the void call never completes normally and code after it in the caller
	 * does not run.
	 */
	public static void throwInvalidProtocolException(String attribName) throws InvalidProtocolException
	{
		throw attribExceptions.new InvalidProtocolException(attribName);
	}



	public class DirectoryNotFoundException extends CacheException
	{
		public String attrName;
		public String attrValue;
		public DirectoryNotFoundException(String attr, String value)
		{
			attrName = attr;
			attrValue = value;
		};
	}

	/*Exception Thrown when directory set by CFCACHE is found invalid*/
	public static void throwDirectoryNotFoundException(String attr, String value) throws DirectoryNotFoundException
	{
		throw attribExceptions.new DirectoryNotFoundException(attr, value);
	}


	/* Exception class when attribute Name or Value is missing */
	public class EmptyAttributeException extends CacheException
	{
		public	String attrName = null;
		public EmptyAttributeException(String attrName)
		{
			this.attrName = attrName;
		}
	}

	/* Method thrown when a reqd attribute is missing */
	public static void throwEmptyAttributeException(String attr) throws EmptyAttributeException
	{
		throw attribExceptions.new EmptyAttributeException(attr);
	}

	public class InvalidEndTagException extends CacheException
	{
		public	String attrName = null;
		public InvalidEndTagException(String attrName)
		{
			this.attrName = attrName;
		}
	}

	public static void throwInvalidEndTagException(String attr) throws InvalidEndTagException
	{
		throw attribExceptions.new InvalidEndTagException(attr);
	}


	public class IllegalMetadataException extends CacheException
	{
		public	String attrName = null;
		public IllegalMetadataException(String attrName)
		{
			this.attrName = attrName;
		}
	}

	public static void throwIllegalMetadataException(String attr) throws EmptyAttributeException
	{
		throw attribExceptions.new IllegalMetadataException(attr);
	}


	public class InvalidAttributeException extends CacheException
	{		
		public	String attrName = null;
		public  String value = null;
		/**
		 * Default label used when the constructor receives a null name; any non-null name, even an
		 * empty one, replaces it.
		 */
		public  String name = "CFCACHE tag";

		public InvalidAttributeException(String attrName, String value, String name)
		{
			this.attrName = attrName;
			this.value = value;
			if (name != null) this.name = name;
		}
	}

	/**
	 * Generic IllegalArgumentException class with an Object args
	 */
	public static class IllegalArgumentException extends CacheException {

		/**
		 * Static, so it is built with new directly and has no throw helper. Within CacheExceptions
		 * the simple name refers to this class rather than java.lang.IllegalArgumentException, and
		 * value is an Object so non-string arguments are kept as they are.
		 */
		public String attrName = null;
		public Object  value = null;

		public IllegalArgumentException(String attrName, Object value)
		{
			this.attrName = attrName;
			this.value = value;
		}

	}

	public static void throwInvalidAttributeException(String attrName, String value, String name) throws InvalidAttributeException
	{
		throw attribExceptions.new InvalidAttributeException(attrName, value, name);
	}


	public class ExpireUrlIdDefinedException extends CacheException
	{
		public	String attrName = null;
		public ExpireUrlIdDefinedException(String attrName)
		{
			this.attrName = attrName;
		}
	}

	/* Method throw when expireurl and objectid is defined at once */
	public static void throwExpireUrlIdDefinedException(String attr) throws ExpireUrlIdDefinedException
	{
		throw attribExceptions.new ExpireUrlIdDefinedException(attr);
	}

	public class InvalidCacheSettingsException extends CacheException
	{
		public	String rootCause = null;
		public InvalidCacheSettingsException(Exception ex)
		{
			// Stores only the localized message, not the exception itself; a null ex throws
			// NullPointerException here, and an ex without a message leaves rootCause null.
			rootCause = ex.getLocalizedMessage();
		}
	}

	public static void throwInvalidCacheSettingsException(Exception ex) throws InvalidCacheSettingsException
	{
		throw attribExceptions.new InvalidCacheSettingsException(ex);
	}

	public class InvalidObjectTypeException extends CacheException
	{
		public	String attrName = null;
		public InvalidObjectTypeException(String attrName)
		{
			this.attrName = attrName;
		}
	}
	public static void throwInvalidObjectTypeException(String attr) throws InvalidObjectTypeException
	{
		throw attribExceptions.new InvalidObjectTypeException(attr);
	}

	public class NotRemovedIDException extends CacheException
	{
		public	String attrName = null;
		public NotRemovedIDException(String attrName)
		{
			this.attrName = attrName;
		}
	}

	/**
	 * From here on, most static nested classes store their value in a final field that is set once
	 * by the constructor.
	 */
	public static class CacheAlreadyExistsException extends CacheException {

		public final String name;
		public CacheAlreadyExistsException(String name)
		{
			this.name = name;
		}
	}
	
	/**
	 * Extends ApplicationException directly, so a catch of CacheException does not catch it; the
	 * same holds for each class below that names ApplicationException as its parent.
	 */
	public static class CacheConfigFileNotFoundException extends coldfusion.runtime.ApplicationException {

		public final String file;
		public CacheConfigFileNotFoundException(String file)
		{
			this.file = file;
		}
	}

	public static class InvalidCacheConfigFileException extends coldfusion.runtime.ApplicationException { }

	public static class CacheNotFoundException extends coldfusion.runtime.ApplicationException {

		public final String cache;
		public CacheNotFoundException(String cache)
		{
			this.cache = cache;
		}

	}

	public static class CustomCacheNotFoundException extends coldfusion.runtime.ApplicationException {
		public final String cache;
		public CustomCacheNotFoundException( String cache)
		{
			this.cache = cache;
		}
	}
	
	public static class ImpicitCacheRegionDeletionException extends coldfusion.runtime.ApplicationException {

		public final String cache;
		public ImpicitCacheRegionDeletionException(String cache)
		{
			this.cache = cache;
		}

	}

	public static class InvalidAttributeCombinationException extends coldfusion.runtime.ApplicationException {

	}

	public static class CacheInitializationException extends coldfusion.runtime.ApplicationException {

		public final String message;
		public CacheInitializationException(String message)
		{
			this.message = message;
		}

	}

	/**
	 * Like the other helpers, this uses the shared outer instance and always throws.
	 */
	public static void throwNotRemovedIDException(String attr) throws NotRemovedIDException
	{
		throw attribExceptions.new NotRemovedIDException(attr);
	}

	public static class InvalidCacheNameException extends coldfusion.runtime.ApplicationException {

	}

	public static class InvalidCacheTagException extends coldfusion.runtime.ApplicationException {

	}
	
}
