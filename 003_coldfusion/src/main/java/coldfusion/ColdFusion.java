/*
 * Entry point that passes its command-line arguments unchanged to JRun.main.
 */
package coldfusion;

import jrunx.kernel.JRun;

public class ColdFusion {
    public static void main(String[] args) throws Exception {
        JRun.main(args);
    }
}
