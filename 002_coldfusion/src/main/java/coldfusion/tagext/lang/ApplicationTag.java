/*
 * Connects the request to a named application and sets up its client and session scopes. The
 * setters collect attributes into fields, and doStartTag copies them into a settings map. It then
 * persists the request's client variables and hands the map to AppHelper, which connects the
 * application scope and applies the settings to it. Last, in this order, it validates and sets up
 * the client and session scopes, computes the URL token and protects the scopes. The tag never
 * evaluates its body.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.FastHashtable;

import java.util.Map;

/**
 * This class defines ApplicationTag and implements
 * it's runtime behavior.<br>
 */
public final class ApplicationTag extends GenericTag {
	
	public ApplicationTag() { }
	
	private String name;
	private boolean clientmanagement = false;
	private boolean sessionmanagement = false;
	private String clientstorage = null;
	private boolean domaincookie = false;
	private boolean sessionTimeoutSet = false;
	private double sessiontimeout;
	private double applicationtimeout = 2;
	private boolean applicationTimeoutSet = false;
	private boolean setclientcookies = true;
	private boolean isSecureJSON = false;
	private boolean serverSideFromValidation = true;
	private boolean secureJSONSet = false;
	private String secureJSONPrefix;
	private String scriptProtect = null;
	private String loginStorage = "cookie";
	
	public void setSetclientcookies(boolean flag) { setclientcookies = flag; }
	public void setName(String name) { this.name = name; }
	public void setClientmanagement( boolean flag ) { clientmanagement = flag; }
	public void setSetDomainCookies( boolean flag ) { domaincookie = flag; }
	public void setClientstorage( String value ) { clientstorage = value; }
	public void setSessionmanagement(boolean flag) { sessionmanagement = flag; }
	public void setSessiontimeout(double timeout) { sessiontimeout = timeout; sessionTimeoutSet = true; }
	public void setApplicationtimeout(double timeout) { applicationtimeout = timeout; applicationTimeoutSet = true; }
    public void setLoginstorage(String LoginStorage) { loginStorage = LoginStorage; }
    public void setScriptProtect(String scriptProtect) {this.scriptProtect = scriptProtect; }
    public void setSecureJSON(boolean secureJSON) {isSecureJSON = secureJSON; secureJSONSet = true; }
    public void setServerSideFormValidation(boolean validation) {serverSideFromValidation = validation; }
    public void setSecureJSONPrefix(String secureJSONPrefix) {this.secureJSONPrefix = secureJSONPrefix;}

	public int doStartTag() 
	{
		// A missing name is passed on as the empty string rather than null.
		if( name == null )
			name = "";
		// These keys are the setting names AppHelper receives, and boolean fields are boxed when
		// they are put.
		Map TagSettings = new FastHashtable();
		TagSettings.put("name", name);
		TagSettings.put("clientManagement", clientmanagement);
		TagSettings.put("clientstorage", clientstorage);
		TagSettings.put("setclientcookies", setclientcookies);
		TagSettings.put("sessionmanagement", sessionmanagement);
		TagSettings.put("setdomaincookies", domaincookie);
		TagSettings.put("loginstorage", loginStorage );
		TagSettings.put("scriptprotect", scriptProtect);
		
		// timeouts are given in days and stored in seconds
		if (sessionTimeoutSet)
			TagSettings.put("sessiontimeout", new Integer((int)(sessiontimeout*24*60*60)));
		
		// This uses the same conversion as the session timeout, and the int cast truncates the
		// result; for example, 0.5 days gives 0.5*86400 = 43200 seconds. The default of 2 is never
		// stored unless the setter ran.
		if (applicationTimeoutSet) 
		{
			TagSettings.put("applicationtimeout", new Integer((int)(applicationtimeout*24*60*60)));
		}
		
		// The secureJSON settings, including the prefix, are added only when setSecureJSON was
		// called, so a prefix set on its own is ignored.
		if (secureJSONSet) 
		{
			TagSettings.put("securejson", (isSecureJSON) ? Boolean.TRUE : Boolean.FALSE);
			if (secureJSONPrefix != null)
				TagSettings.put("securejsonprefix", secureJSONPrefix);
		}
		
		TagSettings.put("serverSideFormValidation", (serverSideFromValidation) ? Boolean.TRUE : Boolean.FALSE);
		
		fContext.setApplicationEventEnableStatus(false);
		
		ClientScopeService service = ServiceFactory.getClientScopeService();
		// Client variables for the request are persisted before the application is connected and
		// the client scope is set up again below.
		service.PersistClientVariablesForRequest();
		AppHelper helper = new AppHelper(pageContext, TagSettings, fContext);
		Scope scope = helper.connectApplication(application);
		
		// Settings are applied only when the connected scope is an ApplicationScope.
		if ( scope instanceof ApplicationScope )
			helper.applyAppSettings((ApplicationScope)scope);
		
		helper.ValidateClientAndSession();
		helper.setupClientScope();
		helper.setupSessionScope();
		helper.computeURLToken();
		AppHelper.protectScopes(fContext);
		return SKIP_BODY;
	}
	
	public void release() 
	{
		super.release();
	}

	public static final class SessionNotEnabled extends ExpressionException {
	}
	
	public static final class SessionScopeDisabledException extends ExpressionException {
	}
	
	/**
	 * Carries the rejected login storage value in its public Storage field.
	 */
	public static final class InvalidLoginStorage extends ExpressionException {
		public String Storage;
		public InvalidLoginStorage(String inStorage) {
			Storage = inStorage;
		}
	}

}
