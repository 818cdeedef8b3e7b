/*
 * Holds which tags, functions, other features and severities an analysis should cover; the values
 * are set from strings and queried by the analyzer during its tree walk. Each of the three feature
 * setters accepts "all", "none" or a comma list that is stored lower-cased, and the matching isIn
 * method lower-cases its argument before checking the list.
 */
package coldfusion.tools;

import coldfusion.runtime.ListFunc;

import java.util.Collection;

public class AnalysisScope {
    private Collection tagScope;
    private Collection funcScope;
    private Collection otherScope;
    private boolean allTag;
    private boolean allFunc;
    private boolean allOther;
    private String severityScope;
    
    /**
     * "all" only sets the flag and "none" only clears the list, so a later call does not undo an
     * earlier "all".
     */
    public void setTagScope(String scope) {
        if (scope.equals("all")) {
            allTag = true;
        } else if (scope.equals("none")){
            tagScope = null;
        } else {
            tagScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }
    
    public void setFuncScope(String scope) {
        if (scope.equals("all")) {
            allFunc = true;
        } else if (scope.equals("none")){
            funcScope = null;
        } else {
            funcScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }
    
    public void setOtherScope(String scope) {
        if (scope.equals("all")) {
            allOther = true;
        } else if (scope.equals("none")){
            otherScope = null;
        } else {
            otherScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }
    
    public void setSeverityScope(String scope) {
        severityScope = scope;
    }
    
    public boolean isInTagScope(String tagName) {
        if (allTag) return true;
        return tagScope==null ? false : tagScope.contains(tagName.toLowerCase());        
    }
    
    public boolean isInFuncScope(String funcName) {
        if (allFunc) return true;        
        return funcScope==null ? false : funcScope.contains(funcName.toLowerCase());
    }
    
    public boolean isInOtherScope(String other) {
        if (allOther) return true;
        return otherScope==null ? false : otherScope.contains(other.toLowerCase());
    }
    
    /**
     * True only when all three feature groups were set to "all"; the severity scope plays no part
     * in this test.
     */
    public boolean isAnalyzingAll() {
        return allTag && allFunc && allOther;
    }
    
    /**
     * "all" matches any severity; otherwise the match ignores case and the argument's surrounding
     * spaces. setSeverityScope must be called before this.
     */
    public boolean isInSeverityScope(String severity) {
        if (severityScope.equals("all")) return true;
        return severityScope.equalsIgnoreCase(severity.trim());
    }
}
