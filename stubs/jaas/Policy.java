/*
 * Stand-in for javax.security.auth.Policy, the JAAS subject-based policy that the JDK no longer
 * ships (the project's code was written against it). The installed policy answers from the
 * system's java.security.Policy, given the code source and the subject's principals.
 */
package jaas;

import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.ProtectionDomain;

import javax.security.auth.Subject;

public abstract class Policy {

    private static Policy policy;

    /**
     * Unlike the JDK class, no getPolicy permission is checked under a security manager.
     */
    public static synchronized Policy getPolicy() {
        if (policy == null) {
            policy = new Policy() {
                public PermissionCollection getPermissions(Subject subject, CodeSource cs) {
                    Principal[] principals = subject == null ? new Principal[0]
                        : subject.getPrincipals().toArray(new Principal[0]);
                    return java.security.Policy.getPolicy().getPermissions(
                        new ProtectionDomain(cs, null, null, principals));
                }

                public void refresh() {
                    java.security.Policy.getPolicy().refresh();
                }
            };
        }
        return policy;
    }

    public static synchronized void setPolicy(Policy p) {
        policy = p;
    }

    public abstract PermissionCollection getPermissions(Subject subject, CodeSource cs);

    public abstract void refresh();
}
