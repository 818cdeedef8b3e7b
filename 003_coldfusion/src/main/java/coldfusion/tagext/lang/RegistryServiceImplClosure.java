/*
 * An empty package-private class with no members or behaviour.
 */
package coldfusion.tagext.lang;

class RegistryServiceImplClosure {}
