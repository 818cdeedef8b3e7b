/*
 * Empty package-private class with no fields or methods.
 */
package coldfusion.runtime;

class ArrayClosure {
}
