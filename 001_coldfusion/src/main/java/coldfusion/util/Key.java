/*
 * Provides interned, case-insensitive names: getInstance looks a string up in a shared
 * soft-reference map and builds a Key on a miss. Equality and hashing both go through the
 * upper-cased form, so keys differing only in letter case match in hash-based collections. The
 * upper-cased string and its hash are computed lazily on first use and then reused.
 */
package coldfusion.util;

import coldfusion.runtime.ConcurrentReferenceHashMap;

import java.io.Serializable;
import java.util.Map;

/**
 * A case-insensitive key for variable names.
 *
 * Keys created by getInstance are cached in a map with soft references;
 * strings of 40 or more characters are not cached.
 */
public class Key implements Serializable {

	private String keyStr;
	private String ucasedKeyStr;
    private int hashcode;
    
    /**
     * Keys and values are held softly, so entries can vanish under memory pressure; getInstance
     * then simply builds and stores a new Key.
     */
    private static final Map<String, Key> keys = new ConcurrentReferenceHashMap<String, Key>(4096, ConcurrentReferenceHashMap.ReferenceType.SOFT, ConcurrentReferenceHashMap.ReferenceType.SOFT);

	/**
	 * These constants rely on the keys map being initialized above them, since static fields
	 * initialize in textual order and getInstance would otherwise dereference a null map.
	 */
	public static final Key THIS = getInstance("THIS");
	public static final Key VARIABLES = getInstance("VARIABLES");
	public static final Key LOCAL = getInstance("LOCAL");
	public static final Key ARGUMENTS = getInstance("ARGUMENTS");
	public static final Key ATTRIBUTE = getInstance("ATTRIBUTES");
	public static final Key SUPER = getInstance("SUPER");
	public static final Key NAME = getInstance("NAME");
	public static final Key FULLNAME = getInstance("FULLNAME");
	public static final Key EXTENDS = getInstance("EXTENDS");
	public static final Key PERSISTENT = getInstance("PERSISTENT");
	public static final Key ACCESSORS = getInstance("ACCESSORS");
	public static final Key EMBEDDED = getInstance("EMBEDDED");
	public static final Key PATH = getInstance("PATH");
	public static final Key TYPE = getInstance("TYPE");
	public static final Key PROPERTIES = getInstance("PROPERTIES");
	public static final Key PROPERTY_STRUCT = getInstance("PROPERTY_STRUCT");
	public static final Key FUNCTIONS = getInstance("FUNCTIONS");
	public static final Key ARGUMENTCOLLECTION = getInstance("ARGUMENTCOLLECTION");
	public static final Key SERIALIZABLE = getInstance("SERIALIZABLE");
	public static final Key PARAMETERS = getInstance("PARAMETERS");
	public static final Key REQUIRED = getInstance("REQUIRED");
	public static final Key IMPLEMENTS = getInstance("IMPLEMENTS");	
	public static final Key SETTER = getInstance("SETTER");
	public static final Key GETTER = getInstance("GETTER");
	public static final Key DEFAULT = getInstance("DEFAULT");
	
	public static final Key NEWLY_COMPILED = getInstance("NEWLY_COMPILED");
	
	public static final Key THREADSCOPE_NAME = getInstance("CFTHREAD");
	public static final Key REST_PATH = getInstance("restpath");
	public static final Key PRODUCES = getInstance("produces");
	public static final Key HTTP_METHOD = getInstance("httpmethod");

	public static Key getInstance( String sym ) {
		Key out = keys.get( sym );
		// A cached CaseKey is not returned; a plain Key is built instead and overwrites it in the
		// map when short enough.
		if ( out == null || out instanceof CaseKey ){

			out = new Key( sym );
			// For example, "VARIABLES" (9 characters) is stored.
			if ( sym.length() < 40 ) {
				keys.put( sym, out );
			}
		}

		return out;
	}
	
	protected Key(){
		keyStr = "";
	}
	
	Key( String key ){
		keyStr = key;
	}

	public String getKeyString() {
		return keyStr;
	}

	public String getUCasedString() {
		// Computed once on demand.
		if ( ucasedKeyStr == null ) {
			ucasedKeyStr = Utils.toUpperCase( keyStr );
		}
		return ucasedKeyStr;
	}

	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		// Comparing hashes first rejects most non-matching keys before any string comparison.
		if ( o == null || hashCode() != o.hashCode() || !( o instanceof Key ) ) {
            return false;
        }
		return getUCasedString().compareTo( ( (Key)o ).getUCasedString() ) == 0;

	}
    
    @Override
	public int hashCode()
    {
        // Zero marks the hash as not yet computed.
        if ( hashcode == 0 ){
            hashcode = getUCasedString().hashCode(); 
        }
        return hashcode;
    }


	@Override
	public String toString() {
		return keyStr;
	}
}
