/*
 * Servlet cookie that also keeps its value without any HttpOnly suffix, an HttpOnly flag and a
 * SameSite setting. Session and authorization cookies (CFID, CFTOKEN, names starting with
 * CFAUTHORIZATION) take timeout, flags and domain from the current application's settings, or from
 * the runtime service when there are none, and can be refused when those settings disable updates.
 * HttpOnly is set through the servlet API when Cookie has setHttpOnly, otherwise by appending ";
 * HttpOnly" to the value on supporting servers.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.filter.FusionContext;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.lang.reflect.Method;

import javax.servlet.http.Cookie;

public class CFCookie extends Cookie {

	private static final long serialVersionUID = 1L;
    public static final String HTTP_ONLY = "; HttpOnly";
    private static boolean httpOnlyAPIAvailable = false;
    private static boolean httponlySupportedServer = true;
	/**
	 * Value as callers set it, without the "; HttpOnly" suffix that setHttpOnly may append to the
	 * stored value.
	 */
	private String actualValue;
	private static Method m;
    private boolean httpOnly;
    private String samesite;
    
    static {
        try {
        	// Looked up by reflection, so the class still loads where Cookie lacks setHttpOnly.
        	m = Cookie.class.getDeclaredMethod("setHttpOnly", boolean.class);
            httpOnlyAPIAvailable = true;
        } catch (NoSuchMethodException e) {
            httpOnlyAPIAvailable = false;
        }
        
        int appServerType = AppServerUtils.getAppServerType();
        // These two server types turn off the suffix fallback used when the API is missing.
        if (appServerType == 5 || appServerType == 10) {
        	httponlySupportedServer = false;
        }
    }
    
	public CFCookie(String name, String value) {
		super(name, value);
		this.actualValue = value;
		validateIfSessionCookie(name);
	}

	/**
	 * Skips the update check. The listed session, authorization and global cookies take their
	 * properties from settings, and other names keep the servlet defaults.
	 */
	public CFCookie(String name, String value, String domain) {
		super(name, value);
		this.actualValue = value;
		boolean isAppAuthCookie = name.toUpperCase().startsWith("CFAUTHORIZATION");
		if (name.equalsIgnoreCase("CFID") || name.equalsIgnoreCase("CFTOKEN") || isAppAuthCookie ||
				name.equalsIgnoreCase(CookieHelper.GlobalCookie)) {
			configureSessionCookiesProperties(domain, isAppAuthCookie);
		}
	}

	public CFCookie(String name, String value, boolean isHttpOnly, boolean secure, int maxage, String domain, String samesite) {
		super(name, value);
		this.actualValue = value;
		validateIfSessionCookie(name);
		configureGenericCookiesProperties(isHttpOnly, secure, maxage, domain, samesite);
	}
	
	/**
	 * With no settings for a current application, nothing is checked. An authorization cookie is
	 * refused when auth cookie updates are disabled, and any of the three names when session
	 * cookie updates are disabled.
	 */
	private void validateIfSessionCookie(String name) {
		boolean isAppAuthCookie = name.toUpperCase().startsWith("CFAUTHORIZATION");
		if (name.equalsIgnoreCase("CFID") || name.equalsIgnoreCase("CFTOKEN") || isAppAuthCookie) {
			ApplicationSettings appSettings = getApplicationSettingsObject();
			if (appSettings != null) {
				if (isAppAuthCookie && appSettings.isAuthCookieUpdateDisabled()) {
					throw new InvalidCookieOperationException();
				}
				if (appSettings.isSessionCookieUpdateDisabled()) {
					throw new InvalidCookieOperationException();
				}
			}
		}
	}

	public String getActualValue() {
		return actualValue;
	}

	@Override
	public void setValue(String value) {
		this.actualValue = value;
		super.setValue(value);
	}

    /**
     * Does nothing unless httpOnly is already true, so callers must set the flag first. If the
     * reflective call fails, the suffix is appended without checks; the other fallback appends
     * only on supporting servers and only once.
     */
    public void setHttpOnly() {
        if (!httpOnly)
        	return;
        if (httpOnlyAPIAvailable) {
            try {
            	m.invoke(this, new Boolean(httpOnly));
            } catch (Exception e) {
            	this.actualValue = super.getValue();
                super.setValue(super.getValue() + HTTP_ONLY);
            }
        } else {
        	String superValue = super.getValue();
            if (httponlySupportedServer && superValue != null && !superValue.endsWith(HTTP_ONLY)) {
            	this.actualValue = superValue;
                super.setValue(superValue + HTTP_ONLY);
            }
        }
    }
	public boolean isHttpOnlySet() {
		return this.httpOnly;
	}
    
    private void configureGenericCookiesProperties(boolean isHttpOnly, boolean secure, int maxage, String domain, String samesite) {
    	httpOnly = isHttpOnly;
    	setHttpOnly();
		setSecure(secure);
        setMaxAge(maxage);
        if(domain != null && domain.length() > 0) {
            setDomain(domain);
        }
        this.samesite = samesite;
    }

    public String getSamesite() {
		return samesite;
	}

	public void setSamesite(String samesite) {
		this.samesite = samesite;
	}

	/**
	 * Authorization cookies use the auth timeout and SameSite, but HttpOnly, secure and domain
	 * always come from the session settings. A non-empty configured session domain replaces the
	 * domain argument.
	 */
	private void configureSessionCookiesProperties(String domain, boolean isAppAuthCookie) {
    	int maxAge;
    	boolean secure;
    	String sessionDomain;
		ApplicationSettings appSettings = getApplicationSettingsObject();

		if (appSettings != null) {
			if (isAppAuthCookie) {
	    		maxAge = appSettings.getAuthCookieTimeout();
	    		this.samesite = appSettings.getAuthCookieSamesite();
			} else {
	    		maxAge = appSettings.getSessionCookieTimeout();
	    		this.samesite = appSettings.getSessionCookieSamesite();
			}
    		httpOnly = appSettings.isHttpOnlySessionCookie();
    		secure = appSettings.isSecureSessionCookie();
    		sessionDomain = appSettings.getSessionCookieDomain();
    	} else {
    		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
    		maxAge = runtimeService.getSessionCookieTimeout();
    		httpOnly = runtimeService.isHttpOnlySessionCookie();
    		secure = runtimeService.isSecureSessionCookie();
    		sessionDomain = runtimeService.getSessionCookieDomain();
    		this.samesite = runtimeService.getSessionCookieSamesite();
    	}
    	if (sessionDomain != null && sessionDomain.length() > 0) {
    		domain = sessionDomain;
    	}
    	setMaxAge(maxAge);
		// Relies on httpOnly having been assigned above; otherwise it would return at once.
		setHttpOnly();
		setSecure(secure);
        if(domain != null && domain.length() > 0) {
            setDomain(domain);
        }
    }
    
    /**
     * Returns null when there is no current context, no application name, or no tracked scope for
     * that name.
     */
    private static ApplicationSettings getApplicationSettingsObject() {
    	FusionContext context = FusionContext.getCurrent();
    	if (context == null) {
    		return null;
    	}
    	String appName = context.getApplicationName();
        if (appName != null) {
        	ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            if (appScope != null) {
            	ApplicationSettings appSettings = appScope.getApplicationSettings();
            	return appSettings;
            }
        }
        return null;
    }

    public static class InvalidCookieOperationException extends ApplicationException {
    	private static final long serialVersionUID = 1L;
    }
}
