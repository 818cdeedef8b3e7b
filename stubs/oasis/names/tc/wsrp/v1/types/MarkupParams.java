// Stand-in for oasis.names.tc.wsrp.v1.types.MarkupParams of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the markup parameters of a request. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

public class MarkupParams implements java.io.Serializable {
    private boolean secureClientCommunication;
    private String[] locales;
    private String[] mimeTypes;
    private String mode;
    private String windowState;
    private String navigationalState;
    private String[] validNewModes;
    private String[] validNewWindowStates;

    public MarkupParams() {
    }

    public boolean isSecureClientCommunication() {
        return secureClientCommunication;
    }

    public void setSecureClientCommunication(boolean secureClientCommunication) {
        this.secureClientCommunication = secureClientCommunication;
    }

    public String[] getLocales() {
        return locales;
    }

    public void setLocales(String[] locales) {
        this.locales = locales;
    }

    public void setLocales(int i, String value) {
        this.locales[i] = value;
    }

    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public void setMimeTypes(int i, String value) {
        this.mimeTypes[i] = value;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWindowState() {
        return windowState;
    }

    public void setWindowState(String windowState) {
        this.windowState = windowState;
    }

    public String getNavigationalState() {
        return navigationalState;
    }

    public void setNavigationalState(String navigationalState) {
        this.navigationalState = navigationalState;
    }

    public String[] getValidNewModes() {
        return validNewModes;
    }

    public void setValidNewModes(String[] validNewModes) {
        this.validNewModes = validNewModes;
    }

    public void setValidNewModes(int i, String value) {
        this.validNewModes[i] = value;
    }

    public String[] getValidNewWindowStates() {
        return validNewWindowStates;
    }

    public void setValidNewWindowStates(String[] validNewWindowStates) {
        this.validNewWindowStates = validNewWindowStates;
    }

    public void setValidNewWindowStates(int i, String value) {
        this.validNewWindowStates[i] = value;
    }
}
