/*
 * Builds a debug map for one page's generated JavaScript and writes it to disk as a single JSON
 * object. A compiler walk records which generated JS lines come from each source line, plus tables
 * of variables, included files, components and symbol resolutions. The JS line counter is shared
 * state: addNewLine advances it, and the single-argument addLineNumEntry overloads stamp entries
 * with its current value. Callers must therefore call addNewLine for each newline they emit,
 * before adding entries for the next line. writeFile serializes all five tables to a path under
 * the runtime's temp cache directory, which the constructor works out once.
 */
package coldfusion.debugger.js.core;

import coldfusion.compiler.ASTarrayReference;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.JSUtils;
import coldfusion.compiler.Node;
import coldfusion.runtime.JSONUtils;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JSDebugInfoGenerator {
	/**
	 * The keys already include their double quotes, so writeFile can append them directly as JSON
	 * object keys.
	 */
	private static final String LINE = "\"line\"";
	private static final String VAR = "\"var\"";
	private static final String INCLUDES = "\"includes\"";
	private static final String CFCS = "\"cfcs\"";
	private static final String RESOLUTION = "\"resolution\"";

	private File cfTemplatePath;
	private String debugFilePath;

	private Map<Integer, ArrayList<Integer>> lineTable = new HashMap<Integer, ArrayList<Integer>>(); //key is cfm line number, value is the set of js line numbers which corresponds to the cfm line
	private Map<String, String> varTable = new HashMap<String, String>();
	private Map<String, String> includedFilesTable = new HashMap<String, String>();
	private Map<String, String> cfcsTable = new HashMap<String, String>();
	private Map<String, String> resolutionTable = new HashMap<String, String>();
	
	/**
	 * Starts at 0 and is raised only by addNewLine(true) or replaced by setCurrentJSLine; every
	 * entry added without an explicit JS line uses this value.
	 */
	private int currentJSLine = 0; 
	
	/**
	 * writeFile passes the negation of this flag to JSUtils.writeFile, so the default true sends
	 * false.
	 */
	private boolean createNewFile = true;
	
	public void setCreateNewFile(boolean createNewFile){
		this.createNewFile = createNewFile;
	}
	
	public void setCurrentJSLine(int currentJSLine) {
		this.currentJSLine = currentJSLine;
	}

	private static final String TEMP_JS_DEBUG_FOLDER = "CFFileServlet" + "/" + "_cfjs" + "/" + "_debug";
	
	public JSDebugInfoGenerator(File cfTemplatePath) {
		this.cfTemplatePath = cfTemplatePath;
		this.debugFilePath = getTempFilePath(cfTemplatePath);
	}
	
	/**
	 * Creates the debug folder under the temp cache directory if it is absent. The file name is
	 * JSUtils.getJSFileName(pageFile) plus ".js", and the result is an absolute path.
	 */
	static String getTempFilePath(File pageFile) {
		File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_JS_DEBUG_FOLDER);
		if (!tempDir.exists())
			tempDir.mkdirs();
		String fileName = JSUtils.getJSFileName(pageFile) + ".js";
		File file = new File(tempDir, fileName);
		return file.getAbsolutePath();
	}
	
	public Map<Integer, ArrayList<Integer>> getLineTable(){
		return lineTable;
	}

	/**
	 * Each source line keeps its JS lines in insertion order, with no duplicates. For example,
	 * (5,10), then (5,12), then (5,10) leaves 5 -> [10, 12].
	 */
	public void addLineNumEntry(int cfmLine, int jsLine) {
		if (lineTable.containsKey(cfmLine)) {
			if (!lineTable.get(cfmLine).contains(jsLine))
				lineTable.get(cfmLine).add(jsLine);
		}
		else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(jsLine);
			lineTable.put(cfmLine, list);
		}
	}
	
	public void addLineNumEntry(int cfmLine) {
		if (lineTable.containsKey(cfmLine)) {
			if (!lineTable.get(cfmLine).contains(currentJSLine))
				lineTable.get(cfmLine).add(currentJSLine);
		}
		else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(currentJSLine);
			lineTable.put(cfmLine, list);
		}
	}
	
	public void addLineNumEntry(Node node) {
		if(node instanceof ASTruntimeCall){
			String funcName = node.getStartToken().image;
			//skip init method calls
			if(funcName.startsWith("__init"))
				return;
		}
		
		int lineNum = -1;
		try {
			lineNum = node.getStartToken().beginLine;
		} catch(Exception e) {
			lineNum = -1;
		}
		//exception for ArrayReference: take the line from its stem
		if(lineNum == -1 && node instanceof ASTarrayReference){
			lineNum = ((ASTarrayReference)node).getStem().getStartToken().beginLine;
		}
		
		if(lineNum != -1){
			if (lineTable.containsKey(lineNum)) {
				if (!lineTable.get(lineNum).contains(currentJSLine))
					lineTable.get(lineNum).add(currentJSLine);
			}
			else {
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(currentJSLine);
				lineTable.put(lineNum, list);
			}
		}			
	}
	
	public Map<String, String> getVarTable(){
		return varTable;
	}

	/**
	 * Maps the name to itself, so the table acts as a set and repeated names collapse into one
	 * entry.
	 */
	public void addVarEntry(String var){
		varTable.put(var, var);
	}

	public Map<String, String> getIncludedFilesTable() {
		return includedFilesTable;
	}

	public void addIncludedFilesTable(String symbol, String resolvedFile) {
		includedFilesTable.put(symbol, resolvedFile);
	}

	public Map<String, String> getCfcsTable() {
		return cfcsTable;
	}

	public void addCfcsTable(String symbol, String resolvedFile) {
		cfcsTable.put(symbol, resolvedFile);
	}

	public Map<String, String> getResolutionTable() {
		return resolutionTable;
	}

	public void addResolutionEntry(String symbol, String resolution) {
		resolutionTable.put(symbol, resolution);
	}

	public String addNewLine() {
		return addNewLine(true);
	}
	
	/**
	 * Always returns "\n". Passing false emits the newline without advancing currentJSLine, so
	 * later entries keep pointing at the same JS line.
	 */
	public String addNewLine(boolean incrementJSLine) {
		if(incrementJSLine)
			currentJSLine++;
		
		return "\n";
	}
	
	/**
	 * Output has the form {"line" : ...,"var" : ...,"includes" : ...,"cfcs" : ...,"resolution" :
	 * ...}. Each table is serialized by JSONUtils, and there is no comma after the last one.
	 */
	public void writeFile(){

		StringBuilder debugContent = new StringBuilder(300);

		debugContent.append("{");

		//line table
		debugContent.append(LINE);
		debugContent.append(" : ");
		debugContent.append(JSONUtils.serializeJSON(lineTable));
		debugContent.append(",");
		//var table
		debugContent.append(VAR);
		debugContent.append(" : ");
		debugContent.append(JSONUtils.serializeJSON(varTable));
		debugContent.append(",");
		//included cfm files table
		debugContent.append(INCLUDES);
		debugContent.append(" : ");
		debugContent.append(JSONUtils.serializeJSON(includedFilesTable));
		debugContent.append(",");
		//included cfc files table
		debugContent.append(CFCS);
		debugContent.append(" : ");
		debugContent.append(JSONUtils.serializeJSON(cfcsTable));
		debugContent.append(",");
		//resolution table
		debugContent.append(RESOLUTION);
		debugContent.append(" : ");
		debugContent.append(JSONUtils.serializeJSON(resolutionTable));
		
		debugContent.append("}");
		
		JSUtils.writeFile(debugFilePath, debugContent.toString(), !createNewFile);
	}	

}
