/*
 * Builds and throws the cfcache error objects. Each exception is an inner, non-static class, so it
 * needs an enclosing instance: the one static attribExceptions object fills that role for every
 * static throw helper. Each helper always throws and never returns normally, so a caller such as a
 * CacheTag setter can treat the call as the end of that path. The exceptions carry their details
 * in public string fields rather than in a message.
 */
package coldfusion.tagext.io.cache;

public class CacheExceptions {
    /**
     * Shared outer instance used by every `attribExceptions.new ...` expression below, because the
     * inner exception classes cannot be created without one.
     */
    private static CacheExceptions attribExceptions = new CacheExceptions();
    
    public class InvalidProtocolException extends CacheException {
        public InvalidProtocolException(String attribName) {	
            recurrenceType = attribName;
        }
        public String recurrenceType;
    }

    public static void throwInvalidProtocolException(String attribName)
            throws InvalidProtocolException {
        // Always throws, so code after a call to this helper runs only when the helper was not
        // reached.
        throw attribExceptions.new InvalidProtocolException(attribName);
    }

    public class DirectoryNotFoundException extends CacheException {
        public DirectoryNotFoundException(String attr, String value) {
            // attr names the attribute that failed ("directory" or "cachedirectory" from
            // CacheTag), and value holds the full path it resolved to.
            attrName = attr;
            attrValue = value;
        }
        public String attrName;
        public String attrValue;
    }
    
    public static void throwDirectoryNotFoundException(String attr,String value)
    throws DirectoryNotFoundException{
        throw attribExceptions.new DirectoryNotFoundException(attr,value);
    }
    
    public class EmptyAttributeException extends CacheException {
        public EmptyAttributeException(String attrName) {
            this.attrName = attrName;
        }
        public String attrName = null;
    }

    public static void throwEmptyAttributeException(String attr)
            throws EmptyAttributeException {
        throw attribExceptions.new EmptyAttributeException(attr);
    }

   public class InvalidEndTagException extends CacheException {
		public InvalidEndTagException(String attrName) {
            this.attrName = attrName;
        }
        public String attrName = null;
   }
    
    public static void throwInvalidEndTagException(String attr) throws InvalidEndTagException {
        throw attribExceptions.new InvalidEndTagException(attr);
    }
   
    public class InvalidAttributeException extends CacheException {
        public InvalidAttributeException(String attrName, String value, String name) {
            this.attrName = attrName;
            this.value = value;
            // A null name keeps the default "CFCACHE tag". For example, CacheTag.setId passes
            // null, so that error reports "CFCACHE tag".
            if(name != null) {
                this.name = name;
            }
        }
        public String attrName = null;
        public String value = null;
        public String name = "CFCACHE tag";
    }

    public static void throwInvalidAttributeException(String attrName, String value, String name) throws InvalidAttributeException {
        throw attribExceptions.new InvalidAttributeException(attrName, value, name);
    }    
    
    public class ExpireUrlIdDefinedException extends CacheException {
       	public ExpireUrlIdDefinedException(String attrName) {
            this.attrName = attrName;
       	}
       	public String attrName = null;
   }
    
    public static void throwExpireUrlIdDefinedException(String attr) throws ExpireUrlIdDefinedException {
        throw attribExceptions.new ExpireUrlIdDefinedException(attr);
    }
    
    public class InvalidCacheSettingsException extends CacheException {
       	public InvalidCacheSettingsException(Exception ex) {
            // Keeps only the localized message of ex, not ex itself; a null ex raises
            // NullPointerException here instead.
            this.rootCause = ex.getLocalizedMessage();
       	}
       	public String rootCause = null;
   }
    
    public static void throwInvalidCacheSettingsException(Exception ex) throws InvalidCacheSettingsException {
        throw attribExceptions.new InvalidCacheSettingsException(ex);
    }
    
    public class InvalidObjectTypeException extends CacheException {
        public InvalidObjectTypeException(String attrName) {
            this.attrName = attrName;
        }
        public String attrName = null;
    }

    public static void throwInvalidObjectTypeException(String attr) throws InvalidObjectTypeException {
        throw attribExceptions.new InvalidObjectTypeException(attr);
    }
    
 public class NotRemovedIDException extends CacheException {
       	public NotRemovedIDException(String attrName) {
            this.attrName = attrName;
       	}
       	public String attrName = null;
   }
    
    public static void throwNotRemovedIDException(String attr) throws NotRemovedIDException {
        throw attribExceptions.new NotRemovedIDException(attr);
    }
}
