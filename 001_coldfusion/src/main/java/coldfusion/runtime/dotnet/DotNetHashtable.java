/*
 * Java Hashtable filled once, at construction, by walking a .NET Hashtable proxy's dictionary
 * enumerator through reflection. Each key and value goes through CFDotNetTranslator.dotnetToCF
 * before it is stored. The looked-up methods are cached per proxy class.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.util.SoftCache;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class DotNetHashtable extends Hashtable {

    private  static class HashtableReflectionData {
        Method enumMethod;
        Method moveNextMethod;
        Method getKeyMethod;
        Method getValueMethod;

        /**
         * Any lookup failure is logged and leaves the remaining methods null. The constructor's
         * invoke then fails, and that failure is logged too.
         */
        public HashtableReflectionData(Class hashTableClass) {
            try {
                enumMethod = hashTableClass.getMethod("GetEnumerator");
                Class enumeratorClass = hashTableClass.getClassLoader().loadClass("System.Collections.IDictionaryEnumerator");
                moveNextMethod = enumeratorClass.getMethod("MoveNext");
                getKeyMethod = enumeratorClass.getMethod("Get_Key");
                getValueMethod = enumeratorClass.getMethod("Get_Value");
            } catch (Throwable e) {
                CFLogs.DOTNET_LOG.error(e);
            }
        }
    }

    /**
     * SoftCache calls fetch on a miss, so the reflection lookups run once per proxy class while
     * the entry stays cached.
     */
    private static SoftCache methodCache = new SoftCache() {
        protected Object fetch(Object key) {
            return new HashtableReflectionData((Class) key);
        }
    };


    public DotNetHashtable(Object dotNetHashtable) {
        super();
    	try {
    		HashtableReflectionData reflectionData = (HashtableReflectionData) methodCache.get(dotNetHashtable.getClass());
            Object enumerator = reflectionData.enumMethod.invoke(dotNetHashtable);
            // MoveNext returns a boxed Boolean; the loop ends on false. If anything fails midway,
            // the map keeps the entries stored before the failure.
            while ((Boolean) reflectionData.moveNextMethod.invoke(enumerator)) {
                 Object key = reflectionData.getKeyMethod.invoke(enumerator);
                 key = CFDotNetTranslator.dotnetToCF(key);
                 Object value = reflectionData.getValueMethod.invoke(enumerator);
                 value = CFDotNetTranslator.dotnetToCF(value);
                 super.put(key, value);
            }    		
    	} catch (Throwable e) {
    		CFLogs.DOTNET_LOG.error(e);
    	}
    }

}
