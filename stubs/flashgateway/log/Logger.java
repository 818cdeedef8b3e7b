// Stand-in for flashgateway.log.Logger of the maker's Flash Remoting gateway, served by no registry.
// The gateway's log; the server supplies the implementation. Only the members the program overrides.
package flashgateway.log;

public abstract class Logger {

    public abstract void logInfo(String text);

    public abstract void logDebug(String text);

    public abstract void logError(String text, Throwable t);

    public abstract void logWarning(String text);
}
