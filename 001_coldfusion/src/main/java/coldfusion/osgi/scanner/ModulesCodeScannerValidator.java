/*
 * A JJTreeVisitor that inspects parsed CFML trees and adds a module name to the caller's set
 * whenever a tag, function call, createObject type, struct literal or chained runtime call points
 * to an optional feature. Tag visits use the tags table, with special handling for file, directory
 * and query tags. Function names count only when they equal a public CFPage method name, and are
 * then checked against the prefix and substring tables. createObject arguments, attribute values
 * and struct literal entries are reduced to literal strings through
 * RulesCommon.getVariableReferenceTypeFromNode, and the visitor only ever adds to the set.
 */
package coldfusion.osgi.scanner;

import coldfusion.compiler.ASTStructInitializer;
import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.runtime.CFPage;
import coldfusion.securityanalyzer.rules.RulesCommon;
import coldfusion.securityanalyzer.rules.VariableType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModulesCodeScannerValidator extends JJTreeVisitor {

	/**
	 * The caller's set itself is stored and returned by getModules, so names land directly in the
	 * set that ModulesCodeScanner returns.
	 */
	private Set<String> modules;

	public ModulesCodeScannerValidator(final Set<String> modules) {
		this.modules = modules;
	}

	public Set<String> getModules() {
		return modules;
	}

	/**
	 * Keys are tag names without the cf prefix. Lookup uses the name lowercased, so it ignores
	 * case.
	 */
	public static Map<String, String> tags = new HashMap<String, String>();
	static {
		tags.put("cache", "caching");

		tags.put("slider", "ajax");
		tags.put("grid", "ajax");
		tags.put("progressbar", "ajax");
		tags.put("layout", "ajax");
		tags.put("map", "ajax");
		tags.put("window", "ajax");

		tags.put("pdf", "pdf");
		tags.put("pdfform", "pdf");
		tags.put("document", "document");
		tags.put("sharepoint", "sharepoint");
		tags.put("search", "search");
		tags.put("index", "search");
		tags.put("collection", "search");
		tags.put("ftp", "ftp");
		tags.put("report", "report");
		tags.put("print", "print");
		tags.put("feed", "feed");
		tags.put("schedule", "scheduler");
		tags.put("mail", "mail");
		tags.put("exchange", "exchange");
		tags.put("pop", "mail");
		tags.put("imap", "mail");
		tags.put("zip", "zip");

		tags.put("image", "image");
		tags.put("spreadsheet", "spreadsheet");
		tags.put("websocket", "websocket");
		tags.put("chart", "chart");
		tags.put("presentation", "presentation");
		tags.put("htmltopdf", "htmltopdf");

		tags.put("exchange", "exchange");
		tags.put("exchangecalendar", "exchange");
		tags.put("exchangeconnection", "exchange");
		tags.put("exchangecontact", "exchange");
		tags.put("exchangetask", "exchange");
		tags.put("exchangeconversation", "exchange");
		tags.put("exchangefilter", "exchange");
		tags.put("exchangefolder", "exchange");
		tags.put("exchangemail", "exchange");
	}

	/**
	 * Matched by prefix on lowercased names, in insertion order, and only the first hit counts. A
	 * name like ormsearchsomething matches ormsearch, because that key is put before orm.
	 */
	private static Map<String, String> functionPrefixes = null;

	static {
		functionPrefixes = new LinkedHashMap<String, String>();
		functionPrefixes.put("spreadsheet", "spreadsheet");
		functionPrefixes.put("image", "image");
		functionPrefixes.put("ormsearch", "ormsearch");
		functionPrefixes.put("orm", "orm");
		functionPrefixes.put("cache", "caching");
		functionPrefixes.put("ws", "websocket");
	}

	/**
	 * Matched as substrings of the lowercased name. Because this is a HashMap and the loop stops
	 * at the first hit, a name containing both saml and gateway adds only one of them, and which
	 * one is not fixed.
	 */
	private static Map<String, String> functionContains = null;

	static {
		functionContains = new HashMap<String, String>();
		functionContains.put("saml", "saml");
		functionContains.put("gateway", "eventgateways");
	}

	/**
	 * Keyed by the third dotted part of a cfide.adminapi component name; for example,
	 * cfide.adminapi.mail adds mail.
	 */
	private static Map<String, String> adminApis = null;
	static {
		adminApis = new HashMap<String, String>();
		adminApis.put("mail", "mail");
		adminApis.put("collections", "search");
		adminApis.put("eventgateway", "eventgateways");
		adminApis.put("document", "htmltopdf");
		adminApis.put("scheduler", "scheduler");
		adminApis.put("websocket", "websocket");
		adminApis.put("websocket", "websocket");
		adminApis.put("nosql_datasource", "cfmongodb");
		adminApis.put("debugging", "debugger");
	}

	/**
	 * Keys are lowercased serviceName values, shared by ModulesCodeScanner.scanCloud and the
	 * struct literal scan below.
	 */
	public static Map<String, String> cloudModules = new HashMap<String, String>();

	static {
		cloudModules.put("dynamodb", "awsdynamodb");
		cloudModules.put("sns", "awssns");
		cloudModules.put("sqs", "awssqs");
		cloudModules.put("azure_blob", "azureblob");
		cloudModules.put("s3", "awss3");
		cloudModules.put("service_bus", "azureservicebus");
	}
	
	

	@Override
	public void visit(final TagNode tagNode) {
		String cfTagName = tagNode.getTagName();
		// Drops the first two characters, the cf prefix, so that cfquery is looked up as query, and
		// lowercases the rest.
		String tagName = cfTagName.substring(2).toLowerCase();
		// Not part of the else chain below; createobject is not a key in tags, so this check is
		// the only thing that fires for it.
		if (tagName.equals("createobject")) {
			final Node type = tagNode.getNamedAttribute("type");
			_handleCreateObject(type);
		}
		// file, directory and query are handled here only, so the tags table is never consulted
		// for them.
		if (tagName.equals("file")) {
			handleS3(tagNode.getAttrNode("file"));
		} else if (tagName.equals("directory")) {
			handleS3(tagNode.getAttrNode("directory"));
		} else if (tagName.equals("query")) {
			handleQueryCache(tagNode);
			handleHQL(tagNode.getAttrNode("dbtype"));
		} else if (tags.keySet().contains(tagName)) {
			modules.add(tags.get(tagName));
		}
	}

	/**
	 * Adds orm only when the dbtype attribute resolves to the literal hql, in any case.
	 */
	private void handleHQL(ExprNode node) {
		if (node != null) {
			final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(node);
			if (type != null && type.getValue() != null) {
				String value = type.getValue().toLowerCase();
				if (value.equals("hql")) {
					modules.add("orm");
				}
			}
		}
	}

	private void handleQueryCache(TagNode tagNode) {
		// The presence of either attribute is enough; its value is not examined.
		if (tagNode.getAttrNode("cacheafter") != null || tagNode.getAttrNode("cachewithin") != null) {
			modules.add("caching");
		}
	}

	private void handleS3(ExprNode node) {
		if (node != null) {
			final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(node);
			if (type != null && type.getValue() != null) {
				String value = type.getValue().toLowerCase();
				if (value.startsWith("s3")) {
					modules.add("awss3legacy");
				}
			}
		}
	}

	@Override
	public void visit(final ASTfuncparams node) {
		// createObject calls are handled only through their arguments and skip the tables below.
		String functionName = node.getFunctionName().toLowerCase();
		if (functionName.equals("createobject")) {
			handleCreateObject(node);
			return;
		}
		// Only names matching a public CFPage method, ignoring case, count as built-in functions,
		// so user-defined functions with the same prefixes are ignored.
		Method[] methods = CFPage.class.getMethods();
		boolean isCFPageFunction = false;
		for (Method method : methods) {
			if (functionName.equalsIgnoreCase(method.getName())) {
				isCFPageFunction = true;
				break;
			}
		}
		if (isCFPageFunction) {
			// The prefix loop and the substring loop run independently, so one name can add one
			// module from each table.
			for (String prefix : functionPrefixes.keySet()) {
				if (functionName.startsWith(prefix)) {
					modules.add(functionPrefixes.get(prefix));
					break;
				}
			}
			for (String contain : functionContains.keySet()) {
				if (functionName.contains(contain)) {
					modules.add(functionContains.get(contain));
					break;
				}
			}
		}
	}

	private void handleCreateObject(final ASTfuncparams node) {
		// Only the first two arguments are examined, usually the type and the class or component
		// name. For example, createObject("component", "CFIDE.adminapi.mail") matches through the
		// second argument.
		final List<Node> children = node.getAllChildren();
		if (children != null && children.size() > 0) {
			Node child = children.get(0);
			_handleCreateObject(child);
			if (children.size() > 1) {
				child = children.get(1);
				_handleCreateObject(child);
			}
		}
	}

	private void _handleCreateObject(Node child) {
		final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(child);
		if (type != null) {
			String value = type.getValue();
			if (value != null) {
				value = value.toLowerCase();
				if (value.equals(".net") || value.equals("dotnet")) {
					modules.add("dotnet");
				} else if (value.equals("com")) {
					modules.add("com");
				} else if (value.equals("corba")) {
					modules.add("corba");
				} else if (value.startsWith("cfide.adminapi.")) {
					// The split needs exactly three parts. cfide.adminapi.mail adds mail, while
					// cfide.adminapi.a.b has four parts and adds only adminapi; adminapi is added
					// in either case.
					String[] splits = value.split("\\.");
					if (splits.length == 3) {
						String cfc = splits[2];
						String m = adminApis.get(cfc.toLowerCase());
						if (m != null) {
							modules.add(m);
						}
					}
					modules.add("adminapi");
				}
			}
		}
	}

	@Override
	public void visit(final ASTstart root) {

	}

	@Override
	public void visit(final ASTcfscriptStatement cfscript) {
		// Handles script assignments. The left side is checked for a structure reference whose
		// first key is datasources, which decides whether driver entries count.
		final Node rval = cfscript.getNamedAttribute("RVAL");
		final Node lval = cfscript.getNamedAttribute("LVAL");
		boolean isDatasourcesKey = false;

		if (lval instanceof ASTstructureReference) {
			ASTstructureReference sr = (ASTstructureReference) lval;
			String[] keys = sr.getStructureKeys();
			if (keys != null && keys.length > 0) {
				String key0 = keys[0];
				if (key0.equalsIgnoreCase("datasources")) {
					isDatasourcesKey = true;
				}
			}
		}

		// Only struct literals on the right-hand side are scanned.
		if (rval instanceof ASTStructInitializer) {
			extractASTStructInitializer(rval, isDatasourcesKey);
		}
	}

	/**
	 * Recurses into nested struct literals with the same flag, so serviceName matches at any
	 * depth, while driver counts only under a datasources assignment. For example, {ds1: {driver:
	 * "MSSQLServer"}} assigned to datasources adds sqlserver.
	 */
	private void extractASTStructInitializer(Node rval, boolean isDatasourcesKey) {
		final ASTStructInitializer si = (ASTStructInitializer) rval;
		final Map initializers = si.getInitializers();
		final Set keys = initializers.keySet();

		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			final Object o = iter.next();
			final Object v = initializers.get(o);
			// A nested literal is scanned first, and then its own key is still checked like any
			// other entry.
			if (v instanceof ASTStructInitializer) {
				extractASTStructInitializer((Node) v, isDatasourcesKey);
			}

			final VariableType keytype = RulesCommon.getVariableReferenceTypeFromNode(o);
			if (keytype != null && keytype.getValue() != null) {
				String key = keytype.getValue();
				if (key.toLowerCase().equals("servicename")) {
					final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(v);
					if (type != null) {
						String value = type.getValue();
						if (value != null && cloudModules.keySet().contains(value.toLowerCase())) {
							modules.add(cloudModules.get(value.toLowerCase()));
						}
					}
				} else if (isDatasourcesKey && key.toLowerCase().equals("driver")) {
					final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(v);
					if (type != null) {
						String driver = type.getValue();
						if (driver != null && ModulesCodeScanner.dbModules.containsKey(driver.toLowerCase())) {
							modules.add(ModulesCodeScanner.dbModules.get(driver.toLowerCase()));
						}
					}
				}
			}
		}
	}

	@Override
	public void visit(ASTruntimeCall call) {
		final Node stem = call.getNamedAttribute("STEM");
		// The instanceof test alone already excludes null.
		if (stem != null && stem instanceof ASTruntimeCall) {
			// a call made on the result of getmongoservice()
			final ASTruntimeCall runtime = (ASTruntimeCall) stem;
			String funcName = runtime.getFunctionName();
			if (funcName.equalsIgnoreCase("getmongoservice")) {
				modules.add("cfmongodb");
			}
		}
	}

	private void handleRest(final ASTstart root) {
		Node restNode = root.getNamedAttribute("rest");
		if (null != restNode) {

			final VariableType type = RulesCommon.getVariableReferenceTypeFromNode(restNode);
			String value = type.getValue();
			if (Boolean.valueOf(value)) {
				modules.add("rest");
			}
		}
		Node restPathNode = root.getNamedAttribute("restpath");
		if (restPathNode != null) {
			modules.add("rest");
		}
	}

}
