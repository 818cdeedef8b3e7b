package coldfusion.monitor.memory;

import java.util.Iterator;

/**
 * Scope constants rank scopes from narrowest to widest.
 */
public interface MemoryTrackable {

    int NO_SCOPE = -1;
    int LOCAL_SCOPE = 0;
    int ARGUMENTS_SCOPE = 1;
    int THREAD_SCOPE = 2;
    int PAGE_SCOPE = 3;
    int THIS_SCOPE = 4;
    int REQUEST_SCOPE = 5;
    int SESSION_SCOPE = 6;
    int APPLICATION_SCOPE = 7;
    int SERVER_SCOPE = 8;

    MemoryTrackerProxy getMemoryTrackerProxy();

    void setMemoryTrackerProxy(MemoryTrackerProxy mtp);

    Iterator valuesIterator();
    
    //If this scope is >= SESSION_SCOPE, it is considered a persistent store.
    int getScopeType();

}
