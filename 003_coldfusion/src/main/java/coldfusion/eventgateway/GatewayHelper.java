package coldfusion.eventgateway;

/**
 * GatewayHelper
 * implements all gateway specific helper functions.
 */
public interface GatewayHelper {}
