/*
 * Empty package-private class with no fields, methods or behaviour of its own.
 */
package coldfusion.util;

class XmlUtils$1 {
}
