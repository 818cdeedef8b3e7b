/*
 * Declares an empty package-private class that has no members.
 */
package coldfusion.runtime;

class JSONUtilsClosure {}
