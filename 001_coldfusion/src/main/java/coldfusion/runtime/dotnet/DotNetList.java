/*
 * ArrayList copied, at construction, from a .NET list proxy: it reads Get_Count, then calls
 * Get_Item for each index from 0 to count minus one, converting each element through
 * CFDotNetTranslator.dotnetToCF. The looked-up methods are cached per proxy class.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.util.SoftCache;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DotNetList extends ArrayList {
    private static class ListReflectionData {
        Method getCountMethod;
        Method getItemMethod;

        public ListReflectionData(Class dotNetListClass) {
            try {
                getCountMethod = dotNetListClass.getMethod("Get_Count");
                // Get_Item is looked up with a primitive int parameter, and reflection unboxes the
                // Integer passed to it.
                getItemMethod = dotNetListClass.getMethod("Get_Item", new Class[] {int.class});
            } catch (NoSuchMethodException e) {
                CFLogs.DOTNET_LOG.error(e);
            }
        }
    }

    private static SoftCache methodCache = new SoftCache() {
        protected Object fetch(Object key) {
            return new ListReflectionData((Class) key);
        }
    };


    public DotNetList(Object dotNetArrayList) {
        super();
        try {
            Class dotNetArrayListClass = dotNetArrayList.getClass();
            ListReflectionData reflectionData = (ListReflectionData) methodCache.get(dotNetArrayListClass);
            // The count is read once up front, so a count of 3 fetches indices 0, 1 and 2.
            int count = ((Integer)reflectionData.getCountMethod.invoke(dotNetArrayList)).intValue();
            for(int i=0; i<count; i++) {
                Object element = reflectionData.getItemMethod.invoke(dotNetArrayList, new Integer(i));
                element = CFDotNetTranslator.dotnetToCF(element);
                add(element);
            }  
            
        } catch(Throwable e) {
            // A failure is logged, and the list keeps the elements added before it.
            CFLogs.DOTNET_LOG.error(e);
        }
    }
}
