package coldfusion.servicelayer;

import coldfusion.runtime.ApplicationException;

/**
 * Holder for the service layer exceptions; each one keeps its context in public fields for the
 * code that handles it.
 */
public class ServicelayerExceptions {

    /**
     * Thrown when the authorization for a call to a web service fails
     * 
     */
    public static class UserNotAuthorizedException extends ApplicationException {
        /**
         * Thrown by isAllowed, including when the lookup itself failed, so username may name a
         * user that does not exist.
         */
        public UserNotAuthorizedException(String username, String service) {
            this.username = username;
            this.service = service;
        }

        public String username = null;

        public String service = null;
    }

    /**
     * Thrown when the IP authorization for a call to a web service fails
     * 
     */
    public static class UserIPNotAuthorizedException extends ApplicationException {
        public UserIPNotAuthorizedException(String username, String service, String ip) {
            this.username = username;
            this.service = service;
            this.ip = ip;
        }

        public String username = null;

        public String service = null;

        public String ip = null;
    }

    /**
     * Thrown when a resource being published like webservice, images or pdfs
     * are not accessible from remote context
     * 
     */
    public static class URLNotAccessibleException extends ApplicationException {
        public URLNotAccessibleException(String url) {
            this.url = url;
        }

        public String url = null;
    }

    /**
     * Thrown when base 64 handling fails
     * 
     */
    public static class Base64HandlingException extends ApplicationException {
    }
}
