/*
 * Holds cache settings as public fields with default values, each paired with a plain getter and
 * setter. Because the fields are public, callers may read or write them directly, and no setter
 * checks its argument, so negative or zero sizes and times are stored as given.
 */
package coldfusion.tagext.io.cache;

public class CacheConfig 
{
	/**
	 * Idle time and time span start with the same default, and each can be changed without
	 * affecting the other.
	 */
	public long cacheIdleTime = 86400L;
    public long cacheTimeSpan = 86400L;
    public boolean cacheEternal =  false; 
    /**
     * The maximum element count and the cacheMaxElementsCheck flag are separate fields, so turning
     * the check off leaves the stored count unchanged.
     */
    public int cacheMaxElements = 10000; 
    public int cacheSpoolChunkSize = 100;
    public boolean cacheMetadata = true;
    public boolean cacheMaxIdleLazyEviction = true;
    public boolean cacheMaxElementsCheck = true;

	public long getCacheIdleTime() {
		return cacheIdleTime;
	}

	public void setCacheIdleTime(long cacheIdleTime) {
		this.cacheIdleTime = cacheIdleTime;
	}

	public long getCacheTimeSpan() {
		return cacheTimeSpan;
	}

	public void setCacheTimeSpan(long cacheTimeSpan) {
		this.cacheTimeSpan = cacheTimeSpan;
	}

	public boolean isCacheEternal() {
		return cacheEternal;
	}

	public void setCacheEternal(boolean cacheEternal) {
		this.cacheEternal = cacheEternal;
	}

	public int getCacheMaxElements() {
		return cacheMaxElements;
	}

	public void setCacheMaxElements(int cacheMaxElements) {
		this.cacheMaxElements = cacheMaxElements;
	}

	public int getCacheSpoolChunkSize() {
		return cacheSpoolChunkSize;
	}

	public void setCacheSpoolChunkSize(int cacheSpoolChunkSize) {
		this.cacheSpoolChunkSize = cacheSpoolChunkSize;
	}

	public boolean isCacheMetadata() {
		return cacheMetadata;
	}

	public void setCacheMetadata(boolean cacheMetadata) {
		this.cacheMetadata = cacheMetadata;
	}

	public boolean isCacheMaxIdleLazyEviction() {
		return cacheMaxIdleLazyEviction;
	}

	public void setCacheMaxIdleLazyEviction(boolean cacheMaxIdleLazyEviction) {
		this.cacheMaxIdleLazyEviction = cacheMaxIdleLazyEviction;
	}

	public boolean isCacheMaxElementsCheck() {
		return cacheMaxElementsCheck;
	}

	public void setCacheMaxElementsCheck(boolean cacheMaxElementsCheck) {
		this.cacheMaxElementsCheck = cacheMaxElementsCheck;
	}
}
