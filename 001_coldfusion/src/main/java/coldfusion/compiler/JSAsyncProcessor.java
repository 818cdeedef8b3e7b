/*
 * Decides which nodes of a parsed CFML tree must run asynchronously once translated to JavaScript,
 * and emits the callback-chain JavaScript for such expressions and loops. markAsyncNode resets the
 * per-run type maps, registers component property types, accessors and the parent component, then
 * walks the tree with markAsync, which asks isAsyncNode about each node, records variable
 * component types, and queues undecided calls in runtimeCallList for a repeat-until-stable pass.
 * Later, processAsyncNode, processAsyncInvokeNode and processAsyncLoop pull async calls out via
 * getLastAsyncCall, swap them for temp variables and grow the callback entries on the assembler's
 * asyncInfoStack. Marking must come first, since generation reads the flags and funcDefs it
 * leaves.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds per-run marking state (type maps, queued calls, current function) that markAsyncNode
 * resets at its start, plus a list of finished callback code that this class appends to and
 * exposes through getPendingGeneratedCodeList.
 */
public class JSAsyncProcessor implements JSCodeGenConstants{

	/**
	 * Owning assembler; supplies funcDefs, asyncInfoStack, component type lookups, CFC translation
	 * and error reporting used throughout.
	 */
	private JSAssembler jsAssembler = null;
	/**
	 * Sentinel type meaning a known variable whose component type is unknown. It is compared by
	 * identity (== and !=), so maps must hold this exact constant, not an equal string.
	 */
	public static final String UNKNOWN = "_UNKNOWN_";
	/**
	 * Names treated as async by isAsyncFunctionCall, looked up with the lowercased call name after
	 * any leading 'this.' is removed. Static, so it is shared by all instances.
	 */
	private static Map<String, String> asyncFuncMap = new HashMap<String, String>();
	/**
	 * Wrapper name for calling an async function in sync mode; isAsyncFunctionCall accepts only
	 * this exact spelling and reports a case-variant as an error.
	 */
	public static final String ASYNC_CALL_FUNC_NAME = "invokeInSyncMode";
	/**
	 * Prefix, compared against the lowercased call name, that makes any call count as async.
	 */
	private static final String ASYNCTEST = "__asynctest";
	/**
	 * Callback entries whose JavaScript is complete; processAsyncLoop adds the loop, body and
	 * condition-wrapper functions here, along with the closed entries it pops off the stack.
	 */
	private List<JSAsyncCallbackInfo> pendingGeneratedCode = new ArrayList<JSAsyncCallbackInfo>();
	/**
	 * Calls that were not async when markAsync visited them; markAsyncNode re-checks them until a
	 * pass marks none, removing each one it marks.
	 */
	private List<ASTruntimeCall> runtimeCallList = new ArrayList<ASTruntimeCall>();
	/**
	 * A lowercased call name with this prefix and more than two dot-separated parts, such as
	 * cfclient.a.b, counts as async.
	 */
	public static final String CFCLIENT_DNFI_PREFIX = "cfclient";
	public static final String CALL_DNFI_FUNC_NAME = "callDNFI";
	
	/**
	 * Synthetic get/set function nodes built from cfproperty tags, keyed by 'get' or 'set' plus
	 * the lowercased property name; cleared per run and registered in funcDefs after the walk.
	 */
	Map<String, Node> accesorfuncDefs	= new HashMap<String, Node>();
	/**
	 * Lowercased variable paths outside functions mapped to a component hash name or UNKNOWN;
	 * replaced per run by jsAssembler.addGlobalVariables(), and also given 'super' for subclasses.
	 */
	private Map<String, String> globalVariableTypes;
	/**
	 * Per-function variable types keyed by lowercased function name; each inner map takes
	 * lowercased variable paths to a component hash or UNKNOWN.
	 */
	private Map<String, Map<String, String> > localVariableTypes = new HashMap<String, Map<String, String> >();
	/**
	 * Function definition markAsync is currently inside (null outside one, and never an __init
	 * function); getFunctionLocal(null) uses it to pick the local type map.
	 */
	private ASTfunctionDefinition currentFunction;

	public JSAsyncProcessor(JSAssembler parent) {
		this.jsAssembler = parent;
	}
	
	/**
	 * Entry point of the marking phase. Order matters: type maps are reset, and property types and
	 * the parent are registered before the walk so typed references resolve. Accessors are
	 * registered after the walk, and the final loop settles calls whose targets became async later
	 * in the walk.
	 */
	void markAsyncNode(Node node){
		// Starts from empty state so entries from a previously marked tree cannot leak into type
		// lookups.
		accesorfuncDefs.clear();
		globalVariableTypes = jsAssembler.addGlobalVariables();
		localVariableTypes.clear();
		// Component-only setup; pages go straight to the walk.
		if(node instanceof ASTstart && jsAssembler.isCFC())
		{
			jsAssembler.updateAllFunctionTypeDef();
			// Property types go into globalVariableTypes before the walk, and accessor nodes into
			// accesorfuncDefs when accessors are on.
			addPropertiesType(node);
			
			markParentCFC((ASTstart)node);
			
			// The client attribute is rendered through processNode, quote-trimmed and read as a
			// boolean.
			boolean isClientCFC = false;
			Node childNode = node.getNamedAttribute("client");
			if(childNode != null)
			{
				String val = jsAssembler.processNode(childNode);
				isClientCFC = Cast._boolean(JSUtils.trimQuotes(val));
			}
			// A component not marked as client returns here, so none of its nodes are marked and
			// no calls are settled.
			if(!isClientCFC)
				return;
			
			// Moves the component's top-level executable content into a synthetic 'runpage'
			// cffunction appended as the last child. Function definitions stay in place, and a
			// cfscript block stays but keeps only its functions. Moved entries keep their index in
			// the new array and leave null in the old one, so both arrays can hold nulls.
			if(node.children != null && node.children.length > 0)
			{
				ASTcffunction runPageFunc = new ASTcffunction(18);
				runPageFunc.setParser(node.parser);
				Token nameTok = Token.newToken(0);
				nameTok.image = "runpage";
				runPageFunc.setName(nameTok);
				
				runPageFunc.jjtSetParent(node);
				// Same length as the start node's children so each moved child keeps its index;
				// skipped slots stay null.
				runPageFunc.children = new Node[node.children.length];
				for(int i = 0 ; i < node.children.length ; i++)
				{
					if(node.children[i] instanceof ASTfunctionDefinition)
						continue;
					else if(node.children[i] instanceof ASTcfscript && "cfscript".equalsIgnoreCase(((ASTcfscript)node.children[i]).getTagName()))
					{
						// A cfscript block is split: a copy under runpage takes its non-function
						// statements, while its function definitions remain in the original block.
						ASTcfscript orig = (ASTcfscript)node.children[i];
						if(orig.children != null)
						{
							ASTcfscript child = new ASTcfscript(4);
							child.jjtSetParent(runPageFunc);
							child.setStartToken(orig.getStartToken());
							child.setTagName(orig.getStartToken());
							child.setParser(orig.parser);
							child.children = new Node[orig.children.length];
							for(int j = 0 ; j < orig.children.length ; j++)
								if(orig.children[j] instanceof ASTfunctionDefinition)
									continue;
								else
								{
									// Index j is kept, so the copy holds nulls where functions
									// were and the original holds nulls where statements were.
									child.children[j] = orig.children[j];
									child.children[j].jjtSetParent(child);
									orig.children[j] = null;
								}
							
							// A cfscript with no children leaves this slot null.
							runPageFunc.children[i] = child;
						}
					}
					else
					{
						// Any other node, such as a tag, is moved whole and re-parented to
						// runpage.
						runPageFunc.children[i] = node.children[i];
						runPageFunc.children[i].jjtSetParent(runPageFunc);
						node.children[i] = null;
					}
				}

				// Index children.length appends after every original child, including the now-null
				// slots.
				node.jjtAddChild(runPageFunc, node.children.length);
				// Copies the start node's flag as it stands now; the walk below may still set
				// runpage async.
				runPageFunc.setAsync(node.isAsync());
			}
		}
		// Walks the whole tree, setting async flags, recording variable types, filling funcDefs
		// and queueing undecided calls.
		markAsync(node);

		// setAsync sets the flag and then climbs to any parent.
		if(node.isAsync())
			setAsync(node);

		// An accessor is added only when no real function of the same lowercased name was found
		// during the walk, so a hand-written getX wins over the generated one.
		if(jsAssembler.isCFC) {
			Iterator<Map.Entry<String, Node>> it = accesorfuncDefs.entrySet().iterator();
			for(;it.hasNext();) {
				Map.Entry<String, Node> entry = it.next();
				if(jsAssembler.funcDefs.get(entry.getKey()) == null)
					jsAssembler.addFunctionTypeDef(entry.getKey(), entry.getValue());
			}
		}
		
		// Repeats until stable, because marking one call async can make its enclosing function
		// async, which can then make other queued calls to that function async. Example: with 5
		// queued calls, a pass that marks 2 leaves 3; since 5 > 3 another pass runs, and a pass
		// that marks none ends the loop.
		int size = 0;
		do {
			size = runtimeCallList.size();
			Iterator<ASTruntimeCall> iterator = runtimeCallList.iterator();
			while (iterator.hasNext())
			{
				ASTruntimeCall call = iterator.next();
				String startTokenStr = call.getStartToken().image.toLowerCase();
					// Calls whose name starts with __init are skipped unless this translation is a
					// client custom tag or client include.
					if(false == startTokenStr.startsWith("__init") || 
							(startTokenStr.startsWith("__init") &&
									node.parser.translationContext.getJSTranslationContext().isClientCustomTag()) ||
							(startTokenStr.startsWith("__init") &&
									node.parser.translationContext.getJSTranslationContext().isClientIncludeTag()))
					{
						boolean isAsync = false;

						// A leading 'this.' is dropped before the name checks, e.g. 'this.save'
						// becomes 'save'.
						if (startTokenStr.startsWith("this.")) // processing "this"
							startTokenStr = startTokenStr.substring(5);
						// Plain lookup case: no stem, a 'new' expression, or a call whose
						// start-token text equals its own function name.
						if(null == call.getStem() || call.isNew() || (call.getStem() instanceof ASTsimpleVariableReference && startTokenStr.equalsIgnoreCase(call.getFunctionName()))) // not udf case or we are in udf call.
						{
							if(call.isNew()){
								// For 'new X()', the component name is the quote-trimmed text of
								// the component argument, and the call is async when that
								// component's type is async.
								String cfobjName = JSUtils.trimQuotes(jsAssembler.getNodeText(call.getNewArgumentCfc()));
								if(cfobjName != null)
								{
									File cfcFile = JSCFCAssemembler.resolveCFCPath(cfobjName, call, true);
									if(cfcFile != null && cfcFile.exists()) {
										String type = JSUtils.cfcNameHash(cfcFile, call.getTranslationContext());
										isAsync = jsAssembler.isCFCTypeAsync(type); 
									}
								}
							}
							else
							{
								// Uses the lowercased text after the last dot, so 'a.b.run' gives
								// 'run'; a name with no dot is used whole.
								String funcName = startTokenStr.substring(startTokenStr.lastIndexOf(".") + 1).toLowerCase();
								isAsync = jsAssembler.isFunctionTypeAsync(funcName, null);
							}
						}
						else
						{
							// Method call on an object: first work out the component type of the
							// stem, then ask whether that method of that type is async.
							VariableReference stem = call.getStem();
							String type = null;
							// A stem that is itself a call: createObject(...) and new X() give a
							// component name directly, and any other call gives its declared
							// return type.
							if(stem instanceof ASTruntimeCall)
							{
								String cfobjName = null;
								if("createobject".equalsIgnoreCase(((ASTruntimeCall)stem).getFunctionName()))
									 cfobjName = getCreateObjectType(null, (ASTruntimeCall)stem);
								else if(((ASTruntimeCall)stem).isNew()) {
									cfobjName = JSUtils.trimQuotes(jsAssembler.getNodeText(((ASTruntimeCall)stem).getNewArgumentCfc()));
								} else {
									cfobjName = getReturnType((ASTruntimeCall)stem, getFunctionLocal(call));
									if(null != cfobjName) {
										// getReturnType returns 'res:' plus an absolute path when
										// the return type resolves to a file; this keeps the
										// file's base name, e.g. with '/' as separator
										// 'res:/app/model/user.cfc' gives 'user'.
										cfobjName=cfobjName.substring(cfobjName.lastIndexOf(File.separator)+1, cfobjName.lastIndexOf("."));
									}
								}
								
								// The name is resolved to an existing component file and hashed; a
								// name that does not resolve leaves type null and the call
								// unmarked.
								if(cfobjName != null)
								{
									File cfcFile = JSCFCAssemembler.resolveCFCPath(cfobjName, call, true);
									if(cfcFile != null && cfcFile.exists())
										type =  JSUtils.cfcNameHash(cfcFile, call.getTranslationContext());
								}
							}
							else
							{
								// A variable stem is typed from its dotted path, first in the
								// enclosing function's map, then in the globals.
								String varName = getVarNameFromRef(stem);
								Map<String, String> funcLocal = getFunctionLocal(call);
								type = getType(funcLocal, varName);
							}
							
							// Identity test against the UNKNOWN constant; 'new' calls were handled
							// above and are excluded here.
							if(type != null && type != UNKNOWN && !call.isNew())
							{
								String funcName = startTokenStr.substring(startTokenStr.lastIndexOf(".") + 1).toLowerCase();
								isAsync = jsAssembler.isFunctionTypeAsync(funcName,type);
							}
						}

						// Marked calls leave the list, so the size comparison below detects
						// progress.
						if(isAsync)
						{
							setAsync(call);
							iterator.remove();
						}
					}
			}
		} while(size > runtimeCallList.size());
	}

	/**
	 * Handles the extends attribute: resolves and translates the parent component, records it as a
	 * dependency and a JS include, maps this component to the parent's JS class name, inherits
	 * server-component status, and types 'super' as the parent.
	 */
	private void markParentCFC(ASTstart startNode) {
		String extendsStr = jsAssembler.getStringAttributeValue(startNode, "extends");
		File parentCFCPath = null;
		NeoTranslationContext transContext = startNode.parser.translationContext;
		
		if(extendsStr != null)
		{
			// Only a value wrapped in single quotes at both ends is unwrapped.
			if(extendsStr.startsWith("'") && extendsStr.endsWith("'") )
				extendsStr = extendsStr.substring(1, extendsStr.length()-1);
			parentCFCPath = JSCFCAssemembler.resolveCFCPath(extendsStr, startNode, true);
			// A parent component that cannot be found is reported as a translation error.
			if(parentCFCPath == null || !parentCFCPath.exists())
				jsAssembler.throwException("Could not find component " + extendsStr, startNode);			
			
			jsAssembler.translateCFC(parentCFCPath, startNode, true);
			jsAssembler.addJSInclude(startNode, parentCFCPath);
			
			if(parentCFCPath != null)
			{
				// The parent class name is the parent's temp JS file name minus its last three
				// characters; a name 'Base.js' would give 'Base'.
				String parentJSFilePath = JSUtils.getTempFilePath(parentCFCPath, jsAssembler.tc);
				File parentJSFile = new File(parentJSFilePath);
				String parentClass = parentJSFile.getName();
				parentClass = parentClass.substring(0,parentClass.length() - 3);
				transContext.dependency.add(parentCFCPath);
				JSAssembler topJSAssembler =  jsAssembler.getTopJSAssembler(jsAssembler);
				// Recorded on the top-level assembler, keyed by this component's name, together
				// with a debug entry for the parent file.
				topJSAssembler.cfcExtendsMap.put(jsAssembler.cfcName, parentClass);
				topJSAssembler.debugInfoGenerator.addCfcsTable(parentJSFile.getName(), parentCFCPath.getAbsolutePath());
				// A subclass of a server component is marked as a server component too.
				if(topJSAssembler.isServerCFC(parentClass))
					topJSAssembler.markServerCFC(jsAssembler.cfcName);
			
				File pageFile = startNode.parser.translationContext.getPageFile();
				jsAssembler.configureProtectedFunctionList(transContext,pageFile,parentCFCPath);
				// Lets 'super.x' calls be typed against the parent class.
				globalVariableTypes.put("super", parentClass);
			}
		}
		else {
			// Without extends the protected function list is still configured, with no parent.
			File pageFile = startNode.parser.translationContext.getPageFile();
			jsAssembler.configureProtectedFunctionList(transContext,pageFile,null);
		}
	}
	
	/**
	 * Registers each cfproperty's type and, when the component enables accessors, synthetic getter
	 * and setter definitions.
	 */
	private void addPropertiesType(Node node)
	{
		ASTstart start = (ASTstart)node;
		
		ArrayList<ASTcfproperty> properties = getComponentProperties(start);
		if (properties != null)
		{
			// accessors is evaluated as a string and read as a boolean; when the attribute is
			// absent no accessors are generated.
			ExprNode accessors = (ExprNode)((ASTstart)node).attrMap.get("accessors");
			boolean isAccess = (accessors != null) && Cast._boolean(EvaluateEngine._String(accessors));
			
			
			for (int i = 0 ; i < properties.size(); ++i) 
			{
				ASTcfproperty property = properties.get(i);
				// Name and type are lowercased; either can be null when the attribute is missing
				// or not constant.
				String name = jsAssembler.getConstantStringAttributeValue(property, "name", null);
				name = (name == null)? null : name.toLowerCase();
				String type = jsAssembler.getConstantStringAttributeValue(property, "type", null);
				// origType keeps the declared lowercased type for the getter's returntype, while
				// type may become a component hash.
				String origType = type = (type == null)? null : type.toLowerCase();
				
				// A type with no built-in validator is taken as a component name: it becomes that
				// component's hash, translating the component first if needed, or UNKNOWN when no
				// file is found.
				if (type != null && CFTypeValidatorFactory.getValidator(type) == null) 
				{
					//  TODO :  Use actual component declaration rather than component name
					File cfcFile = JSCFCAssemembler.resolveCFCPath(type, node, true);
					if(cfcFile != null && cfcFile.exists()) 
					{
						type = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
						if(!jsAssembler.isCFCProcessed(type)) 
							jsAssembler.translateCFC(cfcFile, node, true);
					}
					else
						type = UNKNOWN;
				}
				// A property with no type is recorded as UNKNOWN.
				type = (type == null)? UNKNOWN : type;
				// An existing global entry with a known type is not overwritten.
				if(notDecGlobalVar(name))
					globalVariableTypes.put(name, type);
				if (isAccess)
				{
					// getter and setter default to true and are turned off only by an attribute
					// that evaluates to false.
					boolean getter = true;
					ExprNode getNode = property.getAttrNode("getter");
					if (getNode != null)
						getter = Cast._boolean(EvaluateEngine._String(getNode));
					
					if(getter)
						addGetter(property, name, origType);
					
					boolean setter = true;
					ExprNode setNode = property.getAttrNode("setter");
					if(setNode != null)
						setter = Cast._boolean(EvaluateEngine._String(setNode));
										
					if(setter)
						addSetter(property, name);
				}	
			}
		}
	}	
	
	/**
	 * Builds a bodiless cffunction named 'get' plus the lowercased property name with returntype
	 * set to the declared type; property 'Age' of type 'numeric' gives getage returning numeric.
	 * The uppercased name, GETAGE here, is then unregistered as a user function in the translation
	 * context.
	 */
	private void addGetter(ASTcfproperty property, String name, String type)
	{
		ASTcffunction getFunc = new ASTcffunction(18);
		getFunc.setParser(property.parser);
		getFunc.jjtSetParent(property);
		ASTexprlist attrList = new ASTexprlist(20);
		ASTtagAttribute tagAtt = new ASTtagAttribute(21);
		Token retToken = Token.newToken(0);
		retToken.image = "returntype";
		tagAtt.setName(retToken);
		Token typeToken = Token.newToken(0);
		typeToken.image = type;
		tagAtt.setConstantValue(typeToken);

		String funcName = "get" + name;
		Token nameToken = Token.newToken(0);
		nameToken.image = funcName;
		ASTtagAttribute tagAttName = new ASTtagAttribute(21);
		Token nameAttrTok = Token.newToken(0);
		nameAttrTok.image = "name";
		tagAttName.setName(nameAttrTok);
		tagAttName.setConstantValue(nameToken);
		// Two attributes: returntype first, then name.
		attrList.children = new Node[2];
		attrList.children[0] = tagAtt;
		attrList.children[1] = tagAttName;
		attrList.jjtSetParent(getFunc);
		getFunc.setAttrList(nameToken, attrList);	
		// A later property with the same name replaces the earlier accessor.
		accesorfuncDefs.put(funcName, getFunc);
		property.getTranslationContext().unregisterUserDefinedFunction(funcName.toUpperCase());
	}
	
	/**
	 * Same as addGetter, but the function is named 'set' plus the property name and its returntype
	 * is void.
	 */
	private void addSetter(ASTcfproperty property, String name)
	{
		ASTcffunction setFunc = new ASTcffunction(18);
		setFunc.setParser(property.parser);
		setFunc.jjtSetParent(property);
		ASTexprlist attrList = new ASTexprlist(20);
		ASTtagAttribute tagAtt = new ASTtagAttribute(21);
		Token retToken = Token.newToken(0);
		retToken.image = "returntype";
		tagAtt.setName(retToken);
		Token typeToken = Token.newToken(0);
		typeToken.image = "void";
		tagAtt.setConstantValue(typeToken);

		String funcName = "set" + name;
		Token nameToken = Token.newToken(0);
		nameToken.image = funcName;
		ASTtagAttribute tagAttName = new ASTtagAttribute(21);
		Token nameAttrTok = Token.newToken(0);
		nameAttrTok.image = "name";
		tagAttName.setName(nameAttrTok);
		tagAttName.setConstantValue(nameToken);
		attrList.children = new Node[2];
		attrList.children[0] = tagAtt;
		attrList.children[1] = tagAttName;
		attrList.jjtSetParent(setFunc);
		setFunc.setAttrList(nameToken, attrList);

		accesorfuncDefs.put(funcName, setFunc);
		property.getTranslationContext().unregisterUserDefinedFunction(funcName.toUpperCase());
	}	
	
	/**
	 * Collects only direct cfproperty children of the start node, in child order.
	 */
	private ArrayList<ASTcfproperty> getComponentProperties(ASTstart start)
	{
		if (start == null)
			return null;
		
		ArrayList<ASTcfproperty> result = new ArrayList<ASTcfproperty>();
		for (int i = 0 ; i < start.jjtGetNumChildren(); ++i)
		{
			if (start.jjtGetChild(i) instanceof ASTcfproperty)
				result.add( (ASTcfproperty)start.jjtGetChild(i) );
		}
		
		// Returns null instead of an empty list, so callers must test for null.
		return (result.size() == 0)? null : result;
	}
	
	/**
	 * Builds the lowercased dotted path used as key in the type maps. Structure keys and array
	 * indices become path segments, and inside a component a leading 'this' is dropped so
	 * 'this.user' and 'user' share one key. Any exception is swallowed and the partial result
	 * returned.
	 */
	@SuppressWarnings("deprecation")
	private String getVarNameFromRef(VariableReference node) {
		String varName = null;
		try {
			if(node instanceof ASTsimpleVariableReference) {
				varName = node.getStartToken().image;
			}
			else {
				if(node instanceof ASTstructureReference) {
					ASTstructureReference stRef = (ASTstructureReference)node;
					VariableReference stemNode = stRef.getStem();
					if(!(stemNode != null && stemNode instanceof ASTsimpleVariableReference)) {
						VariableReference stemRef = stRef.getStem();
						varName = getVarNameFromRef(stemRef);
					}
					else
						varName = stemNode.getStartToken().image;
					// 'this' becomes an empty base so no leading dot is added before the first
					// key.
					varName = ((jsAssembler.isCFC() && "this".equalsIgnoreCase(varName))? "" : varName);
					// Example: for this.user inside a component varName starts as '' and key
					// 'user' makes 'user'; for a.b it becomes 'a.b'.
					String[] keys = stRef.getStructureKeys();
					if(keys != null) {
						for(String key:keys) {
							if(!"".equals(varName))
								varName += ".";
							varName += key;
						}
					}
				}
				else if(node instanceof ASTarrayReference) {
					ASTarrayReference arrRef = (ASTarrayReference)node;
					VariableReference stemNode = arrRef.getStem();
					if(!(stemNode != null && stemNode instanceof ASTsimpleVariableReference)) {
						VariableReference stemRef = arrRef.getStem();
						varName = getVarNameFromRef(stemRef);
					}
					else
						varName = stemNode.getStartToken().image;
					varName = ((jsAssembler.isCFC() && "this".equalsIgnoreCase(varName))? "" : varName);
					// Indices are turned into strings, so arr[1] would give 'arr.1'.
					if(arrRef.indices != null) {
						for(int i = 0; i < arrRef.indices.size(); i++) {
							if(!"".equals(varName)) {
								varName += ".";
							}
							varName += (EvaluateEngine._String((ExprNode)arrRef.indices.get(i)));
						}
					}	
				}
				else
					varName = node.getStartToken().image;
			}
		}
		catch (Exception e) {
		}
		// Lowercased so lookups are case-insensitive.
		return (varName == null)? null : varName.toLowerCase();
	}

	/**
	 * Drops queued calls; clearAsync uses it between runs.
	 */
	void clearCallList(){
		runtimeCallList.clear();
	}

	/**
	 * Marks a node async and carries the flag upward until a function definition, a missing
	 * parent, or an already async ancestor. A custom-tag parent and any chain of enclosing calls
	 * are skipped, so for f(g()) with g async the node holding f is marked, not f.
	 */
	private void setAsync(Node node) {
			node.setAsync(true);

			// Propagation stops at function definitions; a function's asyncness reaches its
			// callers only through funcDefs lookups.
			if(node instanceof ASTfunctionDefinition ) return;
			
			Node parent = node.jjtGetParent();

			if(isCustomTag(parent)) parent = parent.jjtGetParent();


			while(null != parent && parent instanceof ASTruntimeCall) {
				parent = parent.jjtGetParent();
			}

			// Stops at an ancestor that is already async, which also bounds the recursion.
			if(null != parent && !parent.isAsync()) setAsync(parent);
			else return;
	}

	/**
	 * Resets the assembler's function table and the queued calls.
	 */
	void clearAsync(){
		jsAssembler.funcDefs.clear();
		jsAssembler.asyncProcessor.clearCallList();
	}

	/**
	 * Post-order walk returning whether the node or anything below it is async. Children are
	 * visited first, then named attributes, then struct/array initializer values. A cffunction
	 * reports false so its body does not mark its container; its flag is kept in funcDefs instead.
	 */
	private boolean markAsync(Node node) {

		if(node == null) return false;
		// is any descendent async
		boolean childAsync = false;
		// Entering a non-__init function starts a fresh local type map under its lowercased name;
		// a second function with the same name replaces the first map.
		if(node instanceof ASTfunctionDefinition && !isInitFunction((ASTfunctionDefinition)node)) {
			currentFunction = ((ASTfunctionDefinition)node);
			this.localVariableTypes.put(currentFunction.functionName.image.toLowerCase(), new HashMap<String, String>());
		}
		

		// isAsyncNode runs before the children, so declarations and assignments at this node are
		// typed before nested nodes are examined; it can also rewrite tags in the tree.
		boolean isNodeAsync = isAsyncNode(node);
		if (isNodeAsync) childAsync = true;

		int numChildren = node.jjtGetNumChildren();
		for (int i = 0; i < numChildren; i++) {
			if (markAsync(node.jjtGetChild(i))) childAsync = true;
		}
		// since getNamedAttribute does not have a bound check and hence throwing a Null
		// pointer exception we get the keys and then check the Enumeration reference
		// if there is one
		Enumeration<String> enm = node.getAttrNames();
		if (enm != null) {
			while (enm.hasMoreElements()) {
				String key = enm.nextElement();
				Node childNode = node.getNamedAttribute(key);
				if (null != childNode && markAsync(childNode)) childAsync = true;

				// An if statement visits its ELSE attribute a second time. childNode is still the
				// ELSE node here.
				if(node instanceof ASTcfscriptStatement) {
					ASTcfscriptStatement stmt = (ASTcfscriptStatement)node;
					if(stmt.getStatementType() == ASTcfscriptStatement.IF && "ELSE".equalsIgnoreCase(key)) {
						if(markAsync(childNode)) childAsync = true;
					}
				}
			}
		}
		
		if(node instanceof ASTStructInitializer) {
			Map map = ((ASTStructInitializer)node).getInitializers();
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Node value = (Node) entry.getValue();
				// An async value returns true at once, skipping the flag setting and function
				// bookkeeping below for this node.
				if(null != value && markAsync(value)) return true;
			}
		} else if(node instanceof ASTArrayInitializer) {
			Iterator iter = ((ASTArrayInitializer)node).getInitializers().iterator();
			while(iter.hasNext()) {
				Node value = (Node) iter.next();
				if(null != value && markAsync(value)) return true;
			}
		}

		// A call already known async is flagged; any other call is queued for the settle loop in
		// markAsyncNode.
		if(node instanceof ASTruntimeCall) {
			if (isNodeAsync) node.setAsync(true);
			else {							
				runtimeCallList.add((ASTruntimeCall)node);
			}
		}

		if (childAsync) 
		{
			// Calls, custom tags and cfinvoke keep only their own asyncness, so an async argument
			// does not make the call itself async.
			if (node instanceof ASTruntimeCall || isCustomTag(node) || isCFInvokeTag(node)) 
				node.setAsync(isNodeAsync);
			else
			{
				// JJTCFFUNCTION is the id new ASTcffunction nodes are built with. "__init" functions are only
				// marked for client custom tags or includes.
				if(node.id == cfml40TreeConstants.JJTCFFUNCTION)
				{
					if(! ((ASTfunctionDefinition)node).functionName.toString().toLowerCase().startsWith("__init") ||
							(((ASTfunctionDefinition)node).functionName.toString().toLowerCase().startsWith("__init") &&
									node.parser.translationContext.getJSTranslationContext().isClientCustomTag()) || 
							(((ASTfunctionDefinition)node).functionName.toString().toLowerCase().startsWith("__init") &&
									node.parser.translationContext.getJSTranslationContext().isClientIncludeTag()) ) 
					{
						node.setAsync(true);
					}
				}
				else
					node.setAsync(true);
			}
		}
		
		//TODO need to check tags which has CFCs in []
		if(node.id == cfml40TreeConstants.JJTCFFUNCTION)
		{
			// Every cffunction is registered by lowercased name so isAsyncFunctionCall and
			// accessor registration can find it; client includes also register it with the
			// top-level assembler.
			jsAssembler.funcDefs.put(((ASTfunctionDefinition)node).functionName.toString().toLowerCase(), node);
			if(node.parser.translationContext.getJSTranslationContext().isClientIncludeTag())
				jsAssembler.getTopJSAssembler(null).funcDefs.put(((ASTfunctionDefinition)node).functionName.toString().toLowerCase(), node);
			// Reports false to the parent so a function body's asyncness does not mark the
			// enclosing block.
			childAsync = false;
		}
		// Leaving a non-__init function clears currentFunction to null.
		if(node instanceof ASTfunctionDefinition && !isInitFunction((ASTfunctionDefinition)node)) {
			currentFunction = null;
		}
 		return childAsync;
	}

	/**
	 * True for a cfinvoke tag, matched by name ignoring case.
	 */
	private boolean isCFInvokeTag(Node node) {
		if(node instanceof ASTcftag && "cfinvoke".equalsIgnoreCase(((ASTcftag)node).getTagName())) {
			return true;
		}
		return false;
	}

	/**
	 * A custom tag is one whose lowercased name starts with 'cf_', contains a ':' import prefix,
	 * or equals 'cfmodule'; non-tags and unnamed tags are not.
	 */
	private boolean isCustomTag(Node node){
		if(false == node instanceof ASTcftag) return false;

		String tagName = ((ASTcftag)node).getTagName();

		if(null == tagName) return false;

		tagName = tagName.toLowerCase();

		if(tagName.startsWith("cf_") || tagName.contains(":") || "cfmodule".equals(tagName)) return true;

		return false;
	}

	/**
	 * returns whether the node is an async node, i.e. a tag, statement or function call
	 * that needs asynchronous processing; also records variable types found on the way
	 */
	boolean isAsyncNode(Node node) {
		
		// Decides asyncness for one node by its kind and records variable types as it goes:
		// cfargument and definition-carrying references feed the local map, assignments feed the
		// local or global map, and isAsyncTag may rewrite tags in place.
		if (node == null)
			return false;
		
		if(node instanceof ASTcftag)
		{
			return isAsyncTag((ASTcftag)node);
		}
		else if (node instanceof ASTcfloop)
		{
			// A conditional cfloop: the condition is re-parsed into an expression tree, marked,
			// and stored under 'conditionNode' for code generation; the loop is async when its
			// condition is.
			if (null != ((ASTcfloop)node).getAttrNode("condition")) {
				String condStr = JSUtils.trimQuotes(jsAssembler.processNode(((ASTcfloop)node).getAttrNode("condition")));	
				// The condition is rendered with processNode, quote-trimmed and parsed again as an
				// expression.
				Node condExpr = EvaluateEngine.parse(condStr, ((ASTcfloop)node).getAttrNode("condition").getTranslationContext()).getExpression("EXPR");
				Node current = condExpr;
				// Climbs to the root of the parsed tree so the whole tree hangs under the loop
				// node.
				while(null != current.jjtGetParent()) {
					current = current.jjtGetParent();
				}
				current.jjtSetParent(node);
				// The condition tree is marked using the state of the outer traversal, which stays
				// in place.
				markAsync(current);
				if(current.isAsync())
					setAsync(current);
				((ASTcfloop)node).attrMap.put("conditionNode",condExpr);
				return current.isAsync();
			}
		}
		else if (node instanceof ASTruntimeCall)
		{
			return isAsyncFunctionCall((ASTruntimeCall)node);
		}
		else if (node instanceof ASTcfargument)
		{
			// Records the argument's type in the current function's map: a component hash when the
			// type resolves to a component file, otherwise UNKNOWN, built-in types included.
			// Processing continues to the checks below.
			ASTcfargument cfArg = (ASTcfargument)node;
			ExprNode type = cfArg.getAttrNode("type");
			String hashName = UNKNOWN;
			String typeStr = (type!=null)? EvaluateEngine._String(type) : null;
			
			 if (typeStr != null && CFTypeValidatorFactory.getValidator(typeStr) == null) 
			 {
				 //  TODO :  Use actual component declaration rather than component name
					File cfcFile = JSCFCAssemembler.resolveCFCPath(typeStr, node, true);
					if(cfcFile != null && cfcFile.exists()) 
					{
						hashName = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
						if(!jsAssembler.isCFCProcessed(hashName)) 
							jsAssembler.translateCFC(cfcFile, node, true);
					}
			}
			// Null outside a function, in which case nothing is recorded.
			Map<String, String> funcLocal  = getFunctionLocal(null);
			if(funcLocal != null)
				funcLocal.put(EvaluateEngine._String(cfArg.getAttrNode("name")).toLowerCase(),hashName);
		}
		else if (node instanceof ASTsimpleVariableReference)
		{
			ASTsimpleVariableReference simpleVarRef = (ASTsimpleVariableReference)node;
			// A reference carrying a variable definition is seeded as UNKNOWN in the enclosing
			// function's map, without overwriting a type already recorded.
			if(simpleVarRef.getVariableDefinition() != null)
			{
				Map<String, String> funcLocal  = getFunctionLocal(node);
				String key = simpleVarRef.getVariableDefinition().name.toLowerCase();
				if(funcLocal != null && funcLocal.get(key) == null)
						funcLocal.put(key, UNKNOWN);
			}
		}
		// Assignment statements carry LVAL and RVAL and are treated as assignments to track the
		// assigned variable's component type.
		if(node.id == cfml40TreeConstants.JJTCFSCRIPTSTATEMENT &&  ASTcfscriptStatement.ASSIGNMENT ==((ASTcfscriptStatement)node).getStatementType())
		{
			Node lValNode = node.getNamedAttribute("LVAL");
			Node rValNode = node.getNamedAttribute("RVAL");
			String varName = null;
			Map<String, String> funcLocal = null;
			boolean islocalvar = true;
			// For the assigned reference, varName is the full dotted path and baseVar its first
			// segment, e.g. 'a.b.c' gives base 'a'.
			if (lValNode instanceof VariableReference) 
			{
				VariableReference stemRef = (VariableReference)lValNode;
				funcLocal  = getFunctionLocal(null);
				varName = getVarNameFromRef(stemRef);
				if(varName != null) {
					String baseVar = (varName.contains(".")? varName.substring(0, varName.indexOf(".")) : varName);
					// Walks stems down to the root simple variable to see whether it carries a
					// variable definition.
					while(stemRef != null && !(stemRef instanceof ASTsimpleVariableReference)){
						stemRef = stemRef.getStem();
					}
					// If it does, both the full path and its base are seeded as UNKNOWN in the
					// local map.
					if(stemRef != null && ((ASTsimpleVariableReference)stemRef).getVariableDefinition() != null && funcLocal != null) {
						if(funcLocal.get(varName) == null)
							funcLocal.put(varName, UNKNOWN);
						if(funcLocal.get(baseVar) == null)
							funcLocal.put(baseVar, UNKNOWN);
					}
					// isVarLocal is true outside functions, or when the path already has a known
					// type in the local map; otherwise the assignment is treated as global, the
					// path is seeded UNKNOWN in the globals, and later types go there.
					if(!isVarLocal(funcLocal, varName, baseVar)) {
						if(notDecGlobalVar(varName))
							globalVariableTypes.put(varName, UNKNOWN);
						islocalvar = false;
					}
				}				
			}
			if(varName != null)
			{
				// A createObject operator or a cast is unwrapped to its first child so the
				// underlying call is inspected.
				if(rValNode instanceof ASToperator) {
					Token operator = ((ASToperator)rValNode).getOperator();
					if((operator != null && "_createobject".equalsIgnoreCase(operator.image)) || (rValNode.id == ASToperator.CAST)) {
						rValNode = rValNode.children[0];
					}
				}

				// Component type of the right side, from createObject, new, or the declared return
				// type of a called function.
				String cfcName = getComponentName(rValNode, funcLocal);
				if(cfcName == null)
				{
					// If that fails, a single-child operator around a reference is unwrapped; a
					// call is tried again, and a plain reference copies the other variable's type,
					// so 'a = b' gives a whatever type b has, or UNKNOWN.
					if(rValNode instanceof ASToperator && rValNode.children != null &&  rValNode.children.length == 1
							&& rValNode.children[0] instanceof VariableReference )
						rValNode = rValNode.children[0];

					if(rValNode instanceof ASTruntimeCall){
						cfcName = getComponentName(rValNode, funcLocal);
					}
					else if(rValNode instanceof VariableReference) {
						VariableReference rValRef =(VariableReference)rValNode;
						String rVarName = getVarNameFromRef(rValRef);
						String type = getType(funcLocal, rVarName);
						if(islocalvar && funcLocal != null)
							funcLocal.put(varName, type);
						else if(notDecGlobalVar(varName))
							globalVariableTypes.put(varName, type);
					}
				} 
				if(cfcName != null)
				{
					File cfcFile = null;
					// 'res:' marks a path already resolved by getReturnType, and the rest is used
					// as the file path, so 'res:/x/y.cfc' gives '/x/y.cfc'.
					if(cfcName.indexOf("res:") == 0)
						cfcFile = new File(cfcName.substring(4));
					else
						cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, rValNode, true);
					// Only an existing file yields a type; its component is translated first if it
					// has not been, so its own types are available.
					if(cfcFile != null && cfcFile.exists())
					{
						String hashName = JSUtils.cfcNameHash(cfcFile, rValNode.getTranslationContext());
						if(!jsAssembler.isCFCProcessed(hashName)) 
							jsAssembler.translateCFC(cfcFile, rValNode, true);
						if(islocalvar && funcLocal != null)
							funcLocal.put(varName, hashName);
						else if(notDecGlobalVar(varName))
							globalVariableTypes.put(varName, hashName);
					}
				}
			}
		}
		// Expression statements carry EXPR. A bare call statement is async if the called cffunction
		// is.
		if(node.id == cfml40TreeConstants.JJTCFSCRIPTSTATEMENT && ASTcfscriptStatement.EXPRESSION ==((ASTcfscriptStatement)node).getStatementType())
		{
			Node expr = node.getNamedAttribute("EXPR");
			// The callee is looked up via getRuntimeFuncDef; only a cffunction's current flag is
			// returned, and other callees fall through to false.
			if(expr instanceof ASTruntimeCall)
			{
				Map<String, String> funcLocal  = getFunctionLocal(null);
				ASTfunctionDefinition functionDef = getRuntimeFuncDef((ASTruntimeCall)expr, funcLocal);
				if(functionDef != null && functionDef instanceof ASTcffunction) {
					return functionDef.isAsync();
				}
			}
		}
		return false;
	}

	/**
	 * Looks a path up in the local map, then the globals, and returns UNKNOWN rather than null
	 * when neither has it.
	 */
	private String getType(Map<String, String> funcLocal, String rVarName) {
		String type = null;
		if(funcLocal != null)
			type = getType(rVarName, funcLocal);
		type = (type == null)?getType(rVarName, globalVariableTypes) : type;
		type = (type == null)?UNKNOWN : type;
		return type;
	}

	/**
	 * Longest-prefix lookup: tries the full path, then drops trailing segments. On a hit with a
	 * component type and leftover segments, the rest is looked up in that component's global
	 * variables; for 'order.customer.name' with only 'order' mapped to hash H, it looks up
	 * 'customer.name' in H's map. An UNKNOWN hit gives UNKNOWN; no hit gives null.
	 */
	private String getType(String returnVariable, Map<String, String> globalTypes) {
		if(globalTypes == null)
			return null;
		returnVariable = returnVariable.toLowerCase();
		String original = returnVariable;
		while(returnVariable.length() > 0) {
			String retType = globalTypes.get(returnVariable);
			if(retType == null) {
				int endIndex = returnVariable.lastIndexOf(".");
				// lastIndexOf must be above 0, so a path that starts with a dot stops here.
				if(endIndex > 0)
					returnVariable = returnVariable.substring(0,endIndex);
				else {
					return retType;
				}
			}
			else if(retType == UNKNOWN) {
				return UNKNOWN;
			}
			else {
				if(!original.equals(returnVariable)) {
					String varSub = original.substring(returnVariable.length() + 1);
					Map<String, String> variables = jsAssembler.getGlobalVariables(retType);
					return getType(varSub, variables);
				}
				else
					return retType;
			}
		}
		return null;
	}

	/**
	 * Returns a component name for createObject, new, or a call with a declared return type, and
	 * null for anything that is not a call.
	 */
	private String getComponentName(Node rValNode, Map<String, String> funcLocal) {

		String cfcName = null;
		if(rValNode instanceof ASTruntimeCall) 
		{
			ASTruntimeCall runtimeCall = (ASTruntimeCall)rValNode;
			String functionName = runtimeCall.getFunctionName().toLowerCase();
			
			if(functionName.equals("createobject")) {
					cfcName = getCreateObjectType(cfcName, runtimeCall); 
			} 
			else if(runtimeCall.isNew()) {
				cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(runtimeCall.getNewArgumentCfc()));
				//  TODO : Check the signature of call and validate the type.
			} 
			else {
				cfcName = getReturnType(runtimeCall, funcLocal);
				
			}
		}			
		return cfcName;
	}

	/**
	 * With one argument the name is that argument; with two or more it is the second, as in
	 * createObject('component', 'name'), and the first is not checked. With no arguments the
	 * passed-in value is returned.
	 */
	private String getCreateObjectType(String cfcName,
			ASTruntimeCall runtimeCall) {
		ASTfuncparams arguments = runtimeCall.arguments;
		if(arguments != null && arguments.children != null && arguments.children.length > 0)
		{
			if(arguments.children.length == 1)
				cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(arguments.children[0]));
			else
				cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(arguments.children[1]));
		}
		return cfcName;
	}

	/**
	 * Reads the callee's returntype text. When it resolves to a component file the result is
	 * 'res:' plus the absolute path; otherwise the quote-trimmed text is returned as is, or null
	 * when there is no callee or returntype.
	 */
	private String getReturnType(ASTruntimeCall runtimeCall,
			Map<String, String> funcLocal) {
		String cfcName = null;
		ASTfunctionDefinition functionDef = getRuntimeFuncDef(runtimeCall,funcLocal);
		if(functionDef != null && functionDef instanceof ASTcffunction) {
			Node returntype = (Node) ((ASTcffunction)functionDef).attrMap.get("returntype");
			if(returntype != null) {
				cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(returntype));
			} 
			if(cfcName != null) 
			{
				File cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, functionDef, true);
				if(cfcFile != null) {
					cfcName = "res:" + cfcFile.getAbsolutePath();
				}
			}
		}
		return cfcName;
	}

	/**
	 * Finds the definition a call refers to. A call stem gives the component through createObject,
	 * new or a return type, and a variable stem through the type maps. A typed stem selects the
	 * method from that component; otherwise the UDF table is searched by the function name as
	 * written.
	 */
	private ASTfunctionDefinition getRuntimeFuncDef(ASTruntimeCall runtimeCall, Map<String, String> funcLocal) {
		VariableReference stem = runtimeCall.getStem();
		String type = null;
		
		if(null != stem) {
			if(stem instanceof ASTruntimeCall)
			{
				String cfobjName = null;
				if("createobject".equalsIgnoreCase(((ASTruntimeCall)stem).getFunctionName()))
					 cfobjName = getCreateObjectType(null, (ASTruntimeCall)stem);
				else if(((ASTruntimeCall)stem).isNew()) {
					cfobjName = JSUtils.trimQuotes(jsAssembler.getNodeText(((ASTruntimeCall)stem).getNewArgumentCfc()));
				} else {
					cfobjName = getReturnType((ASTruntimeCall)stem, funcLocal);
					if(null != cfobjName) {
						cfobjName=cfobjName.substring(cfobjName.lastIndexOf(File.separator)+1, cfobjName.lastIndexOf("."));
					}
				}
				if(cfobjName != null)
				{
					File cfcFile = JSCFCAssemembler.resolveCFCPath(cfobjName, runtimeCall, true);
					if(cfcFile != null && cfcFile.exists())
					{
						type =  JSUtils.cfcNameHash(cfcFile, runtimeCall.getTranslationContext());
						if(!jsAssembler.isCFCProcessed(type)) 
							jsAssembler.translateCFC(cfcFile, runtimeCall, true);
					}
				}
			}
			else
			{
				String stemVar = getVarNameFromRef(stem);
				// A stem whose path equals the function name is treated as having no stem.
				type = (runtimeCall.getFunctionName().equalsIgnoreCase(stemVar)? null : getType(funcLocal, stemVar));
			}
		}
		ASTfunctionDefinition functionDef = null;
		if(type != null)
			functionDef = (ASTfunctionDefinition)jsAssembler.getCFCFunctionDef(runtimeCall.getFunctionName().toLowerCase(), type);
		else
		{
			Hashtable udfTable = runtimeCall.getTranslationContext().getUdfTable();
			functionDef = (ASTfunctionDefinition)udfTable.get(runtimeCall.getFunctionName());
		}
		return functionDef;
	}

	/**
	 * With a node, returns the type map of its enclosing cffunction, or null for other definition
	 * kinds or none; with null, uses currentFunction, which only markAsync sets.
	 */
	private Map<String, String> getFunctionLocal(Node node) {
		Map<String, String> funcLocal  = null;
		if(node != null) {
			Node parentFunction = node.getParentOfType(ASTfunctionDefinition.class);
			if(parentFunction != null && parentFunction instanceof ASTcffunction) {
				funcLocal = this.localVariableTypes.get(((ASTcffunction)parentFunction).functionName.image.toLowerCase());
			}
		}
		else if(currentFunction != null) {
			funcLocal = this.localVariableTypes.get(currentFunction.functionName.image.toLowerCase());
		}
		return funcLocal;
	}

	/**
	 * Exact name match ignoring case; names such as __initFoo do not count here, unlike the
	 * startsWith checks elsewhere.
	 */
	private boolean isInitFunction(ASTfunctionDefinition node){
		return (node.functionName.image.equalsIgnoreCase("__init"));
	}

	/**
	 * The list itself is returned, so callers see later additions.
	 */
	public List<JSAsyncCallbackInfo> getPendingGeneratedCodeList(){
		return pendingGeneratedCode;
	}

	public void addToPendingGeneratedCode(JSAsyncCallbackInfo cbInfo){
		pendingGeneratedCode.add(cbInfo);
	}

	@SuppressWarnings("deprecation")
	/**
	 * returns a boolean check of whether the function call is an async function call or not
	 * 
	 */
	boolean isAsyncFunctionCall(ASTruntimeCall node) {

		// Checks run in order and the first match decides: already flagged, test prefix,
		// invokeInSyncMode wrapping a call, queryExecute, server-side functions, cfclient names,
		// createObject of a resolved component, asyncFuncMap, then the target's flag in funcDefs.
		if (node.isAsync())
			return true;

		String functionName = node.getStartToken().image.toLowerCase();

		// TODO - TEST
		if (functionName.toLowerCase().startsWith(ASYNCTEST)){
			return true;
		}

		String image = node.getStartToken().image;
		if (image.equalsIgnoreCase(ASYNC_CALL_FUNC_NAME)) {
			// Only the exact spelling is accepted; 'InvokeInSyncMode', for example, is reported as
			// an error.
			if (!node.getStartToken().image.equals(ASYNC_CALL_FUNC_NAME)) {
					jsAssembler.throwException( "Function " + image + " not found. Use '" + ASYNC_CALL_FUNC_NAME + "' to invoke an async function in sync mode.", node);
			}
			// With exactly one argument that is a call, the wrapper is replaced in its parent by
			// that inner call, which is flagged async; otherwise the checks go on.
			ASTruntimeCall embeddedAsyncCall = getEmbeddedAsyncCall(node);
			if(null != embeddedAsyncCall) {
					replaceChildNode(node.jjtGetParent(),node,embeddedAsyncCall);
					embeddedAsyncCall.setAsync(true);
					return true;
			}
		}

		// check OOB functions
		if(functionName.equalsIgnoreCase("queryexecute")){

                        //need to check if queryexecute call is present inside a return statement
                        Node retStmt = jsAssembler.getParentOfType(node,ASTreturnStatement.class);
                        // The enclosing return statement, if any, is flagged as containing a query
                        // call.
                        if(null != retStmt)
                                ((ASTreturnStatement)retStmt).setContainsQE(true);
			return true;
		}

		// DNFI check
		if(JSServerTagProcessor.isServerSideFunction(functionName)){

		    Node retStmt = jsAssembler.getParentOfType(node,ASTreturnStatement.class);
                    if(null != retStmt)
                            ((ASTreturnStatement)retStmt).setContainsQE(true);
			return true;
		}
        // 'cfclient.a.b' splits into three parts and is async; 'cfclient.a' has two and is not.
        if(functionName.startsWith(CFCLIENT_DNFI_PREFIX) && functionName.split("\\.").length > 2) {
            return true;
        }

		// createObject of a component is async if the component is async
		if(functionName.equalsIgnoreCase("createobject")){
			// The parameters are rendered to text and split on commas; a token wrapped as ('...')
			// loses that wrapper, then its quotes are trimmed.
			String args = jsAssembler.funcAssembler.processFunctionParams(node.arguments);
			StringTokenizer tokens = new StringTokenizer(args, ",");
			String cfcName = null;
			// One token is the component name; otherwise the first must be 'component' and the
			// second is the name, so arguments 'component' and 'model.user' give 'model.user'.
			if(tokens.countTokens() == 1) {
				cfcName = tokens.nextToken();
				if (cfcName.startsWith("('") && cfcName.endsWith("')"))
					cfcName = cfcName.substring(2, cfcName.length() - 2);

				cfcName = JSUtils.trimQuotes(cfcName);
			} else {
				String arg1 = tokens.nextToken();
				if (arg1.startsWith("('") && arg1.endsWith("')"))
					arg1 = arg1.substring(2, arg1.length() - 2);

				arg1 = JSUtils.trimQuotes(arg1);
				if(arg1.equalsIgnoreCase("component")) {
					cfcName = tokens.nextToken();
					if (cfcName.startsWith("('") && cfcName.endsWith("')"))
						cfcName = cfcName.substring(2, cfcName.length() - 2);
					cfcName = JSUtils.trimQuotes(cfcName);
				}
			}
			if(cfcName != null)
			{
				File cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, node, true);
				if(cfcFile != null && cfcFile.exists())
				{
					cfcName = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
					if(!jsAssembler.isCFCProcessed(cfcName)) 
						jsAssembler.translateCFC(cfcFile, node, true);
					// A resolved component decides the result here, async or not; an unresolved
					// name falls through to the checks below.
					return jsAssembler.isCFCTypeAsync(cfcName);
				}
			}
		}
		
		// strip this from starttoken image
		if (functionName.startsWith("this.")) // processing "this"
			functionName = functionName.substring(5);
			
		// functions registered as async
		if (asyncFuncMap.containsKey(functionName))
			return true;
		
		// Falls back to the flag of a function defined in this translation; a call met before its
		// target is marked gets false here and is rechecked by the settle loop in markAsyncNode.
		Node funcNode = jsAssembler.funcDefs.get(functionName);
		return funcNode == null ? false : funcNode.isAsync();

	}



	/**
	 * Decides asyncness by tag name: custom tags, cfmodule and prefixed imports follow the
	 * translated target's __init function, cfinclude, cfinvoke and cfobject may rewrite the tag
	 * into script statements, and cfquery and server tags are async.
	 */
	private boolean isAsyncTag(ASTcftag node)
	{
		String tagName = node.getTagName();
		if(tagName == null)
			return false;
		
		tagName = JSUtils.processFileName(tagName);
		// cf_name looks for name.cfm relative to the page first, then through the runtime's
		// template resolution.
		if(tagName.toLowerCase().startsWith("cf_"))
		{
			String fileName = tagName.substring(3);
			File customTagFile = JSUtils.resolveIncludePath(fileName + ".cfm", node,node.getPageFile().getAbsolutePath());
			if(customTagFile == null || !customTagFile.exists())
				customTagFile = ServiceFactory.getRuntimeService().resolveTemplateName(fileName, ".cfm");
			CustomTagUtils.validateCustomTagAndAddDependency(fileName, node, true, customTagFile);
			// A .js target is not translated and leaves the flag unchanged.
			if(!customTagFile.getName().toLowerCase().endsWith(".js")) {
				// When translation returns no tree, the tag and file are stored in the assembler's
				// unmarked map and the tag keeps its current flag.
				Node referencedNode = CustomTagUtils.translateReferencedCFFile(jsAssembler, customTagFile, node, true, true, false);
				if(null != referencedNode)
					node.setAsync(CustomTagUtils.isInitFuncDefinitionAsync(referencedNode));
				else {
					Map<Node, File> unmarkedNodes = jsAssembler.getUnMarkednodes();
					unmarkedNodes.put(node, customTagFile);
				}
			}
			return node.isAsync();
		}
		else if ("cfmodule".equals(tagName.toLowerCase())) {
			String fileName = null;
			File customTagFile = null;
			ExprNode attrNode = node.getAttrNode("template");
			if (null != attrNode) {
				String template = EvaluateEngine._String(attrNode);
				customTagFile = JSUtils.resolveIncludePath(template, node,node.getPageFile().getAbsolutePath());
				// The file name is the part after the last '/' minus its last four characters, so
				// 'tags/menu.cfm' gives 'menu'.
				if (template.indexOf("/") != -1) fileName = template.substring(template.lastIndexOf("/") + 1);
				else fileName = template;

				fileName = fileName.substring(0, fileName.length() - 4); //strip off .cfm
				CustomTagUtils.validateCustomTagAndAddDependency(fileName, node, true, customTagFile);
			} 
			else {
				attrNode = node.getAttrNode("name");
				// A cfmodule with neither template nor name is not async.
				if(attrNode == null) return false;
				String name = EvaluateEngine._String(attrNode);
				// For name='lib.menu' the tag name is 'menu', while the whole dotted name goes to
				// template resolution.
				if (name.indexOf(".") != -1) fileName = name.substring(name.lastIndexOf(".") + 1);
				else fileName = name;

				customTagFile = ServiceFactory.getRuntimeService().resolveTemplateName(name, ".cfm");
				CustomTagUtils.validateCustomTagAndAddDependency(fileName, node, true, customTagFile);
			}

			if(!customTagFile.getName().toLowerCase().endsWith(".js")) {
				Node referencedNode = CustomTagUtils.translateReferencedCFFile(jsAssembler, customTagFile, node, true, true, false);
				if(null != referencedNode)
					node.setAsync(CustomTagUtils.isInitFuncDefinitionAsync(referencedNode));
				else {
					Map<Node, File> unmarkedNodes = jsAssembler.getUnMarkednodes();
					unmarkedNodes.put(node, customTagFile);
				}
			}
			return node.isAsync();
		}
		else if(tagName.contains(":"))
		{
			String prefix = tagName.substring(0, tagName.indexOf(":"));
			String fileName = tagName.substring(tagName.indexOf(":") + 1);
			// prefix:tag uses the import paths registered for the prefix and stops at the first
			// path where tag.cfm exists.
			List<String> customTagImportList = node.getTranslationContext().getJSTranslationContext().getCustomTagImportList(prefix);
			File customTagFile = null;

			for(String customTagPath: customTagImportList) {
				customTagFile = JSUtils.resolveIncludePath(customTagPath+ "/" + fileName + ".cfm", node, node.getPageFile().getAbsolutePath());
				if(null != customTagFile && customTagFile.exists()) break;
			}

			CustomTagUtils.validateCustomTagAndAddDependency(fileName, node, true, customTagFile);

			if(!customTagFile.getName().toLowerCase().endsWith(".js")) {
				Node referencedNode = CustomTagUtils.translateReferencedCFFile(jsAssembler, customTagFile, node, true, true, false);
				if(null != referencedNode)
					node.setAsync(CustomTagUtils.isInitFuncDefinitionAsync(referencedNode));
				else {
					Map<Node, File> unmarkedNodes = jsAssembler.getUnMarkednodes();
					unmarkedNodes.put(node, customTagFile);
				}
			}
			return node.isAsync();
		}
		else if("cfinclude".equals(tagName)) {
			String templatePath = "";
			ExprNode templateNode = node.getAttrNode("template");
			if (templateNode != null)
				templatePath = EvaluateEngine._String(templateNode);
			// Hash and quote wrappers are removed before the extension check.
			templatePath = JSUtils.trimHashes(templatePath);
			templatePath = JSUtils.trimQuotes(templatePath);
			 
			Node parent = node.jjtGetParent();
			ASTruntimeCall call = null;
			ASTliteral templatePathLiteral = new ASTliteral(templatePath, parent);
			
			String templatePathLowerCase = templatePath.toLowerCase();

				// .js and .css includes become an async script statement calling
				// cfclient.loadjsfile or cfclient.loadcssfile with the path, which replaces the
				// tag in its parent.
				if (templatePathLowerCase.endsWith(".js"))
				{
					call = new ASTruntimeCall(parent, "cfclient.loadjsfile",new Node[]{templatePathLiteral});
					Token t = new Token();
					// Only the .js branch copies the tag's line number onto the new call token.
					t.beginLine = node.getStartToken().beginLine;
					t.image = "cfclient.loadjsfile";
					call.setStartToken(t);
				
				}
				else if (templatePathLowerCase.endsWith(".css"))
				{
					call = new ASTruntimeCall(parent, "cfclient.loadcssfile",new Node[]{templatePathLiteral});
					Token t = new Token();
					t.image = "cfclient.loadcssfile";
					call.setStartToken(t);

				}
				if (null != call)
				{
					ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
					statement.setStatementType(4);
					statement.insertedNode = true;
					statement.parser = node.parser;

					statement.setNamedAttribute("EXPR", call);
					boolean isAsync = true;
					call.setAsync(isAsync);
					call.jjtSetParent(statement);

					statement.setAsync(isAsync);
				
					replaceChildNode(parent, node, statement);
					return isAsync;
				}
			
				// Other includes must end in .cfm, .cfml, .html or .htm, ignoring case, or
				// translation fails.
				boolean isCF = templatePathLowerCase.endsWith(".cfm") || 
						templatePathLowerCase.endsWith(".cfml") ||
						templatePathLowerCase.endsWith(".html") ||
						templatePathLowerCase.endsWith(".htm");

				if(!isCF)
					jsAssembler.throwException("Invalid template : " + templatePath + ". Can include cfm, html, css or js files only.", node);
			File includeFile = JSUtils.resolveIncludePath(templatePath, node,node.getPageFile().getAbsolutePath());
			if(includeFile == null || !includeFile.exists())
				jsAssembler.throwException("Could not find template " + templatePath, node);
			
			
			node.parser.translationContext.dependency.add(includeFile);
			// The current page path is switched to the included file while it is translated and
			// restored in finally, unless it was null to begin with.
			FusionContext context = FusionContext.getCurrent();
			String oldPagePath = context.getPagePath();
			try {
				context.setPagePath(includeFile.getAbsolutePath());

				Node referencedNode = 
						CustomTagUtils.translateReferencedCFFile(jsAssembler, includeFile, node, true, false, true);
				
				// The include is async when the included file's __init function is.
				if(null != referencedNode)
					node.setAsync(CustomTagUtils.isInitFuncDefinitionAsync(referencedNode));
				else {
					Map<Node, File> unmarkedNodes = jsAssembler.getUnMarkednodes();
					unmarkedNodes.put(node, includeFile);
				}
				
				return node.isAsync();
			} finally {
				if(oldPagePath != null)
				context.setPagePath(oldPagePath);
			}
		}
		else if("cfinvoke".equals(tagName)) 
		{
			// The component attribute is read as a string; if that throws it is read as an object
			// reference, and isObj makes its type come from the variable maps instead of a file.
			boolean isObj = false;
			String cfcName;
			try {
				cfcName = jsAssembler.getStringAttributeValue(node,"component");
			} catch (Exception e) {
				cfcName = jsAssembler.getComponentLiteralValue(node, "component");
				isObj = true;
			}
			
				cfcName = (cfcName == null)? null : JSUtils.trimQuotes(JSUtils.processVariableName(cfcName));
			
				// Set only when a literal component name resolves to a file; used below to test
				// whether the component itself is async.
				String baseHashName = "";
			Map<String, String> funcLocal = getFunctionLocal(null);
			if(isObj) 
			{	
				// An object reference yields its recorded hash, or null when the type is unknown.
				String type = getType(funcLocal, cfcName);
				cfcName = (type != null && type != UNKNOWN)? type : null;
			}
			else if(cfcName != null) 
			{
	      File cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, node, true);
	      if(cfcFile != null && cfcFile.exists()) {
	      	baseHashName = cfcName = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
					if(!jsAssembler.isCFCProcessed(cfcName)) 
						jsAssembler.translateCFC(cfcFile, node, true);
				}
			}
			
			String method = jsAssembler.getConstantStringAttributeValue(node, "method", null);
			String returnVariable = jsAssembler.getConstantStringAttributeValue(node, "returnVariable", null);
			returnVariable = (returnVariable != null)? returnVariable.toLowerCase() : null;
			ASTfunctionDefinition functionDef = null;
			boolean isCFC = false;
			// With a component type the method comes from that component's definitions by
			// lowercased name; otherwise from the UDF table by uppercased name.
			if(cfcName != null) 
			{
				//Need to check signature of method and token count for validating proper method call.
				functionDef = (ASTfunctionDefinition)jsAssembler.getCFCFunctionDef(method.toLowerCase(), cfcName);
				isCFC = true;
			}
			else 
			{
				Hashtable udfTable = node.getTranslationContext().getUdfTable();
				functionDef = (ASTfunctionDefinition)udfTable.get(method.toUpperCase());				
			}
			
			if(functionDef != null && functionDef instanceof ASTcffunction) 
			{
				// A returnVariable is typed from the method's returntype: a component hash when it
				// resolves to a file, else UNKNOWN.
				if(returnVariable != null) {
					Node returntype = (Node) ((ASTcffunction)functionDef).attrMap.get("returntype");
					String hashName = UNKNOWN;
					if(returntype != null) 
					{
						cfcName = JSUtils.trimQuotes(jsAssembler.getNodeText(returntype));
						if (CFTypeValidatorFactory.getValidator(cfcName) == null)
						{
							File cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, node, true);
							if(cfcFile != null && cfcFile.exists()) 
							{
								hashName = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
								if(!jsAssembler.isCFCProcessed(hashName)) 
									jsAssembler.translateCFC(cfcFile, node, true);
							}
						}
					}
					String baseVar = (returnVariable.contains(".")? returnVariable.substring(0, returnVariable.indexOf(".")) : returnVariable);
					// Goes to the local map when the variable or its base already has a known type
					// there; otherwise to the globals unless they already type it.
					if(funcLocal != null && (!notDecGlobalVar(returnVariable, funcLocal) || !notDecGlobalVar(baseVar, funcLocal)))
						funcLocal.put(returnVariable.toLowerCase(), hashName);
					else if(notDecGlobalVar(returnVariable))
						globalVariableTypes.put(returnVariable.toLowerCase(), hashName);
				}
				
				// Rewrite case, for a literal component whose type is async: the tag becomes 'temp
				// = createObject(component)' followed by 'temp.method(args)', assigned to
				// returnVariable when given, and true is returned.
				boolean initAsync = !isObj && isCFC && jsAssembler.isCFCTypeAsync(baseHashName);
				if(initAsync)
				{
					Node parentNode = node.jjtGetParent();
					ASTcfscriptStatement statement1 = new ASTcfscriptStatement(3);
					statement1.setStatementType(4);
					statement1.insertedNode = true;
					statement1.parser = node.parser;
					statement1.jjtSetParent(parentNode);
					
					// The original component attribute node is reused as the createObject
					// argument, and the temp name comes from createTempVarName.
					ASTruntimeCall call1 = new ASTruntimeCall(parentNode, "createObject", new Node[]{node.getAttrNode("component")});
					Token t1 = new Token();
					t1.image = "createObject";
					call1.setStartToken(t1);
					call1.jjtSetParent(statement1);
					statement1.setStatementType(3);
					Token varName = new Token();
					varName.image = jsAssembler.createTempVarName();
					VariableReference lvar1 = new ASTsimpleVariableReference(varName);
					lvar1.jjtSetParent(statement1);
					statement1.setNamedAttribute("LVAL", lvar1);
					statement1.setNamedAttribute("RVAL", call1);
					boolean isAsync = true;
					call1.setAsync(isAsync);
					call1.jjtSetParent(statement1);
					statement1.setAsync(isAsync);
					// statement1 takes the tag's place, and statement2 is inserted right after it
					// below.
					replaceChildNode(parentNode,node,statement1);
					
					ASTcfscriptStatement statement2 = new ASTcfscriptStatement(3);
					statement2.setStatementType(4);
					statement2.insertedNode = true;
					statement2.parser = node.parser;
					statement2.jjtSetParent(parentNode);

					ArrayList<Node> arrList = new ArrayList<Node>(); 
					// Arguments are the value attributes of child tags, in order; child tags
					// without one are skipped.
					if(node.children != null)
					{
						for(int i = 0;i < node.children.length; i++) {
							Node n = node.children[i];
							if(n instanceof ASTcftag)
							{
								if(((ASTcftag)n).attrMap.get("value") != null)
									arrList.add((Node) ((ASTcftag)n).attrMap.get("value"));
							}
						}
					}
					Object[] objects = arrList.toArray();
					Node[] callArgs = Arrays.copyOf(objects, objects.length, Node[].class);
					
					ASTruntimeCall call2 = new ASTruntimeCall(parentNode, method, callArgs);
					VariableReference stem = new ASTsimpleVariableReference(varName);
					stem.jjtSetParent(statement2);
					call2.setStem(stem);
					Token t2 = new Token();
					// The start token reads 'temp.method', the form that name checks split on the
					// last dot.
					t2.image = varName + "." + method;
					call2.setStartToken(t2);
					call2.jjtSetParent(statement2);
					
					if(returnVariable != null)
					{
						statement2.setStatementType(3);
						VariableReference lvar2 = null;
						// A plain name becomes a simple reference; a dotted one like 'a.b.c'
						// becomes a structure reference on 'a' with keys b and c.
						if(!returnVariable.contains("."))
						{
							Token varName2 = new Token();
							varName2.image = returnVariable;
							lvar2 = new ASTsimpleVariableReference(varName2);
						}
						else
						{
							String[] strTok = JSUtils.splitUsingTokenizer(returnVariable, ".");
							Token varName2 = new Token();
							varName2.image = strTok[0];
							VariableReference stem2 = new ASTsimpleVariableReference(varName2);
							String[] keys = null;
							if(strTok.length > 1) {
								keys = new String[strTok.length-1];
								System.arraycopy(strTok, 1, keys, 0, strTok.length-1);
							} else {
								keys = new String[0];
							}
							lvar2 = new ASTstructureReference(keys);
							((ASTstructureReference)lvar2).setStem(stem2);
						}
						
						lvar2.jjtSetParent(statement2);
						statement2.setNamedAttribute("LVAL", lvar2);
						statement2.setNamedAttribute("RVAL", call2);
					}
					else
						statement2.setNamedAttribute("EXPR", call2);

					// The method call's flag follows the function definition, while the
					// createObject statement above is set async.
					isAsync = functionDef.isAsync();
					call2.setAsync(isAsync);
					call2.jjtSetParent(statement2);

					statement2.setAsync(isAsync);
					
					insertAfterNode(parentNode,statement1, statement2);
					
					return true;
				}
				// No rewrite: the tag is as async as the method. When the method is not found the
				// branch is left and the checks after the chain apply.
				return functionDef.isAsync();
			}
		}
		else if("cfobject".equals(tagName))
		{
			// A resolvable component becomes its hash, an unresolvable one UNKNOWN, and a missing
			// attribute leaves null.
			String cfcName = jsAssembler.getConstantStringAttributeValue(node,"component", null);
			Map<String, String> funcLocal = getFunctionLocal(null);
			if(cfcName != null)
			{
				File cfcFile = JSCFCAssemembler.resolveCFCPath(cfcName, node, true);
				if(cfcFile != null && cfcFile.exists())
				{
					cfcName = JSUtils.cfcNameHash(cfcFile, node.getTranslationContext());
					if(!jsAssembler.isCFCProcessed(cfcName)) 
						jsAssembler.translateCFC(cfcFile, node, true);
				}
				else
					cfcName = UNKNOWN;
			}
			String returnVariable = jsAssembler.getConstantStringAttributeValue(node, "name", null);
			returnVariable = (returnVariable != null)? returnVariable.toLowerCase() : null;
			
			if(returnVariable != null)
			{
				String baseVar = (returnVariable.contains(".")? returnVariable.substring(0, returnVariable.indexOf(".")) : returnVariable);
				// Same local-versus-global rule as cfinvoke's returnVariable.
				if(funcLocal != null && (!notDecGlobalVar(returnVariable, funcLocal) || !notDecGlobalVar(baseVar, funcLocal)))
					funcLocal.put(returnVariable, cfcName);
				else if(notDecGlobalVar(returnVariable))
					globalVariableTypes.put(returnVariable, cfcName);
			}
			boolean objAsync = jsAssembler.isCFCTypeAsync(cfcName);	
			
			
			// An async component replaces the tag with an async 'name = createObject(component)'
			// statement, or a bare createObject expression when there is no name.
			if(objAsync) {
				ASTcfscriptStatement statement = new ASTcfscriptStatement(3) ;
				statement.setStatementType(4);
				statement.insertedNode = true;
				statement.parser = node.parser;
				Node parentNode = node.jjtGetParent();
				statement.jjtSetParent(parentNode);

				ASTruntimeCall call = new ASTruntimeCall(parentNode, "createObject",new Node[]{node.getAttrNode("component")});
				Token t = new Token();
				t.image = "createObject";
				call.setStartToken(t);
				call.jjtSetParent(statement);
				VariableReference lvar = null;
				ASTliteral nameLit = (ASTliteral)node.getAttrNode("name");
				if (nameLit != null) {
					statement.setStatementType(3);
					// The name is read from the literal's first token; a dotted name becomes a
					// structure reference as in cfinvoke.
					String nameStr = (String)nameLit.tokens.get(0);
					if(!nameStr.contains("."))
					{
						Token varName = new Token();
						varName.image = nameStr;
						lvar = new ASTsimpleVariableReference(varName);
					}
					else
					{
						String[] strTok = JSUtils.splitUsingTokenizer(nameStr, ".");
						Token varName1 = new Token();
						varName1.image = strTok[0];
						VariableReference stem1 = new ASTsimpleVariableReference(varName1);
						String[] keys = null;
						
						if(strTok.length > 1) {
							keys = new String[strTok.length-1];
							System.arraycopy(strTok, 1, keys, 0, strTok.length-1);
						} else {
							keys = new String[0];
						}
						lvar = new ASTstructureReference(keys);
						((ASTstructureReference)lvar).setStem(stem1);
					}
				
					lvar.jjtSetParent(statement);
					statement.setNamedAttribute("LVAL", lvar);
					statement.setNamedAttribute("RVAL", call);
				}
				else {
					statement.setNamedAttribute("EXPR", call);
				}

				boolean isAsync = true;
				call.setAsync(isAsync);
				call.jjtSetParent(statement);
				statement.setAsync(isAsync);
				replaceChildNode(parentNode,node,statement);
			}
			return objAsync;
		}
		// cfquery is async except with dbtype 'dom', in any case.
		if(tagName.equals("cfquery")){
			String dbType = jsAssembler.getStringAttributeValue(node, "dbtype");
			if(dbType != null && dbType.equalsIgnoreCase("dom")) {
				return false;
			}
			else {
				return true;
			}
		}

		else if(JSServerTagProcessor.isServerTag(tagName))
			return true;
		return false;
	}
	
	/**
	 * True outside a function, or when the path has a known type in the local map.
	 */
	private boolean isVarLocal(Map<String, String> funcLocal,  String returnVariable, String baseVar) {
		if(funcLocal == null)
			return true;
		else if(!notDecGlobalVar(returnVariable, funcLocal)) {
			return true;
		}
		return false;
	}
	
	private boolean notDecGlobalVar(String var) {
		return notDecGlobalVar(var, globalVariableTypes);
	}
	
	/**
	 * Returns true when the path has no entry or an UNKNOWN entry and false when it has a known
	 * type, trying shorter prefixes as getType does. When a shorter prefix has a known type, the
	 * rest of the path, kept with its leading dot, is checked against that component's variable
	 * map. A null map gives false.
	 */
	private boolean notDecGlobalVar(String returnVariable, Map<String, String> globalTypes) {
		if(globalTypes == null)
			return false;
		String original = returnVariable; 
		while(returnVariable.length() > 0) {
			String retType = globalTypes.get(returnVariable);
			if(retType == null) {
				int endIndex = returnVariable.lastIndexOf(".");
				if(endIndex > 0)
					returnVariable = returnVariable.substring(0,endIndex);
				else{
					return true;
				}
			}
			else if(retType == UNKNOWN) {
				return true;
			}
			else {
				if(!original.equals(returnVariable)) {
					String varSub = original.substring(returnVariable.length());
					Map<String, String> variables = jsAssembler.getGlobalVariables(retType);
					return notDecGlobalVar(varSub, variables);
				}
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * Short form returning only the expression text to use in place of the async node, or null.
	 */
	public String processAsyncNode(Node currNode,String assignTo, Node forNode)
	{
		ProcessedNodeResult result = processAsyncNode(currNode,assignTo,forNode,false);
		if (result == null)
		{
			return null;
		}
		else
			return result.processedExpr;
	}
	/**
	 * Result of extracting async calls: processedExpr names the temp variable holding the value
	 * when the whole expression was async, functionCallCode is the code that starts the chain and
	 * is set only for a loop test, and finalAsyncTempVariable is the last temp variable created.
	 */
	public static class ProcessedNodeResult {
		String processedExpr;
		String functionCallCode;
		String finalAsyncTempVariable;
	}
	
	/**
	 * Pulls async calls out of an expression one at a time, innermost first. Each call's code is
	 * appended to the current callback, the call is replaced in the tree by a dummy reference to a
	 * fresh temp variable, and the callback it opens assigns retVal to that variable; the search
	 * then repeats on the rewritten tree.
	 */
	public ProcessedNodeResult processAsyncNode(Node currNode,String assignTo, Node forNode, boolean loopTestExpr) {
		// Loop-test mode may also come from the translation context.
		if (!loopTestExpr)
			loopTestExpr = jsAssembler.tc.getJSTranslationContext().getLoopExpr();
		
		ProcessedNodeResult result = new ProcessedNodeResult();
		Node asyncNode = getLastAsyncCall(currNode);
		
		if (asyncNode == null)
		{
			return null;
		}
		
		// handle multiple asyncs
		boolean firstAsyc = true;
		JSAsyncCallbackInfo currCallbackInfo = null;
		ArrayList<Node> asyncNodes = new ArrayList<Node>();
		HashMap<Node,String> asyncMap = new HashMap<Node,String>();
		
		// Outside loop tests an already open callback is continued and firstAsyc is cleared, so no
		// new stack setup is emitted.
		if (!jsAssembler.asyncInfoStack.isEmpty() && !loopTestExpr)
		{
			currCallbackInfo =  jsAssembler.asyncInfoStack.peek();
			firstAsyc = false;
		} 
		else
		{
			// start a new callback chain
			jsAssembler.funcAssembler.startAsyncCall(null, null, forNode);
			jsAssembler.debugInfoGenerator.addNewLine();
			currCallbackInfo = jsAssembler.asyncInfoStack.peek();
		}
		
		String tmpVarName = null;
		while (asyncNode != null)
		{
			asyncNodes.add(asyncNode);
			if (asyncNode instanceof ASTruntimeCall)
			{
				StringBuilder tmpSb = new StringBuilder();
				String funcName = ((ASTruntimeCall)asyncNode).getStartToken().image;
				
				// 'this.' becomes 'self.', so 'this.load' gives 'self.load'.
				if (funcName.startsWith("this."))
					funcName = "self" + funcName.substring(4);
				
				tmpSb.append(jsAssembler.funcAssembler.processAsyncFunctionCall((ASTruntimeCall)asyncNode,funcName) + jsAssembler.debugInfoGenerator.addNewLine());

				JSAsyncCallbackInfo callbackInfo = jsAssembler.asyncInfoStack.peek(); // get newly added callback - TODO problematic if there might be more than one
				// In loop-test mode the first call sets up no stack here; the code to invoke the
				// chain's callback is returned for the loop functions instead.
				if (loopTestExpr && firstAsyc)
				{
					result.functionCallCode = currCallbackInfo.callbackFunctionName + "(__callbackStack, status, retVal)" + ";" + jsAssembler.debugInfoGenerator.addNewLine();
					firstAsyc = false;
				}
				else if (firstAsyc)
				{
					// For a new chain outside loop tests, the callback-stack declaration and a
					// call to the callback with __cb are placed before the code it already has.
					firstAsyc = false;
					StringBuilder tmpStr = new StringBuilder();
					// create callback stack and add in function arguments
					tmpStr.append(declareCallBackStack());
					tmpStr.append(currCallbackInfo.callbackFunctionName + "(__cb,null,null);" + jsAssembler.debugInfoGenerator.addNewLine());
					tmpStr.append(currCallbackInfo.callbackFuncCode);
					currCallbackInfo.callbackFuncCode = tmpStr;
				}
				
				// add current function call
				currCallbackInfo.callbackFuncCode.append(tmpSb.toString()+ jsAssembler.debugInfoGenerator.addNewLine());

				Node parentNode = asyncNode.jjtGetParent();

				// need to replace asyncNode at this point to keep same AST tree structure - shld work but need to check it for multiple asyncs
				tmpVarName = jsAssembler.createAsyncTempVarName();
				asyncMap.put(asyncNode,tmpVarName);
				// add returned value to temp variable
				// get div structure from global div structure
				callbackInfo.callbackFuncCode.append(jsAssembler.debugInfoGenerator.addNewLine() + "var "+ "localdivstruct" +" = __callbackStack."+"clientDivStr" + ";"+ jsAssembler.debugInfoGenerator.addNewLine());
				callbackInfo.callbackFuncCode.append("globalDivStruct = localdivstruct;"+ jsAssembler.debugInfoGenerator.addNewLine());
				callbackInfo.callbackFuncCode.append(tmpVarName + " = " + "retVal" + ";" + jsAssembler.debugInfoGenerator.addNewLine());
				// reset retVal
				callbackInfo.callbackFuncCode.append("retVal = \"\";"+ jsAssembler.debugInfoGenerator.addNewLine());
				currCallbackInfo = callbackInfo;
				// The dummy node stands in for the call, so later generation emits the temp
				// variable there.
				callbackInfo.dummyCallbackNode = replaceChildNodeWithVariableReference(parentNode, asyncNode, tmpVarName);
			}

			// The outer node itself was the async call, so its temp variable is the whole result.
			if (asyncNode == currNode)
			{
				// no more asyncs in outer expression so set as last expr
				result.processedExpr = asyncMap.get(asyncNode);
				result.finalAsyncTempVariable  = result.processedExpr;
				return result;
			}
			asyncNode = getLastAsyncCall(currNode);
		}
		
		result.finalAsyncTempVariable = tmpVarName;
		// When the top node was not async, only loop-test mode gets a result; other callers see
		// null.
		if (loopTestExpr)
			return result;
		else
			return null;
	}
	
	/**
	 * Same chain handling as processAsyncNode, for an async cfinvoke tag: its call code comes from
	 * startAsyncCall with the given name, arguments and stem, the value may also be assigned to
	 * assignTo, and the tag is not replaced in the tree.
	 */
	public ProcessedNodeResult processAsyncInvokeNode(Node currNode,String assignTo, Node forNode, boolean loopTestExpr,String funcName, String funcArgs,String stem)
	{
		if (!loopTestExpr)
			loopTestExpr = jsAssembler.tc.getJSTranslationContext().getLoopExpr();
		
		ProcessedNodeResult result = new ProcessedNodeResult();
		Node asyncNode = getLastAsyncCall(currNode);
		
		if (asyncNode == null)
		{
			return null;
		}
		
		// handle multiple asyncs
		boolean firstAsyc = true;
		JSAsyncCallbackInfo currCallbackInfo = null;
		ArrayList<Node> asyncNodes = new ArrayList<Node>();
		HashMap<Node,String> asyncMap = new HashMap<Node,String>();
		
		if (!jsAssembler.asyncInfoStack.isEmpty() && !loopTestExpr)
		{
			currCallbackInfo =  jsAssembler.asyncInfoStack.peek();
			firstAsyc = false;
		} 
		else
		{
			// start a new callback chain
			jsAssembler.funcAssembler.startAsyncCall(null, null, forNode);
			jsAssembler.debugInfoGenerator.addNewLine();
			currCallbackInfo = jsAssembler.asyncInfoStack.peek();
		}
		
		String tmpVarName = null;
		while (asyncNode != null)
		{
			asyncNodes.add(asyncNode);
			if (asyncNode instanceof ASTcftag && "cfinvoke".equalsIgnoreCase(((ASTcftag)asyncNode).getTagName()))
			{
				StringBuilder tmpSb = new StringBuilder();
				
				tmpSb.append(jsAssembler.funcAssembler.startAsyncCall(funcName, funcArgs, asyncNode,false,false,true,stem) + jsAssembler.debugInfoGenerator.addNewLine());
				
				

				JSAsyncCallbackInfo callbackInfo = jsAssembler.asyncInfoStack.peek(); // get newly added callback - TODO problematic if there might be more than one
				if (loopTestExpr && firstAsyc)
				{
					result.functionCallCode = currCallbackInfo.callbackFunctionName + "(__callbackStack, status, retVal)" + ";" + jsAssembler.debugInfoGenerator.addNewLine();
					firstAsyc = false;
				}
				else if (firstAsyc)
				{
					firstAsyc = false;
					StringBuilder tmpStr = new StringBuilder();
					// create callback stack and add in function arguments
					tmpStr.append(declareCallBackStack());
					tmpStr.append(currCallbackInfo.callbackFunctionName + "(__cb,null,null);" + jsAssembler.debugInfoGenerator.addNewLine());
					tmpStr.append(currCallbackInfo.callbackFuncCode);
					currCallbackInfo.callbackFuncCode = tmpStr;
				}
				
				// add current function call
				currCallbackInfo.callbackFuncCode.append(tmpSb.toString()+ jsAssembler.debugInfoGenerator.addNewLine());

				tmpVarName = jsAssembler.createAsyncTempVarName();
				asyncMap.put(asyncNode,tmpVarName);
				// add returned value to temp variable
				// get div structure from global div structure
				callbackInfo.callbackFuncCode.append(jsAssembler.debugInfoGenerator.addNewLine() + "var "+ "localdivstruct" +" = __callbackStack."+"clientDivStr" + ";"+ jsAssembler.debugInfoGenerator.addNewLine());
				callbackInfo.callbackFuncCode.append("globalDivStruct = localdivstruct;"+ jsAssembler.debugInfoGenerator.addNewLine());
				callbackInfo.callbackFuncCode.append(tmpVarName + " = " + "retVal" + ";" + jsAssembler.debugInfoGenerator.addNewLine());
				// reset retVal
				callbackInfo.callbackFuncCode.append("retVal = \"\";"+ jsAssembler.debugInfoGenerator.addNewLine());
				if (assignTo != null)
					callbackInfo.callbackFuncCode.append(assignTo + " = " + tmpVarName + ";" + jsAssembler.debugInfoGenerator.addNewLine());
				currCallbackInfo = callbackInfo;

				
			}

			if (asyncNode == currNode)
			{
				// no more asyncs in outer expression so set as last expr
				result.processedExpr = asyncMap.get(asyncNode);
				result.finalAsyncTempVariable  = result.processedExpr;
				return result;
			}
			asyncNode = getLastAsyncCall(currNode);
		}
		
		result.finalAsyncTempVariable = tmpVarName;
		if (loopTestExpr)
			return result;
		else
			return null;
	}

	/**
	 * Emits JavaScript that creates a fresh __cb stack object but reuses __callbackStack when it
	 * is defined and non-null.
	 */
	String declareCallBackStack() 
	{
		StringBuilder tmpStr = new StringBuilder("var __cb = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};" + jsAssembler.debugInfoGenerator.addNewLine());
		tmpStr.append("if (typeof __callbackStack != 'undefined' && __callbackStack != null)" + jsAssembler.debugInfoGenerator.addNewLine());
		tmpStr.append("\t__cb = __callbackStack;" + jsAssembler.debugInfoGenerator.addNewLine());
		return tmpStr.toString();
	}

	/**
	 * Swaps oldChild for a JSDummyASTNode carrying varName and returns the dummy.
	 */
	public static Node replaceChildNodeWithVariableReference(Node parentNode,Node oldChild, String varName)
	{
		JSDummyASTNode newNode = new JSDummyASTNode(oldChild,varName);
		replaceChildNode(parentNode,oldChild,newNode);
		return newNode;
	}

	/**
	 * Replaces the first positional child identical to oldChild, then the first named attribute
	 * holding it; if neither holds it nothing changes. oldChild is detached and its own children
	 * are re-pointed to newChild.
	 */
	public static void replaceChildNode(Node parentNode,Node oldChild, Node newChild)
	{
		// replace in children
		Node[] children = parentNode.children;
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] == oldChild)
				{
					children[i] = newChild;
					oldChild.jjtSetParent(null);
					updateParent(oldChild,newChild);
					newChild.jjtSetParent(parentNode);
					break;
				}
			}
		}

		// replace in named attributes
		Enumeration namedChildren = parentNode.getAttrNames();
		if (namedChildren != null)
		{
			while (namedChildren.hasMoreElements())
			{
				String name = (String) namedChildren.nextElement();
				Node child = parentNode.getNamedAttribute(name);
				if (child == oldChild)
				{
					// A dummy placed in a reference's STEM goes through setStem so the reference's
					// stem field is updated.
					if ((parentNode instanceof VariableReference) && "STEM".equalsIgnoreCase(name) && newChild instanceof JSDummyASTNode)
					{
						((VariableReference)parentNode).setStem((VariableReference)newChild);
					}
					else
						parentNode.setNamedAttribute(name, newChild);
					oldChild.jjtSetParent(null);
					updateParent(oldChild,newChild);
					newChild.jjtSetParent(parentNode);
					break;
				}
			}
		}
	}
	
	/**
	 * Inserts newChild right after the first positional child identical to oldChild; nothing
	 * happens if oldChild is not among the children.
	 */
	private static void insertAfterNode(Node parentNode, Node oldChild, Node newChild)
	{
		// insert after the matching child
		Node[] children = parentNode.children;
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				if (children[i] == oldChild)
				{
					parentNode.jjtInsertChild(newChild, i + 1);
					break;
				}
			}
		}
	}

	/**
	 * Only parent pointers change; the children stay in oldParent's arrays.
	 */
	private static void updateParent(Node oldParent, Node newParent) {

		// reparent children
		Node[] children = oldParent.children;
		if (children != null)
		{
			for (Node child : children) {
				if(child != null)
					child.jjtSetParent(newParent);
			}
		}
		Enumeration<String> enm = oldParent.getAttrNames();
		if (enm != null)
		{
			while (enm.hasMoreElements())
			{
				String key = enm.nextElement();
				Node childNode = oldParent.getNamedAttribute(key);
				childNode.jjtSetParent(newParent);
			}
		}
	}

	/**
	 * returns the last async node within a function call or statement command
	 * 
	 */		
	public Node getLastAsyncCall(Node parentNode)
	{
		// Depth-first search for the first async call or async cfinvoke: children in order, then
		// named attributes, then the node itself, so for f(g(h())) with all three async it returns
		// h. Closures, and queryExecute calls together with everything inside them, are not
		// searched.
		if (null == parentNode)
			return null;
		
		if (parentNode instanceof ASTfunctionDefinition && ((ASTfunctionDefinition)parentNode).isClosure()) // cannot allow async in closures
			return null;

		if(parentNode instanceof ASTruntimeCall 
				&& ((ASTruntimeCall)parentNode).getFunctionName().equalsIgnoreCase("queryexecute"))
			return null;

		
		// is any descendent async
		int numChildren = parentNode.jjtGetNumChildren();
		Node asyncNode = null;
		for (int i = 0; i < numChildren; i++)
		{
			asyncNode = getLastAsyncCall(parentNode.jjtGetChild(i));
			if (asyncNode != null)
				return asyncNode;
		}
		// since getNamedAttribute does not have a bound check and hence throwing a Null
		// pointer exception we get the keys and then check the Enumeration reference
		// if there is one
		Enumeration<String> enm = parentNode.getAttrNames();
		if (enm != null)
		{
			while (enm.hasMoreElements())
			{
				String key = enm.nextElement();
				Node childNode = parentNode.getNamedAttribute(key);
				asyncNode = getLastAsyncCall(childNode);
				if (asyncNode != null)
					return asyncNode;
			}
		}
		// isAsyncFunctionCall may rewrite the tree or translate components while it checks.
		if (parentNode instanceof ASTruntimeCall && isAsyncFunctionCall((ASTruntimeCall)parentNode)
				)
		{
			return parentNode;
		}
		else if (parentNode instanceof ASTcftag && "cfinvoke".equalsIgnoreCase(((ASTcftag)parentNode).getTagName()) && parentNode.isAsync())
			return parentNode;
		
		return null;
	}

	
	/**
	 * Returns the single argument when it is a call; null for zero or several arguments.
	 */
	private ASTruntimeCall getEmbeddedAsyncCall(ASTruntimeCall runtimeCall) {
		ASTfuncparams params = runtimeCall.getParameters();
		if(null != params && null != params.children && params.children.length == 1) {
			Node childNode = params.jjtGetChild(0);
			if(childNode instanceof ASTruntimeCall)
				return (ASTruntimeCall) childNode;
			else return null;
		} else return null;
	}
	
	/**
	 * checks if atleast one of the nodes within a given array of nodes is Async
	 */
	boolean checkAsync(Node[] nodes) {
		// True on the first async element; a null array gives false.
		if (nodes == null) {
			return false;
		}

		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if (node.isAsync()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adapts a script loop statement for the general loop generator.
	 */
	String processAsyncLoop(JSAssembler jsAssembler, ASTcfscriptStatement statement){
		
		return processAsyncLoop(jsAssembler,new JSAsyncLoopAdapter(jsAssembler, statement));
	}
	
	/**
	 * process sync and async loops and return the corrsponding JS code for them
	 * 
	 */
	String processAsyncLoop(JSAssembler jsAssembler, JSAsyncLoopAdapter loopAdapter) {

		// Splits a loop that may contain async code into functions on a per-loop ctx object (init,
		// cond, step), a loop function that runs again after each body pass, a body callback, and
		// for FOR loops a condCallBack wrapper. Returns the setup code, while the functions
		// themselves go to pendingGeneratedCode.
		int loopType = loopAdapter.getLoopType();
		StatementNode statement = loopAdapter.getStatement();
		// The names share the loop index, so index 3 gives ctx3.init, condCallBack3 and
		// forIn_Ind_3.
		String asyncLoop = jsAssembler.createLoopName();
		statement.asyncLoopName = asyncLoop;
		String ctxVar = "ctx" + jsAssembler.getLoopIndex();
		String INIT_FUNC = ctxVar + ".init";
		String STEP_FUNC = ctxVar + ".step";
		String STEP_FUNC_CALL = STEP_FUNC + "(__callbackStack, status, retVal)";
		String COND_FUNC = ctxVar + ".cond";
		String COND_FUNC_CALL = COND_FUNC + "(__callbackStack, status, retVal)";
		String firstVarName = asyncLoop + "_first";
		String forInLoopIterator = "forIn_Ind_"+jsAssembler.getLoopIndex();
		String INIT_ARGS = "(__cb,null,null)";
		String COND_CALLBACK = "condCallBack"+jsAssembler.getLoopIndex();

		StringBuilder sb = new StringBuilder();
		sb.append(ctxVar + " = {};").append(jsAssembler.debugInfoGenerator.addNewLine());
		StatementNode initStmt = null;
		boolean initcallBackChainRequired = false;
		JSAsyncCallbackInfo initCallbackInfo = null;

		sb.append(generateCallbackStackInJS());

		// With no open callback this loop starts its own chain: __cb is declared and the init
		// function is later called with (__cb,null,null).
		if (jsAssembler.asyncInfoStack.size() == 0) {
			sb.append(declareCallBackStack());
			initcallBackChainRequired = true;
		}

		// push current loop onto async stack
		// start callback function

		String funcCall = jsAssembler.funcAssembler.startAsyncCall(asyncLoop, null, statement, null, true);
		JSAsyncCallbackInfo callBackInfo = jsAssembler.asyncInfoStack.peek();
		callBackInfo.loopFuncName = asyncLoop;
		jsAssembler.funcAssembler.startCallbackFunction(asyncLoop, statement);
		JSAsyncCallbackInfo loopFuncInfo = jsAssembler.asyncInfoStack.peek();

		boolean initAsync = false;
		// generate init if any
		String processedInitExpr = null; // TODO this may need to be a list
		ProcessedNodeResult initResult = null;
		// FOR loops have init and step parts; WHILE, DO and STRUCT_LOOP loops do not.
		if (loopType == ASTcfscriptStatement.FOR) { // TODO other types
			initStmt = loopAdapter.getInit();
			if (initStmt != null) {
				sb.append(INIT_FUNC + " = function" + "(__callbackStack, status, retVal)" + " { ").append(jsAssembler.debugInfoGenerator.addNewLine());
				String initcallBackChainStartCode = null;
				// An async init is processed in loop-test mode, so its chain-start code goes into
				// ctx.init and its last callback later receives the processed init expression and
				// the loop start.
				if (initStmt.isAsync()) {
					initAsync = true; // TODO can we get rid of this?
					initResult = processAsyncNode(initStmt, null, statement, true);
					if (initResult != null)
					{
						processedInitExpr = initResult.processedExpr;
						if (processedInitExpr == null)
						{
							boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
							try {
								processedInitExpr = jsAssembler.processNode(initStmt);
							}
							finally
							{
								jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
							}
						}
						initcallBackChainStartCode = initResult.functionCallCode; // only for cases where processedInitExpr will be null i.e. async node generated callback code

						if(!initcallBackChainRequired) 
							initcallBackChainStartCode = initcallBackChainStartCode + "(__callbackStack, status, retVal);";
					}
					sb.append(initcallBackChainStartCode);
				}
				else {
					boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
					try {
						initResult = new ProcessedNodeResult();
						// For cfloop index loops the 'from' expression is kept for building the
						// test condition.
						if(loopAdapter.isCFLoopTagIndexLoop()) {
							initResult.processedExpr = jsAssembler.processNode(loopAdapter.getLoopAttr("from"));
						}
						processedInitExpr = jsAssembler.processNode(initStmt);
						sb.append(processedInitExpr).append(jsAssembler.debugInfoGenerator.addNewLine());
					}
					finally {
						jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
					}
				}
				sb.append("};").append(jsAssembler.debugInfoGenerator.addNewLine());
				if (initAsync)
					initCallbackInfo = jsAssembler.asyncInfoStack.peek();

			}
		}

		// generate test condition

		ExprNode testExpr = loopAdapter.getTestCondition();

		JSAsyncCallbackInfo condCallbackInfo = null;
		ProcessedNodeResult testConditionResult = null;
		String processedTestExpr = null;
		String testExprcallBackChainStartCode = null;
		// The condition becomes ctx.cond; processAsyncNode first pulls out any async calls in
		// loop-test mode.
		if (testExpr != null) {
			sb.append(COND_FUNC + " = function" + "(__callbackStack, status, retVal)" + " { ").append(jsAssembler.debugInfoGenerator.addNewLine());
			testConditionResult = processAsyncNode(testExpr, null, statement, true);
			if (testConditionResult != null)
			{
				processedTestExpr = testConditionResult.processedExpr;

				if (processedTestExpr == null)
				{
					boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
					try {
						processedTestExpr = jsAssembler.processNode(testExpr);
					}
					finally
					{
						jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
					}
				}
				testExprcallBackChainStartCode = testConditionResult.functionCallCode;
			}
			if (testExpr.isAsync()){

				// STRUCT_LOOP loops use forIn: on the first pass the collection is evaluated, and
				// later passes go straight to the current callback.
				if(loopType == ASTcfscriptStatement.STRUCT_LOOP) {
					sb.append("if(" + firstVarName + ")" + testExprcallBackChainStartCode + " else "+jsAssembler.asyncInfoStack.peek().callbackFunctionName+"(__callbackStack, status, retVal)" +";");
				}
				else
				{
					sb.append(testExprcallBackChainStartCode);
				}
			}
			else {
				// A sync STRUCT_LOOP cond evaluates the collection on the first pass, then returns
				// true while keys remain; the if block opened by forInCondition is closed here,
				// and the function returns nothing once keys run out.
				if(loopType == ASTcfscriptStatement.STRUCT_LOOP) {
					boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
					String processedCollectionContent = "";
					try {
						processedCollectionContent = jsAssembler.processNode(testExpr);
					}
					finally
					{
						jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
					}
					sb.append(forInCondition(jsAssembler, loopAdapter, firstVarName, forInLoopIterator, processedCollectionContent));
					sb.append(" return true; ");
					sb.append(" } ");
				}
				else {
					// Other sync conditions return the expression, or for cfloop index loops the
					// adapter-built test.
					sb.append("return ");
					boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
					try {
						testConditionResult = new ProcessedNodeResult();
						testConditionResult.processedExpr = jsAssembler.processNode(testExpr);
					}
					finally
					{
						jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
					}
					if(loopAdapter.isCFLoopTagIndexLoop()) {
						sb.append(loopAdapter.generateTestConditionCode(initResult, testConditionResult, processedTestExpr, null));
					} else
						sb.append(testConditionResult.processedExpr).append(";");
				}
			}
			sb.append("};").append(jsAssembler.debugInfoGenerator.addNewLine());
			if (testExpr.isAsync()) {
				condCallbackInfo = jsAssembler.asyncInfoStack.peek();
			}
		}

		// first-iteration flag
		sb.append(firstVarName + " = true;").append(jsAssembler.debugInfoGenerator.addNewLine());
		// STRUCT_LOOP also resets its key index to 0.
		if(loopType == ASTcfscriptStatement.STRUCT_LOOP) {
			sb.append(forInLoopIterator).append(" = ").append("0;");
		}

		// generate step statement
		JSAsyncCallbackInfo stepCallbackInfo = null;
		JSAsyncCallbackInfo stepStartCbInfo = null;
		ProcessedNodeResult stepResult = null;
		// Only FOR loops have a step function.
		if (loopType == ASTcfscriptStatement.FOR)
		{
			StatementNode finalStmt = loopAdapter.getStep(); // TODO this may need to be a list
			if (finalStmt != null) {
				sb.append(STEP_FUNC + " = function" + "(__callbackStack, status, retVal)" + " { ").append(jsAssembler.debugInfoGenerator.addNewLine());
				String processedFinalExpr = null;
				String finalCallBackChainStartCode = null;
				if (finalStmt.isAsync()) {
					stepResult = processAsyncNode(finalStmt, null, statement, true);
					if (stepResult != null)
					{
						processedFinalExpr = stepResult.processedExpr;

						if (processedFinalExpr == null)
						{
							boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
							try {
								processedFinalExpr = jsAssembler.processNode(finalStmt);
							}
							finally
							{
								jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
							}
						}
						finalCallBackChainStartCode = stepResult.functionCallCode;
					}
					sb.append(finalCallBackChainStartCode);
				}
				else {
					boolean oldReturnContent  = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
					String finalNodeStr = "";
					try {
						stepResult = new ProcessedNodeResult();
						if(loopAdapter.isCFLoopTagIndexLoop()) {
							// For cfloop index loops the 'step' expression is kept for building
							// the test condition.
							stepResult.processedExpr = jsAssembler.processNode(loopAdapter.getLoopAttr("step"));
						}
						finalNodeStr = jsAssembler.processNode(finalStmt);
						processedFinalExpr = finalNodeStr;
					}
					finally
					{
						jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
					}
					sb.append(finalNodeStr);
					// Adds ';' unless the first ';\n' sits at the very end: 'i++;\n' (length 5,
					// index 3) gets none, while 'i++' gets one.
					if(finalNodeStr.indexOf(";\n") != finalNodeStr.length() - 2){
						sb.append(";");
					}
				}
				sb.append("};").append(jsAssembler.debugInfoGenerator.addNewLine());
				if (finalStmt.isAsync()){
					stepCallbackInfo = jsAssembler.asyncInfoStack.peek();
					// An async step's last callback runs the processed step expression.
					stepCallbackInfo.callbackFuncCode.append(processedFinalExpr);
				}
			}

			// The init function runs right away, with __cb when this loop started the chain.
			if (initcallBackChainRequired) sb.append(INIT_FUNC + INIT_ARGS + ";").append(jsAssembler.debugInfoGenerator.addNewLine());
			else sb.append(INIT_FUNC + "(__callbackStack, status, retVal)" + ";").append(jsAssembler.debugInfoGenerator.addNewLine());

			if(initStmt != null && initStmt.isAsync()){
				sb.append("var callnext=false;").append(jsAssembler.debugInfoGenerator.addNewLine()); 
			}
		}

		StringBuilder asyncLoopCode = new StringBuilder();
		StringBuilder condCallBackWrapper = null;
		// FOR loop function: the first pass clears the first flag and enters the condition through
		// condCallBack, calling it directly or, when both init and step are async, pushing it onto
		// __callbackStack.cb; later passes call the step first.
		if (loopType == ASTcfscriptStatement.FOR)
		{
			condCallBackWrapper = new StringBuilder();
			condCallBackWrapper.append("function " + COND_CALLBACK +"(__callbackStack, status, retVal) {");

			asyncLoopCode.append("function " + asyncLoop + "(__callbackStack, status, retVal) {");
			asyncLoopCode.append("if (").append(firstVarName).append(") {").append(firstVarName).append(" = false;");
			if (isCBChainInvokingAsyncLoop(initAsync, stepCallbackInfo)) {

				asyncLoopCode.append(COND_CALLBACK +"(__callbackStack, status, retVal);").append(jsAssembler.debugInfoGenerator.addNewLine());
			}
			else {
				asyncLoopCode.append("__callbackStack.cb.push(").append(COND_CALLBACK).append(");").append(jsAssembler.debugInfoGenerator.addNewLine());
			}
			asyncLoopCode.append("}");
			asyncLoopCode.append("else").append(jsAssembler.debugInfoGenerator.addNewLine());
			asyncLoopCode.append("{").append(jsAssembler.debugInfoGenerator.addNewLine());

			asyncLoopCode.append(STEP_FUNC_CALL + ";").append(jsAssembler.debugInfoGenerator.addNewLine());
		}
		else if (loopType == ASTcfscriptStatement.WHILE || loopType == ASTcfscriptStatement.STRUCT_LOOP) {
			asyncLoopCode.append("function " + asyncLoop + "(__callbackStack, status, retVal) {");
			if (condCallbackInfo != null)
			{
				asyncLoopCode.append(COND_FUNC_CALL + ";" +jsAssembler.debugInfoGenerator.addNewLine());
			}
		}
		else if (loopType == ASTcfscriptStatement.DO) {
			asyncLoopCode.append("function " + asyncLoop + "(__callbackStack, status, retVal) {");
			if (condCallbackInfo != null){
				asyncLoopCode.append("if(" + firstVarName + ")").append(jsAssembler.debugInfoGenerator.addNewLine()).append("{");
				asyncLoopCode.append("__callbackStack.cb.push(").append(condCallbackInfo.callbackFunctionName).append(");").append(jsAssembler.debugInfoGenerator.addNewLine());
				asyncLoopCode.append(generatedCallbackCode(jsAssembler, false));
				asyncLoopCode.append("}");
				asyncLoopCode.append("else ").append(jsAssembler.debugInfoGenerator.addNewLine());
				asyncLoopCode.append(COND_FUNC_CALL + ";" +jsAssembler.debugInfoGenerator.addNewLine());
			}
		}

		// condIfBody is the code for a true condition: call the body function, honour a
		// dontcallnext request from the body, then continue.
		StringBuilder condIfBody = new StringBuilder(); 
		// generate loop body
		String asyncLoopBody = asyncLoop+"_"+"Body";

		// TODO need to optimize to make sure we can still work in optimized loops i.e. strip line directives
		// and create a new function and a new call

		jsAssembler.funcAssembler.startCallbackFunction(asyncLoopBody, statement.children == null ? statement :
			statement.children.length > 0 ? statement.children[0] : statement,false);
		JSAsyncCallbackInfo asyncLoopBodyContent = jsAssembler.asyncInfoStack.peek();
		// Its stack index is kept so it can be removed by position even if body processing pushes
		// more entries above it.
		int indexOfAsyncLoopBodyContent = jsAssembler.asyncInfoStack.size()-1;


		// The body pushes the loop function onto __callbackStack.cb before its own code, so the
		// loop function is queued to run after the body.
		asyncLoopBodyContent.callbackFuncCode.append(" __callbackStack.cb.push(").append(asyncLoop).append(");").append(jsAssembler.debugInfoGenerator.addNewLine());
		condIfBody.append(asyncLoopBody + "(__callbackStack, status, retVal)" + ";").append(jsAssembler.debugInfoGenerator.addNewLine());

		condIfBody.append("if(typeof __callbackStack.dontcallnext !== 'undefined' && __callbackStack.dontcallnext === true)");
		condIfBody.append("{var callnext = false; __callbackStack.dontcallnext = false;}");

		condIfBody.append(jsAssembler.debugInfoGenerator.addNewLine());

		boolean asyncInIfCondBody = false;
		// If processing the body pushed callbacks, the body has async code, and callnext is set
		// false so the synchronous path does not continue past it.
		int beforeSize = jsAssembler.asyncInfoStack.size();
		String processedContent = jsAssembler.processNodes(statement.children);
		int afterSize = jsAssembler.asyncInfoStack.size();
		if (afterSize > beforeSize) {
			asyncInIfCondBody = true;
			condIfBody.append("var callnext=false;");
		}

		// With a sync condition, condIfBody ends by invoking the next callback; callnext is forced
		// true only when the body was synchronous.
		if(condCallbackInfo == null) condIfBody.append(generatedCallbackCode(jsAssembler,false,!asyncInIfCondBody));

		condIfBody.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());

		// The body function is closed, queued and removed from the stack.
		asyncLoopBodyContent.callbackFuncCode.append(processedContent);
		asyncLoopBodyContent.callbackFuncCode.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		addToPendingGeneratedCode(asyncLoopBodyContent);
		jsAssembler.asyncInfoStack.remove(indexOfAsyncLoopBodyContent);

		// The false branch invokes the next callback without re-entering the body and sets
		// callnext false.
		StringBuilder condElseBody = createCondElse(jsAssembler);

		// Async condition: the if/else goes into the condition's last callback. DO also runs on
		// the first pass, STRUCT_LOOP uses forInCondition, and the others test __$cf._isTrue on
		// the adapter-built condition.
		if (condCallbackInfo != null)
		{
			// DO loops run the body on the first pass even when the condition is false.
			if (loopType == ASTcfscriptStatement.DO){
				condCallbackInfo.callbackFuncCode.append("if(" + processedTestExpr + " || " + firstVarName + ") { ").append(jsAssembler.debugInfoGenerator.addNewLine());
			} else if(loopType == ASTcfscriptStatement.STRUCT_LOOP) {
				StringBuilder sb1 = forInCondition(jsAssembler, loopAdapter,firstVarName, forInLoopIterator, processedTestExpr);
				condCallbackInfo.callbackFuncCode.append(sb1);

			} else
			{
				condCallbackInfo.callbackFuncCode.append("if(__$cf._isTrue(" + loopAdapter.generateTestConditionCode(initResult, testConditionResult, processedTestExpr,stepResult) + ")) { ").append(jsAssembler.debugInfoGenerator.addNewLine());				
			}

			condCallbackInfo.callbackFuncCode.append(condIfBody);
			condCallbackInfo.callbackFuncCode.append(condElseBody);

			if(loopType == ASTcfscriptStatement.DO){
				condCallbackInfo.callbackFuncCode.append(firstVarName+" = false;").append(jsAssembler.debugInfoGenerator.addNewLine());
			}

			// After the step, the chain moves on to condCallBack; without an async step the FOR
			// loop function calls it directly.
			if (stepCallbackInfo != null){
				stepCallbackInfo.callbackFuncCode.append(COND_CALLBACK +"(__callbackStack, status, retVal);").append(jsAssembler.debugInfoGenerator.addNewLine());
				stepCallbackInfo.callbackFuncCode.append("var callnext=false;").append(jsAssembler.debugInfoGenerator.addNewLine()); 
			}
			else if (loopType == ASTcfscriptStatement.FOR){
				asyncLoopCode.append(COND_CALLBACK +"(__callbackStack, status, retVal);").append(jsAssembler.debugInfoGenerator.addNewLine());
			}

			// The FOR wrapper starts the async condition function.
			if (loopType == ASTcfscriptStatement.FOR) {
				condCallBackWrapper.append(COND_FUNC + "(__callbackStack, status, retVal);").append(jsAssembler.debugInfoGenerator.addNewLine());
			}
		}
		else
		{
			
			// Sync condition. stepCallbackInfo is only set for FOR loops, so condCallBackWrapper
			// exists here: the step callback calls the wrapper, which evaluates the condition
			// inline.
			if (stepCallbackInfo != null) 
			{
				stepCallbackInfo.callbackFuncCode.append(COND_CALLBACK +"(__callbackStack, status, retVal);" 
						+ jsAssembler.debugInfoGenerator.addNewLine());
				condCallBackWrapper.append("if(" + COND_FUNC_CALL + ") { ").append(jsAssembler.debugInfoGenerator.addNewLine());
				condCallBackWrapper.append(condIfBody);
				condCallBackWrapper.append(condElseBody);
				stepCallbackInfo.callbackFuncCode.append("var callnext=false;").append(jsAssembler.debugInfoGenerator.addNewLine()); 
				
			}
			else
			{
				// No async step: DO tests 'condition or first pass' in the loop function, FOR
				// tests in the wrapper and has the loop function call it, and WHILE and
				// STRUCT_LOOP test in the loop function.
				if (loopType == ASTcfscriptStatement.DO){
					asyncLoopCode.append("if(" + COND_FUNC_CALL + " || " + firstVarName + " ) { ").append(jsAssembler.debugInfoGenerator.addNewLine());
					
				}
				else if (loopType == ASTcfscriptStatement.FOR)
				{
					condCallBackWrapper.append("if(" + COND_FUNC_CALL + ") { ").append(jsAssembler.debugInfoGenerator.addNewLine());
					condCallBackWrapper.append(condIfBody);
					condCallBackWrapper.append(condElseBody);
					
				}
				else{
					asyncLoopCode.append("if(" + COND_FUNC_CALL + ") { ").append(jsAssembler.debugInfoGenerator.addNewLine());
				}

				if (loopType == ASTcfscriptStatement.FOR){
					asyncLoopCode.append(COND_CALLBACK+"(__callbackStack, status, retVal);"+jsAssembler.debugInfoGenerator.addNewLine());
				}
				else{
					
									
					asyncLoopCode.append(condIfBody);
					asyncLoopCode.append(condElseBody);
				}
				if(loopType == ASTcfscriptStatement.DO){
					asyncLoopCode.append(firstVarName+" = false;").append(jsAssembler.debugInfoGenerator.addNewLine());
				}
			}
		}

		// close else block of for loops
		if (loopType == ASTcfscriptStatement.FOR)
		{
			asyncLoopCode.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		}

		// close loop function
		asyncLoopCode.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());

		// The loop function's code is replaced wholesale by the assembled text and queued.
		loopFuncInfo.callbackFuncCode = asyncLoopCode;
		addToPendingGeneratedCode(loopFuncInfo);

		// Only FOR loops build the condCallBack wrapper, queued as its own callback entry.
		if (condCallBackWrapper != null){
			JSAsyncCallbackInfo condWrapperCallbackinfo = new JSAsyncCallbackInfo(jsAssembler);
			condCallBackWrapper.append("}");
			condWrapperCallbackinfo.callbackFuncCode = condCallBackWrapper;
			condWrapperCallbackinfo.callbackFunctionName = COND_CALLBACK;
			condWrapperCallbackinfo.callbackNode = statement;
			addToPendingGeneratedCode(condWrapperCallbackinfo);
		}

		// The placeholder becomes the callnext value of the loop start. An async init with a
		// callback appends the start to that callback, true when the step is async too and false
		// otherwise; any other case puts the start in the returned setup code, true for an async
		// init and false for a sync one.
		if (initAsync) {
			if (initCallbackInfo != null) {
				initCallbackInfo.callbackFuncCode.append(processedInitExpr);
				if (stepCallbackInfo == null)
					funcCall = funcCall.replace("______CALLNEXT_PLACEHOLDER_______", "false");
				else
					funcCall = funcCall.replace("______CALLNEXT_PLACEHOLDER_______", "true ");

				initCallbackInfo.callbackFuncCode.append(funcCall);
			}
			else
			{
				funcCall = funcCall.replace("______CALLNEXT_PLACEHOLDER_______", "true");
				sb.append(funcCall);
			}
		} else {
			funcCall = funcCall.replace("______CALLNEXT_PLACEHOLDER_______", "false");
			sb.append(funcCall);
		}

		// remove loop function and everything that follows
		for( int i=0; i<jsAssembler.asyncInfoStack.size(); i++ )
		{
			if( jsAssembler.asyncInfoStack.get(i) != loopFuncInfo )
				continue;

			while( jsAssembler.asyncInfoStack.size() > i )
			{
				JSAsyncCallbackInfo cbInfo = jsAssembler.asyncInfoStack.get(i);
				if( cbInfo != loopFuncInfo ){
					cbInfo.closeCallbackCode();
					addToPendingGeneratedCode(cbInfo);
				}
				jsAssembler.asyncInfoStack.remove(i);
			}
			break;
		}

		return sb.toString();
	}

	/**
	 * The else branch shared by all loop kinds.
	 */
	private StringBuilder createCondElse(JSAssembler jsAssembler) {
		StringBuilder condElseBody = new StringBuilder();
		condElseBody.append("else{").append(jsAssembler.debugInfoGenerator.addNewLine());
		condElseBody.append(generatedCallbackCode(jsAssembler, false, false)).append(jsAssembler.debugInfoGenerator.addNewLine());
		condElseBody.append("var callnext=false;").append(jsAssembler.debugInfoGenerator.addNewLine()); 
		condElseBody.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		return condElseBody;
	}

	/**
	 * Emits code that on the first pass turns the collection into a wrapped value and its key
	 * array, list loops splitting it by their delimiters (',' by default). It then opens 'if
	 * (index < keys.length) {', assigns the current entry to the iterator variable, clears the
	 * first flag and advances the index, leaving the if block for the caller to close.
	 */
	private StringBuilder forInCondition(JSAssembler jsAssembler, JSAsyncLoopAdapter loopAdapter,
			String firstVarName, String forInLoopIterator, String processedTestExpr) 
	{
		Node iterator = loopAdapter.getIterator();
		String iter = jsAssembler.processNode(iterator);

		StringBuilder sb1 = new StringBuilder();
		String asyncTempVar4Val = jsAssembler.createAsyncTempVarName();
		String asyncTempVar4Keys = jsAssembler.createAsyncTempVarName();
		sb1.append("if(" + firstVarName + ") { ");
		if (loopAdapter.isCFLoopOverList()) {
			Node delimNode = loopAdapter.getLoopAttr("delimiters");
			String delimStr = "','";
			if(delimNode != null)
				delimStr = jsAssembler.processNode(delimNode);
			String listVar = jsAssembler.createAsyncTempVarName();
			sb1.append(listVar + " = " + processedTestExpr + ";" + jsAssembler.debugInfoGenerator.addNewLine());
			String delimVar = jsAssembler.createAsyncTempVarName();
			sb1.append(delimVar + " = " + delimStr + ";" + jsAssembler.debugInfoGenerator.addNewLine());
			sb1.append(asyncTempVar4Val + " = _multiDelimSplit(" + listVar + "," + delimVar + ");" + jsAssembler.debugInfoGenerator.addNewLine());						                               
			
			sb1.append(asyncTempVar4Val).append(" = ").append("__$cf.__wrapForVal(").append(asyncTempVar4Val).append(");");
		}
		else {
			sb1.append(asyncTempVar4Val).append(" = ").append("__$cf.__wrapForVal(").append(processedTestExpr).append(");");
		}
		sb1.append(asyncTempVar4Keys).append(" = ").append("structKeyArray(").append(asyncTempVar4Val).append(");");
		sb1.append("}");
		sb1.append("if(" + forInLoopIterator + "<"+ asyncTempVar4Keys + ".length) {");
		sb1.append(iter).append(" = __$cf.__wrapForInd("+asyncTempVar4Keys+"["+forInLoopIterator+"],"+asyncTempVar4Val+");");
		sb1.append(firstVarName).append(" = ").append("false;");
		sb1.append(forInLoopIterator+"++;");
		return sb1;
	}

	/**
	 * False only when both the init and the step are async.
	 */
	private boolean isCBChainInvokingAsyncLoop(boolean initAsync, JSAsyncCallbackInfo stepCallbackInfo) {
		return !(stepCallbackInfo != null && initAsync);
	}

	/**
	 * Closes a callback function: callnext defaults to true unless set earlier, and the next
	 * callback is invoked.
	 */
	public static String generatedCallbackCode(JSAssembler jsAssembler)
	{
		return generatedCallbackCode(jsAssembler,true);
	}
	/**
	 * With isFunctionClose true, callnext defaults to true if unset and a closing brace is added;
	 * with false, callnext is forced true and no brace is added.
	 */
	public static String generatedCallbackCode(JSAssembler jsAssembler, boolean isFunctionClose)
	{
		return generatedCallbackCode(jsAssembler,isFunctionClose,!isFunctionClose);
	}
	/**
	 * A null callNext forces false, true forces true, and false keeps an earlier value or defaults
	 * to true; the emitted __invokeNextCallback call receives the result.
	 */
	public static String generatedCallbackCode(JSAssembler jsAssembler, boolean isFunctionClose, Boolean callNext)
	{
		StringBuilder sb = new StringBuilder(); 
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());
		if (callNext == null)
		{
			sb.append("var ").append("callnext").append(" = false; ").append(jsAssembler.debugInfoGenerator.addNewLine());
		}
		else if (callNext)
		{
			sb.append("var ").append("callnext").append(" = true; ").append(jsAssembler.debugInfoGenerator.addNewLine());
		}
		else
		{
			sb.append("if (typeof ").append("callnext").append(" == 'undefined') var callnext = true; ").append(jsAssembler.debugInfoGenerator.addNewLine());
		}
		sb.append("__$cf.__invokeNextCallback(callnext, __callbackStack, status, retVal);").append(jsAssembler.debugInfoGenerator.addNewLine());
		if(isFunctionClose)
		{
			sb.append("}").append(jsAssembler.debugInfoGenerator.addNewLine());
		}
		return sb.toString();
	}

	/**
	 * Emits JavaScript declaring __callbackStack as a fresh stack object when it is undefined or
	 * null, so loop code can reference it.
	 */
	String generateCallbackStackInJS(){
		StringBuilder sb = new StringBuilder("if (typeof __callbackStack == 'undefined' || __callbackStack == null){");
		sb.append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("\tvar __callbackStack = {catchStack:[],finallyStack:[],cb:[],__mark_callback:true};").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append("}").append(jsAssembler.addDebugNewLine());
		return sb.toString();
	}

	/**
	 * Emits statements setting catchStack, finallyStack and cb to new arrays and __mark_callback
	 * to true on the named stack object.
	 */
	private String initNewCallbackStackObject(String callbackStackVarName){
		StringBuilder sb = new StringBuilder();
		sb.append(callbackStackVarName).append(".").append("catchStack").append(" = new Array();").append(jsAssembler.addDebugNewLine());
		sb.append(callbackStackVarName).append(".").append("finallyStack").append(" = new Array();").append(jsAssembler.addDebugNewLine());
		sb.append(callbackStackVarName).append(".cb = new Array();").append(jsAssembler.debugInfoGenerator.addNewLine());
		sb.append(callbackStackVarName).append(".__mark_callback = true;").append(jsAssembler.debugInfoGenerator.addNewLine());
		return sb.toString();
	}

	/**
	 * pops the content within an async stack i.e. including all callbacks and child callback info
	 */
	String popAsyncInfo(JSAsyncCallbackInfo callBackInfo)
	{
		// Searches the stack from the top for callBackInfo. Entries above it are popped, closed
		// and their code collected in pop order; then callBackInfo is popped, that code is
		// appended to it, and it is closed. Returns its full code, or an empty string when it is
		// not on the stack.
		StringBuilder sb = new StringBuilder();
		if (jsAssembler.asyncInfoStack.size() == 0)
			return sb.toString();
		for( int i=jsAssembler.asyncInfoStack.size()-1; i >=0; i-- )
		{
			if( jsAssembler.asyncInfoStack.get(i) != callBackInfo )
				continue;

			JSAsyncCallbackInfo childInfo = jsAssembler.asyncInfoStack.pop();
			if( childInfo != callBackInfo )
			{
				do 
				{
					childInfo.closeCallbackCode();
					sb.append(childInfo.callbackFuncCode);
					childInfo = jsAssembler.asyncInfoStack.pop();
				}
				while( childInfo != callBackInfo );
			}
			callBackInfo.callbackFuncCode.append(sb.toString());
			callBackInfo.closeCallbackCode();

			return callBackInfo.callbackFuncCode.toString();
		}

		return sb.toString();
	}
}
