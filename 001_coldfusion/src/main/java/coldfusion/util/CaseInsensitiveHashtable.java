package coldfusion.util;

import java.util.Map;

/**
 * A Hashtable whose String keys are matched without regard to case ("NAME", "name" and "Name"
 * reach the same entry); a key keeps the spelling it was first put with. The work is done by
 * FastHashtable, the runtime's case-insensitive table.
 */
public class CaseInsensitiveHashtable extends FastHashtable {

    public CaseInsensitiveHashtable() {
        super();
    }

    public CaseInsensitiveHashtable(Map map) {
        super();
        putAll(map);
    }
}
