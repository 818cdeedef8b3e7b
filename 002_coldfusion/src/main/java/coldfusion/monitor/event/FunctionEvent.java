/*
 * Request event that also carries the name of a finished function and the template path it belongs
 * to, set before populate is called.
 */
package coldfusion.monitor.event;

public class FunctionEvent extends RequestEvent {
	private String functionName, functionTemplatePath;

	public FunctionEvent() {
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

}
