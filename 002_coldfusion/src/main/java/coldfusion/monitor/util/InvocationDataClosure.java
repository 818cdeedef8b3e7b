package coldfusion.monitor.util;

/**
 * Declares an empty package-private class with no members.
 */
class InvocationDataClosure {}
