/*
 * Holds one user's settings, read from a configuration map, and works out which folders and
 * datasources that user may reach through the sandboxes listed for them. Both lookups find each
 * sandbox by name in the "/" entry of the contexts map.
 */
package coldfusion.security;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AuthorizedUser {
	public String username;
	public String password;
	public String description;
	public Vector sandboxes = new Vector();
	public Vector roles;
	private Map contexts;
	public Vector exposedServices;

	/**
	 * toString() is called directly on username and password, so both entries must be present;
	 * description is optional. The default empty sandboxes Vector is replaced by whatever the map
	 * holds under "sandboxes".
	 */
	public AuthorizedUser(Map user, Map contexts) {
		this.username = user.get("username").toString();
		this.password = user.get("password").toString();
		if (user.containsKey("description"))
			this.description = user.get("description").toString();
		this.contexts = contexts;
		this.sandboxes = (Vector)user.get("sandboxes");
		this.roles = (Vector)user.get("roles");
		this.exposedServices = (Vector)user.get("exposedServices");
	}

	public SandBoxFolderPermissions getAuthorizedFolders() {
		// When sandbox security is off, this returns null, not an empty permission set.
		if (!ServiceFactory.getSecurityService().isSandboxSecurityEnabled())
			return null;
		SandBoxFolderPermissions folders = new SandBoxFolderPermissions();
		int sbSize = sandboxes.size();
		for (int i = 0; i < sbSize; i++) {
			Object sandbox = ((ConfigMap)contexts.get("/")).get(sandboxes.get(i));
			folders.add(sandbox);
		}
		return folders;
	}
	
	
	public Map getAuthorizedDatasources(){
		Map allDbs = ServiceFactory.getDataSourceService().getDatasources();
		if (!ServiceFactory.getSecurityService().isSandboxSecurityEnabled())
			return allDbs;
		HashMap allowedDbs = new HashMap();
		int sbSize = sandboxes.size();
		for (int i = 0; i < sbSize; i++) {
			Object sandbox = ((ConfigMap)contexts.get("/")).get(sandboxes.get(i));
			
			List securityDbs = SandBoxHelper.findSecuritySettings(sandbox, "coldfusion.sql.DataSourcePermission");
			for(int j=0; j < securityDbs.size(); j++){
				String tmpTarget = (String)((Map)securityDbs.get(j)).get("TARGET");
				if(tmpTarget != null){
					// A "*" target in any sandbox grants every datasource and ends the scan at
					// once.
					if(tmpTarget.equals("*"))
						return allDbs;
					// Targets that name no known datasource are skipped.
					if(allDbs.containsKey(tmpTarget))
						allowedDbs.put(tmpTarget, allDbs.get(tmpTarget));
				}
			}
		}
		return allowedDbs;
	}
}
