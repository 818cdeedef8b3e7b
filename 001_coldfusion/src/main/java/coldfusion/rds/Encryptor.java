package coldfusion.rds;

/**
 * The decoder of the password form an RDS client may send. That form is hidden data of the
 * product: this build keeps no decoder for it, so decrypt fails and the callers (which catch
 * any failure) accept only the password as sent in the open.
 */
public class Encryptor {

    public static String decrypt(String encoded) {
        throw new UnsupportedOperationException("Encoded RDS passwords are not decoded in this build");
    }
}
