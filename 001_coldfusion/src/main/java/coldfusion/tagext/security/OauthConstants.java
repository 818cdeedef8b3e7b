/*
 * Holds the names shared by the OAuth tag: the two supported provider types, the request parameter
 * and JSON field names, and each provider's endpoints. Three maps key a provider type to its user
 * authorization endpoint, its token endpoint and its user info endpoint. The static initializer
 * fills them once. A lookup with any other type returns null, which the tag treats as a custom
 * server.
 */
package coldfusion.tagext.security;

import java.util.HashMap;
import java.util.Map;

public final class OauthConstants {
	/**
	 * The private constructor stops instantiation; only the static members are used.
	 */
	private OauthConstants() {
	}

	public static final String FACEBOOK = "facebook";

	public static final String GOOGLE = "google";

	public static final String CODE = "code";

	public static final String ACCESSTOKEN = "access_token";

	public static final String USERNAME = "name";

	public static final String LOCALE = "locale";

	public static final String GENDER = "gender";

	public static final String ID = "id";

	public static final String OTHER = "other";

	public static final String GOOGLE_BASIC_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";

	public static final String STATE = "state";

	public static final String ERROR = "error";

	public static final String ERROR_REASON = "error_reason";

	public static final String ERROR_DESCRIPTION = "error_description";

	public static final String FACEBOOK_USERAUTH_END_POINT = "https://www.facebook.com/dialog/oauth";

	public static final String GOOGLE_USERAUTH_END_POINT = "https://accounts.google.com/o/oauth2/auth";

	public static final String FACEBOOK_APPAUTH_END_POINT = "https://graph.facebook.com/oauth/access_token";

	public static final String GOOGLE_APPAUTH_END_POINT = "https://accounts.google.com/o/oauth2/token";

	public static final String FACEBOOK_API_END_POINT = "https://graph.facebook.com/me";

	public static final String GOOGLE_API_END_POINT = "https://www.googleapis.com/oauth2/v1/userinfo";

	public static final String USER_AUTH = "user_authentication";

	public static final String APP_AUTH = "app_authentication";

	/**
	 * The keys are the lowercase type names. OauthTag lowercases type in setType before it looks
	 * anything up here.
	 */
	public static Map<String, String> USER_AUTH_END_POINTS = new HashMap<String, String>();

	public static Map<String, String> APP_AUTH_END_POINTS = new HashMap<String, String>();

	public static Map<String, String> API_END_POINTS = new HashMap<String, String>();

	static {
		// Each map gets an entry for both providers, so a type that works with one map works with
		// all three.
		USER_AUTH_END_POINTS.put(FACEBOOK, FACEBOOK_USERAUTH_END_POINT);
		USER_AUTH_END_POINTS.put(GOOGLE, GOOGLE_USERAUTH_END_POINT);
		APP_AUTH_END_POINTS.put(FACEBOOK, FACEBOOK_APPAUTH_END_POINT);
		APP_AUTH_END_POINTS.put(GOOGLE, GOOGLE_APPAUTH_END_POINT);
		API_END_POINTS.put(FACEBOOK, FACEBOOK_API_END_POINT);
		API_END_POINTS.put(GOOGLE, GOOGLE_API_END_POINT);
	}
}
