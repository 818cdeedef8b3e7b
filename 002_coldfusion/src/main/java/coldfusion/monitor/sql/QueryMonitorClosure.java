/*
 * Declares an empty package-private class that has no members or behavior.
 */
package coldfusion.monitor.sql;

class QueryMonitorClosure {}
