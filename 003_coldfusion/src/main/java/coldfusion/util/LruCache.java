package coldfusion.util;

/**
 * In memory fixed size cache with Least Recently Used (LRU) replacement.
 * If the object is not found in the cache, fetch() is called to find and
 * cache the requested value.
 * @see AbstractCache for statistics and tuning.
 */
public abstract class LruCache extends AbstractCache {

    static class Entry {

        Object key;

        Object value;

        long hits;

        long penalty;

        Entry next;
 
        Entry older;

        Entry newer;

        public Entry(Object key, Object value, long penalty) {
            this.key = key;
            this.value = value;
            this.penalty = penalty;
        }
    }

    private Entry[] entries;

    private Entry newest;

    private Entry oldest;

    private int size;

    public LruCache() {
        this(100);
    }

    public LruCache(int capacity) {
        entries = new Entry[capacity];
    }

    /**
     * Calculate a hash slot based on the object hashcode.
     */
    private int slot(Object key) {
        int i = key.hashCode();
        // The bitwise complement maps negative hashes to non-negative ones before the modulo; for
        // example -5 becomes 4, which is slot 4 with length 10.
        i = (i < 0) ? ~i % entries.length : i % entries.length;
        return i;
    }

    /**
     * Find the entry for the given key if it exists in the cache.
     */
    private Entry getEntry(Object key) {
        int i = slot(key);
        for (Entry e = entries[i]; e != null; e = e.next) {
            if (e.key.equals(key))
                return e;
        }
        return null;
    }

    /**
     * Save a new object entry into the cache table,
     * or replace the value of an existing entry.
     */
    private void putEntry(Object key, Object value, long penalty) {
        int i = slot(key);
        for (Entry e = entries[i]; e != null; e = e.next) {
            if (e.key.equals(key)) {
                // Overwriting removes the old entry's share of hits, its one miss, and its penalty
                // from the statistics; a penalty of -1 marks a put with no fetch.
                hits -= e.hits;
                misses -= 1L;
                if (e.penalty != -1L)
                    missPenalty -= e.penalty;
                e.hits = 0L;
                e.penalty = penalty;
                e.value = value;
                return;
            }
        }
        // A new entry goes to the head of its bucket chain and becomes the newest. Eviction
        // happens only in get, so put() alone can go past capacity.
        Entry e = new Entry(key, value, penalty);
        e.next = entries[i];
        entries[i] = e;
        rankNewest(e);
    }

    /**
     * Remove an entry from the cache.
     */
	private void removeEntry(Object key) {
        int i = slot(key);
        if (entries[i] == null)
            return;
        if (entries[i].key.equals(key)) {
            Entry e = entries[i];
            hits -= e.hits;
            misses -= 1L;
            if (e.penalty != -1L)
                missPenalty -= e.penalty;
            deRank(e);
            entries[i] = e.next;
            return;
        }
        {
            Entry prev = entries[i];
            for (Entry e = prev.next; e != null; e = e.next) {
                if (e.key.equals(key)) {
                    hits -= e.hits;
                    misses -= 1;
                    if (e.penalty != -1L)
                        missPenalty -= e.penalty;
                    deRank(e);
                    prev.next = e.next;
                    return;
                }
                prev = e;
            }
        }
    }

    /**
     * Unrank an entry when it is removed or recently used.
     */
    private void deRank(Entry e) {
        if (e.older != null)
            e.older.newer = e.newer;
        else
            oldest = e.newer;
        if (e.newer != null)
            e.newer.older = e.older;
        else
            newest = e.older;
        // size counts ranked entries; rank and deRank must always be paired, or reap detects this
        // as corruption.
        size--;
    }

    /**
     * Rank an entry when it is new or recently used.
     */
    private void rankNewest(Entry e) {
        e.newer = null;
        e.older = newest;
        if (newest != null)
            newest.newer = e;
        if (oldest == null)
            oldest = e;
        newest = e;
        size++;
    }

    /**
     * Return the object from the cache.
     * If found, then use the cached object and returns.
     * If not found then fetches the object and caches it.
     */
    public Object get(Object key) {
        synchronized (this) {
            Entry entry = getEntry(key);
            if (entry != null) {
                hits += 1L;
                entry.hits += 1L;
                deRank(entry);
                rankNewest(entry);
                return entry.value;
            }
            misses += 1L;
        }
        long before = System.currentTimeMillis();
        Object value = fetch(key);
        long penalty = System.currentTimeMillis() - before;
        synchronized (this) {
            missPenalty += penalty;
            putEntry(key, value, penalty);
            reap();
        }
        return value;
    }

    /**
     * Add or overwrite a key/value pair in the cache.
     */
    public void put(Object key, Object value) {
        synchronized (this) {
            putEntry(key, value, -1L);
        }
    }

    /**
     * Reap old entries from the table until it no longer is full.
     */
    private void reap() {
        // Evicts the oldest entries until size is below the table length, so at most length-1
        // entries remain after a get.
        if (size >= entries.length) {
            do {
                int origSize = size;
                removeEntry(oldest.key);
                // If the oldest key is not found in its bucket, size would not drop and the loop
                // would never end.
                if (size == origSize)
                    throw new IllegalStateException("corrupt table");
            } while (size >= entries.length);
        }
    }

    /**
     * Remove the object from the cache.
     */
    public void remove(Object key) {
        synchronized (this) {
            removeEntry(key);
        }
    }

    /**
     * Set the cache size.
     * Resets all of the statistics and cached data.
     */
    public void setSize(int capacity) {
        synchronized (this) {
            // Capacity is clamped to at least 1, because slot() takes a value modulo the table
            // length.
            entries = new Entry[capacity < 1 ? 1 : capacity];
            oldest = null;
            newest = null;
            size = 0;
            hits = 0L;
            misses = 0L;
            missPenalty = 0L;
        }
    }

    /**
     * Clear the cache of all entries and statistics.
     */
    public void clear() {
        synchronized (this) {
            entries = new Entry[entries.length];
            oldest = null;
            newest = null;
            size = 0;
            hits = 0L;
            misses = 0L;
            missPenalty = 0L;
        }
    }
}
