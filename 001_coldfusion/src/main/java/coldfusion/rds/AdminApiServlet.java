/*
 * Handles RDS requests that invoke a small fixed set of administrator actions: reading, adding and
 * removing server mappings, listing custom tag paths and reading the log directory. processCmd
 * first checks the caller's role, then resolves an admin user id and verifies the password. It
 * then builds a lowercase action name and rejects any name not in the static allowlist before
 * dispatching. Results go back as WDDX text, and each refusal is reported with error code -100 and
 * a localized message.
 */
package coldfusion.rds;

import coldfusion.log.CFLogs;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

public class AdminApiServlet extends RdsServlet {

	private static final String CFIDE2 = "/CFIDE";

	private final static String DEBUGGING_GETLOGPROPERTY = "cfide.adminapi.debugging_getlogproperty";

	private final static String EXTENSIONS_GETCUSTOMTAGPATHS = "cfide.adminapi.extensions_getcustomtagpaths";

	private final static String EXTENSIONS_SETMAPPINGS = "cfide.adminapi.extensions_setmappings";

	private final static String EXTENSIONS_DELELTEMAPPINGS = "cfide.adminapi.extensions_deleltemappings";
	
	private final static String EXTENSIONS_GETMAPPINGS = "cfide.adminapi.extensions_getmappings";
	
	private static final long serialVersionUID = 1L;

    /**
     * Allowlist filled once at class load; entries are lowercase because processCmd lowercases the
     * action before the lookup.
     */
    private static  Set<String> apiCallsList = new HashSet<String>();
    static {
		apiCallsList.add(EXTENSIONS_GETMAPPINGS);
		apiCallsList.add(EXTENSIONS_DELELTEMAPPINGS);
		apiCallsList.add(EXTENSIONS_SETMAPPINGS);
		apiCallsList.add(EXTENSIONS_GETCUSTOMTAGPATHS);
		apiCallsList.add(DEBUGGING_GETLOGPROPERTY);
    }

	protected void processCmd(RdsRequest request, RdsResponse response,
			AuthorizedUser user) throws ServletException, IOException {

		// The three metadata slots carry, in order, the service name, the method name and an
		// argument string whose format depends on the action.
		String service = request.getMetaString(0);
		String method = request.getMetaString(1);
		String arguments = request.getMetaString(2);
		String adminPassword = request.getPassword();
		
		// An authenticated user is refused without the coldfusion.adminapi role; with no user
		// object this check is skipped and the password check below decides.
		if (user != null && !user.roles.contains("coldfusion.adminapi")) {
			String errorMsg = RB.getString(this, "AdminApiServlet.noPermissions");
			log(errorMsg);

			((RdsResponseImpl) response).setError(
					-100, errorMsg, null);
			return;
		}

		SecurityService security = ServiceFactory.getSecurityService();

		// Without a user name, access is allowed only when the server uses a single RDS password,
		// and the root admin id is then assumed.
		String adminUserId = user != null ? user.username : request.getUserName();

		if (adminUserId == null) {
			if (!security.getUseSingleRdsPassword()) {
				String errorMsg = RB.getString(this,
						"RdsServlet.AccessDenied");
				log(errorMsg);

				((RdsResponseImpl) response).setError(
						-100, errorMsg, null);
				return;
			}
			
			adminUserId = security.getRootAdminUserId();
		}

		// On failure the password is retried after Encryptor.decrypt; a second failure or any
		// exception from decryption ends with the same no-permissions error.
		if (!security.checkRDSUserIdPassword(adminUserId, adminPassword, false)) {
			//it may be encrypted
			try {
				adminPassword = Encryptor.decrypt(adminPassword);
				boolean success = security.checkRDSUserIdPassword(adminUserId, adminPassword, false);
				if (!success) {
					String errorMsg = RB.getString(this,
							"AdminApiServlet.noPermissions");
					log(errorMsg);
		
					((RdsResponseImpl) response).setError(
							-100, errorMsg, null);
					return;
				}
			} catch (Exception e) {
				String errorMsg = RB.getString(this,
						"AdminApiServlet.noPermissions");
				log(errorMsg);
	
				((RdsResponseImpl) response).setError(
						-100, errorMsg, null);
				return;
			}
		}

		//now I know - adminUserId is valid:
		String result = "";
		try {
			//concatenate service and method to get api call
			String action = service + "_" + method;
			action = action.toLowerCase();
			if (!apiCallsList.contains(action))
			{
				String errorMsg = RB.getString(this,
						"AdminApiServlet.unknownapi");
				log(errorMsg);
				((RdsResponseImpl) response).setError(
						-100, errorMsg, null);
				return;
			}
			
		    if (action.equals(EXTENSIONS_GETMAPPINGS)) {
		    	result = wddxSerialize(ServiceFactory.getRuntimeService().getMappings());
		    } else if (action.equals(EXTENSIONS_DELELTEMAPPINGS)) {
		    	//arguments is the mapping name
		    
		    	Map mappings = ServiceFactory.getRuntimeService().getMappings();
	
				//validate mapping
				String validateMapping = validateMapping(arguments);
				// A name that fails validation or is not an existing mapping changes nothing, and
				// result stays an empty string.
				if (validateMapping == null
						|| !mappings.containsKey(validateMapping))
				{
					//no changes valid - so just return empty string WDDX serialized
				}
				else
				{
					// The /CFIDE mapping is refused; the comparison is exact and is made on the
					// name as normalized by validateMapping.
					if (validateMapping.equals(CFIDE2)) {
		
						String errorMsg = RB.getString(this,
								"AdminApiServlet.nomapping");
						log(errorMsg);
						((RdsResponseImpl) response).setError(
								-100, errorMsg, null);
						return;
					}
					mappings.remove(validateMapping);
				}
		    } else if (action.equals(EXTENSIONS_SETMAPPINGS)) {
		    	//arguments are
		    	//	name:<mapping>;path:<directory>
		    	Map mappings = ServiceFactory.getRuntimeService().getMappings();
	
				//parse arguments into the name and path
				String mapName = null;
				String mapPath = null;
				// Expects exactly two ';'-separated parts, e.g. "name:foo;path:C:/web/foo";
				// anything else is rejected as not enough arguments.
				String[] argumentsList = arguments.split(";");
				if (argumentsList == null || argumentsList.length != 2)
				{
					String errorMsg = RB.getString(this, "AdminApiServlet.notenougharguments");
					log(errorMsg);
					((RdsResponseImpl) response).setError(-100, errorMsg, null);
					return;					
				}
				
				String nameList = argumentsList[0];
				// The name part must split into exactly two pieces, so a name containing another
				// ':' leaves mapName null.
				String[] names = nameList.split(":");
				if (names != null && names.length == 2)
				{
					mapName = names[1];
				}

				String pathList = argumentsList[1];
				// The limit of 2 keeps any further colons inside the path, so "path:C:/web/foo"
				// yields "C:/web/foo"; an empty path leaves mapPath null.
				String[] paths = pathList.split(":", 2);
				if (paths != null && paths.length == 2 && paths[1].length() > 0)
				{
					mapPath = paths[1];
				}
				
				if (mapName == null || mapPath == null)
				{
					String errorMsg = RB.getString(this, "AdminApiServlet.notenougharguments");
					log(errorMsg);
					((RdsResponseImpl) response).setError(-100, errorMsg, null);
					return;					
				}
				
				//validate mapping
				String validateMapping = validateMapping(mapName);
				if (validateMapping == null) {
					String errorMsg = RB.getString(this, "AdminApiServlet.noaccess");
					log(errorMsg);
					((RdsResponseImpl) response).setError(-100, errorMsg, null);
					return;
				}
				if (validateMapping.equals(CFIDE2)) {

					String errorMsg = RB.getString(this, "AdminApiServlet.noaccess");
					log(errorMsg);
					((RdsResponseImpl) response).setError(-100, errorMsg, null);
					return;
				}
				mappings.put(validateMapping, mapPath);

			} else if (action.equals(EXTENSIONS_GETCUSTOMTAGPATHS)) {
				// Only the non-null values of the custom tag map are sent, converted with
				// toString; the keys are dropped, and an empty or null map yields an empty list.
				Map customtags = ServiceFactory.getRuntimeService().getCustomtags();
				List<String> customTagPaths = new ArrayList<String>();
				if (customtags != null && customtags.size() > 0) {
					Set<String> keys = customtags.keySet();
					for (String key : keys) {
						Object value = customtags.get(key);
						if (value != null) 
							customTagPaths.add(value.toString());
					}
				}
				result = wddxSerialize(customTagPaths);
			} else if (action.equals(DEBUGGING_GETLOGPROPERTY)) {
				// The log directory is returned only when the argument text contains
				// "logdirectory" in any case; otherwise result stays empty.
				if(arguments != null && arguments.toLowerCase().contains("logdirectory")) {
					result = wddxSerialize(ServiceFactory.getLoggingService().getLogDirectory());
				}
			}
	    	// Each branch that gets this far adds exactly one metadata entry, which is an empty
	    	// string when nothing was read.
	    	response.addMetaData(result);
		} catch (Throwable ex) {
			// Any failure during dispatch, including runtime errors, is logged to the RDS log and
			// returned to the client as the exception's text.
			CFLogs.RDS_LOG.error("Error invoking AdminAPI from RDS: "+ex.toString(), ex);
			((RdsResponseImpl) response).setError(-100, ex.toString(), null);
		}
	}

	/**
	 * Validate if a mapping name is valid. If mapping is valid, name is
	 * modified to include the leading "/" if not yet present or to strip off
	 * the trailing "/".
	 * 
	 * @param mappingName
	 *            mapping name to be validated
	 * @return if mapping name is valid, modified mapping name, otherwise return null.
	 */
	private String validateMapping(String mappingName) {
		if(mappingName == null || (mappingName !=null && mappingName.length() == 0)) {
			return null;
		}
		/*
		 * mapping MUST start with '/', if it doesn't, check if starting with "/" is valid
		 */
		if (!mappingName.startsWith("/")) {
			// For example, "foo/" becomes "/foo/" here and "/foo" once the trailing slash is
			// removed; "/" alone is left unchanged.
			mappingName = "/" + mappingName;
		}
		/*
		 * Remove trailing "/"
		 */
		if (mappingName.endsWith("/") && !mappingName.equals("/")) {
			// Only one trailing slash is removed, so "foo//" becomes "/foo/", which the final
			// check then rejects.
			mappingName = mappingName.substring(0, mappingName.length()-1);
		}
		/*
		 * After adjusting name, make sure it satisfies general rules of mapping.
		 * Right now, only letters(a-z), numbers(0-9), '-', '_', and '/' are supported.
		 */
		if (mappingName.trim().length() == 0 
				|| mappingName.contains("//") 
				|| !mappingName.startsWith("/")
				|| CFPage.REFindNoCase("[^/a-z0-9_-]"/* pattern */, mappingName.trim()/* string */).intValue() > 0
				|| ((mappingName.endsWith("/") && !mappingName.equals("/")) ? true : false) 
				) {
			// The name is rejected when it contains "//", or when REFindNoCase finds a character
			// other than a letter, digit, '_', '-' or '/', reported as a position above zero; "/my
			// dir" fails on the space.
			return null;
		} else {
			return mappingName;
		}
	}

	/**
	 * Returns an empty string for null and null for template or function objects, which are not
	 * serialized; anything else is written by WddxSerializer into a buffer and decoded as UTF-8.
	 */
	private String wddxSerialize(Object obj) throws NullPointerException, IOException {
		if (obj == null) return "";
		if ((obj  instanceof TemplateProxy) || (obj  instanceof UDFMethod)) {
			return null;
		}
		
		WddxSerializer ws = new WddxSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ws.serialize(obj, out);
		return out.toString("UTF8");
	}
}
