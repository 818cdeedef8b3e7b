package coldfusion.monitor.alert;

import coldfusion.util.RB;

/**
 * Message texts of the alert package (its RB.properties), looked up by key alone.
 */
class Messages {

    private Messages() {
    }

    static String getString(String key) {
        // Passing Messages.class picks the message bundle of this package for the key.
        return RB.getString(Messages.class, key);
    }
}
