package coldfusion.runtime.java;

import coldfusion.util.WeakKeyCache;

/**
 * Caches an ObjectHandler per class, holding the class keys weakly.
 */
public final class ReflectionCache
{
	private ReflectionCache ( )
	{
	}

	private static final WeakKeyCache singleton
		= new WeakKeyCache ( )
		{
			@Override
			protected Object fetch ( Object type )
			{
				// Called for a class not yet cached, so each class's members are indexed once
				// while the class stays reachable.
				return new ObjectHandler ( ( Class ) type );
			}
		};

	public static Introspectable get ( Class type )
	{
		return ( Introspectable ) singleton.get( type );
	}
}
