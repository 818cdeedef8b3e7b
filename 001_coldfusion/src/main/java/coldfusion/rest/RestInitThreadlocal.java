package coldfusion.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application paths (lower case) whose REST settings the current thread is reading, so that
 * RestAppAdapter sees an initialization that comes back to itself.
 */
public class RestInitThreadlocal {
    private static final ThreadLocal<List<String>> initializingApplications = new ThreadLocal<List<String>>() {
        @Override
        protected List<String> initialValue() {
            // Each thread gets its own list, so entries never cross threads; entries that are not
            // removed stay with a pooled thread.
            return new ArrayList<String>();
        }
    };

    public static List<String> getInitializingApplications() {
        return initializingApplications.get();
    }
}
