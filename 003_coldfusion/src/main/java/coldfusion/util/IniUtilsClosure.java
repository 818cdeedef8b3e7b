/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package coldfusion.util;

class IniUtilsClosure {
    IniUtilsClosure() {
    }
}
