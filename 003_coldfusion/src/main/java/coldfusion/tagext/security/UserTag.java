/*
 * Builds a SecurityTable from a name, password and roles, then hands it to the enclosing login tag
 * if there is one, or otherwise straight to the context as the request's secure table. doStartTag
 * finds the ancestor and calls setRoles at once, so the attributes must already be set. Roles may
 * be a List or a comma-separated string.
 */
package coldfusion.tagext.security;

import coldfusion.runtime.Cast;
import coldfusion.runtime.SecurityTable;
import coldfusion.tagext.GenericTag;
import coldfusion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

public class UserTag extends GenericTag
{
    String _username;
    String _password;
    AuthenticateTag _auth;
    Object _roles;

	 public void release(){
        _username=_password=null;
      _roles = null;
        _auth=null;
	 }

    public int doStartTag() {
       _auth = (AuthenticateTag)TagSupport.findAncestorWithClass(this,AuthenticateTag.class);
       setRoles();
       return EVAL_PAGE;
    }

    private void setRoles()
    {

      List grps = null;

      // Non-list roles are cast to text and split on commas, so "admin,user" gives two roles.
      // Empty tokens are skipped and spaces are kept, so "a, b" gives "a" and " b".
      if (! (_roles instanceof List) ) {
        grps = new ArrayList(25);
        StringTokenizer stok = new StringTokenizer(Cast._String(_roles),",");
        while(stok.hasMoreElements())
        {
           grps.add(stok.nextElement());
        }
      }
      else {
        grps = (List) _roles;
      }

      SecurityTable tab = listToMap(grps);
      tab.setUserName(_username);
      tab.setPassword(_password);
      if (_auth != null)
      {
        // Setting the name on the login tag makes its doEndTag register this table under a fresh
        // token.
        _auth.setName(_username);
        _auth.setPassword(_password);
        _auth.setRoles(tab);
      }
      else
      {
        fContext.setSecureTable(tab);
      }
    }

    /**
     * setter for role(s), given either as a List or
     * as a comma-separated string.
     */
    public void setRoles(final Object groups) {
       this._roles = groups;
    }

    public void setName(String username) {
        this._username = username;
    }

    public void setPassword(String password) {
        this._password = password;

    }

    private SecurityTable listToMap( List ls )
    {
        if ( ls == null )
        {
            return null;
        }

        // Seeds a new table with the user name and lets MapUtils fill it from the role list.
        SecurityTable m = new SecurityTable();
        m.setUserName(_username);

        return (SecurityTable)MapUtils.listToMap(ls,m);
    }
}
