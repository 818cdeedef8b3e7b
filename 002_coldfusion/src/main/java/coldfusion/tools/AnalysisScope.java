package coldfusion.tools;

import coldfusion.runtime.ListFunc;

import java.util.Collection;

/**
 * 
 * <p>
 * Defines the scope of client code to be validated/compatibility- 
 * tested.
 * <p>
 * The client code has three relevant parts: Coldfusion tags (cf..), 
 * Built-in functions and other entities (eg: cfscript assignments, 
 * switch-on).
 * 
 * <p>
 * All three parts support their own lists, each given as a
 * comma-delimited list.
 * <p>
 * For any of the three, the list can also be set to "all" to indicate
 * all known entities, or to "none".
 * 
 * <p> 
 * When a tag, function or other is in the list, the corresponding 
 * compatibility-issues is reported.
 */


public class AnalysisScope {
	//the scope lists
    private Collection tagScope, funcScope, otherScope;
    //the scope flags - indicate whether all entities in
    //one category  are in the scope
    private boolean allTag, allFunc, allOther;
    //scope for compatibility issue severity
    private String severityScope;

    private String codeVersion = "8";


    //Empty ctor
    public AnalysisScope() {}

    /**
     * Matching is exact and case-sensitive on "all" and "none"; any other value, "ALL" included,
     * is split on commas and lowercased as a name list.
     */
    public void setTagScope(String scope) {
        if(scope.equals("all")) {
            // Setting "all" leaves any earlier list in place but makes it irrelevant, and a later
            // "none" does not clear this flag.
            allTag = true;
        } else if(scope.equals("none")) {
            tagScope = null;
        } else {
            tagScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }

    public void setFuncScope(String scope) {
        if(scope.equals("all")) {
            allFunc = true;
        } else if(scope.equals("none")) {
            funcScope = null;
        } else {
            funcScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }

    public void setOtherScope(String scope) {
        if(scope.equals("all")) {
            allOther = true;
        } else if(scope.equals("none")) {
            otherScope = null;
        } else {
            otherScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
        }
    }

    public void setSeverityScope(String scope) {
    	severityScope = scope;
    }

    public void setCodeVersion(String version) {
    	// Null or empty input keeps the current code version, "8" by default.
    	if(version != null && version.length() > 0) {
    		codeVersion = version;
    	}
	}


    //check for membership in scopes
    public boolean isInTagScope(String scope) {
        if(allTag)
            return true;

        // Lookups lowercase the probe, so tag matching is case-insensitive; with no list set,
        // nothing is in scope.
        return tagScope == null ? false : tagScope.contains(scope.toLowerCase());
    }

    public boolean isInFuncScope(String scope) {
        if(allFunc)
            return true;

        return funcScope == null? false : funcScope.contains(scope.toLowerCase());
    }

    public boolean isInOtherScope(String scope) {
        if(allOther)
            return true;

        return otherScope == null? false : otherScope.contains(scope.toLowerCase());
    }

    public boolean isAnalyzingAll() {
        return allTag && allFunc && allOther;
    }

    public boolean isInSeverityScope(String severityItem) {
    	// severityScope must be set before this is called; unlike the name scopes, "all" here is
    	// matched case-sensitively.
    	if(severityScope.equals("all")) {
    		return true;
    	}

    	return severityScope.equalsIgnoreCase(severityItem.trim());
    }

    public boolean checkForCompatibility(String version) {
    	// Dot-separated parts are compared numerically, so "10" sorts after "8" and "9"; an issue
    	// counts only when its version is strictly greater than codeVersion.
    	return compareVersions(version, codeVersion) > 0; 
    }

    private static int compareVersions(String a, String b) {
    	String[] pa = a.split("\\.");
    	String[] pb = b.split("\\.");
    	for(int i = 0; i < Math.max(pa.length, pb.length); i++) {
    		String sa = i < pa.length ? pa[i] : "0";
    		String sb = i < pb.length ? pb[i] : "0";
    		int c;
    		try {
    			c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
    		} catch(NumberFormatException e) {
    			c = sa.compareTo(sb);
    		}
    		if(c != 0) {
    			return c;
    		}
    	}
    	return 0;
    }


    public String getCodeVersion() {
    	return codeVersion;
    }
}
