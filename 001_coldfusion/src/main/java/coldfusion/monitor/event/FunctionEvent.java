/*
 * Carries details of a function call to the event handlers. The function name and template path
 * are set after construction, and tag attributes come only through the second constructor.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.beans.TagAttribute;

import java.util.List;

public class FunctionEvent extends RequestEvent {

	private String functionName;
	private String functionTemplatePath;
	private List<TagAttribute> tagAttributes;

	/**
	 * With this constructor the tag attributes stay null, and getTagAttributes returns null.
	 */
	public FunctionEvent() {
	}

	public FunctionEvent(List<TagAttribute> tagAttributes) {
		this.tagAttributes = tagAttributes;

	}

	public String getFunctionTemplatePath() {
		return functionTemplatePath;
	}

	public void setFunctionTemplatePath(String functionTemplatePath) {
		this.functionTemplatePath = functionTemplatePath;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public List<TagAttribute> getTagAttributes() {
		return tagAttributes;
	}

}
