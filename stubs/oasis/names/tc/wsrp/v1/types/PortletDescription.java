// Stand-in for oasis.names.tc.wsrp.v1.types.PortletDescription of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the description of one offered portlet. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

/**
 * Lacks the Axis-generated equals and hashCode, so instances compare by identity.
 */
public class PortletDescription implements java.io.Serializable {
    private String portletHandle;
    private MarkupType[] markupTypes;
    private LocalizedString description;
    private LocalizedString title;
    private LocalizedString displayName;
    private LocalizedString[] keywords;
    private Boolean defaultMarkupSecure;
    private Boolean onlySecure;
    private Boolean userContextStoredInSession;
    private Boolean templatesStoredInSession;
    private Boolean hasUserSpecificState;
    private Boolean doesUrlTemplateProcessing;
    private Boolean usesMethodGet;

    public PortletDescription() {
    }

    public String getPortletHandle() {
        return portletHandle;
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }

    public MarkupType[] getMarkupTypes() {
        return markupTypes;
    }

    public void setMarkupTypes(MarkupType[] markupTypes) {
        this.markupTypes = markupTypes;
    }

    public MarkupType getMarkupTypes(int i) {
        return markupTypes[i];
    }

    public LocalizedString getDescription() {
        return description;
    }

    public void setDescription(LocalizedString description) {
        this.description = description;
    }

    public LocalizedString getTitle() {
        return title;
    }

    public void setTitle(LocalizedString title) {
        this.title = title;
    }

    public LocalizedString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocalizedString displayName) {
        this.displayName = displayName;
    }

    public LocalizedString[] getKeywords() {
        return keywords;
    }

    public void setKeywords(LocalizedString[] keywords) {
        this.keywords = keywords;
    }

    public LocalizedString getKeywords(int i) {
        return keywords[i];
    }

    public Boolean getDefaultMarkupSecure() {
        return defaultMarkupSecure;
    }

    public void setDefaultMarkupSecure(Boolean defaultMarkupSecure) {
        this.defaultMarkupSecure = defaultMarkupSecure;
    }

    public Boolean getOnlySecure() {
        return onlySecure;
    }

    public void setOnlySecure(Boolean onlySecure) {
        this.onlySecure = onlySecure;
    }

    public Boolean getUserContextStoredInSession() {
        return userContextStoredInSession;
    }

    public void setUserContextStoredInSession(Boolean userContextStoredInSession) {
        this.userContextStoredInSession = userContextStoredInSession;
    }

    public Boolean getTemplatesStoredInSession() {
        return templatesStoredInSession;
    }

    public void setTemplatesStoredInSession(Boolean templatesStoredInSession) {
        this.templatesStoredInSession = templatesStoredInSession;
    }

    public Boolean getHasUserSpecificState() {
        return hasUserSpecificState;
    }

    public void setHasUserSpecificState(Boolean hasUserSpecificState) {
        this.hasUserSpecificState = hasUserSpecificState;
    }

    public Boolean getDoesUrlTemplateProcessing() {
        return doesUrlTemplateProcessing;
    }

    public void setDoesUrlTemplateProcessing(Boolean doesUrlTemplateProcessing) {
        this.doesUrlTemplateProcessing = doesUrlTemplateProcessing;
    }

    public Boolean getUsesMethodGet() {
        return usesMethodGet;
    }

    public void setUsesMethodGet(Boolean usesMethodGet) {
        this.usesMethodGet = usesMethodGet;
    }
}
