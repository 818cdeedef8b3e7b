package coldfusion.cloud;

/**
 * Register new vendors here
 */
public enum CloudVendorName {
    /**
     * Constant names must match stored credential vendor names exactly, since they are resolved
     * with valueOf after trimming.
     */
    AWS,
    AZURE,
    GCP
}
