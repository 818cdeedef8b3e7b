package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class UserUtils {
	/**
	 * Prefers the cflogin user; if that is empty, falls back to the servlet container's remote
	 * user. Never returns null.
	 */
	public final static String getAuthUser(){
		
		String authUser = cflogin_GetAuthUser();
		
		if(authUser.equals("")){
			FusionContext current = FusionContext.getCurrent();
			PageContext pageContext = current.pageContext;
			authUser = ((HttpServletRequest)pageContext.getRequest()).getRemoteUser();
		}	
		
		if(authUser == null)
			authUser = "";
		
		return authUser;						
	}
	
	public final static boolean isUserInRole(Object role){
		FusionContext current = FusionContext.getCurrent();
		PageContext pageContext = current.pageContext;
		
		// True if either cflogin or the servlet container places the user in the role.
		return cflogin_IsUserInRole(role) || ((HttpServletRequest)pageContext.getRequest()).isUserInRole(role.toString());
	}

	/**
	 * Tokens are trimmed, and the user needs only one of the listed roles.
	 */
	public final static boolean isUserInAnyRole(String roleList){
		StringTokenizer tokens = new StringTokenizer(roleList, ",");
		while (tokens.hasMoreTokens()){
			String role = tokens.nextToken().trim();
			if (isUserInRole(role))
				return true;
		}
		return false;
	}
	
	public final static boolean isUserInRoleList(List roles){
		boolean isInList = false;
		
		for (int i=0; i < roles.size(); i++){
			if (isUserInRole(roles.get(i))){
				isInList = true;
				break;
			}
		}
		
		return isInList;
		
	}
	
	/**
	 * Is the user in all of the supplied roles?
	 * @param role this can be a List or a comma separated <String>.
	 * @return true if the user is in all of the supplied roles
	 */
	private final static boolean cflogin_IsUserInRole(Object role){
		
		Map roleMap = getAuthMap();
		
		if(roleMap == null)
			return false;

		List groups = getGroups(role);
		if(groups == null)
			return false;

		for (Iterator itr = groups.iterator(); itr.hasNext();) {
			if(!roleMap.containsKey(itr.next()))
				return false;
		}
		return true;
	}
	
	/**
	 * Takes <object> as a parameter and if its a <String> 
	 * tokenizes it and gets the groups list.
	 * @param groups parameter containing comma separated strings, or a List.
	 * @return List of groups, or null for any other type
	 */	
	private static List getGroups(Object groups){
		ArrayList _groups = new ArrayList(25);
		if (groups instanceof String) {
			StringTokenizer stok = new StringTokenizer((String)groups, ",");
			while(stok.hasMoreElements()){
				_groups.add(stok.nextElement());
			}
		return _groups;
		} else if (groups instanceof List) {
			return (List) groups;
		}
		// Any other type yields null, which the caller treats as not in role.
		return null;
	}


	
	private final static String cflogin_GetAuthUser(){
		
		SecurityTable tab = getAuthMap();
	
		if(tab == null)
			return "";
			
		return ((SecurityTable)tab).getUserName();
	}
	
	/**
	 * Looks in the request's table first, then the tracker's page scope, then the session; the
	 * result may be null.
	 */
	private final static SecurityTable getAuthMap(){
		FusionContext current = FusionContext.getCurrent();
		SecurityTable stab = current.getSecureTable();
		
		if (stab == null) {
			PageContext pageContext = current.pageContext;
			stab = SecurityScopeTracker.getInstance().getSecurity(pageContext);
			if (stab == null) {
				stab = SecurityScopeTracker.getInstance().getSecurityTableFromSession(pageContext);
			}
		}
		return stab;
	}
	
	public final static String getUserRoles(){
		SecurityTable tab = getAuthMap();

		if(tab == null)
			return "";
		
		// Roles are the table's keys, joined with commas in the table's iteration order.
		StringBuffer roleListBuf = new StringBuffer(4);
		String comma = "";
		for (Iterator iter = tab.keySet().iterator(); iter.hasNext(); ) {
			String role = (String) iter.next();
			roleListBuf.append(comma).append(role);
			comma = ",";
		}

		return roleListBuf.toString();
		
	}
}
