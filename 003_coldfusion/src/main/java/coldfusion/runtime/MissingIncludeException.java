/*
 * Abstract template exception for a missing include. missingFileName stays empty unless the String
 * constructor sets it, so an instance built from a Throwable reports an empty name.
 */
package coldfusion.runtime;

public abstract class MissingIncludeException extends TemplateException {
    protected String missingFileName = "";

    public MissingIncludeException() {
    }

    public MissingIncludeException(Throwable e) {
        super(e);
    }

    public MissingIncludeException(String missingFileName) {
        this();
        this.missingFileName = missingFileName;
    }

    public String getMissingFileName() {
        return missingFileName;
    }
}
