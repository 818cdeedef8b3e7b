package coldfusion.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The caches that hold compiled templates and expressions: an LRU level that compiles on a
 * miss, and a soft level in front of it that asks the LRU level (fetchSerial), as
 * TemplateClassLoader and ExprClassLoader join them.
 */
class SoftLruCacheTest {

    /** An LRU cache that "compiles" a key by counting the compilations. */
    static final class CountingLru extends LruCache {
        /**
         * The count of compilations is the number of misses that reached fetch.
         */
        final AtomicInteger compiled = new AtomicInteger();

        protected Object fetch(Object key) {
            compiled.incrementAndGet();
            return "class of " + key;
        }
    }

    /** The soft first level, as in TemplateClassLoader.TemplateCache. */
    static final class TwoLevel extends SoftCache {
        final AbstractCache secondary;

        TwoLevel(AbstractCache secondary) {
            this.secondary = secondary;
        }

        /**
         * A miss in the soft level goes to the LRU level, which compiles only on its own miss.
         */
        protected Object fetchSerial(Object key) {
            return secondary.get(key);
        }
    }

    @Test
    void aTemplateIsCompiledOnceAndThenServedFromTheCache() {
        CountingLru lru = new CountingLru();
        TwoLevel cache = new TwoLevel(lru);

        Object first = cache.get("/app/index.cfm");
        Object again = cache.get("/app/index.cfm");

        assertEquals("class of /app/index.cfm", first);
        // fetch builds a new String each time, so the same instance proves the second get was a
        // hit.
        assertSame(first, again);
        assertEquals(1, lru.compiled.get());

        cache.get("/app/other.cfm");
        assertEquals(2, lru.compiled.get());
    }

    @Test
    void lruHitRatioCountsHitsAgainstLookups() {
        CountingLru lru = new CountingLru();
        lru.get("a");
        lru.get("a");
        lru.get("a");
        lru.get("b");
        // Of four lookups, the second and third "a" hit, so the ratio is 2 / 4 = 0.5.
        assertEquals(0.5, lru.getHitRatio(), 1e-9);
    }

    @Test
    void threadsMissingTheSameKeyAtOnceShareOneCompilation() throws Exception {
        CountDownLatch inFetch = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger fetches = new AtomicInteger();
        SoftCache cache = new SoftCache() {
            // The fetch holds until release, so the second thread arrives while the first is still
            // fetching.
            protected Object fetchSerial(Object key) {
                fetches.incrementAndGet();
                inFetch.countDown();
                try {
                    // The bounded wait keeps a broken cache from hanging the test.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return new Object();
            }
        };

        List<Object> results = new ArrayList<>();
        Thread first = new Thread(() -> {
            Object v = cache.get("k");
            synchronized (results) {
                results.add(v);
            }
        });
        first.start();
        // The second thread starts only once the first is inside fetchSerial.
        assertEquals(true, inFetch.await(5, TimeUnit.SECONDS));
        Thread second = new Thread(() -> {
            Object v = cache.get("k");
            synchronized (results) {
                results.add(v);
            }
        });
        second.start();
        // let the second thread reach the fetch of the same key, then finish the first one
        Thread.sleep(200);
        release.countDown();
        first.join(5000);
        second.join(5000);

        // The second get waited for the first one's result instead of fetching again.
        assertEquals(1, fetches.get());
        assertEquals(2, results.size());
        // Both threads received the one object that was fetched.
        assertSame(results.get(0), results.get(1));
    }
}
