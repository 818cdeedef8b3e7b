// Stand-in for com.macromedia.fcs.common.SyncInfo (the media server's Java client, served by no
// registry): one change of a shared object property.
package com.macromedia.fcs.common;

public class SyncInfo {

    private final String code;
    private final String name;
    private final Object oldValue;

    public SyncInfo(String code, String name, Object oldValue) {
        this.code = code;
        this.name = name;
        this.oldValue = oldValue;
    }

    /** "change" when a property was set, "delete" when it was removed. */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
