/*
 * Contract for an external login backend: connecting, disconnecting, authenticating to a list of
 * names, and looking up users or groups.
 */
package coldfusion.security.admin;

import java.util.List;

import javax.servlet.jsp.JspException;

public interface ExternalLoginScheme {
	public void connect();
	public void disconnect();
	public List<String> authenticate(String username, String password) throws JspException;
	public boolean lookup(boolean user, String name) throws JspException;
	public abstract boolean isConnected();
}
