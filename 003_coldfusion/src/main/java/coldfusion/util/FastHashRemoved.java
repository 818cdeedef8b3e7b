/*
 * Marker for removed table slots: any two instances compare equal, and null never does.
 */
package coldfusion.util;

import java.io.Serializable;

class FastHashRemoved implements Serializable {
    FastHashRemoved() {
    }

    public boolean equals(Object o) {
        boolean rc = false;
        if (o != null) {
            rc = (o instanceof FastHashRemoved);
        }
        return rc;
    }
}
