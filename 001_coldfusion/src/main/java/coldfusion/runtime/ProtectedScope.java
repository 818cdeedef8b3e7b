/*
 * Local scope that keeps a set of reserved names. put and remove throw ProtectedScopeException for
 * reserved names, and clear leaves them in place. Reservations come from AddProtectedVariables or
 * the putReadOnly hook, which write through the parent put so that a new reservation does not
 * block its own entry. Names are stored and checked in upper case, so matching ignores case.
 */
package coldfusion.runtime;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A scope which may contain reserved variables. Attempt to modify a reserved
 * variable via any method of this scope will cause ProtectedScopeException.
 * One can use putReadOnly() to initialize the protected scope.
 */
public class ProtectedScope extends LocalScope
{
	private HashSet ReservedVarNameSet = null;

	public ProtectedScope()
	{
		super();
		ReservedVarNameSet = new HashSet( );
	}

	public void AddProtectedVariables( Map vals )
	{
		Iterator it = vals.entrySet().iterator();
		while ( it.hasNext() )
		{
			Map.Entry o = (Map.Entry) it.next();
			String key = (String) o.getKey();
			this.ReservedVarNameSet.add( key.toUpperCase() );
			super.put( key, o.getValue() );
		}
	}

	public synchronized Object remove(Object key)
	{
		// Keys are cast to String, so a non-String key fails with ClassCastException before
		// anything is removed.
		if ( ReservedVarNameSet.contains( ( (String) key).toUpperCase() ) )
			throw new ProtectedScopeException( (String) key );
		return super.remove(key);
	}

	public Object put(Object name, Object value)
	{
		if ( ReservedVarNameSet.contains( ( (String) name ).toUpperCase() ) )
			throw new ProtectedScopeException( (String) name );
		return super.put(name,value);
	}

	protected void putReadOnly( Object name, Object value )
	{
		// Because the value is written before the name is reserved, this can also replace the
		// value of a name that is already reserved.
		super.put(name,value);
		this.ReservedVarNameSet.add( ( (String) name ).toUpperCase() );
	}

	public synchronized void clear()
	{
		Iterator i = getNames();
		while ( i.hasNext() )
		{
			String key = (String) i.next();
			if ( ReservedVarNameSet.contains( key.toUpperCase() ) )
				continue;
			i.remove();
		}
	}

	public void clearVariables()
	{
		clear();
	}

	public class ProtectedScopeException extends ExpressionException
	{
		public String VariableName;
		public String ReservedVariableNames;

		public ProtectedScopeException( String varName )
		{
			boolean firstTime = true;
			this.VariableName = varName;
			// Lists every reserved name, quoted and comma-separated in set iteration order; for
			// example, {ARGS, THIS} gives "ARGS","THIS", in either order.
			Iterator it = ProtectedScope.this.ReservedVarNameSet.iterator();
			StringBuffer VarNamesBuffer = new StringBuffer();
			while ( it.hasNext() )
			{
				String varname = (String) it.next();
				if ( ! firstTime )
					VarNamesBuffer.append( "," );
				else
					firstTime = false;
				VarNamesBuffer.append( "\"" );
				VarNamesBuffer.append( varname );;
				VarNamesBuffer.append( "\"" );
			}
			this.ReservedVariableNames = VarNamesBuffer.toString();
		}

	}
}
