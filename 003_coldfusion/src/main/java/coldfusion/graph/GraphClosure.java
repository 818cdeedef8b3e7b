/*
 * Declares an empty package-private class with no fields or methods.
 */
package coldfusion.graph;

class GraphClosure
{
}
