/*
 * Returns the thread dictionary instance for a thread type. CALLABLE gets
 * CallableThreadDictionary, and every other type gets CFthreadDictionary.
 */
package coldfusion.monitor.util;

public class PMTThreadDictionaryFactory {

    public static final ThreadType defaultThreadType = ThreadType.CFTHREAD;

    public static PMTThreadDictionary getInstance(ThreadType threadType) {
        // equals is called on the argument, so a null thread type throws a NullPointerException.
        if (threadType.equals(ThreadType.CALLABLE)) {
            return CallableThreadDictionary.getInstance();
        }
        return CFthreadDictionary.getInstance();
    }
}
