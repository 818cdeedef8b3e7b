package coldfusion.server;

/**
 * Thrown when a service's config file (and its backup, where one is kept) cannot be parsed.
 */
public class ParsingConfigFileException extends ServiceRuntimeException {

    /**
     * Passes the path and the cause unchanged to ServiceRuntimeException.
     */
    public ParsingConfigFileException(String path, Throwable t) {
        super(path, t);
    }
}
