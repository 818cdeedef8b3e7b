/*
 * Holds a cached query result keyed by data source, SQL text, name and credentials. equals and
 * hashCode both compare the toString key, which is built once from those five fields and memoized
 * in combined. creation_time is set at construction and reset by clear and refresh, and inUse is a
 * flag that callers set.
 */
package coldfusion.tagext.sql;

import coldfusion.sql.Table;

class CachedQuery
{
	public String dsname;
	public String sql;
	public String name;	// query name
	public String username;
	public String password;
	public Table query;

	private long creation_time;

	private String combined;
	private boolean inUse;

	public CachedQuery()
	{
		creation_time = System.currentTimeMillis();
	}

	public void clear()
	{
		dsname = null;
		sql = null;
		name = null;
		username = null;
		password = null;
		query = null;
		combined = null;
		creation_time = System.currentTimeMillis();
	}

	public void refresh()
	{
		creation_time = System.currentTimeMillis();
	}
	public long getCreationTime()
	{
		return creation_time;
	}

	public boolean equals(Object obj)
	{
		if ( obj == null || !(obj instanceof CachedQuery) )
			return false;

		return obj.toString().equals( toString() );
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		// The key is memoized until clear runs, so fields set afterwards do not change equality or
		// the hash.
		if ( combined == null )
			combined = new StringBuffer().append( dsname ).append( sql ).append( name ).append( username ).append( password ).toString();
		return combined;
	}

	public boolean isInUse()
	{
		return inUse;
	}
	public void setInUse( boolean inUse )
	{
		this.inUse = inUse;
	}
}
