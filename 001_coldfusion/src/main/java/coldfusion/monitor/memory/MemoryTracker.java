/*
 * Estimates the memory held by one trackable scope from sizes that callers report through
 * onAddObject and onRemoveObject. Objects are stored by identity hash. An object that is itself
 * MemoryTrackable is stored as a link to its own tracker, and getEstimatedMemory flattens those
 * links recursively, so each object is summed once. Registration refuses objects already
 * registered with another tracker and objects held by a higher-scoped tracker; the latter are
 * remembered in untrackedObjectList. The current and peak values can also be adjusted
 * incrementally through incrementMemory and decrementMemory.
 */
package coldfusion.monitor.memory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryTracker {

    /**
     * Seeded from the clock. Its next value is added to the time in the constructor to give each
     * tracker the identifier used by getMTCode and toString.
     */
    private static Random rand = new Random(System.currentTimeMillis());

    private long internalHashcode = -1;

    /**
     * Keyed by System.identityHashCode of the added object, so adding the same object again
     * replaces its entry and size.
     */
    private Map<Integer, ObjectHolder> trackedObjectMap = new ConcurrentHashMap<Integer, ObjectHolder>(new WeakHashMap<Integer, ObjectHolder>());
    private MemoryTrackable trackedObject = null;

    // Scope type of the tracked object; -1 (NO_SCOPE) means the tracker is scopeless
    private int scopeType = -1;

    // estimated memory for the object(s) associated with the tracker
    private volatile long estimatedMemory = 0;

    /**
     * Overwritten with the latest full estimate by updateMemVars and raised by incrementMemory;
     * decrementMemory leaves it unchanged.
     */
    private volatile long estimatedCumulativeMemory = 0;

    /**
     * Stays -1 until the first estimate or increment, and getEstimatedMaxMemory uses that value to
     * force a computation.
     */
    private volatile long estimatedMaxMemory = -1;

    /*
     * Trackable objects that are also held by a higher scoped tracker.
     * Their memory is not counted by this tracker.
     */
    private Vector<Object> untrackedObjectList = new Vector<Object>(1);

    /**
     * Copies the scope type once; setScopeType can change it later, which changes
     * isPersistentScope and how registerWithObject judges higher-scoped holders.
     */
    public MemoryTracker(MemoryTrackable trackedObject) {
        this.trackedObject = trackedObject;
        this.scopeType = trackedObject.getScopeType();
        this.internalHashcode = rand.nextLong() + System.currentTimeMillis();
    }

    public long getMTCode() {
        return internalHashcode;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public int getScopeType() {
        return this.scopeType;
    }

    /**
     * SESSION, APPLICATION and SERVER (6 to 8) count as persistent.
     */
    public boolean isPersistentScope() {
        return this.scopeType >= MemoryTrackable.SESSION_SCOPE;
    }

    public Object getTrackedObject() {
        return trackedObject;
    }

    /**
     * Flattens this tracker into plain object entries. Each trackable entry is replaced by the
     * entries of its own built-in tracker, recursively, and skipMTSet stops revisits and cycles.
     * Results merge by identity hash, so an object reachable through two nested trackers appears
     * only once.
     */
    private Map<Integer, ObjectHolder> getAllPrimitiveMap(Set<MemoryTracker> skipMTSet) {
        skipMTSet.add(this);
        Map<Integer, ObjectHolder> map = new HashMap<Integer, ObjectHolder>();
        
        //Avoid concurrent modification exception
        Map<Integer, ObjectHolder> tempTrackedObjects = new HashMap<Integer, ObjectHolder>();
        tempTrackedObjects.putAll(trackedObjectMap);
        
        Iterator<Integer> itr = tempTrackedObjects.keySet().iterator();
        while (itr.hasNext()) {
            Integer key = itr.next();
            ObjectHolder holder = tempTrackedObjects.get(key);
            if (holder.isMTB()) {
                MemoryTrackerProxy mtp = ((MemoryTrackable) holder.getObject()).getMemoryTrackerProxy();
                if (mtp != null) {
                    MemoryTracker mt = mtp.getBuiltInMemoryTracker();
                    if (mt != null && this != mt && !skipMTSet.contains(mt)) {
                        map.putAll(mt.getAllPrimitiveMap(skipMTSet));
                    }
                }
            } else {
                map.put(key, holder);
            }
        }       
        return map;
    }
    
    /**
     * Sums sizes over the flattened map and records the result as the current estimate and, if
     * higher, the new peak. Example: this tracker holds query q sized 500 plus a scope whose
     * tracker holds q and a string sized 100; the flattened map holds q and the string once each,
     * so the result is 600.
     */
    public long getEstimatedMemory() {
        
        long size = 0;
        Map<Integer, ObjectHolder> primitiveMap = getAllPrimitiveMap(new HashSet<MemoryTracker>());
        Iterator<Integer> itr = primitiveMap.keySet().iterator();
        while (itr.hasNext()) {
            Integer key = itr.next();
            ObjectHolder holder = primitiveMap.get(key);
            //while avoiding double counting, we should not include the sizes other MTB (nested MTB or contains MTB 
            //as children)
            if(!holder.isMTB())
            	size += holder.getSize();
        }
       
        updateMemVars(size);
        return size;
    }
    
    private void updateMemVars(long size) {

        this.estimatedMemory = size;

        if (estimatedMemory > estimatedMaxMemory) {
            estimatedMaxMemory = estimatedMemory;
        }
        estimatedCumulativeMemory = size;
    }

    public long getEstimatedCumulativeMemory() {
        return this.estimatedCumulativeMemory;
    }

    /**
     * Computes once if no estimate exists yet, so a fresh tracker reports a real value instead of
     * -1; after that it returns the stored peak without recomputing.
     */
    public long getEstimatedMaxMemory() {
        // make sure a fresh copy of estimated memory is available
        if (estimatedMaxMemory == -1)
            getEstimatedMemory();
        return this.estimatedMaxMemory;
    }

    /**
     * Clears only the current estimate; the peak, the cumulative value and the tracked objects are
     * kept.
     */
    public void reset() {
        this.estimatedMemory = 0;
    }

    /**
     * Sizes come from the caller and are stored as given. Null objects and objects that
     * registerWithObject refuses are ignored.
     */
    public void onAddObject(Object o, long size) {
        if (o != null && registerWithObject(o))
            trackedObjectMap.put(new Integer(System.identityHashCode(o)), new ObjectHolder(o, size, o instanceof MemoryTrackable));
    }
    
    public void onRemoveObject(Object o, long size) {
        
        if (o == null)
            return;

        // Removal is by identity hash, and happens only when unregisterFromObject returns true.
        if (unregisterFromObject(o))
            trackedObjectMap.remove(new Integer(System.identityHashCode((o))));
    }
    
    /**
     * Non-trackable objects are always accepted. For a trackable object, this tracker registers
     * with its proxy: a count of -1 rejects the object, and a count above 1 means another tracker
     * already holds it. With a scope type set, the object is untracked if its proxy is missing or
     * its highest holder's scope exceeds ours, and it is then listed once in untrackedObjectList.
     * Example: a SESSION tracker (6) adding a struct whose highest holder is APPLICATION (7) keeps
     * it only in that list.
     */
    private boolean registerWithObject(Object o) {

        // if already registered with the tracked object -> do not take action
        boolean isReferenced = false;

        // if the tracked object is held by a higher scoped tracker
        // then register now in the untrackedObjectList

        boolean isUntrackedObject = false;

        if (o instanceof MemoryTrackable) {
            MemoryTrackable mto = (MemoryTrackable) o;
            MemoryTrackerProxy mtp = mto.getMemoryTrackerProxy();

            int refCount = 0;
            if (mtp != null)
                refCount = mtp.registerMemoryTracker(this);

            // we disable memory tracker proxy when the memory tracking is off.
            if (refCount == -1)
                return false;

            if (refCount > 1)
                isReferenced = true;

            if (scopeType != MemoryTrackable.NO_SCOPE) {
                if (mtp != null) {
                    isUntrackedObject = mtp.getHighestTrackerScopeType() > scopeType;
                } else {
                    isUntrackedObject = true;
                }
            }
            if (isUntrackedObject && !isUntracked(o)) {
                untrackedObjectList.add(o);
            }
        }

        return !isReferenced && !isUntrackedObject;
    }

    /**
     * Reverses registerWithObject using the proxy's remaining count. While another tracker still
     * holds the object (count above 0) it stays listed; otherwise an untracked object leaves
     * untrackedObjectList. Returns true only for objects that are neither untracked nor still
     * referenced, which includes every non-trackable object.
     */
    private boolean unregisterFromObject(Object o) {

        // It is possible that the tracked object is part of the untrackedObjectList
        // If the tracked object is registered with multiple trackers
        // we do not need to unregister

        boolean isUntrackedObject = false;
        boolean isReferenced = false;
        if (o instanceof MemoryTrackable) {
            MemoryTrackable mto = (MemoryTrackable) o;
            MemoryTrackerProxy mtp = mto.getMemoryTrackerProxy();

            int refCount = 0;
            if (mtp != null)
                refCount = mtp.unregisterMemoryTracker(this);

            // we disable memory tracker proxy when the memory tracking is off.
            if (refCount == -1)
                return false;
            isReferenced = refCount > 0;
            isUntrackedObject = isUntracked(o);
            if (isUntrackedObject && !isReferenced)
                untrackedObjectList.remove(o);
       }
        return !isUntrackedObject && !isReferenced;
    }

    /**
     * Compares by reference rather than equals, matching how the map identifies objects.
     */
    private boolean isUntracked(Object o) {
        boolean isUntrackedObject = false;
        for (int i = 0; i < untrackedObjectList.size(); i++) {
            if (untrackedObjectList.elementAt(i) == o) {
                isUntrackedObject = true;
                break;
            }
        }
        return isUntrackedObject;
    }
 
    /**
     * Adjusts the values between full estimates and raises the peak when it is exceeded;
     * decrementMemory below lowers only the current value.
     */
    void incrementMemory(long change) {
        estimatedMemory = estimatedMemory + change;
        if (estimatedMemory > estimatedMaxMemory)
            estimatedMaxMemory = estimatedMemory;
        estimatedCumulativeMemory += change;
    }

    void decrementMemory(long change) {
        estimatedMemory = estimatedMemory - change;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Calls getEstimatedMemory, so printing a tracker walks all nested trackers and updates
        // its memory fields.
        sb.append(" MT: ").append(internalHashcode).append(" estimatedMemory ").append(getEstimatedMemory());
        return sb.toString();
    }
    
    /**
     * isMTB marks entries that are themselves MemoryTrackable, which flattening replaces with
     * their own tracker's entries.
     */
    private class ObjectHolder {

        private long size;
        private boolean isMTB;
        private Object o;

        public ObjectHolder(Object o, long size, boolean isMTB) {
            this.o = o;
            this.size = size;
            this.isMTB = isMTB;
        }

        public Object getObject() {
            return o;
        }

        public long getSize() {
            return size;
        }

        public boolean isMTB() {
            return isMTB;
        }
    }
}
