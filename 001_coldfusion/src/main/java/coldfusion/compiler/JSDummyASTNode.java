/*
 * Pairs an original node with a preset JavaScript string, which generateJSCode returns as is
 * instead of building code.
 */
package coldfusion.compiler;

public class JSDummyASTNode extends VariableReference {
    
    Node orgNode = null;
    String codeGenStr = null;
    
    public JSDummyASTNode(Node ref, String codeGenStr) {
        super(0);
        this.orgNode = ref;
        this.codeGenStr = codeGenStr;
    }

    public String generateJSCode() {
        return codeGenStr;
    }
}
