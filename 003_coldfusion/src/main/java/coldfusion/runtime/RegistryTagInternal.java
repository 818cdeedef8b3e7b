/*
 * A registry tag that works outside a page: the values and query tables it produces are kept by
 * name in its own valueTable and read back with getVariable. The "getall" calls in RegistryHelper
 * rely on this to get their result table.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryTag;
import coldfusion.util.FastHashtable;

import com.allaire.cfx.Query;

final class RegistryTagInternal extends RegistryTag
{

	public RegistryTagInternal()
	{
		super();
	}


	/**
	 * Holds every result the tag produces, by name. Both addQuery overloads store the bare
	 * QueryTable here.
	 */
	private FastHashtable valueTable = new FastHashtable();

	public final void setVariable(String name, String value)
	{
		valueTable.put(name, value);
	}

	/**
	 * Puts the value into the base tag's attribute map under STARTSTR; setStartrow likewise sets
	 * both the field and the STARTROW attribute.
	 */
	public final void setGetAllStartKeyStr( String startStr )
	{
		super.att.put( "STARTSTR", startStr );
	}

	public final Object getVariable(String name)
	{
		return valueTable.get(name);
	}

	public final void setStartrow( String e )
	{
		super.startrow = e;
		super.att.put( "STARTROW", super.startrow );
	}

	/**
	 * Creates an empty table with the given columns and stores it by name. The returned Query is
	 * built on that same table.
	 */
	public final Query addQuery(String name, String[] columns)
	{
		QueryTable t = new QueryTable(0, columns);
		Query query = new QueryVector(name, t);
		valueTable.put(name, t);

		return query;
	}


	public final Query addQuery(String name, String[] columns, String [] columnTypes)
	{
		QueryTable t = new QueryTable(0, columns, columnTypes);
		Query query = new QueryVector(name, t);
		valueTable.put(name, t);

		return query;
	}

	public final void addQuery(String name, QueryTable q)
	{
		valueTable.put(name, q);
	}


}
