/*
 * Base for session variable storage: names map to values in a FastHashtable, and each bind, unbind
 * and resolve here stamps the last access time that expired() compares with the inactivity limit,
 * 30 minutes by default. Construction sets scope type 6, which sets up memory tracking. Custom
 * serialization writes a count followed by key/value pairs, putting SerializationProblem
 * placeholders in place of values that cannot be written or read, and readObject rebuilds the
 * table and a fresh lock because both fields are transient. Subclasses supply the container
 * session id, cleanup and the J2EE check.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackableRoot;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Abstract Class SessionScope provites the base support for our
 * Implementation and the J2EE implementation
 */
public abstract class SessionScope extends AbstractScope implements LockableScope, Serializable, MemoryTrackableRoot, TimedScope {

    /**
     * Time of last access in milliseconds since the epoch; it drives expired() and
     * getTimeSinceLastAccess.
     */
    protected long mLastAccess;

    protected transient FastHashtable mTable;
    
    protected String mAppName;

    private boolean mIsNew = false;
    
    private boolean mIsIdFromUrl = false;

    /**
     * Kept in milliseconds, while the getter and setter work in seconds.
     */
    private long mMaxInactiveInterval;//in milliSeconds

    private long mStartTime = 0;

    private transient RWLock sessionLock = new RWLock();

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public RWLock getLock() {
        return sessionLock;
    }

    SessionScope() {

        super();
        mLastAccess = System.currentTimeMillis();
        // Start time and last access begin at the same instant, so elapsed time and idle time both
        // start at zero.
        mStartTime = mLastAccess;
        mTable = new FastHashtable();
        // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute default.
        mMaxInactiveInterval = 30 * 60 * 1000;

        // scope type of the session scope
        setScopeType(6);
    }

    /**
     * Constructor
     * 
     * @param appName
     */
    SessionScope(String appName) {
        // this() runs first so timestamps, table, timeout and scope type are set before the
        // application name.
        this();
        mAppName = appName;
    }

    @Override
    public MemoryTracker getMemoryTracker() {
        MemoryTracker mt = null;
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if (mtp != null) {
            // Returns null when no tracker proxy is attached.
            mt = mtp.getBuiltInMemoryTracker();
        }
        return mt;
    }

    public String getAppName() {
        return mAppName;
    }

    private String clientIp;

    /**
     * This method returns the actual session Id of the creating
     * container -- mainly used for memory tracking.
     * 
     * This is not the same as the cfmlId.
     * 
     */
    public abstract String getSessionId();

    @Override
    protected void bind(String name, Object value) {
        mLastAccess = System.currentTimeMillis();
        mTable.put(name, value);
    }

    @Override
    protected void unbind(String name) {
        mLastAccess = System.currentTimeMillis();
        mTable.remove(name);
    }

    @Override
    protected Object resolve(String name) {
        // Even a read refreshes the access time, which postpones expiry.
        mLastAccess = System.currentTimeMillis();
        return mTable.get(name);
    }

    public Object getValueWIthoutChange(String name) {
        // Reads a value without touching the access time, so the session's expiry is unchanged.
        return mTable.get(name);
    }

    @Override
    public Iterator getNames() {
        // Iterates the live key set of the table.
        return mTable.keySet().iterator();
    }

    public boolean expired() {
        // Strictly greater: with the 1,800,000 ms default, an idle time of 1,800,000 ms is not
        // expired but 1,800,001 ms is.
        if ((System.currentTimeMillis() - mLastAccess) > mMaxInactiveInterval) {
            return true;
        }
        return false;
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    public long getTimeSinceLastAccess() {
        return System.currentTimeMillis() - mLastAccess;
    }

    /**
     * @return Returns the MaxInactiveInterval
     */
    public long getMaxInactiveInterval() {
        // Integer division truncates: 90,500 ms is reported as 90 seconds.
        return (mMaxInactiveInterval / 1000);
    }

    /**
     * This is inactive interval in seconds from the time it is being set
     * @param max The MaxInactiveInterval to set.
     */
    public void SetMaxInactiveInterval(long max) {
        // 1200 seconds becomes 1,200,000 ms.
        this.mMaxInactiveInterval = max * 1000; // Convert seconds into milliseconds
    }

    /**
     * 
     * Invalidate this SessionScope
     * 
     */

    public abstract void CleanUp();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a Struct copy, not a SessionScope.
        return cloneAsStruct();
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean status) {
        mIsNew = status;
    }

    public boolean isIdFromURL() {
        return mIsIdFromUrl;
    }
    
    public void setIsIdFromURL(boolean status) {
        mIsIdFromUrl = status;
    }

    public void setLastAccess() {
        mLastAccess = System.currentTimeMillis();
    }
    
    /**
     *  This handler will figure out the sub classes type and 
     *  then return the boolean accordingly.
     */
    public abstract boolean IsJ2eeSession();

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // The entry count is read first and the table sized at twice that count before the pairs
        // are read.
        int n = ((Integer) in.readObject()).intValue();
        mTable = new FastHashtable(n * 2);
        for (int i = 0;i < n;i++) {
            Object name = in.readObject();
            Object value = null;
            try {
                // A value that fails to deserialize becomes a placeholder holding the error text,
                // and reading goes on with the next pair.
                value = in.readObject();
            } catch (Exception e) {
                value = new SerializationProblem(RB.getString(coldfusion.runtime.SessionScope.class,
                        "SessionScope.SerializationError", e.toString()));
            }

            mTable.put(name, value);
        }
        // The lock is transient, so a new one is created after deserialization.
        sessionLock = new RWLock();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The count is written as an Integer before the pairs, matching the order readObject
        // expects.
        out.writeObject(new Integer(mTable.size()));

        for (Enumeration keysEnum = mTable.keys();keysEnum.hasMoreElements();) {
            Object key = keysEnum.nextElement();
            out.writeObject(key);

            Object value = mTable.get(key);
            // Every key gets exactly one value written, a placeholder when the value is not
            // Serializable or fails, so the pair count matches the written count.
            if (value instanceof Serializable) {
                try {
                    out.writeObject(value);
                } catch (Exception e) {
                    out.writeObject(new SerializationProblem(RB.getString(coldfusion.runtime.SessionScope.class,
                            "SessionScope.SerializationError", e.toString())));
                }
            } else {
                out.writeObject(new SerializationProblem(RB.getString(coldfusion.runtime.SessionScope.class,
                        "SessionScope.NotSerializable")));
            }
        }
    }

    /**
     * Placeholder stored instead of a lost value; it carries only the message, which toString
     * returns.
     */
    static class SerializationProblem implements Serializable {

        SerializationProblem(String msg) {
            mesg = msg;
        }

        @Override
        public String toString() {
            return mesg;
        }

        private String mesg;

    }

    private String trackerSessionId;

    public String getTrackerSessionId() {
        return trackerSessionId;
    }

    public void setTrackerSessionId(String id) {
        trackerSessionId = id;
    }
}
