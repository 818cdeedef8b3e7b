package coldfusion.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
* Per-thread storage whose values can be enumerated. This implementation is
* based on WeakHashMap keyed by thread. This means that once a thread which
* has data in this storage class is no longer referenced, the thread's key is
* purged from the list, and the thread's data is purged as well.
*/
public class EnumeratableThreadLocal {
    private Map allThreads;

    public EnumeratableThreadLocal() {
        // Access is synchronized, but iterators from enumerateKeys and enumerateValues are not;
        // callers iterating should lock the map themselves.
        this.allThreads = Collections.synchronizedMap(new WeakHashMap());
    }

    public Object set(Object newbie) {
        // Returns the value this thread held before, or null.
        return allThreads.put(Thread.currentThread(), newbie);
    }

    public Object get() {
        return get(Thread.currentThread());
    }

    public String getThreadName() {
        return Thread.currentThread().getName();
    }

    public Object get(Thread tKey) {
        return allThreads.get(tKey);
    }

    public Iterator enumerateKeys() {
        return allThreads.keySet().iterator();
    }

    public Iterator enumerateValues() {
        return allThreads.values().iterator();
    }
}
