package coldfusion.server;

/**
 * Thrown when a service's config file would be written empty.
 */
public class WritingConfigFileException extends ServiceRuntimeException {

    public WritingConfigFileException(String path) {
        super(path);
    }
}
