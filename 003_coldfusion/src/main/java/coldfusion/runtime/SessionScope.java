/*
 * Base class for a session's variable store: it keeps name-value pairs in a transient table and
 * stamps the last-access time on each bind, unbind and resolve. expired() compares that stamp with
 * an inactivity limit held in milliseconds but read and set in seconds, and SessionTracker uses it
 * to pick the sessions to clean up. Because the table and the lock are transient, custom
 * readObject and writeObject methods serialize the table as a count followed by key-value pairs.
 * Values that cannot be written or read are replaced with a SerializationProblem holding a
 * message. Subclasses supply CleanUp and IsJ2eeSession.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

public abstract class SessionScope
	extends AbstractScope
	implements LockableScope, Serializable
{
	
	/**
	 * Epoch milliseconds of the last touch; it is set at construction and by bind, unbind, resolve
	 * and setLastAccess, but not by getNames.
	 */
	protected long              mLastAccess;
	
	protected transient FastHashtable mTable;
	
	protected String            mAppName;
	
	/**
	 * SessionTracker sets this true when it creates the scope and false whenever a lookup returns
	 * the scope, so it stays true only until the next such lookup.
	 */
	private boolean             mIsNew = false;
	
	private boolean             mIsIdFromUrl = false;
	
	/**
	 * Stored in milliseconds; the default of 1800000 is 30 minutes.
	 */
	private long                mMaxInactiveInterval;
	
	private long                mStartTime = 0;
	
	/**
	 * Because it is transient, this is null after deserialization until readObject recreates it.
	 */
	private transient RWLock sessionLock = new RWLock();
	
	public RWLock getLock() {
		return sessionLock;
	}

	SessionScope() {
		// Start time and last-access time share one clock reading, so elapsed time and idle time
		// both begin at zero.
		mLastAccess = System.currentTimeMillis();
		mStartTime = mLastAccess;
		mTable = new FastHashtable();
		mMaxInactiveInterval = 1800000L;
	}

	SessionScope(String appName) {
		mLastAccess = System.currentTimeMillis();
		mStartTime = mLastAccess;
		mTable = new FastHashtable();
		mMaxInactiveInterval = 1800000L;
		mAppName = appName;
	}

	public String getAppName() {
		return mAppName;
	}

	protected void bind(String name, Object value) {
		mLastAccess = System.currentTimeMillis();
		mTable.put(name, value);
	}
	
	protected void unbind(String name) {
		mLastAccess = System.currentTimeMillis();
		mTable.remove(name);
	}

	protected Object resolve(String name) {
		mLastAccess = System.currentTimeMillis();
		return (Object)mTable.get(name);
	}	

	public Enumeration getNames() {
		return mTable.keys();
	}
	
	/**
	 * The test is strictly greater: with the 30-minute default, a session idle for exactly 1800000
	 * ms is not yet expired.
	 */
	public boolean expired() {
		if(System.currentTimeMillis() - mLastAccess > mMaxInactiveInterval)
			return true;
		else
			return false;
	}

	public long getElapsedTime() {
		return System.currentTimeMillis() - mStartTime;
	}

	public long getTimeSinceLastAccess() {
		return System.currentTimeMillis() - mLastAccess;
	}
	
	public long getMaxInactiveInterval() {
		// Converts milliseconds back to seconds, so the default reads back as 1800.
		return mMaxInactiveInterval / 1000l; // interval is in seconds
	}

	public void SetMaxInactiveInterval(long max) {
		// Takes seconds, so an argument of 20 stores 20000 ms.
		mMaxInactiveInterval = max * 1000l; // set is in seconds
	}

	public abstract void CleanUp();
	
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
		return( mIsIdFromUrl );
	}
	public void setIsIdFromURL( boolean status) {
		mIsIdFromUrl = status;
	}
	/**
	 * Updates the last time this session was touched.
	 */
	public void setLastAccess(){
          mLastAccess = System.currentTimeMillis();
	}
	
	/**
	 * Determines if this is a J2EE session.
	 */
	public abstract boolean IsJ2eeSession();

	/**
	 * Reads in the order writeObject wrote: the default fields, an Integer count, then that many
	 * key-value pairs, so the two methods must change together.
	 */
	private void readObject(ObjectInputStream in) 
		throws ClassNotFoundException, IOException
	{
		
		in.defaultReadObject();
		int n = ((Integer)in.readObject()).intValue();
		// The table is sized at twice the entry count, for example 8 for 4 entries.
		mTable = new FastHashtable(n * 2);
		
		for (int i = 0; i < n; i++) {
			Object name = in.readObject();
			Object value = null;
			// A value that fails to deserialize becomes a SerializationProblem so the rest of the
			// session still loads; a key that fails to read is not caught and aborts the whole
			// read.
			try {
			    value = in.readObject();
			} catch(Exception e){
				value = new SerializationProblem
					   (RB.getString(sessionScopeClass==null?
								     (sessionScopeClass=loadClass("coldfusion.runtime.SessionScope")):sessionScopeClass, 
							 			               "SessionScope.SerializationError", 
							                           e.toString())
						);
			}
			mTable.put(name, value);
		}
		
		// Field initializers do not run on deserialization, so the lock must be rebuilt here.
		sessionLock = new RWLock();
		
	}
	
	private void writeObject(ObjectOutputStream out) 
		throws IOException
	{
		
		out.defaultWriteObject();
		// The count goes first so that readObject knows how many pairs follow.
		out.writeObject(new Integer(mTable.size()));
		Enumeration enumeration = mTable.keys();
		
		while (enumeration.hasMoreElements()) {
		
			Object key = enumeration.nextElement();
			out.writeObject(key);
			Object value = mTable.get(key);
            
			// A non-serializable value is not written at all; a SerializationProblem with the
			// NotSerializable message takes its place, so the number of pairs still matches the
			// count.
			if(value instanceof Serializable){
				// A Serializable value can still fail while being written; in that case a
				// SerializationProblem carrying the exception text is written after the key.
				try{
					out.writeObject(value);
                                }catch (Exception e){
					out.writeObject(new SerializationProblem(RB.getString(sessionScopeClass==null?(sessionScopeClass=loadClass("coldfusion.runtime.SessionScope")):sessionScopeClass, 
							"SessionScope.SerializationError", 
							e.toString())));                                
				}
			} else {
				String message = RB.getString(sessionScopeClass==null?(sessionScopeClass=loadClass("coldfusion.runtime.SessionScope")):sessionScopeClass, 
							"SessionScope.NotSerializable");
				out.writeObject(new SerializationProblem(message));
			}

		}
	}
	
	/**
	 * Placeholder stored in place of a lost value; toString returns its message so the problem
	 * shows up as text.
	 */
	static class SerializationProblem implements Serializable {
		private String mesg;
		
		SerializationProblem(String msg){
			mesg = msg;
		}
		
		public String toString(){
			return mesg;
		}
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the serialization methods need
	 * not handle a checked exception here.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException notFound){
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
	
	/**
	 * Loaded lazily on the first message lookup and then cached; it is the class passed to
	 * RB.getString to find the message texts.
	 */
	static Class sessionScopeClass;
}
