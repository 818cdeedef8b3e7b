/*
 * Holds the state for one generated JavaScript async callback: the names, the code buffer and the
 * nodes involved. Code is added to callbackFuncCode, and closeCallbackCode ends it.
 */
package coldfusion.compiler;

public class JSAsyncCallbackInfo {
	public String callbackFunctionName;
	public String asyncFunctionName;
	public StringBuilder callbackFuncCode = new StringBuilder();
	public String dbVarName = null;
	public Node callbackNode = null;
	public Node dummyCallbackNode = null;
	JSAssembler jsAssembler = null;
	public String loopFuncName = null;
	boolean generateCallbackCode = true;
	public boolean isInTryBlock = false;
	
	public JSAsyncCallbackInfo(JSAssembler jsAssembler){
		this.jsAssembler = jsAssembler;
	}
	
	public void closeCallbackCode() {
		closeCallbackCode(Boolean.valueOf(false));
	}
	
	/**
	 * When generateCallbackCode is false, only a closing brace and the assembler's debug newline
	 * are appended. Otherwise the closing code comes from JSAsyncProcessor.
	 */
	public void closeCallbackCode(Boolean callNext){
		if(generateCallbackCode) {
			callbackFuncCode.append(JSAsyncProcessor.generatedCallbackCode(jsAssembler, true,  callNext));
		}
		else {
			callbackFuncCode.append("}").append(jsAssembler.addDebugNewLine());
		}
	}
	
	/**
	 * Prefers callbackNode, then dummyCallbackNode, and uses each only while it is still attached
	 * to a parent. If neither is attached, it returns null.
	 */
	public ASTfunctionDefinition getFunctionDefOfCallbackNode() {
		if(callbackNode!=null && callbackNode.jjtGetParent()!=null){
			return callbackNode.getFunctionDef();
		}
		else if(dummyCallbackNode!=null && dummyCallbackNode.jjtGetParent()!=null){
			return dummyCallbackNode.getFunctionDef();
		}
		return null;
	}
}
