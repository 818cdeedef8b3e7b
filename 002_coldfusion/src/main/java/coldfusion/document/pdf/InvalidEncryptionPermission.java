package coldfusion.document.pdf;

/**
 * An Invalid permission for 40-bit encryption
 */
public class InvalidEncryptionPermission extends Exception {
    /**
     * Constructs an {@code InvalidEncryptionPermission}.
     */
    public InvalidEncryptionPermission() {
        // Thrown when a permission is not allowed with 40-bit encryption.
        super();
    }
}
