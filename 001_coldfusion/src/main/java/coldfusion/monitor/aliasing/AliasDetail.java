/*
 * Holds one template alias as plain fields: the template path, the alias name and a parameter
 * array. The setter stores that array by reference, and the getter returns the same reference.
 */
package coldfusion.monitor.aliasing;

public class AliasDetail {

	private String templatePath;
	private String aliasName;
	private String[] parameters;

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}

}
