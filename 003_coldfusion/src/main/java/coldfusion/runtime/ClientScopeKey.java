/*
 * Identifies a client scope by CFID, application name and CFToken, so it can serve as a hash key.
 */
package coldfusion.runtime;

public class ClientScopeKey
{

    public ClientScopeKey(String CFID, String ApplicationName, String CFToken)
    {
        mCFID = CFID;
        mApplicationName = ApplicationName;
        mCFToken = CFToken;
    }

    public int hashCode()
    {
        // Sums the three string hashes. All three fields must be non-null here and in equals, and
        // two keys are equal only when every field matches.
        return mCFID.hashCode() + mApplicationName.hashCode() + mCFToken.hashCode();
    }

    public boolean equals(Object key)
    {
        boolean rc = false;
        if(key instanceof ClientScopeKey)
        {
            ClientScopeKey k = (ClientScopeKey)key;
            if(this == key)
                rc = true;
            else
                rc = mCFID.equals(k.mCFID) && mApplicationName.equals(k.mApplicationName) && mCFToken.equals(k.mCFToken);
        }
        return rc;
    }

    public String mCFID;
    public String mApplicationName;
    public String mCFToken;
}
