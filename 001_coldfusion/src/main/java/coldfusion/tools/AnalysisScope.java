/*
 * Holds the filters for an analysis run: which tags, functions and other features to check, which
 * severity, and the code version to compare against. The three set*Scope methods accept "all",
 * "none" or a comma-separated list, and the matching isIn* methods test a name against it without
 * regard to case. The code version defaults to "8".
 */
package coldfusion.tools;

import coldfusion.runtime.ListFunc;

import java.util.Collection;

public class AnalysisScope 
{
	private Collection tagScope;
	private Collection funcScope;
	private Collection otherScope;
	private boolean allTag;
	private boolean allFunc;
	private boolean allOther;
	private String severityScope;
	private String codeVersion;
	
	public AnalysisScope(){
		codeVersion = "8";
	}
	
	public void setTagScope(String scope){
       // The keywords match exactly. "all" sets a flag that isInTagScope tests before the list,
       // and "none" only clears the list.
       if (scope.equals("all")){
           allTag = true;
       }else if (scope.equals("none")){
           tagScope = null;
       }else{
           // Lower-cased to match the lower-cased names that isInTagScope looks up.
           tagScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
       }
	}
    
    public void setFuncScope(String scope){
       if (scope.equals("all")){
           allFunc = true;
       }else if (scope.equals("none")){
           funcScope = null;
       }else{
           funcScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
       }
    }
   
    public void setOtherScope(String scope){
       if (scope.equals("all")){
           allOther = true;
       }else if (scope.equals("none")){
           otherScope = null;
       }else{
           otherScope = ListFunc.ListToArray(scope.toLowerCase(), ",");
       }
    }
   
    public void setSeverityScope(String scope){
	   severityScope = scope;
	}

	public void setCodeVersion(String codeVersion){
	   // Null or empty input keeps the current version.
	   if(codeVersion != null && codeVersion.length() > 0)
		   this.codeVersion = codeVersion;
	}
	
	public boolean isInTagScope(String tagName){
	    if (allTag)
	        return true;
		return (tagScope == null) ? false : tagScope.contains(tagName.toLowerCase());
	}

	public boolean isInFuncScope(String funcName){
	    if (allFunc)
	        return true;
	    return (funcScope == null) ? false : funcScope.contains(funcName.toLowerCase());
	}

	public boolean isInOtherScope(String other){
	    if (allOther)
	        return true;
	    return (otherScope == null) ? false : otherScope.contains(other.toLowerCase());
	}

	public boolean isAnalyzingAll(){
	    return allTag && allFunc && allOther;
	}
	
	public boolean isInSeverityScope(String severity){
		// severityScope must be set before this is called. "all" is matched exactly; other values
		// are compared case-insensitively with the trimmed severity.
		if(severityScope.equals("all"))
			return true;
		return severityScope.equalsIgnoreCase(severity.trim());
	}
	
	//compare the given version to the code version:
	//returns true if the given version is higher than the code version,
	//false otherwise or if either is not a number.
	public boolean checkForCompatibility(String version){
		try {
			// With code version "8", "9" gives true and "8" gives false.
			int i_v = Integer.parseInt(version);
			int i_codev = Integer.parseInt(codeVersion);
			return i_v - i_codev > 0;
		} catch (Exception ex) {
			return false;
		}
	}	

	public String getCodeVersion(){
		return codeVersion;
	}
	
}
