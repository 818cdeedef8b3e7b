/*
 * Keeps two in-memory indexes filled by load and addRole: each role's list of pages, and each
 * page's list of roles. The Properties values are comma-separated page lists; on Windows load
 * lowercases them and every lookup lowercases its page, so matching ignores case there. Role names
 * are never lowercased.
 */
package coldfusion.security;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.server.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RolesStore {
	private HashMap roles = new HashMap();
	private HashMap pageRoleMap = new HashMap();
	private static Logger logger = CFLogs.SERVER_LOG;
	
	RolesStore(){
		
	}
	
	boolean canAccessPage(String roleName, String page){
		boolean isAccessAllowed = false;
		// An unknown role has no list, so access is refused rather than failing.
		ArrayList pages = (ArrayList)roles.get(roleName);
		if ( SystemInfo.isWindows() )
			page = page.toLowerCase();
		if(pages!=null)
			isAccessAllowed = pages.contains(page);
		return isAccessAllowed;
	}
	
	ArrayList getRolesAllowedForPage(String page){
		if ( SystemInfo.isWindows() )
			page = page.toLowerCase();
		
		// Returns null, not an empty list, when no role names this page.
		ArrayList rolesForPage = (ArrayList)pageRoleMap.get(page);
		return rolesForPage;
	}
	
	ArrayList getRolesAllowedForPagePath(String page){
		int queryIndex = page.indexOf("?");
		int lastSlashIndex = (queryIndex == -1)? page.lastIndexOf("/"): page.lastIndexOf("/", queryIndex);	//Slashes inside the query string are ignored; only the path before ? is used.
		// Keeps the path through its final slash, e.g. "/app/admin/x.cfm?a=b/c" gives
		// "/app/admin/"; with no slash the key becomes "".
		String pagePath = page.substring(0, lastSlashIndex + 1);
		
		if ( SystemInfo.isWindows() )
			pagePath = pagePath.toLowerCase();
		
		ArrayList rolesForPath = (ArrayList)pageRoleMap.get(pagePath);
		return rolesForPath;
	}
	
	List getAllRoles(){
		// The Vector is a fresh list of the names, so callers can change it without touching the
		// store.
		List roleNames = new Vector(roles.keySet()); 
		return roleNames;
	}
	
	/**
	 * Entries add to whatever is already stored, so call reset first to replace the set.
	 */
	void load(Properties rolesProps) {
		Enumeration roleNames = rolesProps.keys();
		while(roleNames.hasMoreElements()){
			String role = (String)roleNames.nextElement();
			String pages = rolesProps.getProperty(role);
			if ( SystemInfo.isWindows() )
				pages = pages.toLowerCase();
			addRole(role, pages);
		} 
	}
	
	void addRole(String role, String pages){
		logger.debug("Loading role [" + role + "], pages [" + pages + "]");
		StringTokenizer st = new StringTokenizer(pages, ",");
		// Each comma-separated token is kept as it stands, with surrounding spaces included.
		ArrayList pageList = Collections.list(st);
		roles.put( role, pageList );
		for(int i=0; i<pageList.size(); i++){
			String page = (String)pageList.get(i);
			ArrayList rolesForPage = (ArrayList)pageRoleMap.get(page);
			if(rolesForPage == null){
				rolesForPage = new ArrayList();
				pageRoleMap.put(page, rolesForPage);
			}
			rolesForPage.add(role);
		}
	}
	
	/**
	 * Both maps are cleared together so the two indexes stay consistent.
	 */
	void reset(){
		roles.clear();
		pageRoleMap.clear();
	}
	
}
