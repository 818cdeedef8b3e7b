/*
 * Answers who the current user is and which roles they hold by combining the cflogin security
 * table with the servlet container's authentication. The table is found through the current
 * FusionContext: getAuthMap consults the security service's state only for Admin API requests,
 * while the Internal variants always try it first. Both fall back to getAuthMapFromKey, which
 * caches what it finds on the context. Role checks pass if either the table or
 * HttpServletRequest.isUserInRole accepts the role, and user lookups fall back to getRemoteUser
 * when cflogin has no name.
 */
package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class UserUtils
{
  /**
   * An empty cflogin name switches to the container's remote user, and a null remote user is
   * returned as an empty string.
   */
  public static final String getAuthUser()
  {
    String authUser = cflogin_GetAuthUser();
    if (authUser.equals("")) {
      PageContext pageContext = FusionContext.getCurrent().pageContext;
      authUser = ((HttpServletRequest)pageContext.getRequest()).getRemoteUser();
    }
    if (authUser == null)
      authUser = "";
    return authUser;
  }

  /**
   * The cflogin check splits the role value on commas, while the container check receives the
   * whole value unsplit.
   */
  public static final boolean isUserInRole(Object role)
  {
    PageContext pageContext = FusionContext.getCurrent().pageContext;
    return (cflogin_IsUserInRole(role)) || (((HttpServletRequest)pageContext.getRequest()).isUserInRole(role.toString()));
  }

  /**
   * Splits on commas and trims each entry; the first role accepted by isUserInRole ends the
   * search, so "admin, editor" passes for a user in either role.
   */
  public static final boolean isUserInAnyRole(String roleList) {
    StringTokenizer tokens = new StringTokenizer(roleList, ",");
    while (tokens.hasMoreTokens()) {
      String role = tokens.nextToken().trim();
      if (isUserInRole(role)) {
        return true;
      }
    }
    return false;
  }

  private static final String cflogin_GetAuthUserInternal() {
    SecurityTable tab = getAuthMapInternal();
    if (tab == null) {
      return "";
    }
    return tab.getUserName();
  }

  private static final boolean cflogin_IsUserInRoleInternal(Object role)
  {
    Map roleMap = getAuthMapInternal();
    if (roleMap == null) {
      return false;
    }

    List groups = getGroups(role);
    if (groups == null) {
      return false;
    }

    Iterator itr = groups.iterator();
    while (itr.hasNext()) {
      if (!roleMap.containsKey(itr.next())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Same as getAuthUser except that the table comes from getAuthMapInternal.
   */
  protected static final String getAuthUserInternal() {
    String authUser = cflogin_GetAuthUserInternal();
    if (authUser.equals("")) {
      PageContext pageContext = FusionContext.getCurrent().pageContext;
      authUser = ((HttpServletRequest)pageContext.getRequest()).getRemoteUser();
    }
    if (authUser == null)
      authUser = "";
    return authUser;
  }

  protected static final boolean isUserInRoleInternal(Object role)
  {
    PageContext pageContext = FusionContext.getCurrent().pageContext;
    return (cflogin_IsUserInRoleInternal(role)) || (((HttpServletRequest)pageContext.getRequest()).isUserInRole(role.toString()));
  }

  protected static final boolean isUserInAnyRoleInternal(String roleList)
  {
    StringTokenizer tokens = new StringTokenizer(roleList, ",");
    while (tokens.hasMoreTokens()) {
      String role = tokens.nextToken().trim();
      if (isUserInRoleInternal(role)) {
        return true;
      }
    }
    return false;
  }

  protected static final boolean isUserInRoleListInternal(List roles)
  {
    boolean isInList = false;
    for (int i = 0; i < roles.size(); i++) {
      if (isUserInRoleInternal(roles.get(i))) {
        isInList = true;
        break;
      }
    }
    return isInList;
  }

  /**
   * Prefers the security service's state regardless of request type, then the per-request lookup.
   */
  protected static SecurityTable getAuthMapInternal()
  {
    SecurityTable stab = ServiceFactory.getSecurityService().getSecurityState();
    if (stab == null) {
      return getAuthMapFromKey();
    }
    return stab;
  }

  public static final boolean isUserInRoleList(List roles)
  {
    boolean isInList = false;
    for (int i = 0; i < roles.size(); i++) {
      if (isUserInRole(roles.get(i))) {
        isInList = true;
        break;
      }
    }
    return isInList;
  }

  /**
   * Every comma-separated role in the value must be a key of the table, so "admin,editor" needs
   * both; tokens keep any surrounding spaces, and a value that is neither String nor List fails.
   */
  private static final boolean cflogin_IsUserInRole(Object role)
  {
    Map roleMap = getAuthMap();
    if (roleMap == null) {
      return false;
    }

    List groups = getGroups(role);
    if (groups == null) {
      return false;
    }

    Iterator itr = groups.iterator();
    while (itr.hasNext()) {
      if (!roleMap.containsKey(itr.next())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns a List argument as it is, splits a String on commas into a new list, and returns null
   * for any other type.
   */
  private static List getGroups(Object groups) {
    ArrayList _groups = new ArrayList(25);
    if ((groups instanceof String)) {
      StringTokenizer stok = new StringTokenizer((String)groups, ",");
      while (stok.hasMoreElements()) {
        _groups.add(stok.nextElement());
      }
      return _groups;
    }
    if ((groups instanceof List)) {
      return (List)groups;
    }
    return null;
  }

  private static final String cflogin_GetAuthUser()
  {
    SecurityTable tab = getAuthMap();
    if (tab == null) {
      return "";
    }
    return tab.getUserName();
  }

  private static final SecurityTable getAuthMap() {
    FusionContext current = FusionContext.getCurrent();
    boolean isAdminAPI = current.isAdminAPI();
    SecurityTable stab = null;
    if (isAdminAPI) {
      stab = ServiceFactory.getSecurityService().getSecurityState();
      if (stab == null) {
        return getAuthMapFromKey();
      }
      return stab;
    }
    return getAuthMapFromKey();
  }

  /**
   * Checks the context's cached table first, then the tracker for this page, then the session; a
   * table found either way is stored on the context so later calls on it skip these lookups.
   */
  private static SecurityTable getAuthMapFromKey() {
    FusionContext current = FusionContext.getCurrent();
    SecurityTable stab = current.getSecureTable();
    if (stab == null) {
      PageContext pageContext = current.pageContext;
      stab = SecurityScopeTracker.getInstance().getSecurity(pageContext);
      if (stab == null) {
        stab = SecurityScopeTracker.getInstance().getSecurityTableFromSession(pageContext);
      }
      if (stab != null)
        current.setSecureTable(stab);
    }
    return stab;
  }

  /**
   * Joins the table's keys with commas and no spaces, for example "admin,editor"; order follows
   * the table's key set, and no table gives an empty string.
   */
  public static final String getUserRoles() {
    SecurityTable tab = getAuthMap();
    if (tab == null)
      return "";
    StringBuffer roleListBuf = new StringBuffer(4);
    String comma = "";
    Iterator iter = tab.keySet().iterator();
    while (iter.hasNext()) {
      String role = (String)iter.next();
      roleListBuf.append(comma).append(role);
      comma = ",";
    }
    return roleListBuf.toString();
  }
}
