/*
 * Wildcard permission keyed by a name, which is passed unchanged to WildcardPermission.
 */
package coldfusion.tagext;

import coldfusion.security.WildcardPermission;

public class GenericTagPermission extends WildcardPermission {

    public GenericTagPermission(String name) {
        super(name);
    }

    // The actions are not used.
    public GenericTagPermission(String name, String actions) {
        super(name);
    }
}
