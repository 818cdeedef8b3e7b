/*
 * Declares an empty package-private class with no members.
 */
package coldfusion.monitor.memory;

class MemoryMonitorClosure{}
