/*
 * Describes a NoSQL query by data source name, database type and parameter object, and derives a
 * lazily cached hash from those three, which also serves as the cache id when none is set.
 */
package coldfusion.nosql;

import java.io.Serializable;

public class NoSQLQueryDetails implements Serializable {
    private String dsnName;
    private String dbType;
    private Object parameterObj;
    private int hashCode;
    private String cacheId;

    public NoSQLQueryDetails() {
    }

    /**
     * A non-zero hashCode argument becomes the cached hash and is returned as is; pass 0 to derive
     * it on first use.
     */
    public NoSQLQueryDetails(String dsnName, String dbType, Object parameterObj, int hashCode, String cacheId) {
        this.dsnName = dsnName;
        this.dbType = dbType;
        this.parameterObj = parameterObj;
        this.hashCode = hashCode;
        this.cacheId = cacheId;
    }

    public String getDsnName() {
        return this.dsnName;
    }

    public void setDsnName(String dsnName) {
        this.dsnName = dsnName;
    }

    public String getDbType() {
        return this.dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public Object getParameterObj() {
        return this.parameterObj;
    }

    public void setParameterObj(Object parameterObj) {
        this.parameterObj = parameterObj;
    }

    public int getHashCode() {
        return this.hashCode;
    }

    /**
     * Computes the hash now; an already cached non-zero value is kept unchanged.
     */
    public void setHashCode() {
        this.hashCode = hashCode();
    }

    public Object getCacheId() {
        if (this.cacheId != null) {
            return this.cacheId;
        }
        // Without an explicit id, the int hash is boxed to an Integer, hence the Object return
        // type.
        return hashCode();
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    // The result is cached in the hashCode field; a non-zero value is reused as is.
    public int hashCode() {
        if (this.hashCode != 0) {
            return this.hashCode;
        }
        // Example: dsnName "a" (hash 97) with null dbType and parameterObj gives 97, then 2813,
        // then 81577; all three null yields 0, recomputed on every call.
        this.hashCode = this.dsnName != null ? this.dsnName.hashCode() : 0;
        this.hashCode = 29 * this.hashCode + (this.dbType != null ? this.dbType.hashCode() : 0);
        this.hashCode = 29 * this.hashCode + (this.parameterObj != null ? this.parameterObj.hashCode() : 0);
        return this.hashCode;
    }
}
