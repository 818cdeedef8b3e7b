/*
 * Error listing the accepted parameters of a function.
 */
package coldfusion.compiler.validation;

import java.util.List;

public class FunctionInvalidParameterExceptionVaradic extends FunctionValidationException {

    public FunctionInvalidParameterExceptionVaradic(String function, List<String> param) {
        functionName = function.toUpperCase();
        StringBuilder sb = new StringBuilder();
        for(String par : param) {
            // Underscores become slashes and items are comma-joined. For example, ["a_b", "c"]
            // becomes "a/b, c, ", which trimming and dropping the last comma turn into "a/b, c".
            // An empty list gives "".
            sb.append(par.replace("_","/")).append(", ");
        }

        paramListString = sb.toString().trim();
        if(paramListString.endsWith(",")) {
            paramListString = paramListString.substring(0,paramListString.length()-1);
        }
    }

}
