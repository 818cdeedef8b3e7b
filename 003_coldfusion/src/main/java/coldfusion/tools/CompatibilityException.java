/*
 * Unchecked exception describing one compatibility finding, backed by a CompatibilityIssue and
 * carrying source line numbers for diagnostics. Description and severity are copied into public
 * fields at construction, with severity upper-cased, while the getters read the issue and so
 * return the original casing. Message and detail are looked up through NeoException.getString on
 * first use and cached once the lookup returns a non-null value.
 */
package coldfusion.tools;

import coldfusion.compiler.Node;
import coldfusion.compiler.Token;
import coldfusion.compiler.validation.CfmlDiagnosticInfo;
import coldfusion.runtime.NeoException;

/**
 * This class holds all the information that MUST be thrown when a compatibility
 * issue is found
 * 
 * NOTE: Currently extends from RuntimeException.
 */
public class CompatibilityException  extends RuntimeException implements CfmlDiagnosticInfo {	
	
	public CompatibilityException(CompatibilityIssue issue) {
		this.issue = issue;
		
		this.description = issue.getDescription();
		// The issue and its severity must be non-null, since severity is upper-cased here.
		this.severity = issue.getSeverity().toUpperCase();
	}	
	
	public final String getMessage() {
        if (message == null)
            message = NeoException.getString(this, "message", null);

        return message;
    }
	
	public final String getDetail() {
        if (detail == null)
            detail = NeoException.getString(this, "detail", null);

        return detail;
    }	
		
	
	public String getDescription() {
		return issue.getDescription();
	}
	
	public String getSeverity() {
		return issue.getSeverity();
	}
	
	public String getRemedy() {		
		return issue.getRemedy();
	}	
		
	
	public void setLineNumbers(int beginLine, int endLine) {
		this.beginLine = beginLine;
		this.endLine = endLine;
	}
	
	public void setLineNumbers(Node node) {
	    int beginLine, endLine;
	    // Either line stays -1 when the node's start or end token lookup throws
	    // IllegalStateException, so -1 marks an unknown line.
	    beginLine = endLine = -1;
	    
	    Token token;
	    try{	        
	        token = node.getStartToken();
	        beginLine = token.beginLine;
	    } catch(IllegalStateException ex) {
	        //Ignore
	    }
	    
	    try{	        
	        token = node.getEndToken();
	        endLine = token.endLine;
	    } catch(IllegalStateException ex) {
	        //Ignore
	    }
	    	    
	    setLineNumbers(beginLine,endLine);	    
	}			
	
	public int getBeginLine() {
		return beginLine;
	}
	
	public int getEndLine() {
		return endLine;
	}		
	

	public String getFeatureName() {
		return issue.getFeatureName();					
	}
	
	public String getCategory() {
		return issue.getCategory();			
	}


	public String description;
	public String severity;
	private CompatibilityIssue issue; 
	private int beginLine;
	private int endLine;  
	private String message;
	private String detail;
	
}
