/*
 * Carries the parameters of one cache operation: application, object type, id, value, lifetimes,
 * region, directory and flags. Fields are public and mutable; the constructors fill them either
 * from explicit arguments or from a CacheTag, and the setters adjust them afterward. diskStrore,
 * eternal and getQuiet are never set by any constructor and stay false unless set later.
 */
package coldfusion.tagext.io.cache;

public class CacheTO 
{	
   public String appname;
   public String objecttype;
   public Object id;
	public Object value;
	/**
	 * Both lifetimes default to -1 when no constructor or setter supplies a value.
	 */
	public long timetoLive = -1;
	public long timetoidle = -1;
	public String region;
	public boolean diskStrore;
	public String directory;
	public boolean exact;
   public boolean eternal;
   public boolean getQuiet;

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public void setId(Object id) {
		// Null is ignored, so the previous id is kept: setId("a") followed by setId(null) leaves
		// id as "a".
		if(id != null)
			this.id = id;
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

	/**
	 * Despite its name, this sets the region field.
	 */
	public void setKey(String region) {
		this.region = region;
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
	
	public CacheTO(String appname, String objecttype, Object id, Object value, long timetoLive, long timetoidle, String region, boolean exact, String directory) {
		super();

		this.appname = appname;
		this.objecttype = objecttype;
		this.id = id;
		this.value = value;
		this.timetoLive = timetoLive;
		this.timetoidle = timetoidle;
		this.region = region;
		this.exact = exact;
		this.directory = directory;
	}

	/**
	 * A TEMPLATE object type, matched case-insensitively, takes the id from the tag's key; any
	 * other type takes the tag's cache id. objectType must be non-null, or equalsIgnoreCase throws
	 * NullPointerException.
	 */
	public CacheTO(CacheTag tag, String objectType, Object value, boolean exact) {
		this.appname = tag.getAppName();
		this.objecttype = objectType;
		if(objectType.equalsIgnoreCase("TEMPLATE"))
			this.id = tag.getKey();
		else
			this.id = (tag.getCacheid() instanceof String)?(tag.getCacheid()):(tag.getCacheid());
		this.value = value;
		this.timetoLive = tag.getTimespanForCache();
		this.timetoidle = tag.getIdleTime();
		this.region = tag.getCacheKey();
		this.directory = tag.getDirectory();
		this.exact = exact;
	}

	/**
	 * Same as the four-argument constructor, except that exact keeps its default of false.
	 */
	public CacheTO(CacheTag tag, String objectType, Object value) {
		this.appname = tag.getAppName();
		this.objecttype = objectType;
		if(objectType.equalsIgnoreCase("TEMPLATE"))
			this.id = tag.getKey();
		else
			this.id = (tag.getCacheid() instanceof String)?(tag.getCacheid()):(tag.getCacheid());
		this.value = value;
		this.timetoLive = tag.getTimespanForCache();
		this.timetoidle = tag.getIdleTime();
		this.region = tag.getCacheKey();
		this.directory = tag.getDirectory();
	}
	
//	Leaves all fields at their default values
	public CacheTO() {}
}
