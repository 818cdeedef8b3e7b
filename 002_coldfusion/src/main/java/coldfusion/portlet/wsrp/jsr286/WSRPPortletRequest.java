/*
 * Adapts a WSRP v1 getMarkup or performBlockingInteraction message into a JSR 286 portlet request
 * layered over the servlet request that carried it. The message constructors copy the message's
 * contexts and parameters into fields, then initializeRequest publishes this request and the
 * portlet config as attributes, flattens the user profile into a "user.*" map and builds the
 * parameter map from navigational state plus, for interactions, form values. The parameter
 * getters, getPrivateParameterMap and setParameter all share that one map. Mode, window state,
 * locale, security and window ID are read from the WSRP contexts, with fixed defaults or the
 * wrapped request as fallbacks, and properties are served from HTTP headers.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.ConsumerRegistryImpl;
import coldfusion.portlet.wsrp.PortletImpl;
import coldfusion.portlet.wsrp.ProviderImpl;
import coldfusion.portlet.wsrp.util.ArrayEnumeration;
import coldfusion.portlet.wsrp.util.IteratorEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.InteractionParams;
import oasis.names.tc.wsrp.v1.types.MarkupParams;
import oasis.names.tc.wsrp.v1.types.NamedString;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;
import oasis.names.tc.wsrp.v1.types.PortletContext;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RuntimeContext;
import oasis.names.tc.wsrp.v1.types.Telecom;
import oasis.names.tc.wsrp.v1.types.TelephoneNum;
import oasis.names.tc.wsrp.v1.types.UserContext;
import oasis.names.tc.wsrp.v1.types.UserProfile;

public class WSRPPortletRequest extends HttpServletRequestWrapper implements PortletRequest
{
	private RegistrationContext registrationContext;
	private PortletContext portletContext;
	private RuntimeContext runtimeContext;
	private UserContext userContext;
	private MarkupParams markupParams;
	private InteractionParams interactionParams;
	/**
	 * Holds "getMarkup" or "performBlockingInteraction"; initializeRequest merges form parameters
	 * only for the second.
	 */
	private String requestOperation;
	/**
	 * Kept apart from the wrapper's own reference so getHttpServletRequestOrigin can hand back the
	 * request this object wraps.
	 */
	protected HttpServletRequest httpRequest;
	private PortletImpl portlet;

	/**
	 * Created lazily by getPortletSession and reused for the life of this request.
	 */
	private WSRPPortletSession session;
	/**
	 * Maps each parameter name to a String[]; initializeRequest may replace this empty map with
	 * the decoded navigational state.
	 */
	private Map parameters = new HashMap();

	/**
	 * Built on the first getPortalContext call and cached afterwards.
	 */
	private WSRPPortalContext portalContext;

	/**
	 * Leaves every WSRP field null and skips initializeRequest, so the parameter map stays empty
	 * and no portlet attributes are set.
	 */
	public WSRPPortletRequest(HttpServletRequest request)
	{
		super(request);
		httpRequest = request;
	}

	/**
	 * A markup request has no interaction parameters, so interactionParams stays null here.
	 */
	public WSRPPortletRequest(HttpServletRequest httpRequest, PortletImpl portlet, GetMarkup request)
	{
		super(httpRequest);
		this.httpRequest = httpRequest;
		this.registrationContext = request.getRegistrationContext();
		this.portletContext = request.getPortletContext();
		this.runtimeContext = request.getRuntimeContext();
		this.userContext = request.getUserContext();
		this.markupParams = request.getMarkupParams();
		this.requestOperation = "getMarkup";
		this.portlet = portlet;
		// Must run last: it reads portlet, userContext, markupParams and requestOperation, which
		// are all assigned above.
		initializeRequest();
	}

	public WSRPPortletRequest(HttpServletRequest httpRequest, PortletImpl portlet, PerformBlockingInteraction request)
	{
		super(httpRequest);
		this.httpRequest = httpRequest;
		this.registrationContext = request.getRegistrationContext();
		this.portletContext = request.getPortletContext();
		this.runtimeContext = request.getRuntimeContext();
		this.userContext = request.getUserContext();
		this.markupParams = request.getMarkupParams();
		this.interactionParams = request.getInteractionParams();
		this.requestOperation = "performBlockingInteraction";
		this.portlet = portlet;
		initializeRequest();
	}

	private void initializeRequest()
	{
		// Published as request attributes so code reached through the servlet request can find the
		// portlet request and config.
		this.setAttribute("javax.portlet.request", this);
		this.setAttribute("javax.portlet.config", this.portlet.getPortletConfig());
		// With no profile the userinfo attribute is never set, rather than being set to an empty
		// map.
		if (this.userContext != null && this.userContext.getProfile() != null)
		{
			UserProfile user = this.userContext.getProfile();
			HashMap userMap = new HashMap();
			// Each field is added only when non-null, so absent data shows up as a missing key,
			// never a null value; the birth date is stored as its millisecond count in string
			// form.
			if (user.getBdate() != null)
				userMap.put("user.bdate", Long.toString(user.getBdate().getTimeInMillis()));
			if (user.getGender() != null)
				userMap.put("user.gender", user.getGender());
			if (user.getEmployerInfo() != null)
			{
				if (user.getEmployerInfo().getEmployer() != null)
					userMap.put("user.employer", user.getEmployerInfo().getEmployer());
				if (user.getEmployerInfo().getDepartment() != null)
					userMap.put("user.department", user.getEmployerInfo().getDepartment());
				if (user.getEmployerInfo().getJobtitle() != null)
					userMap.put("user.jobtitle", user.getEmployerInfo().getJobtitle());
			}
			if (user.getName() != null)
			{
				if (user.getName().getPrefix() != null)
					userMap.put("user.name.prefix", user.getName().getPrefix());
				if (user.getName().getGiven() != null)
					userMap.put("user.name.given", user.getName().getGiven());
				if (user.getName().getFamily() != null)
					userMap.put("user.name.family", user.getName().getFamily());
				if (user.getName().getMiddle() != null)
					userMap.put("user.name.middle", user.getName().getMiddle());
				if (user.getName().getSuffix() != null)
					userMap.put("user.name.suffix", user.getName().getSuffix());
				// This key uses "nickName" with a capital N, unlike the lower-case segments of the
				// other keys.
				if (user.getName().getNickname() != null)
					userMap.put("user.name.nickName", user.getName().getNickname());
			}
			if (user.getHomeInfo() != null)
			{
				if (user.getHomeInfo().getPostal() != null)
				{
					if (user.getHomeInfo().getPostal().getName() != null)
						userMap.put("user.home-info.postal.name", user.getHomeInfo().getPostal().getName());
					if (user.getHomeInfo().getPostal().getStreet() != null)
						userMap.put("user.home-info.postal.street", user.getHomeInfo().getPostal().getStreet());
					if (user.getHomeInfo().getPostal().getCity() != null)
						userMap.put("user.home-info.postal.city", user.getHomeInfo().getPostal().getCity());
					if (user.getHomeInfo().getPostal().getStateprov() != null)
						userMap.put("user.home-info.postal.stateprov", user.getHomeInfo().getPostal().getStateprov());
					if (user.getHomeInfo().getPostal().getPostalcode() != null)
						userMap.put("user.home-info.postal.postalcode", user.getHomeInfo().getPostal().getPostalcode());
					if (user.getHomeInfo().getPostal().getCountry() != null)
						userMap.put("user.home-info.postal.country", user.getHomeInfo().getPostal().getCountry());
					if (user.getHomeInfo().getPostal().getOrganization() != null)
						userMap.put("user.home-info.postal.organization", user.getHomeInfo().getPostal().getOrganization());
				}
				// Each of the four telecom kinds yields up to five keys shaped
				// "user.home-info.telecom.<kind>.<field>", for example
				// "user.home-info.telecom.fax.number".
				if (user.getHomeInfo().getTelecom() != null)
				{
					Telecom t = user.getHomeInfo().getTelecom();
					if (t.getTelephone() != null)
					{
						TelephoneNum num = t.getTelephone();
						if (num.getIntcode() != null)
							userMap.put("user.home-info.telecom.telephone.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.home-info.telecom.telephone.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.home-info.telecom.telephone.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.home-info.telecom.telephone.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.home-info.telecom.telephone.comment", num.getComment());
					}
					if (t.getFax() != null)
					{
						TelephoneNum num = t.getFax();
						if (num.getIntcode() != null)
							userMap.put("user.home-info.telecom.fax.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.home-info.telecom.fax.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.home-info.telecom.fax.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.home-info.telecom.fax.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.home-info.telecom.fax.comment", num.getComment());
					}
					if (t.getMobile() != null)
					{
						TelephoneNum num = t.getMobile();
						if (num.getIntcode() != null)
							userMap.put("user.home-info.telecom.mobile.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.home-info.telecom.mobile.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.home-info.telecom.mobile.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.home-info.telecom.mobile.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.home-info.telecom.mobile.comment", num.getComment());
					}
					if (t.getPager() != null)
					{
						TelephoneNum num = t.getPager();
						if (num.getIntcode() != null)
							userMap.put("user.home-info.telecom.pager.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.home-info.telecom.pager.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.home-info.telecom.pager.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.home-info.telecom.pager.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.home-info.telecom.pager.comment", num.getComment());
					}
				}
				if (user.getHomeInfo().getOnline() != null)
				{
					if (user.getHomeInfo().getOnline().getEmail() != null)
					{
						userMap.put("user.home-info.online.email", user.getHomeInfo().getOnline().getEmail());
					}
					if (user.getHomeInfo().getOnline().getUri() != null)
					{
						userMap.put("user.home-info.online.uri", user.getHomeInfo().getOnline().getUri());
					}
				}
			}
			// Mirrors the home-info block key for key, under the "user.business-info." prefix
			// instead.
			if (user.getBusinessInfo() != null)
			{
				if (user.getBusinessInfo().getPostal() != null)
				{
					if (user.getBusinessInfo().getPostal().getName() != null)
						userMap.put("user.business-info.postal.name", user.getBusinessInfo().getPostal().getName());
					if (user.getBusinessInfo().getPostal().getStreet() != null)
						userMap.put("user.business-info.postal.street", user.getBusinessInfo().getPostal().getStreet());
					if (user.getBusinessInfo().getPostal().getCity() != null)
						userMap.put("user.business-info.postal.city", user.getBusinessInfo().getPostal().getCity());
					if (user.getBusinessInfo().getPostal().getStateprov() != null)
						userMap.put("user.business-info.postal.stateprov", user.getBusinessInfo().getPostal().getStateprov());
					if (user.getBusinessInfo().getPostal().getPostalcode() != null)
						userMap.put("user.business-info.postal.postalcode", user.getBusinessInfo().getPostal().getPostalcode());
					if (user.getBusinessInfo().getPostal().getCountry() != null)
						userMap.put("user.business-info.postal.country", user.getBusinessInfo().getPostal().getCountry());
					if (user.getBusinessInfo().getPostal().getOrganization() != null)
						userMap.put("user.business-info.postal.organization", user.getBusinessInfo().getPostal().getOrganization());
				}
				if (user.getBusinessInfo().getTelecom() != null)
				{
					Telecom t = user.getBusinessInfo().getTelecom();
					if (t.getTelephone() != null)
					{
						TelephoneNum num = t.getTelephone();
						if (num.getIntcode() != null)
							userMap.put("user.business-info.telecom.telephone.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.business-info.telecom.telephone.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.business-info.telecom.telephone.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.business-info.telecom.telephone.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.business-info.telecom.telephone.comment", num.getComment());
					}
					if (t.getFax() != null)
					{
						TelephoneNum num = t.getFax();
						if (num.getIntcode() != null)
							userMap.put("user.business-info.telecom.fax.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.business-info.telecom.fax.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.business-info.telecom.fax.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.business-info.telecom.fax.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.business-info.telecom.fax.comment", num.getComment());
					}
					if (t.getMobile() != null)
					{
						TelephoneNum num = t.getMobile();
						if (num.getIntcode() != null)
							userMap.put("user.business-info.telecom.mobile.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.business-info.telecom.mobile.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.business-info.telecom.mobile.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.business-info.telecom.mobile.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.business-info.telecom.mobile.comment", num.getComment());
					}
					if (t.getPager() != null)
					{
						TelephoneNum num = t.getPager();
						if (num.getIntcode() != null)
							userMap.put("user.business-info.telecom.pager.intcode", num.getIntcode());
						if (num.getLoccode() != null)
							userMap.put("user.business-info.telecom.pager.loccode", num.getLoccode());
						if (num.getNumber() != null)
							userMap.put("user.business-info.telecom.pager.number", num.getNumber());
						if (num.getExt() != null)
							userMap.put("user.business-info.telecom.pager.ext", num.getExt());
						if (num.getComment() != null)
							userMap.put("user.business-info.telecom.pager.comment", num.getComment());
					}
				}
				if (user.getBusinessInfo().getOnline() != null)
				{
					if (user.getBusinessInfo().getOnline().getEmail() != null)
					{
						userMap.put("user.business-info.online.email", user.getBusinessInfo().getOnline().getEmail());
					}
					if (user.getBusinessInfo().getOnline().getUri() != null)
					{
						userMap.put("user.business-info.online.uri", user.getBusinessInfo().getOnline().getUri());
					}
				}
			}
			// The map is only attached when a profile exists; see the check at the top of this
			// block.
			this.setAttribute("javax.portlet.userinfo", userMap);
		}

		if (this.markupParams != null)
		{
			if (this.markupParams.getNavigationalState() != null)
			{
				// Replaces the initial empty map with whatever the navigational state decodes to;
				// getParameter later casts its values to String[].
				this.parameters = WSRPPortletURL.decodeMap(this.markupParams.getNavigationalState());
			}
		}

		// Only interactions carry form data, so markup requests keep just the navigational-state
		// parameters.
		if (this.requestOperation.equals("performBlockingInteraction"))
		{
			if (this.interactionParams != null)
			{
				NamedString[] formParams = this.interactionParams.getFormParameters();
				if (formParams != null)
				{
					for (int i = 0; i < formParams.length; i++)
					{
						// A repeated name appends instead of overwriting: if the state holds q ->
						// ["a"] and the form sends q=b, the old array of length 1 is copied into a
						// new one of length 2 and the result is ["a","b"].
						if (this.parameters.containsKey(formParams[i].getName()))
						{
							String[] old_vals = (String[]) this.parameters.get(formParams[i].getName());
							String[] new_vals = new String[old_vals.length + 1];
							System.arraycopy(old_vals, 0, new_vals, 0, old_vals.length);
							new_vals[old_vals.length] = formParams[i].getValue();
							this.parameters.put(formParams[i].getName(), new_vals);
						}
						else
						{
							// A name seen for the first time gets a one-element array, so every
							// value in the map is a String[].
							String[] vals = { formParams[i].getValue() };
							this.parameters.put(formParams[i].getName(), vals);
						}
					}
				}
			}
		}

	}

	public HttpServletRequest getHttpServletRequestOrigin()
	{
		return httpRequest;
	}

	/**
	 * Returns only the first value of a multi-valued parameter, and null when the name is absent.
	 */
	public String getParameter(String name)
	{
		if (parameters.containsKey(name))
		{
			String[] params = (String[]) parameters.get(name);
			return params[0];
		}
		else
		{
			return null;
		}
	}

	@Override
	public Map getParameterMap()
	{
		// Returns the live field rather than a copy, so changes made through it are seen by
		// getParameter and the other getters.
		return parameters;
	}

	public Enumeration getParameterNames()
	{
		return new IteratorEnumeration(parameters.keySet().iterator());
	}

	public String[] getParameterValues(String key)
	{
		// Goes through getParameterMap, so a subclass overriding that method changes this result
		// too; an unknown key gives null.
		return (String[]) getParameterMap().get(key);
	}

	/**
	 * Walks the requested locales in order and returns the first one that starts with any language
	 * the portlet supports; with no match, or no requested locales, it falls back to Locale.US.
	 * Requires markupParams to be set.
	 */
	public Locale getLocale()
	{
		String[] portletLang = this.portlet.getSupportedLocale();
		String[] reqLocale = getMarkupParams().getLocales();

		if (reqLocale != null && reqLocale.length > 0)
		{
			for (int i = 0; i < reqLocale.length; i++)
			{
				//Skip locale values shorter than a language code
				if (reqLocale[i].length() < 2)
				{
					continue;
				}

				for (int k = 0; k < portletLang.length; k++)
				{
					if (reqLocale[i].startsWith(portletLang[k]))
					{
						// The value is split on "-": "en-GB" with "en" supported gives
						// Locale("en","GB"), while "fr" gives Locale("fr").
						String[] parts = reqLocale[i].split("-");
						return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
					}
				}
			}
		}

		return Locale.US;
	}

	@Override
	public Enumeration getLocales()
	{
		// Unlike getLocale, each string is passed whole as the language, so "en-GB" is not split
		// into language and country here.
		String[] loc = getMarkupParams().getLocales();

		if (loc == null)
		{
			// With no WSRP locale list, the wrapped HTTP request's locales are used instead.
			return super.getLocales();
		}

		ArrayList locales = new ArrayList(loc.length);
		for (int i = 0; i < loc.length; i++)
		{
			locales.add(new Locale(loc[i]));
		}

		return new IteratorEnumeration(locales.iterator());
	}

	/**
	 * Looks up the consumer's registration data by handle in the provider's consumer registry on
	 * first use, so registrationContext must be set by then.
	 */
	public PortalContext getPortalContext()
	{
		if (this.portalContext == null)
		{
			//The registration data comes from the provider's consumer registry
			ConsumerRegistryImpl conReg = ProviderImpl.getInstance().getConsumerRegistry();
			this.portalContext = new WSRPPortalContext(conReg.get(this.registrationContext.getRegistrationHandle()).getRegistrationData(),
			        this.registrationContext);
		}
		return this.portalContext;
	}

	public PortletMode getPortletMode()
	{
		if (this.markupParams.getMode() != null)
		{
			// Strips the "wsrp:" prefix, so "wsrp:edit" becomes PortletMode("edit"); a missing
			// mode falls back to VIEW.
			return new PortletMode(this.markupParams.getMode().replace("wsrp:", ""));
		}
		else
		{
			return PortletMode.VIEW;
		}
	}

	public PortletSession getPortletSession()
	{
		if (session == null)
		{
			// Forces a servlet session to exist, then wraps it once together with the portlet.
			session = new WSRPPortletSession(super.getSession(true), portlet);
		}
		return session;
	}

	/**
	 * With create false, an existing servlet session is still wrapped if no wrapper exists yet; if
	 * there is neither, null is returned. With create true this behaves like getPortletSession().
	 */
	public PortletSession getPortletSession(boolean create)
	{
		if (!create && session == null && super.getSession(false) != null)
			return getPortletSession();
		if (!create)
			return session;
		return getPortletSession();
	}

	public PortletPreferences getPreferences()
	{
		// A new preferences object is built on each call, so nothing is cached on this request.
		return new WSRPPortletPreferences();
	}

	/**
	 * Returns the same map as getParameterMap, because every parameter here is private.
	 */
	public Map getPrivateParameterMap()
	{
		return parameters;
	}

	public Map getPublicParameterMap()
	{
		// Public render parameters are not tracked; each call returns a new empty map.
		return new HashMap();
	}

	/**
	 * Use this method to obtain the remote user login name (if the remote user has
	 * been authenticated) rather than the http version.
	 * 
	 * @return remote user
	 */
	@Override
	public String getRemoteUser()
	{
		// Precedence: WSRP user authentication first, then the user context key, then the wrapped
		// request's remote user.
		if (this.runtimeContext != null)
		{
			if (this.runtimeContext.getUserAuthentication() != null)
			{
				return this.runtimeContext.getUserAuthentication();
			}
		}

		if (this.userContext != null)
		{
			if (this.userContext.getUserContextKey() != null)
			{
				return this.userContext.getUserContextKey();
			}
		}
		return super.getRemoteUser();
	}

	/**
	 * Returns the session ID of the WSRP runtime context if it is available; otherwise
	 * the session ID of the wrapped request.
	 * 
	 * @return session ID
	 */
	@Override
	public String getRequestedSessionId()
	{
		if ((this.runtimeContext != null) && (this.runtimeContext.getSessionID() != null))
		{
			return this.runtimeContext.getSessionID();
		}
		else
		{
			return super.getRequestedSessionId();
		}
	}

	/**
	 * Falls back to "text/html" when the portlet declares no MIME types; otherwise the first
	 * declared type wins.
	 */
	public String getResponseContentType()
	{
		String[] types = this.portlet.getMimeType();
		if ((types == null) || (types.length == 0))
		{
			return "text/html";
		}

		return types[0];
	}

	public Enumeration getResponseContentTypes()
	{
		String[] types = this.portlet.getMimeType();

		if ((types == null) || (types.length == 0))
		{
			String[] t = { "text/html" };
			types = t;
		}

		return new ArrayEnumeration(types);
	}

	/**
	 * Precedence: portlet instance key, then namespace prefix, else the registration handle joined
	 * to the portlet handle, so "r1" and "p1" give "r1p1", and with no registration just "p1".
	 */
	public String getWindowID()
	{
		if ((this.runtimeContext != null) && (this.runtimeContext.getPortletInstanceKey() != null))
		{
			return this.runtimeContext.getPortletInstanceKey();
		}

		if ((this.runtimeContext != null) && (this.runtimeContext.getNamespacePrefix() != null))
		{
			return this.runtimeContext.getNamespacePrefix();
		}

		StringBuffer sb = new StringBuffer(64);

		if ((this.registrationContext != null) && (this.registrationContext.getRegistrationHandle() != null))
		{
			sb.append(this.registrationContext.getRegistrationHandle());
		}

		sb.append(this.portletContext.getPortletHandle());

		return sb.toString();
	}

	public WindowState getWindowState()
	{
		if (this.markupParams.getWindowState() != null)
		{
			// Same "wsrp:" stripping as the mode: "wsrp:maximized" becomes
			// WindowState("maximized"); a missing state falls back to NORMAL.
			return new WindowState(this.markupParams.getWindowState().replace("wsrp:", ""));
		}
		else
		{
			return WindowState.NORMAL;
		}
	}

	public boolean isPortletModeAllowed(PortletMode mode)
	{
		String[] modes = this.portlet.getPortletMode();
		if (modes != null)
		{
			// The mode is upper-cased before comparing, so a portlet listing "EDIT" matches
			// PortletMode("edit"); no declared modes means no mode is allowed.
			String m = mode.toString().toUpperCase();
			for (int i = 0; i < modes.length; i++)
			{
				if (modes[i].equals(m))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSecure()
	{
		// Security comes from the consumer's reported client channel in the markup params, not
		// from the wrapped request's transport.
		return this.markupParams.isSecureClientCommunication();
	}

	public boolean isWindowStateAllowed(WindowState state)
	{
		//every window state is allowed
		return true;
	}

	/**
	 * Portlet properties are served straight from the HTTP headers of the wrapped request.
	 */
	public Enumeration getProperties(String name)
	{
		return super.getHeaders(name);
	}

	public String getProperty(String name)
	{
		return super.getHeader(name);
	}

	public Enumeration getPropertyNames()
	{
		return super.getHeaderNames();
	}

	public PortletImpl getProducerPortlet()
	{
		return this.portlet;
	}

	public RegistrationContext getRegistrationContext()
	{
		return this.registrationContext;
	}

	public PortletContext getPortletContext()
	{
		return this.portletContext;
	}

	public RuntimeContext getRuntimeContext()
	{
		return this.runtimeContext;
	}

	public UserContext getUserContext()
	{
		return this.userContext;
	}

	public MarkupParams getMarkupParams()
	{
		return this.markupParams;
	}

	public InteractionParams getInteractionParams()
	{
		return this.interactionParams;
	}

	/**
	 * Overwrites any existing values for the name, unlike the appending merge used for form
	 * parameters.
	 */
	protected void setParameter(String name, String[] values)
	{
		parameters.put(name, values);
	}

	/**
	 * Method not supported.
	 */
	public int getContentLength()
	{
		return 0;
	}

	/**
	 * Method not supported.
	 */
	public String getMethod()
	{
		return "GET"; //always reported as GET
	}
}
