/*
 * Turns cfapplication attributes into a settings map and hands it to AppHelper. After connecting
 * the application, it calls in a fixed order: applyAppSettings, ValidateClientAndSession,
 * setupClientScope, setupSessionScope, computeURLToken and protectScopes. The tag never evaluates
 * its body.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;
import coldfusion.tagext.GenericTag;
import coldfusion.util.FastHashtable;

import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

public final class ApplicationTag
extends GenericTag {
    private String name;
    private boolean clientmanagement = false;
    private boolean sessionmanagement = false;
    private String clientstorage = null;
    private boolean domaincookie = false;
    /**
     * Each timeout has a flag that records whether its setter ran; doStartTag puts that timeout in
     * the map only when the flag is set.
     */
    private boolean sessionTimeoutSet = false;
    private double sessiontimeout;
    /**
     * The 2.0 default stays in the field and reaches the map only after setApplicationtimeout has
     * run.
     */
    private double applicationtimeout = 2.0;
    private boolean applicationTimeoutSet = false;
    private boolean setclientcookies = true;
    private String scriptProtect = null;
    private String loginStorage = "cookie";

    public void setSetclientcookies(boolean b) {
        this.setclientcookies = b;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setClientmanagement(boolean s) {
        this.clientmanagement = s;
    }

    public void setSetDomainCookies(boolean s) {
        this.domaincookie = s;
    }

    public void setClientstorage(String storage) {
        this.clientstorage = storage;
    }

    public void setSessionmanagement(boolean s) {
        this.sessionmanagement = s;
    }

    public void setSessiontimeout(double n) {
        this.sessiontimeout = n;
        this.sessionTimeoutSet = true;
    }

    public void setApplicationtimeout(double n) {
        this.applicationtimeout = n;
        this.applicationTimeoutSet = true;
    }

    public void setLoginstorage(String LoginStorage) {
        this.loginStorage = LoginStorage;
    }

    public void setScriptProtect(String s) {
        this.scriptProtect = s;
    }

    @Override
    public int doStartTag() {
        // A missing name is stored as an empty string rather than null.
        if (this.name == null) {
            this.name = "";
        }
        Map TagSettings = new FastHashtable();
        TagSettings.put("name", this.name);
        // Flags are boxed because the map holds objects. clientstorage and scriptprotect may go in
        // as null.
        TagSettings.put("clientManagement", new Boolean(this.clientmanagement));
        TagSettings.put("clientstorage", this.clientstorage);
        TagSettings.put("setclientcookies", new Boolean(this.setclientcookies));
        TagSettings.put("sessionmanagement", new Boolean(this.sessionmanagement));
        TagSettings.put("setdomaincookies", new Boolean(this.domaincookie));
        TagSettings.put("loginstorage", this.loginStorage);
        TagSettings.put("scriptprotect", this.scriptProtect);
        if (this.sessionTimeoutSet) {
            TagSettings.put("sessiontimeout", new Double(this.sessiontimeout));
        }
        if (this.applicationTimeoutSet) {
            TagSettings.put("applicationtimeout", new Double(this.applicationtimeout));
        }
        // Application event status is switched off before the helper is built and the application
        // is connected.
        this.fContext.setApplicationEventEnableStatus(false);
        AppHelper helper = new AppHelper(((TagSupport)this).pageContext, TagSettings, this.fContext);
        Scope scope = helper.connectApplication(this.application);
        // Settings are applied only when the connected scope is an ApplicationScope; the steps
        // below run either way.
        if (scope instanceof ApplicationScope) {
            helper.applyAppSettings((ApplicationScope)scope);
        }
        helper.ValidateClientAndSession();
        helper.setupClientScope();
        helper.setupSessionScope();
        helper.computeURLToken();
        helper.protectScopes();
        // 0 is SKIP_BODY.
        return 0;
    }

    @Override
    public void release() {
        // Only defers to the parent; the attribute fields keep their values.
        super.release();
    }

    public static final class SessionNotEnabled
    extends ExpressionException {
    }

    public static final class SessionScopeDisabledException
    extends ExpressionException {
    }

    /**
     * Carries the rejected login storage value in its public Storage field.
     */
    public static final class InvalidLoginStorage
    extends ExpressionException {
        public String Storage;

        public InvalidLoginStorage(String inStorage) {
            this.Storage = inStorage;
        }
    }
}
