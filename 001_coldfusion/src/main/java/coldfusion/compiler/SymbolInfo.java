/*
 * Records a compiler symbol: its name, whether it is a variable or a function (type), and for
 * variables what sort it is (varType).
 */
package coldfusion.compiler;

class SymbolInfo {
    static final int VARIABLE = 1;
    static final int FUNCTION = 2;
    /**
     * These are values for varType, separate from the type values above.
     */
    static final int QUERY_VAR = 1;
    static final int STRUCT_VAR = 2;
    static final int ARRAY_VAR = 3;

    String name;
    int type;
    int varType;
    String functionParentName = null;

    public SymbolInfo() {
    }

    public SymbolInfo(String name, int type) {
        this.type = type;
        // Function symbols get a "self." prefix, so foo is stored as self.foo.
        if (type == FUNCTION)
            this.name = "self." + name;
        else
            this.name = name;
    }
}
