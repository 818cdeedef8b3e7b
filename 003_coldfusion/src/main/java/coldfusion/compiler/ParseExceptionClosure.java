/*
 * Declares an empty package-private class holding no fields or methods.
 */
package coldfusion.compiler;

class ParseExceptionClosure {
}
