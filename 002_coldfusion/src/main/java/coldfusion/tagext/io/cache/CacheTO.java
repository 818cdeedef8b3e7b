/*
 * Carries one cache entry's value and settings (application, object type, id, lifetimes, key,
 * directory, exact flag) from the cfcache tag to the cache helpers. Ids are stored upper-cased by
 * the constructors and setId. The CacheTag constructors pick the id by object type, and they read
 * timings and directory straight from the tag.
 */
package coldfusion.tagext.io.cache;

public class CacheTO {
    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setObjecttype(String objecttype) {
        this.objecttype = objecttype;
    }

    public void setId(String id) {
        // A null id is ignored and the previous id is kept, whereas the nine-argument constructor
        // calls toUpperCase directly and throws NullPointerException on null.
        if(id != null) {
            this.id = id.toUpperCase();
        }
    }
   
    public void setValue(Object value) {
        this.value = value;
    }

    public void setTimetoLive(long timetoLive) {
        this.timetoLive = timetoLive;
    }

    public void setTimetoidle(long timetoidle) {
        this.timetoidle = timetoidle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDiskStrore(boolean diskStrore) {
        this.diskStrore = diskStrore;
    }
    
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public String appname;
    public String objecttype;
    public String id;
    public Object value;
    public long timetoLive;
    public long timetoidle;
    public String key;
    public boolean diskStrore;
    public String directory;
    public boolean exact;
    
	public CacheTO(String appname, String objecttype, String id, Object value, 
            long timetoLive, long timetoidle, String key, boolean exact,
            String directory) {
		this.appname = appname;
		this.objecttype = objecttype;
        this.id = id.toUpperCase();
		this.value = value;
		this.timetoLive = timetoLive;
		this.timetoidle = timetoidle;
		this.key = key;
        this.exact = exact;
        this.directory = directory;
	}

	public CacheTO(CacheTag tag, String objectType, Object value, boolean exact) {
		this.appname = tag.getAppName();
		this.objecttype = objectType;
		// The type test ignores case. For "TEMPLATE" or "template", the id is tag.getKey(), which
		// generates the template key on first use. Every other type uses cacheid, which is null
		// unless setId ran, so toUpperCase would throw.
		if(objectType.equalsIgnoreCase("TEMPLATE")) {
            this.id = tag.getKey().toUpperCase();
        }
        else {
            this.id = tag.getCacheid().toUpperCase();
        }
        this.value = value;
		this.timetoLive = tag.getTimespanForCache();
		this.timetoidle = tag.getIdleTime();
		this.key = tag.getCacheKey();
        this.directory = tag.getDirectory();
        this.exact = exact;
	}

	/**
	 * Same as the four-argument form except that exact is left false. Neither tag constructor sets
	 * diskStrore.
	 */
	public CacheTO(CacheTag tag, String objectType, Object value) {
		this.appname = tag.getAppName();
		this.objecttype = objectType;
		if(objectType.equalsIgnoreCase("TEMPLATE")) {
            this.id = tag.getKey().toUpperCase();
        }
        else {
            this.id = tag.getCacheid().toUpperCase();
        }
        this.value = value;
		this.timetoLive = tag.getTimespanForCache();
		this.timetoidle = tag.getIdleTime();
		this.key = tag.getCacheKey();
        this.directory = tag.getDirectory();
	}

	/**
	 * Leaves every field at its default (nulls, 0, false) for callers that fill it through the
	 * setters.
	 */
	public CacheTO() {
	
	}
	   
}
