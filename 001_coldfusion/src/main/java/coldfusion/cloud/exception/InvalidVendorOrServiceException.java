package coldfusion.cloud.exception;

/**
 * Thrown when a cloud service is not valid for, or not registered with, a vendor.
 */
public class InvalidVendorOrServiceException extends RuntimeException {

    /**
     * Unchecked, so vendor and service lookups can throw it without a throws clause.
     */
    public InvalidVendorOrServiceException(String message) {
        super(message);
    }
}
