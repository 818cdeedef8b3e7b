/*
 * Groups the mail package's exception types as static nested classes, most of which extend
 * ApplicationException directly. Each type carries its context in public fields set by its
 * constructor, such as an action, a connection name, a row range, a key alias or a file name.
 * Several wrap a causing Throwable, and IMapTagException and PopTagException pass
 * ExceptionUtils.getOriginalCause(ex) to the superclass instead of ex. ServerMissingException
 * extends MailSessionException, and InvalidCharacterEncodingException extends ExpressionException.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ExpressionException;
import coldfusion.util.ExceptionUtils;

public class MailExceptions {

    public static class IMapTagException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public String actionName;

        public IMapTagException(Throwable ex, String action) {
            // The superclass gets ExceptionUtils.getOriginalCause(ex) rather than ex itself, while
            // the action name is stored alongside it.
            super(ExceptionUtils.getOriginalCause(ex));
            this.actionName = action;
        }
    }

    public static class InvalidStartRowException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * Both fields hold the constructor arguments unchanged; no range check is done here, so
         * callers decide what counts as invalid.
         */
        public int startRow, numRows;

        public InvalidStartRowException(int startrow, int numrows) {
            super();
            this.startRow = startrow;
            this.numRows = numrows;
        }
    }

    public static class InvalidConnectionException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * Both strings are stored as given, and null is not rejected; ClosedConnectionException
         * below keeps the same two fields.
         */
        public String action, conName;

        public InvalidConnectionException(String action, String conName) {
            super();
            this.action = action;
            this.conName = conName;
        }
    }

    public static class ClosedConnectionException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * These fields have the same shape as InvalidConnectionException's, so code reading action
         * and conName can treat both types alike.
         */
        public String action, conName;

        public ClosedConnectionException(String action, String conName) {
            super();
            this.action = action;
            this.conName = conName;
        }
    }

    public static class EmptyAttributeException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public String attrName = null;

        public EmptyAttributeException(String attrName) {
            super();
            this.attrName = attrName;
        }

    }

    public static class PopTagException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public PopTagException(Throwable ex) {
            // Like IMapTagException, this passes ExceptionUtils.getOriginalCause(ex) to the
            // superclass instead of ex.
            super(ExceptionUtils.getOriginalCause(ex));
        }
    }

    public static class ServerMissingException extends MailSessionException {
        private static final long serialVersionUID = 1L;

        public ServerMissingException() {
            // MailSessionException has only a Throwable constructor, so a fresh Exception with no
            // message stands as the cause.
            super(new Exception());
        }
    }

    public static class InvalidSpoolFileException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public String filename;

        public InvalidSpoolFileException(){
            super();
            // Without a file name, the field defaults to "unknown"; setFilename can replace it
            // after construction.
            this.filename="unknown";
        }
        
        public InvalidSpoolFileException(String file) {
            super();
            this.filename = file;
        }

        public void setFilename(String f){
            filename=f;
        }
    }

    public static class SpoolLockTimeoutException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * The body is empty, so the implicit no-argument super() of ApplicationException runs.
         */
        public SpoolLockTimeoutException() {

        }
    }

    public static class InvalidKeystoreException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public InvalidKeystoreException(Throwable e) {
            super(e);
        }
    }

    public static class KeyNotFoundException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * keyalias holds the alias passed in, and the superclass constructor gets no arguments.
         */
        public String keyalias;

        public KeyNotFoundException(String keyalias) {
            super();
            this.keyalias = keyalias;
        }
    }

    public static class UnsupportedAlgorithmException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        /**
         * The default "" is always overwritten by the constructor argument, which may be null.
         */
        public String algo = "";

        public UnsupportedAlgorithmException(String algo) {
            super();
            this.algo = algo;
        }
    }

    public static class UnrecoverablePublicKeyException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        /**
         * msg is set only by the String constructor; the Throwable constructor leaves it null.
         */
        public String msg;

        public UnrecoverablePublicKeyException(Throwable e) {
            super(e);
        }
        public UnrecoverablePublicKeyException(String msg) {
            super();
            this.msg=msg;
        }
    }

    public static class UnrecoverablePrivateKeyException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public UnrecoverablePrivateKeyException(Throwable e) {
            super(e);
        }
    }

    public static class MailSignException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public MailSignException(Throwable e) {
            super(e);
        }
    }

    public static class MailEncryptionException extends ApplicationException {
        private static final long serialVersionUID = 1L;

        public MailEncryptionException(Throwable e) {
            super(e);
        }
    }

    /**
     * No constructor is declared, so only the default one exists, and it calls
     * ApplicationException's no-argument constructor.
     */
    public static class RecipientCertificateException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }

    public static class MailBodyException extends ApplicationException {
        public MailBodyException(Throwable ex) {
            super(ex);
        }
    }

    public static class MultipartException extends ApplicationException {
        public MultipartException() {
            super();
        }
    }

    public static class MailFileAttachException extends ApplicationException {
        public MailFileAttachException() {
            super();
        }
    }

    public static class KeyStoreNotFoundException extends ApplicationException {
        public String filename;

        public KeyStoreNotFoundException(String filename) {
            super();
            this.filename = filename;
        }
    }

    public static class InvalidSignAttributesException extends ApplicationException {
        public InvalidSignAttributesException() {
            super();
        }
    }

    public static class InvalidIDNAVersionException extends ApplicationException {
        public InvalidIDNAVersionException() {
            super();
        }
    }

    /**
     * This extends ExpressionException rather than ApplicationException, and its constructor
     * relies on the implicit no-argument super call.
     */
    public static class InvalidCharacterEncodingException extends ExpressionException {
        private static final long serialVersionUID = 1L;
        public String encoding;
        public InvalidCharacterEncodingException(String e) {
            encoding = e;
        }
    }
}
