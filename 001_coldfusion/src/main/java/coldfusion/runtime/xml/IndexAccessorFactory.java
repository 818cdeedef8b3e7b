/*
 * Chooses an index accessor for a non-null object: List instances get a list-backed one, and any
 * other object an array-backed one.
 */
package coldfusion.runtime.xml;

import java.util.List;

public class IndexAccessorFactory {
    
    public static IndexAccesor getIndexAccessor(Object obj) {
        if(List.class.isAssignableFrom(obj.getClass()))
            return new ListIndexAccessor(obj);
        else
            return new ArrayIndexAccesor(obj);
    }
}
