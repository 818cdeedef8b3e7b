/*
 * Sets a static flag on the first init() call; later calls return at once.
 */
package coldfusion.crystal9;

public class JIntegraInit {
    static boolean initialised = false;
    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
    }
}
