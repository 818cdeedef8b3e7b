package coldfusion.runtime.java;

import coldfusion.util.SoftCache;

/**
 *
 * A SoftCache which stores  Introspection information of classes
 * Used so that measly java.lang.Class or java.awt.Container or similar core objects
 * do not get constructed again and again and again ...
 *
 *
 */
public final class ReflectionCache
{
    /**
     * Caching is on unless the system property coldfusion.cachejavaproxy is set to something other
     * than "true" (case ignored); it is read once at class load.
     */
    private static final boolean cacheEnabled = "true".equalsIgnoreCase(System.getProperty("coldfusion.cachejavaproxy",
            "true"));


	private ReflectionCache(){}

	//  store cached info in singleton soft cache
	private static final SoftCache singleton = new SoftCache()
		{
			// Builds the introspection data on a miss, or again after the soft reference has been
			// cleared.
			protected Object fetch (Object type)
			{
				return new ObjectHandler ( (Class) type);
			}
		};

    public static Introspectable get(Class type)
	{
	    if(cacheEnabled)
                return (Introspectable) singleton.get(type);
            else
                return new ObjectHandler(type);
	}
}
