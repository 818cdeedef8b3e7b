/*
 * Serializable record of one compatibility rule, holding its description, remedy, severity,
 * feature name and category, which are set by the full constructor and read through getters.
 */
package coldfusion.tools;

import java.io.Serializable;

public class CompatibilityIssue implements Serializable {
	
	/**
	 * Leaves every field null.
	 */
	public CompatibilityIssue() {		
	}
	
	public CompatibilityIssue(String description, String remedy, String severity, String featureName, String category) {
		this.description = description;
		this.severity = severity;
		this.remedy = remedy;
		this.featureName = featureName;			
		this.category = category;		
	}
	
	public String getDescription() {
		return this.description;		
	}
	
	public String getRemedy(){
		return this.remedy;	
	}
	
	public String getSeverity() {
		return this.severity;		
	}	
	
	public String getFeatureName() {
		return featureName;
	}
	
	public String getCategory() {
		return category;
	}
	
	private String description;
	private String severity;
	private String remedy;
	protected String featureName;
	private String category;
	
	/**
	 * Declared explicitly so deserialization checks this fixed value instead of a hash computed
	 * from the class shape.
	 */
	static final long serialVersionUID = -3793372574542703465L;
}
