package coldfusion.security;

import java.security.BasicPermission;

/**
 * A named BasicPermission whose constructors just pass the name and actions to the superclass.
 */
public class SandBoxUserPermissions extends BasicPermission {
	public SandBoxUserPermissions(String name) {
		super(name);
	}

	public SandBoxUserPermissions(String name, String actions) {
		super(name, actions);
	}
}
