/*
 * Carries the attributes of an application declaration and, in doStartTag, turns them into a
 * settings map for an AppHelper. The helper connects the application scope, applies the settings,
 * and then sets up client and session scopes, the URL token and form scope handling. The
 * application name is also reported to request monitoring when monitoring is enabled. Optional
 * settings such as timeouts, securejson, wsversion, datasource and reuseInstance go into the map
 * only when they were set.
 */
package coldfusion.tagext.lang;

import coldfusion.filter.FormScope;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import java.util.Map;

public final class ApplicationTag extends GenericTag {
	private static final long serialVersionUID = 1L;
	private String name;
	private boolean clientmanagement = false;
	private boolean sessionmanagement = false;
	private String clientstorage = null;
	private boolean domaincookie = false;
	private boolean sessionTimeoutSet = false;
	/**
	 * Given in days; it reaches the settings map only after setSessiontimeout has set
	 * sessionTimeoutSet.
	 */
	private double sessiontimeout;
	/**
	 * The default of 2 days is never sent unless the setter ran, because doStartTag checks
	 * applicationTimeoutSet.
	 */
	private double applicationtimeout = 2;
	private boolean applicationTimeoutSet = false;
	private boolean setclientcookies = true;
	private boolean isSecureJSON = false;
	private boolean serverSideFromValidation = true;
	private boolean sameFormFieldsAsArray = false;
	/**
	 * Gates both "securejson" and "securejsonprefix", so a prefix without a securejson setting is
	 * dropped.
	 */
	private boolean secureJSONSet = false;
	private String  secureJSONPrefix;
	private Object datasource;
	private String wsVersion;
	/**
	 * Stays null unless a non-null string was given; null means the key is left out of the
	 * settings map.
	 */
	private Boolean reuseInstance;
	private String exchangeServerVersion;
	private Struct sessioncookie;
	private Struct authcookie;
	private String scriptProtect = null;
	private String loginStorage = "cookie";

	private String compileExtForInclude;
	private boolean strictNumberValidation = true;
	private boolean searchImplicitScopes = true;
	private boolean passArrayByReference = false;
	private boolean enableNullSupport;
	private boolean useJavaAsRegexEngine;
	private boolean preserveCaseForStructKey;
	private String timezone = null;

	private Struct samlSettings;

	public void setSetclientcookies(boolean b) {
		this.setclientcookies = b;
	}
	
	public void setTimezone(String tz) {
		this.timezone = tz;
	}
	
	public void setSamlSettings(Struct s) {
		this.samlSettings = s;
	}
	
	public void setName(String s) {
		name = s;
	}

	public void setClientmanagement(boolean s) {
		clientmanagement = s;
	}

	public void setSetDomainCookies(boolean s) {
		domaincookie = s;
	}

	public void setClientstorage(String storage) {
		clientstorage = storage;
	}

	public void setSessionmanagement(boolean s) {
		sessionmanagement = s;
	}

	public void setSessiontimeout(double n) {
		sessiontimeout = n;
		sessionTimeoutSet = true;
	}

	public void setApplicationtimeout(double n) {
		applicationtimeout = n;
		applicationTimeoutSet = true;
	}

	public void setLoginstorage(String LoginStorage) {
		this.loginStorage = LoginStorage;
	}

	public void setScriptProtect(String s) {
		scriptProtect = s;
	}

	public void setSecureJSON(boolean secure) {
		isSecureJSON = secure;
		secureJSONSet = true;
	}

	public void setWsVersion(String engineVersion) {
		wsVersion = engineVersion;
	}

		/**
		 * Boolean.valueOf returns true only for "true" in any case, so "yes" is stored as false.
		 */
		public void setReuseInstance(String reuseInstance) {
			if( null != reuseInstance)
			{
				this.reuseInstance = Boolean.valueOf(reuseInstance);
			}
		}
	
	public void setExchangeServerVersion(String exchangeServerVersion) {
		this.exchangeServerVersion = exchangeServerVersion;
	}
 
	public void setServerSideFormValidation(boolean serverSideFormValidation) {
				serverSideFromValidation = serverSideFormValidation;
	}
	
	public void setSameFormFieldsAsArray(boolean sameFormFieldsAsArray)
	{
		this.sameFormFieldsAsArray = sameFormFieldsAsArray;
	}

	public void setSecureJSONPrefix(String prefix) {
		secureJSONPrefix = prefix;
	}

	public void setDatasource(Object datasource) {
		this.datasource = datasource;
	}

	public void setSessioncookie(Struct sessioncookie) {
		this.sessioncookie = sessioncookie;
	}

	public void setAuthcookie(Struct authcookie) {
		this.authcookie = authcookie;
	}

	/**
	 * A null argument leaves the field untouched. A blank value is stored as an empty string,
	 * which doStartTag sends as is instead of the server default. Any other value is trimmed,
	 * upper-cased and passed to Utils.removeDuplicates with a comma delimiter.
	 */
	public void setCompileExtForInclude(String compileExtForInclude) {
		if(compileExtForInclude != null) {
			compileExtForInclude = compileExtForInclude.trim();
			if(!compileExtForInclude.equals("")) {
				compileExtForInclude = Utils.removeDuplicates(compileExtForInclude.toUpperCase(), ",");
			}
			this.compileExtForInclude = compileExtForInclude;
		}
	}

	public void setStrictNumberValidation(boolean strictNumberValidation) {
		this.strictNumberValidation = strictNumberValidation;
	}

	public int doStartTag() {
		 
		onTagStart();
		
		// An empty name keeps the length check and the "name" map entry free of null.
		if( name == null ) name = "";
		// Set application name tag in request monitor data
        MonitoringService monitoringService = ServiceFactory.getMonitoringService();
        // The name is recorded only if monitoring is on, the request has monitor data and the name
        // is not empty.
        if(monitoringService != null && monitoringService.isMonitoringEnabled()){
            RequestMonitorData rmd = RequestMonitorData.getCurrent();
            if (rmd != null && name.length() > 0) {
                rmd.setApplicationName(name);
                // Add the application to the monitored application list if it isn't there yet
                if(!Configuration.INSTANCE.checkIfAppExists(name))
                {
                    Configuration.INSTANCE.updateAppList(name, rmd.getRest());
                }
            }
        }

		Map TagSettings = new FastHashtable();
		TagSettings.put("name", name);
		TagSettings.put("SAMLSETTINGS", samlSettings);
		TagSettings.put("TIMEZONE", timezone);
		TagSettings.put("clientManagement", clientmanagement);
		TagSettings.put("clientstorage", clientstorage);
		TagSettings.put("setclientcookies", setclientcookies);
		TagSettings.put("sessionmanagement", sessionmanagement);
		TagSettings.put("setdomaincookies", domaincookie);
		TagSettings.put("loginstorage", loginStorage);
		TagSettings.put("scriptprotect", scriptProtect);
		// When the tag gave no extensions, the runtime service's server-level value is used.
		TagSettings.put("compileextforinclude", null == compileExtForInclude ? ServiceFactory.getRuntimeService().getCompileExtForInclude() : compileExtForInclude);
		// Stored as the string "true" or "false", not as a Boolean.
		TagSettings.put("STRICTNUMBERVALIDATION", String.valueOf(strictNumberValidation));
		if (wsVersion!=null) TagSettings.put("wsversion", wsVersion);
		TagSettings.put("ENABLENULLSUPPORT", enableNullSupport);
		TagSettings.put("USEJAVAASREGEXENGINE", useJavaAsRegexEngine);
		TagSettings.put("PRESERVECASEFORSTRUCTKEY", preserveCaseForStructKey);

                if( null != reuseInstance) {
                  TagSettings.put("reuseInstance",reuseInstance);
                }		

		if(null!=exchangeServerVersion) TagSettings.put("exchangeserverversion",this.exchangeServerVersion);

		
		if (datasource != null) {
			TagSettings.put("datasource", datasource);
		}

		if (sessionTimeoutSet) {
			// Converts days to whole seconds and drops any fraction when cast, for example 1.5
			// days gives 129600 and 0.5 gives 43200.
			TagSettings.put("sessiontimeout", new Integer((int) (sessiontimeout * 24 * 60 * 60)));
		}
		if (applicationTimeoutSet) {
			TagSettings.put("applicationtimeout", new Integer((int) (applicationtimeout * 24 * 60 * 60)));
		}
		if (secureJSONSet) {
			TagSettings.put("securejson", isSecureJSON ? Boolean.TRUE : Boolean.FALSE);
			if (secureJSONPrefix != null) {
				TagSettings.put("securejsonprefix", secureJSONPrefix);
			}
		}
		TagSettings.put("serverSideFormValidation", serverSideFromValidation ? Boolean.TRUE : Boolean.FALSE);
		TagSettings.put("AUTHCOOKIE", this.authcookie);
		TagSettings.put("SESSIONCOOKIE", this.sessioncookie);
		TagSettings.put("SEARCHIMPLICITSCOPES", searchImplicitScopes);
		TagSettings.put("PASSARRAYBYREFERENCE", passArrayByReference);
		TagSettings.put("SAMEFORMFIELDSASARRAY", (sameFormFieldsAsArray ? Boolean.TRUE : Boolean.FALSE));

		fContext.setApplicationEventEnableStatus(false);
		
		//Persist client variables in the list in the client scope.
		ClientScopeService service = ServiceFactory.getClientScopeService();
		service.PersistClientVariablesForRequest();
		
		// The helper is stored on the context before the application is connected, so later steps
		// of the request can reach it.
		AppHelper helper = new AppHelper(pageContext, TagSettings, fContext);
		fContext.setAppHelper(helper);

		// Settings are applied only when the connected scope is an ApplicationScope; a newly
		// created scope also records the current page path as its application path.
		Scope scope = helper.connectApplication(pageContext.getServletContext());

		if (scope instanceof ApplicationScope) {
			ApplicationScope appScope = (ApplicationScope) scope;
			helper.applyAppSettings(appScope);

			if (appScope.isNew())
				appScope.setApplicationPath(fContext.getPagePath());
		}
		// These steps run in this order and only after the application scope has been connected
		// and configured.
		helper.ValidateClientAndSession();
		helper.setupClientScope();
		helper.setupSessionScope();
		helper.computeURLToken();
		FormScope.reProcessFormScope();
		AppHelper.protectScopes(fContext);
		return SKIP_BODY;
	}

	@Override
	public void release() {
		super.release();
		onTagEnd();
	}

	public static final class SessionNotEnabled extends ExpressionException
	{
	}

	public static final class SessionScopeDisabledException extends ExpressionException
	{
	}

	/**
	 * Storage holds the login storage value the exception was created with.
	 */
	public static final class InvalidLoginStorage extends ExpressionException {
		public String Storage;
		public InvalidLoginStorage(String inStorage)
		{
			Storage = inStorage;
		}
	}

	public void setSearchImplicitScopes(boolean searchImplicitScopes) {
		this.searchImplicitScopes = searchImplicitScopes;
	}

	public void setPassArrayByReference(boolean passArrayByReference) {
		this.passArrayByReference = passArrayByReference;
	}

	public void setEnableNullSupport(boolean enableNullSupport) {
		this.enableNullSupport = enableNullSupport;
	}

	public void setUseJavaAsRegexEngine(boolean useJavaAsRegexEngine) {
		this.useJavaAsRegexEngine = useJavaAsRegexEngine;
	}

	public void setPreservecaseforstructkey(boolean preserveCaseForStructKey) {
		this.preserveCaseForStructKey = preserveCaseForStructKey;
	}
}
