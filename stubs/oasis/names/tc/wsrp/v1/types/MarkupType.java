// Stand-in for oasis.names.tc.wsrp.v1.types.MarkupType of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the mime type, modes, window states and locales a portlet supports. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

public class MarkupType implements java.io.Serializable {
    private String mimeType;
    private String[] modes;
    private String[] windowStates;
    private String[] locales;

    public MarkupType() {
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String[] getModes() {
        return modes;
    }

    public void setModes(String[] modes) {
        this.modes = modes;
    }

    public String getModes(int i) {
        return modes[i];
    }

    public String[] getWindowStates() {
        return windowStates;
    }

    public void setWindowStates(String[] windowStates) {
        this.windowStates = windowStates;
    }

    public String getWindowStates(int i) {
        return windowStates[i];
    }

    public String[] getLocales() {
        return locales;
    }

    public void setLocales(String[] locales) {
        this.locales = locales;
    }

    public String getLocales(int i) {
        return locales[i];
    }
}
