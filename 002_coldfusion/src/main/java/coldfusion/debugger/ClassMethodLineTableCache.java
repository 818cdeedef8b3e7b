/*
 * Memoizes each JDI method's line table as parallel arrays of code indexes and line numbers. They
 * are held in one shared SoftCache instance keyed by declaring-type name, with an inner map keyed
 * by method name plus signature. checkCodeIndex turns a code index into a line number: the line if
 * the index is in the table, 0 if it is not, and -1 if the table cannot be read. The public get
 * throws and fetch returns null, so entries are added only by checkCodeIndexHelper; removeClass
 * drops a class's entry.
 */
package coldfusion.debugger;

import coldfusion.util.SoftCache;

import com.sun.jdi.Location;
import com.sun.jdi.Method;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ClassMethodLineTableCache extends SoftCache {

    private static ClassMethodLineTableCache cacheInstance = new ClassMethodLineTableCache();
    
    private ClassMethodLineTableCache() {
    }

    //do not fetch if not found
    protected Object fetch(Object key) {
        return null;
    }

    /**
     * @see coldfusion.util.SoftCache#get(java.lang.Object)
     */
    public Object get(Object key) {
        throw new RuntimeException("Method not implemented");
    }

    public static int checkCodeIndex(Method method, long codeIndex) {
        return cacheInstance.checkCodeIndexHelper(method, codeIndex);
    }

    public static void removeClass(String className) {
        synchronized (cacheInstance) {
            cacheInstance.remove(className);
        }
    }

    private int checkCodeIndexHelper(Method method, long codeIndex) {
        Object mapObj = null;
        // The cache lock is held only around get and put, not while the line table is read from
        // the VM.
        String className = method.declaringType().name();
        synchronized (this) {
            mapObj = super.get(className);
        }

        HashMap methodMap = null;
        // Name plus signature keeps overloads apart, e.g. "run" with "()V" and "run" with "(I)V".
        String methodKey = method.name() + method.signature();
        if (mapObj == null) {
            try {
                Object[] lineCodeArrays = codeIndicesInLineTable(method);
                if (lineCodeArrays == null)
                    return -1;
                methodMap = new HashMap();
                methodMap.put(methodKey, lineCodeArrays);
                mapObj = methodMap;
            } catch (Throwable e) {
                return -1;
            }//catch
            if (mapObj == null)
                return -1;
            synchronized (this) {
                super.put(className, mapObj);
            }//synchronized
        }
        methodMap = (HashMap) mapObj;
        Object lineNumMapObj = methodMap.get(methodKey);
        if (lineNumMapObj == null) {
            Object[] lineCodeArrays = codeIndicesInLineTable(method);
            if (lineCodeArrays == null)
                return -1;
            methodMap.put(methodKey, lineCodeArrays);
            lineNumMapObj = lineCodeArrays;
        }
        // Example: code indexes {0,4,9} with lines {10,11,12}; index 4 returns 11 and index 5
        // returns 0.
        Object[] lineCodeArrays = (Object[]) lineNumMapObj;
        long[] codeIndexArray = (long[]) lineCodeArrays[0];
        long[] lineNumArray = (long[]) lineCodeArrays[1];
        for (int i = 0; i < codeIndexArray.length; i++) {
            if (codeIndexArray[i] == codeIndex)
                return (int) lineNumArray[i];
        }//for
        return 0;
    }//checkCodeIndexHelper

    /**
     * Returns null when allLineLocations throws, for example for a method with no line
     * information.
     */
    private Object[] codeIndicesInLineTable(Method method) {
        List lineLocations = null;
        try {
            lineLocations = method.allLineLocations();
        } catch (Throwable e) {
            return null;
        }
        int lineTableSize = lineLocations.size();
        long[] codeIndexes = new long[lineTableSize];
        long[] lineNumbers = new long[lineTableSize];
        int i = 0;
        for (Iterator it = lineLocations.iterator(); it.hasNext();) {
            Location loc1 = (Location) it.next();
            codeIndexes[i] = loc1.codeIndex();
            lineNumbers[i] = loc1.lineNumber();
            i++;
        }//for
        return new Object[] { codeIndexes, lineNumbers };
    }
}//ClassMethodLineTableCache
