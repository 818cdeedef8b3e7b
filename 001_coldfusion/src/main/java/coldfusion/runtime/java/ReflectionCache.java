/*
 * Hands out one ObjectHandler per class from a shared Guava loading cache, so reflection runs once
 * per class. A system property can switch this off, and then every call builds a fresh handler.
 */
package coldfusion.runtime.java;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ExecutionError;

import java.util.concurrent.ExecutionException;

public final class ReflectionCache{

	/**
	 * Read once at class initialization. Any value other than true, ignoring case, disables
	 * caching.
	 */
	private static final boolean cacheEnabled = System.getProperty("coldfusion.cachejavaproxy", "true").equalsIgnoreCase("true") ? true : false;
	
	private ReflectionCache(){

	}

	/**
	 * Weak keys compare classes by identity and let an unreachable class's entry go. Soft values
	 * let handlers be reclaimed under memory pressure and rebuilt on the next get.
	 */
	private static final LoadingCache<Class<?>, ObjectHandler> classCache =  CacheBuilder.newBuilder()
													.softValues()
													.weakKeys()
													.build(new CacheLoader<Class<?>, ObjectHandler>() {
														@Override
														public ObjectHandler load(final Class<?> type) {
															return new ObjectHandler(type);
														}
													});

	public static Introspectable get( final Class type ) {
		if(cacheEnabled){
			try{
				// A load failure reported as ExecutionException or ExecutionError is dropped, and
				// the handler is built directly below, outside the cache.
				return classCache.get( type );
			} catch ( ExecutionException ignored ) {
			} catch ( ExecutionError ignored ) {
			}
		}
		
		return new ObjectHandler(type);
	}
}
