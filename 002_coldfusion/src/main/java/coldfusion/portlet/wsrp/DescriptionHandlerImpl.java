package coldfusion.portlet.wsrp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import oasis.names.tc.wsrp.v1.types.CookieProtocol;
import oasis.names.tc.wsrp.v1.types.LocalizedString;
import oasis.names.tc.wsrp.v1.types.MarkupType;
import oasis.names.tc.wsrp.v1.types.PortletDescription;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;
import oasis.names.tc.wsrp.v1.types.UserContext;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.provider.interfaces.DescriptionHandler;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Portlet;

public class DescriptionHandlerImpl implements DescriptionHandler {

	/**
	 * Lazy singleton without synchronization. The first caller's provider is kept, and providers
	 * passed on later calls are ignored.
	 */
	private static DescriptionHandlerImpl instance;
	private ProviderImpl provider;

	
	public static DescriptionHandlerImpl getInstance(ProviderImpl provider) {
		if (instance == null) {
			instance = new DescriptionHandlerImpl(provider);
		}
		return instance;
	}
	
	private DescriptionHandlerImpl(ProviderImpl provider) {
		this.provider = provider;
	}
	
	//Obtain a description of the WSRP Service
	public ServiceDescription getServiceDescription(
			RegistrationContext regContext, String[] desiredLocales)
			throws WSRPException {
		ServiceDescription sd = new ServiceDescription();

		PortletDescription[] pd = getProducerOfferedPortletDescriptions(
				regContext, desiredLocales);
		// Cannot be null, because the callee always returns an array, possibly empty.
		if (pd == null) {
			System.out.println("pd==null");
		}

		sd.setOfferedPortlets(pd);
		sd.setRequiresRegistration(isRegistrationRequired());
		sd.setRequiresInitCookie(CookieProtocol.none);

		return sd;
	}
	
	public boolean isRegistrationRequired() throws WSRPException {
		return provider.isRegistrationRequired();
	}

	public PortletDescription[] getProducerOfferedPortletDescriptions(
			RegistrationContext regContext, String[] desiredLocales)
			throws WSRPException {
		ArrayList pd = new ArrayList();
		Iterator itr = provider.getPortletPool()
				.getAllProducerOfferedPortlets();

		while (itr.hasNext()) {
			Portlet p = (Portlet) itr.next();
			PortletDescription d = getPortletDescription(p.getPortletHandle());

			// If no locale is specified, just return everything, otherwise
			// try to find a matching locale
			if (desiredLocales != null) {
				// Only the first markup type's locales are checked. getPortletDescription always
				// builds exactly one.
				if (d.getMarkupTypes(0).getLocales() != null) {
					// See if the locale required by the consumer matches
					// any of the portlets supported locales
					String[] supportedLocales = d.getMarkupTypes(0)
							.getLocales();
					loop1: for (int i = 0; i < desiredLocales.length; i++) {
						for (int k = 0; k < supportedLocales.length; k++) {
							// Just check the language, not the country
							if (desiredLocales[i].substring(0, 2)
									.toLowerCase().equals(
											supportedLocales[k].toLowerCase()))
							{
								pd.add(d);
								// Stops after the first match so a portlet is added at most once.
								break loop1;
							}
						}
					}
				} else {
					// Consumer specified a locale but this portlet has
					// not specified any locales that it supports
					// so (forcefully) return it anyways
					pd.add(d);
				}
			} else {
				// The consumer did not specify a locale
				pd.add(d);
			}
		}

		PortletDescription[] pda;

		// If there is at least one portlet in the registry, then return it,
		// otherwise just give back an empty array
		if (pd.size() != 0) {
			pda = new PortletDescription[pd.size()];
			for (int i = 0; i < pd.size(); i++) {
				pda[i] = (PortletDescription) pd.get(i);
			}
		} else {
			pda = new PortletDescription[0];
		}

		return pda;
	}
	
	//Obtain a description of the WSRP Portlet
	public PortletDescription getPortletDescription(
			String portletHandle, RegistrationContext regContext, 
			UserContext userContext, String[] desiredLocales)
		throws WSRPException {
	
		PortletDescription d = new PortletDescription();
	
		d.setPortletHandle(portletHandle);
	
		// An unknown handle, or a pool entry that is not a PortletImpl, fails here with a
		// NullPointerException or a ClassCastException.
		PortletImpl portlet = (PortletImpl) provider.getPortletPool()
				.get(portletHandle);
		
		// lang[0] becomes the language for the title and keywords, and is the fallback for the
		// description and display name.
		String[] lang = portlet.getSupportedLocale();
		if (lang == null || lang.length == 0) {
			// No supported locale given, fall back to the default language
			lang = new String[1];
			lang[0] = Locale.getDefault().getLanguage();
		}
		
		if (portlet.getTitle() != null)
			d.setTitle(new LocalizedString(portlet.getTitle(),
					lang[0],"title"));
		else
			d.setTitle(new LocalizedString(portletHandle,lang[0],"title"));
	
		if (portlet.getDescription() != null) {
			Map descMap = portlet.getDescription(); 
			if (desiredLocales != null) {
				// substring(0,2) runs before the length check, so a one-character locale throws an
				// exception before the guard is reached. The first desired locale with an entry
				// wins, and if none match, no description is set.
				loop1:for (int i=0;i<desiredLocales.length;i++) {
					if (descMap.containsKey(
							desiredLocales[i].substring(0,2)) &&
						desiredLocales[i].length() > 1) {
						
						d.setDescription(new LocalizedString((String)descMap.get(
								desiredLocales[i].substring(0,2)),
								desiredLocales[i].substring(0,2),
								"description"));
						break loop1;
					}
				}
			} else {
				// If this portlet does specify a description for it's language
				if (descMap.containsKey(lang[0])) {
					d.setDescription(new LocalizedString((String)descMap.get(
							lang[0]), lang[0], "description"));
				// If the portlet does not specify a map for the supported 
				// language, use English
				} else if (descMap.containsKey("en")) {
					d.setDescription(new LocalizedString((String)descMap.get(
							"en"), "en", "description"));
				} 
			}
		}
	
		if (portlet.getDisplayName() != null) {
			Map map = portlet.getDisplayName(); 
	
			if (desiredLocales != null) {
				loop1:for (int i=0;i<desiredLocales.length;i++) {
					if (map.containsKey(desiredLocales[i].substring(0,2)) &&
						desiredLocales[i].length() > 1) {
						
						d.setDisplayName(new LocalizedString((String)map.get(
								desiredLocales[i].substring(0,2)),
								desiredLocales[i].substring(0,2),
								"displayName"));
						
						break loop1;
					}
				}
			} else {
				// If this portlet does specify a display name for it's language
				if (map.containsKey(lang[0])) {
					d.setDisplayName(new LocalizedString((String)map.get(
							lang[0]), lang[0], "displayName"));
					// If the portlet does not specify a map for the supported 
					// language, use English
				} else if (map.containsKey("en")) {
					d.setDisplayName(new LocalizedString((String)map.get(
							"en"), "en", "displayName"));
				} 
			}
		}
		
		if (portlet.getKeywords()!=null) {
			String keywords = portlet.getKeywords();
			StringTokenizer st = new StringTokenizer(keywords,",");
			// Keywords are comma-separated and trimmed, for example "a, b" gives two entries
			// tagged lang[0].
			LocalizedString[] kwd = new LocalizedString[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				kwd[i] = new LocalizedString(st.nextToken().trim(),
						lang[0],"keywords");
				i++;
			}
			d.setKeywords(kwd);
		}
	
		MarkupType mt = new MarkupType();
		
		// Several MIME types are joined into one comma-separated string, for example
		// "text/html,text/xml".
		if (portlet.getMimeType() != null && portlet.getMimeType().length > 0) {
			String[] mimeTypes = portlet.getMimeType();
			StringBuffer sb = new StringBuffer();
			sb.append(mimeTypes[0]);
			for (int i=1;i<mimeTypes.length;i++) {
				sb.append(',');
				sb.append(mimeTypes[i]);
			}
			mt.setMimeType(sb.toString());
		} else {
			mt.setMimeType("text/html");
		}
		
		if (portlet.getPortletMode() != null && 
				portlet.getPortletMode().length > 0) {
			String[] pm = portlet.getPortletMode();
			String[] modes = new String[pm.length];
			for (int i=0;i<pm.length;i++) {
				// VIEW, EDIT and HELP are mapped case-insensitively to WSRP mode names. Other
				// modes pass through unchanged.
				if (pm[i].toUpperCase().equals("VIEW")) {
					modes[i] = "wsrp:view";
				} else if (pm[i].toUpperCase().equals("EDIT")) {
					modes[i] = "wsrp:edit";
				} else if (pm[i].toUpperCase().equals("HELP")) {
					modes[i] = "wsrp:help";
				} else {
					modes[i] = pm[i];
				}
			}
			mt.setModes(modes);
		} else {
			String[] modes = {"wsrp:view","wsrp:edit","wsrp:help"};
			mt.setModes(modes);
		}
		
		// The raw supported list is used, not the default-language fallback, so the locales stay
		// null when the portlet declares none. The offered-portlet filter then includes it for
		// every consumer.
		if (portlet.getSupportedLocale() != null) { 
			mt.setLocales(portlet.getSupportedLocale());
		}
		String[] windowStates = {"wsrp:normal","wsrp:minimized",
				"wsrp:maximized"};
		mt.setWindowStates(windowStates);
		
		MarkupType[] markupTypes = {mt};
		d.setMarkupTypes(markupTypes);

		d.setDefaultMarkupSecure(Boolean.FALSE);
		d.setOnlySecure(Boolean.FALSE);
		d.setDoesUrlTemplateProcessing(Boolean.FALSE);
		d.setHasUserSpecificState(Boolean.FALSE);
		d.setTemplatesStoredInSession(Boolean.FALSE);
		d.setUserContextStoredInSession(Boolean.FALSE);
		d.setUsesMethodGet(Boolean.FALSE);

		return d;
	}
	
	public PortletDescription getPortletDescription(String portletHandle)
		throws WSRPException {
	
		return getPortletDescription(portletHandle, null, null, null);
	}
}
