/*
 * Implements a Key that keeps the exact string it was made from, returned by getValue, while
 * toString and getKeyString return getUCasedString(). getInstance reuses instances from a static
 * cache keyed by that exact string, so "Ab" and "AB" give separate CaseKeys.
 */
package coldfusion.util;

import coldfusion.runtime.ConcurrentReferenceHashMap;

import java.util.Map;

public class CaseKey extends Key {
    private String value;
    private static final Map<String, CaseKey> keys = new ConcurrentReferenceHashMap(4096, ConcurrentReferenceHashMap.ReferenceType.SOFT , ConcurrentReferenceHashMap.ReferenceType.SOFT);
    
    @Override
    public String toString() {
        return getUCasedString();
    }
 
    @Override
    public String getKeyString() {
        return getUCasedString();
    }
    
    public static CaseKey getInstance(String str) {
        CaseKey key = keys.get(str);
        if (key == null) {
            key = new CaseKey(str);
            keys.put(str, key);
        }
        return key;
    }
    
    CaseKey(String keyVal) {
        super(keyVal);
        value = keyVal;
    }

    public String getValue() {
        return value;
    }
}
