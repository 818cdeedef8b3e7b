package coldfusion.compiler;

/**
 * This exception is thrown by the compiler to indicate that the
 * scanner could not find the named template file.
 */
public class TemplateNotFoundException extends AbstractParseException {
    public String template;

    TemplateNotFoundException(String template) {
        this.template = template;
    }

    TemplateNotFoundException(String template, Throwable ex) {
        super(ex);
        this.template = template;

    }
}
