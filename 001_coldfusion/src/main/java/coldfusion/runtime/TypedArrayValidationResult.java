/*
 * Mutable holder for the outcome of a typed array check. It records whether the check passed,
 * whether the type is a component, the type name and a qualified component name.
 */
package coldfusion.runtime;

public class TypedArrayValidationResult {
	private boolean isValid;
	private boolean isCFComponent;
	private String  typeName;
	private String  cfcFullyQualiFiedName;
    
	
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	public boolean isCFComponent() {
		return isCFComponent;
	}
	public void setCFComponent(boolean isCFComponent) {
		this.isCFComponent = isCFComponent;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getCfcFullyQualiFiedName() {
		return cfcFullyQualiFiedName;
	}
	public void setCfcFullyQualiFiedName(String cfcFullyQualiFiedName) {
		this.cfcFullyQualiFiedName = cfcFullyQualiFiedName;
	}
	
	/**
	 * Sets all four fields at once, and the setters can change them later.
	 */
	public TypedArrayValidationResult(boolean isValid, boolean isCFComponent,
			String typeName, String cfcFullyQualiFiedName) {
		super();
		this.isValid = isValid;
		this.isCFComponent = isCFComponent;
		this.typeName = typeName;
		this.cfcFullyQualiFiedName = cfcFullyQualiFiedName;
	}
	
	/**
	 * Leaves both flags false and both names null until the setters fill them.
	 */
	public TypedArrayValidationResult(){
		
	}
}
