/*
 * Runs an OAuth 2 login in two requests. On the first, with no code parameter, it checks the
 * provider settings, redirects the browser to the authorization endpoint and aborts the page. When
 * the provider returns with a code, it sends that code and the client secret to the token endpoint
 * and reads the access token from the reply. For Google or Facebook it also fetches basic user
 * info, then stores the struct, or the raw reply, under the result name. An error parameter
 * instead stores the provider's error fields. Static helpers check or revoke a token outside the
 * tag.
 */
package coldfusion.tagext.security;

import static coldfusion.tagext.security.OauthConstants.*;

import coldfusion.log.CFLogs;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.net.HttpTag;
import coldfusion.tagext.net.LocationTag;
import coldfusion.util.URLEncoder;

import com.restfb.json.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Logic
 * 
 * First call
 * 
 * No type( aka custom oauth2 server) must have the attributes - authEndpoint & accesstokenendpoint
 * Type ( google or facebook must not have above endpoints )
 * 
 * Firstcall means no code token was returned from Oauth server
 * 
 * Initiates user authentication with Oauth server.
 * 
 * Second call
 * 
 * The code returned by the Oauth server is a url parameter; it is exchanged for an access token
 * at the access token endpoint and the result is stored in the result variable.
 */

public class OauthTag extends GenericTag {

	/**
	 * apiversion is allowed only with the facebook type. When set, versioned Facebook endpoints
	 * replace the fixed ones in every URL built below.
	 */
	@Override
	public int doStartTag() {
		onTagStart();		
		if( !type.equals("facebook") && !"".equals(apiversion) ){
			throw new ApiversionException();
		}	
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		// Google always gets the basic profile scope prepended with "+" as the separator, so scope
		// "email" becomes that scope, "+", then "email". A scope that already contains it is left
		// alone.
		if ("google".equals(type) && !scope.contains(GOOGLE_BASIC_SCOPE))
			scope = GOOGLE_BASIC_SCOPE + "+" + scope;

		// Without a redirect URI the current request URL is used. The same value goes into both
		// the authorization and the token request, and OAuth 2 requires the two to match.
		if (isNull(redirecturi))
			redirecturi = req.getRequestURL().toString();

		// An error parameter wins over a code; no code at all means the user has not been sent to
		// the provider yet.
		if (isError(req))
			handleError(req);
		else if (isFirstCall(req))
			doUserAuthentication();
		else
			try{
				doAppAuthentication(req);
			}catch (Exception e) {
				// Any failure during the code exchange, network or JSON, surfaces as one tag
				// exception that wraps the cause.
				throw new OauthAppAuthenticationException( e );
			}	
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		// release runs at every tag end, so each use of the tag must set its attributes again.
		release();
		onTagEnd();
		return EVAL_PAGE;
	}

	private void doUserAuthentication() {
		validateType();
		String url = buildUserAuthUrl().toString();
		HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();

		try {
			// The redirect is written by hand as a 302 with no-cache headers.
			// IllegalStateException means the response is already committed, which is reported as
			// an invalid location.
			res.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
			res.setHeader("location", url);
			res.setHeader("Cache-Control", "no-cache");
			res.setHeader("Pragma", "no-cache");
		} catch (IllegalStateException e) {
			throw new LocationTag.InvalidLocationException(false);
		}

		CFLogs.SERVER_LOG.debug("OAuth login : Redirecting user to Oauth server - " + type);
		// Aborting stops the rest of the page, so the redirect is the only response sent.
		throw new AbortException();
	}

	private void doAppAuthentication(HttpServletRequest req) throws Exception{
		String code = request.getParameter(CODE);
		CFLogs.SERVER_LOG.debug("OAuth login : Oauth server returned code - " + code);
		// The secret key is checked only here, since the first call never sends it.
		validateScretkey();
		String query = buildAppAuthUrl(code, redirecturi);
		String accesstoken = "";
		// A custom server has no entry in the map, so endpoint is null and the accesstokenendpoint
		// attribute is used instead.
		String endpoint = APP_AUTH_END_POINTS.get(type);
		if( !"".equals(apiversion) ){
			endpoint = "https://graph.facebook.com/" + apiversion + "/oauth/access_token";
		}
		String response = makeHttpCall(isNull(endpoint) ? accesstokenendpoint : endpoint, query);
		if (!isNull(response)) {
			if (FACEBOOK.equals(type))
				accesstoken = getFacebookAccesstoken(response);
			else if (GOOGLE.equals(type))
				accesstoken = getGoogleAccesstoken(response);
			else
				accesstoken = getOthersAccesstoken(response);
			// When no token can be read, the raw reply is stored in place of a struct so the page
			// can inspect what the provider sent.
			if (isNull(accesstoken))
				pageContext.setAttribute(result, response);
			else {
				Struct r = getBasicUserInfo(accesstoken);
				// state is echoed from the request so the page can match it against the value it
				// sent.
				r.put(STATE, req.getParameter(STATE));
				pageContext.setAttribute(result, r);
			}
		} else
			throw new OauthServiceException();
	}

	private String getGoogleAccesstoken(String response) {
		Struct jsonresp = (Struct) JSONUtils.deserializeJSON(response);
		return (String) jsonresp.get(ACCESSTOKEN);
	}

	/**
	 * A custom server is read like Google: a JSON object with the token under access_token.
	 */
	private String getOthersAccesstoken(String response) {
		return getGoogleAccesstoken(response);
	}

	private String getFacebookAccesstoken(String response) {
		JsonObject jobj = new JsonObject(response);
		return jobj.getString(ACCESSTOKEN);
	}

	private Struct getBasicUserInfo(String accesstoken) {
		// Only Google and Facebook have user info endpoints. For a custom type the struct holds
		// just the access token.
		String api = API_END_POINTS.get(type);
		if( !"".equals(apiversion) ){
			api = "https://graph.facebook.com/" + apiversion + "/me";
		}
		Struct result = new Struct();
		result.put(ACCESSTOKEN, accesstoken);
		if (isNull(api))
			return result;
		String params = ACCESSTOKEN + "=" + accesstoken;
		String response = makeCfhttpCall(api, params);
		if (!isNull(response)) {
			Struct jsonresp = (Struct) JSONUtils.deserializeJSON(response);
			// The four known fields are moved out of the parsed reply, so other holds every
			// remaining field.
			result.put(USERNAME, jsonresp.remove(USERNAME));
			result.put(LOCALE, jsonresp.remove(LOCALE));
			result.put(GENDER, jsonresp.remove(GENDER));
			result.put(ID, jsonresp.remove(ID));
			result.put(OTHER, jsonresp);
		}
		return result;
	}

	/**
	 * Posts params as the request body with a JSON Accept header and joins the reply lines without
	 * line breaks. If any step throws, it retries through makeCfhttpCall with params in the query
	 * string. It returns null only when that also fails, after logging both errors.
	 */
	private static String makeHttpCall(String urlstr, String params) {
		StringBuilder response = new StringBuilder("");
		BufferedReader br = null;
		try {
			URL url = new URL(urlstr);
			URLConnection urlc = url.openConnection();
			urlc.setRequestProperty("Accept", "application/json");
			urlc.setDoOutput(true);
			PrintStream ps = new PrintStream(urlc.getOutputStream());
			ps.print(params);
			ps.close();

			br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			String l = null;
			while ((l = br.readLine()) != null)
				response.append(l);

		} catch (Exception exc) {
			// fall back to a cfhttp call
			try {
				return makeCfhttpCall(urlstr, params);
			} catch (Exception e) {
				CFLogs.SERVER_LOG.error(e);
				CFLogs.SERVER_LOG.error(exc);
				return null;
			}
		} finally {
			try {
				if (null != br)
					br.close();
			} catch (IOException exc) {
				CFLogs.SERVER_LOG.error(exc);
			}
		}

		return response.toString();
	}

	/**
	 * Appends params to the URL after "?" and runs an HttpTag with its logging off. It returns the
	 * file content, or null after logging any failure.
	 */
	private static String makeCfhttpCall(String url, String params) {
		String response = "";
		HttpTag tag = new HttpTag(url + "?" + params);
		tag.setLogFlag(false);
		try {
			response = (String) tag.runCall().getFilecontent();
		} catch (Exception exc) {
			CFLogs.SERVER_LOG.error(exc);
			return null;
		}
		return response;
	}

	/**
	 * example :
	 * 
	 * https://www.facebook.com/dialog/oauth?client_id=YOUR_APP_ID&redirect_uri=
	 * YOUR_URL&scope=email,read_stream
	 */
	private String buildUserAuthUrl() {
		StringBuilder url = new StringBuilder();
		String endpoint = USER_AUTH_END_POINTS.get(type);
		if( !"".equals(apiversion) ){
			endpoint = "https://www.facebook.com/" + apiversion + "/dialog/oauth";
		}
		// A non-empty authendpoint wins over the provider endpoint. These values are appended as
		// given, with no URL encoding.
		url.append(!isNull(authendpoint) ? authendpoint : endpoint) 	
				.append("?client_id=").append(socialclientid) 
				.append("&redirect_uri=").append(redirecturi) 
				.append("&scope=").append(scope) 
				.append("&state=").append(state) 
				.append("&response_type=").append(CODE);
		// urlparams is appended as is after "&", adding extra parameters to both the authorization
		// and the token request.
		if (!isNull(urlparams))
			url.append("&" + urlparams);
		return url.toString();
	}

	/**
	 * 
	 * /dialog/oauth?client_id={app-id}&redirect_uri={redirect-uri}
	 * 
	 * /oauth/access_token?client_id={app-id}&redirect_uri={redirect-uri}
	 * &client_secret={app-secret} &code={code-parameter}
	 */
	private String buildAppAuthUrl(String code, String redirecturi) {
		StringBuilder url = new StringBuilder();

		url.append("client_id=") .append(socialclientid) 
				.append("&redirect_uri=").append(redirecturi) 
				.append("&client_secret=").append(secretkey) 
				.append("&code=").append(URLEncoder.encode(code)) 
				.append("&grant_type=authorization_code");
		if (!isNull(urlparams))
			url.append("&" + urlparams);

		return url.toString();
	}

	/**
	 * Each field is read straight from the request, so a parameter the provider did not send is
	 * stored as null.
	 */
	private void handleError(HttpServletRequest req) {
		Struct r = new Struct();
		r.put(ERROR, req.getParameter(ERROR));
		r.put(ERROR_DESCRIPTION, req.getParameter(ERROR_DESCRIPTION));
		r.put(ERROR_REASON, req.getParameter(ERROR_REASON));
		r.put(STATE, req.getParameter(STATE));
		pageContext.setAttribute(result, r);
	}

	private boolean isError(HttpServletRequest req) {
		return req.getParameter("error") != null;
	}

	private boolean isFirstCall(HttpServletRequest req) {
		return req.getParameter(CODE) == null;
	}

	/**
	 * Only google and facebook tokens can be revoked, with case ignored; any other type throws.
	 */
	public static boolean invalidateOauthAccesstoken(String token, String type) {
		if (GOOGLE.equalsIgnoreCase(type))
			return invalidateGoogleAccesstoken(token);
		else if (FACEBOOK.equalsIgnoreCase(type))
			return invalidateFacebookAccesstoken(token);
		else
			throw new OauthCannotInvalidateTokenException();
	}

	private static boolean invalidateFacebookAccesstoken(String token) {
		String url = "https://graph.facebook.com/me/permissions";
		String params = "method=delete" + "&" + ACCESSTOKEN + "=" + token;
		return checkToken(url, params);
	}

	private static boolean invalidateGoogleAccesstoken(String token) {
		String url = "https://accounts.google.com/o/oauth2/revoke";
		String params = "token=" + token;
		return checkToken(url, params);
	}

	/**
	 * A token is checked by calling the provider's user info endpoint with it. A type without such
	 * an endpoint throws the same exception as revocation.
	 */
	public static boolean isValidOauthAccesstoken(String token, String type) {
		String api = API_END_POINTS.get(type.toLowerCase());
		if (isNull(api))
			throw new OauthCannotInvalidateTokenException();
		String params = ACCESSTOKEN + "=" + token;
		return checkToken(api, params);
	}

	/**
	 * A null reply, meaning the call failed, gives false. An empty reply or a literal "true"
	 * counts as success. Any other reply is parsed as JSON and fails only when it has an error
	 * field: {"error":…} gives false, and {"id":"1"} gives true.
	 */
	private static boolean checkToken(String api, String params) {
		String response = makeCfhttpCall(api, params);
		if (null == response)
			return false;
		if (0 != response.length() && !"true".equalsIgnoreCase(response)) {
			Struct struct = (Struct) JSONUtils.deserializeJSON(response);
			if (struct.get("error") != null) {
				CFLogs.APPLICATION_LOG.error("Invalid accesstoken : " + response);
				return false;
			}
			return true;
		} else
			return true;
	}

	/**
	 * A type rules out custom endpoints, no type requires both endpoints, and a type must be
	 * google or facebook. For example, type "google" with authendpoint set throws
	 * OauthNoTypeException.
	 */
	private void validateType() {
		if (!isNull(type) && (!isNull(authendpoint) || !isNull(accesstokenendpoint)))
			throw new OauthNoTypeException();

		if (isNull(type) && (isNull(authendpoint) || isNull(accesstokenendpoint)))
			throw new OauthNoTypeAndEndpointsException();

		if (!isNull(type) && !GOOGLE.equals(type) && !FACEBOOK.equals(type))
			throw new OauthInvalidTypeException();
	}

	private void validateScretkey() {
		if (isNull(secretkey))
			throw new OauthNoSecretkeyException();
	}

	/**
	 * null and empty count the same, so attributes nulled by release and attributes left at their
	 * "" defaults are both unset.
	 */
	private static boolean isNull(String string) {
		return null == string || "".equals(string);
	}

	/**
	 * Sets attributes to null rather than to their empty-string defaults; isNull treats the two
	 * alike.
	 */
	public void release() {

		socialclientid = null;
		scope = null;
		state = null;
		type = null;
		authendpoint = null;
		accesstokenendpoint = null;
		redirecturi = null;
		secretkey = null;
		result = null;
	}

	private String socialclientid = "";

	private String scope = "";

	private String state = "";

	private String type = "";

	private String authendpoint = "";

	private String accesstokenendpoint = "";

	private String secretkey = "";

	private String redirecturi = "";

	private String result = "";

	private String urlparams = "";
	
	private String apiversion = "";	
	

	/********************************************************
	 * Attribute accessors
	 ********************************************************/
	public void setClientid(String socialclientid) {
		this.socialclientid = socialclientid;
	}
	
	public String getSocialclientid() {
		return socialclientid;
	}
	
	public void setApiversion(String apiversion)
	{
		this.apiversion = apiversion;
	}
	
	public String getApiversion()
	{
		return this.apiversion;
	}
	
	

	public void setScope(String scope) {
		// Scope is lowercased on set, and Google's prepended scope is compared against this
		// lowercased value.
		this.scope = scope.toLowerCase();
	}

	public String getScope() {
		return scope;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setType(String type) {
		// Lowercasing lets "Google" or "FACEBOOK" match the map keys and the constant comparisons.
		this.type = type.toLowerCase();
	}

	public String getType() {
		return type;
	}

	public void setAuthendpoint(String authendpoint) {
		this.authendpoint = authendpoint;
	}

	public String getAuthendpoint() {
		return authendpoint;
	}

	public void setAccesstokenendpoint(String accesstokenendpoint) {
		this.accesstokenendpoint = accesstokenendpoint;
	}

	public String getAccesstokenendpoint() {
		return accesstokenendpoint;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public void setRedirecturi(String redirecturi) {
		this.redirecturi = redirecturi;
	}

	public String getRedirecturi() {
		return redirecturi;
	}

	public void setUrlparams(String extraoptions) {
		this.urlparams = extraoptions;
	}

	public String getUrlparams() {
		return urlparams;
	}

	public static class OauthNoTypeException extends ExpressionException {
	}

	public static class OauthNoEndpointsException extends ExpressionException {
	}

	public static class OauthNoTypeAndEndpointsException extends ExpressionException {
	}

	public static class OauthNoSecretkeyException extends ExpressionException {
	}

	public static class OauthServiceException extends ExpressionException {
	}

	public static class OauthInvalidTypeException extends ExpressionException {
	}

	public static class OauthCannotInvalidateTokenException extends ExpressionException {
	}

	public static class OauthAppAuthenticationException extends ExpressionException {
		public OauthAppAuthenticationException( Throwable e){
			super(e);
		}		
	}
	
	public static class ApiversionException extends ExpressionException {
	}
}
