// Stand-in for oasis.names.tc.wsrp.v1.types.MarkupContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the markup a portlet produced. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class MarkupContext implements java.io.Serializable {
    private Boolean useCachedMarkup;
    private String mimeType;
    private String markupString;
    private byte[] markupBinary;
    private String locale;
    private Boolean requiresUrlRewriting;
    private String preferredTitle;

    public MarkupContext() {
    }

    public Boolean getUseCachedMarkup() {
        return useCachedMarkup;
    }

    public void setUseCachedMarkup(Boolean useCachedMarkup) {
        this.useCachedMarkup = useCachedMarkup;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMarkupString() {
        return markupString;
    }

    public void setMarkupString(String markupString) {
        this.markupString = markupString;
    }

    public byte[] getMarkupBinary() {
        return markupBinary;
    }

    public void setMarkupBinary(byte[] markupBinary) {
        this.markupBinary = markupBinary;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Boolean getRequiresUrlRewriting() {
        return requiresUrlRewriting;
    }

    public void setRequiresUrlRewriting(Boolean requiresUrlRewriting) {
        this.requiresUrlRewriting = requiresUrlRewriting;
    }

    public String getPreferredTitle() {
        return preferredTitle;
    }

    public void setPreferredTitle(String preferredTitle) {
        this.preferredTitle = preferredTitle;
    }
}
