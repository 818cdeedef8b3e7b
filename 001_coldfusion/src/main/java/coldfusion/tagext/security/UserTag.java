package coldfusion.tagext.security;

import coldfusion.runtime.Cast;
import coldfusion.runtime.SecurityTable;
import coldfusion.tagext.GenericTag;
import coldfusion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * When nested inside an AuthenticateTag, stores the user name, password and roles on that tag.
 * Otherwise the role table goes straight to the FusionContext.
 */
public class UserTag extends GenericTag {
	/**
	 * The user name.
	 */
	String _username;

	/**
	 * The password.
	 */
	String _password;

	/**
	 * The list of roles ArrayList or a string list.
	 */
	Object _roles;

	AuthenticateTag _auth;

	/* Required by GenericTag. */
	public void release() {

		_username = null;
		_password = null;
		_roles = null;
		_auth = null;

		onTagEnd();
	}

	/**
	 * We set the results during the start tag because there is no body.
	 */
	public int doStartTag() {
		onTagStart();
		_auth = (AuthenticateTag) findAncestorWithClass(this, AuthenticateTag.class);
		setRoles();
		return EVAL_PAGE;
	}

	private void setRoles() {
		final List grps;
		// Roles are either a List used as is or a comma-separated string. Tokens are not trimmed
		// and empty tokens are skipped, so "admin, ,user" gives "admin", " " and "user".
		if (_roles instanceof List)
			grps = (List) _roles;
		else {
			grps = new ArrayList(25);
			final StringTokenizer stok = new StringTokenizer(Cast._String(_roles), ",");
			while (stok.hasMoreElements())
				grps.add(stok.nextElement());
		}

		final SecurityTable tab = listToMap(grps);

		tab.setUserName(_username);
		tab.setPassword(_password);

		if (_auth != null) {
			String authName = _auth.getName();
			_auth.getPassword();

			// multiple logins using different users with cflogin
			if (authName != null) {
				// The credentials are flagged as updated only when the enclosing tag already had a
				// name and the new one differs.
				if (_username != null && !authName.equals(_username))
					_auth.setCredentialsUpdated(true);
			}

			_auth.setName(_username);
			_auth.setPassword(_password);
			_auth.setRoles(tab);
		} else
			fContext.setSecureTable(tab);
	}

	/**
	 * @param groups
	 *          ArrayList or comma delims string list of groups.
	 */
	public void setRoles(Object groups) {
		_roles = groups;
	}

	public void setName(String username) {
		_username = username;
	}

	public void setPassword(String password) {
		_password = password;
	}

	private SecurityTable listToMap(List ls) {
		if (ls == null)
			return null;

		final SecurityTable m = new SecurityTable();
		m.setUserName(_username);

		return (SecurityTable) MapUtils.listToMap(ls, m);
	}
}
