// Stand-in for com.verity.parametric.FieldEnum of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// One value of an enumerated field with its hit count; only the engine makes one.
package com.verity.parametric;

public class FieldEnum {

    private final String name;
    private final long hitCount;

    private FieldEnum(String name, long hitCount) {
        this.name = name;
        this.hitCount = hitCount;
    }

    public String getName() {
        return name;
    }

    public long getHitCount() {
        return hitCount;
    }
}
