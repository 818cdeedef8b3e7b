// Stand-in for com.verity.parametric.view.EnumView of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The enumerated values of a field after a search; only the engine makes one.
package com.verity.parametric.view;

import com.verity.parametric.FieldEnum;

public class EnumView {

    private EnumView() {
    }

    public FieldEnum[] getFieldEnums() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSelections(String[] selections) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
