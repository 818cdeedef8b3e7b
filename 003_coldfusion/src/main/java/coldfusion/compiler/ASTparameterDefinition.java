/*
 * Records parameter names upper-cased, in insertion order. hasParameter is therefore
 * case-insensitive, and addParameter returns each name's zero-based position, duplicates included.
 */
package coldfusion.compiler;

import java.util.Vector;

public class ASTparameterDefinition extends StatementNode {
    
    Vector params = new Vector();
    
    ASTparameterDefinition(int id) {
        super( id );
    }

    int addParameter(Token param){
        int index = params.size();
        params.add(param.image.toUpperCase());
        return index;
    }

    boolean hasParameter(String name){
        return params.contains(name.toUpperCase());
    }
    
    public void accept(JJTreeVisitor cfml) throws ParseException {}
}
