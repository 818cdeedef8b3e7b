/*
 * Wraps an actual CFPage and forwards metadata, page path and implicit-method lookups to it,
 * returning null for each when no page was given; running it does nothing and returns null.
 */
package coldfusion.runtime;

import java.util.Map;

public class CFDummyComponent extends CFComponent {
    public Object getMetadata() {
        if (actualPage != null ) {
            return actualPage.getMetadata();
        } else {
            return null;
        }
    }

    public Object runPage() {
        return null;
    }

    /**
     * A non-page argument, including null, leaves actualPage null; otherwise the wrapped page's
     * parentPage is taken over as well.
     */
    public CFDummyComponent(Object actual) {
        if (actual instanceof CFPage) {
            this.actualPage = (CFPage) actual;
            this.parentPage = actualPage.parentPage;
        } else {
            this.actualPage = null;
        }
    }

    public String getPagePath() {
        if (actualPage != null ) {
            return actualPage.getPagePath();
        } else {
            return null;
        }
    }

    private boolean isTopRemoteRequest = false;
    public boolean isTopRemoteRequest() {
        return isTopRemoteRequest;
    }
    public void setIsTopRemoteRequest(boolean b) {
        isTopRemoteRequest = b;
    }

    /**
     * @return Returns the implicitMethods.
     */
    public Map _getImplicitMethods() {
        if (actualPage != null ) {
            return actualPage._getImplicitMethods();
        } else {
            return null;
        }
    }

    CFPage actualPage;
}
