/*
 * Records the parameter names of one definition in two ordered lists, ordinary and final. Each
 * name is normalized by CompilerUtil.processParamName, using the parser's client flag or false
 * when no parser is attached, so additions and lookups compare the same normalized form.
 */
package coldfusion.compiler;

import java.util.Vector;

public class ASTparameterDefinition extends StatementNode {

    Vector params = new Vector();
    Vector finalParams = new Vector();

    ASTparameterDefinition(int id) {
        super(id);
    }

    
    
    /**
     * The returned index is the list size before adding, so the first parameter gets 0. Nothing
     * here rejects a repeated name; it is appended again with a new index.
     */
    int addParameter(Token param) {
        // Save the current number of parameters as the index
        // for this paramter.  Then add the paramater to the list and return.
        int index = params.size();
        if (parser != null) {
            params.add(CompilerUtil.processParamName(param.image, parser.isWithinCFClient()));
        }
	else {
            params.add(CompilerUtil.processParamName(param.image, false));
        }
        return index;
    }

    int addFinalParameter(Token param) {
        int index = finalParams.size();
        if (parser != null) {
            finalParams.add(CompilerUtil.processParamName(param.image, parser.isWithinCFClient()));
        }
	else {
            finalParams.add(CompilerUtil.processParamName(param.image, false));
        }
        return index;
    }
    
    /**
     * The queried name is normalized the same way as in addParameter, so contains compares like
     * with like.
     */
    boolean hasParameter(String name) {
        if (parser != null) {
            return params.contains(CompilerUtil.processParamName(name, parser.isWithinCFClient()));
        }
	else{
            return params.contains(CompilerUtil.processParamName(name, false));
        }
    }

    boolean hasFinalParameter(String name) {
        if (parser != null) {
            return finalParams.contains(CompilerUtil.processParamName(name, parser.isWithinCFClient()));
        }
	else{
            return finalParams.contains(CompilerUtil.processParamName(name, false));
        }
    }
    
    /* Visitor Pattern */
    @Override
    public void accept(JJTreeVisitor cfml) throws ParseException {
	// Children are not walked here.
    }
}
