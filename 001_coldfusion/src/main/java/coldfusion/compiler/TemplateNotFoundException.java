/*
 * Parse error for a template that cannot be found. The template name is stored after XML
 * formatting, and a root cause can be attached.
 */
package coldfusion.compiler;

import coldfusion.server.StringFormatter;

/**
 * A template could not be <code>found</code>.
 */
public class TemplateNotFoundException extends AbstractParseException {
    public String template;
    TemplateNotFoundException(String template) {
        super();
        this.template = StringFormatter.xmlFormat(template);
    }
	TemplateNotFoundException(String template, Throwable root) {
        super(root);
        this.template = StringFormatter.xmlFormat(template);
    }
}
