/*
 * SessionScope keeps one session's variables in a FastHashtable and refreshes a last-access time
 * on every bind, unbind and resolve, and expired() compares that time against an idle limit held
 * in milliseconds. Concrete subclasses supply the session id, cleanup and session-type checks.
 * Custom serialization writes an entry count followed by key/value pairs, putting a
 * SerializationProblem in place of any value that cannot be written, and readObject reads the same
 * layout back and requests a new lock. The class also keeps CSRF tokens in a lazily created map
 * whose keys combine the application name with a caller-supplied key.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackableRoot;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.security.SecurityUtils;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;
import coldfusion.util.RB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public abstract class SessionScope extends  AbstractScope implements LockableScope, Serializable, MemoryTrackableRoot, TimedScope
{
	private static final long serialVersionUID = 1L;
	protected long mLastAccess;
	/**
	 * Transient, so readObject rebuilds it from the count-prefixed pairs that writeObject emits.
	 */
	protected transient FastHashtable mTable;
	protected String mAppName;
	private boolean mIsNew = false;
	private boolean mIsIdFromUrl = false;
	/**
	 * Held in milliseconds, while the public setter and getter use seconds:
	 * SetMaxInactiveInterval(1800) stores 1800000, and getMaxInactiveInterval then returns 1800.
	 */
	private long mMaxInactiveInterval;
	private long mStartTime = 0;

	/**
	 * Transient, so readObject has to request a fresh lock after deserialization.
	 */
	private transient Object sessionLock = LockManager.get().requestNewLock();

	private String clientIp;
	/**
	 * Stays null until generateCSRFToken first runs, and clearCSRFMap sets it back to null.
	 */
	private Map<String, String> csrfTokens;
	/**
	 * Forty characters, so verifyCSRFToken can still run its 40-character comparison when the
	 * supplied token is shorter.
	 */
	private static String DUMMY_CSRF_TOKEN = "abcdefghijklmnopqrstuvwxyz0123456789+-.;";

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public Object getLock()
	{
		return sessionLock;
	}

	/**
	 * Creation time and last access start at the same instant. A memory tracker proxy is attached
	 * only when the current request is being monitored.
	 */
	SessionScope() {
		mLastAccess = System.currentTimeMillis();
		mStartTime = mLastAccess;
		mTable = new FastHashtable();
		mMaxInactiveInterval = 30 * 60 * 1000; //30 minutes
		setScopeType(6);

		//memory tracker stuff.
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if(rmd != null && rmd.doMonitor())
		{
			setMemoryTrackerProxy(new MemoryTrackerProxy(this));
		}
	}

	SessionScope(String appName) {
		this();
		mAppName = appName;
	}

	/**
	 * Returns the memory tracker associated with this session scope.
	 */
	public MemoryTracker getMemoryTracker()
	{
		MemoryTracker mt = null;
		MemoryTrackerProxy mtp = getMemoryTrackerProxy();
		if(mtp != null)
			mt = mtp.getBuiltInMemoryTracker();

		return mt;
	}

	public String getAppName() {
		return mAppName;
	}




	public String getTrackerSessionId()
	{
	    return trackerSessionId;
	}

	public void setTrackerSessionId(String id)
	{
	    trackerSessionId = id;
	}

	private String trackerSessionId;

	abstract public String getSessionId();

	/**
	 * Writes, removals and reads all refresh mLastAccess, so even reading a variable keeps the
	 * session from expiring.
	 */
	protected void bind(String name, Object value) {
		mLastAccess = System.currentTimeMillis();
		mTable.put(name, value);
	}

	protected void bind_Final(String name, Object value) {
		bind(name,value);
	}

	protected void unbind(String name) {
		mLastAccess = System.currentTimeMillis();
		mTable.remove(name);
	}

	protected Object resolve(String name) {
		mLastAccess = System.currentTimeMillis();
		return mTable.get(name);
	}


	/**
	 * This method is used when isDefined i.e. ColdFusion.runtime.Exists is called.
	 */
	public boolean containsKey(Object key){
		// Here the keys are tested directly rather than by resolving values, first as given and
		// then lowercased.
		if(FusionContext.isPreserveNullValues()){
			Key keyObj = key instanceof Key ? (Key) key : Key.getInstance(key.toString());
			boolean hasKey = mTable._containsKey(keyObj);
			if(!hasKey){
				keyObj = Key.getInstance(key.toString().toLowerCase());
				hasKey = mTable._containsKey(keyObj);
			}
			return hasKey;
		}

		// This path casts the key to String, and a variable counts as defined only if it resolves
		// to a non-null value. The lowercase retry is skipped when the name is already lowercase.
		String strKey = (String)key;
		Object o = resolve(strKey);
		if(o == null){
			String lower = strKey.toLowerCase();
			if(!lower.equals(strKey)){
				o = resolve(lower);
			}
		}
		return(o!=null);
	}

	/**
	 * Unlike resolve, this read does not touch mLastAccess.
	 */
	public Object getValueWIthoutChange(String name) {
		return mTable.get(name);
	}

	/**
	 * This method is overridden from AbstractScope to avoid unnecesary object creation.
	 */
	public Iterator getNames() {
		 return mTable.keySet().iterator();
	}


	public boolean expired() {
		// The comparison is strict: with the 30-minute default, 1800001 ms idle is expired but
		// exactly 1800000 ms is not.
		if((System.currentTimeMillis() - mLastAccess) > mMaxInactiveInterval) 		{
			return true;
		}

		return false;
	}

	public long getCreatedTime() {
		return mStartTime;
	}

	public long getElapsedTime() {
		return System.currentTimeMillis() - mStartTime;
	}

	public long getTimeSinceLastAccess() {
		return System.currentTimeMillis() - mLastAccess;
	}

	public long getMaxInactiveInterval() {
		return mMaxInactiveInterval / 1000;
	}

	public void SetMaxInactiveInterval(long max) {
		mMaxInactiveInterval = max * 1000; //max is in seconds
	}

	abstract public void CleanUp();

	public Object clone() throws CloneNotSupportedException {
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

    public void setLastAccess(){
		mLastAccess = System.currentTimeMillis();
	}


	public abstract boolean IsJ2eeSession();


	private void readObject(ObjectInputStream in)
	throws ClassNotFoundException, IOException
	{

		in.defaultReadObject();

		// Reads the entry count that writeObject writes first, and sizes the table at twice that
		// count.
		int n = ((Integer)in.readObject()).intValue();
		mTable = new FastHashtable(n * 2);
		for (int i=0; i<n; i++) {
			Object name  = in.readObject();
			Object value = null;

			// A value that fails to read is stored as a SerializationProblem carrying the error
			// text, and the loop goes on to the remaining entries.
			try {
				value = in.readObject();
			}
			catch(Exception e) {
				value = new SerializationProblem (
					RB.getString(SessionScope.class, "SessionScope.SerializationError", e.toString() ) );
			}
			mTable.put(name, value);
		}

		// sessionLock is transient, it gets reconstructed when
		// the object is deserialised
		sessionLock = LockManager.get().requestNewLock();
	}


		private void writeObject(ObjectOutputStream out)
		throws IOException {

			out.defaultWriteObject();

			out.writeObject(new Integer(mTable.size()));
			Enumeration keysEnum = mTable.keys();
			while(keysEnum.hasMoreElements()) {
				Object key   = keysEnum.nextElement();
				out.writeObject(key);

				Object value = mTable.get(key);

				// Each key gets a value object, either the real one or a SerializationProblem
				// placeholder, so the number of pairs matches the count written above.
				if (value instanceof Serializable) {
					try {
						out.writeObject (value);
					}
					catch (Exception e) {

						out.writeObject ( new SerializationProblem (
							RB.getString(SessionScope.class, "SessionScope.SerializationError", e.toString() ) ) );
					}
				}
				else {
					out.writeObject(new SerializationProblem (
						RB.getString(SessionScope.class, "SessionScope.NotSerializable") ) );
				}
			}

	}

		/**
		 * Holds only a message, which toString returns, and stands in for values that could not be
		 * written or read.
		 */
		static class SerializationProblem implements Serializable {
			private static final long serialVersionUID = 1L;
			private String mesg;
			SerializationProblem(String msg) {
				mesg = msg;
			}

			public String toString() {
				return mesg;
			}

		}



	/**
     * Returns the CSRF token stored for the given key, creating a new one when none
     * exists or when a random one is requested.
     */
    public String generateCSRFToken(String key, boolean random){
        if(csrfTokens == null){
            csrfTokens = new HashMap();
        }

        // Namespaces the key by application name, so the same key used in different applications
        // maps to separate tokens.
        key = getMapKey(key);

        String token = csrfTokens.get(key);
        // A random request replaces the stored token, so a token issued earlier under the same key
        // stops verifying.
        if(random || token == null){
            //create new token
            byte[] tokenBytes = SecurityUtils.generateRandom();
            token = MD5.stringify(tokenBytes);
        }

        csrfTokens.put(key, token);

        return token;
    }

    public boolean verifyCSRFToken(String token, String key){
	    boolean rc = true;
	    String actualToken;
        // Fails when no token is supplied, when no map exists yet, or when nothing is stored under
        // the namespaced key.
        if(token == null || csrfTokens == null || (actualToken = csrfTokens.get(getMapKey(key))) == null){
            rc = false;
        }else{
	        // Only the first 40 characters of the supplied token are compared; for example, a
	        // 45-character token is cut to its first 40 before the byte comparison.
	        if (token.length() >= 40){
		        token = substring(token, 40);
	        } else{
		        // if the length is lesser than 40, give a dummy token, which will mess with it.
		        token = substring(DUMMY_CSRF_TOKEN, 40);
	        }
	        rc = MessageDigest.isEqual(actualToken.getBytes(), token.getBytes());
        }

        return rc;
    }

	/**
	 * Copies the first length characters; s must have at least that many, or charAt throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String substring(String s, int length){
		char[] string = new char[length];

		for(int i = 0 ; i < length ; i++){
			string[i] = s.charAt(i);
		}

		return new String(string);
	}

    /**
     * For app "shop" and key "login" this gives "shop_login". With no app name and key "login" it
     * gives "__login", and with neither it gives "_".
     */
    private String getMapKey(String key){
        String mapKey;
        if(mAppName != null && mAppName.length() > 0){
            mapKey = mAppName;
        }else{
            mapKey = "_";
        }

        if(key != null && key.length() >  0){
            mapKey += '_' + key;
        }

        return mapKey;
    }

    /**
     * Setting the map to null makes the next generateCSRFToken call create an empty map.
     */
    protected void clearCSRFMap(){
        if(csrfTokens!=null){
            csrfTokens.clear();
            csrfTokens = null;
        }
    }

    /**
     * The base class returns null here, and setSessionData below does nothing.
     */
    protected HashMap<String, Object> getSessionData(){
        return null;
    }

    protected void setSessionData(HttpSession session, HashMap<String, Object> attributes){
    }

}
