package coldfusion.security;

/**
 * Two sandbox security contexts: privileged and inherited.
 */
public enum SandBoxSecurityContext {
	PRIVILEGED,
	INHERITED;
}
