package coldfusion.tagext.security;

import coldfusion.runtime.Cast;
import coldfusion.runtime.SecurityTable;
import coldfusion.tagext.GenericTag;
import coldfusion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The <code>&lt;cfuser&gt;</code> tag specifies the login credentials needed to authenticate into an application.
 * The <code>&lt;cflogin&gt;</code> tag is the container tag for a <code>&lt;cfuser&gt;</code> tag.
 * The <code>&lt;cfuser&gt;</code> tag is used only within the context of a <code>&lt;cflogin&gt;</code> tag.
 * @see coldfusion.tagext.security.UserTag
 * @see coldfusion.tagext.security.LoginTag
 * @see coldfusion.tagext.security.AuthenticateTag
 */
public class UserTag extends GenericTag {
	/**
	 * The initial user name for a <code>&lt;cfuser&gt;</code> tag.
	 */
	String _username;

	/**
	 * The initial user password for a <code>&lt;cfuser&gt;</code> tag.
	 */
	String _password;

	/**
	 * A reference to an <code>AuthenticateTag</code> object.
	 */
	AuthenticateTag _auth;

	/**
	 * The initial user role for a <code>&lt;cfuser&gt;</code> tag.
	 */
	Object _roles;

	/**
	 * Releases this tag handler.
	 * This method is called on a tag handler when it is no longer needed by the page implementation. 
	 */
	public void release() {
		_username=null;
		_password=null;
		_roles=null;
		_auth=null;
	}
	
	/**
	 * Begins processing this tag.
	 * Passes the user's credentials and roles to the enclosing <code>AuthenticateTag</code>,
	 * or to the current context when there is none.
	 * @return <code>EVAL_PAGE</code>
	 */
	public int doStartTag() {
		// This is null when the tag is not nested inside an AuthenticateTag; the table then goes
		// straight onto the context.
		_auth=(AuthenticateTag)findAncestorWithClass(this, AuthenticateTag.class);
		setRoles();
		return EVAL_PAGE;
	}

	/**
	 * Creates a <code>SecurityTable</code> object for a user with roles.
	 */
	private void setRoles() {
		List grps=null;
		// A List is used as is. Any other value is cast to a string and split on commas, so
		// "admin,,user" gives [admin, user] because StringTokenizer drops empty tokens.
		if (_roles instanceof List) {
			grps=(List)_roles;
		} else {
			grps=new ArrayList(25);
			StringTokenizer stok = new StringTokenizer(Cast._String(_roles),",");
			while (stok.hasMoreElements()) {
				grps.add(stok.nextElement());
			}
		}
		SecurityTable tab=listToMap(grps);
		tab.setUserName(_username);
		tab.setPassword(_password);
		

		// Inside cflogin, the enclosing tag's doEndTag registers the table and issues the token.
		if (_auth!=null) {
			_auth.setName(_username);
			_auth.setPassword(_password);
			_auth.setRoles(tab);
		} else {
			fContext.setSecureTable(tab);
		}
	}

	/**
	 * Sets the initial user role for a <code>&lt;cfuser&gt;</code> tag.
	 * @param groups A user role.
	 */
	public void setRoles(Object groups) {
		_roles=groups;
	}

	/**
	 * Sets the initial user name for a <code>&lt;cfuser&gt;</code> tag.
	 * @param username A user name.
	 */
	public void setName(String username) {
		_username=username;
	}
	
	/**
	 * Sets the initial user password for a <code>&lt;cfuser&gt;</code> tag.
	 * @param password A password for the credential.
	 */
	public void setPassword(String password) {
		_password = password;
	}
	
	/**
	 * Converts a <code>List</code> object to a <code>SecurityTable</code> map.
	 * @param ls A list of roles.
	 * @return A <code>SecurityTable</code> object that contains credential information.
	 */
	private SecurityTable listToMap(List ls) {
		// setRoles always passes a non-null list, so it never receives null from here.
		if (ls==null) {
			return null;
		}
		SecurityTable m=new SecurityTable();
		m.setUserName(_username);
		return(SecurityTable)MapUtils.listToMap(ls,m);
	}
}
