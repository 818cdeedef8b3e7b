/*
 * Plain holder for a cached query's id, region and application name.
 */
package coldfusion.sql;

public class CacheDetails {
    private Object cacheId;
    private String cacheRegion;
    private String applicationName;

    public Object getCacheId() {
        return cacheId;
    }

    public void setCacheId(Object cacheId) {
        this.cacheId = cacheId;
    }

    public String getCacheRegion() {
        return cacheRegion;
    }

    public void setCacheRegion(String cacheRegion) {
        this.cacheRegion = cacheRegion;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Concatenates the application name with the id's string form, so "app" and 7 give "app7"; a
     * null part shows as "null".
     */
    public String getKey() {
        return applicationName + cacheId;
    }
}
