/*
 * Pairs a ClientScopeKey with an absolute expiry time and an optional client storage name. Each
 * constructor sets the expiry one minute past now, or past a caller-given time. updateTimeToLive
 * pushes the expiry a minute past the current time.
 */
package coldfusion.runtime;

public final class ClientScopeKeyWrapper {

	/**
	 * 1 * 60 * 1000 = 60000 ms; example: a currentTimeInMillis of 1000 gives a timeToLive of
	 * 61000.
	 */
	private static  long TIMEOUTINMILLIS = (1 * 60 * 1000L);
	private ClientScopeKey clientScopeKey;
	private long timeToLive;
	private String clientStorage;
	
	/**
	 * Leaves the key and the storage name null until the setters are called.
	 */
	public ClientScopeKeyWrapper() {
		this.timeToLive =  System.currentTimeMillis() +  TIMEOUTINMILLIS;
	}
	
	public ClientScopeKeyWrapper(final ClientScopeKey key) {
		this.clientScopeKey = key;
		this.timeToLive = System.currentTimeMillis() + TIMEOUTINMILLIS;
	}

	public ClientScopeKeyWrapper(final ClientScopeKey key,final long currentTimeInMillis) {
		this.clientScopeKey = key;
		this.timeToLive = currentTimeInMillis + TIMEOUTINMILLIS;
	}

	public ClientScopeKeyWrapper(final ClientScopeKey key,final String clientStorage) {
		this.clientScopeKey = key;
		this.clientStorage = clientStorage;
		this.timeToLive = System.currentTimeMillis() +  TIMEOUTINMILLIS;
	}
	
	public ClientScopeKeyWrapper(final ClientScopeKey key,final long currentTimeInMillis,final String clientStorage) {
		this.clientScopeKey = key;
		this.timeToLive = currentTimeInMillis +  TIMEOUTINMILLIS;
		this.clientStorage = clientStorage;
	}

	public ClientScopeKey getClientScopeKey() {
		return clientScopeKey;
	}

	public void setClientScopeKey(final ClientScopeKey clientScopeKey) {
		this.clientScopeKey = clientScopeKey;
	}

	/**
	 * An epoch millisecond timestamp, not a remaining duration.
	 */
	public long getTimeToLive() {
		return this.timeToLive;
	}
	
	public void updateTimeToLive() {
		this.timeToLive = System.currentTimeMillis() + TIMEOUTINMILLIS;
	}
	
	public String getClientStorage() { return clientStorage;	}

	public void setClientStorage(final String clientStorage) {
		this.clientStorage = clientStorage;
	}
}
