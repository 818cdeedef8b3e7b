// Stand-in for com.verity.parametric.ParaDocumentSearcher of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// Searches the documents of a parametric index; only the engine makes one.
package com.verity.parametric;

import com.verity.parametric.view.EnumView;
import com.verity.parametric.view.KTreeView;
import com.verity.search.SearchException;
import com.verity.search.query.Query;
import java.io.IOException;

public class ParaDocumentSearcher {

    private ParaDocumentSearcher() {
    }

    public EnumView getEnumView(String field) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public KTreeView getKTreeView(String field) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public Object search(Query q) throws SearchException, IOException {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSourceQuery(Query q) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
