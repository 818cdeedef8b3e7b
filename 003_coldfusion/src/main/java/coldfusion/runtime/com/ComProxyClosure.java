/*
 * Declares an empty, package-private class with no members or behavior.
 */
package coldfusion.runtime.com;

class ComProxyClosure {}
