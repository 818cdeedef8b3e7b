// Stand-in for oasis.names.tc.wsrp.v1.types.MarkupResponse of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the getMarkup reply. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class MarkupResponse implements java.io.Serializable {
    private MarkupContext markupContext;
    private SessionContext sessionContext;

    public MarkupResponse() {
    }

    public MarkupContext getMarkupContext() {
        return markupContext;
    }

    public void setMarkupContext(MarkupContext markupContext) {
        this.markupContext = markupContext;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }
}
