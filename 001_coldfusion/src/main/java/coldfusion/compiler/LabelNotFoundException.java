/*
 * Parse error carrying the label name that could not be found.
 */
package coldfusion.compiler;

public class LabelNotFoundException extends AbstractParseException {
    
    public String label;
    
    LabelNotFoundException(String label) {
        this.label = label;
    }
    
}
