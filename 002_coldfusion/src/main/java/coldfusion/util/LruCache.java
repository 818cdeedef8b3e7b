package coldfusion.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lru (Least Recently Used) Cache: speedy cache implementation using an index-likely
 * scheme to look up recently hit values.  The idea is simple: to look up a slot in the
 * index table, guess which slot, by number, could possible contain the corresponding
 * data.
 * 
 * @see Cache
 */
public abstract class LruCache extends AbstractCache
{
   /**
    * Each table entry is hashed into a slot according to its key's hashcode.
    * The 'slot' array is the first level of the table, followed by a trail
    * of clustered entries that hash into the same slot.
    */
    private Entry[] entries;

   /**
    * Clustered entries are rated according to most recently used (newest/newer)
    * to least recently used (oldest/older).
    */
    private Entry newest, oldest;

    /**
     * Count of entries in the recency list, kept in step by rankNewest and deRank; reap keeps it
     * below the slot count on the fetch path.
     */
    private int size;
    
    /*
     * Entry wrapper to key, values, hits and miss penalty per
     * entry.
     * 
     * @see Cache
     */
    static class Entry
    {
        Object key, value;   
        /**
         * Penalty is the fetch time in milliseconds; -1 marks a value stored through put, which
         * never counts toward missPenalty.
         */
        long hits, penalty;
        /**
         * next chains the entries of one slot; older and newer link all entries from oldest to
         * newest.
         */
        Entry next, older, newer;

        /**
         * Creates a new entry.
         */
        public Entry(Object key, Object value, long penalty) {
            this.key = key;
            this.value = value;
            this.penalty = penalty;
        }
    }

    /**
     * LRU cache spanning all requests with default size
     */
    public LruCache() {
        this(100);
    }

    /**
     * LRU cache spanning all requests with specified size
     */
    public LruCache(int capacity) {
        entries = new Entry[capacity];
    }

    /**
     * Computes a slot number for the key value.
     */
    private int slot(Object key) {
        int i = key.hashCode();
        // Negative hash codes are complemented rather than negated, so even Integer.MIN_VALUE
        // gives a non-negative slot; e.g. -7 becomes 6, slot 6 of 100.
        i = i < 0 ? ~i % entries.length : i % entries.length;
        return i;
    }

    /**
     * Returns the entry matching the key, or null if not found.
     * Intended to be called from a synchronized block.
     */
    private Entry getEntry(Object key)
    {
        int i = slot(key);
        for (Entry e = entries[i]; e != null; e = e.next) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Records a key/value pair in the table, replacing the value of an
     * existing entry with the same key.
     * Intended to be called from a synchronized block.
     */
    private void putEntry(Object key, Object value, long penalty)
    {
        int i = slot(key);

        for (Entry e = entries[i]; e != null; e = e.next) {
            if (e.key.equals(key)) {
                // Replacing a value takes the old penalty out of the total; the entry keeps its
                // recency position and hit count.
                if (e.penalty != -1) missPenalty -= e.penalty;
                e.penalty = penalty;
                e.value = value;
                return;
            }
        }

        Entry e = new Entry(key, value, penalty);

        // A new entry goes to the head of its slot chain and becomes the newest.
        e.next = entries[i];
        entries[i] = e;

        rankNewest(e);
    }

    /**
     * Removes an entry from the table.
     * Intended to be called from a synchronized block.
     */
    private void removeEntry(Object key)
    {
        int i = slot(key);
        if (entries[i] == null) return;
        
        if (entries[i].key.equals(key)) {
            Entry e = entries[i];
            if (e.penalty != -1) missPenalty -= e.penalty;
            // Unlinked from both the recency list and the chain; deRank also decrements size.
            deRank(e);
            entries[i] = e.next;
        }
        else {
            Entry prev = entries[i];
            for (Entry e = prev.next; e != null; e = e.next) {
                if (e.key.equals(key)) {
                    if (e.penalty != -1) missPenalty -= e.penalty;
                    deRank(e);
                    prev.next = e.next;
                    return;
                }
                prev = e;
            }
        }
    }

    private void deRank(Entry e)
    {
        if (e.older != null) e.older.newer = e.newer;
        else oldest = e.newer;

        if (e.newer != null) e.newer.older = e.older;
        else newest = e.older;

        size--;
    }

    private void rankNewest(Entry e)
    {
        e.newer = null;
        e.older = newest;

        if (newest != null) newest.newer = e;
        if (oldest == null) oldest = e;

        newest = e;

        size++;
    }

    /**
     * Gets a value for a given key, first checking in memory hit table cache
     * before fetching a fresh copy.
     */
    public Object get(Object key)
    {
        synchronized (this)
        {
            Entry entry;
            
            if ((entry = getEntry(key)) != null)
            {
                hits++;
                entry.hits++;                    
                // Moves the hit to the newest end; size is unchanged because deRank and rankNewest
                // offset each other.
                deRank(entry);
                rankNewest(entry);

                return entry.value;
            }
            else misses++;
        }

        /** If key was not resolved from in memory hit table, fetch a fresh copy */
        long before = System.currentTimeMillis();
        // Fetch runs outside the lock, so concurrent misses on one key each fetch and the later
        // putEntry overwrites the earlier value.
        Object value = fetch(key);
        long penalty = System.currentTimeMillis() - before;

        synchronized (this)
        {
            missPenalty += penalty;
            // Evicting before inserting leaves room, so size ends no larger than the slot count.
            reap();
            putEntry(key, value, penalty);
        
            return value;
        }
    }

    /**
     * Puts a value in the cache for a given key, overwriting any value
     * that already exists in the cache.
     */
    public void put(Object key, Object value)
    {
        /** Synchronized to ensure serializable/consistent cache state */
        synchronized (this) {
            putEntry(key, value, -1);
        }
    }

    /**
     * Removes oldest cache entries until the number of entries is below
     * the cache size.
     */
    private void reap()
    {
        if (size >= entries.length) {
            do {
                int origSize = size;
                removeEntry(oldest.key);
                // If the oldest key is not found in its slot, size would never shrink and the loop
                // would never end.
                if (size == origSize) throw new IllegalStateException("corrupt table");
            } while (size >= entries.length);
        }
    }

    /**
     * Removes an entry for a given key.
     */
    public void remove(Object key)
    {
        synchronized (this) {
            removeEntry(key);
        }
    }

    /**
     * Sets size.  Table is reset when this method is called.
     */
    public void setSize(int capacity)
    {
        synchronized (this) {
            // At least one slot, because slot() takes the remainder by the table length.
            entries = new Entry[(capacity < 1)? 1 : capacity];        
            oldest = newest = null;
            size = 0;
            hits = misses = missPenalty = 0;
        }
    }

    /**
     * Clears cache and resets stats
     */
    public void clear()
    {
        synchronized (this) {        
            entries = new Entry[entries.length];
            newest = oldest = null;
            size = 0;
            hits = misses = missPenalty = 0;
        }
    }

    /**
     * Returns a list of keys for cached entries.
     */
    public java.util.List keys()
    {
        ArrayList keyArr = new ArrayList();

        synchronized (this)
        {
            // Order follows slots and chains, not recency; the list is a snapshot taken under the
            // lock.
            for (int i = 0; i < entries.length; i++) {
                
                if (entries[i] == null) continue;

                for (Entry entry = entries[i]; entry != null; entry = entry.next) {
                    keyArr.add(entry.key);
                }
            }
        }

        return keyArr;
    }

    /**
     * Returns a list of values for cached entries.
     */
    public java.util.List values()
    {
        ArrayList valueArr = new ArrayList();

        synchronized (this)
        {
            for (int i = 0; i < entries.length; i++) {
                
                if (entries[i] == null) continue;

                for (Entry entry = entries[i]; entry != null; entry = entry.next) {
                    valueArr.add(entry.value);
                }
            }
        }

        return valueArr;
    }
}
