/*
 * Interns struct key names so that each name is normally held by one Key object. getInstance
 * returns the Key stored in a shared concurrent map under the exact name string and otherwise
 * builds a new one, whose constructor adds it to the map. Equality and hashing use the uppercased
 * name, so keys that differ only in case are equal, while getKeyString and toString keep the
 * spelling that was given.
 */
package coldfusion.util;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Class to hold struct keys.  Saves space by only one instance of each key.
 */
public class Key implements Serializable
{
    private String keyStr;
    private String ucasedKeyStr;
    private int hashcode;

    /**
     * Maps each exact name string to its Key. It is declared before the constants so that it
     * already exists when their constructors register them.
     */
    private static final Map<String, Key> keys = new ConcurrentHashMap<String, Key>(4096);
    
    // static keys used in java layer
    public static final Key THIS = new Key("THIS");

    public static final Key VARIABLES = new Key("VARIABLES");
    public static final Key LOCAL = new Key("LOCAL");
    public static final Key ARGUMENTS = new Key("ARGUMENTS");
    public static final Key ATTRIBUTE = new Key("ATTRIBUTES");

    // Key to add extends definition reference under
    public static final Key SUPER = new Key("SUPER");

    // Key to store name of UDF function
    public static final Key NAME = new Key("NAME");
    public static final Key FULLNAME = new Key("FULLNAME");

    // Key to add extends definition info in UDF
    public static final Key EXTENDS = new Key("EXTENDS");
    public static final Key PERSISTENT = new Key("PERSISTENT");
    public static final Key ACCESSORS = new Key("ACCESSORS");
    public static final Key EMBEDDED = new Key("EMBEDDED");
    public static final Key PATH = new Key("PATH");
    public static final Key TYPE = new Key("TYPE");
    public static final Key PROPERTIES = new Key("PROPERTIES");
    public static final Key PROPERTY_STRUCT = new Key("PROPERTY_STRUCT");
    public static final Key FUNCTIONS = new Key("FUNCTIONS");
    public static final Key ARGUMENTCOLLECTION = new Key("ARGUMENTCOLLECTION");
    public static final Key SERIALIZABLE = new Key("SERIALIZABLE");
    public static final Key PARAMETERS = new Key("PARAMETERS");
    public static final Key REQUIRED = new Key("REQUIRED");
    public static final Key IMPLEMENTS = new Key("IMPLEMENTS");
    public static final Key SETTER = new Key("SETTER");
    public static final Key GETTER = new Key("GETTER");
    public static final Key DEFAULT = new Key("DEFAULT");

    public static final Key NEWLY_COMPILED = new Key("NEWLY_COMPILED");
    /**
     * These three names are lowercase, but equality uses the uppercased form. So REST_PATH equals
     * getInstance("RESTPATH"), while getInstance("restpath") returns this same instance.
     */
    public static final Key REST_PATH = new Key("restpath");
    public static final Key PRODUCES = new Key("produces");
    public static final Key HTTP_METHOD = new Key("httpmethod");

    /**
     * Lookup uses the exact spelling. After getInstance("NAME"), a call to getInstance("Name")
     * builds a second Key that is equal to the first but is a separate object, and the map then
     * holds both.
     */
    public static Key getInstance(String name)
    {
        Key key = keys.get(name);
        if (key == null) {
            key = new Key(name);
        }
        return key;
    }

    Key(String key)
    {
        keyStr = key;
        ucasedKeyStr = Utils.toUpperCase(key);

        // Hashed from the uppercased form, so names differing only in case hash alike; equals
        // compares the uppercased form.
        hashcode = ucasedKeyStr.hashCode();
        
        // Names of 40 or more characters are never registered, so every getInstance call for such
        // a name creates a new Key.
        if (key.length() < 40) {
            keys.put(key, this);
        }
    }

    public String getKeyString()
    {
        return keyStr;
    }

    public String getUCasedString()
    {
        return ucasedKeyStr;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        // The cached hash is compared first, which rejects most unequal keys without comparing
        // strings.
        return (o instanceof Key)? (hashcode == o.hashCode() && ucasedKeyStr.equals(((Key) o).ucasedKeyStr)) : false;
    }

    public int hashCode()
    {
        return hashcode;
    }

    public String toString()
    {
        return keyStr;
    }
}
