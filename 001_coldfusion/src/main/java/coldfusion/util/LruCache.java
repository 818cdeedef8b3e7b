package coldfusion.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hash table with exactly capacity buckets, chained through Entry.next. A separate doubly linked
 * list orders entries by recency. Both structures must hold the same entries, and size counts
 * them.
 */
public abstract class LruCache extends AbstractCache {

    static class Entry {
        Object key;         // a unique user key
        Object value;       // the user value we are storing
        long hits;          // number of times this entry was hit
        /**
         * -1 marks an entry stored by put without a fetch. Such penalties are never added to or
         * removed from missPenalty.
         */
        long penalty;       // time to missed cache to retrieve entry

        Entry next; // the next entry in this bucket (or pool)

        // LRU uses a linked list, with the most recently used entry first and least
        // recently used last.
        Entry older;
        Entry newer;

        public Entry( Object key, Object value, long penalty ) {
            this.key = key;
            this.value = value;
            this.penalty = penalty;
        }

    }

    // All of our entries.
    private Entry[] entries;

    // Most recently used entry
    private Entry newest;

    // Least recently used entry
    private Entry oldest;

    // Current number of entries
    private int size;

    /**
     * Create a list based cache with a default capacity of 100.
     */
    public LruCache() {
        this( 100 );
    }

    /**
     * Create a list base cache with the specified capacity.
     *
     * @param capacity
     */
    public LruCache( int capacity ) {
        entries = new Entry[ capacity ];
    }

    /**
     * Return the slot in the hash table of the passed key.
     *
     * @param key
     * @return
     */
    private int slot( Object key ) {
        // Keys must be non-null because hashCode is called.
        int i = key.hashCode();
        // A negative hash is complemented rather than negated, so Integer.MIN_VALUE still maps
        // into range. A hash of -7 with 10 buckets gives ~(-7)=6, and 6 % 10 = 6.
        i = (i < 0 ? ~i % entries.length : i % entries.length);
        return i;
    }

    /**
     * Try to get the Entry associated with key, otherwise return null.
     */
    private Entry getEntry( Object key ) {

        // get our table slot
        int i = slot( key );

        // get our bucket
        for ( Entry e = entries[ i ]; e != null; e = e.next ) {
            // compare the keys
            if ( e.key.equals( key ) )
                return e;
        }

        return null;
    }

    /**
     * Puts an entry into our entries table.
     */
    private void putEntry( Object key, Object value, long penalty ) {

        // get our table slot
        int i = slot( key );

        // in our bucket determine if this entry exists
        for ( Entry e = entries[ i ]; e != null; e = e.next ) {
            // compare the key
            if ( e.key.equals( key ) ) {

                // remove the old penalty from overall penalty if a penalty existed
                if ( e.penalty != -1 ) missPenalty -= e.penalty;

                // Reset the entries penalty
                e.penalty = penalty;

                // Reset its value and return
                e.value = value;
                // An existing key keeps its recency position and its hit count. size is unchanged.
                return;
            }
        }

        // Create a new entry
        Entry e = new Entry( key, value, penalty );

        // Put it to the head of our list
        e.next = entries[ i ];
        // New entries go to the head of their bucket and become the newest entry.
        entries[ i ] = e;

        // Rank us the newest entry
        rankNewest( e );
    }

    /**
     * Remove the entry for key.
     */
    private void removeEntry( Object key ) {

        // get our table slot
        int i = slot( key );

        // Are we even populated?
        if ( entries[ i ] == null ) return;

        // If the first entry is the one then blow it away
        if ( entries[ i ].key.equals( key ) ) {
            Entry e = entries[ i ];

            // remove the old penalty from overall penalty if a penalty existed
            if ( e.penalty != -1 ) missPenalty -= e.penalty;

            // Really blow it away
            deRank( e );
            // deRank leaves the entry's own older/newer links stale. rankNewest overwrites them
            // when an entry is re-ranked.
            entries[ i ] = e.next;
            return;
        }

        // We are not in the head of this bucket
        // Lets iterate over the bucket and find the key
        // get our bucket
        for ( Entry prev = entries[ i ], e = prev.next; e != null; prev = e, e = e.next ) {

            // compare the keys
            if ( e.key.equals( key ) ) {
                // remove the old penalty from overall penalty if a penalty existed
                if ( e.penalty != -1 ) missPenalty -= e.penalty;

				// Really blow it away
                deRank( e );
				prev.next = e.next;
				return;
			}
        }
    }

    /**
     * Deranks en Entry from our entry linked list.
     */
    private void deRank( Entry e ) {

        // Deal with our older pointer
        if ( e.older != null )
            e.older.newer = e.newer;
        else
            oldest = e.newer;

        // Deal with out newer pointer
        if ( e.newer != null )
            e.newer.older = e.older;
        else
            newest = e.older;

        // Decrease our current size
        size--;
    }

    /**
     * Put en entry as the newest one in our entry linked list.
     */
    private void rankNewest( Entry e ) {

        // My newer pointer is this latest instance
        e.newer = null;

        // My older is now newest
        e.older = newest;

        // Until I make my older the correct instance then he has no old

        if ( newest != null ) newest.newer = e;

        // Since I am coming in who is oldest?
        if ( oldest == null ) oldest = e;

        // I am now the newest entry
        newest = e;

        // Increase the overall number of entries
        size++;
    }

    /**
     * {@inheritDoc}
     */
    public Object get( Object key ) {
        synchronized ( this ) {
            Entry entry = getEntry( key );

            if ( entry != null ) {
                hits++;
                entry.hits++;

                // Make this the newest instance.
                deRank( entry );
                rankNewest( entry );
                return entry.value;
            }

            // Not in the cache
            misses++;
        }

        // Do calculation outside of the synchronized block in case that
        // calculation takes a long time.
        long before = System.currentTimeMillis();
        // The lock is released while fetching. Concurrent misses on the same key may each fetch,
        // and the later putEntry overwrites the earlier value and penalty.
        Object value = fetch( key );
        long penalty = System.currentTimeMillis() - before;

        // Update the missPenalty and put value into the cache
        synchronized ( this ) {
            missPenalty += penalty;

            // Before we put a new item make sure we are not over capacity
            reap();

			// With cacheEval "true", values whose toString starts with "Statement" are returned
			// but not stored. Null values are still stored.
			if(SoftCache.cacheEval != null && SoftCache.cacheEval.equalsIgnoreCase("true")) {
				if((value == null) || !value.toString().startsWith("Statement"))
					putEntry(key, value, penalty);
			}
			else 
			    putEntry( key, value, penalty );
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public void put( Object key, Object value ) {

        synchronized ( this ) {
            // put does not call reap, so entries added here can take size past capacity until the
            // next miss in get evicts.
            putEntry( key, value, -1 );
        }
    }

    /**
     * Make sure we do not exceed our capacity.
     */
    private void reap() {

        // if my size is too large then break the oldest entries out
        if ( size >= entries.length ) {
            do {
                int origSize = size;

                removeEntry( oldest.key );

                // If the oldest key is not found in its bucket, size never drops and the loop
                // would not end.
                if ( size == origSize ) throw new IllegalStateException( "corrupt table" );
            }
            while ( size >= entries.length );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void remove( Object key ) {

        synchronized ( this ) {

            removeEntry( key );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setSize( int capacity ) {
        synchronized ( this ) {
            // Discards every entry, and a capacity below 1 becomes 1. The bucket count changes, so
            // existing slots would no longer be valid.
            entries = new Entry[ capacity < 1 ? 1 : capacity ];
            oldest = newest = null;
            size = 0;
            hits = 0;
            misses = 0;
            missPenalty = 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void clear() {
        synchronized ( this ) {
            entries = new Entry[ entries.length ];
            oldest = newest = null;
            size = 0;
            hits = 0;
            misses = 0;
            missPenalty = 0;
        }
    }

    /**
     * Returns a snapshot of all keys currently in the cache.
     */

    public List keys() {

        // The list is built under the lock. It is in bucket order, not recency order.
        ArrayList keyArr = new ArrayList();
        synchronized ( this ) {

            for ( int i = 0 ; i < entries.length ; i++ ) {
                if ( entries[ i ] != null ) {
                    for ( Entry entry = entries[ i ]; entry != null; entry = entry.next ) {
                        keyArr.add( entry.key );
                    }

                }
            }
        }
        return keyArr;
    }

    /**
     * Returns a snapshot of all values currently in the cache.
     */
    public List values() {
        ArrayList valueArr = new ArrayList();

        synchronized ( this ) {

            for ( int i = 0 ; i < entries.length ; i++ ) {
                if ( entries[ i ] != null ) {
                    for ( Entry entry = entries[ i ]; entry != null; entry = entry.next ) {
                        valueArr.add( entry.value );
                    }

                }
            }
        }
        return valueArr;
    }
}
