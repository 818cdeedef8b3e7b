/*
 * A checked FileNotFoundException that names a missing template; its message is built once, in the
 * constructor, from a resource bundle with the template path XML-escaped.
 */
package coldfusion.runtime;

import coldfusion.server.StringFormatter;
import coldfusion.util.RB;

import java.io.FileNotFoundException;

/**
 * Exception to represent when a template is not found.
 */
public class TemplateNotFoundException extends FileNotFoundException {

    String _message;
    
    public String _template;

    public TemplateNotFoundException(String template) {
        // A null template is replaced by a placeholder, so the message and getTemplate still have
        // text.
        if (template == null)
            template = "{template unknown}";
        _template = template;
        _message = RB.getString(this, "TemplateNotFoundException.message",StringFormatter.xmlFormat(_template));
    }

    /**
     * Returns the template that was not found.
     */
    public String getTemplate() {
        return _template;
    }
	/**
     * {@inheritDoc}
     */
    public String getMessage() {
        // Falls back to the superclass message only if no message was built.
        if (_message == null)
            return super.getMessage();
        return _message;
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalizedMessage() {
        return getMessage();
    }
}
