package coldfusion.runtime;

/**
 * Provides the key for the client scope which is represented by the three fields
 * which are CFID,CFTOKEN and ApplicationName. This kind of key is required 
 * because the client scope is per machine AND per application.
 */
public class ClientScopeKey {
	public String mCFID;
	public String mApplicationName;
	public String mCFToken;

	public ClientScopeKey(String CFID, String ApplicationName, String CFToken) {
		mCFID = CFID;
		mApplicationName = ApplicationName;
		mCFToken = CFToken;
	}

	@Override
	public int hashCode() {
		// All three fields must be non-null, since both hashCode and equals dereference each one.
		// Summing the hashes matches equals, which compares all three.
		return mCFID.hashCode() + mApplicationName.hashCode()
				+ mCFToken.hashCode();
	}

	@Override
	public boolean equals(Object key) {
		boolean rc = false;
		if (key instanceof ClientScopeKey) {
			ClientScopeKey k = (ClientScopeKey) key;
			// Identity shortcut; otherwise the three fields are compared by value.
			if (this == key){
				rc = true;
			}else{
				rc = mCFID.equals(k.mCFID)
						&& mApplicationName.equals(k.mApplicationName)
						&& mCFToken.equals(k.mCFToken);
			}
		}
		return rc;
	}
}
