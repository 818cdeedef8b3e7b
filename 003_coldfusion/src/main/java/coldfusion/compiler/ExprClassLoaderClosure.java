package coldfusion.compiler;

/**
 * Declares a package-private class with no members beyond the default constructor.
 */
class ExprClassLoaderClosure
{
}
