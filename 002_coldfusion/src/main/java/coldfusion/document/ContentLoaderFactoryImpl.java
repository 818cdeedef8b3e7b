/*
 * Creates CFContentLoader objects for each kind of source: URL, string, base plus location, open
 * connection, or stream. Every loader receives the same proxy and connection settings. The
 * settings constructor builds the proxy once, while the no-argument constructor leaves both the
 * proxy and the settings null.
 */
package coldfusion.document;

import coldfusion.document.spi.URLConnectionSettings;

import ice.net.Authentication;
import ice.net.proxy.Proxy;
import ice.storm.ContentLoader;
import ice.storm.ContentLoaderFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ContentLoaderFactoryImpl implements ContentLoaderFactory {

	private Proxy proxy;
	private URLConnectionSettings conSettings;

	public ContentLoaderFactoryImpl() {
	}

	public ContentLoaderFactoryImpl(URLConnectionSettings conSettings) {
		this.conSettings = conSettings;
		// A proxy is built only when a host is set, and credentials are attached only when a proxy
		// user is also set.
		String proxyHost = conSettings.getProxyHost();
		if (proxyHost != null) {
			proxy = new Proxy(proxyHost, conSettings.getProxyPort());
			if (conSettings.getProxyUser() != null) {
				// Marked as proxy authentication, so the user name and password apply to the proxy
				// rather than to the target site.
				Authentication authentication = new Authentication(null);
				authentication.setIsProxyAuth(true);
				authentication.setUserName(conSettings.getProxyUser());
				authentication.setPassword(conSettings.getProxyPassword());
				proxy.setAuthentication(authentication);
			}
		}
	}

	public ContentLoader createContentLoader(URL url, String contentType) {
		return new CFContentLoader(url, contentType, proxy, conSettings);
	}

	public ContentLoader createContentLoader(String url, String contentType) {
		return new CFContentLoader(url, contentType, proxy, conSettings);
	}

	public ContentLoader createContentLoader(URL base, String loc, String contentType) {
		return new CFContentLoader(base, loc, contentType, proxy, conSettings);
	}

	public ContentLoader createContentLoader(URLConnection urlConnection, String contentType) {
		return new CFContentLoader(urlConnection, contentType, proxy, conSettings);
	}

	public ContentLoader createContentLoader(URL base, InputStream in, String contentType) {
		return new CFContentLoader(base, in, contentType, proxy, conSettings);
	}

	public Proxy getProxy() {
		return proxy;
	}
}
