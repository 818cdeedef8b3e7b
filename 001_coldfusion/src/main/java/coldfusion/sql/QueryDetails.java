/*
 * Identifies one query run by data source name, SQL text, user name and parameter list, with an
 * optional cache id, so it can serve as a key. equals and hashCode compare those four fields
 * exactly. hashCode2 is a looser hash that ignores the user name, lowercases the data source name
 * and SQL, and adds up parameter value hashes. The fields are set only in the constructor, so
 * toString and hashCode can compute their results once and keep them.
 */
package coldfusion.sql;

import coldfusion.runtime.CFNumber;

import java.io.Serializable;
import java.util.Iterator;

public class QueryDetails implements Serializable {
    private String dsname;
    private String sql;
    private String username;
    private ParameterList paramList;
    /**
     * Built on the first toString call and reused after that.
     */
    private String combined;
    /**
     * Zero means the hash has not been computed yet.
     */
    private int hashcode;
    private String cacheId;

    public QueryDetails(String dsname, String sql, String username, ParameterList paramList, String cacheId) {
        this.dsname = dsname;
        this.sql = sql;
        this.username = username;
        this.paramList = paramList;
        this.cacheId = cacheId;
    }

    public String getDsname() {
        return this.dsname;
    }

    public String getSql() {
        return this.sql;
    }

    public String getUsername() {
        return this.username;
    }

    public ParameterList getParamList() {
        return this.paramList;
    }

    /**
     * Joins the data source name, SQL and user name, then appends each non-null parameter value. A
     * null field becomes the text "null", so data source "ds", SQL "SELECT 1" and no user give
     * "dsSELECT 1null".
     */
    public String toString() {
        if (this.combined == null) {
            this.combined = this.dsname + this.sql + this.username;
            if (this.paramList != null) {
                Iterator itr = this.paramList.getAllParameters().iterator();

                while(itr.hasNext()) {
                    Parameter param = (Parameter)itr.next();
                    if (param != null && param.value != null) {
                        this.combined = this.combined + param.value.toString();
                    }
                }
            }
        }

        return this.combined;
    }

    public int hashCode() {
        // A hash that happens to come out as 0 is computed again on every call.
        if (this.hashcode != 0) {
            return this.hashcode;
        } else {
            int result = this.dsname != null ? this.dsname.hashCode() : 0;
            result = 29 * result + (this.sql != null ? this.sql.hashCode() : 0);
            result = 29 * result + (this.username != null ? this.username.hashCode() : 0);
            result = 29 * result + (this.paramList != null ? this.paramList.hashCode() : 0);
            this.hashcode = result;
            return this.hashcode;
        }
    }

    /**
     * Two lowercased strings are combined with multiplier 29. The parameter hashes are then added
     * together, so the order of the parameters does not matter: values 1 then 2 give the same sum
     * as 2 then 1. "SELECT" and "select" also hash alike.
     */
    public static int hashCode2(String sql_, String dsname_, ParameterList paramList_) {
        int result = dsname_ != null ? dsname_.toLowerCase().hashCode() : 0;
        result = 29 * result + (sql_ != null ? sql_.toLowerCase().hashCode() : 0);
        int param_hashcode = 0;
        if (paramList_ != null) {
            for(Iterator itr = paramList_.getAllParameters().iterator(); itr.hasNext(); ) {
                Parameter param = (Parameter)itr.next();
                if (param != null && param.value != null) {
                    // A CFNumber is hashed by the value it wraps, and other Numbers by their
                    // decimal text. An Integer 5 and a Long 5 both hash the text "5".
                    if (param.value instanceof CFNumber) {
                        param_hashcode += ((CFNumber)param.value).unwrap().hashCode();
                    } else if (param.value instanceof Number) {
                        param_hashcode += param.value.toString().hashCode();
                    } else {
                        param_hashcode += param.value.hashCode();
                    }
                }
            }
        }

        result = 29 * result + param_hashcode;
        int hashcode = result;
        return hashcode;
    }

    /**
     * The comparison is exact and case-sensitive, and it needs the very same class, so a subclass
     * instance is never equal to this class.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            QueryDetails that = (QueryDetails)obj;
            if (this.dsname != null) {
                if (!this.dsname.equals(that.dsname)) {
                    return false;
                }
            } else if (that.dsname != null) {
                return false;
            }

            if (!this.sql.equals(that.sql)) {
                return false;
            } else {
                if (this.username != null) {
                    if (!this.username.equals(that.username)) {
                        return false;
                    }
                } else if (that.username != null) {
                    return false;
                }

                if (this.paramList != null) {
                    if (!this.paramList.equals(that.paramList)) {
                        return false;
                    }
                } else if (that.paramList != null) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Two null lists count as the same; a null list and a non-null list never do.
     */
    public boolean hasSameParams(QueryDetails cDetails) {
        if (this.paramList == null && cDetails.paramList == null) {
            return true;
        } else if (this.paramList != null && cDetails.paramList != null) {
            return this.paramList.equals(cDetails.paramList);
        } else {
            return false;
        }
    }

    /**
     * This result is not cached and is recomputed on each call.
     */
    public int getHashcode2() {
        return hashCode2(this.sql, this.dsname, this.paramList);
    }

    /**
     * Falls back to this object, so the key's own equals and hashCode decide cache hits.
     */
    public Object getCacheId() {
        return this.cacheId != null ? this.cacheId : this;
    }
}
