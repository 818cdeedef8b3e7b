/*
 * Turns ColdFusion components into client-side JavaScript and produces the JavaScript expressions
 * that create their instances. A creation site first locates the component file with
 * resolveCFCPath, translates it through translateCFC the first time its hash is seen, and
 * registers its script include with addJSInclude. It then emits either a direct constructor call
 * or an asynchronous createObject call, depending on whether the component is marked as a server
 * CFC. processCFC and processCFCHelper (or processSourcelessCFC for compiled-only components)
 * build the constructor function text with placeholders, fill them according to whether runpage
 * and init are asynchronous, and write the result to a temporary JS file. Request-wide state lives
 * on FusionContext.getCurrent().topJSAssembler, which is created lazily and holds the
 * compiled-file map, server-CFC marks, cached invocation paths, the include list and the debug CFC
 * table.
 */
package coldfusion.compiler;

import coldfusion.debugger.js.core.JSDebugInfoGenerator;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.util.CaseInsensitiveHashtable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper owned by one JSAssembler; it uses that assembler's translation context, node processing
 * and error reporting, and keeps a per-instance map of variables assigned from CFC creations.
 */
public class JSCFCAssemembler implements JSCodeGenConstants {
	/**
	 * The owning assembler; its tc field supplies the translation context, and its throwException
	 * reports every error raised here.
	 */
	private JSAssembler jsAssembler = null;

	/**
	 * Written only on creation sites whose CFC was already processed, keyed by the left-hand
	 * variable of the enclosing cfscript assignment; getCFCNameFromVar and isCFCForVarUnresolved
	 * read it, and a later assignment to the same variable replaces the earlier entry.
	 */
	private Map cfcVarNameMap = JSUtils.getMap(); // maps var to CFCResolutionInfo

	public JSCFCAssemembler(JSAssembler parent) {
		jsAssembler = parent;
	}

	/**
	 * Returns JavaScript expression text for a CFC creation. If the file resolves, the hash name H
	 * replaces the CFC name: with call true and arguments a,b a client CFC gives
	 * "H(true,{},{},a,b)" and a server CFC gives "createObject(H,\"/ctx/x/Foo.cfc\",true,a,b)". If
	 * the file does not resolve, it falls back to "new Foo(a,b)" using the name as written.
	 */
	String processCreateCFC(String cfcName, Node[] args, Node node, boolean call) {
		File cfcFile = resolveCFCPath(cfcName, node, true);
		// Arguments are translated before the file check so that both the resolved form and the
		// fallback "new" form carry them; a null array gives an empty string, which suppresses the
		// comma below.
		String argsStr = (args == null) ? "" : processCFCArguments(args);

		if (cfcFile != null && cfcFile.exists()) {
			String hashName = JSUtils.cfcNameHash(cfcFile, jsAssembler.tc);
			// The top assembler is shared by the whole request and is created on first use,
			// because isServerCFC below must be asked of it and not of this nested assembler.
			if (FusionContext.getCurrent().topJSAssembler == null) {
				FusionContext.getCurrent().topJSAssembler = new JSAssembler();
			}
			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			// The first time a hash is seen by this assembler, the whole CFC is translated.
			// Otherwise only the variable name is recorded, with the file name minus its
			// four-character extension, for example "Foo.cfc" becomes "Foo".
			if (cfcFile.exists() && !jsAssembler.isCFCProcessed(hashName)) {
				translateCFC(cfcFile, node, true);
			} else {
				String varName = getVarNameOfCFCAssignment(node);
				if (varName != null) {
					String name = cfcFile.getName();
					name = name.substring(0, name.length() - 4);
					cfcVarNameMap.put(varName, new CFCResolutionInfo(name, null, false, node));
				}
			}
			// The include is added on both paths so the page always loads the CFC's script,
			// whether it was just translated or seen earlier.
			addJSInclude(node, cfcFile);
			// The path is computed even for client CFCs; getCFCInvocationPath also caches it in
			// the top assembler for later use.
			String cfcInvocationPath = getCFCInvocationPath(node, cfcFile, hashName);
			// For client CFCs the two empty objects fill the constructor's __protected and
			// __variables parameters, which come after __call in the signature built by
			// processCFCHelper.
			if (!topJSAssembler.isServerCFC(hashName)) {
				// Object Creation as a New Call
				String ret = (hashName + "(" + call + ",{},{}");
				if (!("".equals(argsStr)))
					ret = ret + "," + argsStr;
				ret += ")";
				return ret;
			} else {
				// Server CFC creation as async method using createObject
				String ret = "createObject(" + hashName + ",\"" + cfcInvocationPath + "\"" + "," + call;
				if (!("".equals(argsStr)))
					ret = ret + "," + argsStr;
				ret += ")";
				return ret;
			}
		} else {
			return "new " + cfcName + "(" + argsStr + ")";
		}
	}

	/**
	 * Same resolution and translation steps as processCreateCFC, but it emits a statement that
	 * hands creation to __$cf.__callAsyncFunction. For example, with hash H, stem S, a null
	 * argMap, an async CFC, call true and argument x, the result is the debug code followed by
	 * "__$cf.__callAsyncFunction.call(self,'H',S,null,__callbackStack,true,{},{},x);". An
	 * unresolvable file also yields an empty string.
	 */
	String processCreateAsyncCFC(String cfcName, Node[] args, Node node, boolean call, String stem, String argMap) {
		File cfcFile = resolveCFCPath(cfcName, node, true);
		String argsStr = (args == null) ? "" : processCFCArguments(args);

		if (cfcFile != null && cfcFile.exists()) {
			String hashName = JSUtils.cfcNameHash(cfcFile, jsAssembler.tc);
			if (FusionContext.getCurrent().topJSAssembler == null) {
				FusionContext.getCurrent().topJSAssembler = new JSAssembler();
			}
			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			if (cfcFile.exists() && !jsAssembler.isCFCProcessed(hashName)) {
				translateCFC(cfcFile, node, true);
			} else {
				String varName = getVarNameOfCFCAssignment(node);
				if (varName != null) {
					String name = cfcFile.getName();
					name = name.substring(0, name.length() - 4);
					cfcVarNameMap.put(varName, new CFCResolutionInfo(name, null, false, node));
				}
			}
			addJSInclude(node, cfcFile);
			// This checks whether the target CFC is a server CFC;
			// when it is, nothing is emitted and an empty string is returned.
			if (!topJSAssembler.isServerCFC(hashName)) {
				// Client CFC creation through the async function call helper
				String asyncCode = jsAssembler.isCFCTypeAsync(hashName) ? "__callbackStack," : "";
				// __callbackStack is put first only for async CFC types, matching the
				// four-parameter constructor that processCFCHelper emits for async cases; sync
				// constructors take three.
				String ret = asyncCode + call + ",{},{}";
				if (!("".equals(argsStr)))
					ret = ret + "," + argsStr;
				return jsAssembler.addDebugCode(node) + "__$cf." + "__callAsyncFunction.call(self,'" + hashName + "',"
						+ stem + "," + (argMap == null ? "null" : argMap) + "," + ret + ");";
			}
		}
		return "";
	}

	/**
	 * Returns the URL path of a CFC, taken first from the top assembler's cache by hash name.
	 * Otherwise it is built as baseURL + context path + "/" + the full dotted name with dots
	 * turned into slashes + ".cfc". For example, with no base URL, context "/app" and full name
	 * "a.b.Foo", it gives "/app/a/b/Foo.cfc". On an IOException with a null node, nothing is
	 * reported and null is returned.
	 */
	private String getCFCInvocationPath(Node node, File cfcFile, String hashName) {
		String cfcInvocationPath = jsAssembler.getTopJSAssembler(null).getInvocationPath(hashName);
		if (cfcInvocationPath == null) {
			try {
				String fullName = TemplateProxyFactory.getFullName(cfcFile, FusionContext.getCurrent().pageContext, false);
				StringBuffer cfcPathBuffer = new StringBuffer();
				// The base server URL comes from an application init parameter and is prefixed
				// verbatim when present, so it can turn the path into an absolute URL.
				String baseURL = jsAssembler.tc.getApplication().getInitParameter("coldfusion.compiler.baseserverurl");

				if (baseURL != null) {
					cfcPathBuffer.append(baseURL);
				}

				String contextPath = FusionContext.getCurrent().getRequest().getContextPath();
				if (contextPath != null && contextPath.length() > 0) {
					cfcPathBuffer.append(contextPath);
				}

				cfcPathBuffer.append("/");
				cfcPathBuffer.append(fullName.replace(".", "/"));
				cfcPathBuffer.append(".cfc");
				cfcInvocationPath = cfcPathBuffer.toString();
				// Cached by hash so that later calls for the same CFC, including generating
				// metadata classname, return the same string without recomputation.
				FusionContext.getCurrent().topJSAssembler.addInvocationPath(hashName, cfcInvocationPath);
			} catch (IOException io) {
				if (node != null) {
					jsAssembler.throwException(io.getLocalizedMessage(), node);
				}
			}
		}
		return cfcInvocationPath;
	}

	// Process the list of arguments to a CFC method
	public String processCFCArguments(Node[] args) {
		// Joins the translated argument expressions with commas in their original order; a null or
		// empty array gives "", which callers test to decide whether to append a leading comma.
		StringBuilder sb = new StringBuilder();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append(jsAssembler.processNode(args[i]));
			}
		}
		return sb.toString();
	}

	/**
	 * Registers the CFC's generated JS file as a script include on the top assembler, or on this
	 * assembler when no top one exists yet. Null or missing files are ignored, and any failure is
	 * reported against the node through throwException.
	 */
	public void addJSInclude(Node node, File cfcFile) {
		if (cfcFile != null && cfcFile.exists()) {
			try {
				JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
				if (topJSAssembler == null)
					topJSAssembler = jsAssembler;
				String relativePath = JSUtils.getTempFilePath(cfcFile, jsAssembler.tc);
				
				// phonegap build changes
				String pgBuild = jsAssembler.tc.getApplication().getInitParameter("coldfusion.compiler.phonegapBuild");
				// Boolean.valueOf accepts only "true", ignoring case. For such builds the include
				// is the client path prefix plus the bare JS file name; otherwise the temp path is
				// turned into an HTTP URL for the current page context.
				if (pgBuild != null && Boolean.valueOf(pgBuild)) {
					relativePath = topJSAssembler.cfclient_path + new File(relativePath).getName();
				} else {
					relativePath = JSUtils.getHTTPURL(FusionContext.getCurrent().pageContext, relativePath);
				}
				topJSAssembler.addJSIncludeSrc(relativePath, cfcFile.getAbsolutePath(), false);
			} catch (Exception e) {
				jsAssembler.throwException(e.getLocalizedMessage(), node);
			}
		}
	}

	/**
	 * Returns the CFC name recorded for a variable by a creation site, or null when the variable
	 * was never recorded.
	 */
	public String getCFCNameFromVar(String varName) {
		CFCResolutionInfo resolInfo = (CFCResolutionInfo) cfcVarNameMap.get(varName);
		if (resolInfo == null)
			return null;
		else
			return resolInfo.cfcName;
	}

	/**
	 * False for unknown variables; otherwise the negation of the recorded isResolved flag.
	 */
	public boolean isCFCForVarUnresolved(String varName) {
		CFCResolutionInfo resolInfo = (CFCResolutionInfo) cfcVarNameMap.get(varName);
		if (resolInfo == null)
			return false;
		else
			return !resolInfo.isResolved;
	}

	/**
	 * Walks up to the enclosing cfscript statement and returns the first token of its LVAL. For
	 * structure or array references, that is the leading name only. Returns null outside a
	 * cfscript statement or for other left-hand forms.
	 */
	private String getVarNameOfCFCAssignment(Node node) {
		ASTcfscriptStatement scriptStmt = (ASTcfscriptStatement) node.getParentOfType(ASTcfscriptStatement.class);
		if (scriptStmt == null)
			return null;
		// Only a cfscript statement node is treated as an assignment; its left-hand side token
		// names the variable.
		if (scriptStmt.id == cfml40TreeConstants.JJTCFSCRIPTSTATEMENT) {
			Node lVal = scriptStmt.getNamedAttribute("LVAL");
			if (lVal instanceof ASTsimpleVariableReference || lVal instanceof ASTstructureReference || lVal instanceof ASTarrayReference)
				return lVal.getStartToken().image;
		}
		return null;
	}

	/**
	 * Runs a fresh translator on the CFC in client-CFC mode, without saving classes. The
	 * translation context returned under "__JSCLASS__" lists the files the CFC depends on; these
	 * are added to the current page's dependencies, and non-.cfm ones also get script includes
	 * when addIncludes is true.
	 */
	public void translateCFC(File cfcFile, Node node, boolean addIncludes) {
		try {
			NeoTranslator translator = new NeoTranslator(node.parser.translationContext.getApplication());
			translator.setSaveClasses(false);
			translator.setBuildClientCFC(true);
			translator.setClientCFCNode(node);
			Map resultMap = translator.translateJava(cfcFile.getCanonicalPath(), true);
			if (resultMap != null) {
				NeoTranslationContext tc = (NeoTranslationContext) resultMap.get("__JSCLASS__");
				if (tc != null && tc.dependency != null) {
					// The loop runs from the last entry down to index 1. For example, with three
					// dependencies it visits index 2, then index 1, and index 0 is not visited.
					for (int i = tc.dependency.size() - 1; i > 0; i--) {
						File file = tc.dependency.get(i);
						if (addIncludes && !file.getName().endsWith(".cfm")) {
							addJSInclude(node, file);
						}
						node.parser.translationContext.dependency.add(file);
					}
				}
			}
		} catch (Exception e) {
			// A JSException passes through unchanged; any other exception is wrapped by
			// throwException with the triggering node, so the error carries a source location.
			if (e instanceof JSException)
				throw (JSException) e;
			jsAssembler.throwException(e, e.getLocalizedMessage(), node);
		}
	}

	/**
	 * Builds a JS stub for a CFC whose compiled class is read through CFMLClassReader: the class
	 * start, each compiled UDF, properties, a default init, the server flag and the closing brace.
	 * The file is written at most once per absolute path. The CFC is then marked as a server CFC
	 * and the server plugin is requested. Any failure other than a JSException is reported as the
	 * page file not being found.
	 */
	public void processSourcelessCFC() {
		String ret = "";

		try {
			String jsclassName = getCFCInvocationPath(null, jsAssembler.tc.getPageFile(), jsAssembler.cfcName);
			String className = JSUtils.cfcNameHash(jsAssembler.tc.getPageFile(), jsAssembler.tc);
			ret = CFMLClassReader.cfcStart(jsAssembler, className, jsclassName) + jsAssembler.debugInfoGenerator.addNewLine();
			Map<String, CompiledFunctionInfo> udfInfo = CFMLClassReader.getUDFs(jsAssembler.tc.getPagePath());
			if (udfInfo != null) {
				Iterator<CompiledFunctionInfo> it = udfInfo.values().iterator();
				while (it.hasNext()) {
					CompiledFunctionInfo info = it.next();
					// The "__PROP__" entry carries the property list rather than a callable
					// function, so it expands into getters and setters instead of a function body.
					if ("__PROP__".equalsIgnoreCase(info.functionName)) {
						ret += getPropertiesString(info.arguments);
					} else {
						ret += CFMLClassReader.functionInfoToString(info, jsAssembler) + jsAssembler.debugInfoGenerator.addNewLine();
					}
				}
			}
			// init function
			ret += "self.init=function(){if(arguments[0] !=null){for(var key in arguments[0]){if (typeof variables[key] == 'undefined') self[key]= arguments[0][key]; else variables[key] =arguments[0][key];}}return self;};" + jsAssembler.debugInfoGenerator.addNewLine();
			// Marks the object so that client code can tell it stands for a server CFC.
			ret += "self._metadata.servercfc=true;" + jsAssembler.debugInfoGenerator.addNewLine();
			// init runs with the constructor arguments only when _call is true, which creation
			// sites pass as the first constructor argument.
			ret += "if(_call) self.init.apply(self,arguments);" + jsAssembler.debugInfoGenerator.addNewLine();
			ret += "return self;" + jsAssembler.debugInfoGenerator.addNewLine();
			ret += "}" + jsAssembler.debugInfoGenerator.addNewLine();
			Node cfTag = jsAssembler.tc.getJSTranslationContext().getClientCFCNode();
			// Whether the generated text is compiled depends on the client CFC node recorded in
			// the JS translation context.
			if (JSDebugLineInfoGenerator.canOptimize(cfTag)) {
				ret = JSUtils.compile(ret);
			}
			File pageFile = jsAssembler.tc.getPageFile();
			String jsFilePath = JSUtils.getTempFilePath(pageFile, jsAssembler.tc);
			// Unlike the other methods, this one installs the current assembler itself as the top
			// assembler when none exists.
			if (FusionContext.getCurrent().topJSAssembler == null) {
				FusionContext.getCurrent().topJSAssembler = jsAssembler;
			}
			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			String absolutePath = pageFile.getAbsolutePath();			
			if (topJSAssembler.debugInfoGenerator == null) {
				topJSAssembler.debugInfoGenerator = new JSDebugInfoGenerator(pageFile);
			}
			topJSAssembler.debugInfoGenerator.addCfcsTable(new File(jsFilePath).getName(), absolutePath);
			Map<String, Boolean> compiledCFCMap = topJSAssembler.compiledCFCMap;
			// The debug CFC table is updated before this guard, so repeated visits still register
			// the file, but only the first writes it.
			if (compiledCFCMap.get(absolutePath) != null)
				return;
			compiledCFCMap.put(absolutePath, Boolean.TRUE);
			File jsFile = new File(jsFilePath);
			try {
				FileOutputStream os = new FileOutputStream(jsFile);
				os.write(ret.getBytes());
				os.close();
			} catch (Exception e) {
				jsAssembler.throwException(e, e.getLocalizedMessage(), null);
			}
			jsAssembler.writeDebugFile();
			// Marking the hash lets later creation sites emit createObject instead of a direct
			// constructor call.
			topJSAssembler.markServerCFC(jsAssembler.getCfcName());
			topJSAssembler.loadServerPlugin = true;
		} catch (Throwable throwable) {
			if (throwable instanceof JSException) {
				throw (JSException) throwable;
			}
			// Every other error, including those from reading the compiled class, becomes a "not
			// found" JSException naming the page path.
			throw new JSException("File" + " " + jsAssembler.tc.getPagePath() + " not found");

		}
	}

	/**
	 * For each property map that has a NAME, emits a variables slot initialised to null plus
	 * self.get/self.set functions named with "get" or "set" + processGetterSetterName(name). The
	 * setter returns self so calls can chain. Maps without NAME are skipped; a null or empty list
	 * gives "".
	 */
	private String getPropertiesString(List<CaseInsensitiveHashtable> arguments) {
		StringBuffer strBuffer = new StringBuffer();
		if (arguments == null || arguments.size() == 0) {
			return "";
		}
		for (int j = 0; j < arguments.size(); j++) {
			Map<String, String> argAttribMap = (Map<String, String>) arguments.get(j);
			if (argAttribMap.containsKey("NAME")) {
				String argName = argAttribMap.get("NAME");

				strBuffer.append("variables." + argName + "=null;" + jsAssembler.debugInfoGenerator.addNewLine());
				String genFunName = "get" + JSUtils.processGetterSetterName(argName);

				strBuffer.append("self." + genFunName + "=function(){return " + "variables" + "." + argName + ";}" + jsAssembler.debugInfoGenerator.addNewLine());
				genFunName = "set" + JSUtils.processGetterSetterName(argName);
				strBuffer.append("self." + genFunName + "=function(v){" + "variables" + "." + argName + "=v;return self;}" + jsAssembler.debugInfoGenerator.addNewLine());
			}
		}

		return strBuffer.toString();
	}

	void processCFC(ASTstart startNode) {
		// check for client attribute
		Node clientNode = startNode.getAttrNode("client");
		// The client attribute is read only when it is a literal.
		if (clientNode != null && clientNode.id == cfml40TreeConstants.JJTLITERAL) {
			// The client attribute is honoured only when it is a literal; its token text is
			// converted with Cast._boolean and stays in effect only until the finally block below
			// resets it.
			String isClientCFC = StatementNode.extractToken((ASTliteral) clientNode, startNode.getTagName(), "client").image;
			jsAssembler.isClientCFC = Cast._boolean(isClientCFC);
		}

		// The try block is there so that isClientCFC is always reset to false, even when
		// translation throws, and does not leak into the next CFC handled by this assembler.
		try {
			File pageFile = startNode.parser.translationContext.getPageFile();
			String jsFilePath = JSUtils.getTempFilePath(pageFile, jsAssembler.tc);

			if (FusionContext.getCurrent().topJSAssembler == null) {
				FusionContext.getCurrent().topJSAssembler = new JSAssembler();
			}

			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			String absolutePath = pageFile.getAbsolutePath();
			if (topJSAssembler.debugInfoGenerator == null)
				topJSAssembler.debugInfoGenerator = new JSDebugInfoGenerator(pageFile);
			topJSAssembler.debugInfoGenerator.addCfcsTable(new File(jsFilePath).getName(), absolutePath);
			Map<String, Boolean> compiledCFCMap = topJSAssembler.compiledCFCMap;
			// The same per-request guard as in processSourcelessCFC; a CFC reached twice, for
			// example through two creation sites, is generated only once.
			if (compiledCFCMap.get(absolutePath) != null)
				return;
			compiledCFCMap.put(absolutePath, Boolean.TRUE);
			File jsFile = new File(jsFilePath);
			// withinCFClient is set on the parser only while the helper runs and is reset in
			// finally. In the existing-file branch any exception is reported; in the new-file
			// branch only IOException is caught, so other runtime exceptions propagate.
			if (jsFile.exists()) {
				try {
					startNode.parser.withinCFClient = true;
					processCFCHelper(startNode, jsFile, pageFile);
				} catch (Exception e) {
					if (e instanceof JSException)
						throw (JSException) e;
					jsAssembler.throwException(e, e.getLocalizedMessage(), startNode);
				} finally {
					startNode.parser.withinCFClient = false;
				}

			} else {
				try {
					// An empty file is created first; processCFCHelper then overwrites it with the
					// generated code.
					jsFile.createNewFile();
					startNode.parser.withinCFClient = true;
					processCFCHelper(startNode, jsFile, pageFile);
				} catch (IOException e)
				{
					jsAssembler.throwException(e.getLocalizedMessage(), startNode);
				} finally {
					startNode.parser.withinCFClient = false;
				}
			}
			jsAssembler.writeDebugFile();
		} finally {
			jsAssembler.isClientCFC = false;
		}
	}

	/**
	 * Any extends attribute makes the file count as dirty, since a parent's changes are not
	 * reflected in this page's timestamp. Otherwise it is dirty when the page is newer, for
	 * example page at 2000 ms and JS at 1500 ms gives true.
	 */
	boolean isCFCFileDirty(ASTstart startNode, File pageFile, File jsFile) {
		String parentStr = jsAssembler.getStringAttributeValue(startNode, "extends");

		if (parentStr != null) {
			return true;
		}

		return (pageFile.lastModified() > jsFile.lastModified());
	}

	/**
	 * Maps a CFC file to its temporary JS file path; the file is not created or checked here.
	 */
	static File referencedFileToJSFile(File cfcFile, NeoTranslationContext tc) {
		String jsFilePath = JSUtils.getTempFilePath(cfcFile, tc);
		return new File(jsFilePath);
	}

	/**
	 * Builds the constructor function text for the CFC named by its hash and writes it to jsFile.
	 * Three placeholders are left in the text and replaced later: the parameter list, the argument
	 * splice and, for child CFCs, the super-field captures. Their contents depend on the async
	 * case chosen near the end.
	 */
	void processCFCHelper(ASTstart startNode, File jsFile, File cfcFile) {
		String className = JSUtils.cfcNameHash(cfcFile, jsAssembler.tc);
		jsAssembler.setCfcName(className);
		StringBuilder sb = new StringBuilder();
		boolean isChildCFC = false;
		NeoTranslationContext transContext = startNode.parser.translationContext;
		// The parent comes from cfcExtendsMap keyed by this hash. A child of a server CFC is
		// marked server too, so the servercfc flag written below follows the parent.
		JSAssembler topJSAssembler = jsAssembler.getTopJSAssembler(jsAssembler);
		String parentClass = topJSAssembler.cfcExtendsMap.get(className);
		if (parentClass != null) {
			if (topJSAssembler.isServerCFC(parentClass)) {
				topJSAssembler.markServerCFC(className);
			}
			isChildCFC = true;
		}

		// After replacement the header reads, in the sync case, "function
		// H(__call,__protected,__variables){"; in the async cases it reads "function
		// H(___cfcCallbackStack,__call,__protected,__variables){".
		sb.append("function " + className + "______CFC_PARAM_DECLARE_PLACEHOLDER_______" + "{" + jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("var _call=__call;");
		sb.append("var _protected=__protected;");
		sb.append("var variables=__variables;");
		sb.append(JSDebugLineInfoGenerator.getEvaluationContextforLocalVarEvaluation());
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());
		// The splice removes the leading control parameters from arguments, so that only user
		// arguments reach init. For example, H(true,{},{},a,b) leaves arguments as [a,b].
		sb.append("______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______" + jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("var self = ");
		if (isChildCFC) {
			// This is a child cfc, so super fields are referenced through
			// <className>_super, filled in at the placeholder below
			sb.append(parentClass + "(false,_protected,variables);" + jsAssembler.debugInfoGenerator.addNewLine());
			sb.append("var " + className + "_super = {};" + jsAssembler.debugInfoGenerator.addNewLine());
			sb.append("______CFC_SUPER_FUNCTION_PLACEHOLDER_______" + jsAssembler.debugInfoGenerator.addNewLine());
		} else {
			sb.append("{};" + jsAssembler.debugInfoGenerator.addNewLine());
		}
		sb.append("self._metadata ={};").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("self._metadata.classname =\"").append(getCFCInvocationPath(startNode, cfcFile, className)).append("\";").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("self._metadata.name =\"").append(className).append("\";").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("self._variables=variables;").append(jsAssembler.debugInfoGenerator.addNewLine());
		if (parentClass != null) {
			sb.append("var _parent = '" + parentClass + "';" + jsAssembler.debugInfoGenerator.addNewLine());
		}
		// The accessors attribute must be applied to the JS translation context before properties
		// and functions are assembled below.
		ExprNode accessors = (ExprNode) startNode.attrMap.get("accessors");
		if (accessors != null) {
			transContext.getJSTranslationContext().setGenerateAccessors(Cast._boolean(EvaluateEngine._String(accessors)));
		}

		transContext.getJSTranslationContext().setWithinCFC(true);
		String jsCode = sb.toString();
		Object initmethodNode = startNode.attrMap.get("initmethod");
		// The init method name is lowercased, for example "Setup" becomes "setup", and is stored
		// so that later lookups by name agree.
		String initMethod = (initmethodNode != null) ? EvaluateEngine._String((ExprNode) initmethodNode).toLowerCase() : null;

		if (initMethod != null)
			transContext.getJSTranslationContext().setInitmethod(initMethod);
		// Properties are emitted before functions. The super fields, generated-accessor and
		// declared-function tables used below are read only after both have been assembled.
		jsCode += assembleProperties(transContext);
		jsCode += assembleFunctions(transContext);

		// In a child CFC all the super fields are referenced indirectly
		if (isChildCFC) {
			List<String> superFields = transContext.getJSTranslationContext().getSuperFields();
			StringBuilder fieldSB = new StringBuilder();
			if (superFields != null) {
				for (String field : superFields) {
					if (field != null) {
						// The capture placeholder sits right after the parent constructor call and
						// before the child's own members, so <className>_super holds the parent's
						// versions. For example, with class H and an unprotected field foo, the
						// captured code is "H_super.foo = self.foo;".
						fieldSB.append(className + "_super.").append(field).append(" = ");
						if (jsAssembler.isInheritedAndProtected(startNode.getTranslationContext(), field)) {
							fieldSB.append("_protected.");
						} else {
							fieldSB.append("self.");
						}
						fieldSB.append(field).append(";");
					}
				}
			}
			jsCode = jsCode.replace("______CFC_SUPER_FUNCTION_PLACEHOLDER_______", fieldSB.toString());
		}

		Map genFunc = transContext.getJSTranslationContext().getToBeGenFunctions();
		Map decFunc = transContext.getJSTranslationContext().getDeclaredFunctions();

		// Generated accessors are added only for names without a declared function of the same
		// name. A name starting with "get" yields a getter, and anything else a setter. The
		// variable name is the property key minus its first three characters.
		if (genFunc != null) {
			for (Iterator genItr = genFunc.keySet().iterator(); genItr.hasNext();) {
				String propName = (String) genItr.next();
				String genFunName = (String) genFunc.get(propName);
				if ((decFunc != null) && (decFunc.get(genFunName) != null)) {
					// should generate this function only in case dec function does not exist
					continue;
				}

				if (genFunName.startsWith("get")) {
					jsCode += "self." + genFunName + "=function(){return " + "variables" + "." + propName.substring(3) + ";}" + jsAssembler.debugInfoGenerator.addNewLine();
				} else {
					jsCode += "self." + genFunName + "=function(v){" + "variables" + "." + propName.substring(3) + "=v;return self;}" + jsAssembler.debugInfoGenerator.addNewLine();
				}
			}
		}

		boolean initAsync = false;
		// The default init copies each key of a first-argument struct: keys not yet defined in
		// variables go onto self, and the others overwrite the variables entries.
		if (transContext.getJSTranslationContext().getInitmethod() == null) {
			initMethod = "init";
			jsCode += "self.init=function(){if(arguments[0] !=null){for(var key in arguments[0]){if (typeof variables[key] == 'undefined') self[key]= arguments[0][key]; else variables[key] =arguments[0][key];}}return self;};" + jsAssembler.debugInfoGenerator.addNewLine();
		} else
			initMethod = transContext.getJSTranslationContext().getInitmethod();

		// A custom init method is aliased as self.init, and its definition is registered under
		// "init" so that type lookups for init see its async flag.
		if (!("init").equalsIgnoreCase(initMethod)) {
			jsCode += "self.init=self." + initMethod + ";" + jsAssembler.debugInfoGenerator.addNewLine();
			Node def = jsAssembler.getCFCFunctionDef(initMethod, jsAssembler.cfcName);
			if (def != null) {
				jsAssembler.addFunctionTypeDef(jsAssembler.cfcName, "init", def);
				initAsync = def.isAsync();
			}
		} else {
			Node def = jsAssembler.getCFCFunctionDef(initMethod, jsAssembler.cfcName);
			initAsync = (def == null) ? false : def.isAsync();
		}
		if (FusionContext.getCurrent().topJSAssembler.isServerCFC(className)) {
			jsCode += "self._metadata.servercfc=true;" + jsAssembler.debugInfoGenerator.addNewLine();
		} else {
			jsCode += "self._metadata.servercfc=false;" + jsAssembler.debugInfoGenerator.addNewLine();
		}

		// Four cases follow, based on whether runpage and init are async. Every async case adds
		// the callback-stack parameter, delivers self through __$cf.__return on the saved callback
		// and returns ''. Only the fully synchronous case returns self directly.
		boolean runPageAsync = jsAssembler.isFunctionTypeAsync("runpage", jsAssembler.cfcName);
		// this block is for compiling a cfc into sync-sync/async-syn/async-async sequence.
		if (runPageAsync && initAsync) {
			jsCode += "var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;\nvar localdivstruct = globalDivStruct;\nvar __output_var = '';\nvar tmpVarArray = {};\n"
					+ " if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){\n\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};\n}\n__cfcCallbackStack.cb.push(cff_callback3);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\nrunpage(__cfcCallbackStack);\n\n\n"
					+ "function cff_callback4(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback4Intern);}\n"
					+ "function cff_callback4Intern(__cfcCallbackStack,status,retVal){\n\t \nvar callnext = false;\n__$cf.__return(breakCallbackName,__cfcCallbackStack,(self));\n \nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n\n"
					+ "function cff_callback3(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}\n"
					+ "function cff_callback3Intern(__cfcCallbackStack,status,retVal){\n\t if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){\n\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};\n}\n__cfcCallbackStack.cb.push(cff_callback4);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback4;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\n__syncif1.call(self,__cfcCallbackStack);\nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n\n"
					+ "function __syncif1_ifBody(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n  __cfcCallbackStack.cb.push(cff_callback5);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback5;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\nArray.prototype.unshift.call(__$cfcargs,__cfcCallbackStack);\nself.init.apply(self,__$cfcargs);\n}\n\n"
					+ "function __syncif1(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, __syncif1Intern);}\n"
					+ "function __syncif1Intern(__cfcCallbackStack,status,retVal){\n\tif(_call) {__syncif1_ifBody(__cfcCallbackStack, status, retVal);var callnext=false;}\nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n\n"
					+ "function cff_callback5(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback5Intern);}\n"
					+ "function cff_callback5Intern(__cfcCallbackStack,status,retVal){\n\t \nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n"
					+ "return '';";

			// With four leading parameters the splice removes four. For example,
			// H(stack,true,{},{},a) leaves __$cfcargs as [a]; an async init receives the stack
			// again through unshift before init.apply.
			jsCode = jsCode.replace("______CFC_PARAM_DECLARE_PLACEHOLDER_______", "(___cfcCallbackStack,__call,__protected,__variables)");
			jsCode = jsCode.replace("______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______", "var __cfcCallbackStack = ___cfcCallbackStack;Array.prototype.splice.call(arguments,0,4); var __$cfcargs= arguments;");
		} else if (runPageAsync && !initAsync) {
			jsCode += "var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;\nvar localdivstruct = globalDivStruct;\nvar __output_var = '';\nvar tmpVarArray = {};\n"
					+ " if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){\n\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};\n}\n__cfcCallbackStack.cb.push(cff_callback3);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\nrunpage(__cfcCallbackStack);\n\n\n"
					+ "function cff_callback3(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}\n"
					+ "function cff_callback3Intern(__cfcCallbackStack,status,retVal){\n\t if(_call)\n{\n  self.init.apply(self,__$cfcargs); \n}\n \nvar callnext = false;\n__$cf.__return(breakCallbackName,__cfcCallbackStack,(self));\n \nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n"
					+ "return '';";

			jsCode = jsCode.replace("______CFC_PARAM_DECLARE_PLACEHOLDER_______", "(___cfcCallbackStack,__call,__protected,__variables)");
			jsCode = jsCode.replace("______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______", "var __cfcCallbackStack = ___cfcCallbackStack;Array.prototype.splice.call(arguments,0,4); var __$cfcargs= arguments;");
		} else if (!runPageAsync && initAsync) {
			jsCode += "var breakCallbackName = __cfcCallbackStack.asyncReturnCallbackName;\nvar localdivstruct = globalDivStruct;\nvar __output_var = '';\nvar tmpVarArray = {};\nrunpage();\n"
					+ " if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){\n\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};\n}\n"
					+ "if (typeof __cfcCallbackStack == 'undefined' || __cfcCallbackStack == null){\n\tvar __cfcCallbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};\n}\n__cfcCallbackStack.cb.push(cff_callback3);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback3;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\n__syncif1.call(self,__cfcCallbackStack);\n\n"
					+ "function cff_callback3(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback3Intern);}\n"
					+ "function cff_callback3Intern(__cfcCallbackStack,status,retVal){\n\t \nvar callnext = false;\n__$cf.__return(breakCallbackName,__cfcCallbackStack,(self));\n \nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n\n"
					+ "function __syncif1_ifBody(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n  __cfcCallbackStack.cb.push(cff_callback4);\n__cfcCallbackStack.asyncReturnCallbackName = cff_callback4;\nif(__cfcCallbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__cfcCallbackStack.clientDivStr = localdivstruct;}else{__cfcCallbackStack.clientDivStr = globalDivStruct;}}\nvar callnext = false;\nArray.prototype.unshift.call(__$cfcargs,__cfcCallbackStack);\nself.init.apply(self,__$cfcargs);\n}\n\n"
					+ "function __syncif1(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, __syncif1Intern);}\n"
					+ "function __syncif1Intern(__cfcCallbackStack,status,retVal){\n\tif(_call) {__syncif1_ifBody(__cfcCallbackStack, status, retVal);var callnext=false;}\nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n\n"
					+ "function cff_callback4(__cfcCallbackStack,status,retVal){\n\tif( false === __$cf.__checkCallbackStack(__cfcCallbackStack,status)){return;}\n__$cf.invokeCallbackInternal(__cfcCallbackStack, status, retVal, cff_callback4Intern);}\n"
					+ "function cff_callback4Intern(__cfcCallbackStack,status,retVal){\n\t \nif (typeof callnext == 'undefined') var callnext = true; \n__$cf.__invokeNextCallback(callnext, __cfcCallbackStack, status, retVal);\n}\n"
					+ "return '';";

			jsCode = jsCode.replace("______CFC_PARAM_DECLARE_PLACEHOLDER_______", "(___cfcCallbackStack,__call,__protected,__variables)");
			jsCode = jsCode.replace("______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______", "var __cfcCallbackStack = ___cfcCallbackStack;Array.prototype.splice.call(arguments,0,4); var __$cfcargs= arguments;");
		} else {
			// In the synchronous case runpage is applied only for a client CFC whose start node
			// has children.
			if (jsAssembler.isClientCFC && startNode.children != null && startNode.children.length > 0) {
				jsCode += "runpage.apply(self);" + jsAssembler.debugInfoGenerator.addNewLine();
			}
			// For example, an init method "setup" gives "if(_call)
			// self.setup.apply(self,arguments);", which runs only when the creator passed call
			// true.
			jsCode += "if(_call) " + "self.";
			jsCode += initMethod + ".apply(self,arguments);" + jsAssembler.debugInfoGenerator.addNewLine();
			jsCode += "return self;" + jsAssembler.debugInfoGenerator.addNewLine();

			jsCode = jsCode.replace("______CFC_PARAM_DECLARE_PLACEHOLDER_______", "(__call,__protected,__variables)");
			jsCode = jsCode.replace("______CFC_PARAM_SPLICE_DECLARE_PLACEHOLDER_______", "Array.prototype.splice.call(arguments,0,3);");
		}

		jsCode += jsAssembler.debugInfoGenerator.addNewLine() + "}"; // function end
		if (JSDebugLineInfoGenerator.canOptimize(startNode))
			jsCode = JSUtils.compile(jsCode);
		// Per-CFC settings are reset after generation, so the next CFC translated in this context
		// starts from defaults.
		transContext.getJSTranslationContext().resetCFCSettings();
		try {
			// The JS file is overwritten with the platform's default charset encoding; a write
			// failure is reported against the start node.
			FileOutputStream os = new FileOutputStream(jsFile);
			os.write(jsCode.getBytes());
			os.close();
		} catch (Exception e) {
			jsAssembler.throwException(e, e.getLocalizedMessage(), startNode);
		}
	}

	private void setupProtectedSupport(StringBuilder sb, String className, boolean isChildCFC) {
		sb.append("var _protected = {};\n");

		if (!isChildCFC) {
			sb.append("self._setupProtected = function(){\n");
			sb.append("if (self._setupProtected.caller.prototype instanceof " + className + "){\n");// Make sure we are
																									// private
																									// instance or child
																									// of it.
			sb.append("var p = {};\n");
			sb.append("p.get = function(str){\n return _protected[str]; \n};\n");
			sb.append("p.set = function(str, val){\n return (_protected[str] = val);\n};\n");
			sb.append("return p;}\n");
			sb.append("};\n");
		}
		// This is a child cfc
		else {
			sb.append("var _baseProtected = self._setupProtected();\n");
			sb.append("self._setupProtected = function(){\n");
			sb.append("if (self._setupProtected.caller.prototype instanceof " + className + "){\n");// Make sure we are
																									// private
																									// instance or child
																									// of it.
			sb.append("var p = {};\n");
			sb.append("p.get = function(str){\n var v;\n  if (typeof _protected[str] != 'undefined') v = _protected[str];\n else  v = _baseProtected.get(str); \n return v;\n};\n");
			sb.append("p.set = function(str, val){\n var v;\n if (typeof _protected[str] != 'undefined') v = _protected[str] = val; \n else\n v = _baseProtected.set(str, val);\n return v;\n };\n");
			sb.append("return p;}\n");
			sb.append("};\n");
		}
	}

	/*
	 * Assembles the JS for all UDFs of the CFC.
	 */
	private String assembleFunctions(NeoTranslationContext tc) {
		StringBuilder sb = new StringBuilder();

		// The UDF table is copied into a Hashtable, and its functions are emitted in Hashtable
		// enumeration order, which need not match declaration order.
		Hashtable UDFAndClosureTable = new Hashtable();

		UDFAndClosureTable.putAll(tc.getUdfTable());

		Enumeration UDFs = UDFAndClosureTable.elements();
		while (UDFs.hasMoreElements()) {
			ASTfunctionDefinition nextFunction = (ASTfunctionDefinition) UDFs.nextElement();
			sb.append(jsAssembler.processFunctionDefinition(nextFunction));
		}

		return sb.toString();
	}

	private String assembleProperties(NeoTranslationContext transContext) {
		StringBuilder sb = new StringBuilder();
		// Properties come from the JS context's cfprops when set, otherwise from the translation
		// context's property table; each entry's value must be an ASTcfproperty.
		Map propsMap = transContext.getJSTranslationContext().getCfprops();
		propsMap = (propsMap == null) ? transContext.getPropertyTable() : propsMap;

		if (propsMap != null) {
			Iterator itr = propsMap.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				sb.append(jsAssembler.processProperty((ASTcfproperty) entry.getValue()));
			}
		}

		return sb.toString();
	}

	/*
	 * Figure out where the CFC lives on disk.
	 */
	static File resolveCFCPath(String cfcName, Node node, boolean addToIncludeList) {
		// Resolution is delegated to JSUtils, using the full dotted name, the page path and the JS
		// import list. A file that exists is added to the page's dependency list when that list is
		// present; the result may be null or a missing file, which callers check.
		File pageFile = node.parser.translationContext.getPageFile();
		String fullCFCName = cfcName;
		int index = fullCFCName.indexOf('.');

		if (index > 0) {
			cfcName = fullCFCName.substring(0, index);
		}
		File cfcFile = null;
		List<String> importList = node.parser.translationContext.jsTranslationContext.getImportList();
		// Try to resolve the path, also using the imports
		cfcFile = JSUtils.resolveCFCPath(fullCFCName, node, pageFile.getAbsolutePath(), importList);
		if (cfcFile != null && cfcFile.exists() && node.parser.translationContext.dependency != null)
			node.parser.translationContext.dependency.add(cfcFile);
		return cfcFile;
	}

	private String computeRelativeJSPath(File parentFile, File childFile) throws IOException {
		String parentPath = parentFile.getCanonicalPath();
		String cfcPath = childFile.getCanonicalPath();
		String relativePath = cfcPath.substring(parentPath.length() + 1);
		return relativePath.substring(0, relativePath.length() - 3);

	}
}
