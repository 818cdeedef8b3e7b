package coldfusion.runtime.protobuf;

import coldfusion.runtime.ApplicationException;

/**
 * Shared parts of the protocol buffer serializer. Its exception is unchecked (an
 * ApplicationException), so it can be thrown from the schema cache and from privileged actions.
 */
public class ProtocolBufferUtils {

    public static class ProtocolBufferSerializationException extends ApplicationException {

        /**
         * The message is kept in its own field, separate from any wrapped cause.
         */
        public final String message;

        /**
         * The message goes only into the field, not to the base exception.
         */
        public ProtocolBufferSerializationException(String message) {
            this.message = message;
        }

        public ProtocolBufferSerializationException(Throwable e, String message) {
            // The cause goes to the base exception, and the message is kept separately.
            super(e);
            this.message = message;
        }
    }
}
