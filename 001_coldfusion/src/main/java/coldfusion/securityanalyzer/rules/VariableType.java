package coldfusion.securityanalyzer.rules;

/**
 * What the security analyzer found a variable reference to be: its type ("constant",
 * "variablenotfound", a scope or function name ...) and its value (the constant, or the
 * variable's code name).
 */
public class VariableType {

    /**
     * Both fields start null and are set without checks. Rules compare type with strings such as
     * "variablenotfound".
     */
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
