package coldfusion.runtime;

import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * This is the implementation of the CLIENT scope. It extends the
 * AbstractScope class, which provides the base implementation for all scopes.
 */
public class ClientScope extends AbstractScope implements FlatScope {
	// The client scope key.
	private ClientScopeKey mKey;

	// This is the backing store. Data contained here in will be persisted.
	private Hashtable mClientVars;

	// This is the persistence settings retrieved.
	private Properties mPersistSettings = null;

	// This flag indicates whether this instance of the client scope is new
	// or was already there.
	private boolean mIsNew = false;

	// This flag indicates whether client id is set from url
	private boolean mIsClientIdFromUrl = false;

	private String domain = null;

	/**
	 * Number of current users of this scope, changed only through referenced() and dereferenced().
	 */
	private int refCount = 0;

	/*
	 * Keeps track of the client scope dirty state per thread. Binding or
	 * unbinding a non-reserved variable, or markDirty(), sets it to
	 * Boolean.TRUE; referenced() resets it to Boolean.FALSE and
	 * dereferenced() clears it.
	 */
	private static ThreadLocal scopeTL = new ThreadLocal() {
		@Override
		protected Object initialValue() {
			return Boolean.FALSE;
		}
	};

	/**
	 * These names are stored with user variables but never mark the scope dirty. getClientVars
	 * leaves them out and getGlobalVars returns only them.
	 */
	private static HashSet ReservedVariableNames = new HashSet();
	static {
		ReservedVariableNames.add("cfid");
		ReservedVariableNames.add("cftoken");
		ReservedVariableNames.add("urltoken");
		ReservedVariableNames.add("hitcount");
		ReservedVariableNames.add("timecreated");
		ReservedVariableNames.add("lastvisit");
	}

	/**
	 * The page context is accepted but not kept.
	 */
	public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table, Properties PersistSettings) {
		super();
		mKey = key;
		mClientVars = table;
		mPersistSettings = PersistSettings;
	}

	public ClientScope(NeoPageContext PageContext, ClientScopeKey key, Hashtable table) {
		super();
		mKey = key;
		mClientVars = table;
	}

	public ClientScopeKey getKey() {
		return mKey;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setIsNew(boolean status) {
		mIsNew = status;
	}

	public boolean isClientIdFromUrl() {
		return mIsClientIdFromUrl;
	}
	
	public void setIsClientIdFromUrl(boolean status){
		mIsClientIdFromUrl = status;
	}

	@Override
	protected void unbind(String name) {
		mClientVars.remove(name);
		// The flag is set only for non-reserved names, so removing a reserved name leaves the
		// scope clean.
		if (isClientVariable(name)) {
			scopeTL.set(Boolean.TRUE);
		}
	}

	@Override
	public void bindAsScaler(Object args[], Object value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			String key = (String) args[i];
			buf.append(key);

			// Keys are joined with dots, without adding one after a key that already ends in a
			// dot. ["User", "Name"] binds "user.name" and ["a.", "b"] binds "a.b".
			if (!key.endsWith(".") && i != args.length - 1) {
				buf.append(".");
			}
		}

		bind(buf.toString().toLowerCase(), value);
	}

	/** Only values convertible to a string, or UDF methods, are accepted
	 * in the client scope.
	 */
	@Override
	protected void bind(String name, Object value) {
		try {
			// The cast is only a check; its result is discarded and the original value is stored.
			// A failed cast becomes ClientScopeInvalidDataTypeException.
			if (!(value instanceof UDFMethod)) {
				Cast._String(value);
			}
		} catch (Exception e) {
			throw new ClientScopeInvalidDataTypeException(name, e);
		}

		mClientVars.put(name, value);
		if (isClientVariable(name)) {
			scopeTL.set(Boolean.TRUE);
		}
	}

	@Override
	protected void bind_Final(String name, Object value) {
		bind(name, value);
	}

	private boolean isClientVariable(String name) {
		return (!ReservedVariableNames.contains(name));
	}

	@Override
	protected Object resolve(String name) {
		return mClientVars.get(name);
	}

	@Override
	public Iterator getNames() {
		return mClientVars.keySet().iterator();
	}

	public void UpdateGlobals() {
		// Both keys are reserved and written straight to the table, so a visit update never marks
		// the scope dirty.
		int HitCount = Cast._int(mClientVars.get("hitcount"));
		Integer UpdatedHitCount = new Integer(HitCount + 1);
		mClientVars.put("hitcount", UpdatedHitCount);
		mClientVars.put("lastvisit", new OleDateTime(new Date()));
	}

	/** Returns the client scope minus the variables constituting the global
	 * section.
	 *
	 * @return the client scope variables without the reserved ones
	 */
	public Hashtable getClientVars() {
		// A copy is taken so removing the reserved keys leaves the backing table untouched.
		Hashtable ClientApplicationVars = new Hashtable();
		ClientApplicationVars.putAll(mClientVars);

		Iterator it = this.ReservedVariableNames.iterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			ClientApplicationVars.remove(key);
		}

		return ClientApplicationVars;
	}

	/** Returns just the global variables of the client scope.
	 *
	 * @return the reserved variables that are set
	 */
	public Hashtable getGlobalVars() {
		Hashtable globals = new Hashtable();
		Iterator it = this.ReservedVariableNames.iterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			Object o = mClientVars.get(key);
			if (o != null) {
				globals.put(key, o);
			}
		}

		return globals;
	}

	/** Sets the persistence Settings.
	 *
	 * @param PersistSettings the persistence settings
	 */
	public void setPersistSettings(Properties PersistSettings) {
		mPersistSettings = PersistSettings;
	}

	/** Gets the persistence Settings.
	 *
	 * @return the persistence settings
	 */
	public Properties getPersistSettings() {
		return mPersistSettings;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns a struct copy, not a ClientScope.
		return cloneAsStruct();
	}

	public void setUseDomainCookies(String domain) {
		this.domain = domain;
	}

	public String getDomainForCookies() {
		return domain;
	}

	public boolean isDirty() {
		Object obj = scopeTL.get();
		// Null after dereferenced() on this thread, which counts as not dirty.
		if (obj == null)
			return false;
		return (Boolean) obj;
	}

	protected void markDirty() {
		scopeTL.set(Boolean.TRUE);
	}
	/**
	 * Each new use on a thread starts with a clean dirty flag.
	 */
	public synchronized void referenced() {
		refCount++;
		scopeTL.set(Boolean.FALSE);
	}
	
	public synchronized void dereferenced() {
		refCount--;
		scopeTL.set(null);
	}	
	
	public int getRefCount() {
		return refCount;
	}
}
